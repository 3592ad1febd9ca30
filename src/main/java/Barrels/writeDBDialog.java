package Barrels;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 ******************************************************
 * writeDBDialog.java is a simple JDialog used for getting
 * the username and password for writing to the Database
 * or for logging to a server ...
 *******************************************************
 */
public class writeDBDialog extends JDialog {

    /**
     * Holds "username password" joined by one space, e.g. "abc" and "xyz" give "abc xyz". It is
     * null after Cancel or closing the window.
     */
    private String usernameText = null;
    private String magicWord;
    JOptionPane optionPane;
    
    public String getValidatedText() {
        return usernameText;
    }
/*****************************************************
 * writeDBDialog Constructor
 * @param frame - the parend frame
 * @param message - the message to be shown
 *****************************************************/
    public writeDBDialog(Frame frame, String message) {
        // Modal, so setVisible(true) blocks the caller until the property listener hides the
        // dialog; read getValidatedText afterwards.
        super(frame, true);
        
        setTitle("Database Write Access Authorisation");
        
        //Create an array of the text and components to be displayed.
        String usernameString = message;
        JTextField textField = new JTextField(10);
        JPasswordField passwordField = new JPasswordField(10);
        // Each typed character shows as '#'.
        passwordField.setEchoChar('#');
        
        Object[] array = {usernameString, "Institute username:", textField,"Institute password:",passwordField};

        Object[] options = {"Enter", "Cancel"};

        //Create the JOptionPane.
        optionPane =
        new JOptionPane(array,
            JOptionPane.QUESTION_MESSAGE,
            JOptionPane.YES_NO_OPTION,
            null,
            options,
            options[0]);
        
        //Make this dialog display it.
        setContentPane(optionPane);
        
        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        // Closing the window sets a value that is not "Enter", so it goes through the same
        // listener and leaves usernameText null.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                /*
                 * Instead of directly closing the window,
                 * we're going to change the JOptionPane's
                 * value property.
                 */
                optionPane.setValue(new Integer(-1));
            }
        });
        
        //Pressing Enter in the password field submits the dialog.
        passwordField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Pressing Enter in the password field acts like the Enter button.
                optionPane.setValue("Enter");
                
            }
        });
        
        //Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                
                // Only value changes from this pane while the dialog is shown are handled.
                if (isVisible()
                && (e.getSource() == optionPane)
                && (prop.equals(JOptionPane.VALUE_PROPERTY)        
                || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                    Object value = optionPane.getValue();
                    
                    // Resetting the value below fires this listener again with
                    // UNINITIALIZED_VALUE, and that change is ignored here.
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        // ignore reset
                        return;
                    }

                    //Reset the JOptionPane's value.
                    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    // The value is reset first so that pressing the same button again still fires
                    // a change on the next showing.
                    if(value.equals("Enter")) {
                        char [] pword = passwordField.getPassword();
                            // A password containing spaces makes the joined string ambiguous to
                            // split.
                            usernameText = new String(pword);
                            usernameText = textField.getText() + " " + usernameText;
                            setVisible(false);
                    }
                    else { //user closed dialog
                        usernameText = null;
                        setVisible(false);
                    }
                }
            }
        });
    }
}
