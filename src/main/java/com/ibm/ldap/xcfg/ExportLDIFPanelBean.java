/*
 * Runs the configured LDIF export command through CfgProxy for a panel and shows the command's
 * progress and output in that panel. Pressing the export button starts run on a background thread,
 * which checks for conflicting tasks, a valid database and overwrite confirmation, then calls
 * exportLDIF. exportLDIF builds the command line, resets and starts the proxy, and hands off to
 * updateTaskMessages. That method polls the proxy state while a reader thread and a final drain
 * append output lines from the shared reader to vTaskMessage, and the table getters read from
 * vTaskMessage. initBean needs setUTM and setUC called first, and when the status file shows a
 * state other than 1 or 2 it reattaches to that task.
 */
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

import javax.swing.JFileChooser;

import unnamed.CfgProxy;
import unnamed.CfgSlapd;

public class ExportLDIFPanelBean implements DataBean, TaskActionListener, Runnable
{

  /**
   * Path of the LDIF file to write, read from the ExportPath element. It is trimmed when read from
   * the panel and passed quoted to the -o option.
   */
  private String m_sExportPath;
private String m_sSubtreeDN;
private ItemDescriptor m_idTaskMessages[];
private ColumnDescriptor m_cdTaskMessagesStructure[];
/**
 * Selection array handed back unchanged to the framework; nothing in this class reads it.
 */
private int m_iTaskMessagesSelection[];
  private String m_sstartTime;
private String m_selapsedTime;
private boolean m_bOverwrite;
/**
 * Row count for the TaskMessages table. It is kept equal to vTaskMessage.size() each time
 * addTaskMessage appends, and is set to 0 on clear.
 */
private boolean startTimer = false;
  protected  UserTaskManager m_utm;
  protected UserContext user;
  protected String subtreeDN = null;
protected int iTaskMessage;
/**
 * Output lines of the running task, one table row each. Rows are appended by the reader thread, by
 * the final drain and by initTaskMessages.
 */
protected Vector vTaskMessage;
private MsgConsole Message;
/**
 * Created anew by each exportLDIF call. Until the first call it is null, so calls on it throw
 * NullPointerException, which several callers catch.
 */
private CfgProxy cfgProx;
private String proxyOutput;
private String proxyFile;
/**
 * Reader over the task output file. initTaskMessages opens it, and both the reader thread and the
 * drain in updateTaskMessages consume it.
 */
private BufferedReader in = null;
private String options[] = new String[2];

  /**
   * ExportLDIFPanelBean
   */
  public ExportLDIFPanelBean() {
	// The output file receives the command's -W output, and the status file is where CfgProxy
	// keeps the task state that the checks below query.
	proxyOutput = Ldapxcfg.EXPORTLDIFDATAFILE;
	proxyFile = Ldapxcfg.EXPORTLDIFSTATUSFILE;
  }

  /** 
   * Used by the user interface framework to query capabilities
   * See <code>Capabilities</code> for more information
   * 
   * return - null
   */
  public Capabilities getCapabilities() {
    return null;
  }

