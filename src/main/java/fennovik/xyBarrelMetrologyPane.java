/*
 * Builds the Swing panel for picking barrel XY metrology data and runs the query when View Data is
 * pressed. The constructor creates one check box per entry in xyMetrologyParameters, plus menus
 * for event, data type, status and result order, and places them all on a GridBagLayout. On a
 * click, actionPerformed reads the serial range, uploader and location from parentFrame.devices
 * and checks the range. It then builds full serial numbers and hands a parameter bitmask and the
 * menu choices to theFrame.db. Finally it sends a readable summary of the query to
 * theFrame.updateFrontPanel.
 */
package fennovik;

import ZenveRio.barrelMetrologyData;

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

class xyBarrelMetrologyPane extends JPanel implements DBDetectorsInfo, barrelMetrologyData, ActionListener {

  /**
   * Holds one check box per parameter, in the same order as xyMetrologyParameters, so index i here
   * is bit i of the mask built in actionPerformed.
   */
  JCheckBox[] xyMetrologyNames = new JCheckBox[barrelMetrologyData.xyMetrologyParameters.length];

  JComboBox dataTypeMenu, orderMenu, eventMenu, statusMenu;

  JButton viewButton;

  gui theFrame;
  barrelTablePane parentFrame;

  /**
   * Runs parallel to orderMenu: entry k is the ORDER BY text for menu item k. Entries 0 and 1 hold
   * the serial and date orders, and entry i+2 holds parameter i, so items must be added to
   * orderMenu in the same order.
   */
  String[] databaseOrderStrings = new String[barrelMetrologyData.xyMetrologyParameters.length+2];

