/*
 * Runs a backup of the directory server database from a panel. run() works on its own thread,
 * started by the Backup button or by initBean. It checks the server and the other configuration
 * tasks, validates or creates the target directory and checks drive space, then calls backup(),
 * which builds a command line, hands it to a CfgProxy and polls its state until the task ends.
 * Output lines the task writes to the proxyOutput file are collected in vTaskMessage and shown as
 * rows of the TaskMessages table, while start and elapsed times come from the proxy. Button
 * enablement is switched through m_utm throughout, so setUTM must be called before initBean or any
 * action.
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

public class BackupDBPanelBean implements DataBean, TaskActionListener, Runnable {

    /**
     * Target directory, read from the panel's BackupPath element at the start of run() and
     * backup(); it is null when that read throws a NullPointerException.
     */
    private String m_sBackupPath;
    private String m_sstartTime;
    private String m_selapsedTime;
    private ItemDescriptor[] m_idTaskMessages;
    private ColumnDescriptor[] m_cdTaskMessagesStructure;
    private int[] m_iTaskMessagesSelection;

    private boolean startTimer = false;
    protected UserTaskManager m_utm;
    protected UserContext user;
    /**
     * Output lines of the task, one table row each; iTaskMessage caches its size as the row count.
     */
    protected Vector  vTaskMessage;
    /**
     * A non-zero count means output is on screen, which stopTask and updateTaskMessages branch on
     * to keep the Backup button locked.
     */
    protected int  iTaskMessage;
    private MsgConsole Message;
    /**
     * Created anew by each backup(), so it is null until the first backup; several methods catch
     * the resulting NullPointerException.
     */
    private CfgProxy cfgProx;
    /**
     * proxyOutput is the file the backup command writes through its -w option and that
     * initTaskMessages reads back, while proxyFile is the status file every CfgProxy here reads
     * its state from.
     */
    private String proxyOutput;
    private String proxyFile;
    /**
     * Opened by initTaskMessages, shared with the reader thread started in updateTaskMessages, and
     * drained and closed by updateTaskMessages once the task leaves states 2 and 3.
     */
    private BufferedReader in = null;

    private boolean  dependentTaskRunning;

    public BackupDBPanelBean() {
        proxyOutput = Ldapxcfg.BACKUPDBDATAFILE;
        proxyFile =   Ldapxcfg.BACKUPDBSTATUSFILE;
    }

    /**
     * Returns the capabilities of this data bean.
     */
    public Capabilities getCapabilities() {
        return null;
    }

    public UserTaskManager getUTM() {
        return m_utm;
    }

    public void setUTM(UserTaskManager utm) {
        this.m_utm = utm;
    }

    public UserContext getUC() {
        return this.user;
    }

    public void setUC(UserContext uc) {
        this.user = uc;
    }
    /* Checks whether a string is null or empty
     */
    public boolean checkIfNull(String str) {
        try {
            if (str.trim().equals(null) || str.compareTo("") == 0) {
                return true;
            }
        }
        catch (NullPointerException e1) {
            return true;
        }
        return false;
    }
     /*
      * Hook for tracing task states; does nothing.
      * @param state: The integer task state
      */

    public static void printTaskState(int state) {
    }

    /**
     * Converts the proxy's elapsed milliseconds to h:m:s without zero padding, e.g. 3725000 ms
     * gives 3725 s, hour 1, remainder 125, so "1:2:5". Under one second, or with no proxy yet, the
     * method returns before touching either time field.
     */
    void  manipulateCounter() {
        long taskElapsedTime = 0;

        try {
            taskElapsedTime = cfgProx.getElapsedTime();
        }
        catch(NullPointerException e1) {
            // A null cfgProx gives 0 here, which leads to the early return below.
            taskElapsedTime = 0;
        }
        long elapsedTime = (taskElapsedTime)/1000;
        long hour =  elapsedTime/3600;
        long temp =  elapsedTime%3600;
        long minutes = temp/60;
        long seconds = temp%60;

        if (hour==0 && minutes==0  && seconds==0) {
           return;
        }

        try {
            this.setelapsedTime(hour + ":" + minutes + ":" +  seconds);
            if (!checkIfNull(this.getelapsedTime())) {
                m_utm.refreshElement("ElapsedTime");
            }
        }
        catch(NullPointerException e2) {
        }

        Date stime = null;
        try {
            stime = cfgProx.getTaskStartTime();
        }
        catch (NullPointerException e1) {
            this.setstartTime(" ");
            m_utm.refreshElement("StartTime");
            return;
        }
        DateFormat df1=null;
        try {
            // The short date and time format follows the user's locale. A null user falls back to
            // the locale of a new CmUser.
            df1 = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, user.getLocale());
        }
        catch(NullPointerException e) {
            CmUser user = new CmUser();
            df1 = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, user.getLocale());
          }
        String sdf = df1.format(stime);
        if (checkIfNull(sdf)) {
            this.setstartTime(" ");
        }
        else {
            this.setstartTime(sdf);
        }
        m_utm.refreshElement("StartTime");
    }

    /**
     * Null or empty lines are dropped. A null vTaskMessage (before initBean) or a null m_utm is
     * ignored, and the message is lost.
     */
    void  addTaskMessage(String message) {
        if (checkIfNull(message)) {
            return;
        }
        try {
            vTaskMessage.add(message);
            // The cached count must follow every add, because getTaskMessagesRowCount returns it
            // rather than the vector size.
            iTaskMessage = vTaskMessage.size();
            try {
            m_utm.refreshElement("TaskMessages");
            }
            catch (NullPointerException  e1) {}
        } catch(NullPointerException e1) {}
    }

    /**
     * Opening a FileOutputStream on the path truncates the output file to zero length, so old
     * output is not replayed by the next initTaskMessages.
     */
    void deleteFiles() {
        try {
            FileOutputStream fos = new FileOutputStream(proxyOutput);
            fos.close();
        }
        catch (Exception e) {}
    }

    /**
     * Blocks its caller until the task leaves states 2 and 3. It first opens the shared reader
     * over the output file, then runs an OutputFileReaderThreadBackup on that reader and this bean
     * while the proxy state is polled every 300 ms.
     */
    void  updateTaskMessages(int state) {

        manipulateCounter();
        m_utm.setEnabled("StopButton", false);
        initTaskMessages();
        m_utm.setEnabled("StopButton", true);

        OutputFileReaderThreadBackup ofr = new OutputFileReaderThreadBackup(in,this);
        Thread t = new Thread(ofr);
        t.start();

        printTaskState(state);
        m_utm.setEnabled("StopButton", false);
        while (state==2||state==3) {
            try {
                Thread.sleep(300);
            }
            catch (InterruptedException ie) {
                System.err.println(ie);
                ie.printStackTrace();
            }
            state = cfgProx.getProxyState();
            printTaskState(state);
        }

        // The reader thread is interrupted, and the lines left in the file are read here, 50 ms
        // apart, so output written just before the end still reaches the table.
        t.interrupt();
        /* Read whatever output is left after the task has ended
         */
        try {
            String message = "";
            // A null reader throws a NullPointerException that the outer catch absorbs, skipping
            // the drain and the close.
            while(!in.equals(null) && in.ready()) {
                message = in.readLine();
                try {
                    addTaskMessage(message);
                } catch (Exception e){}
                try {
                    Thread.sleep(50);
                }
                catch (InterruptedException ie) {
                    System.err.println(ie);
                    ie.printStackTrace();
                }
            }
            in.close();
        }
        catch(Exception e) {}

        m_utm.setEnabled("ClearButton", true);
        m_utm.setEnabled("CloseButton", true);

        // While output is shown, Backup stays off until Clear resets the count to 0.
        if(iTaskMessage > 0)
         {
            m_utm.setEnabled("BackupButton", false);
        }
    }

    /**
     * Runs on the thread started from actionPerformed or initBean. An empty LDAPHOME aborts with
     * an error and disposes of the panel. On Windows the path is quoted, so C:\bk gives BACKUPDB
     * -d "C:\bk" -w followed by the output file; elsewhere it is passed unquoted.
     */
    public void backup() {
        int state;
        String ldapxcfg = Ldapxcfg.PROXYEXE;
        if(checkIfNull(Ldapxcfg.LDAPHOME)) {
            MsgConsole.displayMsg(MsgConsole.getValue("SWDNotInstalled"), "Ldapxcfg", MsgConsole.ERROR,getUTM());
            m_utm.dispose();
            return;
        }
        try {
            setBackupPath(m_utm.getValue("BackupPath"));
        }
        catch (NullPointerException e) {
            setBackupPath(null);
        }
        String backupDBCmd = "";
        if (OSQuery.isWindows()) {
            backupDBCmd = Ldapxcfg.BACKUPDB + " -d " +  "\"" + m_sBackupPath + "\"" + " -w " + proxyOutput;
        }
        else {
            backupDBCmd = Ldapxcfg.BACKUPDB + " -d " +  m_sBackupPath + " -w "+ proxyOutput;
        }

        cfgProx  = new CfgProxy (ldapxcfg,proxyFile,backupDBCmd);
        state = cfgProx.getProxyState();
        // From state 1 or 2 the proxy must reset to 1 and then start into 2, otherwise an error is
        // shown and the controls are re-enabled. From any other state nothing is started, and the
        // polling below follows the task already recorded in the status file.
        if (state==1||state==2) {
            state = cfgProx.reset();

            printTaskState(state);
            if (state != 1) {
                MsgConsole.displayMsg(MsgConsole.getValue("FailedTaskReset"), "Ldapxcfg", MsgConsole.ERROR,getUTM());
                enableControls();
                return;
            }
            state = cfgProx.start();

            printTaskState(state);
            if (state != 2) {
                MsgConsole.displayMsg(MsgConsole.getValue("UnableStartTask"), "Ldapxcfg", MsgConsole.ERROR,getUTM());
                enableControls();
                return;
            }
            manipulateCounter();
        }
        else {
            if(checkTaskRunning()) {
                MsgConsole.displayMsg(MsgConsole.getValue("TaskAlreadyRunning"), "Ldapxcfg", MsgConsole.INFO, getUTM());
            }
        }
        printTaskState(state);
        m_utm.setEnabled("BackupButton", false);
        m_utm.setEnabled("ClearButton", false);
        m_utm.setEnabled("StopButton", true);
        m_utm.setEnabled("BrowseButton", false);
        m_utm.setEnabled("CloseButton", false);

        // After the polling returns, a status file back in state 1 or 2 leads to the output file
        // being truncated.
        updateTaskMessages(state);
        if (!checkTaskValid())
            deleteFiles();
    }

    /**
     * Two separate try blocks keep a null cfgProx, before any backup, from skipping the table and
     * field reset, and a null vector from skipping the proxy reset. The path is cleared too, so
     * callers that need it must save it first.
     */
    public void clearTaskMessages()
     {
        iTaskMessage = 0;
        try
        {
            vTaskMessage.removeAllElements();
            this.setstartTime(" ");
            this.setelapsedTime(" ");
            setBackupPath("");
            m_utm.refreshAllElements();
        }
        catch (NullPointerException e) {}
        try
        {
            enableControls();
            cfgProx.reset();
            deleteFiles();
            printTaskState(cfgProx.getProxyState());
        } catch(NullPointerException e) {}
    }

    /**
     * A stop request is sent only from state 3. States 4 and 5 are then handled as stopped:
     * existing output stays on screen with the controls locked, while with no output everything is
     * cleared. In both cases the proxy is reset and the output file truncated. A null cfgProx
     * throws, and actionPerformed catches it.
     */
    public void stopTask() {

        int state=0;
        state = cfgProx.getProxyState();
        if (state==3) {
            state = cfgProx.stop();
        }
        if (state==4||state==5) {
            if (iTaskMessage != 0) {
                disableControls();
                m_utm.setEnabled("StopButton", false);
                manipulateCounter();
            }
            else {
                clearTaskMessages();
            }
            state = cfgProx.reset();
            deleteFiles();
        }
        else {
            MsgConsole.displayMsg(MsgConsole.msgString("TaskCannotBeStopped"), "Ldapxcfg", MsgConsole.ERROR,m_utm);
            disableControls();
        }
    }

    /* Creates the directory specified in path including all parent directories
     * if not already in existence
     */
    public int createDir() {
      File f = null;
      try {
        f =  new File(m_sBackupPath);
      }
      catch (NullPointerException e) {
        MsgConsole.displayMsg(MsgConsole.msgString("DirectoryCreationFailed"), "Ldapxcfg", MsgConsole.ERROR,m_utm);
        enableControls();
        return -1;
      }
      if (!f.mkdirs()) {
        MsgConsole.displayMsg(MsgConsole.msgString("DirectoryCreationFailed"), "Ldapxcfg", MsgConsole.ERROR,m_utm);
        enableControls();
        return -1;
      }
    /* On non-Windows systems hand the new directory over to the
     * database user.
     */
      if (!OSQuery.isWindows()) {
           int retValue=-1;
           StringBuffer owner = new StringBuffer("");
	   // Only a return of 0 from GetDbUserId leads to the chown. The chown binary directory is
	   // chosen by platform, and an exec failure is ignored without changing the 0 result.
	   retValue = CfgSlapd.GetDbUserId(owner);
	   if (retValue == 0)
            {
		String user =owner.toString();
		String command="";
		if(OSQuery.isLinux()) {
	            command = Ldapxcfg.LINUXBINDIR+ "chown";
                }
                else if(OSQuery.isHP()) {
                    command = Ldapxcfg.HPUXBINDIR + "chown";
                 }
                else {
                    command = Ldapxcfg.OTHERUNIXBINDIR + "chown";
                }
	        try {
            /* Change the ownership of the directory to the database user */
        		Runtime.getRuntime().exec(new String[] {command, user, f.getAbsolutePath()});
            }
            catch(IOException e){}
            }
        }
        return 0;
    }


    /**
     * Uses a fresh proxy with no command, so the status file can be read before backup() has
     * created cfgProx. Only state 3 gives true.
     */
    public boolean checkTaskRunning() {
        CfgProxy cfgP = new CfgProxy("", proxyFile, "");
        if(cfgP.getProxyState() == 3)
            return true;
        return false;

    }


    /**
     * False for states 1 and 2, true for every other state. run() validates the path only in the
     * false case.
     */
    public boolean  checkTaskValid()
    {
        CfgProxy cfgP = new CfgProxy("", proxyFile, "");
        int state = cfgP.getProxyState();

        printTaskState(state);
        if (state == 1 ||state == 2)
            return false;
        return true;
    }

    /**
     * Fails at the first of three checks: no database name, no instance (a non-zero return from
     * either call), or no database under that instance and name. The message call is guarded so
     * that a NullPointerException from it does not stop the false result.
     */
    public boolean checkDbValidity() {
        StringBuffer owner = new StringBuffer("");
        StringBuffer dbName = new StringBuffer("");
        if(CfgSlapd.GetDbName(dbName) != 0)
        {
            try{
                MsgConsole.displayMsg(MsgConsole.msgString("NoDBConf"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
            }
            catch (NullPointerException e) {}
            return false;
        }
        if (CfgSlapd.GetDbInstance(owner) != 0)
        {
            try {
                MsgConsole.displayMsg(MsgConsole.msgString("NoInstanceAvailable"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
            }
            catch (NullPointerException e) {}
            return false;
        }
        if (!CfgSlapd.DoesDatabaseExist(owner.toString(), dbName.toString()))
        {
            try {
                MsgConsole.displayMsg(MsgConsole.msgString("NoDbAvailable"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
            }
            catch (NullPointerException e) {}
            return false;
        }
        return true;
    }

    /**
     * Runs on a separate thread so the polling in backup() does not block the event thread. Each
     * early return re-enables the controls that actionPerformed disabled before starting it.
     */
    public void run() {
        int retCode=0, offset = 0;
        File f = null;
        /* Amount of space required on the target drive
         */
        int totalSpace = 30;
        if (!verifyStart()) {
            return;
        }

        try {
            setBackupPath(m_utm.getValue("BackupPath"));
        }
        catch (NullPointerException e) {
            setBackupPath(null);
        }
        // When checkTaskValid is true, the path checks are skipped and backup() follows the
        // recorded task state.
        if (!checkTaskValid())  {

            try {
                setBackupPath(this.m_sBackupPath.trim());
            }
            catch (NullPointerException e) {
                MsgConsole.displayMsg(MsgConsole.msgString("InvalidDirectoryName"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
                enableControls();
                return;
            }
            if (checkIfNull(this.m_sBackupPath)) {
                MsgConsole.displayMsg(MsgConsole.msgString("InvalidDirectoryName"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
                enableControls();
                return;
            }
            /* Backup directory exists.
             * In this case, check whether database is configured or not.
             */
            f =  new File(this.m_sBackupPath);
            if (f.exists()) {
                if (CfgSlapd.IsDatabaseConfigured() == false)
                {
                /*Database is not configured
                 */
                    MsgConsole.displayMsg(MsgConsole.msgString("NoDBConf"), "Ldapxcfg", MsgConsole.ERROR,m_utm);
                    enableControls();
                    return;
                }  else {
                /*Check the validity of the instance and database
                 */
                    if (!checkDbValidity()){
                        enableControls();
                        return;
                    }
                }

                String folder = this.m_sBackupPath;
                /* database configured, generate error message
                 * if the path is already present and not a directory
                 */
                if (! f.isDirectory()) {
                    MsgConsole.displayMsg(MsgConsole.msgString("InvalidDirectoryName"), "Ldapxcfg", MsgConsole.ERROR,m_utm);
                    enableControls();
                    return;
                }
                // On Windows the drive is everything up to the colon, so D:\bk gives "D:". A path
                // with no colon gives offset -1 and an empty drive string. Elsewhere the whole
                // path is passed.
                String drive = folder;
                if(OSQuery.isWindows()) {
                    offset = folder.indexOf(":");
                    drive = folder.substring(0,offset+1);
                }
                if (CfgSlapd.isEnoughDriveSpace(totalSpace,drive)) {
                    backup();
                    return;
                }
                else {
                /* Disk space issue
                 * Generate an error message and re-enable the controls
                 */
                    if(OSQuery.isWindows()) {
                        MsgConsole.displayMsg(MsgConsole.getParamString("AccessDeniedWin",new String[] {m_sBackupPath}),"Ldapxcfg", MsgConsole.ERROR, m_utm);
                    }
                    else{
                        MsgConsole.displayMsg(MsgConsole.getParamString("AccessDeniedNoWin",new String[] {m_sBackupPath}),"Ldapxcfg", MsgConsole.ERROR, m_utm);
                    }
                    enableControls();
                }
            }
            else {
             /* Backup directory does not exist.
              * Create it if the user chose to continue, otherwise report an error.
              */
                String temppath = this.m_sBackupPath;
                clearTaskMessages();
                this.setBackupPath(temppath);
                m_utm.refreshAllElements();
                // The first selected entry of OptionList decides whether a missing directory is
                // created (ContinueBackup) or reported as not found.
                String option[] = m_utm.getSelectedElementNames("OptionList");
                if (option[0].equals("ContinueBackup")) {
                    retCode = createDir();
                    if (retCode == 0) {
                        String drive = this.m_sBackupPath;
                        if (OSQuery.isWindows()) {
                            offset = this.m_sBackupPath.indexOf(":");
                            drive = this.m_sBackupPath.substring(0,offset+1);
                        }
                        if (!CfgSlapd.isEnoughDriveSpace(totalSpace,drive)) {
                            String strArray[] = new String[1];
                            strArray[0] = this.m_sBackupPath;
                            if(OSQuery.isWindows()) {
                                MsgConsole.displayMsg(MsgConsole.getParamString("AccessDeniedWin",strArray),"Ldapxcfg", MsgConsole.ERROR, m_utm);
                            }
                            else{
                                MsgConsole.displayMsg(MsgConsole.getParamString("AccessDeniedNoWin",strArray),"Ldapxcfg", MsgConsole.ERROR, m_utm);
                            }
                            enableControls();
                            return;
                        }
                        backup();
                    }
                }
                else {
                    MsgConsole.displayMsg(MsgConsole.msgString("DirectoryNotFound"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
                    enableControls();
                }
            }
        }
        else {
            backup();
        }
    }

    /**
     * Both run() and the Backup button call this. A non-zero server status or a running dependent
     * task blocks the backup. A missing message resource suppresses only the message.
     */
    public boolean verifyStart() {
        if (CfgSlapd.QuerySlapdStatus() != 0) {
            try {
                MsgConsole.displayMsg(MsgConsole.getValue("ServerToBeStopped"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
                enableControls();
            } catch(MissingResourceException ex){}
            return false;
        }
        else if (isDependentTaskRunning()) {
            try {
                MsgConsole.displayMsg(MsgConsole.msgString("DependentTaskRunning"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
            }
            catch(MissingResourceException e) {}
            enableControls();
            return false;
        }
        return true;
    }

    /**
     * Reads the status files of the other configuration tasks through throwaway proxies and treats
     * state 3 in any of them as running.
     */
    public boolean isDependentTaskRunning() {
        boolean running = false;
        String proxyFiles[]= { Ldapxcfg.CONFIGDBSTATUSFILE,
                              Ldapxcfg.IMPORTLDIFSTATUSFILE,
                              Ldapxcfg.OPTIMIZEDBSTATUSFILE,
                              Ldapxcfg.RESTOREDBSTATUSFILE,
                              Ldapxcfg.UNCONFIGDBSTATUSFILE,
                              Ldapxcfg.CHANGELOGSTATUSFILE
                           };

        // The loop stops at the first running task.
        for(int i=0; i<proxyFiles.length&&!running; i++) {
            running = new CfgProxy("", proxyFiles[i], "").getProxyState() == 3;
        }

        return running;

    }

    /**
     * Dispatches on the element name. Backup is checked on the event thread, the controls are
     * locked, and the work moves to a new thread running run().
     */
    public void actionPerformed(TaskActionEvent e) {

        String actionName = null;
        try {
            actionName = e.getElementName();
        } catch(NullPointerException ex) { return; }

        if (actionName.compareTo("BrowseButton") == 0) {
            try {
                // Cancelling the chooser returns null, whose trim() throws, so the path is left
                // unchanged.
                String retvalue = Browse.getPath(JFileChooser.DIRECTORIES_ONLY,JFileChooser.SAVE_DIALOG) ;
                setBackupPath( retvalue.trim());
                m_utm.refreshElement("BackupPath");
            } catch(NullPointerException e1) {}
        }
        else if (actionName.compareTo("BackupButton") == 0) {

            if (!verifyStart())
                return;
            try
            {
                disableControls();
                new Thread(this).start();
            } catch (Exception e1) {}

        } else if (actionName.compareTo("ClearButton") == 0) {
            clearTaskMessages();

        } else if (actionName.compareTo("StopButton") == 0) {
                try {
                    stopTask();
                } catch (NullPointerException e1) {};
        }
    }

    public void load() {
    }

    public void verifyChanges() {
    }

    public void save() {
    }

    /**
     * Opens the output file, first creating it empty if it does not exist. If it still cannot be
     * opened, the reader is null and the BufferedReader constructor's NullPointerException leaves
     * the method with in unchanged.
     */
    public void initTaskMessages() {
        InputStreamReader inpStrmReader = null;
        try
        {
            inpStrmReader = new InputStreamReader( new FileInputStream(proxyOutput) ) ;
        } catch (FileNotFoundException e) {
            try
            {
                OutputStreamWriter outStrmWriter = new OutputStreamWriter(new FileOutputStream(proxyOutput)) ;
                outStrmWriter.close();
                inpStrmReader = new InputStreamReader( new FileInputStream(proxyOutput) ) ;
            } catch(IOException ex) {
                    System.err.println(ex);
                    ex.printStackTrace();
            }

        }

        try {
            in=new BufferedReader(inpStrmReader);
        } catch(NullPointerException e1) {
            return;
        }
        try {
        // Existing output is replayed only when the status file is neither 1 nor 2, updating the
        // times after each line. If no task is running afterwards, an empty replay clears the
        // panel, and a non-empty one keeps the output with the controls locked.
        if(checkTaskValid()) {
            boolean fromFile = false;
            while (!in.equals(null) && in.ready()) {
                try {
                    addTaskMessage(in.readLine());
                } catch (Exception e){}
                  manipulateCounter();
                  fromFile=true;
            }
            if (!checkTaskRunning()) {
                if (fromFile==false) {
                    clearTaskMessages();
                }
                else  {
                    disableControls();
                }
            }
        }
        } catch(IOException e) {
          }
    }

    /**
     * Locks input while a task runs or its output is shown, leaving only Stop available.
     */
    void disableControls() {
        m_utm.setEnabled("BackupButton", false);
        m_utm.setEnabled("StopButton", true);
        m_utm.setEnabled("BrowseButton", false);
        m_utm.setEnabled("BackupPath", false);
        m_utm.setEnabled("OptionList", false);
    }

    /**
     * Clear and Stop are switched in opposite ways according to the status file, so Clear stays
     * off while a task is in state 3.
     */
    void enableControls() {
        if(checkTaskRunning()) {
            m_utm.setEnabled("ClearButton", false);
            m_utm.setEnabled("StopButton", true);
        } else {
            m_utm.setEnabled("ClearButton", true);
            m_utm.setEnabled("StopButton", false);
        }

        m_utm.setEnabled("BackupButton", true);
        m_utm.setEnabled("BrowseButton", true);
        m_utm.setEnabled("BackupPath", true);
        m_utm.setEnabled("OptionList", true);
    }

    void performInit() {
        disableControls();
        m_utm.refreshAllElements();

    }

    /**
     * A null user context is replaced by a new CmUser before the message console is built. A
     * status that is neither 1 nor 2 locks the panel and starts run(), which, after verifyStart,
     * goes straight to backup().
     */
    public void  initBean() {
        try {
            Message = new MsgConsole(getUC());
        }
        catch (NullPointerException e) {
            this.setUC(new CmUser());
            Message = new MsgConsole(getUC());
        }

        m_sBackupPath = "";
        m_sstartTime = "";
        m_selapsedTime = "";
        m_idTaskMessages = new ItemDescriptor[0];
        m_cdTaskMessagesStructure = new ColumnDescriptor[0];
        m_iTaskMessagesSelection = new int[0];
        vTaskMessage = new Vector();
        iTaskMessage=0;
        if (checkTaskValid()) {
            performInit();
            new Thread(this).start();
        }
        else
            enableControls();
    }

    /**
     * Empty values are replaced by a single space, which checkIfNull treats as set, so the panel
     * never receives null or "".
     */
    public String getstartTime()
    {
        if (checkIfNull(m_sstartTime))
         {
            m_sstartTime = " ";
        }
        return m_sstartTime;
    }

    public void setstartTime(String sstartTime) throws IllegalUserDataException {
        m_sstartTime = sstartTime;
    }

    public String getelapsedTime() {
        if (checkIfNull(m_selapsedTime)) {
            m_selapsedTime = " ";
        }
        return m_selapsedTime;
    }

    public void setelapsedTime(String selapsedTime) throws IllegalUserDataException {
        m_selapsedTime = selapsedTime;
    }

    public ColumnDescriptor[] getTaskMessagesRowStructure() {
        return m_cdTaskMessagesStructure;
    }

    public int getTaskMessagesRowStatus()
     {
        return 3;
    }

    public int getTaskMessagesRowCount() {
        return iTaskMessage;
    }

    /**
     * Each row has one column holding the message text. An index outside the vector, or a null
     * vector, yields null.
     */
    public ItemDescriptor[] getTaskMessagesRowAt(int rowNumber)
     {

        ItemDescriptor[] tmp = new ItemDescriptor[1];
        try {
            tmp[0] = new ItemDescriptor(null,vTaskMessage.elementAt(rowNumber).toString());
            return tmp;
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The row is only stored, while getTaskMessagesRowAt builds its rows from vTaskMessage.
     */
    public void setTaskMessagesRowAt(int rowNumber, ItemDescriptor[] row) throws IllegalUserDataException {
        m_idTaskMessages = row;
    }

    public int[] getTaskMessagesSelection() {
        return m_iTaskMessagesSelection;
    }

    public void setTaskMessagesSelection(int[] selectedRows) throws IllegalUserDataException {
        m_iTaskMessagesSelection = selectedRows;
    }

    public String getBackupPath() {
        return m_sBackupPath;
    }

    public void setBackupPath(String path) throws IllegalUserDataException {
        m_sBackupPath = path;
    }

}
