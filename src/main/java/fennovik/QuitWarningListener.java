package fennovik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Window listener that warns the user to quit cleanly.
 */
class QuitWarningListener extends WindowAdapter
{
    /**
     * Only shows a warning. The window is not closed and no cleanup runs from here.
     */
    public void windowClosing(WindowEvent e){
        JOptionPane.showMessageDialog(null,"Please use the Quit button to close the application cleanly.");
    }
}
