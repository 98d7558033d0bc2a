/*
 * Stand-in for the directory server's configuration library (see README.md), written for this
 * project from its callers. Everything is read from and written to the server's configuration
 * file LDAPHOME/etc/server.conf, "key: value" lines, which the server's commands in
 * LDAPHOME/bin read and write too. The methods return 0 on success.
 */
package unnamed;

import com.ibm.ldap.utils.Ldapxcfg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

public class CfgSlapd {
    private static final int FAILED = 1;
    private static final int NO_SUCH_OBJECT = 32;
    private static final int INVALID_DN_SYNTAX = 34;
    private static final int ALREADY_EXISTS = 68;

    private static Path conf() {
        return Paths.get(Ldapxcfg.LDAPHOME, "etc", "server.conf");
    }

    private static List<String> lines() {
        try {
            return new ArrayList<>(Files.readAllLines(conf(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    private static int write(List<String> lines) {
        try {
            Files.write(conf(), lines, StandardCharsets.UTF_8);
            return 0;
        } catch (IOException e) {
            return FAILED;
        }
    }

    private static List<String> values(List<String> lines, String key) {
        List<String> values = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith(key + ":")) {
                values.add(line.substring(key.length() + 1).trim());
            }
        }
        return values;
    }

    private static String value(String key) {
        List<String> lines = lines();
        if (lines == null || values(lines, key).isEmpty()) {
            return null;
        }
        return values(lines, key).get(0);
    }

    private static int get(String key, StringBuffer result) {
        String value = value(key);
        if (value == null) {
            return FAILED;
        }
        result.append(value);
        return 0;
    }

    private static int query(String key, Vector result) {
        List<String> lines = lines();
        if (lines == null) {
            return FAILED;
        }
        result.addAll(values(lines, key));
        return 0;
    }

    private static int set(String key, String value) {
        List<String> lines = lines();
        if (lines == null) {
            return FAILED;
        }
        lines.removeIf(line -> line.startsWith(key + ":"));
        lines.add(key + ": " + value);
        return write(lines);
    }

    private static int add(String key, String value) {
        List<String> lines = lines();
        if (lines == null) {
            return FAILED;
        }
        for (String existing : values(lines, key)) {
            if (existing.equalsIgnoreCase(value)) {
                return ALREADY_EXISTS;
            }
        }
        lines.add(key + ": " + value);
        return write(lines);
    }

    private static int remove(String key, String value) {
        List<String> lines = lines();
        if (lines == null) {
            return FAILED;
        }
        if (!lines.removeIf(line -> line.startsWith(key + ":")
                && line.substring(key.length() + 1).trim().equalsIgnoreCase(value.trim()))) {
            return NO_SUCH_OBJECT;
        }
        return write(lines);
    }

    private static boolean isDN(String dn) {
        try {
            return !new LdapName(dn).isEmpty();
        } catch (InvalidNameException | IllegalArgumentException e) {
            return false;
        }
    }

    /** 0 while the server is stopped; 1 while its pid file names a live process. */
    public static int QuerySlapdStatus() {
        try {
            long pid = Long.parseLong(Files.readString(Paths.get(Ldapxcfg.LDAPHOME, "tmp", "slapd.pid")).trim());
            return ProcessHandle.of(pid).map(p -> p.isAlive() ? 1 : 0).orElse(0);
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    public static int GetAdminDNPW(StringBuffer dn, StringBuffer password) {
        String pw = value("adminPW");
        int rc = get("adminDN", dn);
        if (rc == 0 && pw != null) {
            password.append(pw);
        }
        return rc;
    }

    public static int SetAdminDNPW(String dn, String password) {
        if (!isDN(dn)) {
            return INVALID_DN_SYNTAX;
        }
        int rc = set("adminDN", dn);
        return rc != 0 ? rc : set("adminPW", password);
    }

    public static int GetSchemaCheck(StringBuffer rule) {
        return get("schemaCheck", rule);
    }

    public static int SetSchemaCheck(String rule) {
        for (String known : new String[] {"V3_strict", "V3_lenient", "Off"}) {
            if (known.equalsIgnoreCase(rule)) {
                return set("schemaCheck", known);
            }
        }
        return FAILED;
    }

    public static int QuerySchemaFiles(Vector files) {
        return query("schemaFile", files);
    }

    public static int AddSchemaFile(String file) {
        return add("schemaFile", file);
    }

    public static int RemoveSchemaFile(String file) {
        return remove("schemaFile", file);
    }

    public static int QuerySuffixes(Vector suffixes) {
        return query("suffix", suffixes);
    }

    /** 34 for a DN that does not parse. */
    public static int AddSuffix(String suffix) {
        return isDN(suffix) ? add("suffix", suffix) : INVALID_DN_SYNTAX;
    }

    public static int RemoveSuffix(String suffix) {
        return remove("suffix", suffix);
    }

    public static int GetDbName(StringBuffer name) {
        return get("dbName", name);
    }

    public static int GetDbInstance(StringBuffer instance) {
        return get("dbInstance", instance);
    }

    public static int GetDbUserId(StringBuffer user) {
        return get("dbUserId", user);
    }

    public static int GetDbUserPW(StringBuffer password) {
        return get("dbUserPW", password);
    }

    public static boolean IsDatabaseConfigured() {
        return value("dbName") != null;
    }

    public static boolean IsChangeLogConfigured() {
        return "on".equals(value("changeLog"));
    }

    /** The database is the directory LOCATION/INSTANCE/NAME, LOCATION being the configured one. */
    public static boolean DoesDatabaseExist(String instance, String name) {
        String location = value("dbLocation");
        return location != null && instance != null && name != null
                && new File(new File(location, instance), name).isDirectory();
    }

    public static boolean DoesInstanceExist(String instance) {
        String location = value("dbLocation");
        return location != null && instance != null && new File(location, instance).isDirectory();
    }

    public static boolean isEnoughDriveSpace(int megabytes, String path) {
        return new File(path).getUsableSpace() >= megabytes * 1024L * 1024L;
    }
}
