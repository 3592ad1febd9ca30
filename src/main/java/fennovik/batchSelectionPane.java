/*
 * Offers a shipment search form and runs the search when its List Shipments button is pressed. The
 * constructor fills the source, destination and contents menus from the DBDetectorsInfo tables and
 * lays the form out on a four-column GridBagLayout. actionPerformed reads the menus and the two
 * date panes and asks for confirmation of an unrestricted search. It then turns the dates into
 * day-month-two-digit-year strings, maps the contents choice to a pattern or type code, passes
 * everything to the database's getShipMenuList2, and shows a summary line through the frame's
 * updateFrontPanel.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class batchSelectionPane extends JPanel implements DBDetectorsInfo,
						   ActionListener {
  JComboBox shipFromMenu;
  JComboBox shipToMenu;
  JComboBox batchMenu;
  JComboBox containsMenu;

  DatePaneDB  sinceDate;
  DatePaneDB  untilDate;
  JButton listShipmentButton;
  gui theFrame;

  batchSelectionPane(gui f) {
    super();
    theFrame = f;
    shipFromMenu   = new JComboBox();   
    shipFromMenu.addItem("Anywhere");
    // The loop starts at index 1, so Institutes[0] is never offered; Anywhere takes the first slot
    // and is later passed on as a plain string.
    for (int i=1;i<Institutes.length;i++) shipFromMenu.addItem(Institutes[i]);   
    shipFromMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
    shipFromMenu.setEditable(false);  

    shipToMenu   = new JComboBox();   
    shipToMenu.addItem("Anywhere");
    for (int i=1;i<Institutes.length;i++) shipToMenu.addItem(Institutes[i]);   
    shipToMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
    shipToMenu.setEditable(false);  

    containsMenu = new JComboBox();   
    containsMenu.addItem("Anything");
    containsMenu.addItem("Silicon Detectors");
    containsMenu.addItem("Baby Detectors");
    // Menu indexes are 0 Anything, 1 Silicon Detectors, 2 Baby Detectors, then allDescriptions[i]
    // at index i+3. actionPerformed undoes that offset to pick allCTypes[index-3], so the two
    // tables must line up entry for entry.
    for (int i=0;i<allDescriptions.length;i++) containsMenu.addItem(allDescriptions[i]);   
    containsMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
    containsMenu.setEditable(false);  

		
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

// Pane heading: "View existing shipments":
    buildConstraints(c,0,0,4,1,0,20);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.CENTER;		
    c.insets=new Insets(5,0,5,0);
    JLabel heading = new JLabel("View Existing Shipments");
    heading.setFont(new Font("SansSerif",Font.PLAIN,14));
    heading.setForeground(Color.red);
    gridbag.setConstraints(heading,c);
    add(heading);

// "Shipments from" label and menu:
    buildConstraints(c,0,1,1,1,30,20);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.EAST;		
    c.insets=new Insets(5,0,5,0);
    JLabel shipFrom = new JLabel("Shipments from:");
    shipFrom.setFont(new Font("SansSerif",Font.PLAIN,12));
    shipFrom.setForeground(Color.blue);
    gridbag.setConstraints(shipFrom,c);
    add(shipFrom); 

   buildConstraints(c,1,1,1,1,20,0);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.WEST;		
    c.insets=new Insets(5,5,5,0);
    gridbag.setConstraints(shipFromMenu,c);
    add(shipFromMenu);   

// "To" label and menu:
    buildConstraints(c,2,1,1,1,25,0);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.EAST;		
    c.insets=new Insets(5,0,5,0);
    JLabel to = new JLabel("To:");
    to.setFont(new Font("SansSerif",Font.PLAIN,12));
    to.setForeground(Color.blue);
    gridbag.setConstraints(to,c);
    add(to); 

   buildConstraints(c,3,1,1,1,25,0);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.WEST;		
    c.insets=new Insets(5,5,5,0);
    gridbag.setConstraints(shipToMenu,c);
    add(shipToMenu);  

// "Since" label and date pane:
    buildConstraints(c,0,2,1,1,0,20);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.EAST;		
    c.insets=new Insets(5,0,5,0);
    JLabel since = new JLabel("Since:");
    since.setFont(new Font("SansSerif",Font.PLAIN,12));
    since.setForeground(Color.blue);
    gridbag.setConstraints(since,c);
    add(since); 
    
    buildConstraints(c,1,2,1,1,0,0);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.WEST;		
    c.insets=new Insets(5,5,5,0);
    // The since date starts at the value set below; actionPerformed reads only its month and year
    // menus and always uses day 01.
    sinceDate = new DatePaneDB(0);
    sinceDate.setDate("1","JAN","2000");
    gridbag.setConstraints(sinceDate,c);
    add(sinceDate);

// "Up To" label and date pane:
    buildConstraints(c,2,2,1,1,0,0);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.EAST;		
    c.insets=new Insets(5,0,5,0);
    JLabel uptodate = new JLabel("Up To:");
    uptodate.setFont(new Font("SansSerif",Font.PLAIN,12));
    uptodate.setForeground(Color.blue);
    gridbag.setConstraints(uptodate,c);
    add(uptodate); 
    
    buildConstraints(c,3,2,1,1,0,0);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.WEST;		
    c.insets=new Insets(5,5,5,0);
    untilDate = new DatePaneDB(0);
    // The until date starts at today; only its month and year are used, and the day becomes that
    // month's last day.
    untilDate.setTodaysDate();
    gridbag.setConstraints(untilDate,c);
    add(untilDate);
    
// "Containing" label and menu:      
		buildConstraints(c,0,3,1,1,0,20);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.EAST;		
    c.insets=new Insets(5,0,5,0);
    JLabel containing = new JLabel("Containing:");
    containing.setFont(new Font("SansSerif",Font.PLAIN,12));
    containing.setForeground(Color.blue);
    gridbag.setConstraints(containing,c);
    add(containing);  
    
    buildConstraints(c,1,3,1,1,0,0);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.WEST;		
    c.insets=new Insets(5,5,5,0);
    gridbag.setConstraints(containsMenu,c);
    add(containsMenu); 

// a list shipmentsbutton:
    buildConstraints(c,2,3,2,1,0,0);
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.CENTER;		
    c.insets=new Insets(5,0,5,0);
    listShipmentButton = new JButton("List Shipments");
    listShipmentButton.addActionListener(this);
    gridbag.setConstraints(listShipmentButton,c);
    add(listShipmentButton);
    
    setBorder(BorderFactory.createCompoundBorder(
	  BorderFactory.createLineBorder(Color.gray),
	  BorderFactory.createEmptyBorder(0,0,0,0)));


// end of pane
  }
  
  /**
   * Sets cell position, span and integer weights on the shared constraints object, and callers set
   * fill, anchor and insets after each call. Reusing one object works because
   * GridBagLayout.setConstraints stores a copy.
   */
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
    if (e.getSource() != listShipmentButton) return;
    String shipFrom = (String)shipFromMenu.getSelectedItem();
    String shipTo   = (String)shipToMenu.getSelectedItem();
    // -99 marks that no confirmation dialog was shown.
    int resp=-99;

