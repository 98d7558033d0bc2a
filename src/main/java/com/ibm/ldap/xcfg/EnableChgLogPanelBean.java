package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.aui.shared.CmUser;
import com.ibm.ldap.utils.Ldapxcfg;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.Vector;

import unnamed.CfgProxy;
import unnamed.CfgSlapd;

/**
 * This bean class is used to support the Enable Changelog panel of ldapxcfg.
 * It contains the data and methods needed for the Enable panel.
 */
public class EnableChgLogPanelBean implements DataBean, TaskActionListener, Runnable
{

  // Task messages
  private ItemDescriptor[]   m_idTaskMessages;
  private ColumnDescriptor[] m_cdTaskMessagesStructure;
  private int[]    m_iTaskMessagesSelection;


  private String   m_sstartTime;			//start time
  private String   m_selapsedTime;		//elapsedTime


  // Max number of Entries
  private String   m_sMaxEntries;            // Max number of entries field

  //Enable Changelog
  private boolean  m_bEnableChangeLog;
  private int      MaxNumEntries;

  protected UserTaskManager  m_utm;
  protected UserContext      user;
  protected Vector           vTaskMessage;
  protected int              iTaskMessage;
  protected boolean          addFlag;
  protected boolean          changeLogConfigured;
  protected StringBuffer       changeLogName;
  private MsgConsole         Message;

  // Begin all the variables that talk with ldapxcfg //
  private CfgProxy           cfgProx;
  private String             proxyOutput;
  private String             proxyFile;

  // Description of the resource file that is wanted to be read from
  private BufferedReader in = null;


  // Constructor
  public EnableChgLogPanelBean()
  {
	  changeLogName = new StringBuffer();
	  changeLogName.append("ldapclog");

      // the location of the output
      // file for the task  
      proxyOutput = Ldapxcfg.CHANGELOGDATAFILE;
      
      // the location of the status
      // file for the task
      proxyFile = Ldapxcfg.CHANGELOGSTATUSFILE;
  }


  public Capabilities getCapabilities()
  {
    return null;
  }


  /**
   * Returns the UserTaskManager active for this DataBean.
   *
   * @return UserTaskManager, null if one isn't available.
   */
  public UserTaskManager getUTM()
  {
    return m_utm;
  }


    /**
   * Sets the UserTaskManager active for this DataBean if one is not yet
   * defined
   *
   * @param utm
   *        UserTaskManager to be set
   */
  public void setUTM (UserTaskManager utm)
  {
    m_utm = utm;
  }


  public UserContext getUC()
  {
    return user;
  }


    /**
   * Sets the UserContext active for this DataBean if one is not yet
   * defined
   *
   * @param uc
   *        UserContext data to be used
   */
  public void setUC (UserContext uc)
  {
    user = uc;
  }

  /**
   * Debugging method - left here in case it needs to be printed out for debugging
   * 	       -> 1 => TASK_NOT_STARTED
   * 	       -> 2 => TASK_STARTING
   * 	       -> 3 => TASK_STARTED
   * 	       -> 4 => TASK_STOPPING
   * 	       -> 5 => TASK_STOPPED
   * 	       -> 6 => TASK_TERMINATED_ERROR
   */
  public static void printTaskState (int iState)
  {
  }


