/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.aui.shared;

import com.ibm.aui.UserContext;

import java.util.Locale;

/** A user context on the default locale. */
public class CmUser implements UserContext {
    public Locale getLocale() {
        return Locale.getDefault();
    }
}
