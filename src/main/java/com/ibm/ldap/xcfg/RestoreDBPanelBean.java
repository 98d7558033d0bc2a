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

/**
*
* This class implements the restore database panel bean.
*
**/
public class RestoreDBPanelBean implements DataBean, TaskActionListener, Runnable {
	/**
	 * Bean behind the restore panel. It also runs the restore on its own thread, started by the
	 * restore button or by initBean.
	 */
	private String					m_sRestorePath;
	private ItemDescriptor[]		m_idTaskMessages;
	private ColumnDescriptor[]		m_cdTaskMessagesStructure;
	private int[]					m_iTaskMessagesSelection;
	private String					m_sstartTime;
	private String					m_selapsedTime;
	private boolean					m_bRestoreDataOnly;
	protected UserTaskManager		m_utm;
	protected UserContext			user;
	protected Vector				vTaskMessage;
	protected int					iTaskMessage;

	private MsgConsole				Message;
	private CfgProxy				cfgProx;
	private String					proxyOutput;
	private String					proxyFile;
	private BufferedReader			in							= null;

	public RestoreDBPanelBean()
	{
		proxyOutput = Ldapxcfg.RESTOREDBDATAFILE;
		proxyFile = Ldapxcfg.RESTOREDBSTATUSFILE;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	/*
	* 	This method returns UserTaskManager.
	*
	*/
	public UserTaskManager getUTM()
	{
		return m_utm;
	}

	/*
	*	This method sets UserTaskManager.
	*
	*/
	public void setUTM(UserTaskManager utm)
	{
		m_utm = utm;
	}

	/*
	*	This method returns UserContext.
	*
	*/
	public UserContext getUC()
	{
		return user;
	}

	/*
	*	This method sets UserContext.
	*
	*/
	public void setUC(UserContext uc)
	{
		user = uc;
	}

	/** This method checks the input value, trims the blank spaces and checks if the value is null string. **/
	public boolean checkIfNull(String inputValue)
	{
		boolean		result;
		result = false;

		try {
			// Null and "" count as empty. A string of only blanks does not, since the comparison
			// uses the untrimmed value.
			if (inputValue.trim().equals(null) || (inputValue.compareTo("") == 0))
				result = true;
			else
				result = false;
		} catch (NullPointerException npe) {
			result = true;
		}
		return result;
	}

	public static void printTaskState(int state)
	{
		return;
	}

	/*
	*	This method parses the incoming long value into hours, minutes and seconds and display it in the EMT.
	*
	*/
	void manipulateCounter()
	{
		long		elapse = 0;

		//-- this value corresponds to the elapsed time --

		try {
			elapse = cfgProx.getElapsedTime();
		} catch (NullPointerException npe) {
			elapse = 0;
		}
		long		remain = 0;
		long		min = 0;
		long		sec = 0;
		long		hr = 0;

		//-- counter is now equal to the number of seconds --

		elapse /= 1000;

		// Elapsed milliseconds become h:m:s without zero padding, e.g. 3725000 ms gives 3725 s and
		// "1:2:5". A zero total returns before the start time is refreshed.
		hr = (elapse / 3600);
		remain = elapse % 3600;
		min = (remain / 60);
		sec = (remain % 60);

		if ((hr == 0) && (min == 0) && (sec == 0))
			return;

		try {
			setelapsedTime(hr + ":" + min + ":" + sec);
			if (checkIfNull(getelapsedTime()) == false)
				m_utm.refreshElement("ElapsedTime");
		} catch (NullPointerException npe) {} catch (Exception e) {}
		Date		dt = cfgProx.getTaskStartTime();
		DateFormat		df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, user.getLocale());
		String			newDateStr = df.format(dt);
		setstartTime(newDateStr);
		m_utm.refreshElement("StartTime");
	}

	/*
	*	This method adds the task message to the list box in the EMT.
	*
	*/
	void addTaskMessage(String taskMessage)
	{
		if (checkIfNull(taskMessage) == true)
			return;
		try {
			// The row count shown by the list always follows the vector size.
			vTaskMessage.add(taskMessage.trim());
			iTaskMessage = vTaskMessage.size();
			try {
				m_utm.refreshElement("TaskMessages");
			} catch (NullPointerException npe) {}
		} catch (NullPointerException npe) {}
	}

