// Stand-in for the maker's common library (com.renvozo.whee.common.debug.assertion): the error
// that a failed debug assertion throws.
package com.renvozo.whee.common.debug.assertion;

public class AssertionFailedError extends Error {

    public AssertionFailedError(String message) {
        super(message);
    }
}
