/*
 * Drives the Swing windows from a test thread, as a user would. Each look at or change to a
 * component runs on the event thread through onEdt and waits there, and each lookup polls every
 * 100 ms for up to WAIT until a showing component of that name appears. A daemon thread started by
 * the constructor scans the showing dialogs for a JOptionPane every 100 ms. For each one it
 * records the message and clicks the button whose text equals the current answer, and close stops
 * that loop and disposes every window.
 */
package com.ibm.ldap.xcfg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Works the windows as a user would: finds components by their element names, types, clicks and
 * reads; answers the message boxes with a chosen button and keeps their texts.
 */
class Screen {
    /**
     * Milliseconds that waitFor keeps polling before it fails; with 100 ms pauses that is about
     * 200 checks.
     */
    static final long WAIT = 20000;

    /** Texts of the message boxes answered so far. */
    final List<String> messages = new ArrayList<>();
    /**
     * Read only inside the synchronized answer, so a change made through answering(...) applies to
     * the next box the loop finds.
     */
    private String answer = "OK";
    private final Thread answering;
    /**
     * Volatile so the loop thread sees close() set it to false; the loop ends after at most one
     * more pass.
     */
    private volatile boolean open = true;

    Screen() {
        // The scan runs on the event thread through onEdt, so the window and component lists are
        // read where Swing changes them; the thread itself only sleeps between passes.
        answering = new Thread(() -> {
            while (open) {
                onEdt(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            JOptionPane pane = find(w, JOptionPane.class, null);
                            if (pane != null) {
                                answer((JDialog) w, pane);
                            }
                        }
                    }
                    return null;
                });
                pause(100);
            }
        });
        // A daemon thread does not keep the JVM alive, so a test that never calls close still lets
        // the run end.
        answering.setDaemon(true);
        answering.start();
    }

    /** The button that later message boxes are answered with. */
    synchronized Screen answering(String button) {
        answer = button;
        return this;
    }

    /**
     * The message is recorded before the button search, so a box that is only disposed still
     * counts in messages. If no button text equals answer, for example "Yes" on a box with only
     * OK, the dialog is disposed without a click.
     */
    private synchronized void answer(JDialog dialog, JOptionPane pane) {
        messages.add(String.valueOf(pane.getMessage()));
        for (AbstractButton b : all(dialog, AbstractButton.class)) {
            if (answer.equals(b.getText())) {
                b.doClick();
                return;
            }
        }
        dialog.dispose();
    }

    /**
     * The copy is taken under the same lock that answer adds under, so callers can scan it while
     * the loop thread goes on.
     */
    synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    /**
     * Stops the answering loop after its current pass, then disposes every window the JVM knows,
     * not only those of one panel.
     */
    void close() {
        open = false;
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    // ---- finding ----

    private static <T> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * Depth-first with the parent before its children, so find returns the outermost, earliest
     * match in that order.
     */
    private static <T> void collect(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    /**
     * A null name matches the first component of the type, which is how the answering loop picks a
     * dialog's JOptionPane.
     */
    private static <T> T find(Component root, Class<T> type, String name) {
        for (T c : all(root, type)) {
            if (name == null || name.equals(((Component) c).getName())) {
                return c;
            }
        }
        return null;
    }

    /** The component of that name in a showing window, waited for. */
    <T> T component(String name, Class<T> type) {
        // Carries the last lookup out of the waitFor lambda. The component itself must also be
        // showing, so one on a hidden wizard card or in a hidden group is skipped and the wait
        // goes on.
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(() -> {
            found.set(onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    T c = w.isShowing() ? find(w, type, name) : null;
                    if (c != null && ((Component) c).isShowing()) {
                        return c;
                    }
                }
                return null;
            }));
            return found.get() != null;
        }, "a showing " + name);
        return found.get();
    }

    /** True while a window shows the element. */
    boolean shows(String name) {
        // Unlike component, this is a single look with no waiting, so a name that is not shown
        // gives false at once.
        return onEdt(() -> {
            for (Window w : Window.getWindows()) {
                Component c = w.isShowing() ? find(w, Component.class, name) : null;
                if (c != null && c.isShowing()) {
                    return true;
                }
            }
            return false;
        });
    }

    // ---- acting ----

    Screen type(String name, String text) {
        // The field is waited for, then set on the event thread; setText replaces the text and
        // does not append.
        JTextComponent field = component(name, JTextComponent.class);
        onEdt(() -> {
            field.setText(text);
            return null;
        });
        return this;
    }

    /** Clicks the button, check box or radio button once it is enabled. */
    Screen click(String name) {
        AbstractButton button = component(name, AbstractButton.class);
        // component can return a disabled button, so this waits up to WAIT more for it to become
        // enabled.
        waitFor(() -> onEdt(button::isEnabled), name + " enabled");
        // invokeLater does not block this thread until the click's handlers return, for example
        // while a modal message box they open stays up; the 200 ms pause gives the action time to
        // start before the next step.
        SwingUtilities.invokeLater(button::doClick);
        pause(200);
        return this;
    }

    Screen select(String name, int... rows) {
        // Selecting fires the list's selection listeners; in the panel framework here, a table's
        // listener stores the selection into its bean.
        JList<?> list = component(name, JList.class);
        onEdt(() -> {
            list.setSelectedIndices(rows);
            return null;
        });
        return this;
    }

    // ---- reading ----

    String text(String name) {
        JTextComponent field = component(name, JTextComponent.class);
        return onEdt(field::getText);
    }

    boolean enabled(String name) {
        Component c = component(name, Component.class);
        return onEdt(c::isEnabled);
    }

    List<String> rows(String name) {
        JList<?> list = component(name, JList.class);
        return onEdt(() -> {
            List<String> rows = new ArrayList<>();
            // Each row is String.valueOf of its element, so a null element reads as "null".
            for (int i = 0; i < list.getModel().getSize(); i++) {
                rows.add(String.valueOf(list.getModel().getElementAt(i)));
            }
            return rows;
        });
    }

    /** Waits until a row of the table holds the text, and returns all rows. */
    List<String> waitForRow(String name, String text) {
        // The rows are joined with newlines, so the text is found anywhere in the list. The rows
        // are read again after success, so the result can hold more rows than when the text was
        // first seen.
        waitFor(() -> String.join("\n", rows(name)).contains(text), "a row of " + name + " with " + text);
        return rows(name);
    }

    /** Waits until a message box holding the text has been answered. */
    void waitForMessage(String text) {
        // The failure text lists the messages as they were when this call began, because the
        // string is built before waitFor runs.
        waitFor(() -> String.join("\n", messages()).contains(text), "a message with " + text + ", not " + messages());
    }

    // ---- time ----

    static void waitFor(BooleanSupplier condition, String what) {
        // The condition is checked before the deadline, so a condition that is already true
        // returns with no pause; a failure can come up to one pause and one check after WAIT.
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
            pause(100);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see it; the pause only ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Blocks until work has run on the event thread and returns its result. If work throws, the
     * exception comes out wrapped twice in IllegalStateException, with invokeAndWait's
     * InvocationTargetException in between. Called from the event thread itself, invokeAndWait
     * throws an Error, which these catches do not wrap.
     */
    static <T> T onEdt(Callable<T> work) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(work.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return result.get();
    }
}
