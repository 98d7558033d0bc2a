/*
 * Feeds a configuration task's output to ConfigDBBean on its own thread. When the reader has data
 * ready, it reads one line, passes it to addTaskMessage and ticks the banner through
 * manipulateCounter, then sleeps 300 ms and ticks again. Any exception, such as an interrupt
 * during the sleep or a null reader, ends the loop.
 */
package com.ibm.ldap.xcfg;

import java.io.BufferedReader;

class OutputFileReaderThreadConfig implements Runnable
{
    private BufferedReader in;
    ConfigDBBean configDB;
    public OutputFileReaderThreadConfig(BufferedReader in, ConfigDBBean configDB)
    {
       this.configDB = configDB;
       this.in = in;
    }
    public void run()
    {
        while(true)
        {
            String line=null;
            try
            {
               if(!in.equals(null) && in.ready() == true)
               {
                   line = in.readLine();
                   try
                   {
                      configDB.addTaskMessage(line);
                   }catch(Exception e){}
                   configDB.manipulateCounter();
               }
               Thread.sleep(300);
               configDB.manipulateCounter();
            }catch(Exception e)
            {
               return;
            }
        }
     }
}
