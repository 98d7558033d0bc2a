/*
 * Each test prepares the data through the PanelTest helpers and opens one task panel. It then
 * fills and clicks the panel's elements by name through screen and waits for a completion line in
 * the TaskMessages or ResultsTable list. Last, it checks the files and configuration that the task
 * left behind.
 */
package com.ibm.ldap.xcfg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The jobs that run a task of the server: each is started from its panel. */
class TaskPanelsTest extends PanelTest {

    @Test
    void backupCreatesTheMissingDirectoryAndCopiesTheDatabase() throws Exception {
        sampleDatabase();
        Path backup = DATA.resolve("backups/monday");
        open(new BackupDBPanel());
        screen.type("BackupPath", backup.toString()).click("BackupButton");
        screen.waitForRow("TaskMessages", "The backup is complete.");
        assertEquals(read(entries()), read(backup.resolve("db/entries.ldif")));
    }

    @Test
    void restoreBringsBackWhatWasBackedUp() throws Exception {
        sampleDatabase();
        // The backup comes from the command helper, not a panel. The entries file is then emptied,
        // so the final equality can only hold if the restore wrote the file back.
        command("backupdb", "-d", DATA.resolve("backup").toString());
        String backedUp = read(entries());
        Files.write(entries(), new byte[0]);
        open(new RestoreDBPanel());
        screen.type("RestorePath", DATA.resolve("backup").toString()).click("RestoreButton");
        screen.waitForRow("TaskMessages", "The restore is complete.");
        assertEquals(backedUp, read(entries()));
    }

    @Test
    void optimizeShowsItsStartAndCompletion() throws Exception {
        sampleDatabase();
        open(new OptimizeDBPanel());
        screen.click("OptimizeButton");
        // The wait ends once any row contains "complete", and row 0 must then be the start line,
        // so this also checks the order of the two.
        assertEquals("The optimization of the database has started.",
                screen.waitForRow("TaskMessages", "complete").get(0));
        assertTrue(read(HOME.resolve("tmp/taskproxy.log")).contains("4 entries"));
    }

    @Test
    void importAddsTheEntriesOfTheFile() throws Exception {
        database();
        open(new ImportLDIFPanel());
        screen.type("ImportPath", SAMPLE.toString()).click("ImportButton");
        screen.waitForRow("TaskMessages", "Added 4 entries, refused 0.");
        assertTrue(read(entries()).contains("dn: cn=Bob Ray, ou=people, o=sample"));
    }

    @Test
    void exportWritesTheEntriesOfTheSubtree() throws Exception {
        sampleDatabase();
        Path file = DATA.resolve("all people.ldif");
        open(new ExportLDIFPanel());
        screen.type("ExportPath", file.toString()).type("subtreeDN", "ou=people, o=sample").click("ExportButton");
        screen.waitForRow("TaskMessages", "Exported 3 entries.");
        // The trailing newline makes this match only the line for o=sample itself, the parent
        // above the exported subtree.
        assertFalse(read(file).contains("dn: o=sample\n"));
        assertTrue(read(file).contains("dn: cn=Ann Lee, ou=people, o=sample"));
    }

    @Test
    void unconfigureAndDestroyRemovesTheDatabase() throws Exception {
        sampleDatabase();
        open(new UnconfigDBPanel());
        screen.click("UnconfigureAndDestroy").click("UnconfigureButton");
        screen.waitForRow("ResultsTable", "The database ldapdb is unconfigured.");
        assertFalse(Files.exists(entries().getParent()));
        assertFalse(conf().contains("dbName"));
        // The message box is answered by Screen's loop with its default button, OK; this checks
        // that its text was recorded, after the result row has appeared.
        screen.waitForMessage("unconfigured and destroyed");
    }

    @Test
    void theChangeLogIsTurnedOnWithItsMaximum() throws Exception {
        database();
        open(new EnableChgLogPanel());
        screen.click("EnableChangelog").type("MaxEntries", "500").click("UpdateButton");
        screen.waitForRow("TaskMessages", "at most 500 entries");
        // conf() is given as the assertion message, so a failure shows the whole configuration.
        assertTrue(conf().contains("changeLog: on\nchangeLogMaxEntries: 500\n"), conf());
    }
}
