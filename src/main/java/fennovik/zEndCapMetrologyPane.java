/*
 * Builds a Swing panel for choosing endcap Z metrology parameters and a sort order, then runs the
 * query when "View Data" is pressed. The constructor fills databaseOrderStrings in step with
 * orderMenu, so the menu's selected index picks the matching ordering clause. On a click,
 * actionPerformed reads the device range and filters from the parent pane's endcap device selector
 * and packs the ticked boxes into a bit mask. It then passes these to the frame's database object
 * and writes a summary of what was loaded to the front panel.
 */
package fennovik;

import ZenveRio.endcapMetrologyData;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

// pane for selecting endcap Z metrology data
class zEndCapMetrologyPane extends JPanel implements DBDetectorsInfo, endcapMetrologyData, ActionListener {
  /**
   * One check box per parameter, and each box's array index is also its bit position in the
   * selection mask built in actionPerformed.
   */
  JCheckBox[] zMetrologyNames = new JCheckBox[zEndCapMetrologyParameters.length];
  JComboBox orderMenu;
  JButton viewButton;
  gui theFrame;
  endCapModulePane parentFrame;
  /**
   * Parallel to orderMenu's entries: slots 0 and 1 hold the fixed orders and slot item+2 holds the
   * order for parameter item, so choosing the third menu entry (index 2) orders by the first
   * parameter.
   */
  String[] databaseOrderStrings = new String[zEndCapMetrologyParameters.length+2];

  zEndCapMetrologyPane(gui frameIn, endCapModulePane parent) {
    theFrame = frameIn;
    parentFrame = parent;

    databaseOrderStrings[0] = new String("tests.ser_no,tests.test_date,tests.test_no");  // order by serial_no, test date, test number
    databaseOrderStrings[1] = new String("tests.test_date,tests.test_no");  // order by date, test number


    // create menus
    orderMenu = new JComboBox();
    orderMenu.addItem("Serial Number");
    orderMenu.addItem("Test Date");

    for (int item = 0; item < zEndCapMetrologyParameters.length; item++) {
      // Sorts on the parameter's column first, with the serial number as the tie-breaker.
      databaseOrderStrings[item + 2] = "TSTMODZ." + zEndCapMetrologyParameters[item] + ",tests.ser_no";  // now add orders by a specific parameter - note start at [2] because array members [0] and [1] are used above
      orderMenu.addItem(zEndCapMetrologyParameters[item]);
    }
    orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    orderMenu.setEditable(false);



    GridBagLayout gbLayout = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gbLayout);

    // start with title
    buildConstraints(gbc, 0, 0, 5, 1, 0, 20);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(5,5,5,5);  // top,left,bottom,right
    JLabel zprompt = new JLabel("Select Z Metrology Data");
    zprompt.setFont(new Font("Arial", Font.BOLD, 12));
    zprompt.setForeground(Color.red);
    gbLayout.setConstraints(zprompt, gbc);
    add(zprompt);
    
    // now put check boxes for test results, five per row
    int cBoxRow;
    int cBoxCol;
    for (int item = 0; item < zEndCapMetrologyParameters.length; item++) {
      // Lays the boxes out five to a row, starting at row 1 below the title; for example, item 7
      // goes to column 2, row 2.
      cBoxCol = item % 5;
      cBoxRow = (item / 5) + 1;
      
      int wid = cBoxRow == 0 ? 20 : 0;
      int wid1 = wid > 0 && cBoxCol == 5 ? 20 : wid;
      int wid2 = cBoxCol == 0 ? 20 : 0;

      buildConstraints(gbc, cBoxCol, cBoxRow, 1, 1, wid1, wid2);
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(2,5,5,5);  // top,left,bottom,right
      // Only the first box starts ticked, so an unchanged pane still queries one parameter.
      boolean located = item == 0 ? true : false; // select the first parameter to start with
      zMetrologyNames[item] = new JCheckBox(zEndCapMetrologyParameters[item]);
      zMetrologyNames[item].setFont(new Font("SansSerif", Font.PLAIN, 10));
      zMetrologyNames[item].setForeground(Color.blue);
      zMetrologyNames[item].setSelected(located);
      gbLayout.setConstraints(zMetrologyNames[item], gbc);
      add(zMetrologyNames[item]);
    }

    // The order controls and the button share row 4, below the check box rows.
    buildConstraints(gbc, 0, 4, 1, 1, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets = new Insets(5,5,5,5);  // top,left,bottom,right
    JLabel label = new JLabel("Order by:");
    label.setFont(new Font("SansSerif", Font.PLAIN, 12));
    label.setForeground(Color.blue);
    gbLayout.setConstraints(label, gbc);
    add(label);

    buildConstraints(gbc, 1, 4, 1, 1, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(5,5,5,5);  // top,left,bottom,right
    orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    gbLayout.setConstraints(orderMenu, gbc);
    add(orderMenu);

    // now finally do the 'View Data' button
    buildConstraints(gbc, 3, 4, 2, 1, 0, 20);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(5,5,5,2);  // top,left,bottom,right
    viewButton = new JButton("View Data");
    viewButton.addActionListener(this);
    gbLayout.setConstraints(viewButton, gbc);
    add(viewButton);
  }

  /**
   * Sets only position, span and weights on the shared constraints object, which is why every
   * caller then resets fill, anchor and insets.
   */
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

    try {
      // A failed connection returns quietly, with no message to the user.
      if (!theFrame.db.connectToDatabase()) return;

      // The menu index is always within range because both the menu and the array hold two fixed
      // entries plus one per parameter.
      String dbOrderstring = databaseOrderStrings[orderMenu.getSelectedIndex()];

      if (source == viewButton) {
        // No query runs when the device pane returns null.
        DeviceInfo devInfo = parentFrame.endCapDevices.getDeviceInfo();

        if (devInfo != null) {
          // essential data is from, to, institute, current location, cluster
          String from = devInfo.get(0);
          String to = devInfo.get(1);
          String institute = devInfo.get(2);
          String location = devInfo.get(3);
          // A non-numeric cluster value throws NumberFormatException, which is caught below and
          // shown in the error dialog.
          int cluster = Integer.parseInt(devInfo.get(4));

          // ok, build int from selected test boolean flags
          int selected = 0;               
          for (int item = 0; item < zEndCapMetrologyParameters.length; item++) {
            // Sets bit item for each ticked box; for example, ticking boxes 0 and 2 gives 1 + 4 =
            // 5.
            if (zMetrologyNames[item].isSelected()) selected |= (1 << item);
          }

          // do query
          theFrame.db.getEndCapZMetrologyTabledata(selected,from,to,institute,location,dbOrderstring,cluster);

          // change main panel text
          StringBuffer sBuff1 = new StringBuffer();
          // An empty start serial number gives a generic heading with no range.
          if (!from.equals("")) sBuff1.append(" EndCap Z Metrology data from " + from + " to " + to);
          else sBuff1.append(" Endcap Z metrology data");
          if (!institute.equals("Anywhere")) sBuff1.append(" uploaded by " +  institute);
          if (!location.equals("Anywhere")) sBuff1.append(" for devices currently at " +  location);
          theFrame.updateFrontPanel(sBuff1.toString());  // say what we loaded
        }
      }
    }
    catch (Exception e) {
      // Any failure in the query is printed to standard output and shown to the user.
      System.out.println("Exception: " + e.toString());
      // The dialog is parented to this pane, so it opens over it.
      JOptionPane.showMessageDialog(this, "Could not load Z metrology data: " + e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  } // end of actionPerformed
}