  /**
   * This function takes the output of the plugin and puts the time elasped and
   * the time started into the appropriate textfield fields.
   */
  void manipulateCounter()
  {
    final long MILLISECONDS = 1000;
    long lSeconds = 0;
    long lMinutes = 0;
    long lHours = 0;
    long elapsedTime = 0;


    try
    {
	  // cfgProx stays null until modifyChSettings builds a proxy, and that case counts as zero
	  // elapsed time.
	  elapsedTime = cfgProx.getElapsedTime();
    }
    catch (NullPointerException e)
    {
      elapsedTime = 0;
    }

	// Elapsed time arrives in milliseconds. For example, 3725000 ms is 3725 s, which gives 1 h,
	// 125 s left over, 2 min, 5 s, shown as "1:2:5" with no zero padding.
	lSeconds = elapsedTime/MILLISECONDS;
	lHours = lSeconds/3600;	// seconds per hour
	lSeconds = lSeconds%3600;
	lMinutes = lSeconds/60;	// MINUTES TRANSFER
	lSeconds = lSeconds%60;

	// Under one second nothing is refreshed, so the start time is also left unchanged on this
	// path.
	if ((lHours == 0) && (lMinutes == 0) && (lSeconds == 0))
    {
      return;
    }

    try
    {
      setelapsedTime (lHours+":"+lMinutes+":"+lSeconds);

      if (checkIfNull (getelapsedTime()) == false)
      {
		m_utm.refreshElement("ElapsedTime");
      }
    }
    catch (NullPointerException e)
    {
      /* ignore this error */
    }
    catch (Exception e)
    {}

    // Reached only when at least one second has elapsed, so cfgProx is set here. The start time
    // uses the user's locale with short date and short time styles.
    Date tmpDate = cfgProx.getTaskStartTime();
    DateFormat dFormat = DateFormat.getDateTimeInstance (DateFormat.SHORT, DateFormat.SHORT, user.getLocale());
    setstartTime (dFormat.format(tmpDate));
    m_utm.refreshElement("StartTime");
  }


  /**
   * This method adds the message we recieved from the plugin
   * to the arraylist to display.
   */
  void addTaskMessage (String mess)
    {

	  try
      {
        // Null and the exact empty string are dropped, but a line of only spaces is still added.
        if (checkIfNull (mess) == true)
        {
          return;
        }

        vTaskMessage.add (mess);
        // The row count reported to the table is kept equal to the vector size.
        iTaskMessage = vTaskMessage.size();

        try
        {
          // A failed refresh is ignored; the message stays in the vector and shows on the next
          // refresh.
          m_utm.refreshElement("TaskMessages");
        }
        catch (NullPointerException e0) {
          // ignore this error, but don't add the element to the m_utm
        }
        return;
      }
      catch (NullPointerException e)
      {
        // Before initBean creates the vector, messages are dropped without notice.
        return;
      }
  }

   /**
   * This method empties the output file
   */
  void deleteFiles()
  {
    try
    {
      // Opening a FileOutputStream truncates the output file to zero length rather than removing
      // it, so later readers find it empty.
      FileOutputStream fo = new FileOutputStream (proxyOutput );
      fo.close();
    }
    catch (Exception e)
    {
    }
  }

  /*
   * This method updates the task messages sequence with the
   * output taken from the plugin
   */

  void updateTaskMessages(int iState)
  {
    String mess = null;

    // Set up all the manipulations need to change the elapsed time and start time
    manipulateCounter();

    // Make sure the stop button is disabled before the task starts, to prevent
    // conflict with leaving the Adminstration Console

    m_utm.setEnabled("StopButton", false);
    // initTaskMessages opens the output file into in and replays any lines already there. This
    // happens before the reader thread starts.
    initTaskMessages();

     // Make sure the following are enabled while the task is running
    m_utm.setEnabled("StopButton", true);

    // Thread that takes care of reading the files from the plugin:
    OutputFileReaderThreadChangeLog readThread = new OutputFileReaderThreadChangeLog(in, this);
    // The reader thread gets the same reader in that the drain loop below uses.
    Thread thread = new Thread (readThread);
    thread.start();
    printTaskState(iState);

    // wait while the task is starting (2) or started (3)
    while ((iState == 2) || (iState == 3))
    {
        try
        {
          // Polls the proxy state every 300 ms and leaves the loop once the task is neither
          // starting (2) nor started (3).
          Thread.sleep (300);
        }
        catch (InterruptedException e2)
        {
        	/* ignore this error - the thread sleep has been interrupted */
        }

        iState = cfgProx.getProxyState();
        printTaskState(iState);
    }

    // After the thread is interrupted, any lines still buffered are read here, one every 50 ms.
    thread.interrupt();
    m_utm.setEnabled("StopButton", false);


    // Continue taking the output from the files if the reading process takes longer
    // than the task itself

    try
    {
      while ((!in.equals(null)) && (in.ready()))
      {
        mess = in.readLine();

        try
        {
  	      addTaskMessage (mess);
        }
        catch (Exception e)
        {
      	  /* ignore this error */
        }

        try
        {
  	      Thread.sleep(50);
        }
        catch (InterruptedException e1)
        {
        	/* ignore this error */
        }
      }
      in.close();
    }
    catch (Exception e2)
    {
      /* ignore this error */
    }

    // Once messages exist, Update stays disabled until the results are cleared.
    if (iTaskMessage > 0)
    {
      m_utm.setEnabled("UpdateButton", false);
    }
    m_utm.setEnabled ("ClearResults", true);
    m_utm.setEnabled ("Button5", true);
  }



