/*
 * Shows the restore-database panel as an application adapter. init creates a RestoreDBPanelBean
 * and wraps it in a UserTaskManager, which is loaded from the named AUIML resource and given a
 * help property for the Main panel. It then wires the bean to the manager and user context, lets
 * the bean load and initialize, and invokes the panel. setUserContext must run before init,
 * because init passes the user to both the manager and the bean; main does this with a fresh
 * CmUser.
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

public class RestoreDBPanel implements ApplicationAdapter {
	protected UserTaskManager	m_utm;
	protected UserContext		user;

	protected RestoreDBPanelBean	RestoreDBBean;
	protected String				AUIML_FILE_NAME;
	protected String				AUIML_MAIN_PANEL;

	public RestoreDBPanel()
	{
		this.m_utm = null;
		this.user = null;
		this.RestoreDBBean = null;

		AUIML_FILE_NAME = "com.ibm.ldap.xcfg.RestoreDBPanel";
		AUIML_MAIN_PANEL = "Main";
	}

	/** Implementation of standard Application Adapter init method. **/
	public void init()
	{
		try {
			RestoreDBBean = new RestoreDBPanelBean();
			try {
				Properties	props = new Properties();
				// The key becomes "@Main" and the value becomes
				// "HELPSET:idsHelpSet.hs;HELPID:com.ibm.ldap.xcfg.RestoreDBPanel.Main".
				props.put("@"+AUIML_MAIN_PANEL, "HELPSET:idsHelpSet.hs;" + "HELPID:"+AUIML_FILE_NAME+"."+AUIML_MAIN_PANEL);
				m_utm = new UserTaskManager(AUIML_FILE_NAME, props, AUIML_MAIN_PANEL, new DataBean[] { RestoreDBBean },
											null, user);
			} catch (MissingResourceException excpt) {
				System.err.println(excpt);
				excpt.printStackTrace();
			}
			try {
				RestoreDBBean.setUTM(m_utm);
				RestoreDBBean.setUC(user);
				m_utm.addTaskActionListener(RestoreDBBean);
			} catch (NullPointerException excpt) {
				System.err.println(excpt);
				excpt.printStackTrace();
			}
			try {
				RestoreDBBean.load();
				RestoreDBBean.initBean();
			} catch (NullPointerException npe) {
				// If the bean fails to start, the panel is disposed and init returns without
				// showing it.
				if (m_utm != null)
					m_utm.dispose();
				return;
			}
			try {
				m_utm.invoke();
			} catch (NullPointerException npe) {
				System.err.println(npe);
				npe.printStackTrace();
			}
		} catch (TaskManagerException excpt) {
			excpt.printStackTrace();
		}
	}

	/** Implementation of standard Application Adapter getUserContext method. **/
	public UserContext getUserContext()
	{
		return user;
	}

	/** Implementation of standard Application Adapter setUserContext method. **/
	public void setUserContext(UserContext _user)
	{
		user = _user;
	}

	/** Implementation of standard Application Adapter destroy method. **/
	public void destroy()
	{
		// Only the references are dropped; the manager is not disposed here.
		m_utm = null;
		user = null;
	}

	/** Implementation of standard Application Adapter main method. **/
	public static void main(String[] args)
	{
		CmUser				user = new CmUser();
		RestoreDBPanel		panel = new RestoreDBPanel();
		panel.setUserContext(user);
		try {
			panel.init();
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
		}
	}

}