// if neither source nor destination is restricted, warn
    if (shipFrom.equals("Anywhere") && shipTo.equals("Anywhere")) {
      // showConfirmDialog returns 0 for Yes; No or closing the dialog gives another value, and the
      // query is then skipped without a message.
      resp=JOptionPane.showConfirmDialog(null,
					 "You've requested full details of ALL shipments, " +
					 "and this query may take some time!\n" +
					 "Are you sure you want to continue?",
					 "Query Confirmation", 
					 JOptionPane.YES_NO_OPTION,
					 JOptionPane.QUESTION_MESSAGE);
    }
    try {

// -99: no confirmation needed, 0: confirmed
      if (resp == -99 || resp == 0) {
	// If connectToDatabase returns false, this method neither queries nor updates the front panel.
	if (theFrame.db.connectToDatabase()) {
	  String since,until,contains;
// date construction  
	  String year = (String)sinceDate.year.getSelectedItem();
	  String year2 = (String)untilDate.year.getSelectedItem();
	  // The since string uses day 01 and drops the first two characters of the year text, so a
	  // year of 1999 becomes 99.
	  since = "01-"+(String)sinceDate.month.getSelectedItem()
	    +"-"+year.substring(2);
	  String day2="";
	  // Last day of the month by index, so DEC 2023 gives "31-DEC-23" and FEB 2024 gives
	  // "29-FEB-24".
	  switch (untilDate.month.getSelectedIndex()) {
	    case 0:
	    day2="31";break;
	    case 1:
	    // Year.isLeap applies the Gregorian rule, so 1900 gives 28 and 2000 gives 29; a
	    // non-numeric year throws NumberFormatException, which the catch below reports.
	    day2=java.time.Year.isLeap(Integer.parseInt(year2))?"29":"28";break;
	    case 2:
	    day2="31";break;
	    case 3: 
	    day2="30";break;
	    case 4: 
	    day2="31";break;
	    case 5: 
	    day2="30";break;
	    case 6: 
	    day2="31";break;
	    case 7: 
	    day2="31";break;
	    case 8: 
	    day2="30";break;
	    case 9: 
	    day2="31";break;
	    case 10: 
	    day2="30";break;
	    case 11: 
	    day2="31";break;
	    default:
	    day2="31";break;
	  }
	  // The until string pairs that last day with the month text, e.g. index 3 gives day 30.
	  until= day2+"-"+(String)untilDate.month.getSelectedItem()
	    +"-"+year2.substring(2);  

// containing: 
	  switch (containsMenu.getSelectedIndex()) {
	    case 0:
	    contains = "Anything";break;
	    case 1:
	    // Indexes 1 and 2 become patterns with % wildcards, while index 0 passes the literal
	    // Anything.
	    contains = "%Detector%";break;
	    case 2:
	    contains = "%Baby%";break;
	    default:
	    contains = allCTypes[containsMenu.getSelectedIndex()-3];break;
	  }	
	  theFrame.db.getShipMenuList2(shipFrom,shipTo,since,until,contains);
	  // The summary reuses the raw menu strings, so an unrestricted end reads as Anywhere.
	  StringBuffer retbuf = new StringBuffer("Shipments from ");
	  retbuf.append(shipFrom).append(" to ").append(shipTo);
	  retbuf.append(" sent between "+since+" and "+until);
	  // Only a restricted contents choice, index above 0, adds the containing clause.
	  if (containsMenu.getSelectedIndex() > 0) retbuf.append(" containing "
	  +(String)containsMenu.getSelectedItem()+" devices");
	  theFrame.updateFrontPanel(retbuf.toString());
	}
      }
    } catch (Exception eep) {
      // Any failure, including in date building or the query, is printed and reported to the
      // user in a dialog.
      System.out.println("Exception: "+eep.toString());
      JOptionPane.showMessageDialog(null,
				    "The shipment query failed:\n" + eep.toString(),
				    "Query Error",
				    JOptionPane.ERROR_MESSAGE);
    }
  }
}
