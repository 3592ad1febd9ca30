package fennovik;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/*
 * Presents dialog box for password input.
 */
class passwordDialog extends JDialog {

    /** 
     * Expected password; the typed text is upper-cased before comparison.  
     */
    private String magicWord;

    /** 
     * Set to valid text upon completion of dialog. 
     */
    private String typedText = null;

    /** 
     * Returns valid text, or null if dialog canceled. 
     */
    public String getValidatedText() { return typedText; }

    /** 
     * Creates the dialog. 
     */
    public passwordDialog(Frame aFrame, String aWord) {

        // The dialog is modal, so the caller blocks until setVisible(false).
        super(aFrame, true);

        magicWord = aWord;

        setTitle("Database Access Authorisation");

        final JPasswordField passwordField = new JPasswordField(10);
	passwordField.setEchoChar( '#' );

        // Create an array of the text and components to be displayed.
        Object[] array = {"Please enter the password:", passwordField};

        // Create an array specifying the number of dialog buttons
        // and their text.
        Object[] options = {"Enter", "Cancel"};

        // Create the JOptionPane.
        optionPane = new JOptionPane(array,
                                    JOptionPane.QUESTION_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
                                    options,
                                    options[0]);

        // Make this dialog display it.
        setContentPane(optionPane);

        // Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new passwordDialogWindowAdapter(this));

        // Pressing Enter in the password field acts like the "Enter" button.
        passwordField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Pressing Enter sets the same value as the "Enter" button and runs the same
                // check.
                optionPane.setValue("Enter");
            }
        });

        // Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();

                // Value changes made while the dialog is hidden are ignored.
                if (isVisible()
                 && (e.getSource() == optionPane)
                 && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                     prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                    Object value = optionPane.getValue();

                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        //ignore reset
                        return;
                    }

                    //Reset the JOptionPane's value.
                    //If you don't do this, then if the user
                    //presses the same button next time, no
                    //property change event will be fired.
                    optionPane.setValue(
                            JOptionPane.UNINITIALIZED_VALUE);

                    // Cancel and window closing do not equal "Enter"; closing sets an Integer, so
                    // both go to the else branch.
                    if (value.equals("Enter")) {

			char [] enteredPassword = passwordField.getPassword();
                        typedText = new String(enteredPassword);
                        //dismiss the dialog if the password matches
                        if ( typedText.toUpperCase().equals( magicWord ) ) {
                            setVisible(false);
                        } else {
			  // text was invalid
                          passwordField.selectAll();
                          JOptionPane.showMessageDialog(passwordDialog.this,
                                            "Sorry, the password you entered is incorrect.\n"
                                                + "Please try again or click on 'Cancel'",
                                            "Invalid password",
                                            JOptionPane.ERROR_MESSAGE);
                                // After a wrong password the dialog stays open and
                                // getValidatedText returns null.
                                typedText = null;
                            }
                    } else { // user closed dialog or clicked cancel
                        typedText = null;
                        setVisible(false);
                    }
                }
            }
        });
    }
    
    /**
     * Package-visible so that passwordDialogWindowAdapter can set its value when the window
     * closes.
     */
    JOptionPane optionPane;
}