  /****************************************************************************
   * This method check if the string is null. It is valid for every string
   * input necessary to check if it is null
   */
  public boolean checkIfNull (String checkS)
  {
	try
	{
      // Returns true only for null or the exact empty string; a string of spaces returns false.
      if ((checkS.trim().equals(null)) || (checkS.compareTo("") == 0))
      {
        return true;
	  }
	}
	catch (NullPointerException e)
	{
	  return true;
	}
    return false;
  }



  /**
    * This method will enable the changelog with the
    * selected options, or DISABLE the changelog
    * Values for state:
    *   0 = enabling change log
    *   1 = enabling change log with max number
    *       of entries
    *   2 = disabling change log and destroy
    *   3 = task already in progress
    */
  public void modifyChSettings(int state)
  {
    String proxyExe = Ldapxcfg.PROXYEXE;
    String chgLogCommand = "";

    // Without an install home the panel is closed before any proxy is built.
    if (checkIfNull (Ldapxcfg.LDAPHOME) == true)
    {
      Message.displayMsg (Message.getValue("SWDNotInstalled"), "Ldapxcfg", Message.ERROR, getUTM());
      m_utm.dispose();
      return;
    }

    if (state == 0)
    {
      try
      {
        // State 0 passes -g plus the maximum; state 1 passes only the maximum. For example, state
        // 1 with 5000 gives CONFIGDB + " -m 5000 -f " + proxyOutput.
        chgLogCommand = Ldapxcfg.CONFIGDB + " -g -m " + MaxNumEntries;
	  }
      catch (NullPointerException e)
      {
        chgLogCommand = Ldapxcfg.CONFIGDB + " -g -m " + "0";
	  }
    }
    else if (state == 1)
    {
      try
      {
        chgLogCommand = Ldapxcfg.CONFIGDB + " -m " + MaxNumEntries;
      }
      catch (NullPointerException e)
      {
        chgLogCommand = Ldapxcfg.CONFIGDB + " -m " + "0";
      }
    }
    else if (state == 2)
    {
      chgLogCommand = Ldapxcfg.UNCONFIGDB + " -g ";
    }

    // Every state, including 3, ends with -f and the output file. For state 3 that is the whole
    // option string.
    chgLogCommand = chgLogCommand + " -f " +proxyOutput;

	// Each call replaces any earlier proxy, and every proxy uses the changelog status file.
	cfgProx = new CfgProxy (proxyExe, proxyFile, chgLogCommand);

    // Look at the status of the task
    int iState = cfgProx.getProxyState();
    printTaskState(iState);
    // Only states 1 and 2 are reset and started. A running task (3) just gets a message, and in
    // every case the code goes on to lock the controls and follow the output.
    if ((iState != 1) && (iState != 2))
    {
      // This instance of the task may already be running,
      // in which case we can do nothing
      if (checkTaskRunning() == true)
      {
        Message.displayMsg (Message.getValue("TaskAlreadyRunning"), "Ldapxcfg", Message.INFO, getUTM());
      }
    }
    else
    {
      // Task is not started or is starting: reset it and start it //

      // reset it
      iState = cfgProx.reset();
      printTaskState(iState);
      // reset must leave state 1 and start must leave state 2. Otherwise the controls are
      // re-enabled and nothing else runs.
      if (iState != 1)
      {
        Message.displayMsg (Message.getValue("FailedTaskReset"), "Ldapxcfg", Message.ERROR, getUTM());
        enableControls();
        return;
      }

      // start it
      iState = cfgProx.start();
      printTaskState(iState);
      if (iState != 2)
      {
        Message.displayMsg (Message.getValue("UnableStartTask"), "Ldapxcfg", Message.ERROR, getUTM());
        enableControls();
        return;
      }
      manipulateCounter();
    }

    printTaskState(iState);

    // Controls are locked before updateTaskMessages, which blocks this thread until the task
    // leaves states 2 and 3.
    m_utm.setEnabled ("UpdateButton", false);
    m_utm.setEnabled ("Button5", false);
    m_utm.setEnabled ("StopButton", true);
    m_utm.setEnabled ("ClearResults", false);
    m_utm.setEnabled ("EnableChangelog", false);
    m_utm.setEnabled ("MaxEntries", false);

   // update the task messages with the current task state
    updateTaskMessages(iState);

    // Output is kept while the status shows anything past starting, so initBean can replay it when
    // the panel is reopened.
    if (checkTaskValid() == false)
    {
     // delete files because we will no longer need this information
      deleteFiles();
    }
    return;
  }