  /*  Get UserTaskManager object
   */
  public UserTaskManager getUTM()
  {
	return m_utm;
  }
  
  
  /*  Set utm object
   */
  public void setUTM(UserTaskManager utm)
  {
	m_utm = utm;
  }
   	 
  
  /*  Get UserContext object
   */
  public UserContext getUC()
  {
  	return user;
  }
  
  
  /*  Set user context object
   */
  public void setUC(UserContext userObj)
  {
  	user = userObj;
  }
  
  
/** Returns true for a null, blank or empty string.
  */
public boolean checkIfNull(String strValue)
{
  try
  {
    // Blank and whitespace-only strings are treated as null because of the trim; a null argument
    // reaches the catch below.
    if (strValue.trim().equals(null) || strValue.trim().compareTo("")==0)
      return true;
    else
      return false;
  }
  catch (NullPointerException e)
  {
    return true;
  }
}
  
  
  public static void printTaskState(int taskState)
  {
  }
void manipulateCounter()
{
  long elapsedTime = 0;
  long hour = 0;
  long minutes = 0;
  long seconds = 0;
  long tcount = 0;
  long sec = 0;
  
  try
  {
  	  // Converts milliseconds to H:M:S without zero padding; for example, 3725000 ms gives tcount
  	  // 3725, hour 1, sec 125, minutes 2, seconds 5, and the time is shown as "1:2:5".
  	  elapsedTime = cfgProx.getElapsedTime();
  	  tcount = elapsedTime/1000;
	  sec = tcount;
  }
  catch (NullPointerException  NPEx)
  {
  	  // sec stays 0 here, so the all-zero check below returns before the start time is touched.
  	  elapsedTime = 0;
  }
  
  hour = sec/3600;
  sec = tcount%3600;
  minutes = sec/60;
  seconds = sec % 60;
  // A zero duration leaves both the elapsed-time and start-time fields unchanged.
  if ((hour == 0) && (minutes==0) && (seconds==0))
	return;
  else
    try
    {
      setelapsedTime(hour + ":" + minutes + ":" + seconds);
      if (!checkIfNull(getelapsedTime()))
		m_utm.refreshElement("ElapsedTime");
    }
    catch (NullPointerException NPEx)
    {
      // Element not found.
    }
    catch(Exception elementRefreshException)
    {
    }

  Date taskStartTime;
  taskStartTime = cfgProx.getTaskStartTime();
  // Formats the proxy's start time in the short date and time style of the user's locale.
  setstartTime(DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                              DateFormat.SHORT,
                                              this.user.getLocale()).format(taskStartTime));
  m_utm.refreshElement("StartTime");
	
}
void addTaskMessage(String taskMessage)
{
	// Null or blank lines are dropped, so empty output lines never become table rows.
	if (checkIfNull(taskMessage))
		return;
    try{
        vTaskMessage.add(taskMessage);
        iTaskMessage = vTaskMessage.size();
        try
        {
      		m_utm.refreshElement("TaskMessages");
        }
        catch (NullPointerException e)
        {
        }
    }
    catch (NullPointerException NPEx)
    {
    }
}

   void deleteFiles()
   {
	   try
	   {
		   // Truncates the task output file
		   new FileOutputStream(proxyOutput).close();
	   }
	   catch (Exception e)
	   {
	   }
   }

   void updateTaskMessages(int prevState)
   {
	  // initTaskMessages must run before the reader thread is created, because it assigns the in
	  // reader that the thread is given.
	  this.manipulateCounter();
	  this.m_utm.setEnabled("Button1", false);
	  this.initTaskMessages();
	  this.m_utm.setEnabled("Button1", true);
	  OutputFileReaderThreadExportLdif ofr = new OutputFileReaderThreadExportLdif(in, this);
	  Thread t = new Thread(ofr);
	  t.start();
      int newState = prevState;
      printTaskState(newState);
      // Polls every 300 ms for as long as the proxy reports state 2 or 3, while the background
      // reader fills the table.
      while (newState == 2 || newState == 3)
      {
        try
        {
          Thread.sleep(300);
        }
        catch (InterruptedException interruptedException)
        {
        }
        newState = cfgProx.getProxyState();
      	printTaskState(newState);
		}
		// After polling ends the reader thread is interrupted, and the loop below reads any lines
		// still ready, pausing 50 ms between them, until in.ready() is false.
		t.interrupt();
		this.m_utm.setEnabled("Button1", false);
		// Read whatever output is still buffered
		try
		{
			while(!in.equals(null))
			{
				if(in.ready())
				{
					String sTemp = in.readLine();
					try
					{
						this.addTaskMessage(sTemp);
					}
					catch (Exception e)
					{
						//Do nothing here
					}
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException interruptedException)
					{
						//Do nothing here
					}
				}
				else
					break;
			}
			in.close();
		}
		catch (Exception e)
		{
			//Do nothing here
		}
		// Once any output exists, the export button stays disabled until Clear resets the panel.
		if (iTaskMessage > 0)
			this.m_utm.setEnabled("ExportButton", false);
		this.m_utm.setEnabled("ClearButton", true);
		this.m_utm.setEnabled("Button5", true);
   }

   public void exportLDIF()
   {
		String proxyExe = Ldapxcfg.PROXYEXE;
		String exportLDIFCommand = Ldapxcfg.EXPORTLDIF;

		try
		{
			setSubtreeDN(m_utm.getValue("subtreeDN"));
		}
		catch (NullPointerException NPEx)
		{
			setSubtreeDN(null);
		}
		subtreeDN = getSubtreeDN();
		if (checkIfNull(Ldapxcfg.LDAPHOME))
			{
				MsgConsole.displayMsg(MsgConsole.getValue("SWDNotInstalled"), "Ldapxcfg", MsgConsole.ERROR, this.getUTM());
				m_utm.dispose();
				return;
			}

		try
		{
			setExportPath(m_utm.getValue("ExportPath").trim());
		}
		catch (NullPointerException getExportPathException)
		{
			setExportPath(null);
		}		
		// For a subtree the command becomes EXPORTLDIF -o "path" -s "dn" -W outputFile; without a
		// subtree DN the -s part is left out.
		String exportCommand = exportLDIFCommand + " -o "  + Ldapxcfg.quote(m_sExportPath);

		if (!checkIfNull(subtreeDN))
			exportCommand = exportCommand + " -s " + Ldapxcfg.quote(subtreeDN);
			
		exportCommand = exportCommand + " -W" + " " + proxyOutput;

		// Instantiate ProxyExe using CfgProxy class
		cfgProx = new CfgProxy(proxyExe, proxyFile, exportCommand);

		// In states 1 and 2 the proxy is reset and the task is started
		int proxystatus = cfgProx.getProxyState();
		printTaskState(proxystatus);

		// In any other state nothing is started. The only action is a message if state 3 is found,
		// and the method still falls through to monitoring so the panel follows that task.
		if ((proxystatus != 1) && (proxystatus != 2))
		{
			if (checkTaskRunning())
				MsgConsole.displayMsg(MsgConsole.getValue("TaskAlreadyRunning"), "Ldapxcfg", MsgConsole.INFO, this.getUTM());
		}
		else
		{
			int resetstatus = cfgProx.reset();
			printTaskState(resetstatus);
			// Starting requires reset to return 1 and start to return 2; either failure shows its
			// message, re-enables the controls and gives up.
			if (resetstatus != 1)
			{
				//Report Error - reset not done, could not start task
				MsgConsole.displayMsg(MsgConsole.getValue("FailedTaskReset"), "Ldapxcfg", MsgConsole.ERROR, this.getUTM());
				this.enableControls();
				return;
			}
			proxystatus = cfgProx.start();
			printTaskState(proxystatus);
			if (proxystatus != 2)
			{
				//Report Error - Could not start task;
				MsgConsole.displayMsg(MsgConsole.getValue("UnableStartTask"), "Ldapxcfg", MsgConsole.ERROR, this.getUTM());
				this.enableControls();
				return;
			}
			manipulateCounter();
		}
		printTaskState(proxystatus);
		this.m_utm.setEnabled("ExportButton", false);
		this.m_utm.setEnabled("ClearButton", false);
		this.m_utm.setEnabled("Button1",true);
		this.m_utm.setEnabled("Button5", false);
		this.m_utm.setEnabled("BrowseButton", false);
		updateTaskMessages(proxystatus);
		// checkTaskValid is false for states 1 and 2, and in that case the output file is
		// truncated.
		if(this.checkTaskValid() == false)
		{
			deleteFiles();
		}
   }
   public void clearTaskMessages()
   {
	// Resets the row count, inputs and time fields and redraws the panel. It then clears the
	// stored lines, resets the proxy and truncates the output file; a NullPointerException skips
	// the remaining steps of its block.
	iTaskMessage = 0;
	this.setExportPath("");
	this.setstartTime(" ");
	this.setelapsedTime(" ");
	this.setOverwrite(false);
	this.setSubtreeDN("");
	try
	{
		m_utm.refreshAllElements();
	}
	catch (NullPointerException NPEx)
	{
	}

	try
	{
	    this.enableControls();	
		//Removing all items/messages in the vector.
		vTaskMessage.removeAllElements();
		cfgProx.reset();
		this.deleteFiles();
	}
	catch (NullPointerException NPEx)
	{
	}
   }
   public void stopTask()
   {
	int proxystatus = cfgProx.getProxyState();
	// Only state 3 is sent a stop request. The result, or the current state, must be 4 or 5 for
	// the stop to count as done.
	if (proxystatus == 3)
		proxystatus = cfgProx.stop();
	if (proxystatus == 4 || proxystatus == 5)
	{
		// If output exists it stays visible with the inputs locked; if none exists the panel is
		// cleared. In both cases the proxy is reset and the output file is truncated.
		if (iTaskMessage != 0)
		{
			this.disableControls();
			this.m_utm.setEnabled("Button1", false);
			this.manipulateCounter();
		}
		else
		{
			this.clearTaskMessages();
		}
		cfgProx.reset();
		this.deleteFiles();
	}
	else
	{
	    //Handle Error
		MsgConsole.displayMsg(MsgConsole.msgString("TaskCannotBeStopped"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
		this.disableControls();
	}
   }
public boolean checkTaskRunning()
{
	// A proxy with empty executable and command, used only to read the state from the status file;
	// state 3 alone counts as running.
	CfgProxy cfgP = new CfgProxy("", proxyFile, "");
	int proxystatus = cfgP.getProxyState();
	if (proxystatus == 3)
		return true;
	else
		return false;
}
public boolean checkTaskValid()
{
	CfgProxy cfgP = new CfgProxy("", proxyFile, "");
	int proxystatus = cfgP.getProxyState();
	printTaskState(proxystatus);
	// States 1 and 2 give false, and every other state gives true, including 3, 4 and 5.
	if ((proxystatus == 1) || (proxystatus == 2))
		return false;
	else
		return true;
}


public void run()
{
	String n;
	// Runs on a background thread. The order is conflicting tasks first, then database
	// configuration, then input checks; each failure returns with controls re-enabled.
	if (!verifyStart())
	return;
	
	//For Checking if the database is valid.
	if(!checkDbValidity())
	{
		//No DB configured. Error message displayed internally
		enableControls();
		return;
	}
	// Path and overwrite checks apply only when the status file is in state 1 or 2. Otherwise the
	// checks are skipped and exportLDIF just monitors the existing task.
	if (!checkTaskValid())
	{
	//Check if export path is set.
	try
	{
		setExportPath(m_utm.getValue("ExportPath").trim());
	}
	catch (NullPointerException NPe)
	{
		setExportPath("");
	}
	if (checkIfNull(m_sExportPath))
	{
		//Export Path is not set. Display an error message
		try
		{
			MsgConsole.displayMsg(MsgConsole.msgString("NoFileNameSpecified"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
		}
		catch (NullPointerException e)
		{
			//Internal error. Ignore
		}
		this.m_utm.setEnabled("ExportButton",true);
		enableControls();
		return;
	}
	
	File ffile = new File(m_sExportPath);
	if (ffile.exists())
	{
		this.disableControls();
		//Display confirm dialog
		String cmd[]={MsgConsole.getValue("Yes"), MsgConsole.getValue("No"), MsgConsole.getValue("Cancel")};
		// The Overwrite element is stored before isOverwrite is read, so the check box decides
		// whether the confirmation dialog is shown.
		m_utm.storeElement("Overwrite");
		if (!isOverwrite())
		{
			n = MsgConsole.displayMsgRet("\"" + m_sExportPath.trim() + "\"" + " " + MsgConsole.msgString("ExportLDIFDestroy"), "Ldapxcfg", MsgConsole.WARN, this.m_utm,cmd);
			// Only the localized Yes label proceeds; No, Cancel or any other return value cancels
			// the export.
			if (n.compareTo(MsgConsole.getValue("Yes"))!=0)
			{
				//Yes not pressed
				this.enableControls();
				return;
			}
		}
	}
	}
	this.exportLDIF();
}
public boolean checkDbValidity()
{
    StringBuffer sBufDB = new StringBuffer("");
    StringBuffer sBufInstance = new StringBuffer("");
	// GetDbName and GetDbInstance fill the buffers and return nonzero on failure. The three checks
	// run in order, each with its own message, and the first failure returns false.
	if (CfgSlapd.GetDbName(sBufDB) != 0)
    {
	    try
        {
	        MsgConsole.displayMsg(MsgConsole.msgString("NoDBConf"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
        }
		catch (NullPointerException e)
		{}
        return false;
    }
    if (CfgSlapd.GetDbInstance(sBufInstance) != 0)
    {
		try
        {
		   MsgConsole.displayMsg(MsgConsole.msgString("NoInstanceAvailable"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
        }
        catch (NullPointerException e)
		{}
        return false;
    }
    //Check whether the DB is created
    if (!CfgSlapd.DoesDatabaseExist(sBufInstance.toString(), sBufDB.toString()))
    {
		try
        {
		   MsgConsole.displayMsg(MsgConsole.msgString("NoDbAvailable"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
        }
		catch (NullPointerException e)
		{}
        return false;
    }

    return true;
}
//End of method that checks DB validity.
public void actionPerformed(TaskActionEvent event)
{
  String elementName = null;
  try
  {
    elementName = event.getElementName();
  }
  catch (NullPointerException NPEx)
  {
  }

  // Browse reads the typed path first, so a cancelled or blank choice keeps what the user entered.
  if(elementName.compareTo("BrowseButton") == 0)
  {
  	try
  	{
  		setExportPath(m_utm.getValue("ExportPath"));
  	}
  	catch (NullPointerException NPEx)
  	{
  	}

  	String choosenPath = null;
	try
  	{
  		choosenPath = Browse.getPath(JFileChooser.FILES_ONLY, JFileChooser.SAVE_DIALOG);
  		if (!checkIfNull(choosenPath))
  			this.setExportPath(choosenPath);
  	}
	catch (NullPointerException NPEx)
	{
		//Requested path is null
	}
  	m_utm.refreshElement("ExportPath");

  }
  else if(elementName.compareTo("ExportButton") == 0)
  {
	this.disableControls();
	// The export runs on its own thread so this handler returns at once; controls are disabled
	// first so a second press cannot start a second run.
	new Thread(this).start();
	return;
  }
  else if (elementName.compareTo("ClearButton") == 0)
  {
	this.clearTaskMessages();
	return;
  }
  else if (elementName.compareTo("Button1") == 0)
  {
	try
	{
		this.stopTask();
	}
	catch(NullPointerException NPx)
	{
		//cannot stop
	}
	
	return;
  }
}

  public void verifyChanges()
  {
  }
  public void save()
  {
  }
  public void load()
  {
  }
public void initTaskMessages()
{
  InputStreamReader isoutput = null;
  try
  {
  	// If the output file is missing it is created empty so the reader can be opened.
  	isoutput = new InputStreamReader(new FileInputStream(proxyOutput));
  }
  catch (FileNotFoundException fileNotFoundException)
  {
    // Now create that file
    try
    {
      new OutputStreamWriter(new FileOutputStream(this.proxyOutput)).close();
      isoutput = new InputStreamReader(new FileInputStream(this.proxyOutput));
      in = new BufferedReader(isoutput);
    }
    catch (IOException IOE)
    {
      System.err.println(IOE);
      IOE.printStackTrace();
    }
  }
 
  try
  {
  	in = new BufferedReader(isoutput);
  }
  catch (NullPointerException e)
  {
	return;
  }
  try
  {
    boolean statusfound = false;
    String input = null;
	// For any state other than 1 or 2, output already in the file is loaded, and the elapsed time
	// is refreshed after each line.
	if (checkTaskValid())
  	{
      	while(!in.equals(null) && in.ready())
        {
            try
            {
            	input = in.readLine();
          	this.addTaskMessage(input);
            }
            catch (Exception NPEx)
             {
             }
            this.manipulateCounter();
            statusfound = true;
        }
        // With no task in state 3 any more, an empty output clears the panel, while existing
        // output stays visible with the inputs locked.
        if (!checkTaskRunning())
        {
            if (statusfound == false)
              clearTaskMessages();
            else
            	this.disableControls();
        }
     }
   }
  catch (IOException IOE)
  {
  }
}

  // Reports an error when a task that conflicts with the export is running
public boolean verifyStart()
{
	if (this.isDependentTaskRunning())
	{
	try
	{
		MsgConsole.displayMsg(MsgConsole.msgString("DependentTaskRunning"), "Ldapxcfg", MsgConsole.ERROR, this.m_utm);
	}
	catch (MissingResourceException mre)
	{}
		this.enableControls();
		return false;
	}

	return true;
}

public boolean isDependentTaskRunning()
{
	boolean dependentTaskRunning = false;
	String taskProxyFiles[] = {Ldapxcfg.CONFIGDBSTATUSFILE, Ldapxcfg.IMPORTLDIFSTATUSFILE, Ldapxcfg.OPTIMIZEDBSTATUSFILE, Ldapxcfg.RESTOREDBSTATUSFILE, Ldapxcfg.UNCONFIGDBSTATUSFILE};
	int i;
	// Checks the status files of the configure, import, optimize, restore and unconfigure tasks,
	// and stops at the first one found in state 3.
	for (i=0; (i < taskProxyFiles.length) && (dependentTaskRunning == false); i++)
	{
		dependentTaskRunning = new CfgProxy("", taskProxyFiles[i], "").getProxyState() == 3;
	}
	
	return dependentTaskRunning;
}

void disableControls()
{
	this.m_utm.setEnabled("ExportButton", false);
	this.m_utm.setEnabled("BrowseButton", false);
	this.m_utm.setEnabled("ExportPath", false);
	this.m_utm.setEnabled("Overwrite", false);
	this.m_utm.setEnabled("subtreeDN", false);
	this.m_utm.setEnabled("Button1", true);
}

void enableControls()
{
	this.m_utm.setEnabled("ExportButton", true);
	// Clear and Button1 are mutually exclusive: while a task is running only Button1 is enabled,
	// and otherwise only Clear is.
	if (this.checkTaskRunning())
	{
		this.m_utm.setEnabled("ClearButton", false);
		this.m_utm.setEnabled("Button1", true);
	}
	else
	{
		this.m_utm.setEnabled("ClearButton", true);
		this.m_utm.setEnabled("Button1", false);
	}
	this.m_utm.setEnabled("BrowseButton", true);
	this.m_utm.setEnabled("ExportPath", true);
	this.m_utm.setEnabled("Overwrite", true);
	this.m_utm.setEnabled("subtreeDN", true);
}

void performInit()
{
	this.disableControls();
	m_utm.refreshAllElements();
}
 


public void initBean()
{
	try
	{
		// If building the message console throws NullPointerException, a default CmUser context is
		// set and used instead.
		Message = new MsgConsole(this.getUC());
	}
	catch (NullPointerException NPEx)
	{
		setUC(new CmUser());
		Message = new MsgConsole(this.getUC());
	}

	this.m_sExportPath = 	"";
	this.m_sSubtreeDN = 	"";
	this.m_idTaskMessages = new ItemDescriptor[0];
	this.m_cdTaskMessagesStructure = new ColumnDescriptor[0];
	this.m_iTaskMessagesSelection = new int[0];
	this.m_sstartTime = 	"";
	this.m_selapsedTime = 	"";
	this.m_bOverwrite = 	false;
	vTaskMessage = new Vector();
	this.iTaskMessage = 	0;
	// For a status file in a state other than 1 or 2 the inputs are locked and run is started to
	// pick up that task; otherwise the panel opens ready for input.
	if (checkTaskValid())
	{
		performInit();
		new Thread(this).start();
	}
	else
		enableControls();
}
public boolean isOverwrite()
{
	return m_bOverwrite;
}

public void setOverwrite(boolean m_bOverwrite)  throws IllegalUserDataException

{
	this.m_bOverwrite = m_bOverwrite;
}

public String getstartTime()
{
	// Null or blank values come back as a single space, and that space is also stored in the
	// field.
	if (checkIfNull(m_sstartTime))
		m_sstartTime = " ";
	return m_sstartTime;
}

public void setstartTime(String m_sstartTime)  throws IllegalUserDataException

{
	this.m_sstartTime = m_sstartTime;
}

public String getelapsedTime()
{
	if (checkIfNull(m_selapsedTime))
		m_selapsedTime = " ";
	return m_selapsedTime;
}

public void setelapsedTime(String m_selapsedTime)  throws IllegalUserDataException

{
	this.m_selapsedTime = m_selapsedTime;
}

public String getExportPath() 
{
	try
	{
		// A null path comes back as an empty string.
		return m_sExportPath.trim();
	}
	catch (NullPointerException NPe)
	{
		return "";
	}
}

public void setExportPath(String m_sExportPath)  throws IllegalUserDataException

{
	this.m_sExportPath = m_sExportPath;
}

public String getSubtreeDN()
{
	return m_sSubtreeDN;
}

public void setSubtreeDN(String m_sSubtreeDN)  throws IllegalUserDataException

{
	this.m_sSubtreeDN = m_sSubtreeDN;
}

public ColumnDescriptor[] getTaskMessagesRowStructure()
{
	return m_cdTaskMessagesStructure;
}

public int getTaskMessagesRowStatus() 
{
	return 3;
}

	public int getTaskMessagesRowCount() 
    {
		return iTaskMessage;

	}

	public ItemDescriptor[] getTaskMessagesRowAt(int iRow)  
    {
		
	  //Declare ItemDescriptor array
	  ItemDescriptor[] itemdesc = new ItemDescriptor[1];
	  try
	  {
	  	// Each row has one column holding the stored line; an out-of-range index is caught and
	  	// null is returned.
	  	itemdesc[0] = new ItemDescriptor(null, vTaskMessage.elementAt(iRow).toString());
	  	
	  }
	  
	  catch (Exception e)
	  {
		itemdesc = null;
	  }
	  return itemdesc;
	}


public void setTaskMessagesRowAt(int index, ItemDescriptor values[])  throws IllegalUserDataException

{
	// Stores the last row written by the framework, but getTaskMessagesRowAt reads from
	// vTaskMessage, not from this array.
	m_idTaskMessages = values;
}

public int[] getTaskMessagesSelection()
{
	return m_iTaskMessagesSelection;
}

public void setTaskMessagesSelection(int[] m_iTaskMessagesSelection)  throws IllegalUserDataException

{
	this.m_iTaskMessagesSelection = m_iTaskMessagesSelection;
}

}
