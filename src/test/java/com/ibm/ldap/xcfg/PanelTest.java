package com.ibm.ldap.xcfg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.aui.shared.CmUser;
import com.ibm.ui.application.ApplicationAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Each test gets a fresh copy of the stand-in install in target/test-ldaphome, which LDAPHOME
 * names for the whole run, and a Screen that works the windows.
 */
abstract class PanelTest {
    static final Path HOME = Paths.get("target", "test-ldaphome").toAbsolutePath();
    static final Path DATA = Paths.get("target", "test-data").toAbsolutePath();
    static final Path SAMPLE = HOME.resolve("examples/sample.ldif");

    static {
        System.setProperty("LDAPHOME", HOME.toString());
    }

    Screen screen;

    @BeforeEach
    void freshInstall() throws IOException {
        delete(HOME);
        delete(DATA);
        Files.createDirectories(DATA);
        Path stubs = Paths.get("stubs", "ldaphome").toAbsolutePath();
        try (Stream<Path> files = Files.walk(stubs)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Files.copy(from, HOME.resolve(stubs.relativize(from).toString()));
            }
        }
        screen = new Screen();
    }

    /** The windows close once no task runs and the panels' threads have written what they write. */
    @AfterEach
    void closeWindows() {
        try {
            tasksEnded();
        } finally {
            screen.close();
        }
    }

    private static void tasksEnded() {
        Screen.waitFor(() -> {
            File[] files = HOME.resolve("tmp").toFile().listFiles((dir, name) -> name.endsWith(".status"));
            for (File status : files == null ? new File[0] : files) {
                try {
                    if (read(status.toPath()).matches("(?s).*state=[23].*")) {
                        return false;
                    }
                } catch (IOException e) {
                    // gone meanwhile
                }
            }
            return true;
        }, "the tasks to end");
        Screen.pause(700);
    }

    static void delete(Path dir) throws IOException {
        while (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                // a file went meanwhile: walk again
            }
        }
    }

    /** Starts the panel as its main() does. */
    static void open(ApplicationAdapter panel) {
        panel.setUserContext(new CmUser());
        panel.init();
    }

    /** Runs one of the server's commands of the stand-in install and waits for it. */
    static void command(String... args) throws Exception {
        args[0] = HOME.resolve("bin").resolve(args[0]).toString();
        assertEquals(0, new ProcessBuilder(args).inheritIO().start().waitFor(), String.join(" ", args));
    }

    /** A configured database DATA/dbadmin/ldapdb, empty. */
    static void database() throws Exception {
        command("configdb", "-a", "dbadmin", "-p", "secret", "-t", "ldapdb", "-l", DATA.toString());
    }

    /** A configured database holding the sample entries. */
    static void sampleDatabase() throws Exception {
        database();
        command("importldif", "-i", SAMPLE.toString());
    }

    static Path entries() {
        return DATA.resolve("dbadmin/ldapdb/entries.ldif");
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    static String conf() throws IOException {
        return read(HOME.resolve("etc/server.conf"));
    }

}
