/*
 * Tab panel for listing module IV test results over the device range chosen in the parent pane's
 * endCapDevices selector. The user picks a sort order, a temperature filter and two checkbox
 * options. On a button press, the selector's getDeviceInfo supplies the range and locations,
 * theFrame.db.getModuleIVList runs the query, and the main frame is refreshed with a title built
 * from the selection. Exceptions from any of these steps end in an error dialog.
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

class endCapIVPane extends JPanel implements DBDetectorsInfo, ActionListener {

    JComboBox orderMenu;
    JComboBox temperatureMenu;
    gui theFrame;
    JButton listTestButton;
    JCheckBox correctForTemperature;
    JCheckBox show500VPoint;
    endCapModulePane parentFrame;
    /**
     * These are display labels for orderMenu, and orderDBItems holds the matching column list at
     * the same index, so both arrays must keep the same length and order.
     */
    String[] orderItems = new String[]{"Serial Number", "Date", "I@150V", "I@350"};
    /**
     * Each entry is a comma-separated column list that ends in serial number, date and test
     * number, so rows that tie on the leading key are still ordered by those columns.
     */
    String[] orderDBItems = new String[]{"tests.ser_no,tests.test_date,tests.test_no",
        "tests.test_date,tests.ser_no,tests.test_no",
        "tstdetivs.i_leak_150,tests.ser_no,tests.test_date,tests.test_no",
        "tstdetivs.i_leak_350,tests.ser_no,tests.test_date,tests.test_no"};

    endCapIVPane(gui aFrame, endCapModulePane parentFrame) {
        super();
        theFrame = aFrame;
        this.parentFrame = parentFrame;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JLabel orderByLabel = new JLabel("Sort table listing by:");
        orderByLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        orderByLabel.setForeground(Color.blue);

        JLabel temperatureLabel = new JLabel("Temperature:");
        temperatureLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        temperatureLabel.setForeground(Color.blue);

        // The index of the selected item is what the query receives (0 for Any, 1 for Warm, 2 for
        // Cold), so the order of these items matters.
        temperatureMenu = new JComboBox();
        temperatureMenu.addItem("Any");
        temperatureMenu.addItem("Warm");
        temperatureMenu.addItem("Cold");
        temperatureMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

        orderMenu = new JComboBox();
        for (int i = 0; i < orderItems.length; i++) {
            orderMenu.addItem(orderItems[i]);
        }
        orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

        add(Box.createVerticalGlue());
        JLabel listIVLabel = new JLabel("List Module IV Test Results");
        listIVLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
        listIVLabel.setForeground(Color.red);
        listIVLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(listIVLabel);
        add(Box.createVerticalGlue());

        JPanel orderPanel = new JPanel();
        orderPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        orderPanel.add(orderByLabel);
        orderPanel.add(orderMenu);
        add(orderPanel);
        add(Box.createVerticalGlue());

        JPanel tempPanel = new JPanel();
        tempPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        tempPanel.add(temperatureLabel);
        tempPanel.add(temperatureMenu);
        add(tempPanel);
        add(Box.createVerticalGlue());

        JPanel normPanel = new JPanel();
        orderPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        correctForTemperature = new JCheckBox("Normalise currents to 20C");
        correctForTemperature.setFont(new Font("SansSerif", Font.PLAIN, 12));
        correctForTemperature.setSelected(false);
        normPanel.add(correctForTemperature);
        show500VPoint = new JCheckBox("Include 500V point (slow)");
        show500VPoint.setFont(new Font("SansSerif", Font.PLAIN, 12));
        show500VPoint.setSelected(false);
        normPanel.add(show500VPoint);
        add(normPanel);
        add(Box.createVerticalGlue());

        listTestButton = new JButton("List Test Results");
        listTestButton.addActionListener(this);
        listTestButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(listTestButton);
        add(Box.createVerticalGlue());
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == listTestButton) {
            try {
                // If getDeviceInfo returns null or the connection fails, the display stays
                // unchanged and no message is shown.
                DeviceInfo devInfo = parentFrame.endCapDevices.getDeviceInfo();
                if (devInfo != null && theFrame.db.connectToDatabase()) {
                    // Entries 0 to 4 are read as first serial, last serial, test location, current
                    // location and selected device index.
                    String firstSN = devInfo.get(0);
                    String lastSN = devInfo.get(1);
                    String dbLocation = devInfo.get(2);
                    String location = devInfo.get(3);
                    // A non-numeric index throws NumberFormatException, which the catch below
                    // reports like any other error.
                    int selectedDeviceIndex = Integer.parseInt(devInfo.get(4));
                    String order = orderDBItems[orderMenu.getSelectedIndex()];
                    theFrame.db.getModuleIVList(firstSN, lastSN, dbLocation, location, order, temperatureMenu.getSelectedIndex(), selectedDeviceIndex, correctForTemperature.isSelected(), show500VPoint.isSelected());
                    StringBuffer title = new StringBuffer("Module IV data for devices from " + firstSN + " to " + lastSN);
                    // A location of "Anywhere" adds nothing to the title; for example, test
                    // location X with current location Anywhere gives "Module IV data for devices
                    // from A to B tested at X".
                    if (!dbLocation.equals("Anywhere")) {
                        title.append(" tested at " + dbLocation);
                    }
                    if (!location.equals("Anywhere")) {
                        title.append(" for devices currently located at " + location);
                    }
                    theFrame.updateFrontPanel(title.toString());
                }
            } catch (Exception ce) {
                System.out.println("Exception: " + ce.toString());
                JOptionPane.showMessageDialog(this, "Could not list module IV test results: " + ce.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
