/*
 * Feeds a backup task's output to BackupDBPanelBean on its own thread. When the reader has data
 * ready, it reads one line, hands it to addTaskMessage and refreshes the time banner through
 * manipulateCounter, then sleeps 300 ms and ticks the banner again. Any exception, such as an
 * interrupt during the sleep or a null reader, ends the loop.
 */
package com.ibm.ldap.xcfg;

import java.io.BufferedReader;

class OutputFileReaderThreadBackup implements Runnable {
    private BufferedReader in;
    BackupDBPanelBean backupDB;
    public OutputFileReaderThreadBackup(BufferedReader in, BackupDBPanelBean backupDB) {
        this.backupDB = backupDB;
        this.in = in;
    }
    public void run() {
        while(true) {
            String line=null;
            try{
                if(!in.equals(null) && in.ready() == true) {
                    line = in.readLine();
                    try{
                        backupDB.addTaskMessage(line);
                    }catch(Exception e){}
                    backupDB.manipulateCounter();
                }
                Thread.sleep(300);
                backupDB.manipulateCounter();
            }catch(Exception e)
            {
               return;
            }
        }
    }

}
