/*
 * Holds the wizard's answers, which the framework sets through the setters, and runs the configure
 * task. initBean decides whether a new wizard may open or a held task resumes. verifyChanges
 * checks the answers on Finish, and commitPerformed opens the Results panel and starts a thread.
 * That thread's run either launches configdb through configure or only follows a task already
 * held, both through updateTaskMessages. A CfgProxy reads the task's state from the status file. A
 * reader thread tails the data file into vTaskMessage while the caller polls the state every 300
 * ms. Stop and Close on the Results panel arrive through actionPerformed.
 */
package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.aui.shared.CmUser;
import com.ibm.ldap.utils.Ldapxcfg;
import com.ibm.ldap.utils.OSQuery;
import com.ibm.ui.framework.CancelListener;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.CommitListener;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StateMachine;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import unnamed.CfgProxy;
import unnamed.CfgSlapd;

/**
 * The bean of the configure-database wizard. The wizard asks for the database administrator's user
 * ID and password, the database name, its location and whether it is created in UTF-8; Finish
 * checks them and runs the configure task through the proxy, whose output the Results panel
 * shows. A panel opened while the task's status file holds a task resumes at Results.
 */
public class ConfigDBBean implements DataBean, TaskActionListener, CommitListener, CancelListener,
        StateMachine, Runnable {

    /** True when the configure task's status file holds a task: the wizard resumes at Results. */
    public boolean continuePrevious = false;
    /** Set by verifyChanges, when Finish is pressed. */
    public boolean verifyChangesExecuted = false;

    private String m_sDbAdminId = "";
    private String m_sDbAdminPwd = "";
    private String m_sDbAdminPwd2 = "";
    private String m_sDbName = "";
    /**
     * Only one of the drive and the location is ever used (see getLocation): the drive on Windows,
     * the directory elsewhere.
     */
    private String m_sDbDrive = "";
    private String m_sDbLocation = "";
    private boolean m_bUTF8Database = false;
    /**
     * Only manipulateCounter sets the start time and the elapsed time, once the task has ended.
     */
    private String m_sstartTime = "";
    private String m_selapsedTime = "";
    private int[] m_iTaskMessagesSelection = new int[0];

    protected UserTaskManager m_utm;
    protected UserContext user;
    protected Hashtable applicationParms;
    /**
     * These are the rows of the TaskMessages table. iTaskMessage is the row count the table
     * reports, and it is raised only after a line is in the vector, so the table never asks for a
     * row that is not there yet.
     */
    protected Vector vTaskMessage = new Vector();
    protected int iTaskMessage = 0;
    /**
     * Only run and configure assign the proxy, so it is null until one of them has run;
     * actionPerformed's Stop reads it.
     */
    private CfgProxy cfgProx;
    private String proxyOutput = Ldapxcfg.CONFIGDBDATAFILE;
    private String proxyFile = Ldapxcfg.CONFIGDBSTATUSFILE;
    /**
     * The same reader is read first by the tailing thread and then by updateTaskMessages once that
     * thread has been joined.
     */
    private BufferedReader in = null;

    public Capabilities getCapabilities() {
        return null;
    }

    public void setUTM(UserTaskManager utm) {
        m_utm = utm;
    }

    public UserContext getUC() {
        return user;
    }

    public void setUC(UserContext uc) {
        user = uc;
    }

    public void setApplicationParms(Hashtable params) {
        applicationParms = params;
    }

    /** The wizard starts at panel "Main" plus this number. */
    public int getWizardNumber() {
        return 1;
    }

    /**
     * Throws, after telling the user why, when there is nothing to configure: a database is
     * configured already, or a task that the configuration depends on is running.
     */
    public void initBean() {
        // MsgConsole's constructor loads the texts in the user's locale and throws
        // NullPointerException on a null user. A bean opened without a context gets a new CmUser,
        // so the texts still load.
        try {
            new MsgConsole(getUC());
        } catch (NullPointerException e) {
            setUC(new CmUser());
            new MsgConsole(getUC());
        }
        // A held task wins over the refusals below, so a configure task can still be watched
        // although the database already counts as configured.
        continuePrevious = checkTaskValid();
        if (continuePrevious) {
            return;
        }
        String refusal = null;
        // When the database is configured and a dependent task runs too, only the
        // configured-database text is shown. The box shows the same text the exception carries.
        if (CfgSlapd.IsDatabaseConfigured()) {
            refusal = MsgConsole.msgString("DatabaseConfigured");
        } else if (isDependentTaskRunning()) {
            refusal = MsgConsole.msgString("DependentTaskRunning");
        }
        if (refusal != null) {
            MsgConsole.displayMsg(refusal, "Ldapxcfg", MsgConsole.ERROR, m_utm);
            throw new IllegalUserDataException(refusal);
        }
    }

    public void load() {
    }

    public void save() {
    }

    /** The page after the current one; the location page depends on the platform. */
    public String getNextState(String currentPage) {
        // The wizard moves cfg002 → cfg003 → cfg008Win or cfg008NoWin → cfg009. Any other page,
        // cfg009 included, has no next page and gets null.
        if (currentPage.equals("cfg002")) {
            return "cfg003";
        } else if (currentPage.equals("cfg003")) {
            return OSQuery.isWindows() ? "cfg008Win" : "cfg008NoWin";
        } else if (currentPage.startsWith("cfg008")) {
            return "cfg009";
        }
        return null;
    }

    private static boolean checkIfNull(String s) {
        // Whitespace counts as blank, so "  " is refused just like "" and null.
        return s == null || s.trim().length() == 0;
    }

    /** Checks what the wizard was given; the server must be stopped. */
    public void verifyChanges() {
        // The flag is set before any check can throw. run reads it to tell a Finish, which
        // configures, from a resumed Results panel, which only follows.
        verifyChangesExecuted = true;
        // Any status other than 0 refuses. The exception here carries no text; the box carries it.
        if (CfgSlapd.QuerySlapdStatus() != 0) {
            MsgConsole.displayMsg(MsgConsole.getValue("ServerToBeStopped"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
            throw new IllegalUserDataException();
        }
        String location = getLocation();
        // All five fields must be non-blank, the repeated password included. The blank-field check
        // runs first, so it is reported before a mismatch.
        if (checkIfNull(m_sDbAdminId) || checkIfNull(m_sDbAdminPwd) || checkIfNull(m_sDbAdminPwd2)
                || checkIfNull(m_sDbName) || checkIfNull(location)) {
            throw new IllegalUserDataException(MsgConsole.msgString("BlankField"));
        }
        // Passwords are compared untrimmed, since their setters keep them as typed: "a " and "a"
        // do not match.
        if (!m_sDbAdminPwd.equals(m_sDbAdminPwd2)) {
            throw new IllegalUserDataException(MsgConsole.msgString("MismatchingPasswords"));
        }
        // The location must be an existing directory. A missing path or a plain file is refused.
        if (!new File(location).isDirectory()) {
            throw new IllegalUserDataException(MsgConsole.msgString("InvalidDirectoryName"));
        }
    }

    private String getLocation() {
        return OSQuery.isWindows() ? m_sDbDrive : m_sDbLocation;
    }

    /** Finish: the Results panel opens and the configure task starts. */
    public void commitPerformed(TaskActionEvent event) {
        try {
            // The Results panel gets this same bean as its data bean, so it shows these fields.
            // m_utm is replaced so that later button and refresh calls reach Results, not the
            // wizard.
            UserTaskManager results = new UserTaskManager("com.ibm.ldap.xcfg.ConfigureDB", new Properties(), "Results",
                    new DataBean[] {this}, null, user);
            setUTM(results);
            results.addTaskActionListener(this);
            results.invoke();
        } catch (TaskManagerException e) {
            e.printStackTrace();
            return;
        }
        // The thread starts only after Results is up; if invoke fails, the method returns first
        // and no task is started.
        new Thread(this).start();
    }

    /** Cancel: the wizard closes and nothing is configured. */
    public void cancelPerformed(TaskActionEvent event) {
    }

    /** Sets up the Results panel of a continued session: the task's output and its end. */
    public void initBeanResultsPanel() {
        // In a resumed session verifyChangesExecuted is false, so run only follows the held task.
        new Thread(this).start();
    }

    public void run() {
        if (verifyChangesExecuted) {
            configure();
        } else {
            // An empty command means this proxy only reads the state and never starts anything.
            cfgProx = new CfgProxy(Ldapxcfg.PROXYEXE, proxyFile, "");
            updateTaskMessages(cfgProx.getProxyState());
        }
    }

    void configure() {
        // LDAPHOME is empty when neither the system property nor the environment variable is set.
        // In that case the Results panel closes.
        if (checkIfNull(Ldapxcfg.LDAPHOME)) {
            MsgConsole.displayMsg(MsgConsole.getValue("SWDNotInstalled"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
            m_utm.dispose();
            return;
        }
        // The location is quoted on Windows, where it is the drive, and passed as typed elsewhere.
        String location = OSQuery.isWindows() ? "\"" + getLocation() + "\"" : getLocation();
        // For example, with dbadmin, secret, ldapdb, /data and UTF-8 ticked the command is
        // <LDAPHOME>/bin/configdb -a dbadmin -p secret -t ldapdb -l /data -x -f
        // <LDAPHOME>/tmp/configdb.out. The -f names the data file that updateTaskMessages tails.
        String command = Ldapxcfg.CONFIGDB + " -a " + m_sDbAdminId + " -p " + m_sDbAdminPwd + " -t " + m_sDbName
                + " -l " + location + (m_bUTF8Database ? " -x" : "") + " -f " + proxyOutput;
        cfgProx = new CfgProxy(Ldapxcfg.PROXYEXE, proxyFile, command);
        int state = cfgProx.getProxyState();
        // A new task starts only from state 1 or 2. The reset must return 1 and the start must
        // return 2; either failure shows a box and follows nothing.
        if (state == 1 || state == 2) {
            if (cfgProx.reset() != 1) {
                MsgConsole.displayMsg(MsgConsole.getValue("FailedTaskReset"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
                return;
            }
            // The data file is emptied before the start, so the table shows only the new task's
            // lines.
            deleteFiles();
            state = cfgProx.start();
            if (state != 2) {
                MsgConsole.displayMsg(MsgConsole.getValue("UnableStartTask"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
                return;
            }
        } else if (checkTaskRunning()) {
            MsgConsole.displayMsg(MsgConsole.getValue("TaskAlreadyRunning"), "Ldapxcfg", MsgConsole.INFO, m_utm);
        }
        updateTaskMessages(state);
    }

    /** Follows the task to its end while a reader thread tails its output into the table. */
    void updateTaskMessages(int state) {
        // Close is disabled while the task is followed, and the end of this method swaps the two
        // buttons back.
        m_utm.setEnabled("CloseButton", false);
        m_utm.setEnabled("StopButton", true);
        // If the data file cannot be opened, an empty reader stands in, so the thread and the
        // drain below still run and show no lines.
        try {
            in = new BufferedReader(new FileReader(proxyOutput));
        } catch (IOException e) {
            in = new BufferedReader(new java.io.StringReader(""));
        }
        Thread reader = new Thread(new OutputFileReaderThreadConfig(in, this));
        reader.start();
        // The state is polled every 300 ms while it is 2 or 3. Any other value, such as 4 or 5
        // after a stop, ends the loop.
        while (state == 2 || state == 3) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            state = cfgProx.getProxyState();
        }
        // The reader is interrupted and joined before the drain, so the two threads never read in
        // at once. Lines written just before the end are then added by the ready loop.
        reader.interrupt();
        try {
            reader.join();
            while (in.ready()) {
                addTaskMessage(in.readLine());
            }
            in.close();
        } catch (IOException | InterruptedException e) {
        }
        manipulateCounter();
        m_utm.setEnabled("StopButton", false);
        m_utm.setEnabled("CloseButton", true);
    }

    void deleteFiles() {
        try {
            // Opening a FileOutputStream truncates the data file to length zero, or creates it. A
            // failure is ignored.
            new FileOutputStream(proxyOutput).close();
        } catch (IOException e) {
        }
    }

    public void actionPerformed(TaskActionEvent event) {
        String name = event.getElementName();
        if (name.equals("StopButton")) {
            // A stop is asked only in state 3, and the result must then be 4 or 5. Pressing Stop
            // in state 5 shows nothing; in state 2 it shows the box.
            int state = cfgProx.getProxyState();
            if (state == 3) {
                state = cfgProx.stop();
            }
            if (state != 4 && state != 5) {
                MsgConsole.displayMsg(MsgConsole.msgString("TaskCannotBeStopped"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
            }
        } else if (name.equals("CloseButton")) {
            // The results are gone once they have been seen to the end.
            if (!checkTaskRunning()) {
                // The status is reset and the data emptied only when no task is in state 3.
                // Closing during a run leaves the task held, so the next opening resumes at
                // Results.
                new CfgProxy("", proxyFile, "").reset();
                deleteFiles();
            }
            m_utm.dispose();
        }
    }

    public boolean checkTaskRunning() {
        // A new proxy is made on each call, so the status file is read fresh every time.
        return new CfgProxy("", proxyFile, "").getProxyState() == 3;
    }

    public boolean checkTaskValid() {
        int state = new CfgProxy("", proxyFile, "").getProxyState();
        // This is true for every state but 1 and 2, state 3 and later ones included.
        return state != 1 && state != 2;
    }

    public boolean isDependentTaskRunning() {
        // These are the status files of the other seven tasks, not configdb's own.
        String[] files = {Ldapxcfg.BACKUPDBSTATUSFILE, Ldapxcfg.RESTOREDBSTATUSFILE, Ldapxcfg.UNCONFIGDBSTATUSFILE,
                Ldapxcfg.EXPORTLDIFSTATUSFILE, Ldapxcfg.IMPORTLDIFSTATUSFILE, Ldapxcfg.OPTIMIZEDBSTATUSFILE,
                Ldapxcfg.CHANGELOGSTATUSFILE};
        for (String file : files) {
            if (new CfgProxy("", file, "").getProxyState() == 3) {
                return true;
            }
        }
        return false;
    }

    /** Shows the start time and the time elapsed as h:m:s, once a second has passed. */
    void manipulateCounter() {
        // getElapsedTime is divided by 1000 into whole seconds. Under one second, or with no
        // proxy, the fields are left as they were.
        long seconds = cfgProx == null ? 0 : cfgProx.getElapsedTime() / 1000;
        if (seconds == 0) {
            return;
        }
        // For example, 3725 s gives 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60 = 5, shown as
        // 1:2:5. There is no zero padding, so 65 s shows as 0:1:5.
        setelapsedTime(seconds / 3600 + ":" + seconds % 3600 / 60 + ":" + seconds % 60);
        m_utm.refreshElement("ElapsedTime");
        // The start time is formatted as a short date and time in the user's locale.
        setstartTime(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, user.getLocale())
                .format(cfgProx.getTaskStartTime()));
        m_utm.refreshElement("StartTime");
    }

    void addTaskMessage(String message) {
        // Blank output lines never become rows.
        if (checkIfNull(message)) {
            return;
        }
        vTaskMessage.add(message);
        iTaskMessage = vTaskMessage.size();
        m_utm.refreshElement("TaskMessages");
    }

    public void setDbAdminId(String value) throws IllegalUserDataException {
        // The ID, name, drive and location are trimmed; the passwords are not.
        m_sDbAdminId = value.trim();
    }

    public void setDbAdminPwd(String value) throws IllegalUserDataException {
        m_sDbAdminPwd = value;
    }

    public void setDbAdminPwd2(String value) throws IllegalUserDataException {
        m_sDbAdminPwd2 = value;
    }

    public void setDbName(String value) throws IllegalUserDataException {
        m_sDbName = value.trim();
    }

    public void setDbDrive(String value) throws IllegalUserDataException {
        m_sDbDrive = value.trim();
    }

    public void setDbLocation(String value) throws IllegalUserDataException {
        m_sDbLocation = value.trim();
    }

    public void setUTF8Database(boolean value) throws IllegalUserDataException {
        m_bUTF8Database = value;
    }

    public String getstartTime() {
        return m_sstartTime;
    }

    public void setstartTime(String value) throws IllegalUserDataException {
        m_sstartTime = value;
    }

    public String getelapsedTime() {
        return m_selapsedTime;
    }

    public void setelapsedTime(String value) throws IllegalUserDataException {
        m_selapsedTime = value;
    }

    public int getTaskMessagesRowCount() {
        return iTaskMessage;
    }

    public ItemDescriptor[] getTaskMessagesRowAt(int row) {
        // Each row has one column, which holds the message text.
        return new ItemDescriptor[] {new ItemDescriptor(null, vTaskMessage.elementAt(row).toString())};
    }

    public int[] getTaskMessagesSelection() {
        return m_iTaskMessagesSelection;
    }

    public void setTaskMessagesSelection(int[] selection) throws IllegalUserDataException {
        m_iTaskMessagesSelection = selection;
    }
}
