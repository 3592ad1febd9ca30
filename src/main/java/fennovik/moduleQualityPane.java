/*
 * Builds a small panel with a latest-only checkbox and a button that lists module quality data for
 * the serial range, institute and location chosen in the parent pane's device selector. On the
 * click, actionPerformed checks the serial pair and builds two database serial strings. It then
 * asks a SignoffDataInterface of kind "SIGNOFF" for a quality table and a test number list. Both
 * go into theFrame.db, with a record count and a listing type, before the front panel title is
 * rebuilt.
 */
package fennovik;

import ZenveRio.SignoffDataInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/************************************************
* Pane for listing module quality data
************************************************/
class moduleQualityPane extends JPanel implements DBDetectorsInfo, ActionListener {
    JComboBox deviceMenu;
    gui theFrame;
    JButton listTestButton;
    barrelTablePane parentFrame;
    JCheckBox latestOnly;





    moduleQualityPane(gui theFrame, barrelTablePane parentFrame){
        this.theFrame=theFrame;
        this.parentFrame=parentFrame;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(Box.createVerticalGlue());

        JLabel typeLabel = new JLabel("List Module Quality Data");
        typeLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        typeLabel.setForeground(Color.red);
        typeLabel.setAlignmentX( Component.CENTER_ALIGNMENT );
        add(typeLabel);

        add(Box.createVerticalGlue());


        latestOnly = new JCheckBox("Show latest data only");
        latestOnly.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Starts ticked, so by default the interface is asked for the latest data only.
        latestOnly.setSelected(true);
        latestOnly.setAlignmentX( Component.CENTER_ALIGNMENT );
        add(latestOnly);

        add(Box.createVerticalGlue());


        listTestButton = new JButton("List Data");
        listTestButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
        listTestButton.addActionListener(this);
        listTestButton.setAlignmentX( Component.CENTER_ALIGNMENT );
         add(listTestButton);



        add(Box.createVerticalGlue());
    }



    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==listTestButton) {
            int cluster=parentFrame.devices. clusterMenu.getSelectedIndex();
            String institute=(String)parentFrame.devices. instituteMenu.getSelectedItem();
            String trapLocation= (String)parentFrame.devices. currLocationMenu.getSelectedItem();
            String snLow = parentFrame.devices. fromSN.getText();
            String snHigh = parentFrame.devices. toSN.getText();
            int seriesNolow, seriesNoHigh;
            // check to see if no "toNumber" was supplied, assume only one device required
            if (snHigh.equals("")) {
                snHigh = snLow;
                // An empty to-field becomes a copy of the from-field, so "7" alone is queried as 7
                // to 7 and shown that way in the selector.
                parentFrame.devices. toSN.setText(snLow);
            }
            // Check to see if the ENTERED integers are sensible.
            try {
                seriesNolow = Integer.parseInt(snLow);
                seriesNoHigh = Integer.parseInt(snHigh);
                // Both numbers must be in 1..9999 with the second not below the first; any failure
                // shows a dialog and lists nothing.
                if (seriesNolow < 1 || seriesNolow > 9999 || seriesNoHigh < 1 || seriesNoHigh > 9999 || seriesNoHigh < seriesNolow) {
                        JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
                        return;
                }
            }
            catch(NumberFormatException e1) {
                // Non-numeric or empty text lands here.
                JOptionPane.showMessageDialog(null, "Invaid serial number(s). You must enter integers between 1 and 9999.");
                return;
            }
            // Convert to database format
            StringBuffer sbSerFrom=new StringBuffer("20220");
            sbSerFrom.append(clusterDBflag[cluster]);
            sbSerFrom.append("02");
            int digits=5;
            String fSNo=sbSerFrom.toString()+DaveDBUtils.padString(snLow,digits,'0');
            String tSNo=sbSerFrom.toString()+DaveDBUtils.padString(snHigh,digits,'0');

            try {

                 // The last argument carries the checkbox state; the "SIGNOFF" kind differs from
                 // the "FINALSIGNOFF" kind used by the signoff pane.
                 SignoffDataInterface sdi=new SignoffDataInterface(fSNo, tSNo, trapLocation, institute, "SIGNOFF", latestOnly.isSelected());
                 theFrame.db.reTable(sdi.getQualityTable());
                 theFrame.db.testNumberList=sdi.getTestNoList();
                   // The count is taken from the list stored just above, so these two assignments
                   // must stay in this order.
                   theFrame.db.recordCount=theFrame.db.testNumberList.size();
                // This is the same listingType value that the signoff pane sets.
                theFrame.db.listingType=18;


                StringBuffer sb=new StringBuffer("Quality Info for modules from ");
                sb.append(fSNo).append(" to ").append(tSNo);
                // A menu left at "Anywhere" adds no clause, so choosing only an institute appends
                // just the "uploaded by" part.
                if(!institute.equals("Anywhere")) {
                    sb.append(new StringBuffer(" uploaded by ").append(institute).toString());
                }
                if(!trapLocation.equals("Anywhere")) {
                    sb.append(new StringBuffer(" for modules currently located at ").append(trapLocation).toString());
                }
                theFrame.updateFrontPanel(sb.toString());
            }
            catch(Exception e2) {
                // If a later step throws, theFrame.db may already hold the new table but not the
                // new list or count.
                System.out.println("Exception: "+e2.toString());
                JOptionPane.showMessageDialog(null, "Could not list module quality data: "+e2.toString());
            }

        }

    }
}
