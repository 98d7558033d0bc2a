/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** Thrown by a bean to refuse what the user entered; the message, when there is one, is shown. */
public class IllegalUserDataException extends RuntimeException {
    public IllegalUserDataException() {
        super();
    }

    public IllegalUserDataException(String message) {
        super(message);
    }
}
