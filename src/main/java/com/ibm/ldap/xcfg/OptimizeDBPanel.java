/*
 * Starts the optimize panel as an application the framework runs: the user context is set first,
 * then init builds a UserTaskManager over the view resource with one bean, wires that bean to the
 * manager and the user, loads it and shows the window. Failures at each step are printed to
 * standard error. A bean that fails to load closes the window before it is ever shown.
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

/**
 * Launches the optimize panel: a UserTaskManager for the "Main" panel with one OptimizeDBPanelBean
 * as its data bean.
 */
public class OptimizeDBPanel implements ApplicationAdapter
{
	protected UserTaskManager m_utm = null;
	protected UserContext user = null;
	protected OptimizeDBPanelBean OptimizeDBBean = null;

	protected String AUIML_FILE_NAME = "com.ibm.ldap.xcfg.OptimizeDBPanel";
	protected String AUIML_MAIN_PANEL = "Main";

	public void init()
	{
		try {
			OptimizeDBBean = new OptimizeDBPanelBean();
			try {
				Properties p = new Properties();
				// The help key is "@" plus the panel name, here "@Main", mapped to the help id
				// "com.ibm.ldap.xcfg.OptimizeDBPanel.Main".
				p.put("@" + AUIML_MAIN_PANEL, "HELPSET:idsHelpSet.hs;HELPID:" + AUIML_FILE_NAME + '.' + AUIML_MAIN_PANEL);
				m_utm = new UserTaskManager(AUIML_FILE_NAME, p, AUIML_MAIN_PANEL, new DataBean[] { OptimizeDBBean }, null, user);
			} catch (MissingResourceException mre) {
				System.err.println(mre);
				mre.printStackTrace();
			}
			try {
				// The bean needs the manager and the user before load and initBean run. If the
				// manager could not be built, m_utm is null, and the NullPointerException from
				// addTaskActionListener is printed here.
				OptimizeDBBean.setUTM(m_utm);
				OptimizeDBBean.setUC(user);
				m_utm.addTaskActionListener(OptimizeDBBean);
			} catch (NullPointerException npe) {
				System.err.println(npe);
				npe.printStackTrace();
			}
			try {
				OptimizeDBBean.load();
				OptimizeDBBean.initBean();
			} catch (NullPointerException npe) {
				System.err.println(npe);
				npe.printStackTrace();
				if (m_utm != null)
					m_utm.dispose();
				// Returning here keeps invoke from showing a window whose bean did not load.
				return;
			}
			m_utm.invoke();
		} catch (TaskManagerException tme) {
			tme.printStackTrace();
		}
	}

	public UserContext getUserContext()
	{
		return user;
	}

	public void setUserContext(UserContext user)
	{
		this.user = user;
	}

	public void destroy()
	{
		m_utm = null;
		user = null;
	}

	public static void main(String args[])
	{
		OptimizeDBPanel panel = new OptimizeDBPanel();
		// The user context must be set before init, which passes it to both the manager and the
		// bean.
		panel.setUserContext(new CmUser());
		try {
			panel.init();
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
		}
	}
}