  /**
    * clears the text fields of the main message
    */

  public void clearTaskMessages()
  {
    // The count is zeroed first, so the table shows no rows even if the vector is null.
    iTaskMessage = 0;

    try
    {
      vTaskMessage.removeAllElements();
    }
    catch (NullPointerException e)
    {
    }

    setstartTime(" ");
    setelapsedTime(" ");
    setMaxEntries("0");
    enableControls();
    m_utm.refreshAllElements();
    try
    {
      // Before the first run cfgProx is null, so reset and truncation are skipped; the fields
      // above are still cleared.
      cfgProx.reset();
      deleteFiles();
      printTaskState (cfgProx.getProxyState());
    }
    catch (NullPointerException e)
    {
    }
  }


  /**
   * This method stops the task completely. If it is started, it is stopped by
   * the Proxy. If it is then neither stopping nor stopped an error is displayed,
   * else the task is reset.
   */
  public void stopTask()
  {
	int state = -1;

	// With no proxy built yet this throws NullPointerException, which actionPerformed catches.
	state = cfgProx.getProxyState();
    if (state == 3)
    {
      // Stop Task //

      state = cfgProx.stop();
    }

    // 4 = stopping, 5 = stopped
    if ((state != 4) && (state != 5))
    {
      Message.displayMsg(Message.msgString("TaskCannotBeStopped"), "Ldapxcfg", Message.ERROR, m_utm);
      disableControls();
      return;
    }

    // if running for the first time, don't want to clear message sequence
    if (iTaskMessage != 0)
    {
      disableControls();
      m_utm.setEnabled ("StopButton", false);
      manipulateCounter();
    }
    else
    {
      clearTaskMessages();
    }

    // Both branches reset the task and truncate its output, so a stopped task is not replayed by a
    // later initBean.
    cfgProx.reset();
    deleteFiles();
    return;
  }


  /**
   * An error will be displayed if a valid DB is not found
   */

  public int checkDbValidity()
  {
    int error=0;
	StringBuffer  dbInst = new StringBuffer("");
    StringBuffer  dbName = new StringBuffer("");

    // Each failed lookup shows its own message and returns -1; callers continue only on 0.
    error = CfgSlapd.GetDbName(dbName);
    if (error != 0)
    {
      try
      {
        Message.displayMsg(Message.msgString("NoDBConf"), "Ldapxcfg", Message.ERROR, m_utm);
      }
      catch (NullPointerException e2)
      {
      }
      disableControls();
      m_utm.setEnabled ("StopButton", false);
      return (-1);
    }


    error=CfgSlapd.GetDbInstance(dbInst);
    if (error != 0)
    {
      try
      {
        Message.displayMsg(Message.msgString("NoInstanceAvailable"), "Ldapxcfg", Message.ERROR, m_utm);
      }
      catch (NullPointerException e1)
      {
      }
      disableControls();
      m_utm.setEnabled("StopButton", false);
      // In this branch the controls end up enabled again after being disabled.
      enableControls();
      return (-1);
    }
    if (!CfgSlapd.DoesDatabaseExist(dbInst.toString(), dbName.toString()))
    {
      try
      {
        Message.displayMsg(Message.msgString("NoDbAvailable"), "Ldapxcfg", Message.ERROR, m_utm);
      }
      catch (NullPointerException e)
      {
      }
      disableControls();
      m_utm.setEnabled ("StopButton", false);
      return (-1);
    }
	return 0;
  }


