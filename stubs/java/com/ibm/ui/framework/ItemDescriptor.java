/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** One cell of a table row; the name is the row's own and is not shown. */
public class ItemDescriptor extends AbstractDescriptor {
    public ItemDescriptor(String name, String text) {
        super(text);
    }
}
