/*
 * Drives a database optimization task from a panel. A button press runs run() on a worker thread,
 * which checks that the server is stopped, that no task in the listed status files is in state 3
 * and that the database exists. It then has CfgProxy reset and start the external task and polls
 * it until it ends. Task messages are kept both in vTaskMessage, which backs the TaskMessages
 * table, and in an append-only data file, so reopening the panel can replay them through
 * initTaskMessages. A CfgProxy built on the status file reports the task state, which decides
 * whether a run is started, monitored, replayed or cleared, and which buttons are enabled.
 * OutputFileReaderThreadOptimize refreshes the start and elapsed time banner while the task runs.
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.Vector;

import unnamed.CfgProxy;
import unnamed.CfgSlapd;

public class OptimizeDBPanelBean implements
    com.ibm.ui.framework.DataBean,
    com.ibm.ui.framework.TaskActionListener,
    Runnable
{
    private ItemDescriptor[] m_idTaskMessages;
    private ColumnDescriptor[] m_cdTaskMessagesStructure;
    private int [] m_iTaskMessagesSelection;
    /**
     * Start time for the banner, formatted by manipulateCounter as a short date and time in the
     * user's locale.
     */
    private String m_sstartTime;
    /**
     * Elapsed time as hours:minutes:seconds with no zero padding, set by manipulateCounter.
     */
    private String m_selapsedTime;
    private boolean startTimer=false;
    protected UserTaskManager m_utm;
    protected UserContext     user;
    protected Calendar        calStart = null;
    /**
     * Messages shown in the TaskMessages table; iTaskMessage holds its size and is what
     * getTaskMessagesRowCount reports, so the two must change together.
     */
    protected Vector          vTaskMessage;
    protected int             iTaskMessage;
    protected boolean         addFlag;
    protected MsgConsole      Message;
    /**
     * Proxy for the optimization task, created in optimize; it is null until then, and
     * actionPerformed and clearTaskMessages catch the NullPointerException that follows from using
     * it early.
     */
    private CfgProxy cfgProx;
    /**
     * Data file that task messages are appended to and replayed from; deleteFiles truncates it.
     */
    private String proxyOutput;
    /**
     * Status file whose state CfgProxy reads; checkTaskRunning and checkTaskValid build their own
     * proxies on it.
     */
    private String proxyFile;
    /**
     * Reader over the data file, set by initTaskMessages and set back to null once its replay
     * ends.
     */
    private BufferedReader in=null;

    //Optimize db
    public OptimizeDBPanelBean()
    {
    	super();
    	proxyOutput = Ldapxcfg.OPTIMIZEDBDATAFILE;
    	proxyFile=Ldapxcfg.OPTIMIZEDBSTATUSFILE;
    }

    public Capabilities getCapabilities()
    {
        return null;
    }

    public UserTaskManager getUTM() { return m_utm;    } //returns the UserTaskManager object

    public void setUTM(UserTaskManager utm) { m_utm = utm; } //sets UserTaskManager object

    public UserContext getUC() { return user;}//returns the UserContext object

    public void setUC(UserContext userCon) { user = userCon; }//sets UserContext object

    //checks the null values
    public boolean checkIfNull(String i)
    {
        // Returns true for null, because the trim throws and the catch answers, and for the empty
        // string; a string of spaces such as " " counts as set, which is why the time getters can
        // store " " as a placeholder.
        try {
            if ((i.trim()).equals(null) || i.compareTo("")==0)
                return true;
            else return false;
        }catch( java.lang.NullPointerException npe ) {
            return true;
        }
    }


    /**
     * Has an empty body, so its calls through the task flow have no effect.
     */
    public static void printTaskState(int state)
    {
    }

   //manipulate the counter
    void manipulateCounter()
    {
        long elapsedTime;
        // A null cfgProx, as before optimize has run, counts as zero elapsed time.
        try
        {
            elapsedTime = cfgProx.getElapsedTime();
        } catch (NullPointerException npe)
        {
            elapsedTime = 0;
        }
        long hours = 0;
        long minutes = 0;
        // Example: 3723500 ms gives 3723 s, so hours 1 with remainder 123, then minutes 2 and
        // seconds 3, and the banner reads 1:2:3.
        long seconds = elapsedTime / 1000;

        hours    = seconds / 3600 ; //no of seconds in hr are 3600
        seconds  = seconds % 3600 ;
        minutes  = seconds / 60;
        seconds  = seconds % 60;
        // Under one second of elapsed time nothing is refreshed, including the start time below.
        if (hours == 0 && minutes == 0 && seconds == 0) return;
        //set the value on the banner
        try

        {
            setelapsedTime(hours+":"+minutes+":"+seconds);
            if (!checkIfNull(getelapsedTime()))
                m_utm.refreshElement("ElapsedTime");

        }catch (NullPointerException npe){}
        catch (Exception e) { }
        //calculating the current time
        Date startTime = cfgProx.getTaskStartTime();
        DateFormat dtf;
        try

        {
            // Formats with the user's locale; with no user context set, a fresh CmUser supplies
            // the locale instead.
            dtf = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                DateFormat.SHORT,
                                                user.getLocale());
        }catch (NullPointerException npe) {
           CmUser cuser = new CmUser();
           dtf = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                DateFormat.SHORT,
                                                cuser.getLocale());
        }
        // The start time is reformatted and refreshed on every tick, not only once.
        setstartTime(dtf.format(startTime));
        m_utm.refreshElement("StartTime");

    }

    //adds the task messages
    void addTaskMessage(String tm)
    {
        // Null and empty lines are dropped, so blank lines in the data file never become table
        // rows.
        if(checkIfNull(tm)) return;
        try
        {
            vTaskMessage.add(tm);
            // Keeps the row count equal to the vector size so getTaskMessagesRowAt stays in range.
            iTaskMessage=vTaskMessage.size();
            try
            {
                // A null m_utm only skips the refresh; the message stays stored.
                m_utm.refreshElement("TaskMessages");
            }catch( java.lang.NullPointerException npe )
            {
            }
        } catch (NullPointerException npe) {}
    }

    //update the data file with the messages
    void updateDataFile(String tm)
    {

        try
        {
            // Opens in append mode so each message adds one line, encoded with the default charset
            // by getBytes; open and write failures are ignored, leaving the message only in
            // vTaskMessage.
            FileOutputStream fos = new FileOutputStream(proxyOutput,true);
            byte temp[] = tm.getBytes();
            try
            {
                fos.write(temp);
                byte b = '\n';//insert a new-line character after writing each string to file
                fos.write(b);
                fos.close();
                fos=null;
            }
            catch(IOException err) { }
        }
        catch(FileNotFoundException ne) { }
    }


    void deleteFiles()
    {
        try
        {
            // Opening the data file without append truncates it to zero length rather than
            // removing it; any failure is ignored.
            FileOutputStream fos = new FileOutputStream(proxyOutput);
            fos.close();
            fos=null;
        }catch (Exception e) { }
    }

    //update all the task messages
    void updateTaskMessages(int state)
    {
        boolean mayBeCompleted=false;
        long returnCode=-1;
        manipulateCounter();
        // Stop is off while initTaskMessages replays the data file; the replay is skipped when
        // checkTaskRunning finds state 3, keeping the messages already shown.
        m_utm.setEnabled("StopButton",false);
        if (!checkTaskRunning()) initTaskMessages();
        m_utm.setEnabled("StopButton",true);

        Thread fileReaderThreadOptimize = null;//Thread used to update the counter
        OutputFileReaderThreadOptimize fReaderOptimize = null;
        // The thread only ticks manipulateCounter every 300 ms and is ended by the interrupt after
        // the polling loop.
        fReaderOptimize = new OutputFileReaderThreadOptimize(in, this);//creating OutputFileReader object
        fileReaderThreadOptimize = new Thread(fReaderOptimize);
        fileReaderThreadOptimize.start();//starting the thread
        printTaskState(state);

        // returnCode starts at -1, so the loop runs while the state is 2 or 3 and the task has not
        // reported 0, polling every 300 ms and blocking this thread until then.
        while ((state == 2 || state == 3) && returnCode != 0)
        {
            try
            {
                java.lang.Thread.sleep(300);//wait for 300 milliseconds
            }
            catch(java.lang.InterruptedException err){}

            state    = cfgProx.getProxyState();
            printTaskState(state);
            returnCode = cfgProx.getTaskReturnCode();
            // Set only when the loop body ran at least once, so a task never in state 2 or 3 gets
            // no completion or failure message.
            mayBeCompleted = true;
        }
        fileReaderThreadOptimize.interrupt();//kill the thread
        fReaderOptimize=null;
        if (mayBeCompleted)
        {
            // After polling, return code 0 records the completion message, and any other code
            // records the failure message, each in both the table and the data file.
            if (returnCode==0)
            {
                addTaskMessage(MsgConsole.getValue("OptimizationComplete"));
                updateDataFile(MsgConsole.getValue("OptimizationComplete"));
            }
            else
            {
                addTaskMessage(MsgConsole.getValue("FailedTaskStart"));
                updateDataFile(MsgConsole.getValue("FailedTaskStart"));
            }
            state=0;
        }

        // Optimize stays off while messages are shown; Clear empties them and enableControls turns
        // it back on.
        if (iTaskMessage > 0)
            m_utm.setEnabled("OptimizeButton",false);

        m_utm.setEnabled("ClearButton",true);
        m_utm.setEnabled("StopButton",false);
        m_utm.setEnabled("CloseButton",true);
   }

   //actual work of Optimization is done in this function
    public void optimize()
    {
        // Called only from run(), so it runs on a worker thread and blocks in updateTaskMessages
        // until the task ends.
        String exe = "";
        String proc;
        int state;
        exe = Ldapxcfg.PROXYEXE;
        proc = Ldapxcfg.OPTIMIZEDB;
        // With no server home configured, shows the error and disposes the panel instead of
        // starting anything.
        if (checkIfNull(Ldapxcfg.LDAPHOME))
        {
            //"Server programs are not installed."
            MsgConsole.displayMsg(MsgConsole.getValue("SWDNotInstalled"),"Ldapxcfg",MsgConsole.ERROR,getUTM());
            m_utm.dispose();
            return;
        }
        cfgProx = new CfgProxy(exe, proxyFile, proc);
        state       = cfgProx.getProxyState();
        printTaskState(state);
        // Only states 1 and 2 lead to a new run: reset must answer 1 and start must answer 2, and
        // either failure re-enables the controls and returns.
        if (state == 1 || state == 2) {
           int ret = cfgProx.reset();
           printTaskState(ret);
           if (ret != 1) {
             //"Failed to Reset the task"
             MsgConsole.displayMsg(MsgConsole.getValue("FailedTaskReset"),"Ldapxcfg",MsgConsole.ERROR,getUTM());
             enableControls();
             return;
           }
           state = cfgProx.start();
           printTaskState(state);
           if (state != 2) {//failed to start
             //"Failed to Start the task"
             MsgConsole.displayMsg(MsgConsole.getValue("UnableStartTask"),"Ldapxcfg",MsgConsole.ERROR,getUTM());
             enableControls();
             return;
           }
           //"Optimization of the DB has started"
           try{
                addTaskMessage(MsgConsole.getValue("StartOptimizing"));
                updateDataFile(MsgConsole.getValue("StartOptimizing"));
           } catch (Exception e) {}
           // Sets the banner as soon as the task has started.
           manipulateCounter();
        } else if (checkTaskRunning()) {
          //"Task is already running"
          MsgConsole.displayMsg(MsgConsole.getValue("TaskAlreadyRunning"),"Ldapxcfg",MsgConsole.INFO,getUTM());
       }
       // Every path that did not return, including a task already in state 3 or any other state,
       // reaches the monitoring below with the last known state.
       printTaskState(state);
       try
       {
            m_utm.setEnabled("OptimizeButton",false);
            m_utm.setEnabled("ClearButton",false);
            m_utm.setEnabled("StopButton",true);
            m_utm.setEnabled("CloseButton",false);
       } catch (Exception e) {}
       // Blocks until the task leaves states 2 and 3; afterwards the data file is truncated if the
       // status file shows state 1 or 2.
       updateTaskMessages(state);
       if (!checkTaskValid()) deleteFiles();
   }

    //checks whether the current task is running or not
    public boolean checkTaskRunning()
    {
        int state;
        CfgProxy c = null;
        // A fresh proxy with empty executable and procedure only reads the status file, so this
        // works before optimize has created cfgProx; true only for state 3.
        c = new CfgProxy("",proxyFile,"");
        state = c.getProxyState();
        if(state == 3)
            return true;
        return false;
    }

    //check whether the task is valid
    public boolean checkTaskValid()
    {
        int state;
        CfgProxy c = null;
        // False for states 1 and 2, true for every other state, including 3.
        c = new CfgProxy("",proxyFile,"");
        state = c.getProxyState();
        printTaskState(state);
        if(state == 1 ||state == 2)
            return false;
        return true;
    }

    //checks for whether the db to be optimized exists or not
    public boolean checkDbValidity()
    {
        StringBuffer dbInstance = new StringBuffer("");
        StringBuffer dbName = new StringBuffer("");
        // Each of the three lookups shows its own error and returns false at the first failure; a
        // NullPointerException from showing the message is ignored, so false is still returned.
        if(CfgSlapd.GetDbName(dbName)!=0)//call function to get DB name
        {
            try
            {
                MsgConsole.displayMsg(MsgConsole.msgString("NoDBConf"),"Ldapxcfg",MsgConsole.ERROR, m_utm);
            }catch(java.lang.NullPointerException npe) {}

            return false;
        }
        if(CfgSlapd.GetDbInstance(dbInstance)!=0)//call function to get instance
        {
            try
            {
                MsgConsole.displayMsg(MsgConsole.msgString("NoInstanceAvailable"),"Ldapxcfg",MsgConsole.ERROR, m_utm);
            }catch(java.lang.NullPointerException npe) {}

            return false;
        }
        // Existence is checked only after both the name and instance lookups returned 0.
        if(!CfgSlapd.DoesDatabaseExist(dbInstance.toString(),dbName.toString()))
        {
            try
            {
                MsgConsole.displayMsg(MsgConsole.msgString("NoDbAvailable"),"Ldapxcfg",MsgConsole.ERROR, m_utm);
            }catch(java.lang.NullPointerException npe) {}

            return false;
        }
        return true;
    }
   //run method of the mutithreading
    public void run()
    {
        // Checks run in this order: server stopped and no task in state 3 on the listed status
        // files, then database present; a failed database check re-enables the controls here,
        // while verifyStart handles its own.
        if (!verifyStart())
            return ;

        if (!checkDbValidity())
        {
            enableControls();
            return;
        }
        optimize();
    }

   // to clear the task messages
    public void clearTaskMessages()
    {
       iTaskMessage=0;
       try
       {
            vTaskMessage.removeAllElements();
       } catch (NullPointerException npe) {}
       setstartTime(" ");
       setelapsedTime(" ");
       try

       {
            m_utm.refreshAllElements();
            // With cfgProx still null, reset throws and the truncation and control updates after
            // it are skipped.
            cfgProx.reset();
            deleteFiles();
            enableControls();
       } catch (NullPointerException npe) {}
    }

   //stops task
    public void stopTask()
    {
        int state = 0;
        // Only a task in state 3 is asked to stop; the state stop returns, or the current one
        // otherwise, decides the outcome.
        state = cfgProx.getProxyState();
            if (state==3)
                state = cfgProx.stop();
        // For state 4 or 5, existing messages are kept with Optimize off and the banner updated,
        // and an empty table is cleared instead; any other state shows an error and returns before
        // the reset below.
        if (state == 4 || state == 5)
        {
            if (iTaskMessage != 0 )
            {
                disableControls();
                m_utm.setEnabled("StopButton", false);
                manipulateCounter();
            }
            else
                clearTaskMessages();
        }
        else
        {
            MsgConsole.displayMsg(MsgConsole.msgString("TaskCannotBeStopped"),"Ldapxcfg",MsgConsole.ERROR, m_utm);
            disableControls();
            return;
        }
        // Resets the proxy and truncates the data file so a reopened panel does not replay this
        // run.
        cfgProx.reset();
        deleteFiles();
   }

    //take action for different buttons
    public void actionPerformed( TaskActionEvent evt )
    {
        String actionName=null;
        try {
            // A null event makes the lookup throw and is ignored.
            actionName=evt.getElementName();
        } catch (NullPointerException npe) {
            return;
        }
        Thread startProcess =null;
        if(actionName.compareTo("OptimizeButton") == 0)
        {
            // Turns Optimize off before the worker starts, so a second click cannot launch another
            // run.
            disableControls();

            // run() does the checks and the blocking monitoring on its own thread, leaving the
            // event thread free.
            startProcess = new Thread(this);
            startProcess.start();
        }
        else if(actionName.compareTo("ClearButton")==0) {
            clearTaskMessages();
        }
        else if(actionName.compareTo("StopButton")==0) {
            try {
                stopTask();
            }catch (NullPointerException npe) {}
        }
    }

    public void verifyChanges()
    {
    }

    public void save()
    {
    }

    public void initTaskMessages()
    {
        InputStreamReader reader = null;
        try
        {
            // A missing data file is created empty, so the replay below finds nothing instead of
            // failing.
            reader = new InputStreamReader(new java.io.FileInputStream(proxyOutput));
        }
        catch (FileNotFoundException fnfe)
        {
            try
            {
                OutputStreamWriter writer = new OutputStreamWriter(
                                            new java.io.FileOutputStream(proxyOutput));
                writer.close();
                reader = new InputStreamReader(new java.io.FileInputStream(proxyOutput));
                in     = new BufferedReader(reader);
            } catch(IOException err)
            {
                System.err.println(err);
                err.printStackTrace();
            }
        }

        try
        {
            in     = new BufferedReader(reader);
        }catch(java.lang.NullPointerException npe){return;}

        try
        {
            // Replays only when the status file is not in state 1 or 2; each stored line becomes a
            // table row and ticks the banner.
            if (checkTaskValid()==true)  {
                boolean fromFile = false;
                while (in.equals(null) == false &&  in.ready() == true)
                {
                    try
                    {
                        addTaskMessage(in.readLine());
                    } catch(Exception e) {}
                    manipulateCounter();
                    fromFile = true;
                }

                // With no task in state 3, an empty replay clears the panel, while replayed
                // messages are kept with Optimize off so the finished run's output stays visible.
                if (checkTaskRunning()==false)
                {
                    if (fromFile == false)
                        clearTaskMessages();
                    else
                    {
                        disableControls();
                    }
                }
            }
            // The reader is closed, and not kept after the replay.
            in.close();
        } catch(IOException ioe) {}
        in=null;
    }

    public boolean verifyStart(){
        // Any nonzero answer from QuerySlapdStatus ends the run here, after the message and
        // re-enabled controls.
        int stat = CfgSlapd.QuerySlapdStatus();
        if( stat != 0 )
        {
              //"Server needs to be stopped"
            try
            {
                MsgConsole.displayMsg(MsgConsole.getValue("ServerToBeStopped"),"Ldapxcfg",MsgConsole.ERROR,m_utm);
                enableControls();
            }catch(java.util.MissingResourceException mre){}
            return false;
        }
        // A task in state 3 on any of the listed status files also refuses the run.
        if(isDependentTaskRunning()){
            try
            {
                MsgConsole.displayMsg(MsgConsole.msgString("DependentTaskRunning"),"Ldapxcfg",MsgConsole.ERROR, m_utm);
            }catch(java.util.MissingResourceException mre){}
            enableControls();
            return false;
        }
        return true;
    }

    public boolean isDependentTaskRunning()
    {
        boolean found=false;
        // The scan ends at the first running task.
        String [] files = {
             Ldapxcfg.BACKUPDBSTATUSFILE,
             Ldapxcfg.CONFIGDBSTATUSFILE,
             Ldapxcfg.IMPORTLDIFSTATUSFILE,
             Ldapxcfg.EXPORTLDIFSTATUSFILE,
             Ldapxcfg.RESTOREDBSTATUSFILE,
             Ldapxcfg.UNCONFIGDBSTATUSFILE,
             Ldapxcfg.CHANGELOGSTATUSFILE
             };
        for(int i=0;i<files.length && !found;i++)
        {
            // Each file gets its own proxy with empty executable and procedure, used only to read
            // the state.
            found = new CfgProxy("",files[i],"").getProxyState() == 3;
        }
        return found;
    }
    void disableControls()
    {
        // Clear and Close keep whatever state they had.
        m_utm.setEnabled ("OptimizeButton", false);
        m_utm.setEnabled ("StopButton", true );
    }

    void enableControls()
    {
        // Clear and Stop follow whether a task is in state 3 now; Optimize is enabled either way.
        if(checkTaskRunning())
        {
           m_utm.setEnabled ("ClearButton", false );
           m_utm.setEnabled ("StopButton", true );
        }else
        {
           m_utm.setEnabled ("ClearButton", true );
           m_utm.setEnabled ("StopButton", false);
        }
        m_utm.setEnabled ("OptimizeButton", true);
    }

    void performInit() {
        // Called from initBean before the worker thread starts, so Optimize is off while run()
        // decides what to do.
        disableControls();
        m_utm.refreshAllElements();
    }

    //initialisation
    public void initBean()
    {
        try
        {
            // If building MsgConsole throws NullPointerException, a CmUser is set as the user
            // context and it is built again.
            Message = new MsgConsole(getUC());
        }catch(java.lang.NullPointerException npe){ setUC(new CmUser());
                                          Message = new MsgConsole(getUC());
                                         }
        m_idTaskMessages = new ItemDescriptor[0];
        m_cdTaskMessagesStructure=new ColumnDescriptor[0];
        m_iTaskMessagesSelection  = new int[0];
        m_sstartTime     = "";
        m_selapsedTime   = "";
        vTaskMessage     =new Vector();
        iTaskMessage     =0;
        // When the status file is not in state 1 or 2, run() starts at once: for state 3, optimize
        // reports the task as running and monitors it, and for other states it replays the data
        // file without starting a new run.
        if(checkTaskValid()==true)
        {
            performInit();
            new Thread(this).start();

        }
    }

    public void load() {}
    /**
     * A null or empty start time is replaced by a single space, which checkIfNull then treats as
     * set.
     */
    public String getstartTime() { if(checkIfNull(m_sstartTime)) m_sstartTime=" ";return m_sstartTime; }
    public void setstartTime( String sstartTime ) throws IllegalUserDataException
    {
        m_sstartTime = sstartTime;
    }

    public String getelapsedTime() { if(checkIfNull(m_selapsedTime)) m_selapsedTime=" ";return m_selapsedTime; }
    public void setelapsedTime( String selapsedTime ) throws IllegalUserDataException
    {
        m_selapsedTime = selapsedTime;
    }


    public ColumnDescriptor[] getTaskMessagesRowStructure() { return m_cdTaskMessagesStructure; }
    public int getTaskMessagesRowStatus() { return 3; }
    /**
     * Equals vTaskMessage's size after each addTaskMessage and is zeroed by clearTaskMessages.
     */
    public int getTaskMessagesRowCount() { return iTaskMessage; }
    public ItemDescriptor[] getTaskMessagesRowAt( int row )
    {
        ItemDescriptor [] id = new ItemDescriptor[1];
        try {
            // Any failure, such as a row beyond the vector, returns null instead of throwing.
            id[0] = new ItemDescriptor(null,vTaskMessage.elementAt(row).toString());
        }catch(java.lang.Exception e)   {
            return null;
        }
        return id;
    }
    public void setTaskMessagesRowAt( int row, ItemDescriptor[] id ) throws IllegalUserDataException
    {
        m_idTaskMessages = id;
    }
    public int[] getTaskMessagesSelection() { return m_iTaskMessagesSelection; }
    public void setTaskMessagesSelection( int[] selectedRows ) throws IllegalUserDataException { m_iTaskMessagesSelection = selectedRows; }
}
