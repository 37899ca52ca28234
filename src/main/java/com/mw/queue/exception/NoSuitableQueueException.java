/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.mw.queue.exception;

public class NoSuitableQueueException extends RuntimeException {
    public NoSuitableQueueException(String detailMessage) {
        super(detailMessage);
    }
}
