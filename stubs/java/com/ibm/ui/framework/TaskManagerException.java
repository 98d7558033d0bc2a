/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** A view that cannot be built or shown. */
public class TaskManagerException extends Exception {
    public TaskManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
