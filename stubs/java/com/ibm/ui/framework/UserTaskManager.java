/* Stand-in for the outside panel framework (see README.md): written for this project from its callers. */
package com.ibm.ui.framework;

import com.ibm.aui.UserContext;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Renders one panel of a view in a Swing window and binds its elements to the beans' attributes.
 *
 * A view is a properties file: PANEL.elements lists a panel's elements (PANEL.pages a wizard's
 * pages, each with its own elements), and each element has a type (text, password, check,
 * choice, table, output, group, button, ok, close), a label and, when it is bound, the attribute
 * of the bean that holds its value. Every call may come from any thread: the Swing work is done
 * on the event thread.
 */
public class UserTaskManager {
    private final ResourceBundle view;
    private final DataBean[] beans;
    private final Map<String, JComponent> components = new LinkedHashMap<>();
    private final List<TaskActionListener> actionListeners = new CopyOnWriteArrayList<>();
    private final List<CommitListener> commitListeners = new CopyOnWriteArrayList<>();
    private final List<CancelListener> cancelListeners = new CopyOnWriteArrayList<>();
    private StateMachine stateMachine;
    private JFrame frame;
    private boolean disposed;
    private boolean refreshing;

    private List<String> pages;
    private final Deque<String> history = new ArrayDeque<>();
    private String currentPage;
    private JPanel cards;
    private JButton backButton;
    private JButton nextButton;
    private JButton finishButton;

