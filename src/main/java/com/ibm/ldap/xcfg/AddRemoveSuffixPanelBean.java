package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.aui.shared.CmUser;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.MissingResourceException;
import java.util.Vector;

import unnamed.CfgSlapd;

/**
 * Panel bean for the suffix list. Adds and removes change only vSuffixVal; the server is changed
 * in verifyChanges, which replays the list against the snapshot taken in initBean.
 */
public class AddRemoveSuffixPanelBean implements DataBean, TaskActionListener
{
	private String m_ssuffixDn;
	private ItemDescriptor[] m_idcurrentSuffixDNs;
	private ColumnDescriptor[] m_cdcurrentSuffixDNsStructure;
	private int[] m_icurrentSuffixDNsSelection;

	protected UserTaskManager m_utm;
	protected UserContext user;
	private Vector vSuffixVal;
	private Vector vSuffixValOriginal;
	private boolean SuffixTableChanged;
	private int iSuffixVal;
	protected MsgConsole Message = null;

	protected String[] SystemSuffices = { "cn=localhost","cn=configuration","cn=pwdpolicy" };

	public Capabilities getCapabilities()
	{
		// Provides UserTaskManager with a way of dynamically configuring
		// the actions that will be available to the user at any given time.
		return null;
	}

	public UserTaskManager getUTM() 
	{
		return m_utm;
	}

	public void setUTM(UserTaskManager m_utm)
	{
		this.m_utm = m_utm;
	}

	public UserContext getUC() 
	{
		return user;
	}

	public void setUC(UserContext user)
	{
		this.user = user;
	}

	/**
	 * Returns true for null, "" or whitespace-only input. A null argument raises
	 * NullPointerException in trim(), which is caught and also counted as blank.
	 */
	public boolean checkIfNull(String toCheck)
	{
		try {
			if (toCheck.trim().equals(null) || toCheck.compareTo("")==0 || toCheck.trim().compareTo("")==0) 
				return true;
			else 
				return false;
		} catch (NullPointerException npe) {
				return true;
		}
	}

	/**
	 * Counts of zero or less return false without prompting. The result is true only when the
	 * chosen button's label equals the OK label, and any exception counts as a refusal.
	 */
	public boolean getConfirmation(long itemCount)
	{
		String confirmationPrompt = null;
		if (itemCount<=0)
			return false;

		if (itemCount != 1) 
			confirmationPrompt = MsgConsole.getParamString("DeleteSuffices", 
					new String[]{Long.toString(itemCount)});
		else 
			confirmationPrompt = MsgConsole.msgString("DeleteSuffix");

		String[] buttons = new String[]{ MsgConsole.getValue("OK"),
			MsgConsole.getValue("Cancel") };

		try {
			return (MsgConsole.displayMsgRet(confirmationPrompt,
						"Ldapxcfg", 
						MsgConsole.WARN, 
						m_utm, 
						buttons)
					.compareTo(MsgConsole.getValue("OK")) ==0 );
		}
		catch(MissingResourceException e) {}
		catch(Exception e) {}
		return false;
	}

	/**
	 * Leaves one blank after each comma and trims the whole value, e.g. "o=a,   c=b " becomes
	 * "o=a, c=b". A blank before a comma is kept. A comma at index 0 stops the loop.
	 */
	public void normalizeDN() 
	{
		int k;

		m_ssuffixDn = m_ssuffixDn.trim();

		for (int i=0;i<m_ssuffixDn.length(); i++) 
		{ 
			k = m_ssuffixDn.indexOf(",",i);

			if (k<=0) //done, no occurrences
			{
				break;
			}

			// Trim around the comma and put a single blank after it
			if (k < m_ssuffixDn.length()) 
			{   
				m_ssuffixDn = new StringBuffer() 
					.append(m_ssuffixDn.substring(0, k+1).trim())
					.append(" ")
					.append(m_ssuffixDn.substring(k+1, m_ssuffixDn.length()).trim())
					.toString();
			} 
			// Together with the loop's i++, the next search starts just past the comma that was
			// handled.
			i = k;
		}
	}

