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
 * Launches the panel for changing the administrator DN and password. The single data bean is
 * shared with the task manager, so both must be wired up before the GUI is shown.
 */
public class ChgAdminDNPwdPanel implements ApplicationAdapter {

	protected String AUIML_FILE_NAME;

	protected String AUIML_MAIN_PANEL;

	protected UserTaskManager m_utm = null;

	protected Hashtable myHashtable = null;

	protected UserContext user = null;

	protected ChgAdminDNPwdPanelBean ChgAdminDNPwdBean = null;

	public ChgAdminDNPwdPanel() {
		AUIML_FILE_NAME = "com.ibm.ldap.xcfg.ChgAdminDNPwdPanel";
		AUIML_MAIN_PANEL = "Main";
	}

	public void init() {
		/* create the data bean */
		try {
			ChgAdminDNPwdBean = new ChgAdminDNPwdPanelBean();
			try {
				Properties helpids = new Properties();

				// The help key is "@" plus the panel name, so renaming AUIML_MAIN_PANEL also
				// changes this key.
				helpids.put("@" + AUIML_MAIN_PANEL, "HELPSET:idsHelpSet.hs;HELPID" +
							":com.ibm.ldap.xcfg.ChgAdminDNPwdPanel.Main");
				/* create the UserTaskManager* */
				m_utm = new UserTaskManager(AUIML_FILE_NAME, helpids, AUIML_MAIN_PANEL,
					new DataBean[] { ChgAdminDNPwdBean }, null, user);
			} catch (MissingResourceException e) {
				System.err.println(e);
				e.printStackTrace();
			}

			try {
				// The task manager has to reach the bean before initBean runs, because initBean
				// calls refreshAllElements on it.
				ChgAdminDNPwdBean.setUTM(m_utm);
				ChgAdminDNPwdBean.setUC(user);
			} catch (NullPointerException e) {
				System.err.println(e);
				e.printStackTrace();
			}
			try {
				// If loading the stored settings throws NullPointerException, the task manager is
				// disposed and the panel is never shown.
				ChgAdminDNPwdBean.load();
				ChgAdminDNPwdBean.initBean();
			} catch (NullPointerException e) {
				System.err.println(e);
				e.printStackTrace();
				if (m_utm != null)
					m_utm.dispose();
				return;
			}
			// invoke the GUI
			try {
				m_utm.invoke();
			} catch (NullPointerException e) {
				System.err.println(e);
				e.printStackTrace();
			}
		} catch (TaskManagerException e) {
			System.err.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * Gets the aUIML UserContext
	 * @return UserContext object
	 */
	public UserContext getUserContext() {
		return user;
	}

	/**
	 * Sets the UserContext aUIML UIs.
	 * @param user
	 *			-- an aUIML <code>UserContext</code> object
	 */
	public void setUserContext(UserContext user) {
		this.user = user;
	}

	/**
	 * Releases the aUIML task manager and user context.
	 */
	public void destroy() {
		m_utm = null;
		user = null;
	}

	/*
	 * main for testing!
	 */
	public static void main(String[] args) {
		UserContext userObject;

		// A default CmUser stands in as the user context when the panel runs on its own.
		userObject = new com.ibm.aui.shared.CmUser();
		/* create aUIML panel class */
		ChgAdminDNPwdPanel myPanel = new ChgAdminDNPwdPanel();

		// Set user object for access within the application
		myPanel.setUserContext(userObject);

		try {
			/* launch the GUI */
			myPanel.init();
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
		}
	}
}
