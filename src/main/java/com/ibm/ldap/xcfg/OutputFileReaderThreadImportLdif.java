/*
 * Feeds an LDIF import task's output to ImportLDIFPanelBean on its own thread. When the reader has
 * data ready, it reads one line, passes it to addTaskMessage and ticks the banner through
 * manipulateCounter, then sleeps 300 ms and ticks again. Any exception, such as an interrupt
 * during the sleep or a null reader, ends the loop.
 */
package com.ibm.ldap.xcfg;

import java.io.BufferedReader;

class OutputFileReaderThreadImportLdif implements Runnable {
    private BufferedReader in;
    ImportLDIFPanelBean importLDIF;
    public OutputFileReaderThreadImportLdif(BufferedReader in, ImportLDIFPanelBean importLDIF) {
        this.importLDIF = importLDIF;
        this.in = in;
    }
    public void run() {
        while(true) {
            String line=null;
            try{
                if(!in.equals(null) && in.ready() == true) {
                    line = in.readLine();
                    try{
                        importLDIF.addTaskMessage(line);
                    }catch(Exception e){}
                    importLDIF.manipulateCounter();
                }
                Thread.sleep(300);
                importLDIF.manipulateCounter();
            }catch(Exception e)
            {
               return;
            }
        }
    }

}