	public void addSuffixDN()   // add
	{
		// Pulls the text field's current value into m_ssuffixDn before it is checked.
		m_utm.storeElement( "SuffixDN" );

		if ( checkIfNull(m_ssuffixDn) ) {
			setsuffixDn(""); // to clear the ' ' 
			m_utm.refreshElement( "SuffixDN" );
			return;
		}

		try {
			normalizeDN();
		} catch (NullPointerException npe) {
			return;
		}

		// Uniqueness 
		for (int i = 0; i < vSuffixVal.size(); i++) {
			if ((vSuffixVal.elementAt(i).toString()).equalsIgnoreCase(m_ssuffixDn.trim()) ) { 
				MsgConsole.displayMsg(MsgConsole.msgString("EntryAlreadyExists"),
						"Ldapxcfg",MsgConsole.INFO, m_utm);
				return;
			}
		}

		vSuffixVal.add(m_ssuffixDn); // Add
		// The row count the table reports comes from iSuffixVal, so it must be updated before the
		// refresh.
		iSuffixVal=vSuffixVal.size();

		// To nullify user data
		setsuffixDn("");
		m_utm.refreshElement("CurrentSuffixes");
		m_utm.refreshElement( "SuffixDN" );

		SuffixTableChanged = true;
	}

	public void removeSuffixDN()  // remove
	{
		// To confirm with the user
		int[] arraySelected = getcurrentSuffixDNsSelection();
		ItemDescriptor[] itemToDelete;
		boolean SystemSuffixSelected = false;
		int i = 0;

		if (arraySelected.length>0)  
		{
			if (getConfirmation(arraySelected.length)) 
			{
				// The table is refreshed after each removal. Working from the highest selected
				// index keeps the lower indexes pointing at the same rows.
				for (i=arraySelected.length-1; i>=0; i--)  // from bottom up
				{
					itemToDelete  = m_utm.getRow("CurrentSuffixes", arraySelected[i]);
					boolean isSystemSuffix = false;

					for ( int j = 0; j<SystemSuffices.length; ++j) {
						// System suffixes match only on exact, case-sensitive text. They are
						// skipped, and one message is shown after the loop.
						if ( itemToDelete[0].toString().equals(SystemSuffices[j]) ) {
							isSystemSuffix = true;
							SystemSuffixSelected = true;
							break;
						}
					}

					if ( !isSystemSuffix ) {
						vSuffixVal.remove(itemToDelete[0].toString());
						iSuffixVal=vSuffixVal.size();
						setcurrentSuffixDNsSelection(null);
						m_utm.refreshElement("CurrentSuffixes");
						SuffixTableChanged = true;
					}
				}
			} 
		}
		if ( SystemSuffixSelected )
			MsgConsole.displayMsg(MsgConsole.msgString("SystemSuffixDeletionNotAllowed"),
					"Ldapxcfg",MsgConsole.INFO, m_utm);
	}

	public void actionPerformed(TaskActionEvent event)
	{
		// Decide between add and remove
		String sElement  = null;
		try {
			sElement = event.getElementName();
		} catch (NullPointerException npe) {  }

		if ( sElement.compareTo("Add") == 0 ) {
			try {
				addSuffixDN(); 
			} catch (NullPointerException npe) {  }
		} else if ( sElement.compareTo("Remove") == 0 ) {
			try {
				removeSuffixDN();
			} catch (NullPointerException npe) {  }
		} 
	}

	public void verifyChanges()
	{
		int i=0,addRc=0;

		String curSuffix;

		// Nothing is applied unless verifyStart passes.
		if ( verifyStart() != true ) {
			throw new IllegalUserDataException();
		}

		if ( SuffixTableChanged )
		{
			try {
				// Every suffix from the snapshot is removed first, then every listed suffix is
				// added. The first removal that fails stops the save, after the suffixes removed
				// before it are added back.
				for (i=0; i < vSuffixValOriginal.size();++i) 
				{
					curSuffix  = vSuffixValOriginal.elementAt(i).toString().trim();
					if (CfgSlapd.RemoveSuffix( curSuffix ) != 0 ) {
						for (int j = 0; j < i; ++j)
							CfgSlapd.AddSuffix( vSuffixValOriginal.elementAt(j).toString().trim() );
						IllegalUserDataException iude;
						try {
							iude = new IllegalUserDataException(MsgConsole.getParamString("FailedSuffixRemoval",
										new String[] { curSuffix }));
						} catch (NullPointerException npe) {
							iude = new IllegalUserDataException();
						}
						throw iude;
					}
				}
			} catch (NullPointerException npe) { }

			for (i=0; i < vSuffixVal.size();++i)
			{
				// Expect one suffix at a time
				curSuffix  = vSuffixVal.elementAt(i).toString().trim();
				addRc = CfgSlapd.AddSuffix( curSuffix.trim() );
				if ( addRc != 0 ) {
					IllegalUserDataException iude;
					try {
						String failedSlapdCall = MsgConsole.getParamString("FailedSuffixAddition",
								new String[] {curSuffix}) + "\n";

						// Return code 34 means an invalid DN
						if (addRc == 34) 
							failedSlapdCall = failedSlapdCall + MsgConsole.getValue("InvalidDN");

						// The failed suffix is dropped from the list, and the index steps back so
						// the next entry is not skipped. Suffixes added earlier in the loop stay
						// added, and the ones after it are added too, so none of them is lost.
						vSuffixVal.remove(i);
						iSuffixVal=vSuffixVal.size();
						SuffixTableChanged = true;
						--i; // to counter-act the i++
						for (int j = i + 1; j < vSuffixVal.size(); ++j)
							CfgSlapd.AddSuffix( vSuffixVal.elementAt(j).toString().trim() );
						m_utm.refreshElement("CurrentSuffixes");

						iude = new IllegalUserDataException(failedSlapdCall);
					} catch (NullPointerException npe) {
						iude = new IllegalUserDataException();
					}

					// Re-reads the snapshot from the server so the next save removes what is
					// configured now. If the re-read fails, an error is shown, and the failure is
					// thrown all the same.
					vSuffixValOriginal = new Vector();
					try {
						if ( CfgSlapd.QuerySuffixes( vSuffixValOriginal ) != 0 ) {
							MsgConsole.displayMsg(MsgConsole.msgString("UnableReadSuffixes"),
									"Ldapxcfg",MsgConsole.ERROR, m_utm );
						}
					} catch (Exception exc) { } // Nothing

					throw iude;
				} // end if addRc
			} // end for
		} // end if SuffixTableChanged
	}

