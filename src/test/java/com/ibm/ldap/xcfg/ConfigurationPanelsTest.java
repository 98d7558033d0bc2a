/*
 * Each test types into one panel, presses OK and then reads server.conf. The schema and suffix
 * tests first wait for the panel to close; the administrator test waits for its confirmation box.
 */
package com.ibm.ldap.xcfg;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The jobs that change the server's configuration through its library. */
class ConfigurationPanelsTest extends PanelTest {

    @Test
    void schemaFilesAndRuleAreWrittenOnOK() throws Exception {
        Path file = Files.write(DATA.resolve("my.at"), "attributetypes: ( 1.2.3 NAME 'my' )\n".getBytes());
        open(new AddRemoveSchemaPanel());
        screen.type("SchemaPath", file.toString()).click("Add");
        // The row is chosen by its text, not by a fixed index, so the test holds whatever order
        // the shipped list has.
        screen.select("CurrentSchema", screen.rows("CurrentSchema").indexOf("/etc/V3.user.at")).click("Remove");
        screen.click("V3_strict").click("OK");
        Screen.waitFor(() -> !screen.shows("OK"), "the panel to close");
        assertTrue(conf().contains("schemaFile: " + file + "\n"));
        assertFalse(conf().contains("V3.user.at"));
        assertTrue(conf().contains("schemaCheck: V3_strict"));
    }

    @Test
    void anAddedSuffixIsWrittenOnOK() throws Exception {
        open(new AddRemoveSuffixPanel());
        screen.type("SuffixDN", "o=sample,c=us").click("Add").click("OK");
        Screen.waitFor(() -> !screen.shows("OK"), "the panel to close");
        // The suffix is written with one space after each comma, and the shipped cn=localhost
        // stays.
        assertTrue(conf().contains("suffix: o=sample, c=us\n"), conf());
        assertTrue(conf().contains("suffix: cn=localhost\n"));
    }

    @Test
    void theAdministratorDNAndPasswordAreWrittenOnOK() throws Exception {
        open(new ChgAdminDNPwdPanel());
        screen.type("AdminDN", "cn=manager").type("Password1", "n3w").type("Password2", "n3w").click("OK");
        screen.waitForMessage("have been changed");
        // The new DN and password both land in server.conf as typed.
        assertTrue(conf().contains("adminDN: cn=manager\n") && conf().contains("adminPW: n3w\n"), conf());
    }
}
