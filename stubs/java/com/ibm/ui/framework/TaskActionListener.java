/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** Told of every button pressed in a view. */
public interface TaskActionListener extends java.util.EventListener {
    void actionPerformed(TaskActionEvent event);
}
