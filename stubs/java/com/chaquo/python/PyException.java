// Stand-in for Chaquopy (see Python.java): a Python exception raised by a call.
package com.chaquo.python;

public class PyException extends RuntimeException {
    public PyException(String message) {
        super(message);
    }
}
