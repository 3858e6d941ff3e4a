package com.fenmeria.activity.quickorder;

/** The quick order screen as its presenter sees it (QuickOrderFragment). */
public interface QuickOrderView {
}
