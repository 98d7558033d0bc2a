/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** Told when a wizard is cancelled. */
public interface CancelListener extends java.util.EventListener {
    void cancelPerformed(TaskActionEvent event);
}
