/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.mw.queue.exception;

public class QueueNotConfigException extends RuntimeException{

    public QueueNotConfigException(String detailMessage) {
        super(detailMessage);
    }
}
