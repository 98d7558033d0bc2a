/*
 * Feeds a change-log task's output to EnableChgLogPanelBean on its own thread. When the reader has
 * data ready, it reads one line, passes it to addTaskMessage and ticks the banner through
 * manipulateCounter, then sleeps 300 ms and ticks again. Any exception, such as an interrupt
 * during the sleep or a null reader, ends the loop.
 */
package com.ibm.ldap.xcfg;

import java.io.BufferedReader;

class OutputFileReaderThreadChangeLog implements Runnable {
    private BufferedReader in;
    EnableChgLogPanelBean changeLog;
    public OutputFileReaderThreadChangeLog(BufferedReader in, EnableChgLogPanelBean changeLog) {
        this.changeLog = changeLog;
        this.in = in;
    }
    public void run() {
        while (true) {
            String line=null;
            try {
                if (!in.equals(null) && in.ready() == true) {
                    line = in.readLine();
                    try {
                        changeLog.addTaskMessage(line);
                    } catch (Exception e) {}
                    changeLog.manipulateCounter();
                }
                Thread.sleep(300);
                changeLog.manipulateCounter();
            } catch (Exception e)
            {
                return;
            }
        }
    }
}
