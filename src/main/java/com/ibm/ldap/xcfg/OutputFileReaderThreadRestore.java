/*
 * Feeds a restore task's output to RestoreDBPanelBean on its own thread. When the reader has data
 * ready, it reads one line, hands it to addTaskMessage and refreshes the time banner through
 * manipulateCounter, then sleeps 300 ms and ticks again. Any exception, such as an interrupt
 * during the sleep or a null reader, ends the loop.
 */
package com.ibm.ldap.xcfg;

import java.io.BufferedReader;

class OutputFileReaderThreadRestore implements Runnable {
    private BufferedReader in;
    RestoreDBPanelBean restoreDB;
    public OutputFileReaderThreadRestore(BufferedReader in, RestoreDBPanelBean restoreDB) {
        this.restoreDB = restoreDB;
        this.in = in;
    }
    public void run() {
        while(true) {
            String line=null;
            try{
                if(!in.equals(null) && in.ready() == true) {
                    line = in.readLine();
                    try{
                        restoreDB.addTaskMessage(line);
                    }catch(Exception e){}
                    restoreDB.manipulateCounter();
                }
                Thread.sleep(300);
                restoreDB.manipulateCounter();
            }catch(Exception e)
            {
               return;
            }
        }
    }

}
