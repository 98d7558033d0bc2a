/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** Chooses the page that follows a wizard page; null when the page is the last. */
public interface StateMachine {
    String getNextState(String currentPage);
}
