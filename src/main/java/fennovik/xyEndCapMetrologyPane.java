/*
 * Builds the Swing panel for picking endcap XY metrology data, with five check boxes per row, an
 * order menu and a View Data button. On a click it reads the serial range, uploader, location and
 * category from parentFrame.endCapDevices.getDeviceInfo(). It queries theFrame.db with a bitmask
 * of the ticked parameters and posts a summary to theFrame.updateFrontPanel.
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

class xyEndCapMetrologyPane extends JPanel implements DBDetectorsInfo, endcapMetrologyData, ActionListener {

  /**
   * Index i matches xyEndCapMetrologyParameters[i] and bit i of the mask built in actionPerformed.
   */
  JCheckBox[] xyMetrologyNames = new JCheckBox[endcapMetrologyData.xyEndCapMetrologyParameters.length];
  
  JComboBox orderMenu;

  JButton viewButton;

  gui theFrame;
  endCapModulePane parentFrame;

  /**
   * Runs parallel to orderMenu: entry 0 sorts by serial, date and test number, and entry i+1 sorts
   * by parameter i of TSTMODXY and then by serial.
   */
  String[] databaseOrderStrings = new String[endcapMetrologyData.xyEndCapMetrologyParameters.length+1];

  xyEndCapMetrologyPane (gui theFrame, endCapModulePane parentFrame) {
    this.theFrame=theFrame;
    this.parentFrame=parentFrame;
    
    databaseOrderStrings[0]="tests.ser_no,tests.test_date,tests.test_no";
 
    orderMenu=new JComboBox();
    orderMenu.addItem("Serial Number");

    for (int i=0; i<endcapMetrologyData.xyEndCapMetrologyParameters.length; i++) {
      databaseOrderStrings[i+1]=new StringBuffer().append("TSTMODXY.").append(endcapMetrologyData.xyEndCapMetrologyParameters[i]).append(",tests.ser_no").toString();
      orderMenu.addItem(endcapMetrologyData.xyEndCapMetrologyParameters[i]);
    }
    
    orderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
    orderMenu.setEditable(false);

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    this.setLayout(layout);
    int currentRow, currentColumn;
    currentRow=0;
    // The title spans the five check-box columns in row 0.
    buildConstraints(constraints, 0,currentRow,5,1,0,20);
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.insets=new Insets(5,5,5,5);
    JLabel title=new JLabel("Select XY Metrology Data");
    title.setFont(new Font("Arial", Font.BOLD, 12));
    title.setForeground(Color.red);
    layout.setConstraints(title, constraints);
    this.add(title);

    // Five check boxes per row, from row 1. For example, j=6 gives column 1 and row 2. The order
    // controls sit at fixed row 4.
    for (int j=0; j<endcapMetrologyData.xyEndCapMetrologyParameters.length; j++) { // main data panel
      int x=j%5;
      currentColumn=x;
      int y=j/5+1;
      currentRow=y;
      int px=(y==0)?20:0;
      px=(px>0 && x==5)?20:px;
      int py=(x==0)?20:0;
      // Only the first parameter starts ticked, so the default mask is 1.
      boolean checked=(j==0)?true:false;
      buildConstraints(constraints, currentColumn,currentRow,1,1,px,py);
      constraints.fill=GridBagConstraints.NONE;
      constraints.anchor=GridBagConstraints.WEST;
      constraints.insets=new Insets(2,5,5,5);
      xyMetrologyNames[j]=new JCheckBox(endcapMetrologyData.xyEndCapMetrologyParameters[j]);
      xyMetrologyNames[j].setFont(new Font("SansSerif", Font.PLAIN, 10));
      xyMetrologyNames[j].setForeground(Color.blue);
      xyMetrologyNames[j].setSelected(checked);
      layout.setConstraints(xyMetrologyNames[j], constraints);
      this.add(xyMetrologyNames[j]);
    }

    currentRow=4;
    currentColumn=0;
    buildConstraints(constraints, currentColumn,currentRow,1,1,0,0);
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.EAST;
    constraints.insets=new Insets(5,5,5,5);
    JLabel orderLabel=new JLabel("Order by:");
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

    currentColumn=3;
    // The button starts at column 3 and spans two columns, leaving column 2 of this row empty.
    buildConstraints(constraints, currentColumn,currentRow,2,1,0,20);
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.CENTER;
    constraints.insets=new Insets(5,5,5,2);
    viewButton=new JButton("View Data");
    viewButton.addActionListener(this);
    layout.setConstraints(viewButton, constraints);
    this.add(viewButton);
  }
   
  /**
   * Sets only position, span and weights. Fill, anchor and insets are set by each caller because
   * the constraints object is reused.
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
    try {
      if (theFrame.db.connectToDatabase()) {
        // The order string is looked up from the menu index before the source check; indices match
        // databaseOrderStrings by construction.
        String orderString=databaseOrderStrings[orderMenu.getSelectedIndex()];
        if (source==viewButton) {
          DeviceInfo endCapDeviceInfo=parentFrame.endCapDevices.getDeviceInfo();
          // A null result from getDeviceInfo ends the click silently, with no query and no dialog.
          if (endCapDeviceInfo!=null) {
            // The values are read by position: 0 and 1 are the serial range, 2 the uploader, 3 the
            // location and 4 the category as text.
            String startSerialNumber=endCapDeviceInfo.get(0);
            String endSerialNumber=endCapDeviceInfo.get(1);
            String uploader=endCapDeviceInfo.get(2);
            String location=endCapDeviceInfo.get(3);
            // Non-numeric category text throws NumberFormatException, which ends up in the catch
            // below and is printed and shown to the user.
            int category=Integer.parseInt(endCapDeviceInfo.get(4));
            int selectedParameterMask=0;
            for (int i=0; i<endcapMetrologyData.xyEndCapMetrologyParameters.length; i++) {
              if (xyMetrologyNames[i].isSelected()) selectedParameterMask|=1<<i;
            }
            theFrame.db.getEndCapXYMetrologyTabledata(selectedParameterMask, startSerialNumber, endSerialNumber, uploader, location, orderString, category);
            StringBuffer m=new StringBuffer();
            // An empty start serial leads to a summary with no range in it; otherwise the range is
            // quoted as given.
            if (!startSerialNumber.equals("")) m.append(new StringBuffer().append(" EndCap XY Metrology data from ").append(startSerialNumber).append(" to ").append(endSerialNumber).toString());
            else m.append(" Endcap XY metrology data");
            if (!uploader.equals("Anywhere")) m.append(new StringBuffer().append(" uploaded by ").append(uploader).toString());
            if (!location.equals("Anywhere")) m.append(new StringBuffer().append(" for devices currently at ").append(location).toString());
            theFrame.updateFrontPanel(m.toString());
          }
        }
      }
    } catch(Exception ex) {
      // Unlike the barrel pane, the dialog is owned by this panel and uses the error message type.
      System.out.println(new StringBuffer().append("Exception: ").append(ex.toString()).toString());      
      JOptionPane.showMessageDialog(this, new StringBuffer().append("Could not retrieve XY metrology data: ").append(ex.toString()).toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
  
}


// end of xyEndCapMetrologyPane class
