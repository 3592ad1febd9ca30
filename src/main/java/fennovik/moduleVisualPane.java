/*
 * Builds a panel for listing visual inspections of modules or hybrids over the serial range chosen
 * in the parent pane's device selector. actionPerformed checks the serial pair and picks a serial
 * stem and pad width from the device menu. It then passes the two serial strings with the
 * institute and location to GeneralUtilities.getVisualTestList. The result is loaded into
 * theFrame.db with its own listing type, and the front panel is refreshed without a title
 * argument.
 */
package fennovik;

import ZenveRio.GeneralUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/************************************************
* Pane for listing visual inspections of modules and hybrids
************************************************/
class moduleVisualPane extends JPanel implements DBDetectorsInfo, ActionListener {
    JComboBox deviceMenu;
    gui theFrame;
    JButton listTestButton;
    barrelTablePane parentFrame;



    moduleVisualPane(gui theFrame, barrelTablePane parentFrame){
        this.theFrame=theFrame;
        this.parentFrame=parentFrame;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JLabel deviceLabel = new JLabel("Device:");
        deviceLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        deviceLabel.setForeground(Color.blue);

        // The selected index drives the switch in actionPerformed: 0 gives the module stem and 1
        // the hybrid stem.
        deviceMenu = new JComboBox();
        deviceMenu.addItem("Modules");
        deviceMenu.addItem("Hybrids");
        deviceMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

        add(Box.createVerticalGlue());

        JLabel intructionLabel = new JLabel("List Visual Inspections");
        intructionLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
        intructionLabel.setForeground(Color.red);
        intructionLabel.setAlignmentX( Component.CENTER_ALIGNMENT );
        add(intructionLabel);

        add(Box.createVerticalGlue());

        JPanel hPanel = new JPanel();
        hPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        hPanel.add(deviceLabel);
        hPanel.add(deviceMenu);
        add(hPanel);

        add(Box.createVerticalGlue());

        listTestButton = new JButton("List Visual Inspections");
        listTestButton.addActionListener(this);
        listTestButton.setAlignmentX( Component.CENTER_ALIGNMENT );
        add(listTestButton);

        add(Box.createVerticalGlue());

    }






    /**
     * Builds the serial range for modules or hybrids and lists their visual inspections. Failures
     * are printed to standard output and shown in a dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==listTestButton) {
            int cluster=parentFrame.devices. clusterMenu.getSelectedIndex();
            // Read before validation so the device choice matches the serial range taken at the
            // same click.
            int dev=deviceMenu.getSelectedIndex();
            String institute=(String)parentFrame.devices. instituteMenu.getSelectedItem();
            String trapLocation= (String)parentFrame.devices. currLocationMenu.getSelectedItem();
            String snLow = parentFrame.devices. fromSN.getText();
            String snHigh = parentFrame.devices. toSN.getText();
            int seriesNolow, seriesNoHigh;
            // check to see if no "toNumber" was supplied, assume only one device required
            if (snHigh.equals("")) {
                snHigh = snLow;
                // An empty to-field is filled from the from-field, so a single serial lists one
                // device.
                parentFrame.devices. toSN.setText(snLow);
            }
            // Check to see if the ENTERED integers are sensible.
            try {
                seriesNolow = Integer.parseInt(snLow);
                seriesNoHigh = Integer.parseInt(snHigh);
                // Both numbers must be in 1..9999 and the second not below the first; 8 to 8
                // passes, 0 to 5 fails on the lower bound.
                if (seriesNolow < 1 || seriesNolow > 9999 || seriesNoHigh < 1 || seriesNoHigh > 9999 || seriesNoHigh < seriesNolow) {
                        JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
                        return;
                }
            }
            catch(NumberFormatException e1) {
                // Non-numeric or empty input returns here with nothing listed.
                JOptionPane.showMessageDialog(null, "Invaid serial number(s). You must enter integers between 1 and 9999.");
                return;
            }
            // Convert to database format
            StringBuffer sbSerFrom=new StringBuffer("20220");
            // The width starts at 4 with only the fixed prefix as stem. Both menu cases set it to
            // 5 and add the cluster flag, then "02" for modules or "82" for hybrids, while the
            // default branch keeps the prefix-only stem and width 4.
            int digits=4;
            switch(dev) {
            case 0:
                // Modules
                sbSerFrom.append(clusterDBflag[cluster]);
                sbSerFrom.append("02");
                digits=5;
                break;
            case 1:
                // Hybrids
                sbSerFrom.append(clusterDBflag[cluster]);
                sbSerFrom.append("82");
                digits=5;
                break;
            default:
                break;
            }
            // Both ends share one stem and width, so a module range 3 to 3 yields two equal serial
            // strings.
            String fSNo=sbSerFrom.toString()+DaveDBUtils.padString(snLow,digits,'0');
            String tSNo=sbSerFrom.toString()+DaveDBUtils.padString(snHigh,digits,'0');

            try {
                // The listing is replaced before listingType is set to 17, a value distinct from
                // the 18 set by the quality and signoff panes.
                theFrame.db.reTable(GeneralUtilities.getVisualTestList(fSNo,tSNo,institute,trapLocation));
                theFrame.db.listingType=17;
                // Unlike the other listing panes, no title text is passed here.
                theFrame.updateFrontPanel();
            }
            catch(Exception e2) {
                // Errors from the query or the table update are printed and shown in a dialog.
                System.out.println("Exception: "+e2.toString());
                JOptionPane.showMessageDialog(null, "Could not list visual inspections: "+e2.toString());
            }
        }
    }
}
