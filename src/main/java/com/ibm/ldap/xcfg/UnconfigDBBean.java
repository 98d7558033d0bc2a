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
 * Unconfiguration Database Bean,
 * the unconfiguration is handled by this bean
 * it polls and updates the server for unconfiguration status
 * possible states and messages
 *
 */
public class UnconfigDBBean implements DataBean, TaskActionListener,
		Runnable {

	/**
	 * Static, so these flags are shared by every bean instance. getLibadminParams sets them and
	 * checkDBConfiguration reads them.
	 */
	private static boolean DATABASE_CONFIGURED = false;
	private static boolean DATABASE_EXISTS = false;

	private String m_sUcfgStartTime,m_sUcfgEndTime;

	private ItemDescriptor m_idResultsTable[];

	private ColumnDescriptor m_cdResultsTableStructure[];

	private int m_iResultsTableSelection[];

	private String m_sUnconfigOptionsSelection[];

	private int iNextGroup = 0;

	private int iCurrent = 0;

	private int iStartPanels = 0;

	private int iRowCount = 0;

	private String strSelection = null;

	private String strStartTime = null;

	private String strEndTime = null;

	private boolean boolCleanUp = false;

	private boolean boolNoConf = false;

	private boolean boolConfButNoDB = false;

	private Vector vecResultsMessages = null;

	private UserTaskManager utmUnConfigDBBean = null;

	private UserContext user;
        private String strTaskName;

	private MsgConsole Message = null;

	private CfgProxy cfgProx = null;

	private String proxyOutput = null;

	private String proxyFile = null;

	private String proxyTask = null;

	private BufferedReader in = null;

	private String[] options = new String[2];

	public boolean NoAction = false;

	
	/**
	 * proxyOutput is the message file shown in the results table. proxyFile is the status file
	 * whose state CfgProxy reports.
	 */
	public UnconfigDBBean() {
		proxyOutput = Ldapxcfg.UNCONFIGDBDATAFILE;
		proxyFile = Ldapxcfg.UNCONFIGDBSTATUSFILE;
	}

	
	/**
	 * Gets the ucfgStartTime attribute
	 * @return The ucfgStartTime value
	 */
	public String getucfgStartTime() {
		// A null or blank value is replaced by a single space, so reading the property also
		// changes the stored field.
		if (checkIfNull(m_sUcfgStartTime)) {
			m_sUcfgStartTime = " ";
		}
		return m_sUcfgStartTime;
	}

	/**
	 * Sets the ucfgStartTime attribute
	 * @param value The new ucfgStartTime  value to set
	 * @exception IllegalUserDataException if the bean property cannot be set
	 */
	public void setucfgStartTime(String value)
			throws IllegalUserDataException {
		m_sUcfgStartTime = value;
	}

	/**
	 * Gets the ucfgEndTime attribute
	 * @return The ucfgEndTime value
	 */
	public String getucfgEndTime() {
		if (checkIfNull(m_sUcfgEndTime)) {
			m_sUcfgEndTime = " ";
		}
		return m_sUcfgEndTime;
	}

	/**
	 * Sets the ucfgEndTime attribute
	 * @param value The new ucfgEndTime  value to set
	 * @exception IllegalUserDataException if the bean property cannot be set
	 */
	public void setucfgEndTime(String value)
			throws IllegalUserDataException {
		m_sUcfgEndTime = value;
	}

	/**
	 * The <code>getResultsTableRowStructure</code> method is called to obtain a
	 * <code>ColumnDescriptor</code> array that describes the various logical
	 * columns of the results table. A <code>ColumnDescriptor</code> provides
	 * information such as data type, textual label text and display size.
	 * @return The ColumnDescriptor[] value
	 */
	public ColumnDescriptor[] getResultsTableRowStructure() {
		return m_cdResultsTableStructure;
	}

	/**
	 * The <code>getResultsTableRowStatus</code> method is called to determine
	 * the row selection policy of the table. This method can return one of
	 * these values: <i>
	 * <ul>
	 * <li>(0) Disabled</li>
	 * <li>(1) Single selection</li>
	 * <li>(2) Multiple selection</li>
	 * <li>(3) Read Only (Default)</li>
	 * </ul>
	 * </i>
	 * @return the status of the output table
	 */
	public int getResultsTableRowStatus() {
		return 3;
	}

	/**
	 * The <code>getResultsTableRowCount</code> method is called to determine
	 * the number of rows in the table at runtime. As the contents of the table
	 * change you must return an accurate number to ensure the appropriate
	 * amount of space will be allocated for the table.
	 * @return The ResultsTableRowCount value
	 */
	public int getResultsTableRowCount() {
		return iRowCount;
	}

	/**
	 * The <code>getResultsTableRowAt</code> method is called for each table
	 * row starting with row 0. This method is dynamically called to obtain the
	 * contents of the results table. The column elements in the array should
	 * correlate to the column descriptors for the table.
	 * @param row The feature to be added to the ResultsTableRowAt attribute
	 * @return The ResultsTableRowAt value
	 */
	public ItemDescriptor[] getResultsTableRowAt(int row) {
		// A new one-element row is built on every call. initBean must have created
		// vecResultsMessages, and row must be below its size, or Vector.elementAt throws.
		m_idResultsTable = new ItemDescriptor[1];
		m_idResultsTable[0] = new ItemDescriptor(null, (vecResultsMessages
				.elementAt(row)).toString());
		return m_idResultsTable;
	}

	/**
	 * Sets the ResultsTableRowAt attribute
	 * @param row The new ResultsTableRowAt  value to set
	 * @param value The new ResultsTableRowAt  value to set
	 * @exception IllegalUserDataException if the bean property cannot be set
	 */
	public void setResultsTableRowAt(int row, ItemDescriptor[] value)
			throws IllegalUserDataException {
		m_idResultsTable = value;
	}

	/**
	 * The <code>getResultsTableSelection</code> method is called to obtain
	 * the selected rows of the table. This method is not called
	 * when the selection status of the table is defined to be disabled.
	 * Further, either a single row or array of rows may be returned based on
	 * the selection status.
	 * @return The ResultsTableSelection value
	 */
	public int[] getResultsTableSelection() {
		return m_iResultsTableSelection;
	}

	/**
	 * The <code>setResultsTableSelection</code> method is called when user
	 * selects a row of the table.
	 * @param value The new ResultsTableSelection  value to set
	 * @exception IllegalUserDataException if the bean property cannot be set
	 */
	public void setResultsTableSelection(int[] value)
			throws IllegalUserDataException {
		m_iResultsTableSelection = value;
	}

	/**
	 * The <code>getCapabilities</code> method is called to determine any
	 * capabilities that this bean has. If available the capabilities comprise
	 * of valid values which can be displayed to the user in their respective
	 * selection lists. The capabilities can be modified dynamically using the
	 * <code>Capabilities</code> object set methods.
	 * @return The Capabilities value
	 */
	public Capabilities getCapabilities() {
		return null;
	}


	/**
	 * Gets the UnconfigOptionsSelection attribute
	 * @return The UnconfigOptionsSelection value
	 */
	public String[] getUnconfigOptionsSelection() {
		return m_sUnconfigOptionsSelection;
	}

	/**
	 * Sets the UnconfigOptionsSelection attribute
	 * @param value The new UnconfigOptionsSelection  value to set
	 * @exception IllegalUserDataException if the bean property cannot be set
	 */

	public void setUnconfigOptionsSelection(String[] value)
			throws IllegalUserDataException {
		m_sUnconfigOptionsSelection = value;
	}

    public UserTaskManager getUTM() {
        return utmUnConfigDBBean;
    }
    
    public void setUTM(UserTaskManager utm) {
        utmUnConfigDBBean = utm;
	}

	public UserContext getUC() {
		return user;
	}
    
	public void setUC(UserContext uc) {
		user = uc;
	}
	
    
	public void verifyChanges() {
	}
	
    public void save() {
    }
	
	/**
	 * Points "in" at proxyOutput, creating an empty file if it does not exist. If the file still
	 * cannot be opened, the BufferedReader constructor throws on the null reader and the method
	 * returns, leaving "in" unchanged. Old lines are loaded only when checkTaskValid returns true.
	 */
	public void initTaskMessages() {
			InputStreamReader r = null;
			try {
				r = new InputStreamReader(new FileInputStream(proxyOutput));
			} catch(FileNotFoundException fEx) {
				try {
					// Opening a FileOutputStream creates the empty file, so the read can be
					// retried.
					new OutputStreamWriter(new FileOutputStream(proxyOutput)).close();
					r = new InputStreamReader(new FileInputStream(proxyOutput));
					in = new BufferedReader(r);
				} catch (IOException exIO) { 
					System.err.println(exIO);
					exIO.printStackTrace();
				}
			} 
			try {
				in = new BufferedReader(r);
			} catch (NullPointerException npe) {
				return;
			}
			String s = null;
			try {
			    boolean myTaskState = false;
			    // we need to check if we have stale messages in ouput file
				// if we do, we need to show them as is, provided the user
			    // does not want to clear them.
			    myTaskState = checkTaskValid();
			    if (myTaskState == true) {
					boolean fromFile = false;
					// equals(null) never returns true. The loop ends only through the break when
					// no more input is ready, or through an IOException.
					while(!in.equals(null)) {
						if ( in.ready() ) {
				            s = in.readLine(); 
				            addTaskMessage(s);
				     		manipulateCounter();
				     		fromFile=true;
						} else
							break;
					}
					// With no task running, an empty file clears the table. Leftover lines stay
					// visible with Unconfigure disabled until the user presses Clear.
					if (!checkTaskRunning()) {
						if (fromFile == false) {
							clearTaskMessages();
						} else {
							disableControls();
						}
					}
			    }
			} catch(IOException e) { }
			
	}
	
	/**
	 * Refuses to start while any of the other tasks' status files reports a running task. A
	 * missing message resource only suppresses the dialog, not the refusal.
	 */
	public boolean verifyStart() {
		if (isDependentTaskRunning()) {
			try {
				String message = MsgConsole.msgString("DependentTaskRunning");
				MsgConsole.displayMsg( message, "Ldapxcfg",
						MsgConsole.ERROR, utmUnConfigDBBean );
			}		catch (MissingResourceException mrEx) {}
			return false;
		}
		
		return true;
	}

	/**
	 * Each status file is read on its own; the loop stops at the first running task.
	 */
	public boolean isDependentTaskRunning() {
		boolean prvsState = false;
		String[] proxyFiles= {
			Ldapxcfg.BACKUPDBSTATUSFILE,
			Ldapxcfg.CONFIGDBSTATUSFILE,
			Ldapxcfg.EXPORTLDIFSTATUSFILE,
			Ldapxcfg.IMPORTLDIFSTATUSFILE,	
			Ldapxcfg.OPTIMIZEDBSTATUSFILE,	
			Ldapxcfg.RESTOREDBSTATUSFILE,
			Ldapxcfg.CHANGELOGSTATUSFILE
		};
		int i = 0;
		while((i < proxyFiles.length) 
				&& (prvsState == false)) {
			prvsState = new CfgProxy("",proxyFiles[i],"").getProxyState() == 3;
			i++;
		}
		return prvsState;
	}


	void disableControls() {
		utmUnConfigDBBean.setEnabled("UnconfigureButton", false);
		utmUnConfigDBBean.setEnabled("UnconfigOptions", false);
	}
	
	/**
	 * Clear stays disabled while this bean's own task is running. All other controls are enabled
	 * unconditionally.
	 */
	void enableControls() {
		if (checkTaskRunning()) {
		utmUnConfigDBBean.setEnabled("ClearButton", false);
		} else {
			utmUnConfigDBBean.setEnabled("ClearButton", true);
		}
		utmUnConfigDBBean.setEnabled("CancelButton", true);
		utmUnConfigDBBean.setEnabled("UnconfigureButton", true);
		utmUnConfigDBBean.setEnabled("UnconfigOptions", true);
	}
	
	void performInit() {
		disableControls();
        utmUnConfigDBBean.refreshAllElements();
	}
	
	/**
	 * setUTM must have been called first, because setShown below runs outside any catch.
	 */
	public void initBean() {
        m_sUcfgStartTime    = "";
        m_sUcfgEndTime    = "";
        utmUnConfigDBBean.setShown("StopButton", false);
        m_idResultsTable    = new ItemDescriptor[0];
        m_cdResultsTableStructure = new ColumnDescriptor[0];
        m_iResultsTableSelection = new int[0];
        // Only index 0 is filled. run() reads only index 0 to pick the unconfigure mode.
        m_sUnconfigOptionsSelection = new String[2];
        m_sUnconfigOptionsSelection[0]    = "UnconfigureOnly";
        try {
        	utmUnConfigDBBean.refreshAllElements();
        } catch(NullPointerException npEx) {
        	utmUnConfigDBBean = getUTM();
        }


        vecResultsMessages  = new Vector();
        NoAction = false;
  
        iRowCount = 0;

        // task related initialization
		try {
			Message = new MsgConsole(getUC()); 
		} catch (Exception ex) {
			// If MsgConsole cannot be built for the current user context, a CmUser replaces the
			// context.
			setUC(new CmUser()); 
			Message = new MsgConsole(getUC());
		}
		boolean myTaskState = false;
	    // we need to check if we have stale messages in ouput file
		// if we do, we need to show them as is, provided the user
	    // does not want to clear them.
	    myTaskState = checkTaskValid();
	    // A status other than 1 or 2 means a task or its output already exists. run() is started
	    // on a new thread and, for this case, skips the option prompts and goes straight to
	    // unconfigure() to follow that task.
	    if (myTaskState == true) {
	    	performInit();
	    	new Thread(this).start();
	    	return;
	    }
	    else 
	    	enableControls();
	}
	
	/**
	 * Returns true for null, empty or whitespace-only strings, for example "  ". The
	 * NullPointerException from trim() is how null is detected, because equals(null) never
	 * matches.
	 */
	public static boolean checkIfNull(String s) {
		try {
			String trimmed = s.trim();
			if (( trimmed.equals(null)) ||
				(trimmed.compareTo("") == 0))
				return true;
			else
				return false;
		} catch (NullPointerException npe) {
			return true;
		}
	}

	/**
	 * indicate the state of the task
	 */
	public static void printTaskState(int state) {
	}
	

	/**
	 * Function to manipulate time counter information
	 */
	void manipulateCounter() {
		long elapsedTime = 0;
		try {
			elapsedTime = cfgProx.getElapsedTime();
		} catch (NullPointerException npEx) {
			elapsedTime = 0;
		}
		long millis = elapsedTime ;
		long second = 0, minute = 0, hour = 0;
		hour = (millis/1000)/(60*60);
		minute = ((millis/1000)%(60*60))/(60);
		second = (((millis/1000)%(60*60))%(60));
		// Under one second, and also when cfgProx is null (elapsed time forced to 0), this returns
		// early. That keeps getTaskStartTime below from running on a null proxy.
		if (( hour == 0) && (minute == 0) && (second == 0))
			return;
		try {
			setucfgEndTime(
					Long.toString(hour) +
					":"+
					Long.toString(minute) +
					":"+
					Long.toString(second));
			if (!checkIfNull(getucfgEndTime())) {
				utmUnConfigDBBean.refreshElement("ElapsedTime");
			}
		} catch (NullPointerException npEx) {
		} catch (Exception e) {
		}
		Date startTime = cfgProx.getTaskStartTime();
		setucfgStartTime(
				DateFormat.getDateTimeInstance(
				DateFormat.SHORT,
				DateFormat.SHORT, 
				user.getLocale()).format(startTime));
		utmUnConfigDBBean.refreshElement("startTime");
	}
	

	/**
	 * Method to add item to the task progress table.
	 * Method also manages the elements of table
	 */
	void addTaskMessage(
			String item) {
		// Blank lines are dropped. iRowCount is kept equal to the vector size so the table's row
		// count matches its rows.
		if (checkIfNull(item))
			return;
		try {
			vecResultsMessages.add(item);
			iRowCount = vecResultsMessages.size();
			try {
				utmUnConfigDBBean.refreshElement("ResultsTable");
			} catch (NullPointerException npEx) {
			}

		} catch (NullPointerException npEx) {
		}
	}
	
	/**
	 * Truncates proxyOutput to zero length. The file is emptied, not removed.
	 */
	void deleteFiles() {
		try {
			FileOutputStream fileOut = null;
			fileOut =  new FileOutputStream(proxyOutput);
			fileOut.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Method to continously read data from the progress file
	 * data is read on to the current table.
	 */
	void updateTaskMessages( int state ) {
		manipulateCounter();
		// This must run before the reader thread is created, because it sets "in".
		initTaskMessages();
		OutputFileReaderThreadUnconfig ofr = new OutputFileReaderThreadUnconfig(
				in,this);
		Thread t = new Thread(ofr);
		t.start();
		String s = null;

		int proxyState = state;
		printTaskState(proxyState);
		while ((proxyState == 2) ||
				(proxyState == 3)) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException ie) {}
			proxyState = cfgProx.getProxyState();
			printTaskState(proxyState);
		}
		// After stopping the reader thread, the lines still buffered are drained here, with a 50
		// ms pause after each one.
		t.interrupt();
		try {
			while(!in.equals(null)) {
				if ( in.ready() ) {
		            s = in.readLine(); 
		            try {
		    			addTaskMessage(s);
		    		} catch (Exception e) {
		    		}
		    		try {
		    			Thread.sleep(50);
		    		} catch (InterruptedException ie) {}
			    } else {
				   break;
			    }
			}
			in.close();
		} catch(Exception e) {}
		// Any output left in the table keeps Unconfigure disabled until Clear is pressed.
		if (iRowCount > 0) {
			utmUnConfigDBBean.setEnabled("UnconfigureButton", false);
		}
		utmUnConfigDBBean.setEnabled("ClearButton", true);
		utmUnConfigDBBean.setEnabled("CancelButton", true);
	}	

	/**
	 * A nonzero return code yields null. Callers test the result with checkIfNull.
	 */
	public String getInstanceDetails() {
		StringBuffer buf = new StringBuffer("");
		int rc = CfgSlapd.GetDbInstance(buf);
		if (rc == 0) {
			return buf.toString();
		} else {
			return null;
		}
	}

	public String getDbDetails() {
 		StringBuffer buf = new StringBuffer("");
 		int rc = CfgSlapd.GetDbName(buf);
 		if (rc == 0) {
 			return buf.toString();
 		} else {
 			return null;
 		}
	}

	/**
	 * The order is refresh, enable, reset the proxy, then truncate the file. A
	 * NullPointerException in any step, for example before cfgProx exists, skips the steps after
	 * it.
	 */
	public void clearTaskMessages() {

		iRowCount = 0;
		try {
			vecResultsMessages.removeAllElements();
		}catch (NullPointerException npEx) {
		}

		setucfgStartTime(" ");
		setucfgEndTime(" ");
		try {
            utmUnConfigDBBean.refreshAllElements();
            enableControls();
            cfgProx.reset();
            deleteFiles();
		} catch (NullPointerException npEx) {
		}
	}
	
	
	/**
	 * Stop is sent only in state 3. Afterwards only states 4 and 5 count as stopped; any other
	 * state shows an error and leaves the controls disabled.
	 */
	public void stopTask() {
		int proxyState = cfgProx.getProxyState();
		if (proxyState == 3) {
			proxyState = cfgProx.stop();
		} 
		if ((proxyState != 4)
				&& (proxyState != 5)) {
			// TASK IS NOT STOPPED::
			MsgConsole.displayMsg(MsgConsole
					.msgString("TaskCannotBeStopped"), "Ldapxcfg",
					MsgConsole.ERROR, utmUnConfigDBBean);
			disableControls();
			return;
		}

		// Existing output stays visible with the final elapsed time. With no output, the panel is
		// cleared.
		if (iRowCount != 0) {
			// WE HAVE OUTPUT ::NEED TO CALCULATE OUTPUT DATA
            disableControls();
            manipulateCounter();
		} else {
			clearTaskMessages();
		}
		cfgProx.reset();
		deleteFiles();
	}
	
	public boolean checkTaskRunning() {
		// A throwaway proxy with an empty program and task, used only to read the state of
		// proxyFile. Only state 3 counts as running.
		CfgProxy temp = new CfgProxy("",proxyFile,"");
		int proxyState = temp.getProxyState();
		if (proxyState == 3)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns false only for states 1 and 2. Callers treat false as free to start a new run.
	 */
	public boolean checkTaskValid() {
        CfgProxy temp = new CfgProxy("",proxyFile,"");
		int proxyState = temp.getProxyState();
		printTaskState(proxyState);
		if ((proxyState == 1)
				|| (proxyState == 2)) {
			return false;
		} 
		return true;
	}

	public void run() {
		// Reset on every run so that option flags from an earlier run do not accumulate.
		proxyTask = Ldapxcfg.UNCONFIGDB;
		if (!verifyStart())
			return;
		boolean myTaskState = false;
	    // we need to check if we have stale messages in ouput file
		// if we do, we need to show them as is, provided the user
	    // does not want to clear them.
	    myTaskState = checkTaskValid();
	    if (myTaskState != true) {
	    	try {
	    		utmUnConfigDBBean.storeElement("UnconfigOptions");
	    	} catch(NullPointerException npEx) {
	    		utmUnConfigDBBean = getUTM();
	    	}
    	
    	
	    			/*******************************************************
	    			 * 
	    			 *     Unconfiguration options
	    			 *     
	    			 *     1. Unconfigure only
	    			 *     2. Unconfigure and destroy Database
	    			 *     3. Unconfigure, destroy Database and delete Instance
	    			 *     
	    			 *******************************************************/
            String uocSelection[] = getUnconfigOptionsSelection();
        	// The selection's index 0 must be non-null. If none of the three modes matches, no
        	// mode flags are added, but the file argument still is.
        	if (uocSelection[0].compareToIgnoreCase("UnconfigureOnly") == 0) {
        		proxyTask += " -d ";
        		String[] button = {MsgConsole.getValue("OK"),
        						   MsgConsole.getValue("Cancel")};
        		String answer = null;
        		disableControls();
				answer = MsgConsole.displayMsgRet( 
						MsgConsole.getValue("UNCONF_INTACT"),
						"Ldapxcfg",
						MsgConsole.WARN, 
						utmUnConfigDBBean, 
						button);
				// Any answer other than OK, including Cancel, re-enables the controls and aborts
				// before anything is started.
				if (answer.compareTo(MsgConsole.getValue("OK")) !=0) {
					enableControls();
					return;
				}
        	} else if (uocSelection[0].compareToIgnoreCase("UnconfigureAndDestroy") == 0) {
        		// boolConfButNoDB comes from checkDBConfiguration, which actionPerformed runs
        		// before starting this thread.
        		if (boolConfButNoDB == true) {
        			MsgConsole.displayMsg( 
        					MsgConsole.getValue("NoDbAvailable"),
        					"Ldapxcfg",
        					MsgConsole.ERROR, 
        					utmUnConfigDBBean);
        			enableControls();
        			return;
        		}
        		
        		proxyTask += " -r -d ";
        		String[] button = {MsgConsole.getValue("OK"),
        						   MsgConsole.getValue("Cancel")};
        		String answer = null;
        		disableControls();
        		answer = MsgConsole.displayMsgRet( 
        				MsgConsole.getValue("UNCONF_DESTROY"),
        				"Ldapxcfg",
        				MsgConsole.WARN, 
        				utmUnConfigDBBean, 
        				button);
        		if ( answer.compareTo(MsgConsole.getValue("OK")) != 0) {
        			enableControls();
					return;
				}
        		
        	} else if (uocSelection[0].compareToIgnoreCase(
        			"UnconfigureDeleteAndDestroy") == 0) {
    			String instanceDetails = getInstanceDetails();
    			StringBuffer dbUserID = new StringBuffer("");
    			StringBuffer pwd = new StringBuffer("");
    			// Both the user ID lookup and the password lookup must return 0. Either failure
    			// aborts with its own message before the instance check.
    			int rc = CfgSlapd.GetDbUserId(dbUserID);
    			if (rc!=0) {
    				MsgConsole.displayMsg( 
    						MsgConsole.getValue("NoDbUserIDFound"),
    						"Ldapxcfg",
    						MsgConsole.ERROR, 
    						utmUnConfigDBBean);
    				enableControls();
    				return;

    			}
    			rc = CfgSlapd.GetDbUserPW(pwd);
    			if (rc!=0) {
    				MsgConsole.displayMsg( 
    						MsgConsole.getValue("NoDbUserPWFound"),
    						"Ldapxcfg",
    						MsgConsole.ERROR, 
    						utmUnConfigDBBean);
    				enableControls();
    				return;

    			}
    			boolean result= CfgSlapd.DoesInstanceExist(instanceDetails);
    			if (result != true) {
    				MsgConsole.displayMsg( 
    						MsgConsole.getValue("NoInstanceAvailable"),
    						"Ldapxcfg",
    						MsgConsole.ERROR, 
    						utmUnConfigDBBean);
    				enableControls();
    				return;
    			}

        		if (boolConfButNoDB == true) {
        			MsgConsole.displayMsg( 
        					MsgConsole.getValue("NoDbAvailable"),
        					"Ldapxcfg",
        					MsgConsole.ERROR, 
        					utmUnConfigDBBean);
        			enableControls();
        			return;
        		}

        		proxyTask += " -r -d -i ";
        		String[] button = {MsgConsole.getValue("OK"),
						   MsgConsole.getValue("Cancel")};
        		String answer = null;
        		disableControls();
        		answer = MsgConsole.displayMsgRet( 
        				MsgConsole.getValue("UNCONF_DESTROY")+ " "+
        				MsgConsole.getValue("InstanceDestroy"),
						"Ldapxcfg",
						MsgConsole.WARN, 
						utmUnConfigDBBean, 
						button);
        		if ( answer.compareTo(MsgConsole.getValue("OK")) != 0) {
        			enableControls();
					return;
				}
        	}
        	// proxyOutput is passed after -f. It is the file this bean reads into the results
        	// table.
        	proxyTask += " -f " + proxyOutput;
	    }
    	unconfigure();
	}
	
	public void getLibadminParams() {
		
		// Both flags are cleared first, so any exception below, which is swallowed, leaves them
		// false.
		DATABASE_CONFIGURED = false;
		DATABASE_EXISTS = false;
		try {
			DATABASE_CONFIGURED = CfgSlapd.IsDatabaseConfigured();
			String instanceDetails = getInstanceDetails();
			String dbDetails = getDbDetails();
			// A blank instance or database name sets NoAction and disables the controls.
			// actionPerformed then stops before starting a thread.
			if ((checkIfNull(instanceDetails)) == false) {
				if ((checkIfNull(dbDetails)) == false) {
					DATABASE_EXISTS = CfgSlapd.DoesDatabaseExist(
							 instanceDetails,
							 dbDetails);
		    		NoAction = false;
				} else {
					MsgConsole.displayMsg( 
							MsgConsole.getValue("NoDBConf"),
							"Ldapxcfg",
							MsgConsole.ERROR, 
							utmUnConfigDBBean);
					disableControls();
		    		NoAction = true;
				}
			} else {
				MsgConsole.displayMsg( 
						MsgConsole.getValue("NoInstanceAvailable"),
							"Ldapxcfg",
							MsgConsole.ERROR,
							utmUnConfigDBBean);
				disableControls();
	    		NoAction = true;
			}
		}	catch (Exception e) {
		}
		
	}
	
	/**
	 * When the database is not configured, boolConfButNoDB and boolCleanUp keep their previous
	 * values.
	 */
	public void checkDBConfiguration() {
		if (DATABASE_CONFIGURED == true) {
			boolNoConf = false;
			boolCleanUp = true;
			if (DATABASE_EXISTS == true) {
				boolConfButNoDB = false;
				
			} else {
				boolConfButNoDB = true;
			}
		} else {
			boolNoConf = true;
		}
	}
	
	public void load() {
	}
	

	public void actionPerformed(TaskActionEvent evt) {
		String actionElement = null;
		try {
			actionElement = evt.getElementName();
		} catch(NullPointerException npEx) {
		}
		if (actionElement.compareToIgnoreCase("ClearButton") == 0) {
			clearTaskMessages();
        } else if (actionElement.compareToIgnoreCase("StopButton") == 0) {
        	try {        		
        		stopTask();
        	} catch (NullPointerException npEx) {
        	}
        } else if (actionElement.compareToIgnoreCase("UnconfigureButton") == 0) {
        	if (!verifyStart())
        		return;
            
        	boolean myTaskState = false;
		    // we need to check if we have stale messages in ouput file
			// if we do, we need to show them as is, provided the user
		    // does not want to clear them.
		    myTaskState = checkTaskValid();
		    // Library checks run only when starting a new task. An existing task is followed
		    // without them, but the thread is started in both cases.
		    if (myTaskState != true) {
		    	getLibadminParams();
		    	checkDBConfiguration();
		    	if (NoAction == true) {
		    		disableControls();
		        	utmUnConfigDBBean.setEnabled("ClearButton", true);
		    		return;
		    	}
		    }
		    new Thread(this).start();

        }
		
	}
	
	public void unconfigure() {
	    String proxyExe = Ldapxcfg.PROXYEXE;
	    // check if ldap is installed.
	    // Without an LDAP home directory the whole task manager is disposed, not just this run.
	    if (checkIfNull(Ldapxcfg.LDAPHOME)) {
	    	String notInstalled = MsgConsole.getValue("SWDNotInstalled");
			MsgConsole.displayMsg(
					notInstalled,
					"Ldapxcfg", 
					MsgConsole.ERROR, 
					getUTM());
			utmUnConfigDBBean.dispose();
			return;
	    }

	    
		cfgProx = new CfgProxy(proxyExe,proxyFile,proxyTask);
	    int proxyState = cfgProx.getProxyState();
	    printTaskState(proxyState);
	    // States 1 and 2 require a reset, which must return 1, and then a start, which must return
	    // 2. Any other result re-enables the controls and stops.
	    if ((proxyState == 1) ||
	    		(proxyState == 2)) {
	    	// reset the proxy and then start the task
	    	int resetState = cfgProx.reset();
	    	printTaskState(resetState);
	    	if (resetState != 1) {
	    		try {
		    		MsgConsole.displayMsg(
		    				MsgConsole.getValue("FailedTaskReset"),
		    				"Ldapxcfg", 
		    				MsgConsole.ERROR, 
		    				getUTM());
	    		} catch(NullPointerException npEx) {			}
	    		enableControls();
	    		return;
	    	}
	    	proxyState = cfgProx.start();
	    	printTaskState(proxyState);
	    	if (proxyState != 2) {
	    		MsgConsole.displayMsg(
	    				MsgConsole.getValue("UnableStartTask"),
	    				"Ldapxcfg", 
	    				MsgConsole.ERROR, 
	    				getUTM());
	    		enableControls();
	    		return;
	    	}
	    	manipulateCounter();
	    } else if (checkTaskRunning()) {
	    	// some one is trying to run at the same time.
	    	// this is a boundry case becoz we already check if another task is 
	    	// running.
	    	MsgConsole.displayMsg(
	    			MsgConsole.getValue("TaskAlreadyRunning"),
	    			"Ldapxcfg", 
	    			MsgConsole.INFO, 
	    			getUTM());
	    }
	    
	    printTaskState(proxyState);
	    // These controls stay disabled until updateTaskMessages returns.
	    utmUnConfigDBBean.setEnabled("UnconfigureButton", false);
	    utmUnConfigDBBean.setEnabled("ClearButton", false);
	    utmUnConfigDBBean.setEnabled("CancelButton", false);
	    updateTaskMessages(proxyState);
	    // while the thread runs populate data..
	    // when thread dies, pull from the file until everything is read
	    // manipulate the counter till done.
	    if ( !checkTaskValid() )
	    	deleteFiles();
	}
}
