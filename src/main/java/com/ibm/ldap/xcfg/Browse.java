/*
 * Shows a Swing file chooser and returns the chosen path. Each static getPath overload sets the
 * shared curHome start directory, either a fixed example directory or the caller's, before
 * processPath opens an open or save dialog. Approval returns the canonical absolute path, an
 * IOException from canonicalisation returns an empty string, and cancelling returns null.
 */
package com.ibm.ldap.xcfg;

import com.ibm.ldap.utils.Ldapxcfg;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class Browse extends javax.swing.JComponent {

    /**
     * Static and shared, so the start directory set by the last getPath call remains for the next.
     */
    public static String curHome="/";

    public static String getPath (int mode,int type) {
        Browse browse=new Browse();
        curHome=Ldapxcfg.EXAMPLEHOME;
        return browse.processPath(mode,type);
    }

    public static String getPath (int mode,int type,String curDir) {
        Browse browse=new Browse();
        curHome=curDir;
        return browse.processPath(mode,type);
    }

    public String processPath (int mode,int type) {
        JFileChooser chooser=new JFileChooser(".");
        // Pop up the file chooser
        chooser.setDialogTitle(MsgConsole.getValue("Browse"));
        chooser.setFileSelectionMode(mode);
        chooser.setDialogType(type);
        int status=0;
        chooser.setCurrentDirectory(new File(curHome));
        
        if(type==JFileChooser.OPEN_DIALOG)
            status=chooser.showOpenDialog(this);
        else if(type==JFileChooser.SAVE_DIALOG)
            status=chooser.showSaveDialog(this);
        
        if (status == JFileChooser.APPROVE_OPTION ) {
            try {
                return chooser.getSelectedFile().getCanonicalFile().getAbsolutePath();
            } catch (IOException e){ return "";}
                 
        }  // Cancel returns null

        return null;
    }

}