	public void save()
	{
	}

	public boolean verifyStart()
	{
		// Any nonzero status blocks the save and shows the ServerToBeStopped message.
		if ( CfgSlapd.QuerySlapdStatus() != 0 ) {
			try {
				MsgConsole.displayMsg(MsgConsole.getValue("ServerToBeStopped"),
						"Ldapxcfg",MsgConsole.ERROR,m_utm);
			} catch (MissingResourceException mre) {  }
			return false;
		}

		return true;
	}

	public void load()
	{
	}

	public void initBean()
	{
		try
		{
			Message = new MsgConsole(getUC());
		}
		catch (NullPointerException npe)
		{
			// Falls back to a new CmUser when building MsgConsole with the current context throws
			// NullPointerException.
			setUC(new CmUser());
			Message = new MsgConsole(getUC());
		}

		m_ssuffixDn = ""; 

		m_idcurrentSuffixDNs = new ItemDescriptor[0];
		m_cdcurrentSuffixDNsStructure = new ColumnDescriptor[0];

		m_icurrentSuffixDNsSelection = new int[0];

		vSuffixVal = new Vector();

		try {
			if ( CfgSlapd.QuerySuffixes( vSuffixVal ) != 0 ) {
				MsgConsole.displayMsg(MsgConsole.msgString("UnableReadSuffixes"),
						"Ldapxcfg",MsgConsole.ERROR, m_utm );
				// This return happens before the snapshot, row count and change flag are set. An
				// exception from QuerySuffixes is ignored instead and setup continues.
				return;
			}  
		} catch (Exception exc) {

		}

		// Snapshot of the configured suffixes, used by verifyChanges as the set to remove.
		vSuffixValOriginal = (Vector) vSuffixVal.clone();

		iSuffixVal=vSuffixVal.size();
		m_utm.refreshElement("CurrentSuffixes");
		SuffixTableChanged = false;
	}

	// DataBean methods
	public String getsuffixDn()
	{
		return m_ssuffixDn;
	}

	public void setsuffixDn(String suffixDn) throws IllegalUserDataException
	{
		m_ssuffixDn = suffixDn;
	}

	public ColumnDescriptor[] getcurrentSuffixDNsRowStructure()
	{
		return m_cdcurrentSuffixDNsStructure;
	}

	public int getcurrentSuffixDNsRowStatus()
	{
		return 3;
	}

	public int getcurrentSuffixDNsRowCount()
	{
		return iSuffixVal;
	}

	public ItemDescriptor[] getcurrentSuffixDNsRowAt(int row)
	{
		ItemDescriptor[] idRetSuffix = new ItemDescriptor[1];
		try {
			// Only NullPointerException is caught. A row outside vSuffixVal throws
			// ArrayIndexOutOfBoundsException from elementAt.
			idRetSuffix[0] = new ItemDescriptor("Row"+row, vSuffixVal.elementAt(row).toString());
		} catch (NullPointerException npe) {
			return null;
		}

		return idRetSuffix;
	}

	public void setcurrentSuffixDNsRowAt(int row, ItemDescriptor[] newValue) throws IllegalUserDataException
	{
		m_idcurrentSuffixDNs = newValue;
	}

	public void setcurrentSuffixDNsSelection(int[] selection) throws IllegalUserDataException
	{
		m_icurrentSuffixDNsSelection = selection;
	}

	public int[] getcurrentSuffixDNsSelection()
	{
		return m_icurrentSuffixDNsSelection;
	}
}
