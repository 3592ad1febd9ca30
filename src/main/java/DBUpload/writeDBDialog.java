package DBUpload;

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
 * Modal dialog that collects an institute username and password for database write access.
 */
class writeDBDialog extends JDialog {
    
    private String usernameText = null;
    private String magicWord;
    JOptionPane optionPane;
    
    /**
     * Returns "username password" joined by one space, e.g. user "abc" and password "xyz" give
     * "abc xyz", or null after cancel or close.
     */
    public String getValidatedText() {
        return usernameText;
    }
    
    public writeDBDialog(Frame aFrame, String prompt) {
        super(aFrame,true);
	
        setTitle("Database Write Access Authorisation");
        String msgString1 = prompt;

        final JTextField username = new JTextField(10);
        //Create a password field.
        final JPasswordField passwordField = new JPasswordField(10);
        // Typed password characters are shown as '#'.
        passwordField.setEchoChar('#');
        
        //Create an array of the text and components to be displayed.
        Object[] array = {msgString1, "Institute username:", username, "Institute password:", passwordField};

        //Create an array specifying the number of dialog buttons
        //and their text.
        Object[] options = {"Enter", "Cancel"};

        //Create the JOptionPane.
        optionPane = new JOptionPane(array,
				     JOptionPane.QUESTION_MESSAGE,
				     JOptionPane.YES_NO_OPTION,
				     null,
				     options,
				     options[0]);

        //Make this dialog display it.
        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
		// CLOSED_OPTION is not "Enter", so closing the window sets usernameText to null through
		// the listener below.
		public void windowClosing(WindowEvent we) {
		    /*
		     * Instead of directly closing the window,
		     * we're going to change the JOptionPane's
		     * value property.
		     */
		    optionPane.setValue(new Integer(
						    JOptionPane.CLOSED_OPTION));
		}
	    });

        //Pressing Enter in the password field confirms the dialog.
        passwordField.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    // Goes through the same property listener as the button, so both paths build the
		    // result identically.
		    optionPane.setValue("Enter");
		}
		});
        
        //Handle a message on the dialog.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
		    String prop = e.getPropertyName();

		    if (isVisible() 
			&& (e.getSource() == optionPane)
			&& (prop.equals(JOptionPane.VALUE_PROPERTY) ||
			    prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
			Object value = optionPane.getValue();

			// The reset below fires this listener again with UNINITIALIZED_VALUE, which must be
			// ignored.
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

			// Compares against the button label, so this string must match options[0].
			if (value.equals("Enter")) {
			    char[] input = passwordField.getPassword();
			    usernameText = new String(input);
			    usernameText = username.getText() + " " + usernameText;
			    setVisible(false);
			} else { //user closed dialog or clicked cancel
			    usernameText = null;
			    setVisible(false);
			}
		    }
		}
	    });
    }

};
