package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.aui.shared.CmUser;
import com.ibm.ui.application.ApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * Application entry point that builds one UserTaskManager around a single UnconfigDBBean and shows
 * the "Main" panel.
 */
public class UnconfigDBPanel implements ApplicationAdapter {

    /*
     * UserTaskManager object which is used to
     * store the user interface definition ( i.e., the logic which dynamically
     * glues all of the pieces of the panels together) and the data values
     * which make up the panels. 
     */
    private UserTaskManager   m_utm = null;
    private Hashtable myHashtable = null;


    private UserContext user = null;
    private UnconfigDBBean unconfigDB =null;
    /*
     * Name of a UserTaskManager. This will be the
     * properties file that defines these groups
     */
    private String AUIML_FILE_NAME = "com.ibm.ldap.xcfg.UnconfigureDB";
    /*
     * Name of the first panel to display when this UserTaskManager
     * object is initially "invoked".
     */
    private String AUIML_MAIN_PANEL = "Main";

    /**
     * This is the method that is called at
     * the end of the Login process.  The field
     * user will contain an instance of a UserContext object
     * describing the user.
     * A typical application will create and initialize a
     * bean which will be used to hold all the interesting
     * data items and then pass these to the consctuctor of
     * a UserTaskManager. The call to invoke() shows the
     * panels.
     */
    public void init() {
		Properties props;
		try {
			unconfigDB = new UnconfigDBBean();

			try {
				props = new Properties();
				// Help for the main panel is registered under the key "@Main", pointing to the
				// help ID built from the AUIML file name and the panel name.
				props.put(
						"@"+AUIML_MAIN_PANEL, 
						"HELPSET:idsHelpSet.hs;HELPID:"+
						AUIML_FILE_NAME+"."+AUIML_MAIN_PANEL);
				// create the UTM
				m_utm = new UserTaskManager (
						AUIML_FILE_NAME,
						props,
						AUIML_MAIN_PANEL,
						new DataBean[] {unconfigDB},
						null,
						user);
			} catch(MissingResourceException mrEx) {
				System.err.println(mrEx);
				mrEx.printStackTrace();
			}
			// The bean needs its task manager and user context before initBean, which calls the
			// manager directly.
			try {
				unconfigDB.setUTM(m_utm);
				unconfigDB.setUC(user);
				m_utm.addTaskActionListener(unconfigDB);
			} catch(NullPointerException npEx) {
				System.err.println(npEx);
				npEx.printStackTrace();
			} catch(Exception e) {
				System.err.println(e);
				e.printStackTrace();
			}
			try {
                unconfigDB.load();
                unconfigDB.initBean();
			} catch(Exception te) {
				System.err.println(te);
				te.printStackTrace();
				if (m_utm != null)
					m_utm.dispose();
				return;
			}

			try {
	    	    m_utm.invoke();
			} catch(NullPointerException npEx) {
				System.err.println(npEx);
				npEx.printStackTrace();
			}
        } catch (TaskManagerException tmEx) {
		    tmEx.printStackTrace();
        }
	}


    /**
     * This method can be implemented to get the reference of an object
     * describing the user; return null implies that we need to log the user in
     * before launching the taskgroup.
     * This is invoked by the AUI
     * frame work just before init() is called.
     * UserContext object contains a reference to the current locale, which
     * this taskgroup will need in order to obtain AUI message files.
     */
    public UserContext getUserContext() {
        return user;
    }

    /**
     * This method will set the user context object
     * 
     * @param user UserContext object
     */
    public void setUserContext(UserContext user) {
        this.user = user;
    }
    
    /**
     * This method is called when the taskgroup container
     * has finished with this object.
     */
    public void destroy() {
        // Only this adapter's references are dropped. The bean keeps its own references.
        m_utm    = null;

        user = null;
    }
    
    public static void main(String[] args) {
    	// A CmUser supplies the user context, including the locale, when the panel runs
    	// standalone.
    	UserContext u = new CmUser();

    	/*
    	 * Create an object that implements the ApplicationAdapter
    	 * interface.
    	 */
    	UnconfigDBPanel adapter = new UnconfigDBPanel();
    	/*
    	 * Invoke the adapter's method, setUserContext, in order to insert information, e.g., locale, into
    	 * the AUI system.
    	 */
    	adapter.setUserContext( u) ;
    	/*
    	 * Start running the mock up by invoking the adapter's method,
    	 * init().  This method is called in order to start the application.
    	 * First, it obtains the AUIML definitions, then processes these into
    	 * a UserTaskManager objects.
    	 */
    	try {
			adapter.init();
		} catch(Exception ex) {
			System.err.println(ex);
			ex.printStackTrace();
		}
    }
}
