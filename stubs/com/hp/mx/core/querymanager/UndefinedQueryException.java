/*
 * Stand-in for HP Systems Insight Manager's
 * com.hp.mx.core.querymanager.UndefinedQueryException. Written from its callers only.
 */
package com.hp.mx.core.querymanager;

/**
 * Thrown when no collection (query) of the given name exists.
 */
public class UndefinedQueryException extends Exception {

    /** @param message the message */
    public UndefinedQueryException(String message) {
        super(message);
    }
}
