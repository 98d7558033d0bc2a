/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** Told when a wizard is finished, after its beans have verified and saved. */
public interface CommitListener extends java.util.EventListener {
    void commitPerformed(TaskActionEvent event);
}
