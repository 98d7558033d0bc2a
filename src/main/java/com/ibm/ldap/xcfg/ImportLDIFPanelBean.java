/*
 * Runs an LDIF import as a tracked background task and shows its output in a panel's message
 * table. A button event starts run() on a new thread, which checks that the server is stopped,
 * that no related task is running, that the database configuration exists and that the import path
 * names a file; importLDIF then builds a command for the chosen mode and starts it through a
 * CfgProxy. updateTaskMessages polls the proxy state while a reader thread consumes the task's
 * output file, then drains what is left. The reader `in`, the message vector with its row count
 * and cfgProx are shared by these methods, and initBean must run first because it creates the
 * vector and the message console.
 */
package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.aui.shared.CmUser;
import com.ibm.ldap.utils.Ldapxcfg;
import com.ibm.ldap.utils.OSQuery;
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
import java.io.FileWriter;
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

public class ImportLDIFPanelBean implements DataBean, TaskActionListener, java.lang.Runnable
{

	private String m_sImportPath;
	private ItemDescriptor[] m_idTaskMessages;
	private ColumnDescriptor[] m_cdTaskMessagesStructure;
	private int[] m_iTaskMessagesSelection;
	private String m_sstartTime;
	private String m_selapsedTime;
	private String[] m_sOptionListSelection;
	private boolean m_bSchemaCheck;
	private boolean m_bACLCheck;
	private boolean m_bPwdCheck;
	

	protected UserTaskManager m_utm;
	protected UserContext user;
	protected int iTaskMessage;
	protected Vector vTaskMessage;
	private MsgConsole Message;

	private BufferedReader in = null;
	private String [] options = new String[2];
	
	private CfgProxy cfgProx;
	
	private String proxyOutput;
	private String proxyFile;
	
	


    /**
     * Returns true for null, because trim() throws and the catch answers true, and for the exact
     * empty string. The equals(null) test is always false, and the empty check uses the untrimmed
     * string, so "  " counts as not null.
     */
    public boolean checkIfNull(String s){
        try{
            if ((s.trim().equals(null)||(s.compareTo("")==0)))
               return true;
            else 
               return false;
        }
        catch(NullPointerException ne) {
        		return true;}
    }

	/**
	 * Both paths come from Ldapxcfg: proxyOutput is the file the import writes its messages to
	 * (-W), and proxyFile is the status file CfgProxy reads task state from.
	 */
	public ImportLDIFPanelBean() {
        //constructor
    	proxyOutput = Ldapxcfg.IMPORTLDIFDATAFILE;
    	proxyFile = Ldapxcfg.IMPORTLDIFSTATUSFILE;
	}

	
	public Capabilities getCapabilities() {
		return null;
	}
	
	public UserTaskManager getUTM() {
		return m_utm;
	}
	
	public void setUTM(UserTaskManager utm) {
		m_utm = utm;
	}
	
	public UserContext getUC() {
		return user;
	}
	
	public void setUC(UserContext userctx) {
		user = userctx;
	}
	
	// Intentionally empty
	public static void printTaskState(int state) {
	}
	
