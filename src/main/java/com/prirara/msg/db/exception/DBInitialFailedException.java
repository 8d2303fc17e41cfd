package com.prirara.msg.db.exception;

/**
 * Thrown when the per-user database is used before it has been opened.
 */
public class DBInitialFailedException extends Exception {

    public DBInitialFailedException() {
        super("database is not initialized");
    }
}
