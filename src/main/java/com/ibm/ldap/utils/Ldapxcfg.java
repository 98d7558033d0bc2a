package com.ibm.ldap.utils;

import java.io.File;

/**
 * The settings of the configuration tool. LDAPHOME is the directory the server is installed in:
 * the system property LDAPHOME, else the environment variable LDAPHOME, else empty (the server is
 * not installed). Every other setting is derived from it: the task proxy and the server's commands
 * in bin, the status file (the state of a task) and data file (its output lines) of each task in
 * tmp, the sample files in examples.
 */
public class Ldapxcfg {

    public static final String LDAPHOME = home();

    private static final String BIN = LDAPHOME + File.separator + "bin" + File.separator;
    private static final String TMP = LDAPHOME + File.separator + "tmp" + File.separator;

    public static final String EXAMPLEHOME = LDAPHOME + File.separator + "examples";
    public static final String PROXYEXE = BIN + "taskproxy";

    public static final String BACKUPDB = BIN + "backupdb";
    public static final String RESTOREDB = BIN + "restoredb";
    public static final String CONFIGDB = BIN + "configdb";
    public static final String UNCONFIGDB = BIN + "unconfigdb";
    public static final String EXPORTLDIF = BIN + "exportldif";
    public static final String IMPORTLDIF = BIN + "importldif";
    public static final String BULKLOAD = BIN + "bulkload";
    public static final String OPTIMIZEDB = BIN + "optimizedb";

    public static final String BACKUPDBSTATUSFILE = TMP + "backupdb.status";
    public static final String RESTOREDBSTATUSFILE = TMP + "restoredb.status";
    public static final String CONFIGDBSTATUSFILE = TMP + "configdb.status";
    public static final String UNCONFIGDBSTATUSFILE = TMP + "unconfigdb.status";
    public static final String EXPORTLDIFSTATUSFILE = TMP + "exportldif.status";
    public static final String IMPORTLDIFSTATUSFILE = TMP + "importldif.status";
    public static final String OPTIMIZEDBSTATUSFILE = TMP + "optimizedb.status";
    public static final String CHANGELOGSTATUSFILE = TMP + "changelog.status";

    public static final String BACKUPDBDATAFILE = TMP + "backupdb.out";
    public static final String RESTOREDBDATAFILE = TMP + "restoredb.out";
    public static final String CONFIGDBDATAFILE = TMP + "configdb.out";
    public static final String UNCONFIGDBDATAFILE = TMP + "unconfigdb.out";
    public static final String EXPORTLDIFDATAFILE = TMP + "exportldif.out";
    public static final String IMPORTLDIFDATAFILE = TMP + "importldif.out";
    public static final String OPTIMIZEDBDATAFILE = TMP + "optimizedb.out";
    public static final String CHANGELOGDATAFILE = TMP + "changelog.out";

    /** The batch file that a Windows bulk load runs in the database's command window. */
    public static final String BATCHFILE = TMP + "bulkload.bat";
    /** The database's command window on Windows. */
    public static final String DB2CMD = BIN + "dbcmd.exe";

    /** Where chown lies on each platform. */
    public static final String LINUXBINDIR = "/bin/";
    public static final String HPUXBINDIR = "/usr/bin/";
    public static final String OTHERUNIXBINDIR = "/usr/bin/";

    /**
     * One argument of a task's command line, kept whole for the task proxy whatever it holds: in
     * double quotes, with the characters that stay special inside them (" on Windows; " \ $ and `
     * elsewhere) escaped by a backslash.
     */
    public static String quote(String argument) {
        String special = OSQuery.isWindows() ? "\"" : "[\"\\\\$`]";
        return "\"" + argument.replaceAll(special, "\\\\$0") + "\"";
    }

    private static String home() {
        String home = System.getProperty("LDAPHOME");
        if (home == null) {
            home = System.getenv("LDAPHOME");
        }
        return home == null ? "" : home;
    }
}
