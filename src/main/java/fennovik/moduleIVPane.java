/*
 * Builds a panel of sort, temperature and option controls for listing module IV test results. When
 * the button is pressed, actionPerformed reads the cluster, institute, location and serial fields
 * from parentFrame.devices and checks the serial pair. It turns the pair into two database serial
 * strings and passes them to theFrame.db.getModuleIVList with the sort columns, the temperature
 * index and both checkbox states. It then sets the front panel title. The panel keeps no result
 * state of its own, since the listing is left in the frame's db object.
 */
package fennovik;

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

class moduleIVPane extends JPanel implements DBDetectorsInfo, ActionListener {

    /**
     * Sort menu labels, looked up by index in orderDBItems, so both arrays must keep the same
     * length and order.
     */
    String []orderItems ={
        "Serial Number",
        "Date",
        "I@150V",
        "I@350"
    };
    /**
     * Column lists passed as the order argument of getModuleIVList. Every entry ends with
     * tests.test_no, and the later entries fall back to serial and date, so ties on the first
     * column are broken the same way.
     */
    String orderDBItems[] ={
        "tests.ser_no,tests.test_date,tests.test_no",
        "tests.test_date,tests.ser_no,tests.test_no",
        "tstdetivs.i_leak_150,tests.ser_no,tests.test_date,tests.test_no",
        "tstdetivs.i_leak_350,tests.ser_no,tests.test_date,tests.test_no"
    };

    JComboBox orderMenu;
    JComboBox temperatureMenu;
    gui theFrame;
    JButton listTestButton;
    JCheckBox correctForTemperature;
    JCheckBox  show500VPoint;
    barrelTablePane parentFrame;


    moduleIVPane(gui theFrame, barrelTablePane parentFrame){
        this.theFrame=theFrame;
        this.parentFrame=parentFrame;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // STYLE & COLORS FOR LABELS
        
        JLabel orderLabel = new JLabel("Sort table listing by:");
        orderLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        orderLabel.setForeground(Color.blue);

        JLabel colorLabel = new JLabel("Temperature:");
        colorLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        colorLabel.setForeground(Color.blue);

        // Temperature selection
        temperatureMenu = new JComboBox();
            temperatureMenu.addItem("Any");
            temperatureMenu.addItem("Warm");
            temperatureMenu.addItem("Cold");
            temperatureMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        orderMenu = new JComboBox();
            for(int i=0;i<orderItems.length;i++) {
                orderMenu.addItem(orderItems[i]);
            }
            orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

        add(Box.createVerticalGlue());

        JLabel intructionLabel = new JLabel("List Module IV Test Results");
        intructionLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
        intructionLabel.setForeground(Color.red);
        intructionLabel.setAlignmentX( Component.CENTER_ALIGNMENT );
        add(intructionLabel);

        add(Box.createVerticalGlue());


        JPanel hPanel = new JPanel();
        hPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        hPanel.add(orderLabel);
        hPanel.add(orderMenu);
        add(hPanel);

        add(Box.createVerticalGlue());



        JPanel tempPanel = new JPanel();
        tempPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        tempPanel.add(colorLabel);
        tempPanel.add(temperatureMenu);
        add(tempPanel);






        add(Box.createVerticalGlue());

        JPanel checkPanel = new JPanel();
        checkPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        // Both checkboxes start cleared and are read only at click time, as the last two arguments
        // of getModuleIVList.
        correctForTemperature = new JCheckBox("Normalise currents to 20C");
        correctForTemperature.setFont(new Font("SansSerif", Font.PLAIN, 12));
        correctForTemperature.setSelected(false);
        checkPanel.add(correctForTemperature);
        show500VPoint = new JCheckBox("Include 500V point (slow)");
        show500VPoint.setFont(new Font("SansSerif", Font.PLAIN, 12));
        show500VPoint.setSelected(false);
        checkPanel.add(show500VPoint);
        add(checkPanel);




        add(Box.createVerticalGlue());

        listTestButton = new JButton("List Test Results");
        listTestButton.addActionListener(this);
        listTestButton.setAlignmentX( Component.CENTER_ALIGNMENT );
        add(listTestButton);
        add(Box.createVerticalGlue());

    }






    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==listTestButton) {
            try {
                // When the connection attempt returns false, nothing is listed and no message is
                // shown.
                if(theFrame.db.connectToDatabase()) {
                    int cluster=parentFrame.devices. clusterMenu.getSelectedIndex();
                    String institute=(String)parentFrame.devices.instituteMenu.getSelectedItem();
                    String trapLocation= (String)parentFrame.devices. currLocationMenu.getSelectedItem();
                    String snLow = parentFrame.devices. fromSN.getText();
                    String snHigh = parentFrame.devices. toSN.getText();
                    int seriesNolow, seriesNoHigh;
                    // check to see if no "toNumber" was supplied, assume only one device required
                    if (snHigh.equals("")) {
                        snHigh = snLow;
                        // Writing the copied value back keeps the shared device selector showing
                        // the range that is actually queried.
                        parentFrame.devices. toSN.setText(snLow);
                    }
                    // Check to see if the ENTERED integers are sensible.
                    try {
                        seriesNolow = Integer.parseInt(snLow);
                        seriesNoHigh = Integer.parseInt(snHigh);
                        // Both bounds must lie in 1..9999 and must not decrease. For example, 12
                        // with an empty to-field passes as 12 to 12, while 50 to 20 fails only
                        // because 20 < 50.
                        if (seriesNolow < 1 || seriesNolow > 9999 || seriesNoHigh < 1 || seriesNoHigh > 9999 || seriesNoHigh < seriesNolow) {
                                JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
                                return;
                        }
                    }
                    catch(NumberFormatException e1) {
                        // Reached for non-numeric text, including an empty from-field, which would
                        // also have been copied into the to-field.
                        JOptionPane.showMessageDialog(null, "Invaid serial number(s). You must enter integers between 1 and 9999.");
                        return;
                    }
                    // Convert to database format
                    StringBuffer sbSerFrom=new StringBuffer("20220");
                    sbSerFrom.append(clusterDBflag[cluster]);
                    snLow=DaveDBUtils.padString(snLow,5,'0');
                    snHigh=DaveDBUtils.padString(snHigh,5,'0');
                    sbSerFrom.append("02");
                    String fSNo=sbSerFrom.toString()+snLow;
                    String tSNo=sbSerFrom.toString()+snHigh;
                    String order = orderDBItems[orderMenu.getSelectedIndex()];
                    theFrame.db.getModuleIVList(fSNo,tSNo,institute,trapLocation,order,temperatureMenu.getSelectedIndex(),0, correctForTemperature.isSelected(), show500VPoint.isSelected());
                    StringBuffer sb=new StringBuffer("Module IV Data ");
                    // The extra leading space gives a title such as "Module IV Data  taken at Cold
                    // temperature", and the normalisation note is added only when that box is
                    // ticked.
                    sb.append(new StringBuffer(" taken at ").append((String)temperatureMenu.getSelectedItem()).append(" temperature").toString());
                    if(correctForTemperature.isSelected()) sb.append(" normalised to 20C");
                    theFrame.updateFrontPanel(sb.toString());

                }
            } catch(Exception e2) {
                // Any exception from connecting, building serials or listing is printed and shown
                // in a dialog rather than escaping the button handler.
                System.out.println("Exception: "+e2.toString());
                JOptionPane.showMessageDialog(null, "Could not list module IV test results: " + e2.toString());
            }

        }
    }
}