    public UserTaskManager(String resourceName, Properties helpIds, String panelName, DataBean[] beans,
                           Frame owner, UserContext user) throws TaskManagerException {
        Locale locale = user == null ? Locale.getDefault() : user.getLocale();
        view = ResourceBundle.getBundle(resourceName, locale,
                ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
        this.beans = beans;
        String title = view.getString(panelName + ".title");
        onEdt(() -> build(panelName, title));
    }

    private void build(String panelName, String title) {
        frame = new JFrame(title);
        frame.setName(panelName);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        if (view.containsKey(panelName + ".pages")) {
            pages = list(panelName + ".pages");
            cards = new JPanel(new CardLayout());
            for (String page : pages) {
                JPanel p = new JPanel(new BorderLayout());
                p.setName(page);
                p.add(new JLabel(view.getString(page + ".title")), BorderLayout.NORTH);
                p.add(elements(page + ".elements"), BorderLayout.CENTER);
                cards.add(p, page);
            }
            JPanel nav = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            nav.add(backButton = button("Back", () -> showPage(history.pop(), false)));
            nav.add(nextButton = button("Next", () -> showPage(nextPage(), true)));
            nav.add(finishButton = button("Finish", this::finish));
            nav.add(button("Cancel", this::cancel));
            frame.add(cards, BorderLayout.CENTER);
            frame.add(nav, BorderLayout.SOUTH);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    fire(cancelListeners, "Cancel", CancelListener::cancelPerformed);
                }
            });
            showPage(pages.get(0), false);
        } else {
            frame.add(elements(panelName + ".elements"), BorderLayout.CENTER);
        }
    }

    private List<String> list(String key) {
        List<String> names = new ArrayList<>();
        for (String name : view.getString(key).split(",")) {
            names.add(name.trim());
        }
        return names;
    }

    private String text(String key) {
        return view.containsKey(key) ? view.getString(key) : "";
    }

    private JPanel elements(String key) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 6, 3, 6);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        JPanel buttons = null;
        int row = 0;
        for (String name : list(key)) {
            String type = text(name + ".type");
            String label = text(name + ".label");
            c.gridy = row++;
            if (type.equals("button") || type.equals("ok") || type.equals("close")) {
                if (buttons == null) {
                    buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
                    c.gridx = 0;
                    c.gridwidth = 2;
                    panel.add(buttons, c);
                } else {
                    row--;
                }
                Runnable action = type.equals("ok") ? this::ok
                        : type.equals("close") ? this::dispose
                        : () -> fire(actionListeners, name, TaskActionListener::actionPerformed);
                buttons.add(register(name, button(name, action)));
                continue;
            }
            buttons = null;
            JComponent component;
            boolean wide = true;
            switch (type) {
                case "check":
                    component = new JCheckBox(label);
                    break;
                case "choice":
                    component = choice(name, label);
                    break;
                case "group":
                    component = elements(name + ".elements");
                    component.setBorder(BorderFactory.createTitledBorder(label));
                    break;
                case "table":
                    JList<String> table = new JList<>(new DefaultListModel<>());
                    table.addListSelectionListener(e -> {
                        if (!refreshing) {
                            store(name);
                        }
                    });
                    component = table;
                    JScrollPane scroll = new JScrollPane(table);
                    scroll.setPreferredSize(new java.awt.Dimension(520, 160));
                    c.gridx = 0;
                    c.gridwidth = 2;
                    panel.add(new JLabel(label), c);
                    c.gridy = row++;
                    panel.add(scroll, c);
                    register(name, component);
                    continue;
                case "password":
                    component = new JPasswordField(30);
                    wide = false;
                    break;
                case "output":
                    JTextField output = new JTextField(30);
                    output.setEditable(false);
                    component = output;
                    wide = false;
                    break;
                default:
                    component = new JTextField(30);
                    wide = false;
            }
            if (wide) {
                c.gridx = 0;
                c.gridwidth = 2;
            } else {
                c.gridx = 0;
                c.gridwidth = 1;
                panel.add(new JLabel(label), c);
                c.gridx = 1;
            }
            panel.add(register(name, component), c);
        }
        return panel;
    }

    private JComponent choice(String name, String label) {
        JPanel group = new JPanel();
        group.setLayout(new BoxLayout(group, BoxLayout.Y_AXIS));
        group.setBorder(BorderFactory.createTitledBorder(label));
        ButtonGroup buttons = new ButtonGroup();
        for (String option : list(name + ".choices")) {
            JRadioButton radio = new JRadioButton(text(option + ".label"));
            buttons.add(radio);
            radio.setSelected(buttons.getButtonCount() == 1);
            group.add(register(option, radio));
        }
        return group;
    }

    private JComponent register(String name, JComponent component) {
        component.setName(name);
        components.put(name, component);
        return component;
    }

    private JButton button(String name, Runnable action) {
        JButton button = new JButton(view.containsKey(name + ".label") ? view.getString(name + ".label") : name);
        button.setName(name);
        button.addActionListener(e -> action.run());
        return button;
    }

    private <L> void fire(List<L> listeners, String name, BiConsumer<L, TaskActionEvent> call) {
        TaskActionEvent event = new TaskActionEvent(this, name);
        listeners.forEach(listener -> call.accept(listener, event));
    }

    // ---- wizard ----

    private String nextPage() {
        if (stateMachine != null) {
            return stateMachine.getNextState(currentPage);
        }
        int i = pages.indexOf(currentPage) + 1;
        return i < pages.size() ? pages.get(i) : null;
    }

    private void showPage(String page, boolean forward) {
        if (page == null) {
            return;
        }
        if (forward) {
            history.push(currentPage);
        }
        currentPage = page;
        ((CardLayout) cards.getLayout()).show(cards, page);
        boolean last = nextPage() == null;
        backButton.setEnabled(!history.isEmpty());
        nextButton.setEnabled(!last);
        finishButton.setEnabled(last);
    }

    private boolean verifyAndSave() {
        try {
            storeAllElements();
            for (DataBean bean : beans) {
                bean.verifyChanges();
            }
        } catch (IllegalUserDataException e) {
            if (e.getMessage() != null) {
                JOptionPane.showMessageDialog(frame, e.getMessage(), frame.getTitle(), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        for (DataBean bean : beans) {
            bean.save();
        }
        return true;
    }

    private void ok() {
        if (verifyAndSave()) {
            dispose();
        }
    }

    private void finish() {
        if (verifyAndSave()) {
            dispose();
            fire(commitListeners, "Finish", CommitListener::commitPerformed);
        }
    }

    private void cancel() {
        dispose();
        fire(cancelListeners, "Cancel", CancelListener::cancelPerformed);
    }

    // ---- binding ----

    private String attribute(String name) {
        String key = name + ".attribute";
        return view.containsKey(key) ? view.getString(key) : null;
    }

    private Object get(String method) {
        for (DataBean bean : beans) {
            Method m = find(bean, method);
            if (m != null) {
                return invoke(bean, m);
            }
        }
        return null;
    }

    private Object getRowAt(String attr, int row) {
        for (DataBean bean : beans) {
            Method m = find(bean, "get" + attr + "RowAt", int.class);
            if (m != null) {
                return invoke(bean, m, row);
            }
        }
        return null;
    }

    private void set(String method, Class<?> type, Object value) {
        for (DataBean bean : beans) {
            Method m = find(bean, method, type);
            if (m != null) {
                invoke(bean, m, value);
                return;
            }
        }
    }

    private static Method find(Object bean, String name, Class<?>... types) {
        try {
            return bean.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object invoke(Object bean, Method m, Object... args) {
        try {
            return m.invoke(bean, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
    }

    private void refresh(String name) {
        String attr = attribute(name);
        JComponent component = components.get(name);
        if (attr == null || component == null) {
            return;
        }
        refreshing = true;
        try {
            if (component instanceof JTextComponent) {
                Object value = get("get" + attr);
                ((JTextComponent) component).setText(value == null ? "" : value.toString());
            } else if (component instanceof JCheckBox) {
                Object value = get("is" + attr);
                ((JCheckBox) component).setSelected(Boolean.TRUE.equals(value != null ? value : get("get" + attr)));
            } else if (component instanceof JList) {
                refreshTable(attr, (JList<?>) component);
            } else {
                String[] selection = (String[]) get("get" + attr + "Selection");
                for (String option : list(name + ".choices")) {
                    boolean chosen = selection != null && selection.length > 0 && option.equalsIgnoreCase(selection[0]);
                    if (chosen) {
                        ((AbstractButton) components.get(option)).setSelected(true);
                    }
                }
            }
        } finally {
            refreshing = false;
        }
    }

    private void refreshTable(String attr, JList<?> table) {
        DefaultListModel<String> model = new DefaultListModel<>();
        Object count = get("get" + attr + "RowCount");
        for (int i = 0; count != null && i < (Integer) count; i++) {
            Object row = getRowAt(attr, i);
            if (row != null && ((Object[]) row).length > 0) {
                model.addElement(String.valueOf(((Object[]) row)[0]));
            }
        }
        @SuppressWarnings("unchecked")
        JList<String> list = (JList<String>) table;
        list.setModel(model);
        int[] selection = (int[]) get("get" + attr + "Selection");
        list.setSelectedIndices(selection == null ? new int[0] : selection);
    }

    private void store(String name) {
        String attr = attribute(name);
        JComponent component = components.get(name);
        if (attr == null || component == null) {
            return;
        }
        if (component instanceof JTextField && !((JTextField) component).isEditable()) {
            return;
        }
        if (component instanceof JPasswordField) {
            set("set" + attr, String.class, new String(((JPasswordField) component).getPassword()));
        } else if (component instanceof JTextComponent) {
            set("set" + attr, String.class, ((JTextComponent) component).getText());
        } else if (component instanceof JCheckBox) {
            set("set" + attr, boolean.class, ((JCheckBox) component).isSelected());
        } else if (component instanceof JList) {
            set("set" + attr + "Selection", int[].class, ((JList<?>) component).getSelectedIndices());
        } else {
            set("set" + attr + "Selection", String[].class, selectedChoices(name));
        }
    }

    private String[] selectedChoices(String name) {
        List<String> chosen = new ArrayList<>();
        for (String option : list(name + ".choices")) {
            if (((AbstractButton) components.get(option)).isSelected()) {
                chosen.add(option);
            }
        }
        return chosen.toArray(new String[0]);
    }

    // ---- called by the applications and beans ----

    public void addTaskActionListener(TaskActionListener listener) {
        actionListeners.add(listener);
    }

    public void addCommitListener(CommitListener listener) {
        commitListeners.add(listener);
    }

    public void addCancelListener(CancelListener listener) {
        cancelListeners.add(listener);
    }

    public void setStateMachine(StateMachine machine) {
        stateMachine = machine;
        onEdt(() -> {
            if (pages != null) {
                showPage(currentPage, false);
            }
        });
    }

    /** Shows the window, every element filled from the beans, and returns at once. */
    public void invoke() throws TaskManagerException {
        onEdt(() -> {
            if (!disposed) {
                refreshAllElements();
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }

    public void dispose() {
        onEdt(() -> {
            disposed = true;
            frame.dispose();
        });
    }

    public void refreshElement(String name) {
        onEdt(() -> refresh(name));
    }

    public void refreshAllElements() {
        onEdt(() -> components.keySet().forEach(this::refresh));
    }

    public void storeElement(String name) {
        onEdt(() -> store(name));
    }

    public void storeAllElements() {
        onEdt(() -> components.keySet().forEach(this::store));
    }

    /** The value on screen: the text, "true" or "false" for a check box, the chosen name of a choice. */
    public String getValue(String name) {
        return onEdt(() -> {
            JComponent component = components.get(name);
            if (component instanceof JPasswordField) {
                return new String(((JPasswordField) component).getPassword());
            } else if (component instanceof JTextComponent) {
                return ((JTextComponent) component).getText();
            } else if (component instanceof AbstractButton) {
                return String.valueOf(((AbstractButton) component).isSelected());
            } else if (component != null && view.containsKey(name + ".choices")) {
                String[] chosen = selectedChoices(name);
                return chosen.length > 0 ? chosen[0] : null;
            }
            return null;
        });
    }

    public String[] getSelectedElementNames(String name) {
        return onEdt(() -> selectedChoices(name));
    }

    public ItemDescriptor[] getRow(String name, int row) {
        return onEdt(() -> (ItemDescriptor[]) getRowAt(attribute(name), row));
    }

    public void setEnabled(String name, boolean enabled) {
        onEdt(() -> enable(components.get(name), enabled));
    }

    private static void enable(Component component, boolean enabled) {
        if (component == null) {
            return;
        }
        component.setEnabled(enabled);
        if (component instanceof JPanel) {
            for (Component child : ((JPanel) component).getComponents()) {
                enable(child, enabled);
            }
        }
    }

    public void setShown(String name, boolean shown) {
        onEdt(() -> {
            JComponent component = components.get(name);
            if (component != null) {
                component.setVisible(shown);
            }
        });
    }

    // ---- threads ----

    private static void onEdt(Runnable work) {
        onEdt(() -> {
            work.run();
            return null;
        });
    }

    private static <T> T onEdt(Supplier<T> work) {
        if (SwingUtilities.isEventDispatchThread()) {
            return work.get();
        }
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> result[0] = work.get());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
