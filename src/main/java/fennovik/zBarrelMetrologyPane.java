package fennovik;

import ZenveRio.barrelMetrologyData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// pane for selecting barrel Z metrology data
class zBarrelMetrologyPane extends JPanel implements DBDetectorsInfo, barrelMetrologyData, ActionListener {
  JCheckBox[] zMetrologyNames = new JCheckBox[zMetrologyParameters.length];
  JComboBox orderMenu, eventMenu, statusMenu;
  JButton viewButton;
  gui theFrame;
  barrelTablePane parentFrame;
  String[] databaseOrderStrings = new String[zMetrologyParameters.length+2];

  zBarrelMetrologyPane(gui frameIn, barrelTablePane parent) {
    theFrame = frameIn;
    parentFrame = parent;
    databaseOrderStrings[0] = "tests.ser_no,tests.test_date,tests.test_no";  // order by serial_no, test date, test number
    databaseOrderStrings[1] = "tests.test_date,tests.test_no";  // order by date, test number


    // create menus
    orderMenu = new JComboBox();
    orderMenu.addItem("Serial Number");
    orderMenu.addItem("Test Date");

    // Each combo index must line up with databaseOrderStrings. Index 0 and 1 are the two fixed
    // orders, and parameter i sits at index i+2 in both the menu and the array.
    for (int item = 0; item < zMetrologyParameters.length; item++) {
      databaseOrderStrings[item + 2] = "SCT_TSTBMSURVEYZ." + zBarrelDBParameters[item] + ",tests.ser_no";  // now add orders by a specific parameter - note start at [2] because array members [0] and [1] are used above
      orderMenu.addItem(zMetrologyParameters[item]);
    }
    orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    orderMenu.setEditable(false);

    // this one is to select a particular test event
    eventMenu = new JComboBox();
    eventMenu.addItem("Any");
    for (int item = 0; item < barrelEvents.length; item++) {
      eventMenu.addItem(barrelEvents[item]);
    }
    eventMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    eventMenu.setEditable(false);


    // this one is to select a particular category
    statusMenu = new JComboBox();
    statusMenu.addItem("Any");
    for (int item = 0; item < categories.length; item++) {
      statusMenu.addItem(categories[item]);
    }
    statusMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    statusMenu.setEditable(false);


    setLayout(new BorderLayout(0,10));
    JLabel zprompt = new JLabel("Select Z Metrology Data",JLabel.CENTER);
    zprompt.setFont(new Font("SansSerif", Font.BOLD, 14));
    zprompt.setForeground(Color.red);
    add("North",zprompt);
    
    JPanel zpane = new JPanel();
    // Ten rows of four cells gives room for 40 check boxes. Swing's GridLayout adds columns if
    // there are more.
    zpane.setLayout(new GridLayout(10,4,10,10));
    for (int item = 0; item < zMetrologyParameters.length; item++) {
      zMetrologyNames[item] = new JCheckBox(zMetrologyParameters[item]);
      zMetrologyNames[item].setFont(new Font("SansSerif", Font.PLAIN, 10));
      zMetrologyNames[item].setForeground(Color.blue);
      zpane.add(zMetrologyNames[item]);
    }

    JScrollPane ezPane = new JScrollPane(zpane);
    ezPane.setPreferredSize(new Dimension(500,160)); 
    add("Center",ezPane);

    JPanel bottomPane = new JPanel();
    JLabel label = new JLabel("Status:");
    label.setFont(new Font("SansSerif", Font.PLAIN, 12));
    label.setForeground(Color.blue);
    bottomPane.add(label);
    bottomPane.add(statusMenu);

    label = new JLabel("Event:");
    label.setFont(new Font("SansSerif", Font.PLAIN, 12));
    label.setForeground(Color.blue);
    bottomPane.add(label);
    bottomPane.add(eventMenu);

    label = new JLabel("Order by:");
    label.setFont(new Font("SansSerif", Font.PLAIN, 12));
    label.setForeground(Color.blue);
    bottomPane.add(label);
    bottomPane.add(orderMenu);

    viewButton = new JButton("View Data");
    viewButton.addActionListener(this);
    bottomPane.add(viewButton);
    add("South",bottomPane);
  }

