/*
 * Holds the data behind the schema panel: a list of schema file paths and the schema validation
 * level. initBean reads both through CfgSlapd and keeps a snapshot of the file list. Add, Remove
 * and Browse events reach actionPerformed, which edits only the in-memory Vector and refreshes the
 * table. Nothing is written until verifyChanges, which needs verifyStart to pass, applies the
 * validation rule, removes every file in the snapshot and then adds every file in the current
 * list. iSchemaVal is the row count the table sees and is reset to vSchemaVal.size() after each
 * change to the list.
 */
package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.aui.shared.CmUser;
import com.ibm.ldap.utils.Ldapxcfg;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.File;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JFileChooser;

import unnamed.CfgSlapd;

public class AddRemoveSchemaPanelBean implements DataBean, TaskActionListener
{

private final String DEFAULT_SCHEMA_VALIDATION = "V3_lenient";

private String m_sSchemaPath;
private ItemDescriptor[] m_idCurrentSchemaFiles;
private ColumnDescriptor[] m_cdCurrentSchemaFilesStructure;
private int[] m_iCurrentSchemaFilesSelection;
private String[] m_sSchemaValidationRulesSelection;
protected UserTaskManager m_utm = null;
protected UserContext user = null;
private Vector vSchemaVal;			//used by QuerySchemaFiles
private Vector vSchemaValOriginal;  //used by verifyChanges
private int iSchemaVal;
protected MsgConsole Message;

/**
 * Rows whose first column equals one of these paths are never removed by removeSchemaFile; they
 * are skipped and a message is shown instead.
 */
protected String[] SystemFiles = { "/etc/V3.system.at",
                                   "/etc/V3.system.oc",};

/**
 * When a listed path equals one of these, existingPathEntered resolves it against
 * Ldapxcfg.LDAPHOME before comparing it with the entered file.
 */
protected String[] DefaultFiles = { "/etc/V3.system.at",
                                    "/etc/V3.ibm.at",
                                    "/etc/V3.user.at",
                                    "/etc/V3.config.at",
                                    "/etc/V3.system.oc",
                                    "/etc/V3.ibm.oc",
                                    "/etc/V3.config.oc",
                                    "/etc/V3.user.oc",
                                    "/etc/V3.ldapsyntaxes",
                                    "/etc/V3.matchingrules",};

public AddRemoveSchemaPanelBean()
{
}

public Capabilities getCapabilities()
{
    return null;
}

public UserTaskManager getUTM() {
  return m_utm; }

public void setUTM(UserTaskManager utm) {
  m_utm = utm; }


public UserContext getUC() {
  return user; }

public void setUC(UserContext uc) {
  user = uc; }



public boolean checkIfNull(String entry)
{
  if((!entry.trim().equals(null))&&(entry.compareTo("") != 0))
    return false;
  return true;
}


/**
 * No dialog is shown for a count of zero or less. A count of 1 uses the single-entry text, and any
 * other count is put into the plural text; for example, 3 gives DeleteEntries with "3". The result
 * is true only when the button label returned equals the OK label, and any exception counts as a
 * refusal.
 */
public boolean getConfirmation(long selectedItems)
{
String answer = null, msg = null;
    if(selectedItems <= 0)
    	return false;
    else if(selectedItems != 1)
       msg = MsgConsole.getParamString("DeleteEntries", new String[]{Long.toString(selectedItems)});
    else
       msg = MsgConsole.msgString("DeleteEntry");
    String[] choices = {MsgConsole.getValue("OK"), MsgConsole.getValue("Cancel")};
    try 
	{
       answer =  MsgConsole.displayMsgRet(msg, "Ldapxcfg", MsgConsole.WARN, m_utm, choices);
       if(answer.compareTo(MsgConsole.getValue("OK")) == 0)
         return true;
       else
         return false;
    }
    catch(Exception e){ return false;}
}



/**
 * Returns -1 when no path has been entered, 0 when the entered file resolves to the same absolute
 * file as a listed entry, and 1 when it is new. Each listed entry is compared as written, and
 * default entries are also compared after rebasing under LDAPHOME.
 */
public int existingPathEntered()
	{
		File f = null;
		String tempPath = null;
		try	
		{
			f = new File(m_sSchemaPath);
		}
		catch (NullPointerException e)
		{
			return -1;
		}
		for (int index = 0; index < vSchemaVal.size(); index++)
		{
			tempPath = vSchemaVal.elementAt(index).toString();
			f = f.getAbsoluteFile();
			for (int i = 0; i < DefaultFiles.length; i++)
			{
				if (tempPath.equals(DefaultFiles[i]))
				{
					/* default files are relative to the install directory; convert slashes to the platform separator */
					String slash = "/";
					String backslash = File.separator;
					// Each "/" is replaced with File.separator. For example, with "\" as the
					// separator, "/etc/V3.user.at" becomes "\etc\V3.user.at", and LDAPHOME is then
					// prefixed to it.
					for (int j = 0; j< tempPath.length(); j++)
					{
						int k = tempPath.indexOf(slash, j);
						if ((k >= 0) && (k < tempPath.length()))
						{
							String firstPart = tempPath.substring(0, k);
							String secondPart = tempPath.substring(k+1, tempPath.length());
							tempPath = firstPart + backslash + secondPart;
							j = k + backslash.length();
						}
					}
					tempPath = Ldapxcfg.LDAPHOME + tempPath;
					if (f.equals(new File(tempPath).getAbsoluteFile()))
						return 0;
				}
			}
			if (new File(tempPath).getAbsoluteFile().equals(f))
				return 0;
		}
		return 1;		
	}



/**
 * The path is taken from the SchemaPath field. An empty value returns silently, and a file that
 * does not exist, a missing LDAPHOME or an entry already in the list each stop with a message; a
 * missing LDAPHOME also disposes the panel. Only a new, existing file is appended, after which the
 * field is cleared and both elements are refreshed.
 */
public void addSchemaFile()
{
  try 
  {
  	 setSchemaPath(m_utm.getValue("SchemaPath"));
  }
  catch (NullPointerException e) { setSchemaPath("");}

  try 
  {
      if (checkIfNull(m_sSchemaPath)) return;
	  if (!(new File(m_sSchemaPath).exists()))
      {
        MsgConsole.displayMsg(MsgConsole.msgString("InvalidFileName"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
        return;
      }
      if (checkIfNull(Ldapxcfg.LDAPHOME))
      {
        MsgConsole.displayMsg(MsgConsole.getValue("SWDNotInstalled"), "Ldapxcfg", MsgConsole.ERROR, getUTM());
        m_utm.dispose();
        return;
      }
	  int ifDup = existingPathEntered();
	  if (ifDup == 0)
	  {
    		MsgConsole.displayMsg(MsgConsole.msgString("EntryAlreadyExists"), "Ldapxcfg", MsgConsole.INFO, m_utm);
        	return;
	  }
	  if (ifDup == -1)
	  {
		MsgConsole.displayMsg(MsgConsole.msgString("InvalidFileName"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
		return;
	  }
      vSchemaVal.add(m_sSchemaPath);
      iSchemaVal = vSchemaVal.size();
      setSchemaPath("");
      m_utm.refreshElement("CurrentSchema");
      m_utm.refreshElement("SchemaPath");
   }
   catch (NullPointerException e) {}
}


public void removeSchemaFile()
{
   int[] selection = getCurrentSchemaFilesSelection();
   ItemDescriptor[] row = null;
   boolean cannotRemove = false;
   try 
   {
	if (selection.length > 0 && getConfirmation(selection.length))
	{
		// The selection is walked from the highest index down, so rows not yet read keep their
		// indices while the table is refreshed after each removal.
		for (int index = selection.length-1; index >= 0; index--)
   		{
      		row = m_utm.getRow("CurrentSchema", selection[index]);
	        int i;
      		for(i =0 ;i < SystemFiles.length; i++) 
	        {
        	 if (row[0].toString().equals(SystemFiles[i]))
             {
                cannotRemove = true;
                break;
  		     }
      		}
      		if (i >= SystemFiles.length)
      		{
      			// The entry is removed by value, so if the same path appears more than once, only
      			// its first occurrence is dropped.
      			vSchemaVal.remove(row[0].toString());
      			iSchemaVal = vSchemaVal.size();
      			setCurrentSchemaFilesSelection(null);
  			    m_utm.refreshElement("CurrentSchema");
		    }
   		}
	}
	if (cannotRemove)
    {
      MsgConsole.displayMsg(MsgConsole.msgString("SystemSchemaFileDeletionNotAllowed"), "Ldapxcfg", MsgConsole.INFO, m_utm);
    }
   }
   catch (NullPointerException e) {}
}




/**
 * Events are dispatched by element name. Browse first stores whatever is typed in SchemaPath and
 * then replaces it only with a non-empty chosen file. If the chooser yields null, the
 * NullPointerException from trim is caught and the typed value stays. Other names are ignored.
 */
public void actionPerformed(TaskActionEvent tae) 
{
String name = null;
  try 
  {
  	name = tae.getElementName();
  }
  catch (NullPointerException e) { return; }
  if(name.compareTo("BrowseButton") == 0)
  {
	try
	{
	  	setSchemaPath(m_utm.getValue("SchemaPath"));
	}
	catch (NullPointerException e){}
  	try 
  	{
     		String value = Browse.getPath(JFileChooser.FILES_ONLY, JFileChooser.OPEN_DIALOG).trim();
        	if (!checkIfNull(value)) {
         		setSchemaPath(value);
        	}
     	}
     	catch (NullPointerException e) {}
  	m_utm.refreshElement("SchemaPath");
  }
  else if (name.compareTo("Add") == 0) {
		 addSchemaFile();
                return;}
  else if (name.compareTo("Remove") == 0)
  {
       	 removeSchemaFile();
       	 return;
  }
}


/**
 * Throwing IllegalUserDataException rejects the change. The order is fixed: the status check, then
 * the validation rule taken from the first element of the stored selection, then removal of every
 * snapshot file, then addition of every current file. In effect, this replaces the whole
 * configured set with the list shown. The first non-zero CfgSlapd result stops the sequence with a
 * message naming that file.
 */
public void verifyChanges ()
{
   if (!verifyStart())
     throw new IllegalUserDataException();
   m_utm.storeElement("SchemaValidationRules");
   if (CfgSlapd.SetSchemaCheck(m_sSchemaValidationRulesSelection[0]) != 0)
       throw new IllegalUserDataException (
			MsgConsole.msgString("FailedSchemaRulesModification"));

   for( int index=0; index < vSchemaValOriginal.size(); index++ )
   {
	 String tempSchemaPath;
	 try	 { tempSchemaPath = vSchemaValOriginal.elementAt(index).toString().trim(); }
	 catch (NullPointerException e) { tempSchemaPath = ""; }
	 // Blank snapshot entries, including ones whose toString is null, are skipped rather than
	 // passed to RemoveSchemaFile.
	 if(!checkIfNull(tempSchemaPath))
   	 if (CfgSlapd.RemoveSchemaFile (vSchemaValOriginal.elementAt(index).toString())	!= 0)
   	 {
 	   String msg = MsgConsole.getParamString("FailedSchemaRemoval", 
 				                                               new String[]{vSchemaValOriginal.elementAt(index).toString()});	
	   throw new IllegalUserDataException (msg);
   	 }
   }

   for( int index=0; index < vSchemaVal.size(); index++ )
   	if(!checkIfNull(vSchemaVal.elementAt(index).toString().trim()))
   	if (CfgSlapd.AddSchemaFile ( vSchemaVal.elementAt(index).toString() ) != 0 )
   	{
     	String msg = MsgConsole.getParamString("FailedSchemaAddition", 
				                                               new String[]{vSchemaVal.elementAt(index).toString()});	
     	throw new IllegalUserDataException (msg);
   	}
}

public void save ()
{
}



/**
 * Any non-zero status from QuerySlapdStatus shows the ServerToBeStopped message and blocks
 * verifyChanges.
 */
public boolean verifyStart()
{
  if (CfgSlapd.QuerySlapdStatus() != 0)
  {
      try {
         MsgConsole.displayMsg(MsgConsole.getValue("ServerToBeStopped"), "Ldapxcfg", MsgConsole.ERROR, m_utm);}
      catch (MissingResourceException e) { }
      return false;
  }
  return true;
}

/**
 * This must run after setUTM, because it refreshes elements through m_utm. It replaces every
 * field, so calling it again discards unsaved edits.
 */
public void initBean ()
{

	// A null user context makes MsgConsole construction fail; a new CmUser is then created and
	// stored as the context before retrying.
	try{Message = new MsgConsole(getUC()); }					//Get the User Context
      	catch (NullPointerException e) {
	  
        user = new CmUser();
	setUC(user);
        Message = new MsgConsole(getUC());
    	}


	StringBuffer result = new StringBuffer();
	m_sSchemaPath = "";
	m_idCurrentSchemaFiles = new ItemDescriptor[0];
	m_cdCurrentSchemaFilesStructure = new ColumnDescriptor[0];
	m_iCurrentSchemaFilesSelection = new int[0];	
        m_sSchemaValidationRulesSelection = new String[2];    
	
	// A successful read is trimmed and lowercased; otherwise the default "V3_lenient" is used as
	// written.
	if(CfgSlapd.GetSchemaCheck(result) == 0)
         m_sSchemaValidationRulesSelection[0] = result.toString().trim().toLowerCase();
	else
	 m_sSchemaValidationRulesSelection[0] = DEFAULT_SCHEMA_VALIDATION;
        m_utm.refreshElement("SchemaValidationRules");
	vSchemaVal = new Vector();
	if (CfgSlapd.QuerySchemaFiles (vSchemaVal) != 0)
	{
	  MsgConsole.displayMsg(MsgConsole.msgString("UnableReadSchema"), "Ldapxcfg", MsgConsole.ERROR, m_utm);
	  // On a read failure the snapshot is empty, so OK removes nothing, and the row count is not
	  // updated.
	  vSchemaValOriginal = new Vector();
	  return;
	}
	else
        { 
	   // The clone is the snapshot that verifyChanges later removes in full, so it must be taken
	   // before any add or remove edits vSchemaVal.
	   vSchemaValOriginal = (Vector) vSchemaVal.clone();
	   iSchemaVal = vSchemaVal.size();
   	   m_utm.refreshElement("CurrentSchema"); 
	}
}

public void load()
{
}

public String[] getSchemaValidationRulesSelection() {
  return m_sSchemaValidationRulesSelection; }

public void setSchemaValidationRulesSelection(String[] selection) throws IllegalUserDataException {
  m_sSchemaValidationRulesSelection = selection; }

public String getSchemaPath() {
   try	{  return m_sSchemaPath.trim();  }
   catch (NullPointerException e) { return ""; } }

public void setSchemaPath(String filePath) throws IllegalUserDataException {
  m_sSchemaPath = filePath.trim(); }

public ColumnDescriptor[] getCurrentSchemaFilesRowStructure() {
  return m_cdCurrentSchemaFilesStructure; }

public int getCurrentSchemaFilesRowStatus() {
  return 3; }

public int getCurrentSchemaFilesRowCount() {
  return iSchemaVal; }

/**
 * Builds a one-column row named "Row" plus the index, holding the path at that index. It returns
 * null if the list was never created.
 */
public ItemDescriptor[] getCurrentSchemaFilesRowAt(int index)
{
  ItemDescriptor[] tempDesc = new ItemDescriptor[1];
  try
  {
    	tempDesc[0] = new ItemDescriptor("Row"+index, vSchemaVal.elementAt(index).toString());
    	return tempDesc;
  }
  catch(NullPointerException e)
  {
		return null;
  }
}

/**
 * The index is ignored; the whole row array replaces the stored one.
 */
public void setCurrentSchemaFilesRowAt(int index, ItemDescriptor[] row) throws IllegalUserDataException
 {
  	m_idCurrentSchemaFiles = row;
 }

public int[] getCurrentSchemaFilesSelection() {
  return m_iCurrentSchemaFilesSelection; }

public void setCurrentSchemaFilesSelection(int[] selectedRows) throws IllegalUserDataException {
  m_iCurrentSchemaFilesSelection = selectedRows; }
}
