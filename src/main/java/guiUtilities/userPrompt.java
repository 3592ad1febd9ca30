/*
 * Shows a modal dialog in which the user picks an institute from a list. The constructor wraps the
 * combo box in a JOptionPane with Enter and Cancel. Its listener hides the dialog on any button
 * press or window close and records whether Enter was pressed. Because the dialog is modal, the
 * caller's setVisible(true) returns only after that, and getValidatedText then gives the choice or
 * "None".
 */
package guiUtilities;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class userPrompt extends JDialog {

	 JOptionPane optionPane;
	 private JComboBox iMenu;
	 /**
	  * Set only by the property listener; true only after Enter.
	  */
	 private boolean menuIsValid;


	 /**
	  * Returns "None" after Cancel or a window close, which callers treat as no change.
	  */
	 public String getValidatedText() {
		 String institute = "None";

		 if(menuIsValid)
			 institute = (String)iMenu.getSelectedItem();

		 return institute;
	 }
	 
	 public userPrompt(Frame aFrame, String startup, String type, Vector choices) {
	        super(aFrame, true);
	        String firstLine = "Choose/Change your institute.";         
	        String secondLine = "Select your " + type + " from the menu:";
	        iMenu = new JComboBox(choices);

	        // A startup value that is not in the list leaves the combo's default selection in
	        // place.
	        iMenu.setSelectedItem(startup);
	        Object[] array = {firstLine, secondLine, iMenu};
	        Object[] options = {"Enter", "Cancel"};
	        setTitle("Enter your Institute Name");

	        optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
			setContentPane(optionPane);
	        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	        addWindowListener(new WindowAdapter() {
	            public void windowClosing(WindowEvent we) {

                    // Turns a window close into a value change, so the listener below hides the
                    // dialog as it does for Cancel.
                    optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
	            }
	        });


	        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
	            public void propertyChange(PropertyChangeEvent e) {
	                String prop = e.getPropertyName();

	                if (isVisible() && (e.getSource() == optionPane) && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
	                    Object value = optionPane.getValue();

	                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
	                        //ignore reset
	                        return;
	                    }

	                    // Resetting the value lets the same button fire again if the dialog is
	                    // shown once more; the change this reset causes is ignored by the check
	                    // above.
	                    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
	                    if(value.equals("Enter")) {
	                    	menuIsValid = true;
	                    }
	                    else {
	                    	menuIsValid = false;
	                    }
	                    setVisible(false);
	                }
	            }
	        });
	    }
}
