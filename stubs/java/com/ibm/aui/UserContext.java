/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.aui;

import java.util.Locale;

/** The user that a panel runs for; the panels read its locale. */
public interface UserContext {
    Locale getLocale();
}
