/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** An item of a view; toString is the text shown. */
public abstract class AbstractDescriptor {
    private final String text;

    protected AbstractDescriptor(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
