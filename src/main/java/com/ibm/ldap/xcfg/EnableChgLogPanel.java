package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.aui.shared.CmUser;
import com.ibm.ui.application.ApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.MissingResourceException;
import java.util.Properties;

/**
 * Launches the panel for changing the change-log settings, with one bean shared with the task
 * manager.
 */
public class EnableChgLogPanel implements ApplicationAdapter {

	protected String AUIML_FILE_NAME;

	protected String AUIML_MAIN_PANEL;

	protected UserTaskManager m_utm = null;

	protected UserContext user = null;

	protected EnableChgLogPanelBean EnableChgLogBean = null;

	public EnableChgLogPanel() {
		AUIML_FILE_NAME = "com.ibm.ldap.xcfg.ModifyChangeLogSettings";
		AUIML_MAIN_PANEL = "Main";
	}

	public void init() {
		// create the data bean
        try {
			try {
				// A failure here is only logged. The bean then stays null, and the
				// NullPointerException from setUTM below is caught and logged.
				EnableChgLogBean = new EnableChgLogPanelBean();
			} catch (Exception e) {
				System.err.println(e);
				e.printStackTrace();
			}

			try {
				Properties helpids = new Properties();

				// The help key is "@" plus the panel name, so renaming AUIML_MAIN_PANEL changes
				// this key.
				helpids.put("@" + AUIML_MAIN_PANEL, "HELPSET:idsHelpSet.hs;HELPID" +
				":com.ibm.ldap.xcfg.ModifyChangeLogSettings.Main");
				// create the UserTaskManager
				m_utm = new UserTaskManager(AUIML_FILE_NAME, helpids,
				AUIML_MAIN_PANEL,new DataBean[] { EnableChgLogBean },
				null, user);
			} catch (MissingResourceException e) {
				System.err.println(e);
				e.printStackTrace();
			}

			try {
				EnableChgLogBean.setUTM(m_utm);
				EnableChgLogBean.setUC(user);
				// Unlike the admin DN panel, this bean also receives task action events.
				m_utm.addTaskActionListener(EnableChgLogBean);
			} catch (NullPointerException e) {
				System.err.println(e);
				e.printStackTrace();
			}

			try {
				EnableChgLogBean.load();
				// If load or initBean throws NullPointerException, there are no settings to edit,
				// so the task manager is disposed and the panel is not shown.
				EnableChgLogBean.initBean();
			} catch (NullPointerException e) {
				System.err.println(e);
				e.printStackTrace();
				// we cannot do any settings so lets return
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
			} catch (Exception e){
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

		userObject = new com.ibm.aui.shared.CmUser();
		// create aUIML panel class
		EnableChgLogPanel myPanel = new EnableChgLogPanel();

		// Set user object for access within the application
		myPanel.setUserContext(userObject);

		try {
			// launch the GUI
			myPanel.init();
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
		}
	}
}
