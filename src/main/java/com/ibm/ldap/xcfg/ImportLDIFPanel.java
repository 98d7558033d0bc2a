package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.aui.shared.CmUser;
import com.ibm.ui.application.ApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.MissingResourceException;
import java.util.Properties;

public class ImportLDIFPanel implements ApplicationAdapter {
  /**
   *  m_utm - A <code>UserTaskManager</code> reference to manage panels in 
   *  this task.
   */

  protected  UserTaskManager m_utm = null;

  /**
   *  user - An optional object that provide contextual information 
   *  such as the logged on user's locale, user ID, etc.
   */

  protected UserContext user = null;

  /**
   *  ImportLDIFBean - reference to the bean that the user panel is 
   *  bound to in order to get data.
   */

  protected ImportLDIFPanelBean ImportLDIFBean = null;

  /**
   *  AUIML_FILE_NAME - package name and AUIML file name that defines UI
   *  component layout and resource property settings
   */

  protected String  AUIML_FILE_NAME = null;

  /**  
   *  AUIML_MAIN_PANEL - defines the name of the main panel for the
   *  AUIML definitions in the AUIML file
   */

  protected String  AUIML_MAIN_PANEL = null;

  /**  
   *  Default Constructor. Sets the AUIML file and main panel names.
   */

  public ImportLDIFPanel ()
  {
    AUIML_FILE_NAME = "com.ibm.ldap.xcfg.ImportLDIFPanel";
    AUIML_MAIN_PANEL = "Main";
  }

  /**
   * Make the panel visible to the user
   */
  public void
  init()
  {
    try{
      // create data bean and bind data beans to panel
      ImportLDIFBean = new ImportLDIFPanelBean();

      // Link HelpSet and HelpID to AUIML.
      try {
        Properties pp = new Properties();
    	  pp.put("@" + AUIML_MAIN_PANEL, "HELPSET:idsHelpSet.hs;HELPID:com.ibm.ldap.xcfg.ImportLDIFPanel.Main");
    			  
        m_utm = new UserTaskManager(AUIML_FILE_NAME,
                        pp,
                        AUIML_MAIN_PANEL,
                        new DataBean[] {ImportLDIFBean},
                        null, user );
      } 
      catch ( MissingResourceException e ) 
      {
        System.err.println( e );
        e.printStackTrace();
      } 

      // initialize the DataBean, ImportLDIFBean... 
      try 
      {
        ImportLDIFBean.setUTM( m_utm ); 
	      ImportLDIFBean.setUC( user ); 
        m_utm.addTaskActionListener( ImportLDIFBean );
      } 
      catch	 ( NullPointerException e ) 
      {
        System.err.println( e );
	   	  e.printStackTrace();
      }

      // load the panel data into the bean
      // and do any other initialization that needs to be done
      try 
      {
        ImportLDIFBean.load();
        ImportLDIFBean.initBean();
      } 
      catch ( NullPointerException e ) 
      {
        System.err.println( e );
        e.printStackTrace();
        return;
      }

      // show the panel
      try 
      {
        m_utm.invoke();
      } 
      catch ( NullPointerException e ) 
      {
        System.err.println( e );
        e.printStackTrace();
      }
    }
    catch ( TaskManagerException e ) 
    {
      System.err.println( e );
      e.printStackTrace();
    }
  }
  
  /** 
   * SetUserContext sets the user context
   * @param ncontext the user's context
   */
  public void setUserContext(UserContext ncontext )
  {
	  user = ncontext;
  }

  /** 
   * GetUserContext get the user context 
   * @return Provides the context to the user's UI framework
   */
  public UserContext 
  getUserContext() 
  {
	  return user;
  }
  
  /**
   * Releases the task manager and user context references.
   */
  public void
  destroy()
  {
    m_utm = null;
    user = null;
  }  

  /**
   * Standalone entry point that opens the panel with a default user context.
   */
  public static void
  main(String[] args) 
  {
	UserContext userContext = new CmUser();
	ImportLDIFPanel impLDIFPanel = new ImportLDIFPanel();
	impLDIFPanel.setUserContext(userContext);

    try{
       impLDIFPanel.init();
    } catch (Exception e){
       System.err.println(e);
       e.printStackTrace();
    }
  } 
}
