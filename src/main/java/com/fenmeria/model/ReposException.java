package com.fenmeria.model;

/** A failure of the app's own data work, carrying a message for the user or the log. */
public class ReposException extends Exception {
    public ReposException(String message) {
        super(message);
    }
}
