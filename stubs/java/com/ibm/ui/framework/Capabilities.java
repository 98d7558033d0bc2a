/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

/** What a bean offers beyond its attributes; the beans here offer nothing. */
public class Capabilities {
}
