/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** A bean whose attributes the elements of a view are bound to. */
public interface DataBean {
    Capabilities getCapabilities();
    void verifyChanges();
    void save();
    void load();
}
