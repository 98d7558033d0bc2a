package com.ibm.ldap.utils;

/**
 * The platform the tool runs on, from the system property os.name.
 */
public class OSQuery {

    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase();
    }

    public static boolean isWindows() {
        return osName().startsWith("windows");
    }

    public static boolean isLinux() {
        return osName().startsWith("linux");
    }

    public static boolean isHP() {
        return osName().startsWith("hp-ux");
    }
}
