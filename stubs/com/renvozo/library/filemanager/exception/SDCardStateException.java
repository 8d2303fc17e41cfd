// Stand-in for the maker's file manager library: thrown when shared storage is not mounted.
package com.renvozo.library.filemanager.exception;

public class SDCardStateException extends Exception {

    public SDCardStateException(String message) {
        super(message);
    }
}
