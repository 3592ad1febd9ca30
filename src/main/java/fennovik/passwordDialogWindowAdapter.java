/*
 * Turns a window-close request on passwordDialog into a CLOSED_OPTION value on its option pane, so
 * the dialog's property listener treats it as a cancel and hides itself.
 */
package fennovik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Close Listener for the password Dialog. 
 */
class passwordDialogWindowAdapter extends WindowAdapter {
    private final passwordDialog dialog;

    passwordDialogWindowAdapter(passwordDialog dialog) {
        this.dialog = dialog;
    }
  
    public void windowClosing(WindowEvent event) {
        dialog.optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
    }
}
