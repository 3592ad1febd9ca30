/*
 * Lets the user pick one datasheet type and lists matching datasheets for a serial-number range.
 * The constructor puts one radio button per dataSheetTestNames entry in a two-column grid and
 * groups them so one is selected. On a List Sheets press, actionPerformed reads institute,
 * location, cluster and serial range from the parent page's shared selection panel and validates
 * the range. It then builds full serial strings from a fixed prefix, a per-type code and the
 * padded number, and passes them to getDataSheetTestList before refreshing the front panel.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class dataSheetPane extends JPanel implements DBDetectorsInfo,ActionListener {
  JRadioButton dsheetnames[];
  gui theFrame;
  JButton listTestButton;
  barrelTablePane parentFrame;

  dataSheetPane(gui f,barrelTablePane p) {
    super();
    dsheetnames=new JRadioButton[dataSheetTestNames.length];
    theFrame = f;
    parentFrame = p;
    GridBagLayout bag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(bag);
// Heading:      
    buildConstraints(c,0,0,2,1,0,20);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.CENTER;		
    c.insets=new Insets(5,5,5,5);
    JLabel heading = new JLabel("Select Datasheet Type");
    heading.setFont(new Font("SansSerif",Font.PLAIN,14));
    heading.setForeground(Color.red);
    bag.setConstraints(heading,c);
    add(heading); 

// test types:
    for (int i=0;i<dsheetnames.length;i++) {
      // Button i goes to column i%2 and row 1+i/2, so buttons 0 and 1 share row 1 and button 4
      // starts row 3.
      int ix=i%2;
      int iy=1+i/2;
      int wx,wy; 
      wy=(iy==0)?50:0;wx=(ix==0)?20:0;
      buildConstraints(c,ix,iy,1,1,wy,wx);
      c.fill=GridBagConstraints.NONE;
      c.anchor=GridBagConstraints.WEST;		
      c.insets=new Insets(5,5,5,5);
      dsheetnames[i] = new JRadioButton(dataSheetTestNames[i]);
      dsheetnames[i].setFont(new Font("SansSerif",Font.PLAIN,12));
      dsheetnames[i].setForeground(Color.blue);
      bag.setConstraints(dsheetnames[i],c);
      add(dsheetnames[i]);
// end of loop
    }  
// a list test button:
    buildConstraints(c,0,4,2,1,0,15);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.CENTER;		
    c.insets=new Insets(5,5,5,5);
    listTestButton = new JButton("List Sheets");
    listTestButton.addActionListener(this);
    bag.setConstraints(listTestButton,c);
    add(listTestButton);    
    
// group them so that only one button can be selected:  
      ButtonGroup group = new ButtonGroup();
      for (int i=0;i<dsheetnames.length;i++) group.add(dsheetnames[i]);
      // This needs at least one datasheet name; the first type is the default selection.
      dsheetnames[0].setSelected(true);

// end constructor    
  }

  public void buildConstraints(GridBagConstraints gc, int gx, int gy,
			       int gw, int gh, int wx, int wy) {   
    gc.gridx=gx;
    gc.gridy=gy;
    gc.gridwidth=gw;
    gc.gridheight=gh;
    gc.weightx=wx;
    gc.weighty=wy;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() != listTestButton) return;
    StringBuffer serialbuf;
    int sitenumber = parentFrame.devices.clusterMenu.getSelectedIndex();
    String institute = (String)parentFrame.devices.instituteMenu.getSelectedItem();
    String model = (String)parentFrame.devices.currLocationMenu.getSelectedItem();
    String fromSN = parentFrame.devices.fromSN.getText();
    String toSN = parentFrame.devices.toSN.getText();
    // An empty upper bound means a single serial, so it is copied from the lower bound and written
    // back into the field.
    if (toSN.equals("")) {
      toSN = fromSN;
      parentFrame.devices.toSN.setText(toSN);
    }
    try {
      int fromint = Integer.parseInt(fromSN);
      int toint = Integer.parseInt(toSN);
// limit to four digits:      
      if (fromint < 1 || fromint > 9999 || toint < 1 
	|| toint > 9999 || toint < fromint) {
	 JOptionPane.showMessageDialog(null,
	 "Invalid serial number(s). Enter numbers between 1 and 9999, "
	 +"with the second number the same or greater than the first");
	 return;
      }
    } catch (NumberFormatException eep1) {
 	JOptionPane.showMessageDialog(null,"Invaid serial number(s). "
	  +"You must enter integers between 1 and 9999.");
  	return;
    }
    serialbuf = new StringBuffer("20220");
    int form=0;
    // The group keeps exactly one button selected, so form ends as that button's index.
    for (int i=0;i<dsheetnames.length;i++) if (dsheetnames[i].isSelected()) form=i;
    int cLen = 5;
// encode:
    switch (form) {
      case 0:
      serialbuf.append("48811");
      cLen = 4;
      break;
      case 1:    
      serialbuf.append("48011");
      cLen = 4;
      break;
      case 2:    
      serialbuf.append(clusterDBflag[parentFrame.devices.clusterMenu.getSelectedIndex()]);
      serialbuf.append("72");
      cLen = 5;
      break;
      case 3:    
      serialbuf.append(clusterDBflag[parentFrame.devices.clusterMenu.getSelectedIndex()]);
      serialbuf.append("82");
      cLen = 5;
      break;
      case 4:    
      serialbuf.append(clusterDBflag[parentFrame.devices.clusterMenu.getSelectedIndex()]);
      serialbuf.append("02");
      cLen = 5;
      break;
    }    
    // Both bounds share the same prefix and width, so they differ only in the padded serial.
    String fromser = serialbuf.toString()+DaveDBUtils.padString(fromSN,cLen,'0');
    String toser = serialbuf.toString()+DaveDBUtils.padString(toSN,cLen,'0');
    try {
      // A false return from connectToDatabase skips both the listing and the refresh.
      if (theFrame.db.connectToDatabase()) {
	theFrame.db.getDataSheetTestList(fromser,toser,institute,model,form);
	theFrame.updateFrontPanel();
      }
    } catch (Exception eep) {
      System.out.println("Exception: "+eep.toString());
      JOptionPane.showMessageDialog(null,"Could not list datasheets: "
	+eep.toString());
    }
  }
}
