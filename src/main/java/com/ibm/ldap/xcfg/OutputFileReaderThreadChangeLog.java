package com.ibm.ldap.xcfg;

import java.io.BufferedReader;

/**
 * Polls the reader every 300 ms, passes at most one line per pass to the bean and refreshes the
 * counter. Any exception, including an interrupt or a null reader, ends the thread.
 */
class OutputFileReaderThreadChangeLog implements Runnable {
    private BufferedReader in;
    EnableChgLogPanelBean enableChgLDIF;
    public OutputFileReaderThreadChangeLog(BufferedReader in, EnableChgLogPanelBean e) {
        this.enableChgLDIF = e;
        this.in = in;
    }
    public void run() {
        while (true) {
            String line=null;
            try {
                if (!in.equals(null) && in.ready() == true) {
                    line = in.readLine();
                    try {
                        enableChgLDIF.addTaskMessage(line);
                    } catch (Exception e) {}
                    enableChgLDIF.manipulateCounter();
                }
                Thread.sleep(300);
                enableChgLDIF.manipulateCounter();
            } catch (Exception e)
            {
                return;
            }
        }
    }
}