	/*	This method empties the data file created during a task run.
	*
	*
	*/
	void deleteFiles()
	{
		try {
			// Opening the file for output truncates it to zero length. Failures are ignored.
			FileOutputStream		os = new FileOutputStream(proxyOutput);
			os.close();
		} catch (Exception e) {}
	}

	/*
	*	This method reads the output generated from the task as each line as Task-Message.
	*
	*
	*/
	void updateTaskMessages(int state)
	{
		manipulateCounter();
		m_utm.setEnabled("StopButton", false);

		initTaskMessages();
		m_utm.setEnabled("StopButton", true);

		Thread				t = null;
		// The reader thread reads `in`, which initTaskMessages has just set up, so these calls
		// must stay in this order.
		OutputFileReaderThreadRestore		ofr = new OutputFileReaderThreadRestore(in, this);
		t = new Thread(ofr);
		t.start();

		//-- print out the current task status --
		printTaskState(state);

		// wait while the task is starting or running
		while ((state == 2) || (state == 3)) {
			// The proxy state is polled every 300 ms until it leaves 2 and 3.
			try {
				Thread.sleep(300);
			} catch (InterruptedException ie) {}
			state = cfgProx.getProxyState();
			printTaskState(state);
		}
		t.interrupt();

		m_utm.setEnabled("StopButton", false);

		// After the reader thread is interrupted, lines still buffered are read here, with a 50 ms
		// pause after each.
		String				data = "";
		try {
			while ((in.equals(null) == false) && (in.ready() == true)) {
				data = in.readLine();
				try {
					addTaskMessage(data);
				} catch (Exception e) {}
				try {
					Thread.sleep(50);
				} catch (InterruptedException ie) {}
			}
			in.close();
		} catch (Exception e) {}

		m_utm.setEnabled("ClearButton", true);
		m_utm.setEnabled("CloseButton", true);

		// Once any message has been shown, Restore stays disabled until the panel is cleared.
		if (iTaskMessage >0)
			m_utm.setEnabled("RestoreButton", false);
	}

