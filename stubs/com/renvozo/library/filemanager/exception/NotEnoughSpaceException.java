// Stand-in for the maker's file manager library: thrown when a storage has less free space than
// the configured limit.
package com.renvozo.library.filemanager.exception;

public class NotEnoughSpaceException extends Exception {

    public NotEnoughSpaceException(String message) {
        super(message);
    }
}