	/**
	 * Turns the proxy's elapsed milliseconds into an unpadded h:m:s string; for example 3725000 ms
	 * gives 3725 s, 1 hour, remainder 125, 2 minutes and 5 seconds, so "1:2:5". If cfgProx is null
	 * or less than a second has passed, nothing on the panel changes.
	 */
	void manipulateCounter() {
			long miliSeconds;
            
            try {
            		miliSeconds = cfgProx.getElapsedTime();
            	}
            	catch (NullPointerException ne) {
            		miliSeconds = 0;
            }
            long seconds = miliSeconds/1000;
            long hours = seconds/3600;
            long mod = seconds%3600;
            long mins = mod/60;
            long secs = mod%60;
            if ((hours==0) && (mins==0) && (secs==0))
                return;
            else {
            	try {
            		
            		setelapsedTime( "" + hours + ":" + mins +":" + secs);
            		m_utm.refreshElement("ElapsedTime");
            		}
            	catch (NullPointerException ne){ }
            	catch (Exception e) {}
            	Date dStartTime = cfgProx.getTaskStartTime();
    			// The start time is formatted in the short date and time style of the user's
    			// locale, so getUC() must have been set, as initBean ensures.
    			String strDate = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, user.getLocale()).format(dStartTime);
    			setstartTime( strDate);
                m_utm.refreshElement("StartTime");
                return;
            }
            
	}
	
	/**
	 * Skips null and empty lines and stores the rest trimmed. iTaskMessage is kept equal to the
	 * vector size because the table reads its row count from it.
	 */
	void addTaskMessage(String message) {

		if (checkIfNull(message))
			return;
		else {
	    	try {
				vTaskMessage.add(message.trim());
	    		iTaskMessage = vTaskMessage.size();
	    		try {
	    			// A failure to refresh is ignored so the message is still stored when no task
	    			// manager is attached.
	    			m_utm.refreshElement("TaskMessages"); 
	    		} catch (NullPointerException ne) { }
	    	} catch (NullPointerException ne) { }
		}
	}
	
	/**
	 * Opening the output file without append truncates it to zero length, or creates it, rather
	 * than deleting it, so later reads find an empty file.
	 */
	void deleteFiles() {
		try {
			FileOutputStream fstream = new FileOutputStream(proxyOutput);
			fstream.close();
		}
		catch (Exception e){
		}
	}
	
	
	/**
	 * Follows a started task until its state leaves 2 and 3. The Stop button is turned off while
	 * initTaskMessages reopens `in`, and the same reader is then handed to the reader thread.
	 */
	void updateTaskMessages(int state) {
		
		manipulateCounter();
		m_utm.setEnabled("StopButton", false);
		initTaskMessages();
		m_utm.setEnabled("StopButton", true);
		OutputFileReaderThreadImportLdif ofr = new OutputFileReaderThreadImportLdif( in, this) ;
		
		Thread t = new Thread(ofr);
		t.start();
		
		// wait until the task ends one way or another (states 2 and 3 mean still active)
		
		
		printTaskState(state);
		// state starts as the value importLDIF last saw and is re-read from the proxy every 300
		// ms.
		while ((state == 2) || (state == 3)){
			try {
				Thread.sleep(300);
			}
			catch (InterruptedException ie){}
			state = cfgProx.getProxyState();
			// if the process does not complete yet, keep the counter ticking away
			manipulateCounter();
			printTaskState(state);
		}
		// After the task ends the reader thread is interrupted and this thread reads any lines
		// still buffered, pausing 50 ms between them.
		t.interrupt();
		m_utm.setEnabled("StopButton", false);
		
		String line;
		try {

			while ((in.equals(null)==false) && (in.ready())){
				line = in.readLine();
	    		try{
	    			addTaskMessage(line);
	    		} catch (Exception ne) {}
	    		try {
	    			Thread.sleep(50);
	    		}
	    		catch (InterruptedException ie) {}
			}
			in.close();
		}
		catch (Exception ne){}
			
	    // If any message was collected, Import stays off, so the panel must be cleared before the
	    // next import.
	    if (iTaskMessage > 0)
	    		m_utm.setEnabled("ImportButton", false);
	    m_utm.setEnabled("ClearButton", true);
	    m_utm.setEnabled("CloseButton", true);
	    
	}
	
	/**
	 * storeAllElements copies the panel values into this bean first, so the option selection and
	 * check flags read below are the user's current ones.
	 */
	public void importLDIF()
	{
        m_utm.storeAllElements();
        options = getOptionListSelection();
	    String commandLine = "";
	    String sCommand = "";
	    String proxyExe = Ldapxcfg.PROXYEXE;
	    String  parseOnlyOptions = " -a parseonly -S only ";
	    String db2Cmd = "";
        if (OSQuery.isWindows())
            db2Cmd = Ldapxcfg.DB2CMD;
        
        // Without an LDAP home directory no command can be built, so the panel is closed.
        if (checkIfNull(Ldapxcfg.LDAPHOME)) {
            MsgConsole.displayMsg(MsgConsole.getValue("SWDNotInstalled"), "Ldapxcfg", MsgConsole.ERROR, getUTM());
            m_utm.dispose();
        	return;
        }
	    try {
	    	setImportPath(m_utm.getValue("ImportPath"));
	    } catch (NullPointerException ne) { }
        // options[0] picks the mode; any other value leaves commandLine empty.
        if (options[0].compareTo("StandardImport") == 0){
			commandLine = Ldapxcfg.IMPORTLDIF +  " -i " + Ldapxcfg.quote(m_sImportPath) + " -W " + proxyOutput;
        }
        else if (options[0].compareTo("DataValidation") == 0) {
        	// On Windows the bulkload command is written to a batch file, which is then run
        	// through db2Cmd with /c and /w.
        	if (OSQuery.isWindows()) {
        		try {
        			File bat = new File(Ldapxcfg.BATCHFILE);
        			sCommand = "\"" + Ldapxcfg.BULKLOAD +  "\"" +" -i " + "\""
    				+ m_sImportPath + "\"" + parseOnlyOptions +" -W " + "\"" + proxyOutput + "\"";
        			FileWriter fw = new FileWriter(bat);
        			fw.write(sCommand);
        			commandLine = "\"" + db2Cmd+ "\"" + " /c " +  " /w " + Ldapxcfg.BATCHFILE;
        			fw.close();
        		}
        		catch (Exception e) {
        			MsgConsole.displayMsg(MsgConsole.getValue("UnableStartTask"), "Ldapxcfg", MsgConsole.ERROR, getUTM());
        			enableControls();
        			return;
        		}
        	}
        	else
        	commandLine = Ldapxcfg.BULKLOAD +  " -i " +
				Ldapxcfg.quote(m_sImportPath) + parseOnlyOptions + " -W " + proxyOutput;
        }
        
        
        else if (options[0].compareTo("Bulkload") == 0) {
        	// Each selected check adds a flag; for example, schema and ACL checks on a non-Windows
        	// system give BULKLOAD -i quote(path) -S yes -A yes -W proxyOutput.
        	String checks = "";
        	if (isSchemaCheck())
        		checks += " -S yes ";
        	if (isACLCheck())
        		checks += " -A yes ";
        	if (isPwdCheck())
        		checks += " -p yes ";
        	if (OSQuery.isWindows()) {
        		try {
        			File bat = new File(Ldapxcfg.BATCHFILE);
        			sCommand = "\"" + Ldapxcfg.BULKLOAD + "\"" +" -i " + "\"" + m_sImportPath + "\"" + checks +" -W " + "\"" + proxyOutput + "\"";
        			FileWriter fw = new FileWriter(bat);
        			fw.write(sCommand);
        			commandLine = "\"" + db2Cmd + "\"" + " /c "  + " /w " + "\"" + Ldapxcfg.BATCHFILE + "\"";
        			fw.close();
        		}
        		catch (Exception e){
        			MsgConsole.displayMsg(MsgConsole.getValue("UnableStartTask"), "Ldapxcfg", MsgConsole.ERROR, getUTM());
        			enableControls();
        			return;
        		}
        	} 
        	else 
        		commandLine = Ldapxcfg.BULKLOAD +  " -i " + Ldapxcfg.quote(m_sImportPath) + checks;
        	// On Windows -W is already in the batch file, so it is appended here only for the
        	// direct command.
        	if (OSQuery.isWindows() == false)
        		commandLine = commandLine + " -W " + proxyOutput;	
        }
        cfgProx = new CfgProxy(proxyExe, proxyFile, commandLine);
        
        // A new task is started only from state 1 or 2. From any other state nothing is started, a
        // message appears only when state is 3, and the code below still disables the controls and
        // follows the task already in progress.
        int state = cfgProx.getProxyState();
        printTaskState(state);
        if ((state != 1) && (state != 2)) {
        	if (checkTaskRunning())
            	MsgConsole.displayMsg(MsgConsole.getValue("TaskAlreadyRunning"), "Ldapxcfg", MsgConsole.INFO, getUTM());
        }
        else {
        
          // reset the task status first, then start the task
          state = cfgProx.reset();
          printTaskState(state);
          // The reset must answer 1 and the start must answer 2; any other answer reports an
          // error, re-enables the controls and returns.
          if (state != 1) {
        	  MsgConsole.displayMsg(MsgConsole.getValue("FailedTaskReset"), "Ldapxcfg", MsgConsole.ERROR, getUTM());
        	  enableControls();
        	  return;
          }
          
          // start now
          state = cfgProx.start();
          printTaskState(state);
          if (state != 2) {
        	  MsgConsole.displayMsg(MsgConsole.getValue("UnableStartTask"), "Ldapxcfg", MsgConsole.ERROR, getUTM());
        	  enableControls();
        	  return;
          }
          
          manipulateCounter();
    
        }
        

        printTaskState(state);
        m_utm.setEnabled("ImportButton", false);
        m_utm.setEnabled("ClearButton", false);
        m_utm.setEnabled("StandardImport", false);
        m_utm.setEnabled("DataValidation", false);
        m_utm.setEnabled("Bulkload", false);
        m_utm.setEnabled("BulkloadOptions", false);
        m_utm.setEnabled("StopButton", true);
        m_utm.setEnabled("CloseButton", false);
        m_utm.setEnabled("BrowseButton", false);
        
        
        // follow the task until it ends and collect its messages
    	updateTaskMessages(state);
        	
        // When the status file is in any state other than 1 or 2 the output file is kept, so
        // initTaskMessages can reload its messages later; otherwise it is truncated.
        if (checkTaskValid() == true)
        	; //File to continue to exists
        else
        	deleteFiles();
	}

	/**
	 * Resets the panel fields and the message list. A null m_utm or cfgProx ends the try block
	 * early, skipping the steps after it, but the batch file is still removed.
	 */
	public void clearTaskMessages(){
        
        iTaskMessage = 0;
        
        try {
        	vTaskMessage.removeAllElements();
        }
        catch (NullPointerException ne){}
        
        setstartTime(" ");
        setelapsedTime(" ");
        setImportPath("");
        setACLCheck(false);
        setPwdCheck(false);
        setSchemaCheck(false);
        
        try {
        	m_utm.refreshAllElements();
        	enableControls();
            cfgProx.reset();
            deleteFiles();
        }
         catch (NullPointerException ne) { }
         try {
         	File bat = new File(Ldapxcfg.BATCHFILE);
         	if (bat.exists()) {
         		bat.delete();
         	}
         } catch (Exception e) {}
	}
    /**
     * A stop is sent only in state 3; every other state is passed on unchanged to the check below.
     */
    public void stopTask() {
    	int state = cfgProx.getProxyState();
    	
    if (state == 3) {
    	state = cfgProx.stop();
        
        // We send a stop command only if the task, as far as proxy can determine, is running
        // Proxy can only stop a "task running" task
    } 

    // Only 4 or 5 after the stop is treated as stopped; anything else reports that the task cannot
    // be stopped.
    if ((state != 4) && (state != 5)) {
    	MsgConsole.displayMsg(MsgConsole.msgString("TaskCannotBeStopped"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
    	disableControls();
    	return;
    }
    // Collected messages are kept on screen with the controls off, and the panel is cleared only
    // when there are none.
    if (iTaskMessage != 0){
    	disableControls();
    	m_utm.setEnabled("StopButton", false);
    	manipulateCounter();
    }
    else 
        clearTaskMessages();
    
    // bring back the task for more re-use
        
    cfgProx.reset();
    deleteFiles();
    
    
    }
    /**
     * A CfgProxy with empty program and command is used only to read the state held in the status
     * file; state 3 means running here.
     */
    public boolean checkTaskRunning() {
    
    CfgProxy t = new CfgProxy("", proxyFile, "");
    
    int state = t.getProxyState();
    
    if (state == 3)
        return true;
    else
        return false;
    
    }
    /**
     * Returns false exactly for states 1 and 2, the states importLDIF accepts for a fresh start.
     */
    public boolean checkTaskValid() { 
        	
    	CfgProxy t = new CfgProxy("", proxyFile, "");
    	
    	int state = t.getProxyState();
    	printTaskState(state);
    	if ((state == 1) || (state == 2))
    		return false;
    	else
    		return true;
    }
  
    
	/**
	 * Runs on its own thread, started by the Import button or by initBean. Each failed check
	 * re-enables the controls before returning, except verifyStart, which does this itself.
	 */
	public void run() {
	    if (verifyStart() == false)
	    	return;
	    else if (checkDbValidity() == false) {
	    	enableControls();
	    	return;
	    }
	    // with a valid task status, start without checking the import path
	    else if (checkTaskValid())
	    	importLDIF();
	    else {
	    
	    try {
	    	setImportPath(m_utm.getValue("ImportPath"));
	    } catch (NullPointerException ne) {return;}
	    if (checkIfNull(m_sImportPath)) {
	    	 try {
	    		 MsgConsole.displayMsg(MsgConsole.msgString("NoFileNameSpecified"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
	    	 } 
	    	 catch (NullPointerException ne) {}
           enableControls();
	       return;
	    }
        // Only existence is checked; a directory path would pass.
        File f = new File(m_sImportPath);
        if (!f.exists()){
   		 MsgConsole.displayMsg(MsgConsole.msgString("InvalidFileName"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
		 enableControls();
		 return;
        }
		importLDIF();
	    }
	    
	}
	
	/**
	 * Each CfgSlapd call fills its StringBuffer and answers 0 on success; the first failure shows
	 * its own message and returns false.
	 */
	public boolean checkDbValidity() {

        StringBuffer dbName = new StringBuffer("");
        StringBuffer dbInstance = new StringBuffer("");
        
        if (CfgSlapd.GetDbName(dbName) != 0) {
        	try {
        		MsgConsole.displayMsg(MsgConsole.msgString("NoDBConf"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
        	} catch (NullPointerException ne) { }
            return false;
        }
        if(CfgSlapd.GetDbInstance(dbInstance) != 0) {
        	try {
        		MsgConsole.displayMsg(MsgConsole.msgString("NoInstanceAvailable"), "Ldapxcfg", MsgConsole.ERROR,m_utm);
        	} catch (NullPointerException ne) { }
    	    return false;
        }
        if (CfgSlapd.DoesDatabaseExist(dbInstance.toString(), dbName.toString()) != true) {
        	try {
        		MsgConsole.displayMsg(MsgConsole.msgString("NoDbAvailable"), "Ldapxcfg", MsgConsole.ERROR,m_utm);
        	} catch (NullPointerException ne) {}
        	return false;
        }
        
        // seems to be fine...
        return true;
        
        
	}


	/**
	 * Elements are told apart by name. Import runs on a new thread because importLDIF blocks in a
	 * polling loop until the task ends.
	 */
	public void actionPerformed(TaskActionEvent taskactionevent) {
		// dispatch on the element that fired the event
		
        String elementName = "";
		try {
			elementName = taskactionevent.getElementName();
		} catch (NullPointerException npe) {
			return;
		}
		
		if (elementName.compareTo("BrowseButton")==0)
		{
		   String file = null;
		   try {
		    setImportPath(m_utm.getValue("ImportPath"));
	    } catch (NullPointerException ne) {}
		    try {
			   // A cancelled or empty choice leaves the path the user had typed, which was read
			   // from the panel just before.
			   file = Browse.getPath(JFileChooser.FILES_ONLY, JFileChooser.OPEN_DIALOG);
			   if (checkIfNull(file)) 
			   	// if the string is null, do not reset the import path, leave it the way it was
			   {}
			   else
		   			setImportPath(file);
		   }
		   catch (NullPointerException ne) { }
	        m_utm.refreshElement("ImportPath");
		} else if (elementName.compareTo("ImportButton")==0) {
	        disableControls();
	        try {
	        	(new Thread(this)).start();
	        	}
	        catch (Exception e) {}
			
		}
		
		else if (elementName.compareTo("StopButton")==0){
	        try {
	        	stopTask();
	        }
	        catch (NullPointerException ne){}
		}
		
		else if (elementName.compareTo("ClearButton")==0) {
			
			clearTaskMessages();
	
		}
    
	}

	public void verifyChanges() {
	}


	public void save() {
	}

	/**
	 * Opens proxyOutput into `in`, creating an empty file if it is missing. If even that fails,
	 * isr stays null, the BufferedReader constructor throws, and the method returns with `in`
	 * unchanged.
	 */
	public void initTaskMessages(){
		
	    InputStreamReader isr = null;
	    
	    
			try {
				isr = new InputStreamReader(
								new FileInputStream(proxyOutput));
			}
			catch (FileNotFoundException exc) {
			try {
				OutputStreamWriter out
					= new OutputStreamWriter(
						new FileOutputStream(proxyOutput));
     			out.close();
				isr = new InputStreamReader(
							new FileInputStream(proxyOutput));
			} catch (IOException e) {
				System.err.println (e);
				e.printStackTrace ();
				}
			}
			try {
				in = new BufferedReader(isr);
			}
			catch (NullPointerException npe) { 
				npe.printStackTrace();
				return; }
			try {
				
	             // When the status allows it, the lines already written are loaded now. If no task
	             // is running afterwards, an empty file clears the panel, while existing lines
	             // leave the controls off so the results stay visible.
	             if (checkTaskValid()){
	                int i=0;
	                while ((in.equals(null)==false) && (in.ready())){
	                   try{
						  addTaskMessage(in.readLine());
	                   } catch (Exception ne) {}
	                   manipulateCounter();
	                   i++;
	                }
	                if (checkTaskRunning() == false) {
	                	if (i==0)
			  	    			clearTaskMessages();
	                	else
	                			disableControls();
	                }	
                }
		   	 }
			catch (IOException ioe) {	}
    
		}

	/**
	 * A nonzero server status stops the import with a request to stop the server; a running
	 * related task also stops it. In both cases the controls are re-enabled.
	 */
	public boolean verifyStart() {
		
		if (CfgSlapd.QuerySlapdStatus() != 0) {
		 try {
			  MsgConsole.displayMsg(MsgConsole.getValue("ServerToBeStopped"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
			  enableControls();
		}
		catch (MissingResourceException me) { }
		return false;
		}
    	else  if (isDependentTaskRunning()) {
		try {
			MsgConsole.displayMsg(MsgConsole.msgString("DependentTaskRunning"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
		} catch (MissingResourceException me) { }
		enableControls();
    	return false;
    	}
    	else
    		return true;
    	
	}
	/**
	 * Reads six other tasks' status files in order and stops at the first one in state 3.
	 */
	public boolean isDependentTaskRunning() {

		boolean bRunningState = false;
		int i = 0;
		String files[] = {Ldapxcfg.BACKUPDBSTATUSFILE, Ldapxcfg.CONFIGDBSTATUSFILE,
				Ldapxcfg.EXPORTLDIFSTATUSFILE, Ldapxcfg.OPTIMIZEDBSTATUSFILE,
				Ldapxcfg.RESTOREDBSTATUSFILE, Ldapxcfg.UNCONFIGDBSTATUSFILE};
    
		while ((i<files.length) && (bRunningState == false)) {
			bRunningState = new CfgProxy("", files[i], "").getProxyState() == 3;
			i = i+1;
		}
		return bRunningState;
	}

		
	
	/**
	 * Turns off every input control but leaves Stop on; Clear and Close keep their current state.
	 */
	void disableControls() {
        m_utm.setEnabled("ImportButton", false);
        m_utm.setEnabled("ImportPath", false);
        m_utm.setEnabled("StandardImport", false);
        m_utm.setEnabled("DataValidation", false);
        m_utm.setEnabled("Bulkload", false);
        m_utm.setEnabled("StopButton", true);
        m_utm.setEnabled("BrowseButton", false);

	}
	
	
	/**
	 * Clear and Stop are set by whether a task is running, and every other input control is turned
	 * on.
	 */
	void enableControls() {
		if (checkTaskRunning()) {
			m_utm.setEnabled("ClearButton", false);
			m_utm.setEnabled("StopButton", true);
		}
		else {
			m_utm.setEnabled("ClearButton", true);
			m_utm.setEnabled("StopButton", false);
		}
        m_utm.setEnabled("ImportButton", true);
        m_utm.setEnabled("ImportPath", true);
        m_utm.setEnabled("StandardImport", true);
        m_utm.setEnabled("DataValidation", true);
        m_utm.setEnabled("Bulkload", true);
        
        m_utm.setEnabled("BrowseButton", true);
        
        
	}

	void performInit() {

		disableControls();
		m_utm.refreshAllElements();

	}
	/**
	 * Sets the defaults: standard import, no checks, empty path and no messages. If there is no
	 * user context, the MsgConsole constructor throws and a CmUser is put in its place. When the
	 * status file shows a task that can be followed, run() is started to resume it.
	 */
	public void initBean(){
		
	    m_sOptionListSelection = new String[2];
	    m_sOptionListSelection[0] = "StandardImport";
	    m_bSchemaCheck = false;
	    m_bACLCheck = false;
	    m_bPwdCheck = false;
	    m_sImportPath = "";
	    m_idTaskMessages = new ItemDescriptor[0];
	    m_cdTaskMessagesStructure = new ColumnDescriptor[0];
	    m_iTaskMessagesSelection = new int[0];
	    m_sstartTime = "";
	    m_selapsedTime = "";
	    vTaskMessage = new Vector();
	    iTaskMessage = 0;
        try {
        	Message = new MsgConsole(getUC());
        }
        catch (NullPointerException ne){
        	setUC(new CmUser());
        	Message = new MsgConsole(getUC());
        }
		if (checkTaskValid()) {
			performInit();
			new Thread(this).start();
		}
		else
			enableControls();

	}

	// Options selection
	  
	public String[] getOptionListSelection()
	{
	      return m_sOptionListSelection;
	}

	public void setOptionListSelection( String selection[])
	throws IllegalUserDataException {
	    m_sOptionListSelection = selection;
	}
	
    public boolean isSchemaCheck() {
    	return m_bSchemaCheck;
    }
    
    public void setSchemaCheck(boolean b) throws IllegalUserDataException {
    	m_bSchemaCheck = b;
    }
    
    public boolean isACLCheck() {
    	return m_bACLCheck;
    }
    
    public void setACLCheck(boolean b) throws IllegalUserDataException {
    	m_bACLCheck = b;
    }
    
    public boolean isPwdCheck() {
    	return m_bPwdCheck;
    }
    
    public void setPwdCheck(boolean b) throws IllegalUserDataException {
    	m_bPwdCheck = b;
    }

	// startTime field
	  
	public String getstartTime()
	{
		// A null or empty value is replaced by one space before it is returned to the panel; the
		// elapsed time getter does the same.
		if (checkIfNull(m_sstartTime))
			m_sstartTime = " ";
	    return m_sstartTime;
	}

	public void setstartTime( String s)
	throws IllegalUserDataException {
	    m_sstartTime = s;
	}

	// elapsedTime field
	  
	public String getelapsedTime()
	{
		if (checkIfNull(m_selapsedTime))
			m_selapsedTime = " ";
	    return m_selapsedTime;
	}

	public void setelapsedTime( String s)
	throws IllegalUserDataException {
	    m_selapsedTime = s;
	}

	// ImportPath field
	  
	public String getImportPath()
	{
	    return m_sImportPath;
	}

	public void setImportPath( String s)
	throws IllegalUserDataException {
	    m_sImportPath = s;
	}

	// TaskMessages row control
	  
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
	

	/**
	 * Builds a one-column row from message i; an index outside the vector gives null instead of an
	 * exception.
	 */
	public ItemDescriptor[] getTaskMessagesRowAt( int i)
	{
		 ItemDescriptor[] row = new ItemDescriptor[1];
	     try{
	        row[0] = new ItemDescriptor(null, vTaskMessage.elementAt(i).toString());
	        return row;
	     }
	     catch (Exception e){return null;}

	}

	/**
	 * The index is ignored and the row is only stored; the table's content still comes from
	 * vTaskMessage.
	 */
	public void setTaskMessagesRowAt( int i, ItemDescriptor row[])
	throws IllegalUserDataException {
	    m_idTaskMessages = row;
	}

	// TaskMessages row selection
	  
	public int[] getTaskMessagesSelection()
	{
	    return m_iTaskMessagesSelection;
	}

	public void setTaskMessagesSelection( int selectedRows[])
	throws IllegalUserDataException {
	    m_iTaskMessagesSelection = selectedRows;
	}

    public void load(){
    }
}