  xyBarrelMetrologyPane (gui theFrame, barrelTablePane parentFrame) {
    this.theFrame=theFrame;
    this.parentFrame=parentFrame;
    
    databaseOrderStrings[0]="tests.ser_no,tests.test_date,tests.test_no";
    databaseOrderStrings[1]="tests.test_date,tests.test_no";

    orderMenu=new JComboBox();
    orderMenu.addItem("Serial Number");
    orderMenu.addItem("Test Date");

    for (int i=0; i<barrelMetrologyData.xyMetrologyParameters.length; i++) {
      // For parameter i the entry sorts by that column of SCT_TSTBMSURVEYXY and then by
      // tests.ser_no, so rows with equal values still come out in serial order.
      databaseOrderStrings[i+2]=new StringBuffer().append("SCT_TSTBMSURVEYXY.").append(barrelMetrologyData.xyMetrologyParameters[i]).append(",tests.ser_no").toString();
      orderMenu.addItem(barrelMetrologyData.xyMetrologyParameters[i]);
    }
    
    orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    orderMenu.setEditable(false);

    dataTypeMenu=new JComboBox();
    dataTypeMenu.addItem("Relative"); dataTypeMenu.addItem("Absolute");
    dataTypeMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    dataTypeMenu.setEditable(false);

    statusMenu=new JComboBox();
    statusMenu.addItem("Any");
    // Index 0 is "Any", so menu index k stands for categories[k-1]; the raw index is passed on as
    // the category.
    for (int i=0; i<barrelMetrologyData.categories.length; i++) statusMenu.addItem(barrelMetrologyData.categories[i]);
    statusMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    statusMenu.setEditable(false);

    eventMenu=new JComboBox();
    eventMenu.addItem("Any");
    // "Any" at index 0 lets actionPerformed test getSelectedIndex()>0 to decide whether an event
    // filter is named in the summary.
    for (int i=0; i<barrelMetrologyData.barrelEvents.length; i++) eventMenu.addItem(barrelMetrologyData.barrelEvents[i]);
    eventMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    eventMenu.setEditable(false);

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    this.setLayout(layout);
    int currentRow, currentColumn;

    currentRow=0;
    // The title spans all six check-box columns in row 0, so the grid of check boxes starts at row
    // 1.
    buildConstraints(constraints, 0,currentRow,6,1,0,16);
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.insets=new Insets(5,5,5,5);
    JLabel title=new JLabel("Select XY Metrology Data");
    title.setFont(new Font("SansSerif", Font.BOLD, 14));
    title.setForeground(Color.red);
    layout.setConstraints(title, constraints);
    this.add(title);

    // Lays out six check boxes per row, starting at row 1. For example, j=7 gives column 1 and row
    // 2. The menus use fixed rows 5 and 6.
    for (int j=0; j<barrelMetrologyData.xyMetrologyParameters.length; j++) { // main data panel
      int x=j%6;
      currentColumn=x;
      int y=j/6+1;
      currentRow=y;
      int px=(y==0)?16:0;
      px=(px>0 && x==5)?20:px;
      // Only the first column gets vertical weight (14), which spreads the check-box rows when the
      // panel is taller than needed.
      int py=(x==0)?14:0;
      // Only the check box at index 7 starts selected, so a default query has exactly one bit set,
      // giving mask 128.
      boolean checked=(j==7)?true:false;

      buildConstraints(constraints, currentColumn,currentRow,1,1,px,py);
      constraints.fill=GridBagConstraints.NONE;
      constraints.anchor=GridBagConstraints.WEST;
      constraints.insets=new Insets(2,5,5,5);
      xyMetrologyNames[j]=new JCheckBox(barrelMetrologyData.xyMetrologyParameters[j]);
      xyMetrologyNames[j].setFont(new Font("SansSerif", Font.PLAIN, 10));
      xyMetrologyNames[j].setForeground(Color.blue);
      xyMetrologyNames[j].setSelected(checked);
      layout.setConstraints(xyMetrologyNames[j], constraints);
      this.add(xyMetrologyNames[j]);
    }

    // Row 5 holds three label-and-menu pairs: event in columns 0–1, data type in columns 2–3 and
    // status in columns 4–5.
    currentRow=5;
    currentColumn=0;
    buildConstraints(constraints, currentColumn,currentRow,1,1,0,0);
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.EAST;
    constraints.insets=new Insets(5,5,5,5);
    JLabel dataEventTypeLabel=new JLabel("Event:");
    dataEventTypeLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
    dataEventTypeLabel.setForeground(Color.blue);
    layout.setConstraints(dataEventTypeLabel, constraints);
    this.add(dataEventTypeLabel);

    currentColumn=1;
    buildConstraints(constraints, currentColumn,currentRow,1,1,0,12);
    constraints.fill=GridBagConstraints.NONE;     
    constraints.anchor=GridBagConstraints.WEST;
    constraints.insets=new Insets(5,5,5,5);
    layout.setConstraints(eventMenu, constraints);
    this.add(eventMenu);

    currentColumn=2;
    buildConstraints(constraints, currentColumn,currentRow,1,1,0,0);
    constraints.fill=GridBagConstraints.NONE;     
    constraints.anchor=GridBagConstraints.EAST;
    constraints.insets=new Insets(5,5,5,5);
    JLabel dataTypeLabel=new JLabel("Data:");
    dataTypeLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
    dataTypeLabel.setForeground(Color.blue);
    layout.setConstraints(dataTypeLabel, constraints);
    this.add(dataTypeLabel);

    currentColumn=3;
    buildConstraints(constraints, currentColumn,currentRow,1,1,0,0);
    constraints.fill=GridBagConstraints.NONE;     
    constraints.anchor=GridBagConstraints.WEST;
    constraints.insets=new Insets(5,5,5,5);     
    layout.setConstraints(dataTypeMenu, constraints);
    this.add(dataTypeMenu);

    currentColumn=4;
    buildConstraints(constraints, currentColumn,currentRow,1,1,0,0);
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.EAST;
    constraints.insets=new Insets(5,5,5,5);
    JLabel statusLabel=new JLabel("Status:");
    statusLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    statusLabel.setForeground(Color.blue);
    layout.setConstraints(statusLabel, constraints);
    this.add(statusLabel);

    currentColumn=5;
    buildConstraints(constraints, currentColumn,currentRow,1,1,0,0);
    constraints.fill=GridBagConstraints.NONE;     
    constraints.anchor=GridBagConstraints.WEST;
    constraints.insets=new Insets(5,5,5,5);     
    statusMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    layout.setConstraints(statusMenu, constraints);
    this.add(statusMenu);

    currentRow=6;
    currentColumn=0;
    buildConstraints(constraints, currentColumn,currentRow,1,1,0,0);
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.EAST;
    constraints.insets=new Insets(5,5,5,5);
    JLabel orderLabel=new JLabel("Order result by:");
    orderLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    orderLabel.setForeground(Color.blue); 
    layout.setConstraints(orderLabel, constraints);
    this.add(orderLabel);

    currentColumn=1;
    buildConstraints(constraints, currentColumn,currentRow,1,1,0,0);
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.insets=new Insets(5,5,5,5);
    orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    layout.setConstraints(orderMenu, constraints);
    this.add(orderMenu);

    currentColumn=2;
    // The button spans the four columns 2–5 beside the order menu and is centred in that span.
    buildConstraints(constraints, currentColumn,currentRow,4,1,0,14);
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.insets=new Insets(5,5,5,2);
    viewButton=new JButton("View Data");
    viewButton.addActionListener(this);
    layout.setConstraints(viewButton, constraints);
    this.add(viewButton);

  }
 
