/*
 * Ticks OptimizeDBPanelBean's start and elapsed time banner every 300 ms through
 * manipulateCounter. The loop ends on any exception, such as the interrupt that updateTaskMessages
 * sends during the sleep.
 */
package com.ibm.ldap.xcfg;

import java.io.BufferedReader;

class OutputFileReaderThreadOptimize implements Runnable {
    private BufferedReader in;
    OptimizeDBPanelBean optimizeDB;
    public OutputFileReaderThreadOptimize(BufferedReader in, OptimizeDBPanelBean optimizePanel) {
        optimizeDB = optimizePanel;
        this.in = in;
    }
    public void run() {
        while(true) {
            try{
                java.lang.Thread.sleep(300);
                optimizeDB.manipulateCounter();
            }catch(Exception e)
            {
               return;
            }
        }
    }

}
