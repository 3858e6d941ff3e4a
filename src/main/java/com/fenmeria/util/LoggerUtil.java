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

    /** Logs a step that works on one object of a class, with the cloud operation it belongs to. */
    public void flowMethodObject(String method, String message, Class<?> objectClass, Long operationId) {
        log.debug("{} -> {} [{} op {}]", method, message, objectClass.getSimpleName(), operationId);
    }

    public void recordException(String method, String message, Throwable throwable) {
        log.error(method + " -> " + message, throwable);
    }

    /** A flow step about one object: its type and id. */
    public void flowMethodObject(String method, String message, Class<?> type, long id) {
        log.info("{} -> {} [{} {}]", method, message, type.getSimpleName(), id);
    }
}
