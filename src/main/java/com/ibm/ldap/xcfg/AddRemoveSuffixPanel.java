/*
 * Builds and launches the suffix panel in the same way as the schema panel. init creates an
 * AddRemoveSuffixPanelBean and passes it to a UserTaskManager along with the AUIML resource and
 * the help properties. It then gives the bean the manager and user context, registers it as the
 * action listener, calls load and initBean, and invokes the manager last. setUserContext must come
 * before init; main supplies a new CmUser for a standalone run.
 */
package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.aui.shared.CmUser;
import com.ibm.ui.application.ApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.MissingResourceException;
import java.util.Properties;

public class AddRemoveSuffixPanel  implements ApplicationAdapter
{
 	protected UserTaskManager m_utm = null;
 	protected UserContext user = null;
   	protected AddRemoveSuffixPanelBean AddRemoveSuffixBean = null;
        protected String AUIML_FILE_NAME = null;
        protected String AUIML_MAIN_PANEL = null;

  	public AddRemoveSuffixPanel () {

        AUIML_FILE_NAME = "com.ibm.ldap.xcfg.AddRemoveSuffixPanel";
        AUIML_MAIN_PANEL = "Main";
  	}


	public void init()
	{

     	try {

     		AddRemoveSuffixBean = new AddRemoveSuffixPanelBean();

     		try {

       			Properties properties = new Properties();
       			// The help id is built from the panel name, so a change to AUIML_MAIN_PANEL
       			// changes both the help key and the help id.
       			properties.put("@" + AUIML_MAIN_PANEL, "HELPSET:idsHelpSet.hs;HELPID:com.ibm.ldap.xcfg.AddRemoveSuffixPanel."+AUIML_MAIN_PANEL);
       			m_utm = new UserTaskManager (AUIML_FILE_NAME,properties, AUIML_MAIN_PANEL,
                    	                           	new DataBean[] {AddRemoveSuffixBean},
                                               	null, user);

     		} catch(MissingResourceException e) {

           		System.err.println(e);
           		e.printStackTrace();
     		}

     		// When the constructor above failed with a missing resource, m_utm is null here; the
     		// resulting NullPointerException is printed and setup continues.
     		try {

       			AddRemoveSuffixBean.setUTM(m_utm);
       			AddRemoveSuffixBean.setUC(user);
       			m_utm.addTaskActionListener(AddRemoveSuffixBean);

     		} catch (NullPointerException e) {

           		System.err.println(e);
           		e.printStackTrace();
     		}

     		// A NullPointerException from loading or initialising the bean ends init without
     		// invoking; the manager is disposed only if it was created.
     		try {

          		AddRemoveSuffixBean.load();
       			AddRemoveSuffixBean.initBean();

     		} catch (NullPointerException e) {

       			if (m_utm != null)
       				m_utm.dispose();
       			return;
     		}

     		try {

       			m_utm.invoke();

     		} catch (NullPointerException e) {

       			System.err.println(e);
       			e.printStackTrace();
     		}

     	} catch(TaskManagerException e) {

        	System.err.println(e);
        	e.printStackTrace();
     	}
  	}

  	public UserContext getUserContext() {
    	return user;
  	}

  	public void setUserContext(UserContext uc) {
    	user = uc;
  	}

  	/**
  	 * Only clears the references; the manager is not disposed.
  	 */
  	public void destroy() {
    	m_utm = null;
    	user = null;
  	}

  	public static void main(String arg[]) 
	{
		CmUser user = new CmUser();
		AddRemoveSuffixPanel AddRemoveSuffix = new AddRemoveSuffixPanel();
		AddRemoveSuffix.setUserContext(user);
    		try {
	    		AddRemoveSuffix.init();
		} catch (Exception e) {
	    		System.err.println(e);
	    		e.printStackTrace();
		}
	}
}
