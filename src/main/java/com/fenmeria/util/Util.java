package com.fenmeria.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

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

    /** The serial-port service id Bluetooth receipt printers answer on. */
    public static UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }
}
