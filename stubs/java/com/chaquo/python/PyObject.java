// Stand-in for Chaquopy (see Python.java): a module of the app, or the str() of a value that a
// call returned.
package com.chaquo.python;

public class PyObject {
    private final Python python;
    private final String module;
    private final String text;

    PyObject(Python python, String module, String text) {
        this.python = python;
        this.module = module;
        this.text = text;
    }

    /** Calls the module's function; null stands for Python's None. */
    public PyObject callAttr(String name, Object... args) {
        String result = python.call(module, name, args);
        return result == null ? null : new PyObject(python, null, result);
    }

    @Override
    public String toString() {
        return text != null ? text : "<module '" + module + "'>";
    }
}
