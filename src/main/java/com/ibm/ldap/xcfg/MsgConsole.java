package com.ibm.ldap.xcfg;

import com.ibm.aui.UserContext;
import com.ibm.ui.framework.UserTaskManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The texts of the tool and the message boxes that show them. The texts come from the message
 * file com/ibm/ldap/xcfg/Messages.properties in the user's locale; until a console is made for a
 * user, the default locale is used.
 */
public class MsgConsole {

    public static final int ERROR = JOptionPane.ERROR_MESSAGE;
    public static final int WARN = JOptionPane.WARNING_MESSAGE;
    public static final int INFO = JOptionPane.INFORMATION_MESSAGE;

    private static final String MESSAGES = "com.ibm.ldap.xcfg.Messages";

    private static ResourceBundle texts = load(Locale.getDefault());

    /**
     * Loads the texts for the user's locale; a null user throws NullPointerException.
     */
    public MsgConsole(UserContext user) {
        texts = load(user.getLocale());
    }

    private static ResourceBundle load(Locale locale) {
        return ResourceBundle.getBundle(MESSAGES, locale,
                ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    public static String getValue(String key) {
        return texts.getString(key);
    }

    public static String msgString(String key) {
        return texts.getString(key);
    }

    /** The text of key with {0}, {1}, ... replaced by the params. */
    public static String getParamString(String key, String[] params) {
        String text = texts.getString(key);
        for (int i = 0; i < params.length; i++) {
            text = text.replace("{" + i + "}", params[i]);
        }
        return text;
    }

    /** Shows the message in a modal box of the type (ERROR, WARN or INFO). */
    public static void displayMsg(String msg, String title, int type, UserTaskManager utm) {
        onEventThread(() -> JOptionPane.showMessageDialog(null, msg, title, type));
    }

    /**
     * Shows the message with the buttons and returns the label of the one pressed; closing the box
     * counts as the last button.
     */
    public static String displayMsgRet(String msg, String title, int type, UserTaskManager utm, String[] buttons) {
        int[] pressed = {-1};
        onEventThread(() -> pressed[0] = JOptionPane.showOptionDialog(null, msg, title,
                JOptionPane.DEFAULT_OPTION, type, null, buttons, buttons[0]));
        return buttons[pressed[0] < 0 ? buttons.length - 1 : pressed[0]];
    }

    private static void onEventThread(Runnable box) {
        if (SwingUtilities.isEventDispatchThread()) {
            box.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(box);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
