package com.fenmeria.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Helpers shared by the whole app. */
public final class Util {

    private Util() {
    }

    /** The error's stack trace as text, for the logs. */
    public static String getErrorMsg(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
