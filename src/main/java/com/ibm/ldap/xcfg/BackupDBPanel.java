/*
 * Starts the backup-database panel: init builds a BackupDBPanelBean, wraps it in a UserTaskManager
 * loaded from the named AUIML resource, links the bean to the manager and user context, loads and
 * initializes the bean, then shows the panel. A NullPointerException from load or initBean
 * disposes the manager, so nothing is shown. main runs this with a new CmUser session.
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

public class BackupDBPanel implements ApplicationAdapter 
{
	protected UserTaskManager m_utm = null;
	protected UserContext 	  user = null;
	protected BackupDBPanelBean BackupDBBean = null;

	protected String AUIML_FILE_NAME = null;
	protected String AUIML_MAIN_PANEL = null;

	public BackupDBPanel() 
	{
		AUIML_FILE_NAME = "com.ibm.ldap.xcfg.BackupDBPanel";
		AUIML_MAIN_PANEL = "Main";
	}

	public void init() 
	{
		try {
			BackupDBBean  = new BackupDBPanelBean();
	
			try {
				Properties p = new Properties();
				// The key becomes "@Main", and the value maps help for that panel to the ID
				// "com.ibm.ldap.xcfg.BackupDBPanel.Main".
				p.put("@" + AUIML_MAIN_PANEL, "HELPSET:idsHelpSet.hs;HELPID:" + AUIML_FILE_NAME + '.' + AUIML_MAIN_PANEL);
		
				m_utm = new UserTaskManager(AUIML_FILE_NAME, p, AUIML_MAIN_PANEL, new DataBean[]{BackupDBBean }, null, user);
		
			} catch (MissingResourceException mre) {
				System.err.println(mre);
				mre.printStackTrace();
			}
	
			// If the manager constructor threw MissingResourceException, m_utm is still null, so
			// addTaskActionListener throws NullPointerException here, which is only printed.
			try {
				BackupDBBean.setUTM(m_utm);
				BackupDBBean.setUC(user);
				m_utm.addTaskActionListener(BackupDBBean);
			} catch (NullPointerException npe) {
				System.err.println(npe);
				npe.printStackTrace();
			}
	
			try {
				BackupDBBean.load();
				BackupDBBean.initBean();
			
			} catch (NullPointerException npe) {
				System.err.println(npe);
				npe.printStackTrace();
				
				// don't show the data if the load() fails !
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
		com.ibm.aui.UserContext currentSession = new CmUser();
		BackupDBPanel panel = new BackupDBPanel();
		panel.setUserContext(currentSession);
		try {
			panel.init();

		} catch(Exception e) {
			System.err.println(e);
			e.printStackTrace();
		}
	}

}
