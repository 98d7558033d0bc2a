/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** A column of a table; the tables here have one column of text. */
public class ColumnDescriptor {
}
