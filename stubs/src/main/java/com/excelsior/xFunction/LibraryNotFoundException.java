/*
 * Stand-in for Excelsior xFunction (com.excelsior.xFunction.LibraryNotFoundException): the named
 * native library is not present. In this stand-in a library is present only when a caller has
 * attached one with xFunction.attach.
 */
package com.excelsior.xFunction;

public class LibraryNotFoundException extends xFunctionException {
    public LibraryNotFoundException(String library) {
        super("library not found: " + library);
    }
}