	/*
	* This method builds the restore command and starts the restore task.
	*/
	public void restore()
	{
		String		restoreCmd = "";
		String		execPath = Ldapxcfg.PROXYEXE;
		String		restoreExe = Ldapxcfg.RESTOREDB;
		int		proxyState;

		// Make sure that the installation directory is known.
		if (checkIfNull(Ldapxcfg.LDAPHOME) == true) {
			MsgConsole.displayMsg(MsgConsole.getValue("SWDNotInstalled"), "Ldapxcfg", MsgConsole.ERROR, getUTM());
			m_utm.dispose();
			return;
		}
		// Check the Restore path entered on GUI.
		try {
			setRestorePath(m_utm.getValue("RestorePath").trim());
		} catch (NullPointerException npe) {
			setRestorePath(null);
		}
		// The path is only checked when the status file holds state 1 or 2. Otherwise the existing
		// task is picked up without a path.
		if ((checkTaskValid() == false) && (checkIfNull(m_sRestorePath) == true)) {
			MsgConsole.displayMsg(MsgConsole.msgString("InvalidDirectoryName"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
			enableControls();
			return;
		} else {
			File				p = new File(m_sRestorePath);
			if (checkTaskValid() == false) {
				if ((p.exists() == false) || (p.isDirectory() == false)) {
					MsgConsole.displayMsg(MsgConsole.msgString("InvalidDirectoryName"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
					enableControls();
					return;
				}
			}
		}
		// Wrap the db directory in double-quotes if customer is on windows platform.
		if (OSQuery.isWindows())
			restoreCmd = restoreExe + " -d " + "\"" + m_sRestorePath + "\"";
		else
			restoreCmd = restoreExe + " -d " + m_sRestorePath;
		// Check the RestoreDataOnly checkbox status on GUI.
		setRestoreDataOnly(m_utm.getValue("RestoreDataOnly").equals("true"));

		// -n is added when the RestoreDataOnly box is checked.
		if (m_bRestoreDataOnly == true)
			restoreCmd += (" -n" + " -w " + this.proxyOutput);
		else
			restoreCmd += (" -w " + this.proxyOutput);

		//-- create the task proxy --
		cfgProx = new CfgProxy(execPath, proxyFile, restoreCmd);

		//-- query the task status to determine where we go from here --
		proxyState = cfgProx.getProxyState();
		printTaskState(proxyState);
		// A state of 1 or 2 must be reset back to 1 and then started into state 2. Any other
		// outcome shows an error and re-enables the controls. Other states go straight to reading
		// the task output.
		if ((proxyState == 1) || (proxyState == 2)) {
			proxyState = cfgProx.reset();
			printTaskState(proxyState);
			if (proxyState != 1) {
				try {
					MsgConsole.displayMsg(MsgConsole.getValue("FailedTaskReset"), "Ldapxcfg", MsgConsole.ERROR,
										  getUTM());
				} catch (NullPointerException msgErr) {}
				enableControls();
				return;
			}
			proxyState = cfgProx.start();
			printTaskState(proxyState);
			if (proxyState != 2) {
				MsgConsole.displayMsg(MsgConsole.getValue("UnableStartTask"), "Ldapxcfg", MsgConsole.ERROR, getUTM());
				enableControls();
				return;
			}
			manipulateCounter();
		} else {
			//-- set the listboxes and task status in the EMT --
			if (checkTaskRunning() == true)
				MsgConsole
					.displayMsg(MsgConsole.getValue("TaskAlreadyRunning"), "Ldapxcfg", MsgConsole.INFO, getUTM());
		}

		//-- print the task status --
		printTaskState(proxyState);

		//-- apply states to the controls --
		m_utm.setEnabled("RestoreButton", false);
		m_utm.setEnabled("ClearButton", false);
		m_utm.setEnabled("StopButton", true);
		m_utm.setEnabled("CloseButton", false);
		//-- apply read output from task --
		updateTaskMessages(proxyState);

		// The output file is emptied only when the status file no longer holds state 1 or 2.
		if (checkTaskValid() == false)
			deleteFiles();
	}

	/*
	* This method clears the Task Messages list box in the EMT.
	*
	*/
	public void clearTaskMessages()
	{
		// Fields are reset before the refresh so that the panel shows the blanks. A
		// NullPointerException, such as when no proxy exists yet, skips the remaining steps.
		iTaskMessage = 0;
		vTaskMessage.removeAllElements();

		setRestorePath("");
		setstartTime(" ");
		setelapsedTime(" ");
		setRestoreDataOnly(false);
		try {
			m_utm.refreshAllElements();
			enableControls();
			cfgProx.reset();
			deleteFiles();
		} catch (NullPointerException npe) {}
	}

	/*
	* This method stops the task.
	*
	*/
	public void stopTask()
	{
		int						result;
		result = cfgProx.getProxyState();
		// Only a task in state 3 is asked to stop. A result of 4 or 5 counts as stopped.
		if (result == 3) {
			result = cfgProx.stop();
		}

		if ((result == 4) || (result == 5)) {
			// With no messages collected the whole panel is cleared. Otherwise the messages are
			// kept and the controls stay disabled.
			if (iTaskMessage != 0) {
				disableControls();
				m_utm.setEnabled("StopButton", false);
				manipulateCounter();
			} else {
				clearTaskMessages();
			}
			cfgProx.reset();
			deleteFiles();
		} else {
			MsgConsole.displayMsg(MsgConsole.msgString("TaskCannotBeStopped"), "Ldapxcfg",  MsgConsole.ERROR, m_utm);
			disableControls();
		}
	}

	/* This function checks if the restore task is running, i.e. if the state of CfgProxy is 3.
	*
	*
	*/
	public boolean checkTaskRunning()
	{
		int		proxyState;
		// A fresh proxy with empty path and command is used only to read the state from the
		// current status file.
		CfgProxy		cfgProx1 = new CfgProxy("", proxyFile, "");
		proxyState = cfgProx1.getProxyState();
		if (proxyState == 3)
			return true;
		else
			return false;
	}

	/*
	*	This method checks whether the task state is neither 1 nor 2.
	*
	*/
	public boolean checkTaskValid()
	{
		int		proxyState;

		CfgProxy		cfgProx1 = new CfgProxy("", proxyFile, "");
		proxyState = cfgProx1.getProxyState();
		printTaskState(proxyState);
		// True when the status file holds neither state 1 nor state 2.
		if ((proxyState != 1) && (proxyState != 2)) {
			return true;
		}
		else
			return false;
	}

	/*
	*	This method checks if the configured database and instance exist or not.
	*
	*/
	public boolean checkDbValidity()
	{
		StringBuffer	instance = new StringBuffer("");
		StringBuffer	db = new StringBuffer("");

		// Each lookup returns 0 on success. The first failure shows its message and stops the
		// check.
		if (CfgSlapd.GetDbName(db) != 0) {
			try {
				MsgConsole.displayMsg(MsgConsole.msgString("NoDBConf"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
			} catch (NullPointerException nError) {}
			return false;
		}

		if (CfgSlapd.GetDbInstance(instance) != 0) {
			try {
				MsgConsole.displayMsg(MsgConsole.msgString("NoInstanceAvailable"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
			} catch (NullPointerException nError) {}
			return false;
		}

		if (CfgSlapd.DoesDatabaseExist(instance.toString(), db.toString()) == false) {
			try {
				MsgConsole.displayMsg(MsgConsole.msgString("NoDbAvailable"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
			} catch (NullPointerException msgErr) {}
			return false;
		}
		return true;
	}

	/*
	*	This method is started by the restore button in the EMT.
	*
	*/
	public void run()
	{
		// The checks run in this order: the server must be stopped, no other task may be running,
		// and the database and instance must exist.
		if (verifyStart() == false)
			return;

		if (checkDbValidity() == false) {
			enableControls();
			return;
		}

		try {
			setRestorePath(m_utm.getValue("RestorePath"));
		} catch (NullPointerException npe) {}

		try {
			// The path is validated here only for states 1 and 2, matching the check in restore.
			if (checkTaskValid() == false) {
				try {
					setRestorePath(m_sRestorePath.trim());
				} catch (NullPointerException npe) {
					setRestorePath("");
				}
				if (checkIfNull(m_sRestorePath) == true) {
					MsgConsole.displayMsg(MsgConsole.msgString("InvalidDirectoryName"), "Ldapxcfg", MsgConsole.ERROR,
										  m_utm);
					enableControls();
				} else {
					File			p = new File(m_sRestorePath);
					if (p.exists() == false) {
						MsgConsole.displayMsg(MsgConsole.msgString("InvalidDirectoryName"), "Ldapxcfg",
											  MsgConsole.ERROR, m_utm);
						enableControls();
					} else if (p.isDirectory() == false) {
						MsgConsole.displayMsg(MsgConsole.msgString("InvalidDirectoryName"), "Ldapxcfg",
											  MsgConsole.ERROR, m_utm);
						enableControls();
					} else
						restore();
				}

			} else
				restore();
		} catch (Exception e) {
			MsgConsole.displayMsg(MsgConsole.getValue("UnableStartTask"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
			enableControls();
		}
	}

	/*
	*	This method implements the actions fired by the controls in the EMT.
	*
	*/
	public void actionPerformed(TaskActionEvent e)
	{
		String						elementName = "";

		try {
			elementName = e.getElementName();
		} catch (NullPointerException npe) {
			return;
		}

		Thread						runLoop = null;
		if (elementName.compareTo("BrowseButton") == 0) {
			try {
				// The typed path is kept unless browsing returns a non-empty one.
				setRestorePath(m_utm.getValue("RestorePath"));
			} catch (NullPointerException npe) {}
			try {
				String			path = "";
				path = Browse.getPath(JFileChooser.DIRECTORIES_ONLY, JFileChooser.OPEN_DIALOG);
				if (checkIfNull(path) == false)
					setRestorePath(path);
			} catch (NullPointerException npe) {}
			m_utm.refreshElement("RestorePath");
		} else if (elementName.compareTo("RestoreButton") == 0) {
			try {
				disableControls();
				// restore polls until the task ends, so it runs on its own thread and the action
				// handler returns at once.
				runLoop = new Thread(this);
				runLoop.start();
			} catch (Exception ee) {}
		} else if (elementName.compareTo("ClearButton") == 0) {
			clearTaskMessages();
		} else if (elementName.compareTo("StopButton") == 0) {
			try {
				stopTask();
			} catch (NullPointerException npe) {}
		}
	}

	/*
	*	This function verifies the various fields changed by the user.
	*
	*/
	public void verifyChanges() {}

	public void save() {}

	/*
	*	This method initializes the task messages in the EMT.
	*
	*/
	public void initTaskMessages()
	{
		InputStreamReader		isr = null;
		try {
			// A missing output file is created empty and then opened, so `in` can still be set.
			isr = new InputStreamReader(new FileInputStream(proxyOutput));
		} catch (FileNotFoundException fnfe) {
			try {
				// create the missing output file before opening it
				OutputStreamWriter				osw = null;
				osw = new OutputStreamWriter(new FileOutputStream(proxyOutput));
				osw.close();
				isr = new InputStreamReader(new FileInputStream(proxyOutput));
				in = new BufferedReader(isr);
			} catch (IOException ie) {
				System.err.println(ie);
				ie.printStackTrace();
			}
		}

		try {
			in = new BufferedReader(isr);
		} catch (NullPointerException npe) {}
		boolean							bInputExists = false;
		String							dataRead = "";
		try {
		  // Earlier output is read back only when the status file holds neither state 1 nor 2.
		  if(checkTaskValid() == true)
		  {
			while ((in.equals(null) == false) && (in.ready() == true)) {
				try {
					dataRead = in.readLine();
					addTaskMessage(dataRead);
				} catch (Exception e) {}

				manipulateCounter();
				bInputExists = true;
			}
			// If no task is running, an empty output clears the panel. Output that was read is
			// kept, with the controls disabled.
			if (checkTaskRunning() == false) {
				if (bInputExists == false) {
					clearTaskMessages();
				} else {
					disableControls();
				}
			}
		  }
		} catch (IOException ioe) {}
	}

	/*
	*	This method verifies the pre-conditions before starting a task.
	*
	*/
	public boolean verifyStart()
	{
		int							status;
		status = CfgSlapd.QuerySlapdStatus();
		// Any nonzero server status blocks the restore.
		if (status != 0) {
			try {
				MsgConsole.displayMsg(MsgConsole.getValue("ServerToBeStopped"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
				enableControls();
			} catch (MissingResourceException mre) {}
			return false;
		}

		if (isDependentTaskRunning() == true) {
			try {
				MsgConsole.displayMsg(MsgConsole.msgString("DependentTaskRunning"), "Ldapxcfg",  MsgConsole.ERROR, m_utm);
			} catch (MissingResourceException msgErr) {}
			enableControls();
			return false;
		}
		return true;
	}

	/*
	*	This method checks if any other task is running.
	*
	*/
	public boolean isDependentTaskRunning()
	{
		boolean							isRunning = false;
		String[]						proxyFiles = {
			Ldapxcfg.BACKUPDBSTATUSFILE, Ldapxcfg.CONFIGDBSTATUSFILE, Ldapxcfg.EXPORTLDIFSTATUSFILE,
				Ldapxcfg.IMPORTLDIFSTATUSFILE,
				Ldapxcfg.OPTIMIZEDBSTATUSFILE, Ldapxcfg.UNCONFIGDBSTATUSFILE,
				Ldapxcfg.CHANGELOGSTATUSFILE
		};

		int i = 0;
		while ((i < proxyFiles.length) && (isRunning == false)) {
			// The loop stops at the first running task.
			isRunning = new CfgProxy("", proxyFiles[i], "").getProxyState() == 3;
			i++;
		}

		return (isRunning);
	}

	/*
	*	This method disables the controls in the EMT.
	*
	*/
	void disableControls()
	{
		m_utm.setEnabled("RestoreButton", false);
		m_utm.setEnabled("StopButton", true);
		m_utm.setEnabled("RestorePath", false);
		m_utm.setEnabled("RestoreDataOnly", false);
		m_utm.setEnabled("BrowseButton", false);
	}

	/*
	*	This method enables the controls in the EMT.
	*
	*/
	void enableControls()
	{
		// Clear and Stop follow the state in the status file. The input controls are always
		// re-enabled.
		if (checkTaskRunning() == true) {
			m_utm.setEnabled("ClearButton", false);
			m_utm.setEnabled("StopButton", true);
		} else {
			m_utm.setEnabled("ClearButton", true);
			m_utm.setEnabled("StopButton", false);
		}
		m_utm.setEnabled("BrowseButton", true);
		m_utm.setEnabled("RestoreButton", true);
		m_utm.setEnabled("RestorePath", true);
		m_utm.setEnabled("RestoreDataOnly", true);
	}

   /*
	*	This method inits the task.
	*
	*/
	void performInit()
	{
		disableControls();
		m_utm.refreshAllElements();
	}

   /*
	*	This method inits the restore database panel bean.
	*
	*/
	public void initBean()
	{
		try {
			// A NullPointerException here is handled by falling back to a new CmUser context.
			Message = new MsgConsole(getUC());
		} catch (NullPointerException npe) {
			setUC(new CmUser());
			Message = new MsgConsole(getUC());
		}

		m_sRestorePath = "";
		m_idTaskMessages = new ItemDescriptor[0];
		m_cdTaskMessagesStructure = new ColumnDescriptor[0];
		m_iTaskMessagesSelection = new int[0];
		m_sstartTime = "";
		m_selapsedTime = "";
		m_bRestoreDataOnly = false;
		vTaskMessage = new Vector();
		iTaskMessage = 0;

		// When neither state 1 nor 2 is recorded, run is started at once. It goes through the same
		// checks as the restore button.
		if (checkTaskValid() == true) {
			performInit();
			Thread				initRun = new Thread(this);
			initRun.start();
		} else
			enableControls();
	}

	public boolean isRestoreDataOnly()
	{
		return m_bRestoreDataOnly;
	}

	public void setRestoreDataOnly(boolean bNewValue)
		throws IllegalUserDataException
	{
		m_bRestoreDataOnly = bNewValue;
	}

	public String getstartTime()
	{
		// Empty or null values are replaced by a single blank before being returned.
		if (checkIfNull(m_sstartTime) == true)
			m_sstartTime = " ";
		return m_sstartTime;
	}

	public void setstartTime(String sstartTime)
		throws IllegalUserDataException
	{
		m_sstartTime = sstartTime;
	}

	public String getelapsedTime()
	{
		if (checkIfNull(m_selapsedTime) == true)
			m_selapsedTime = " ";
		return m_selapsedTime;
	}

	public void setelapsedTime(String sNewValue)
		throws IllegalUserDataException
	{
		m_selapsedTime = sNewValue;
	}

	public String getRestorePath()
	{
		return m_sRestorePath;
	}

	public void setRestorePath(String sRestorePathNew)
		throws IllegalUserDataException
	{
		m_sRestorePath = sRestorePathNew;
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

	public ItemDescriptor[] getTaskMessagesRowAt(int rowNumber)
	{
		ItemDescriptor[]		idNew = new ItemDescriptor[1];
		try {
			// A row number outside the list returns null instead of throwing.
			idNew[0] = new ItemDescriptor(null, vTaskMessage.elementAt(rowNumber).toString());
			return idNew;
		} catch (Exception e1) {
			return null;
		}
	}

	public void setTaskMessagesRowAt(int rowNumber, ItemDescriptor[] row)
		throws IllegalUserDataException
	{
		m_idTaskMessages = row;
	}

	public int[] getTaskMessagesSelection()
	{
		return m_iTaskMessagesSelection;
	}

	public void setTaskMessagesSelection(int[] selectedRows)
		throws IllegalUserDataException
	{
		m_iTaskMessagesSelection = selectedRows;
	}

	/*
	*	This method loads the bean.
	*
	*/
	public void load() {}

}
