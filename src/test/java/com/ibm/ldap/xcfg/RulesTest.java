/*
 * Each test drives a panel into one rule or error path. It then checks what the screen showed
 * (boxes, rows, enabled buttons) and what reached disk (server.conf, the entries file).
 * Preconditions come from the server's commands through database, sampleDatabase and command, or
 * from files written into the install directly. Examples are a status file holding state=3, or
 * slapd.pid holding this JVM's pid.
 */
package com.ibm.ldap.xcfg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends PanelTest {

    @Test
    void suffixesAreNormalisedAndDuplicatesRefusedWhateverTheirCase() throws Exception {
        open(new AddRemoveSuffixPanel());
        // The outer spaces are dropped and each comma is followed by exactly one space.
        screen.type("SuffixDN", " o=a,   c=b ").click("Add");
        screen.waitForRow("CurrentSuffixes", "o=a, c=b");
        // A DN differing only in case counts as the same one.
        screen.type("SuffixDN", "O=A, C=B").click("Add");
        screen.waitForMessage("The entry is in the list already.");
        // There are four rows: the three system suffixes listed at 898 plus o=a, c=b.
        assertEquals(4, screen.rows("CurrentSuffixes").size());
    }

    @Test
    void removingSuffixesAsksWithTheCountAndKeepsTheSystemOnes() throws Exception {
        open(new AddRemoveSuffixPanel());
        screen.type("SuffixDN", "o=a").click("Add");
        // Rows 0 and 3 are cn=localhost, a system suffix, and the added o=a.
        screen.select("CurrentSuffixes", 0, 3);
        // The answer is set before the click that opens the question.
        screen.answering("Cancel").click("Remove");
        screen.waitForMessage("Remove the 2 selected suffixes?");
        assertEquals(4, screen.rows("CurrentSuffixes").size());
        screen.select("CurrentSuffixes", 0, 3);
        screen.answering("OK").click("Remove");
        // After OK, o=a goes and cn=localhost is refused, leaving the three system suffixes.
        screen.waitForMessage("System suffixes cannot be removed.");
        assertEquals(Arrays.asList("cn=localhost", "cn=configuration", "cn=pwdpolicy"), screen.rows("CurrentSuffixes"));
    }

    @Test
    void aSuffixThatIsNoDNIsRefusedOnOKAndTheListedOnesAfterItStayConfigured() throws Exception {
        // o=old is appended before the panel opens, so it is listed as row 3.
        Files.write(HOME.resolve("etc/server.conf"), (conf() + "suffix: o=old\n").getBytes());
        open(new AddRemoveSuffixPanel());
        screen.select("CurrentSuffixes", 3).click("Remove");
        // The first suffix is not a DN; the second puts o=old back after the earlier removal.
        screen.type("SuffixDN", "sample").click("Add").type("SuffixDN", "o=old").click("Add").click("OK");
        screen.waitForMessage("The suffix sample could not be added.\nThe DN is not valid.");
        assertTrue(screen.shows("OK"));
        assertFalse(conf().contains("suffix: sample"));
        // The refusal keeps the panel open, yet o=old, added after the refused one, stays
        // configured.
        assertTrue(conf().contains("suffix: o=old\n"), conf());
    }

    @Test
    void aSuffixThatCannotBeRemovedOnOKLeavesTheOthersConfigured() throws Exception {
        String shipped = conf();
        Files.write(HOME.resolve("etc/server.conf"), (shipped + "suffix: o=gone\n").getBytes());
        open(new AddRemoveSuffixPanel());
        // The wait ensures the panel has read o=gone before the file changes under it.
        screen.waitForRow("CurrentSuffixes", "o=gone");
        // server.conf is put back without o=gone while the panel still lists it.
        Files.write(HOME.resolve("etc/server.conf"), shipped.getBytes());
        screen.type("SuffixDN", "o=new").click("Add").click("OK");
        screen.waitForMessage("The suffix o=gone could not be removed.");
        // The failed removal leaves the system suffixes configured.
        assertTrue(conf().contains("suffix: cn=localhost\n") && conf().contains("suffix: cn=pwdpolicy\n"), conf());
    }

    @Test
    void schemaFilesListedAlreadyOrOfTheSystemAreRefused() throws Exception {
        // The file exists, so the refusal is for being listed already, not for being missing.
        Path userAt = Files.write(HOME.resolve("etc/V3.user.at"), new byte[0]);
        open(new AddRemoveSchemaPanel());
        screen.type("SchemaPath", userAt.toString()).click("Add");
        screen.waitForMessage("The entry is in the list already.");
        screen.type("SchemaPath", DATA.resolve("none.at").toString()).click("Add");
        screen.waitForMessage("The file does not exist, or its name is not valid.");
        // Row 0 is the system file named at 935.
        screen.select("CurrentSchema", 0).click("Remove");
        screen.waitForMessage("System schema files cannot be removed.");
        assertEquals("/etc/V3.system.at", screen.rows("CurrentSchema").get(0));
    }

    @Test
    void theAdministratorPanelRefusesABadDNBlankFieldsAndDifferentPasswords() throws Exception {
        open(new ChgAdminDNPwdPanel());
        // root holds no attribute and value, so it is not a DN.
        screen.type("AdminDN", "root").type("Password1", "a").type("Password2", "a").click("OK");
        screen.waitForMessage("The DN is not valid.");
        screen.type("AdminDN", "cn=").click("OK");
        // The second refusal is counted, not matched by its text.
        Screen.waitFor(() -> screen.messages().size() == 2, "the second refusal");
        screen.type("AdminDN", "cn=root").type("Password2", "").click("OK");
        screen.waitForMessage("Fill in every field.");
        screen.type("Password2", "b").click("OK");
        screen.waitForMessage("The passwords do not match.");
        assertTrue(screen.shows("OK"));
        // None of the four tries wrote anything: the values are those the install had before.
        assertTrue(conf().contains("adminDN: cn=root\n") && conf().contains("adminPW: secret\n"), conf());
    }

    @Test
    void theChangeLogMaximumMustBeANumberOfZeroOrMore() throws Exception {
        database();
        open(new EnableChgLogPanel());
        // Ticking turns the log on; the non-number is refused before anything is written.
        screen.click("EnableChangelog").type("MaxEntries", "many").click("UpdateButton");
        screen.waitForMessage("Enter a whole number.");
        screen.type("MaxEntries", "-1").click("UpdateButton");
        screen.waitForMessage("The number must be 0 or more.");
        // Neither refusal changed the log's configuration.
        assertTrue(conf().contains("changeLog: off"));
    }

    @Test
    void theChangeLogMaximumChangesAndTheLogGoesOffAfterAConfirmation() throws Exception {
        database();
        command("configdb", "-g", "-m", "100");
        open(new EnableChgLogPanel());
        // The new maximum replaces the earlier one.
        screen.type("MaxEntries", "700").click("UpdateButton");
        screen.waitForRow("TaskMessages", "at most 700 entries");
        // Clearing first makes the next row wait see only the new lines; the click unticks the
        // log.
        screen.click("ClearResults").click("EnableChangelog");
        screen.answering("Yes").click("UpdateButton");
        screen.waitForRow("TaskMessages", "The change log is off.");
        screen.waitForMessage("The change log and all its entries will be removed.");
        // Turning the log off also removes its maximum line.
        assertTrue(conf().contains("changeLog: off") && !conf().contains("changeLogMaxEntries"), conf());
    }

    @Test
    void theChangeLogPanelOpenedWhileItsTaskRunsFollowsIt() throws Exception {
        database();
        Files.write(HOME.resolve("tmp/changelog.out"), "The change log is on, with at most 9 entries.\n".getBytes());
        // The data and status files hold a change log task in state 3 that started now, before the
        // panel exists.
        Files.write(HOME.resolve("tmp/changelog.status"), ("state=3\nstart=" + System.currentTimeMillis()).getBytes());
        open(new EnableChgLogPanel());
        screen.waitForRow("TaskMessages", "at most 9 entries");
        // State 5 ends the panel's polling, and PanelTest's after-each wait then finds no task in
        // states 2 or 3.
        Files.write(HOME.resolve("tmp/changelog.status"), "state=5\n".getBytes());
        // The panel's own running task must not be refused as a dependent one.
        assertFalse(String.join("\n", screen.messages()).contains("depends on"), screen.messages().toString());
    }

    @Test
    void bulkloadChecksWhatIsTickedAndDataValidationOnlyChecks() throws Exception {
        database();
        // The file holds four entries, o=good, o=bare, o=nopw and o=acl, followed by a line that
        // is not LDIF.
        Path file = Files.write(DATA.resolve("mixed.ldif"), ("dn: o=good\nobjectclass: organization\n\n"
                + "dn: o=bare\no: bare\n\ndn: o=nopw\nobjectclass: person\nuserPassword:\n\n"
                + "dn: o=acl\nobjectclass: person\naclentry: everyone\n\nnot ldif\n").getBytes());
        open(new ImportLDIFPanel());
        screen.type("ImportPath", file.toString()).click("Bulkload");
        screen.click("SchemaCheck").click("ACLCheck").click("PwdCheck").click("ImportButton");
        // With all three checks ticked, only o=good is added.
        screen.waitForRow("TaskMessages", "Added 1 entries, refused 4.");
        assertEquals("dn: o=good\nobjectclass: organization\n\n", read(entries()));
        // The same file is run with DataValidation ticked.
        screen.click("ClearButton").type("ImportPath", file.toString()).click("DataValidation").click("ImportButton");
        List<String> rows = screen.waitForRow("TaskMessages", "Checked 3 entries, refused 2.");
        assertTrue(rows.contains("Entry 2 (o=bare) refused: it has no objectClass"), rows.toString());
        // Validation wrote nothing: the entries are those of the first run.
        assertEquals("dn: o=good\nobjectclass: organization\n\n", read(entries()));
    }

    @Test
    void exportAsksBeforeItOverwritesUnlessOverwriteIsChecked() throws Exception {
        sampleDatabase();
        Path file = Files.write(DATA.resolve("old.ldif"), "old\n".getBytes());
        open(new ExportLDIFPanel());
        // The answer No is set before the click opens the overwrite question.
        screen.answering("No").type("ExportPath", file.toString()).click("ExportButton");
        screen.waitForMessage("exists already. Do you want to overwrite it?");
        Screen.waitFor(() -> screen.enabled("ExportButton"), "Export enabled again");
        // After No, the file is left untouched.
        assertEquals("old\n", read(file));
        screen.click("Overwrite").click("ExportButton");
        // With Overwrite ticked no question is asked, and the sample's four entries are written.
        screen.waitForRow("TaskMessages", "Exported 4 entries.");
        // The only box shown is the earlier question.
        assertEquals(1, screen.messages().size());
    }

    @Test
    void backupRefusesAMissingDirectoryWithoutContinueAndAFile() throws Exception {
        sampleDatabase();
        open(new BackupDBPanel());
        screen.type("BackupPath", DATA.resolve("missing").toString()).click("StopBackup").click("BackupButton");
        screen.waitForMessage("The directory does not exist.");
        // An existing file is refused as a directory name.
        screen.type("BackupPath", entries().toString()).click("BackupButton");
        screen.waitForMessage("The directory name is not valid.");
        // The refused directory was not created.
        assertFalse(Files.exists(DATA.resolve("missing")));
    }

    @Test
    void restoreOfTheDataOnlyLeavesTheConfiguration() throws Exception {
        sampleDatabase();
        command("backupdb", "-d", DATA.resolve("backup").toString());
        // The suffix is added after the backup, so only a configuration restore removes it.
        Files.write(HOME.resolve("etc/server.conf"), (conf() + "suffix: o=later\n").getBytes());
        open(new RestoreDBPanel());
        screen.type("RestorePath", DATA.resolve("backup").toString()).click("RestoreDataOnly").click("RestoreButton");
        screen.waitForRow("TaskMessages", "The restore is complete.");
        // RestoreDataOnly leaves the later suffix configured.
        assertTrue(conf().contains("suffix: o=later"));
        screen.click("ClearButton").type("RestorePath", DATA.resolve("backup").toString()).click("RestoreButton");
        screen.waitForRow("TaskMessages", "Restored the configuration.");
        // A full restore brings back the backed-up configuration, without o=later.
        assertFalse(conf().contains("suffix: o=later"));
    }

    @Test
    void unconfigureOnlyKeepsTheDataAndDeleteRemovesTheInstance() throws Exception {
        sampleDatabase();
        String backup = DATA.resolve("backup").toString();
        command("backupdb", "-d", backup);
        String configured = conf();
        open(new UnconfigDBPanel());
        screen.answering("Cancel").click("UnconfigureButton");
        screen.waitForMessage("its data is left intact");
        // Cancel leaves the configuration exactly as it was.
        assertEquals(configured, conf());
        screen.answering("OK").click("UnconfigureButton");
        screen.waitForRow("ResultsTable", "The database ldapdb is unconfigured.");
        // Unconfiguring keeps the data on disk and removes dbName.
        assertTrue(Files.exists(entries()));
        assertFalse(conf().contains("dbName"));
        // The screen is closed around restoredb so that the panel opens anew over the restored
        // configuration.
        screen.close();
        command("restoredb", "-d", backup);
        screen = new Screen();
        open(new UnconfigDBPanel());
        // The reopened panel shows the last task's result again.
        screen.waitForRow("ResultsTable", "The database ldapdb is unconfigured.");
        screen.click("ClearButton").click("UnconfigureDeleteAndDestroy").click("UnconfigureButton");
        screen.waitForRow("ResultsTable", "Removed the instance");
        // Delete-and-destroy removes the instance directory under DATA.
        assertFalse(Files.exists(DATA.resolve("dbadmin")));
    }

    @Test
    void panelsRefuseWhileTheServerRunsOrADependentTaskRuns() throws Exception {
        sampleDatabase();
        // The pid of this running JVM makes the server count as running.
        Files.write(HOME.resolve("tmp/slapd.pid"), String.valueOf(ProcessHandle.current().pid()).getBytes());
        open(new AddRemoveSuffixPanel());
        screen.type("SuffixDN", "o=a").click("Add").click("OK");
        screen.waitForMessage("The directory server is running.");
        // The refusal leaves the suffix panel open.
        assertTrue(screen.shows("OK"));
        open(new BackupDBPanel());
        screen.type("BackupPath", DATA.resolve("bk").toString()).click("BackupButton");
        Screen.waitFor(() -> screen.messages().size() == 2, "the second refusal");
        Files.delete(HOME.resolve("tmp/slapd.pid"));
        // With the server stopped, an import task in state 3 becomes the dependent task.
        Files.write(HOME.resolve("tmp/importldif.status"), "state=3\n".getBytes());
        screen.click("BackupButton");
        screen.waitForMessage("A task that this one depends on is running.");
        open(new ExportLDIFPanel());
        screen.type("ExportPath", DATA.resolve("x.ldif").toString()).click("ExportButton");
        open(new RestoreDBPanel());
        screen.type("RestorePath", DATA.toString()).click("RestoreButton");
        open(new OptimizeDBPanel());
        screen.click("OptimizeButton");
        // There are six boxes: suffix, backup with the server running, backup with the dependent
        // task, then export, restore and optimize.
        Screen.waitFor(() -> screen.messages().size() == 6, "the refusals, not " + screen.messages());
        Screen.waitFor(() -> screen.enabled("ExportButton") && screen.enabled("RestoreButton")
                && screen.enabled("OptimizeButton"), "the refused panels to take input again");
        // The status file is removed so the after-each wait does not hang on state=3.
        Files.delete(HOME.resolve("tmp/importldif.status"));
        assertFalse(Files.exists(DATA.resolve("bk")));
        // No refused panel wrote anything.
        assertFalse(conf().contains("o=a"));
    }

    @Test
    void theElapsedTimeOfAnEndedTaskShowsAsHoursMinutesSeconds() throws Exception {
        sampleDatabase();
        // The task started 3725000 ms ago, so it ran 3725 s.
        long start = System.currentTimeMillis() - 3725000;
        Files.write(HOME.resolve("tmp/backupdb.status"),
                ("state=5\nstart=" + start + "\nend=" + (start + 3725000) + "\nrc=0\n").getBytes());
        Files.write(HOME.resolve("tmp/backupdb.out"), "The backup is complete.\n".getBytes());
        open(new BackupDBPanel());
        screen.waitForRow("TaskMessages", "The backup is complete.");
        // 3725 s shows as 1:2:5, that is 1 hour, 2 minutes and 5 seconds.
        Screen.waitFor(() -> screen.text("ElapsedTime").equals("1:2:5"), "1:2:5, not " + screen.text("ElapsedTime"));
        // While an ended task is shown, a new backup cannot be started.
        assertFalse(screen.enabled("BackupButton"));
    }

    @Test
    void theWizardChecksWhatItIsGivenAndIsNotShownOverAConfiguredDatabase() throws Exception {
        open(new ConfigDBPanel());
        screen.type("DbAdminId", "dbadmin").type("DbAdminPwd", "secret").type("DbAdminPwd2", "other").click("Next");
        // The database name is left blank, and the location is a directory that does not exist.
        screen.click("Next").type("DbLocation", DATA.resolve("none").toString()).click("Next").click("Finish");
        // Blank fields are reported before the password mismatch.
        screen.waitForMessage("Fill in every field.");
        screen.click("Back").click("Back").type("DbName", "ldapdb").click("Next").click("Next").click("Finish");
        // With the name filled in, the mismatch is next.
        screen.waitForMessage("The passwords do not match.");
        screen.click("Back").click("Back").click("Back").type("DbAdminPwd2", "secret");
        screen.click("Next").click("Next").click("Next").click("Finish");
        // With the passwords matching, only the missing directory is left to refuse.
        screen.waitForMessage("The directory name is not valid.");
        assertFalse(conf().contains("dbName"));
        screen.close();
        database();
        screen = new Screen();
        open(new ConfigDBPanel());
        // Over a configured database, initBean refuses and the wizard's first page never shows.
        screen.waitForMessage("A database is configured already.");
        assertFalse(screen.shows("DbAdminId"));
    }
}
