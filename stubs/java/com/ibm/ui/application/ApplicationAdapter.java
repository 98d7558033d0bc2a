/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.application;

import com.ibm.aui.UserContext;

/** An application that the framework starts: the user context is set, then init() runs. */
public interface ApplicationAdapter {
    void init();
    void destroy();
    UserContext getUserContext();
    void setUserContext(UserContext user);
}
