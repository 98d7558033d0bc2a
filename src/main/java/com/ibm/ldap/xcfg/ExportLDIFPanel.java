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
 * This class is used to support the Export LDIF panel of ldapxcfg.
 * It contains the data and methods needed for the main panel.
 */
public class ExportLDIFPanel implements ApplicationAdapter
{
  protected UserTaskManager    m_utm = null;
  protected UserContext        user = null;
  protected ExportLDIFPanelBean ExportLDIFBean = null;
  protected String AUIML_FILE_NAME = null;
  protected String AUIML_MAIN_PANEL = null;


 /**
  * This non-default constructor initializes relevant parameters - in
  * this case, only the name of the AUIML file needed to construct the UTM
  * for the Main panel.
  */
  public ExportLDIFPanel()
  {
  	 // Initialization of parameters
  	 AUIML_FILE_NAME = "com.ibm.ldap.xcfg.ExportLDIFPanel";
	 AUIML_MAIN_PANEL = "Main";
  }


 /**
  * This method can be considered the main method in the init() phase of a
  * scenario of an application panel.  In this case, it creates the data bean
  * and the application screen panel, then it associates the these two
  * components to each other.  Finally, the UTM is launched.
  */
  public void init()
  {
  	 // Construct the data bean associated with this panel first:
  	 try
  	 {
	  	 // The bean is built before the UTM because the UTM constructor takes it in its DataBean
	  	 // array.
	  	 ExportLDIFBean = new ExportLDIFPanelBean();
	  	 // Add links to the help file in the UTM constructor properties.
	  	 try
	  	 {
	 	    Properties builderProps = new Properties();
	 	    // The key "@Main" ties the Main panel to its help topic in the help set.
	 	    builderProps.put ("@"+AUIML_MAIN_PANEL,
	 	    		      "HELPSET:idsHelpSet.hs;HELPID:com.ibm.ldap.xcfg.ExportLDIFPanel.Main");

		 	 // Now construct the UTM that will be our GUI:
		     m_utm = new UserTaskManager(AUIML_FILE_NAME, builderProps,
		  	   AUIML_MAIN_PANEL, new DataBean[]{ExportLDIFBean}, null, user);
	  	 }
	  	 catch (MissingResourceException mre)
	  	 {
	  	 	System.err.println (mre);
	  	 	mre.printStackTrace();
	  	 }

		 // Now associate the DataBean and the m_utm, and attempt to load or initialize the bean:
	  	 try
	  	 {
	  	 	 // If the UTM constructor failed with MissingResourceException, m_utm is null.
	  	 	 // addTaskActionListener then throws NullPointerException, which is printed, and init
	  	 	 // continues.
	  	 	 ExportLDIFBean.setUTM (m_utm);
	  	 	 ExportLDIFBean.setUC(user);
	  	 	 m_utm.addTaskActionListener(ExportLDIFBean);
	  	 }
	  	 catch (java.lang.NullPointerException lnp)
	  	 {
		  	 	 System.err.println (lnp);
		  	 	 lnp.printStackTrace();
	  	 }


	  	 // Load the bean:
	  	 try
	  	 {
	  	 	// load runs before initBean.
	  	 	ExportLDIFBean.load();
	  	 	ExportLDIFBean.initBean();
	  	 }
	  	 catch (java.lang.NullPointerException lnp)
	  	 {
		  	 	 System.err.println (lnp);
		  	 	 lnp.printStackTrace();
		  	 	 if (m_utm != null)
		  	 	     m_utm.dispose();
		  	 	 return;
	  	 }


		 // Finally invoke the UTM (the GUI panel):
		 try
		 {
		 	 m_utm.invoke();
		 }
		 catch (java.lang.NullPointerException lnp)
		 {
			 System.err.println (lnp);
			 lnp.printStackTrace();
		 }
  	 }
  	 catch (TaskManagerException tme)
  	 {
	     tme.printStackTrace();
  	 }

  } // endMethod init


 /**
  * Returns the UserContext set by the interface to the plugin for the
  * current console session.
  */
  public UserContext getUserContext()
  {
  	 return user;
  }


 /**
  * Sets the UserContext that will be used by the ApplicationAdapter to pass
  * in <code>uc</code> (this method must be invoked by the calling application
  * or the plugin).
  */
  public void setUserContext(UserContext uc)
  {
  	 user = uc;
  }

 /**
  * De-reference the UTM:
  */
  public void destroy()
  {
  	 // Only drops references; the UTM is not disposed here.
  	 m_utm = null;
  	 user = null;
  }


 /**
  * Entry point for testing the GUI interface
  */
	public static void main(String args[])
	{
		CmUser cmu = new CmUser();
    	ExportLDIFPanel exportLDIFpanel = new ExportLDIFPanel();

    	// main supplies a CmUser as context, since no console provides one.
    	exportLDIFpanel.setUserContext(cmu);

    	try
    	{
    		exportLDIFpanel.init();
    	}
    	catch (Exception e)
    	{
			System.err.println (e);
			e.printStackTrace();
		}
    }

} // endClass ExportLDIFPanel
