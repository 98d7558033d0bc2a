/*
 * Feeds an LDIF export task's output to ExportLDIFPanelBean on its own thread. When the reader has
 * data ready, it reads one line, passes it to addTaskMessage and ticks the banner through
 * manipulateCounter, then sleeps 300 ms and ticks again. Any exception, such as an interrupt
 * during the sleep or a null reader, ends the loop.
 */
package com.ibm.ldap.xcfg;

import java.io.BufferedReader;

class OutputFileReaderThreadExportLdif implements Runnable {
    private BufferedReader in;
    ExportLDIFPanelBean exportLDIF;
    public OutputFileReaderThreadExportLdif(BufferedReader in, ExportLDIFPanelBean exportLDIF) {
        this.exportLDIF = exportLDIF;
        this.in = in;
    }
    public void run() {
        while(true) {
            String line=null;
            try{
                if(!in.equals(null) && in.ready() == true) {
                    line = in.readLine();
                    try{
                        exportLDIF.addTaskMessage(line);
                    }catch(Exception e){}
                    exportLDIF.manipulateCounter();
                }
                Thread.sleep(300);
                exportLDIF.manipulateCounter();
            }catch(Exception e)
            {
               return;
            }
        }
    }

}
