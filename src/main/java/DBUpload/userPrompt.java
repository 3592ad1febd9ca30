package DBUpload;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Modal dialog that asks the user to pick a valid entry from a list when the given one was
 * rejected.
 */
class userPrompt extends JDialog {

    JOptionPane optionPane;
    private JComboBox iMenu;
    private boolean menuIsValid;
    

    /** Return "None" if the dialog was cancelled or closed;
     *  otherwise, return the selected menu entry.
     */
    public String getValidatedText() {
        
        // Stays "None" unless the last close came from the "Enter" button; menuIsValid starts
        // false.
        String inst = "None";
        
        if (menuIsValid) {
            // The cast requires every entry in choices to be a String.
            inst = (String) iMenu.getSelectedItem();
        }
        return inst;
        
    }
    
    public userPrompt(Frame aFrame, String invalInst, String prompt, Vector choices) {
        super(aFrame,true);

        // The title is fixed even though the prompt text names the kind of entry.
        setTitle("Enter your Institute Name");
        String invalidInstitute = "Your " + prompt + " name (" + invalInst + ") is invalid!";
        String selectInstitute = "Select your " + prompt + ":";


        iMenu = new JComboBox(choices);
        

        //Create an array of the text and components to be displayed.
        Object[] array = {invalidInstitute, selectInstitute, iMenu};
        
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
                // CLOSED_OPTION is not "Enter", so closing the window goes through the listener
                // below and counts as a cancel.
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


        //Handle a message on the dialog.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    String prop = e.getPropertyName();
    
                    // Without the isVisible check, the reset below would also be handled while the
                    // dialog is hidden.
                    if (isVisible() 
                        && (e.getSource() == optionPane)
                        && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                            prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                        Object value = optionPane.getValue();

                        // The reset below fires this listener again with UNINITIALIZED_VALUE,
                        // which must be ignored.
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
    
                            menuIsValid = true;
                        } else { //user closed dialog or clicked cancel
                            menuIsValid = false;
                        }
                        setVisible(false);
                    }
                }
            });
    }
}; // userPrompt
