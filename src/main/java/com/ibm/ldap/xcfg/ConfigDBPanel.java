/*
 * Launches a database configuration wizard. init builds a ConfigDBBean, gives it the user context
 * and application parameters, and lets it initialize. It then creates a UserTaskManager with a
 * help topic for each panel and opens it at a start panel chosen from the bean's state. The bean
 * is registered as action, commit and cancel listener and as state machine, so it drives the
 * wizard. setUserContext and setApplicationParms must be called before init, because init hands
 * those fields to the bean. destroy only drops the task manager and user context references.
 */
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

public class ConfigDBPanel implements ApplicationAdapter {

	/*
	 * aUI objects.
	 */
	private UserTaskManager m_utm = null;
	private Hashtable applicationParms = null;
	private UserContext user = null;
	private ConfigDBBean configDB = null;
	private String AUIML_FILE_NAME = "com.ibm.ldap.xcfg.ConfigureDB";
	/**
	 * Set in init rather than fixed: "Main" plus the bean's wizard number, or "Results" for a
	 * continued session. For example, a wizard number of 2 gives "Main2".
	 */
	private String AUIML_MAIN_PANEL;

	public void init() {

		/* create the data bean */
		try {
			this.configDB = new ConfigDBBean();

			try {
				this.configDB.setUC(user);
				this.configDB.setApplicationParms(applicationParms);
			} catch (NullPointerException npe) {
				System.err.println(npe);
				npe.printStackTrace();
			}

			try {
				// Any exception from initBean, checked or unchecked, ends init before a task
				// manager exists, so no wizard is shown and nothing is reported.
				configDB.initBean();
			}
			catch (Exception e) {
				// return without launching wizard.
				return;
			}

			try {
				Properties helpids = new Properties();

				// Each key is "@" plus a panel name from the aUIML file, mapped to that panel's
				// help topic. A panel without an entry here gets no help topic.
				helpids.put("@cfg0S2", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg0S2");
				helpids.put("@cfg003", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg003");
				helpids.put("@cfg005", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg005");
				helpids.put("@cfg007", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg007");
				helpids.put("@cfg0S1", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg0S1");
				helpids.put("@cfg009", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg009");
				helpids.put("@cfg0S3", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg0S3");
				helpids.put("@cfg008Win", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg008Win");
				helpids.put("@cfg010", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg010");
				helpids.put("@cfg002", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg002");
				helpids.put("@cfg004", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg004");
				helpids.put("@cfg006", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg006");
				helpids.put("@cfg008NoWin", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.cfg008NoWin");

				helpids.put("@Results", "HELPSET:idsHelpSet.hs;HELPID:" +
							"com.ibm.ldap.xcfg.ConfigureDB.Results");

				//check to see if this is a "continued wizard session"
				if (configDB.continuePrevious == false) {
					AUIML_MAIN_PANEL = "Main" + this.configDB.getWizardNumber();
				}
				else {
					AUIML_MAIN_PANEL = "Results";
				}

				/* create the UserTaskManager* */
				try {
					// A NullPointerException here is swallowed and leaves m_utm null. Listener
					// registration below then fails silently, and invoke's NullPointerException
					// makes init return.
					m_utm = new UserTaskManager(AUIML_FILE_NAME,
												helpids,
												AUIML_MAIN_PANEL,
												new DataBean[] { configDB },
												null,
												user);
				} catch (NullPointerException npe) {
				}

			} catch (MissingResourceException mse) {
				System.err.println(mse);
				mse.printStackTrace();
			}

			try {
				configDB.setUTM(m_utm);
				// Registration must follow construction of the task manager. After it, navigation,
				// commit and cancel are handled inside ConfigDBBean rather than here.
				m_utm.addTaskActionListener(configDB);
				m_utm.addCommitListener(configDB);
				m_utm.addCancelListener(configDB);
				m_utm.setStateMachine(configDB);
			} catch (NullPointerException e) {
			}

			/* launch the GUI */
			try {
				m_utm.invoke();
			} catch (NullPointerException e) {
				return;
			}
			try {
				// set up the results panel of a continued session
				if ((configDB.verifyChangesExecuted == false) && (configDB.
					 continuePrevious == true)) {
					configDB.initBeanResultsPanel();
				}
			} catch (NullPointerException npe) {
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
		return this.user;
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
	 * Sets application parms
	 * @param params application parms
	 */
	public void setApplicationParms(Hashtable params) {
		this.applicationParms = params;
	}

	/**
	 * Gets application parms
	 * @return Hashtable applications parms
	 */
	public Hashtable getApplicationParms() {
		return this.applicationParms;
	}

	/**
	 * Releases the aUIML task manager and user context.
	 */
	public void destroy() {
		this.m_utm = null;
		this.user = null;
	}

	/*
	 * main for testing!
	 */
	public static void main(String[] args) {
		UserContext userObject;

		// A CmUser serves as the user context for a standalone run. Any exception thrown from init
		// is discarded without output.
		userObject = new CmUser();

		// create aUIML wizards class
		ConfigDBPanel dbPanel = new ConfigDBPanel();

		// Set user object for access within the application
		dbPanel.setUserContext(userObject);

		try {
			/* launch the GUI */
			dbPanel.init();
		} catch (Exception e) {
		}
	}
}