  /***************************************************************************/
  /**
    * This method takes the status file of the task and
    * checks whether this task is instandiated and running.
    *	       1 => TASK_NOT_STARTED
    *	       2 => TASK_STARTING
    *	       3 => TASK_STARTED
    *	       4 => TASK_STOPPING
    *	       5 => TASK_STOPPED
    *	       6 => TASK_TERMINATED_ERROR
    */
  public boolean checkTaskRunning()
  {
    // A throwaway proxy with an empty command and options is used only to read the status file
    // named by proxyFile.
    CfgProxy cfgTmp = new CfgProxy ("", proxyFile, "");
    int state;

    state = cfgTmp.getProxyState();
    if (state == 3)
    {
      return true;
    }
    else
    {
      return false;
    }
  }


  /*
   * This plugin checks the tasks status. If it is NOT_STARTED or STARTING,
   * then the task has no valid output to be recalled and false is returned.
   * For all other states, including TASK_STOPPED, true is returned.
   */
  public boolean checkTaskValid()
  {
    // States 1 and 2 give false; 3 to 6 and any other value give true.
    CfgProxy cfgTmp = new CfgProxy ("", proxyFile, "");
    int state = cfgTmp.getProxyState();
    printTaskState(state);
    if ((state == 1) || (state == 2))
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * This method runs the task for Enable Change Log panel
   */
  public void run()
  {
    String errorMsg = null;
	String[] buttonItems = new String[3];

    // A running backup, configure, restore or unconfigure task blocks this run.
    if (verifyStart() == false)
    {
      return;
    }

    if (checkTaskValid() == false)
    {
      m_utm.storeAllElements();
      if (isEnableChangeLog() == true)
      {
        try
        {
          // Input such as "1000000" parses; "" or "1e6" shows InvalidNumber. Negative values are
          // rejected below.
          MaxNumEntries = Integer.parseInt(getMaxEntries());
        }
        catch (NumberFormatException e)
        {
          Message.displayMsg(Message.msgString("InvalidNumber"), "Ldapxcfg", Message.ERROR, m_utm);
          enableControls();
          return;
        }
        catch (Exception e1)
        {
          Message.displayMsg(Message.msgString("InvalidNumber"), "Ldapxcfg", Message.ERROR, m_utm);
          enableControls();
          return;
        }
        if ((MaxNumEntries > Integer.MAX_VALUE) || (MaxNumEntries < 0))
        {
          Message.displayMsg(Message.msgString("ValueOutOfBounds"), "Ldapxcfg", Message.ERROR, m_utm);
          enableControls();
          return;
        }
        //check if we are configured with a valid DB
        if (checkDbValidity() == 0)
        {
          // then start the task with a maxEntries parameter
          if (CfgSlapd.IsChangeLogConfigured() == true)  // If already configured:
          {
            modifyChSettings(1);
          }
          else     // If not configured:
          {
            modifyChSettings(0);
          }
        }
      }
      else
      {
        // An unchecked box means destroy, which needs a changelog found configured when the bean
        // was initialised.
        if (changeLogConfigured == false)
        {
          Message.displayMsg(Message.msgString("NoChangelogCurrentlyConfigured"), "Ldapxcfg", Message.ERROR, m_utm);
          enableControls();
          return;
        }

        // This option is just for disabling change log
       	buttonItems[0] = Message.getValue("Yes");
  		buttonItems[1] = Message.getValue("No");
  		buttonItems[2] = Message.getValue("Cancel");
		errorMsg = Message.msgString("ChangeLogDestroy");

        // Any answer other than Yes, including No and Cancel, closes the panel without destroying
        // anything.
        if(!(Message.displayMsgRet(errorMsg, "Ldapxcfg", Message.WARN, m_utm, buttonItems).compareTo(Message.getValue("Yes")) == 0))
        {
          m_utm.dispose();
          return;
		}

        //check if we are configured with a valid DB
        if (checkDbValidity() == 0)
        {
          // destroy changelog
          modifyChSettings(2);
        }

      } // end else
    } // end if checkTaskValid
    else
    {
      /* Task is already in progress */
      modifyChSettings(3);
    }
    return;
  }


  /**
   * Receives an action performed event from any of the components within this
   * DataBean.
   *
   * @param tae
   *          TaskActionEvent object from which we can obtain both the name of
   *          the GUI element that invoked the action listener, as well as other
   *          pertinent data.
   */
  public void actionPerformed(TaskActionEvent tae)
  {
    String elementName;
    Thread t = null;

    try
    {
      elementName = tae.getElementName();
    }
    catch (NullPointerException e)
    {
      return;
    }

    // We use case depending on the m_utm element generating the event:

    if ((elementName.compareTo("UpdateButton")) == 0)
    {
      // UPDATE BUTTON //
      disableControls();
      // Runs on its own thread because updateTaskMessages polls until the task ends. Controls are
      // disabled first so Update cannot start a second run.
      t = new Thread(this);
      t.start();

    }
    else if ((elementName.compareTo ("ClearResults")) == 0)
    {
      // CLEAR BUTTON //
      clearTaskMessages();
    }
    else if ((elementName.compareTo("StopButton")) == 0)
    {
      // stops the task
      try
      {
        // Pressing Stop before any proxy exists throws NullPointerException, and that press is
        // ignored.
        stopTask();
      }
      catch (NullPointerException e)
      {
      }
    }
  }
  /***************************************************************************/

  // *** INTERFACE METHODS ***
  // (REQUIRED BY THE DataBean INTERFACE)

  /**
   * Called to allow this DataBean to check the data entered/modified by the
   * user in the UI panel before it is saved to the data store.
   */
  public void verifyChanges()
  {
  }

  /**
   * This method is called only if all the changes to the data made by the user
   * are verified for correctness by the call to verifyChanges().
   */
  public void save()
  {
  }


  /******************************************************************************************/
  // Function to do the messages display:
  public void initTaskMessages()
  {
    InputStreamReader i = null;
    String  message = null;

    try
    {
      i = new InputStreamReader(new FileInputStream(proxyOutput));
    }
    catch (FileNotFoundException fe)
    {
      try
      {
        // create the output file, then open it for reading
       	OutputStreamWriter o = new OutputStreamWriter(new FileOutputStream(proxyOutput));
        o.close();
        // A missing output file is created empty and then opened for reading.
        i = new InputStreamReader(new FileInputStream(proxyOutput));
        in = new BufferedReader(i);
      }
      catch (IOException io)
      {
      	System.err.println(io);
      	io.printStackTrace();
   	}
    }
    // If both opens failed, i is null and the BufferedReader constructor throws
    // NullPointerException, so the method returns with in unchanged.
    try
    {
      in = new BufferedReader(i);
    }
    catch (NullPointerException e)
    {
      return;
    }

    try
    {
      boolean fromFile = false;
      // Output is replayed only when the status shows a task past starting.
      if (checkTaskValid() == true)
      {
        while ((!in.equals(null)) && (in.ready()))
        {
          try
          {
            message = in.readLine();
            addTaskMessage (message);
          }
          catch (Exception e1)
          {
          }

          // The elapsed and start times are refreshed after each replayed line.
          manipulateCounter();
          fromFile=true;
        }

        // if there is a task message, but it is not running, don't
	    // allow for updating, only clearing out the text messages
        if (checkTaskRunning() == false)
        {
          // A finished task that left no output resets the panel. Otherwise the output stays and
          // Update remains disabled until Clear.
          if (fromFile == false)
          {
            clearTaskMessages();
          }
          else
          {
            disableControls();
          }
        }
      }
    }
    catch (IOException e2)
    {
    }
  }


  /*
   * Checks if a dependent task is running. If there is one, display a message and return false
   * Return true only if ALL the dependent tasks  are NOT running
   */
  public boolean verifyStart()
  {
    if (	isDependentTaskRunning() == true)
    {
      try
      {
        Message.displayMsg(Message.msgString("DependentTaskRunning"),"Ldapxcfg", Message.ERROR, m_utm);
      }
      catch (MissingResourceException e)
      {
      }
      enableControls();
      return false;
    }
    return true;
  }

  /**
   * This method will check the status files and return true if a task is running,
   * otherwise, it returns false
   */
  public boolean isDependentTaskRunning()
  {
    boolean isDependent = false;
    String[] checkFiles = {Ldapxcfg.BACKUPDBSTATUSFILE, Ldapxcfg.CONFIGDBSTATUSFILE,Ldapxcfg.RESTOREDBSTATUSFILE, Ldapxcfg.UNCONFIGDBSTATUSFILE};

    // The loop stops at the first running task. The changelog's own task is not one of them: a
    // panel opened while it runs follows it.
    for (int i=0; ((i < checkFiles.length) && (isDependent != true)); i++)
    {
      isDependent = new CfgProxy ("", checkFiles[i], "").getProxyState() == 3;
    }

    return isDependent;
  }


  // Method that disablesControls that shouldn't be on when the stop button is on
  void disableControls()
  {
    m_utm.setEnabled ("UpdateButton", false);

	// Clear and Stop are always set opposite to each other, following whether a task is running.
	if (checkTaskRunning() == true)
    {
      m_utm.setEnabled ("ClearResults", false);
      m_utm.setEnabled ("StopButton", true);
    }
    else // there is a task, but not running
    {
      m_utm.setEnabled ("ClearResults", true);
      m_utm.setEnabled ("StopButton", false);
    }

    m_utm.setEnabled ("EnableChangelog", false);
    m_utm.setEnabled ("MaxEntries", false);
  }

  // Enables the necessary controls after a task is done running etc.
  void enableControls()
  {
    if(checkTaskRunning() == true)
    {
      m_utm.setEnabled ("ClearResults", false);
      m_utm.setEnabled ("StopButton", true);
    }
    else      // also enable ClearResults for no task running/not valid
    {
      m_utm.setEnabled ("ClearResults", true);
      m_utm.setEnabled ("StopButton", false);
    }

    m_utm.setEnabled ("UpdateButton", true);
    m_utm.setEnabled ("EnableChangelog", true);
    m_utm.setEnabled ("MaxEntries", true);
  }


  /*
   * Inits the bean
   */
  void performInit()
  {
    disableControls();
    m_utm.refreshAllElements();
  }


  public void initBean()
  {
    try
    {
       // When no user context is set, a CmUser is used, so later getLocale calls have a context.
       Message = new MsgConsole ( getUC());
    }
    catch (NullPointerException e)
    {
      setUC(new CmUser());
      Message = new MsgConsole ( getUC());
    }

    // Default maximum number of entries shown in the field.
    m_sMaxEntries  = "1000000";
    m_bEnableChangeLog = false;

    // Check if the changelog has already been configured, then set the
    // m_bEnableChangelog instance variable accordingly.
    changeLogConfigured=CfgSlapd.IsChangeLogConfigured();

    if (changeLogConfigured == true)
    {
      setEnableChangeLog(true);
    }
    else
    {
      setEnableChangeLog(false);
    }
    m_utm.refreshElement("EnableChangelog");

    m_idTaskMessages = new ItemDescriptor[0];
    m_cdTaskMessagesStructure = new ColumnDescriptor[0];
    m_iTaskMessagesSelection = new int[0];

    // Initializing start and elapsed time to a blank string variable holder
    m_sstartTime = "";
    m_selapsedTime = "";


    // Initializing the arrayList to a blank list
    vTaskMessage = new Vector();
    iTaskMessage = 0;

    // If earlier output exists, controls are locked and run() is started on its own thread to
    // attach to it.
    if (checkTaskValid() == true)
    {
      performInit();
      Thread th = new Thread(this);
      th.start();
    }
    else
    {
      enableControls();
    }
  }

  // ******************* *******************
  // Methods associated with the enableChangelog checkBBox:

  public boolean isEnableChangeLog ()
  {
    return m_bEnableChangeLog;
  }


  public void setEnableChangeLog (boolean m_bEnableChangeLog)
    throws IllegalUserDataException
  {
    this.m_bEnableChangeLog = m_bEnableChangeLog;
  }

  // ******************* *******************
  // Methods associated with the max entries:

  public String getMaxEntries ()
  {
    return m_sMaxEntries;
  }


  public void setMaxEntries (final String m_sMaxEntries) throws IllegalUserDataException
  {
    this.m_sMaxEntries = m_sMaxEntries;
  }


 // ******************* *******************
 // Method associated with starttime and elasped time

  // Method that gets the start time of the task
  public String getstartTime()
  {
    // Null or empty values are replaced with a single space so the field shows blank. The elapsed
    // time getter does the same.
    if ((checkIfNull(m_sstartTime)) == true)
    {
      m_sstartTime = " ";
    }

    return m_sstartTime;
  }


  public void setstartTime(final String m_sstartTime) throws IllegalUserDataException
  {
    this.m_sstartTime = m_sstartTime;
  }


  // Method that gets the elasped time
  public String getelapsedTime()
  {
    if ((checkIfNull (m_selapsedTime)) == true)
    {
      m_selapsedTime = " ";
    }

    return m_selapsedTime;
  }


  public void setelapsedTime(final String m_selapsedTime) throws IllegalUserDataException
  {
    this.m_selapsedTime = m_selapsedTime;
  }


  // ********************************************************************
  // TASK MESSAGES [a one column table of data items]
  // ********************************************************************

  /**
   * Called when a new row is added to the table on the UI. Information about
   * the columns in a table row. In this case only one column (containing a
   * text field)
   */
  public ColumnDescriptor[] getTaskMessagesRowStructure()
  {
    return m_cdTaskMessagesStructure;
  }


  /**
   * Called when a new row is added to the table on the UI. Information about
   * the status of a table row (whether edited, added, deleted, etc.)
   */
  public int getTaskMessagesRowStatus()
  {
    return 3;
  }


  /**
   * Called to determine how many rows are displayed in the table on the UI.
   */
  public int getTaskMessagesRowCount()
  {
    return iTaskMessage;
  }


  /**
   * Called whenever the data from the UI must be transfered to the DataBean.
   * Data associated with each row in the table.
   */
  public ItemDescriptor[] getTaskMessagesRowAt(int index)
  {
    ItemDescriptor[] id;

    id = new ItemDescriptor[1];
    try
    {
      // An index outside the vector returns null instead of throwing.
      id[0] = new ItemDescriptor(null, vTaskMessage.elementAt(index).toString());
    }
    catch (Exception e)
    {
      return null;
    }

    return id;
  }


  /**
   * Called by the framework whenever the data from the UI must be transfered
   * to the application. Data associated with each row in the table.
   */
  public void setTaskMessagesRowAt(int i, ItemDescriptor[] id) throws IllegalUserDataException
  {
    // The row index is ignored, and only the last array passed is kept.
    m_idTaskMessages = id;
  }


  /**
   * Called to establish which rows in the table have been selected by the user
   * on the UI
   */
  public int[] getTaskMessagesSelection()
  {
    return m_iTaskMessagesSelection;
  }


  /**
   * Called whenever the data from the UI must be transfered to the DataBean.
   * Updates the viewer with the new selections.
   */
  public void setTaskMessagesSelection(int[] selection) throws IllegalUserDataException
  {
    m_iTaskMessagesSelection = selection;
  }


  public void load()
  {
  }


}
