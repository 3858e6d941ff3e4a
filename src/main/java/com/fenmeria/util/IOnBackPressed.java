package com.fenmeria.util;

/** A section that handles the Back key itself; true when it did. */
public interface IOnBackPressed {
    boolean onBackPressed();
}
