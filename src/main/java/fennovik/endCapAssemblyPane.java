/*
 * Tab panel with one button that lists registered assemblies for a serial-number range. On a click
 * it reads the range and current location from the parent pane's endCapDevices selector and checks
 * the serial numbers. It then connects through theFrame.db, fetches the list and asks the main
 * frame to refresh its display. Validation and query failures are reported in message dialogs.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class endCapAssemblyPane extends JPanel implements DBDetectorsInfo, ActionListener {

    gui theFrame;
    JButton listTestButton;
    endCapModulePane parentFrame;

    endCapAssemblyPane(gui aFrame, endCapModulePane parentFrame) {
        super();
        theFrame = aFrame;
        this.parentFrame = parentFrame;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(Box.createVerticalGlue());
        JLabel listIVLabel = new JLabel("List Registered Assemblies");
        listIVLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
        listIVLabel.setForeground(Color.red);
        listIVLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(listIVLabel);

        add(Box.createVerticalGlue());
        JLabel note = new JLabel("Please ignore the 'Test At' field above.");
        note.setFont(new Font("SansSerif", Font.PLAIN, 12));
        note.setForeground(Color.blue);
        note.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(note);

        add(Box.createVerticalGlue());
        listTestButton = new JButton("List Assemblies");
        listTestButton.addActionListener(this);
        listTestButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(listTestButton);
        add(Box.createVerticalGlue());
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == listTestButton) {
            String testAt = (String) parentFrame.endCapDevices.instituteMenu.getSelectedItem();
            String currLocation = (String) parentFrame.endCapDevices.currLocationMenu.getSelectedItem();
            String firstSN = parentFrame.endCapDevices.fromSN.getText();
            String secondSN = parentFrame.endCapDevices.toSN.getText();
            // A blank upper bound means a single device, so the lower bound is copied both into
            // the variable and into the text field.
            if (secondSN.equals("")) {
                secondSN = firstSN;
                parentFrame.endCapDevices.toSN.setText(firstSN);
            }
            // Check serial numbers
            if (firstSN.length() != 14 || secondSN.length() != 14) {
                JOptionPane.showMessageDialog(null, "Invalid serial number(s). You must enter full 14-digit numbers for the Assembly Report");
                return;
            }
            // The first 8 characters must match, so a range whose two ends differ anywhere in that
            // prefix, for example in the 8th character, is rejected.
            if (!firstSN.substring(0, 8).equals(secondSN.substring(0, 8))) {
                JOptionPane.showMessageDialog(null, "Your first and last serial numbers must be the same type of device!");
                return;
            }
            // The values are parsed only to check that they are numeric; a 14-digit number fits in
            // a long, and the original text is what gets passed on.
            try {
                Long.parseLong(firstSN);
                Long.parseLong(secondSN);
            } catch (NumberFormatException err) {
                JOptionPane.showMessageDialog(null, "Invalid serial number(s). You must enter integers between 1 and 9999.");
                return;
            }
            // No list is fetched if the connection fails, and any exception is shown to the user
            // and printed to standard output.
            try {
                // If connectToDatabase returns false, the query and refresh are skipped without
                // any message.
                if (theFrame.db.connectToDatabase()) {
                    theFrame.db.getAssemblyList(firstSN, secondSN, currLocation);
                    theFrame.updateFrontPanel();
                }
            } catch (Exception ce) {
                System.out.println("Exception: " + ce.toString());
                JOptionPane.showMessageDialog(null, "Could not list assemblies: " + ce.toString());
            }
        }
    }
}
