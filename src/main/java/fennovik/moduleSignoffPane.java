/*
 * Builds a panel with category, barrel-assignment and latest-only controls for listing module
 * signoff data. On the button press, actionPerformed takes the serial range, institute and
 * location from the parent pane's device selector, checks the range and converts it to two
 * database serial strings. It then queries a SignoffDataInterface of kind "FINALSIGNOFF". The
 * table comes back filtered by the two menu indices, and it is stored in theFrame.db together with
 * the selected test numbers, their count and a listing type. The front panel title then names the
 * range and any institute or location filter.
 */
package fennovik;

import ZenveRio.SignoffDataInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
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
* Pane for listing module signoff data
************************************************/
class moduleSignoffPane extends JPanel implements DBDetectorsInfo, ActionListener {
    JComboBox deviceMenu;
    JComboBox catMenu;
    JComboBox barrelMenu;
    gui theFrame;
    JButton listTestButton;
    barrelTablePane parentFrame;
    JCheckBox latestOnly;





    moduleSignoffPane(gui theFrame, barrelTablePane parentFrame){
        this.theFrame=theFrame;
        this.parentFrame=parentFrame;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(Box.createVerticalGlue());

        JLabel cslabel = new JLabel("List Module Signoff Data");
        cslabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        cslabel.setForeground(Color.red);
        cslabel.setAlignmentX( Component.CENTER_ALIGNMENT );
        add(cslabel);

        add(Box.createVerticalGlue());

        // Module category
        catMenu = new JComboBox();
        catMenu.addItem("All");
        catMenu.addItem("GOOD");catMenu.addItem("PASS");catMenu.addItem("PASS2");catMenu.addItem("SPARE");catMenu.addItem("FAIL");

        catMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        JPanel cPan = new JPanel();
        cPan.setLayout(new FlowLayout(FlowLayout.CENTER));
        JLabel catLabel = new JLabel("Category:");
        cPan.add(catLabel);
        cPan.add(catMenu);
        add(cPan);

        add(Box.createVerticalGlue());


       // Module position
       barrelMenu = new JComboBox();
       barrelMenu.addItem("All");
       barrelMenu.addItem("Any Barrel");
       barrelMenu.addItem("Barrel 5/6");
       barrelMenu.addItem("Barrel 6 only");
       barrelMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
       JPanel bPan = new JPanel();
       bPan.setLayout(new FlowLayout(FlowLayout.CENTER));
       JLabel bLabel = new JLabel("Assignment:");
       bPan.add(bLabel);
       bPan.add(barrelMenu);
       add(bPan);

       add(Box.createVerticalGlue());


       latestOnly = new JCheckBox("Show latest data only");
       latestOnly.setFont(new Font("SansSerif", Font.PLAIN, 12));
       // Ticked by default, and passed as the last constructor argument of SignoffDataInterface.
       latestOnly.setSelected(true);
       add(latestOnly);
       latestOnly.setAlignmentX( Component.CENTER_ALIGNMENT );
       add(Box.createVerticalGlue());


       listTestButton = new JButton("List Signed Off Modules");
       listTestButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
       listTestButton.addActionListener(this);
       listTestButton.setAlignmentX( Component.CENTER_ALIGNMENT );
       add(listTestButton);
    add(Box.createVerticalGlue());
   }



   public void actionPerformed(ActionEvent e) {
       if(e.getSource()==listTestButton) {
           int cluster=parentFrame.devices.clusterMenu.getSelectedIndex();
           String trapLocation= (String)parentFrame.devices. currLocationMenu.getSelectedItem();
           String institute=(String)parentFrame.devices. instituteMenu.getSelectedItem();
           String snLow = parentFrame.devices. fromSN.getText();
           String snHigh = parentFrame.devices. toSN.getText();
           int seriesNolow, seriesNoHigh;
           // check to see if no "toNumber" was supplied, assume only one device required
           if (snHigh.equals("")) {
               snHigh = snLow;
               // A lone from-number such as "15" becomes the range 15 to 15 and is written back to
               // the selector.
               parentFrame.devices. toSN.setText(snLow);
           }
           // Check to see if the ENTERED integers are sensible.
           try {
               seriesNolow = Integer.parseInt(snLow);
               seriesNoHigh = Integer.parseInt(snHigh);
               // Both numbers must be in 1..9999 and non-decreasing; 30 to 10 is rejected because
               // 10 < 30.
               if (seriesNolow < 1 || seriesNolow > 9999 || seriesNoHigh < 1 || seriesNoHigh > 9999 || seriesNoHigh < seriesNolow) {
                       JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
                       return;
               }
           }
           catch(NumberFormatException e1) {
               // Empty or non-numeric text ends here without querying.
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

                SignoffDataInterface sdi=new SignoffDataInterface(fSNo, tSNo, trapLocation, institute, "FINALSIGNOFF", latestOnly.isSelected());
                // Category and assignment filtering happens inside getSignoffTable, using only the
                // menu indices.
                theFrame.db.reTable(sdi.getSignoffTable(catMenu.getSelectedIndex(), barrelMenu.getSelectedIndex()));
                // The test numbers come from getSelectedTestNoList, so recordCount below counts
                // that list and must be set after it.
                theFrame.db.testNumberList=sdi.getSelectedTestNoList();
                  theFrame.db.recordCount=theFrame.db.testNumberList.size();
               // This is the same listingType value that the quality pane sets.
               theFrame.db.listingType=18;


               StringBuffer sb=new StringBuffer("Signoff Info for modules from ");
               sb.append(fSNo).append(" to ").append(tSNo);
               // "Anywhere" adds no clause, so a title lists only the filters actually chosen.
               if(!institute.equals("Anywhere")) {
                   sb.append(new StringBuffer(" uploaded by ").append(institute).toString());
               }
               if(!trapLocation.equals("Anywhere")) {
                   sb.append(new StringBuffer(" for modules currently located at ").append(trapLocation).toString());
               }
               theFrame.updateFrontPanel(sb.toString());
           }
           catch(Exception e2) {
               // A failure after reTable can leave the new table paired with the previous test
               // number list and count.
               System.out.println("Exception: "+e2.toString());
               JOptionPane.showMessageDialog(null, "Could not list module signoff data: "+e2.toString());
           }
       }



   }
}
