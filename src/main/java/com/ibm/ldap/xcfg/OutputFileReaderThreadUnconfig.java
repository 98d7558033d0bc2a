/*
 * Feeds an unconfigure task's output to UnconfigDBBean on its own thread. When the reader has data
 * ready, it reads one line, hands it to addTaskMessage and refreshes the time banner through
 * manipulateCounter, then sleeps 300 ms and ticks again. Any exception, such as an interrupt
 * during the sleep or a null reader, ends the loop.
 */
package com.ibm.ldap.xcfg;

import java.io.BufferedReader;

class OutputFileReaderThreadUnconfig implements Runnable {
    private BufferedReader in;
    UnconfigDBBean unconfig;
    public OutputFileReaderThreadUnconfig(BufferedReader in,  UnconfigDBBean unconfigure) {
        unconfig = unconfigure;
        this.in = in;
    }
    public void run() {
        while(true) {
            String line=null;
            try{
                if(!in.equals(null) && in.ready() == true) {
                    line = in.readLine();
                    try{
                        unconfig.addTaskMessage(line);
                    }catch(Exception e){}
                    unconfig.manipulateCounter();
                }
                Thread.sleep(300);
                unconfig.manipulateCounter();
            }catch(Exception e)
            {
               return;
            }
        }
    }

}
