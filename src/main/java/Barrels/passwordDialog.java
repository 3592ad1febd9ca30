/*
 * Shows a modal dialog that asks for a password and accepts it only if it equals the word given to
 * the constructor. The Enter button and the Enter key in the field both set the option pane's
 * value, and a property listener handles it. A match hides the dialog and leaves the text in
 * typedText. A mismatch shows an error, clears typedText and keeps the dialog open. Cancel or
 * closing the window clears typedText and hides it. Because the dialog is modal, the caller reads
 * getValidatedText once setVisible(true) returns.
 */
package Barrels;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

class passwordDialog extends JDialog
{
    /**
     * Stays null unless a matching password was entered; after Cancel, a close or a wrong attempt,
     * getValidatedText returns null.
     */
    private String typedText = null;
    private String magicWord;
    JOptionPane optionPane;

    public String getValidatedText() {
	   return typedText;
    }

    public passwordDialog(Frame aFrame, String MW){
	// Modal, so setVisible(true) blocks the caller until the dialog is hidden.
	super(aFrame, true);
	magicWord=MW;

	setTitle("Database Access Authorisation");

	final JPasswordField passwordField = new JPasswordField(10);
	passwordField.setEchoChar('#');

	Object[] array = {"Please enter the password:", passwordField};

	final String btnString1 = "Enter";
	final String btnString2 = "Cancel";
	Object[] options = {btnString1, btnString2};

	optionPane = new JOptionPane(array,
				    JOptionPane.QUESTION_MESSAGE,
				    JOptionPane.YES_NO_OPTION,
				    null,
				    options,
				    options[0]);
	setContentPane(optionPane);

	// The title-bar close is routed through passwordDialogWindowListener, which sets a
	// CLOSED_OPTION value and so reaches the cancel branch below.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new passwordDialogWindowListener(this));

	// Pressing Enter in the field acts like the Enter button.
	passwordField.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent e) {
	      optionPane.setValue(btnString1);
	  }
	});

	optionPane.addPropertyChangeListener(new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();

                // Value changes are ignored while the dialog is hidden.
                if (isVisible()&& (e.getSource() == optionPane)
                    && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                        prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))){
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

                    // Only the "Enter" option string matches; "Cancel" and the Integer set on
                    // window close take the else branch.
                    if (value.equals(btnString1)) {
                        char[] password = passwordField.getPassword();
			typedText= new String(password);
			if(typedText.equals(magicWord)){
			    setVisible(false);
			}else{
                            //text was invalid
                            passwordField.selectAll();
                            JOptionPane.showMessageDialog(
                                              passwordDialog.this,
                                              "Sorry, the password you "
                                              + "entered is incorrect.\n"
                                              + "Please try again or click"
                                              + " on 'Cancel'",
                                              "Invalid password",
                                              JOptionPane.ERROR_MESSAGE);
                            // Cleared so that a rejected attempt is never returned to the caller.
                            typedText = null;
			}
		    }else{
			typedText = null;
			setVisible(false);
		    }
		}
	    }
	});
    }
}
