package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.aui.shared.CmUser;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.MissingResourceException;

import unnamed.CfgSlapd;

/**
 * Holds the administrator DN and two password entries. verifyChanges writes them through CfgSlapd
 * only while slapd is stopped.
 */
public class ChgAdminDNPwdPanelBean implements DataBean {
	private String m_sAdminDN = null;
	private String m_sPassword1 = null;
	private String m_sPassword2 = null;
	/*
	 * AUI Interfaces
	 */
	protected UserTaskManager m_utm;
	protected UserContext user;
	protected MsgConsole Message;

	/**
	 * Gets the <code>Capabilities</code> for this <code>DataBean
	 * object.
	 *  @return <code>Capabilities</code> for this <code>DataBean</code>.
	 */
	public Capabilities getCapabilities() {
		return null;
	};

	/**
	 * Supplies the AUI's UserTaskManager
	 * @return AUI UserTaskManager
	 */

	public UserTaskManager getUTM() {
		return m_utm;
	}

	/*
	 * Sets AUI's UserTaskManager
	 * @param m_utm AUI's UTM
	 */
	public void setUTM(UserTaskManager m_utm) {
		this.m_utm = m_utm;
	}

	/**
	 * Gets the aUIML UserContext
	 * @return UserContext object
	 */
	public UserContext getUC() {
		return user;
	}

	/**
	 * Sets the UserContext aUIML UIs.
	 * @param user
	 *			-- an aUIML <code>UserContext</code> object
	 */
	public void setUC(UserContext user) {
		this.user = user;
	}

	/**
	 * Returns true for null or an empty string. A string of only spaces is not caught by the empty
	 * check and counts as filled in.
	 */
	public boolean checkIfNull(String value) {
		boolean nullValue = false;

		try {
			if (((value.trim()).equals(null)) || (value.compareTo("") == 0)) {
				nullValue = true;
			}
		} catch (NullPointerException ne) {
			nullValue = true;
		}

		return nullValue;
	}

	boolean checkAdminDNValid() {
		int nIndexSep = 0;

		String strTemp = m_sAdminDN.trim();
		strTemp = strTemp.toLowerCase();

		if (checkIfNull(strTemp)) {
			return false;
		}
		// make sure the DN has a non-empty name and value around an "="
		try {
			// For "cn=root" the separator index is 2, which gives the name "cn" and the value
			// "root".
			nIndexSep = m_sAdminDN.indexOf("=", 0);

			// "=" must be present and not the first character
			if (nIndexSep < 1) {
				return false;
			}

			if (checkIfNull((strTemp.substring(0, nIndexSep)).trim())) {
				return false;
			}

			if (checkIfNull(strTemp.substring(nIndexSep + 1, strTemp.length()))) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks if slapd is down and displays a message otherwise
	 * @return <code>true</code> if slapd is stopped, <code>false</code>
	 *			 otherwise.
	 */
	public boolean verifyStart() {
		// Any status other than 0 counts as running. The message is shown and false is returned.
		int status = CfgSlapd.QuerySlapdStatus();

		if (status != 0) {
			try {
				// A missing message resource is ignored so the method still returns false.
				MsgConsole.displayMsg(MsgConsole.getValue("ServerToBeStopped"),
					 "Ldapxcfg", MsgConsole.ERROR, m_utm);
			} catch (MissingResourceException mse) {
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The order matters: slapd is checked first, then storeAllElements copies the UI values into
	 * this bean, and only then are the fields validated.
	 */
	public void verifyChanges() {
		// make sure slapd is down
		if (verifyStart() == false) {
			throw new IllegalUserDataException();
		}

		// update the bean and user interface
		try {
			m_utm.storeAllElements();
		} catch (NullPointerException npe) {
		}

		// all fields must be filled in
		if ((m_sAdminDN.length() > 0) & (m_sPassword1.length() > 0) & (m_sPassword2.length() > 0)) {
			if (checkAdminDNValid() == true) {
				if (m_sPassword1.equals(m_sPassword2)) {
					// Any nonzero return is reported to the user as an invalid DN.
					int nRet = CfgSlapd.SetAdminDNPW(m_sAdminDN, m_sPassword1);

					if (nRet != 0) {
						String errMsg = MsgConsole.msgString("InvalidDN");
						throw new IllegalUserDataException(errMsg);
					} else {
						MsgConsole.displayMsg(MsgConsole.
							msgString("SuccessDNPWD"),
							"Ldapxcfg", MsgConsole.INFO, m_utm);
					}
				} else {
					String errMsg = MsgConsole.msgString("MismatchingPasswords");
					throw new IllegalUserDataException(errMsg);
				}
			}
			else {
				throw new IllegalUserDataException(MsgConsole.
					msgString("InvalidDN"));
			}
		}
		else {
			// Only MissingResourceException is caught here, so the IllegalUserDataException still
			// leaves the method.
			try {
				throw new IllegalUserDataException(MsgConsole.
												   msgString("BlankField"));
			} catch (MissingResourceException mse) {
			}
		}
	}

	public void save() {}

	public String getAdminDN() {

		try {
			// An unset DN is returned as "".
			return m_sAdminDN.trim();
		} catch (NullPointerException npe) {
		}
		return "";
	}

	public void setAdminDN(String admindn) throws IllegalUserDataException {
		try {
			// The DN is stored trimmed. A null argument leaves the previous value in place.
			m_sAdminDN = admindn.trim();
		} catch (NullPointerException npe) {
		}
	}

	public String getPassword1() {
		return m_sPassword1;
	}

	public void setPassword1(String passwd1) throws IllegalUserDataException {
		m_sPassword1 = passwd1;
	}

	public String getPassword2() {
		return m_sPassword2;
	}

	public void setPassword2(String passwd2) throws IllegalUserDataException {
		m_sPassword2 = passwd2;
	}

	public void load() {}

	/**
	 * If building the message console throws NullPointerException, a default CmUser context is set
	 * and the console is built again.
	 */
	public void initBean() {
		try {
			Message = new MsgConsole(getUC());
		} catch (NullPointerException npe) {
			setUC(new com.ibm.aui.shared.CmUser());
			Message = new MsgConsole(getUC());
		}

		/* retrieve the administrator info from the settings */
		StringBuffer admindn = new StringBuffer("");
		StringBuffer passwdsl = new StringBuffer("");
		// On a return of 0, both password fields get the stored password so they match. Any other
		// return falls back to "cn=root" with empty passwords and no UI refresh.
		int nrc = CfgSlapd.GetAdminDNPW(admindn, passwdsl);

		if (nrc == 0) {
			m_sAdminDN = admindn.toString();
			m_sPassword2 = m_sPassword1 = passwdsl.toString();
			m_utm.refreshAllElements();
		} else {
			m_sAdminDN = "cn=root";
			m_sPassword2 = "";
			m_sPassword1 = "";
		}
	}

}
