package com.fenmeria.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logs a class's method flow and its exceptions. */
public class LoggerUtil {
    private final Logger log;

    public LoggerUtil(Class<?> owner) {
        log = LoggerFactory.getLogger(owner);
    }

    public void method(String method, String message) {
        log.info("{} -> {}", method, message);
    }

    public void flow(String method, String message) {
        log.debug("{} -> {}", method, message);
    }

    public void recordException(String method, String message, Throwable throwable) {
        log.error(method + " -> " + message, throwable);
    }

    /** A flow step about one object: its type and id. */
    public void flowMethodObject(String method, String message, Class<?> type, long id) {
        log.info("{} -> {} [{} {}]", method, message, type.getSimpleName(), id);
    }
}
