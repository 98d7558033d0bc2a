/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** A button of a view was pressed. */
public class TaskActionEvent extends java.util.EventObject {
    private final String elementName;

    public TaskActionEvent(Object source, String elementName) {
        super(source);
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }
}