  public void buildConstraints(GridBagConstraints gbc, int x, int y, int w, int h, int wx, int wy) {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.weightx = wx;
    gbc.weighty = wy;
  } // end of method buildConstraints


  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    parentFrame.devices.clusterMenu.getSelectedIndex();
    String institute = (String)parentFrame.devices.instituteMenu.getSelectedItem();
    String location = (String)parentFrame.devices.currLocationMenu.getSelectedItem();


    // first get the device information
    String from = parentFrame.devices.fromSN.getText();
    String to = parentFrame.devices.toSN.getText();
    // if missing "to" serial number, insert same as for from
    if (to.equals("")) {  
      to = from;
      parentFrame.devices.toSN.setText(from);
    }

    // check that have valid serial numbers
    try {
      int intFrom = Integer.parseInt(from);
      int intTo = Integer.parseInt(to);
      // Both numbers must be in 1..9999 and must not run backwards. An empty or non-numeric "from"
      // is caught by the NumberFormatException branch.
      if (intFrom < 1 || intFrom > 9999 ||
          intTo < 1 || intTo > 9999 ||
          intTo < intFrom) {
          JOptionPane.showMessageDialog(null,"Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
          return;
      }
    }
    catch (NumberFormatException e) {
      JOptionPane.showMessageDialog(null,"Invalid serial number(s). You must enter integers between 1 and 9999.");
      return;
    }
    
    // now prepare to send test query
    StringBuffer sBuff = new StringBuffer("20220");
    sBuff.append(clusterDBflag[parentFrame.devices.clusterMenu.getSelectedIndex()]);
    String serString = DaveDBUtils.padString(from,5,'0'); // pad the serial number string with leading 0
    String toSerString = DaveDBUtils.padString(to,5,'0'); // pad the serial number string with leading 0
    sBuff.append("02");
    String fromSer = sBuff.toString() + serString;  // make full serial number string
    String toSer = sBuff.toString() + toSerString;  // make full serial number string


    // now for querying the database
    try {
      // If the connection fails, nothing is queried and the user gets no message.
      if (theFrame.db.connectToDatabase()) {
        // This works only because the menu and the order array share indices.
        String dbOrderstring = databaseOrderStrings[orderMenu.getSelectedIndex()];
        String testEvent = (String)eventMenu.getSelectedItem();

        // The pane listens only to viewButton, so this is true for every event that reaches here.
        if (source == viewButton) {
          // ok, build long from selected test boolean flags
          long selected = 0;               
          for (int item = 0; item < zMetrologyParameters.length; item++) {
            if (zMetrologyNames[item].isSelected()) selected |= (1L << item);
          }

          // The event goes as its text, so "Any" can be passed through. The status goes as a raw
          // index, where 0 is "Any" and category k is index k+1.
          theFrame.db.getZMetrologyTabledata(selected,fromSer,toSer,location, institute, dbOrderstring,testEvent,statusMenu.getSelectedIndex());

          StringBuffer sBuff1 = new StringBuffer();
          // Index 0 is "Any", so only a real event name is added to the title.
          if (eventMenu.getSelectedIndex() > 0) {
            sBuff1.append((String)eventMenu.getSelectedItem());
          }
          sBuff1.append(" Z Metrology data from " + fromSer + " to " + toSer);
          if (!institute.equals("Anywhere")) sBuff1.append(" uploaded by " +  institute);
          if (!location.equals("Anywhere")) sBuff1.append(" for devices currently at " +  location);
          theFrame.updateFrontPanel(sBuff1.toString());  // say what we loaded
        }

      }
    }
    catch (Exception e) {
      // Any failure in the query is printed to standard output and reported to the user.
      System.out.println("Exception: " + e.toString());
      JOptionPane.showMessageDialog(null,"Could not load Z Metrology data: " + e.toString());
    }
  } // end of actionPerformed
}
