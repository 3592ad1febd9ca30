/*
 * Turns the window-close button of a passwordDialog into a CLOSED_OPTION value on its option pane,
 * which the dialog handles as a cancel.
 */
package Barrels;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

class passwordDialogWindowListener extends WindowAdapter
{
    private final passwordDialog dialog;

    passwordDialogWindowListener(passwordDialog d) { dialog = d; }

    public void windowClosing(WindowEvent we) {
        dialog.optionPane.setValue(new Integer(
                                        JOptionPane.CLOSED_OPTION));
    }
}