  /**
   * Sets only position, span and weights. Because one constraints object is reused for every
   * component, each caller must also reset fill, anchor and insets, or values from the previous
   * component carry over.
   */
  public void buildConstraints (GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
    gbc.gridx=gx;
    gbc.gridy=gy;
    gbc.gridwidth=gw;
    gbc.gridheight=gh;
    gbc.weightx=wx;
    gbc.weighty=wy;
  }
 
  public void actionPerformed (ActionEvent e) {
    Object source = e.getSource();
    // The device fields are read before the event source is checked, so they are read for any
    // action this listener receives.
    int detector=parentFrame.devices.clusterMenu.getSelectedIndex();
    String uploader=(String)parentFrame.devices.instituteMenu.getSelectedItem();
    String location=(String)parentFrame.devices.currLocationMenu.getSelectedItem();    
    String startSerialNumberString=parentFrame.devices.fromSN.getText();
    String endSerialNumberString=parentFrame.devices.toSN.getText();
    // An empty "to" field means a single device: the start number is copied in and written back to
    // the field. For example, "12" and "" become 12 to 12.
    if (endSerialNumberString.equals("")) {endSerialNumberString=startSerialNumberString; parentFrame.devices.toSN.setText(startSerialNumberString);}
    try {
      int startNumber=Integer.parseInt(startSerialNumberString);
      int endNumber=Integer.parseInt(endSerialNumberString);
      // Accepts only 1..9999 with end ≥ start. For example, 50 to 40 is rejected with a dialog,
      // and no database call is made.
      if (startNumber<1 || startNumber>9999 || endNumber<1 || endNumber>9999 || endNumber<startNumber) {
        JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
        return;
      }
    } catch (NumberFormatException e2) {
      JOptionPane.showMessageDialog(null, "Invalid serial number(s). You must enter integers between 1 and 9999.");
      return;
    }

    // Each full serial number is this fixed prefix, then the cluster flag for the selected
    // cluster, then "02", then the typed number padded to five characters with '0'. Start and end
    // share everything but the last part.
    StringBuffer buffer= new StringBuffer("20220");
    buffer.append(clusterDBflag[parentFrame.devices.clusterMenu.getSelectedIndex()]);
    String paddedStartNumber=DaveDBUtils.padString(startSerialNumberString, 5, '0');
    String paddedEndNumber=DaveDBUtils.padString(endSerialNumberString, 5, '0');
    buffer.append("02");
    String startSerialNumber=new StringBuffer().append(buffer.toString()).append(paddedStartNumber).toString();
    String endSerialNumber=new StringBuffer().append(buffer.toString()).append(paddedEndNumber).toString();
    
    try {
      // If connectToDatabase returns false, the click ends here with no query and no message.
      if (theFrame.db.connectToDatabase()) {
        String orderString=databaseOrderStrings[orderMenu.getSelectedIndex()];
        int dataType=dataTypeMenu.getSelectedIndex();
        int category=statusMenu.getSelectedIndex();
        String dataEventType=(String)eventMenu.getSelectedItem();
        if (source==viewButton) {
          // Sets bit i for each ticked check box i. For example, ticking boxes 0 and 7 gives 1 +
          // 128 = 129.
          int selectedParameterMask=0;
          for (int i=0; i<barrelMetrologyData.xyMetrologyParameters.length; i++) {
            if (xyMetrologyNames[i].isSelected()) selectedParameterMask|=1<<i;
          }
          theFrame.db.getXYMetrologyTabledata(selectedParameterMask, startSerialNumber, endSerialNumber, uploader, location, dataType, orderString, dataEventType, category);
          StringBuffer m=new StringBuffer();
          // The event name leads the summary only when something other than "Any" is chosen.
          if (eventMenu.getSelectedIndex()>0) m.append(dataEventType).append(" ");
          m.append((String)dataTypeMenu.getSelectedItem());
          m.append(" XY Metrology data");
          if (category>0) m.append(new StringBuffer().append(" (").append((String)statusMenu.getSelectedItem()).append(" category)").toString());
          m.append(new StringBuffer().append(" from ").append(startSerialNumber).append(" to ").append(endSerialNumber).toString());
          // "Anywhere" is the unfiltered choice in the uploader and location menus, so it is left
          // out of the summary.
          if (!uploader.equals("Anywhere")) m.append(new StringBuffer().append(" uploaded by ").append(uploader).toString());
          if (!location.equals("Anywhere")) m.append(new StringBuffer().append(" for devices currently at ").append(location).toString());
          theFrame.updateFrontPanel(m.toString());
        }
      }
    } catch(Exception ex) {
      System.out.println(new StringBuffer().append("Exception: ").append(ex.toString()).toString());   
      JOptionPane.showMessageDialog(null, new StringBuffer().append("Could not retrieve XY Metrology data: ").append(ex.toString()).toString());
    }
  }
  
}


// end of xyBarrelMetrologyPane class
