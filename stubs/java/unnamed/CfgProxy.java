/*
 * Stand-in for the directory server's task proxy (see README.md), written for this project from
 * its callers. A task's state lives in its status file, "key=value" lines: state (1 not started,
 * 2 starting, 3 running, 4 stopping, 5 ended, 6 ended with an error), start and end (milliseconds),
 * rc (the exit code) and pid (of the proxy program). start() hands the command line to the proxy
 * program, LDAPHOME/bin/taskproxy, which runs it in the background and records its start and end
 * there; the task goes on when the panel closes, and any panel reads its state from the file.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

public class CfgProxy {
    private static final int NOT_STARTED = 1;
    private static final int STARTING = 2;
    private static final int RUNNING = 3;
    private static final int ENDED = 5;
    private static final int FAILED = 6;

    private final String proxyExe;
    private final File statusFile;
    private final String command;

    public CfgProxy(String proxyExe, String statusFile, String command) {
        this.proxyExe = proxyExe;
        this.statusFile = new File(statusFile);
        this.command = command;
    }

    private Properties status() {
        Properties status = new Properties();
        try (InputStream in = new FileInputStream(statusFile)) {
            status.load(in);
        } catch (IOException e) {
            status.setProperty("state", String.valueOf(NOT_STARTED));
        }
        return status;
    }

    private long number(String key, long otherwise) {
        try {
            return Long.parseLong(status().getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private int write(Properties status, int state) {
        status.setProperty("state", String.valueOf(state));
        try (OutputStream out = new FileOutputStream(statusFile)) {
            status.store(out, null);
        } catch (IOException e) {
            return FAILED;
        }
        return state;
    }

    public int getProxyState() {
        return (int) number("state", NOT_STARTED);
    }

    /** Back to state 1, unless the task runs. */
    public int reset() {
        if (getProxyState() == RUNNING) {
            return RUNNING;
        }
        statusFile.delete();
        return getProxyState();
    }

    public int start() {
        Properties status = new Properties();
        status.setProperty("start", String.valueOf(System.currentTimeMillis()));
        if (write(status, STARTING) != STARTING) {
            return FAILED;
        }
        try {
            new ProcessBuilder(proxyExe, statusFile.getPath(), command)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.INHERIT)
                    .start();
            return STARTING;
        } catch (IOException e) {
            return write(status, FAILED);
        }
    }

    /** Ends the running task and its commands; the task then counts as ended. */
    public int stop() {
        long pid = number("pid", -1);
        ProcessHandle.of(pid).ifPresent(proxy -> {
            List<ProcessHandle> commands = proxy.descendants().collect(Collectors.toList());
            proxy.destroy();
            commands.forEach(ProcessHandle::destroy);
        });
        Properties status = status();
        status.setProperty("end", String.valueOf(System.currentTimeMillis()));
        status.setProperty("rc", "-1");
        return write(status, ENDED);
    }

    /** Milliseconds since the start; fixed once the task has ended. */
    public long getElapsedTime() {
        long start = number("start", 0);
        if (start == 0) {
            return 0;
        }
        return number("end", System.currentTimeMillis()) - start;
    }

    public Date getTaskStartTime() {
        return new Date(number("start", 0));
    }

    /** The exit code of the task; -1 while it has not ended. */
    public long getTaskReturnCode() {
        return number("rc", -1);
    }
}
