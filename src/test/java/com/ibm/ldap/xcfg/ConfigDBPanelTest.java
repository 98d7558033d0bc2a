/*
 * Runs the configure wizard through every page to Finish. It waits for the task's end line and
 * checks that ticking UTF8Database puts dbCodepage: UTF-8 into server.conf.
 */
package com.ibm.ldap.xcfg;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ConfigDBPanelTest extends PanelTest {

    @Test
    void theWizardConfiguresTheDatabase() throws Exception {
        open(new ConfigDBPanel());
        screen.type("DbAdminId", "dbadmin").type("DbAdminPwd", "secret").type("DbAdminPwd2", "secret").click("Next");
        screen.type("DbName", "ldapdb").click("Next");
        // DATA is created fresh before each test, so the directory check passes.
        screen.type("DbLocation", DATA.toString()).click("Next");
        screen.click("UTF8Database").click("Finish");
        screen.waitForRow("TaskMessages", "The database ldapdb is configured.");
        assertTrue(conf().contains("dbCodepage: UTF-8"), conf());
    }
}
