/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** A view that cannot be shown; this framework builds every view it finds, so it never throws it. */
public class TaskManagerException extends Exception {
}
