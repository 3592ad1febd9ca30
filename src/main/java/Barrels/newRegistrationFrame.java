/*
 * Builds a Swing window for registering new items in a database, either modules with their related
 * hybrid parts for one cluster or baseboards, depending on the constructor flag. The constructor
 * lays out the form, fills the initials menu through showFrame and then shows the window. Pressing
 * "Add to List" turns a numeric serial range into full serial numbers, checks them through
 * GeneralUtilities and appends the rows not already known to the shared myTableAdapter. "Remove
 * Selected Item(s)" drops the selected rows along with their sibling parts. "Register Items"
 * writes the rows to an item file in the upload directory and hands that file to databaseUploader
 * with a command line.
 */
package Barrels;

import Preferences.PreferencesInterface;

import ZenveRio.GeneralUtilities;

import fennovik.DatePaneDB;

import guiUtilities.myTableAdapter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class newRegistrationFrame extends javax.swing.JFrame implements DBDetectorsInfo,java.awt.event.ActionListener, javax.swing.event.ListSelectionListener {

  public int listingType = 0;

  int selectedRow = 0;
  javax.swing.JTextArea resultField;
  JTextField sn1, sn2;
  JComboBox senderMenu, recipientMenu;
  JLabel maintitle, tableTitle, fromLabel,toLabel,titleLabel;
  DatePaneDB sendDate;

  JButton registerButton, addButton, removeButton;
  java.util.Vector queryList = new java.util.Vector();
  java.util.Vector testnoList = new java.util.Vector();
  JLabel  noRecordsTitle,title;
  JScrollPane tableAggregate;
  JTable table;
  myTableAdapter resultTable;
  /**
   * Index into the per-cluster arrays (Clusters, clusterNames, snFlag, UserNames, MfrNames) that
   * the class reaches through DBDetectorsInfo; it is used only when isModules is true.
   */
  int clusterIndex;
  String location = "", cluster = "";
  boolean isModules = true;
  /**
   * Largest number of typed digits accepted for a serial number: 5 for modules and 4 for
   * baseboards. Typed numbers are padded to this width before the prefix is put in front.
   */
  int reqDigits = 5;
  /**
   * The same digit limit as text, used only inside hint and error messages.
   */
  String nDigits;

  boolean DEBUG = false;

  /**
   * clusterNo must be a valid index into the DBDetectorsInfo arrays when isModule is true; it is
   * still stored when isModule is false but never used for lookups in that case.
   */
  public newRegistrationFrame( int clusterNo , boolean isModule) {
    super("Register new Items");
    clusterIndex = clusterNo;
    cluster = isModule ? Clusters[clusterNo] : "n/a";
    isModules = isModule;
    location = isModule ? clusterNames[clusterNo] : "CERN Brl Base";
    reqDigits = isModule ? 5 : 4;
    String mTitle = isModule ?
                    "Register new Modules/Hybrids in the Database" :
                    "Register new (sensor-)baseboards in the Database";

    JPanel p = new JPanel();
    p.setLayout(new javax.swing.BoxLayout(p,javax.swing.BoxLayout.Y_AXIS));

    // Fixed prefix shown in the hint. The add handler rebuilds the same prefix, so the user types
    // only the trailing digits.
    String snInitFlag = isModule ? "20220" + snFlag[clusterNo] + "02" :
                        "2022048011";
    nDigits = isModule ? "5" : "4";
    String snStartHint = "Enter serial no range (last " + nDigits +
                         " digits only - omit the '" + snInitFlag + "')";
    String clusterName = isModule ? Clusters[clusterNo] : "CERN Brl Base";
    String locName = isModule ? clusterNames[clusterNo] : "CERN Brl Base";


    JPanel p2 = new javax.swing.JPanel();
    GridBagLayout gbag2 = new GridBagLayout();
    GridBagConstraints c2 = new GridBagConstraints();
    p2.setLayout(gbag2);
 // maintitle
    buildConstraints(c2,0,0,5,1,00,16);
    // buildConstraints sets only grid position, size and weights, so fill, anchor and insets stay
    // from the previous component and must be reset for every block.
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.CENTER;
    c2.insets = new Insets(5,5,5,5);
    maintitle = new javax.swing.JLabel(mTitle);
    maintitle.setFont(new java.awt.Font("Times",Font.PLAIN, 14));
    maintitle.setForeground(java.awt.Color.red);
    gbag2.setConstraints(maintitle,c2);
    p2.add(maintitle);
 // initials
    buildConstraints(c2,0,1,3,1,0,14);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.EAST;
    c2.insets = new Insets(5,5,5,5);
    JLabel inittitle = new JLabel("Your Initials:");
    inittitle.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    inittitle.setForeground(java.awt.Color.blue);
    gbag2.setConstraints(inittitle,c2);
    p2.add(inittitle);

    // Column 3 spanning 2 cells puts each value next to its label, which spans columns 0 to 2, in
    // every row from 1 to 4.
    buildConstraints(c2,3,1,2,1,0,0);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets = new Insets(5,5,5,5);
    senderMenu = new JComboBox();
    senderMenu.addItem("Not defined");
    senderMenu.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    senderMenu.setEditable(false);
    gbag2.setConstraints(senderMenu,c2);
    p2.add(senderMenu);
 //cluster
    buildConstraints(c2,0,2,3,1,0,14);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.EAST;
    c2.insets = new Insets(5,5,5,5);
    JLabel ctitle = new JLabel("Cluster:");
    ctitle.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    ctitle.setForeground(java.awt.Color.blue);
    gbag2.setConstraints(ctitle,c2);
    p2.add(ctitle);
    buildConstraints(c2,3,2,2,1,0,0);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets = new Insets(5,5,5,5);
    JLabel clabel = new JLabel(cluster);
    gbag2.setConstraints(clabel,c2);
    p2.add(clabel);

 // location
    buildConstraints(c2,0,3,3,1,0,14);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.EAST;
    c2.insets = new Insets(5,5,5,5);
    JLabel loctitle = new JLabel("Initial Location:");
    loctitle.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    loctitle.setForeground(java.awt.Color.blue);
    gbag2.setConstraints(loctitle,c2);
    p2.add(loctitle);
    buildConstraints(c2,3,3,2,1,0,0);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets = new Insets(5,5,5,5);
    JLabel loc = new JLabel(location);
    gbag2.setConstraints(loc,c2);
    p2.add(loc);

 // date
    buildConstraints(c2,0,4,3,1,0,14);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.EAST;
    c2.insets = new Insets(5,5,5,5);
    JLabel datetitle = new JLabel("Registration Date:");
    datetitle.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    datetitle.setForeground(java.awt.Color.blue);
    gbag2.setConstraints(datetitle,c2);
    p2.add(datetitle);
    buildConstraints(c2,3,4,2,1,0,0);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets = new Insets(5,5,5,5);
    // The registration date chosen here is read by makeVector for each added row, and that value
    // becomes both EDate and RDate in the upload file.
    sendDate = new DatePaneDB(1);
    sendDate.setTodaysDate();
    gbag2.setConstraints(sendDate,c2);
    p2.add(sendDate);
 //snrange
    buildConstraints(c2,0,5,5,1,0,14);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.CENTER;
    c2.insets = new Insets(5,5,5,5);
    JLabel snRangeTitle = new JLabel(snStartHint);
    snRangeTitle.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 12));
    snRangeTitle.setForeground(java.awt.Color.blue);
    gbag2.setConstraints(snRangeTitle,c2);
    p2.add(snRangeTitle);
  // 'from' sn
    buildConstraints(c2,0,6,1,1,10,14);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.EAST;
    c2.insets = new Insets(5,5,5,5);
    JLabel fromTitle = new JLabel("From:");
    fromTitle.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    fromTitle.setForeground(java.awt.Color.blue);
    gbag2.setConstraints(fromTitle,c2);
    p2.add(fromTitle);

    // Row 6 places the From label and field, the To label and field, and the add button in columns
    // 0 to 4 with different horizontal weights.
    buildConstraints(c2,1,6,1,1,30,0);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets = new Insets(5,5,5,5);
    // The From field starts at "1" and the To field starts empty; an empty To field means a single
    // serial number.
    sn1 = new JTextField(5);
    sn1.setText("1");
    gbag2.setConstraints(sn1,c2);
    p2.add(sn1);
 //  'to' sn
    buildConstraints(c2,2,6,1,1,10,0);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.EAST;
    c2.insets = new Insets(5,5,5,5);
    JLabel toTitle = new JLabel("To:");
    toTitle.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    toTitle.setForeground(java.awt.Color.blue);
    gbag2.setConstraints(toTitle,c2);
    p2.add(toTitle);
    buildConstraints(c2,3,6,1,1,30,0);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets = new Insets(5,5,5,5);
    sn2 = new JTextField(5);
    sn2.setText("");
    gbag2.setConstraints(sn2,c2);
    p2.add(sn2);

 // add to list button
    buildConstraints(c2,4,6,1,1,20,00);
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.CENTER;
    c2.insets = new Insets(5,5,5,5);
    addButton = new JButton("Add to List");
    addButton.addActionListener(this);
    gbag2.setConstraints(addButton,c2);
    p2.add(addButton);

    p.add(p2);
    // Counter label that the add and remove handlers overwrite with the size of the rebuilt record
    // vector.
    tableTitle = new JLabel("#Items in List: 0");
    p.add(tableTitle);
    // createTable also assigns the table and resultTable fields, so it must run before table is
    // used on the next lines.
    tableAggregate = createTable();
    tableAggregate.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
    p.add(tableAggregate);
    // This replaces the SINGLE_SELECTION mode set inside createTable, so several rows can be
    // chosen for removal.
    table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    p.add(javax.swing.Box.createRigidArea(new Dimension(0,5)));

    JPanel p3 = new JPanel();
    p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
    p3.add(javax.swing.Box.createHorizontalGlue());
    registerButton = new JButton("Register Items");
    registerButton.setEnabled(false);
    registerButton.addActionListener(this);
    p3.add(registerButton);
    p3.add(javax.swing.Box.createRigidArea(new Dimension(20,0)));
    removeButton = new JButton("Remove Selected Item(s)");
    removeButton.setEnabled(false);
    removeButton.addActionListener(this);
    p3.add(removeButton);
    p3.add(javax.swing.Box.createHorizontalGlue());
    p.add(p3);

    // Register and Remove start disabled. actionPerformed and valueChanged enable them once the
    // list has records or a row is selected.
    this.setContentPane(p);
    pack();
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // showFrame fills the initials menu for the location and makes the window visible, so the
    // frame needs no separate setVisible call.
    this.showFrame();
    if(DEBUG) System.out.println("WARNING: THIS IS A DEBUG VERSION OF NEWREGISTRATIONFRAME");

  }
  /**
   * Leaves a 20-pixel margin on all sides of the frame's content.
   */
  public Insets getInsets() {
    return new java.awt.Insets(20,20,20,20);
  }
  /**
   * Only sets grid cell, span and weight fields on the shared constraints object; other fields
   * keep the values from the previous use.
   */
  public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {

    gbc.gridx=gx;
    gbc.gridy=gy;
    gbc.gridwidth=gw;
    gbc.gridheight=gh;
    gbc.weightx=wx;
    gbc.weighty=wy;

  }

  /**
   * Creates the table model and the table and registers this frame as the selection listener. If
   * construction throws, the message is printed and an empty scroll pane is returned, leaving
   * table or resultTable possibly unset.
   */
  public javax.swing.JScrollPane createTable() {
    javax.swing.JScrollPane scp = new JScrollPane();
    try {

      resultTable = new myTableAdapter();
      table = new JTable(resultTable);
      table.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 10));
      table.getSelectionModel().addListSelectionListener(this);

      scp = new JScrollPane(table);
      scp.setMaximumSize(new Dimension(900,800));
      scp.setMinimumSize(new Dimension(800,150));
      scp.setPreferredSize(new Dimension(800,150));
      scp.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
      table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    } catch (Exception w) {
      System.out.println ("Error " + w.toString());
    }
    return scp;
  }


  /**
   * Handles all three buttons by comparing the event source. After any branch that completes, the
   * final lines enable Register only if the model has records.
   */
  public void actionPerformed(java.awt.event.ActionEvent e) {

    Object obj = e.getSource();
    if (obj==registerButton) {
      // An empty list makes Register a no-op before any dialog appears.
      int numberRecords = resultTable.recordCount;
      if (numberRecords==0)  return ;
      int reply = JOptionPane.showConfirmDialog(null,"Are you sure you want to " +
                                "register these " + numberRecords + " items?",
                                "Confirm Request",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
      if (reply!=JOptionPane.YES_OPTION) return;
      // The credentials prompt names the cluster user for modules or a fixed label for baseboards.
      // A null result from the dialog cancels the whole registration.
      String loginTitle = isModules ?
                        "Enter details for " + UserNames[clusterIndex] :
                        "Enter details for CERN Brl Base";
      writeDBDialog loginDialog = new writeDBDialog(this,loginTitle);
      loginDialog.pack();
      loginDialog.setLocationRelativeTo(this);
      loginDialog.setVisible(true);
      String credentials = loginDialog.getValidatedText();
      if (credentials==null) return;

      // The upload file is named after the serial number in the first table row plus ".itm"; a
      // null path means writing failed and registration stops.
      String filename = writeItemFile(resultTable.getValueAt(0,0) +".itm");
      if (filename==null) return;
      if (DEBUG) System.out.println("Wrote upload file " + filename);

      String command = "";
      // The uploader receives one command string: the class to run, the absolute file path and the
      // credentials text, separated by spaces. In DEBUG mode a different class is run and the
      // command is printed.
      if (!DEBUG) command = "java UploadItemData " + filename + " " +
                                   credentials;
      else {
        command = "java Barrels/uploadtestitems " + filename + " " +
                           credentials;
        System.out.println(command);
      }

      System.out.println("Registering items in database....");
      // The frame is hidden before the uploader dialog is shown.
      this.setVisible(false);
      databaseUploader dup = new databaseUploader(this,command,1,filename);
      dup.pack();
      dup.setLocationRelativeTo(this);
      dup.setVisible(true);

      //remove the temp file:
      try {
        // The item file is deleted once the uploader's setVisible call returns, except in DEBUG
        // mode; any exception from the delete is ignored.
        File ff = new File(filename);
       	if (ff.exists()&&!DEBUG) ff.delete();
       } catch (Exception upe) { }

    } else if (obj == removeButton) {

      // Serial numbers to drop are collected as hashtable keys, so duplicates from overlapping
      // selections or sibling expansion collapse into one entry.
      Hashtable delList = new Hashtable(); //list of records for removal
      int rowsToBeRemoved[] = table.getSelectedRows();
      for (int i=0; i < rowsToBeRemoved.length; i++) {
        // A selected row of a grouped type removes every sibling serial number formed by replacing
        // the character at index 7. For a baseboard row 20220480110042, index 7 is '0', and the
        // keys become 20220480110042 and 20220488110042, the bmSB and bmBB pair that the add
        // handler creates.
        String partType = (String) resultTable.getValueAt(rowsToBeRemoved[i],1);
        // removing one part also removes the related parts sharing its serial number
        if ((partType.equals("bmModule"))||
            (partType.equals("bmHASIC"))||
            (partType.equals("bmHPC"))) {
          String serialNo = (String) resultTable.getValueAt(rowsToBeRemoved[i],0);
          String s1 = serialNo.substring(0,7);
          String s2 = serialNo.substring(8);
          delList.put(s1+"0"+s2,"1");
          delList.put(s1+"8"+s2,"1");
          delList.put(s1+"7"+s2,"1");
        } else if ( (partType.equals("bmSB")) || partType.equals("bmBB") ) {
          String serialNo = (String) resultTable.getValueAt(rowsToBeRemoved[i],0);
          String s1 = serialNo.substring(0,7);
          String s2 = serialNo.substring(8);
          delList.put(s1+"0"+s2,"1");
          delList.put(s1+"8"+s2,"1");
        } else {
          // Any other type removes only its own serial number.
          delList.put((String) resultTable.getValueAt(rowsToBeRemoved[i],0),"1");
        }
      }
      // The model is rebuilt from scratch: the first element is the column-name vector, followed
      // by every current row whose serial number is not in delList.
      java.util.Vector newRecords = new java.util.Vector();
      java.util.Vector title = new java.util.Vector();
      // new table title
      for (int i=0;i<resultTable.getColumnCount();i++) {
        title.addElement(resultTable.columnNames[i]);
      }
      newRecords.addElement(title);

      for (int i= 0; i< resultTable.getRowCount();i++) {
        if (delList.containsKey((String)((java.util.Vector)resultTable.rows.elementAt(i)).elementAt(0))) continue;
        newRecords.addElement((java.util.Vector)resultTable.rows.elementAt(i));
      }
      // reTable receives the header as element 0, so the count shown on the next lines is the
      // vector size including that header row.
      resultTable.reTable(newRecords);
      String n = Integer.toString(newRecords.size());
      tableTitle.setText("#items in shipment: " + n);

    } else if (obj==addButton) {
      // Both fields must parse as integers. The length check below then limits each to between 1
      // and reqDigits characters, for example "123456" is rejected for modules because it is
      // longer than 5.
      String i1 = sn1.getText();
      String i2 = sn2.getText();
      int n1 = 0, n2 = 0;
      // An empty To field copies the From value, so entering only "42" adds the single number 42.
      if (i2.length()==0) i2 = i1;
      try {
        n1 = Integer.parseInt(i1);
        n2 = Integer.parseInt(i2);
      } catch (Exception ef) {
        JOptionPane.showMessageDialog(null,"You must enter numbers of between 1 and " + nDigits + " digits.");
        return;
      }
      if (((i1.length() <1)||(i1.length()>reqDigits))||
          ((i2.length() <1)||(i2.length()>reqDigits))) {
        JOptionPane.showMessageDialog(null,"Invalid serial number(s). " +
                                      "Your serial number(s) should be between 1 and " + nDigits +
              " digits.");
        return;
      }
      // The range is inclusive. From 3 to 5 produces numbers 3, 4 and 5, and a reversed range is
      // rejected.
      if (n2<n1) {
        JOptionPane.showMessageDialog(null,"The second serial number must be greater or equal to the first!");
        return;
      }
      // The typed numbers are passed through padString with reqDigits and '0' before the prefix is
      // added, so the checked range uses full-length serial numbers.
      i1 = DaveDBUtils.padString(i1,reqDigits,'0');
      i2 = DaveDBUtils.padString(i2,reqDigits,'0');
      String snInitFlag = isModules ?
                          "20220" + snFlag[clusterIndex] + "02" :
                          "2022048011";
      String sn_in_db1 = snInitFlag + i1;
      String sn_in_db2 = snInitFlag + i2;
      try {
        System.out.println("Interrogating database to check for previous uploads...");
        // The whole range is checked for the main type first, then for the related types: the 82
        // and 72 variants for modules or the 48811 variant for baseboards. Any exception from
        // these checks aborts the add without changing the list.
        GeneralUtilities.itemExists(sn_in_db1,sn_in_db2,true);
        if (isModules) {
         	String itype1 = snFlag[clusterIndex] + "82";
         	GeneralUtilities.itemExists("20220" + itype1 + i1,
         											        "20220" + itype1 + i2,false);
          itype1 = snFlag[clusterIndex] + "72";
          GeneralUtilities.itemExists("20220" + itype1 + i1,
         											        "20220" + itype1 + i2,false);
        } else {
         	String itype1 = "48811";
         	GeneralUtilities.itemExists("20220" + itype1 + i1,
         											        "20220" + itype1 + i2,false);
        }
      } catch (Exception n) { System.out.println("Exception: " + n.toString());  return; }

      // Like the remove branch, the model is rebuilt by starting with the header vector and
      // copying all current rows.
      java.util.Vector tableHead = new java.util.Vector();
// create table of records to be added

      tableHead.addElement("Serial No");
      tableHead.addElement("Type");
      tableHead.addElement("Location");
      tableHead.addElement("Date");
      Vector newRecords = new java.util.Vector();
      newRecords.addElement(tableHead);
      // Records the serial numbers already in the list so that adding an overlapping range does
      // not create duplicate rows.
      Hashtable htable = new Hashtable();
			for (int i=0; i<resultTable.getRowCount(); i++) {
 			  htable.put((String)resultTable.getValueAt(i,0),"1");
        newRecords.addElement((java.util.Vector)resultTable.rows.elementAt(i));
		  }

      String s = "";
      int kk;

      // Each number in the range yields up to three rows for modules (bmModule, bmHASIC, bmHPC) or
      // two rows for baseboards (bmSB, bmBB). Each row is skipped if its serial number is already
      // listed or is present in GeneralUtilities.generalHash.
      if (isModules) {
      	for (kk=n1;kk<=n2;kk++) {
      		s = "20220" + snFlag[clusterIndex] + "02" + DaveDBUtils.padString(Integer.toString(kk), 5, '0');
      		if (!htable.containsKey(s)) {
            if (!GeneralUtilities.generalHash.containsKey(s))
      		      newRecords.addElement(makeVector(s,"bmModule",location,sendDate) );
      	}
      	s = "20220" + snFlag[clusterIndex] + "82" + DaveDBUtils.padString(Integer.toString(kk), 5, '0');
      	if (!htable.containsKey(s)) {
          if (!GeneralUtilities.generalHash.containsKey(s))
      		  newRecords.addElement(makeVector(s,"bmHASIC",location,sendDate) );
      	}
      	s = "20220" + snFlag[clusterIndex] + "72" + DaveDBUtils.padString(Integer.toString(kk), 5, '0');
      	if (!htable.containsKey(s)) {
          if (!GeneralUtilities.generalHash.containsKey(s))
      		  newRecords.addElement(makeVector(s,"bmHPC",location,sendDate) );
      	}

      	} //end of kk loop - modules
      } else {
		    // Baseboard serial numbers use 4 padded digits after a 10-character prefix, which
		    // matches the substring(10) in writeItemFile.
		    for (kk=n1;kk<=n2;kk++) {
      		s = "2022048011" + DaveDBUtils.padString(Integer.toString(kk), 4, '0');
      		if (!htable.containsKey(s)) {
            if (!GeneralUtilities.generalHash.containsKey(s))
      		  newRecords.addElement(makeVector(s,"bmSB",location,sendDate) );
      	}
      	s = "2022048811" + DaveDBUtils.padString(Integer.toString(kk), 4, '0');
      	if (!htable.containsKey(s))  {
          if (!GeneralUtilities.generalHash.containsKey(s))
      		  newRecords.addElement(makeVector(s,"bmBB",location,sendDate) );
      	}
      }
      } // end of non-modules
      // The label shows newRecords.size(), which counts the header element as well as the item
      // rows.
      resultTable.reTable(newRecords);
      String n = Integer.toString(newRecords.size());
      tableTitle.setText("#items in list: " + n);
    }
    // Runs after every button, so Register is turned off again when removals empty the list.
    boolean yes = false;
    if ( resultTable.recordCount > 0 ) yes = true;
    registerButton.setEnabled(yes);

  }

  /**
   * Keeps the Remove button in step with the table selection; events still adjusting are ignored
   * until the selection settles.
   */
  public void valueChanged(javax.swing.event.ListSelectionEvent e) {
  	
  	 if (e.getValueIsAdjusting()) return;
   	 ListSelectionModel rowSelectionModel = (ListSelectionModel) e.getSource();
   	 if (rowSelectionModel.isSelectionEmpty()) {
 	  		removeButton.setEnabled(false);
   	 } else {
 	  		// Stores only the lowest selected index; removal itself reads all selected rows
 	  		// directly from the table.
 	  		selectedRow = rowSelectionModel.getMinSelectionIndex();
 	  		removeButton.setEnabled(true);
   	 }
  }

  /**
   * Replaces the placeholder menu entry with the names returned for the current location, or a
   * single "None Defined" entry if the list is empty. A lookup failure is printed and the window
   * is shown anyway.
   */
  public void showFrame() {
    try {
    	  
      Vector nl = GeneralUtilities.getNameList(location);
      senderMenu.removeAllItems();
      for (int i=0; i<nl.size(); i++) senderMenu.addItem((String)nl.elementAt(i));
      if (nl.size()==0) senderMenu.addItem("None Defined");
    } catch (Exception e) {
      System.out.println("Exception: " + e.toString());
    }
    setVisible(true);
  }

 /**
  * Writes one block per table row into the preferred upload directory and returns the absolute
  * path, or null after an IOException. Each block starts with a "%Item" line followed by "key :
  * value" lines.
  */
 private String writeItemFile(String filename) {
  String fpath = null;
  BufferedWriter writer = null;
  try {

    File f = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.UPLOAD_DIR),filename);
    writer = new BufferedWriter(new FileWriter(f));
    Vector temprec ;
    String ref = "";
    int m = resultTable.getRowCount();
    int n = resultTable.getColumnCount();
    boolean first = true;
    for (int i=0; i<m;i++) {
      temprec = (Vector)resultTable.rows.elementAt(i);
      // The last field of each block is written without a line end, so this newLine closes the
      // previous block's RDate line before the next "%Item" starts.
      if (first==false) writer.newLine();
      first = false;

      // ASSM and PASS are always written as NO. Initls comes from the currently selected initials
      // entry, and Mfr comes from the cluster's MfrNames entry or a fixed label for baseboards.
      ref = "%Item";
      writer.write(ref,0,ref.length());
      writer.newLine();// Serno
      ref = "Serno    : " + (String)temprec.elementAt(0);
      writer.write(ref,0,ref.length());
      writer.newLine();
      // typename
      ref = "ctype    : " + (String)temprec.elementAt(1);
      writer.write(ref,0,ref.length());
      writer.newLine();
      // EDate
      ref = "EDate    : " + (String)temprec.elementAt(3);
      writer.write(ref,0,ref.length());
      writer.newLine();
      // ASSM
      ref = "ASSM     : NO" ;
      writer.write(ref,0,ref.length());
      writer.newLine();
      // PASS
      ref = "PASS     : NO" ;
      writer.write(ref,0,ref.length());
      writer.newLine();
      // Initls

      ref = "Initls   : " +
       (String)senderMenu.getSelectedItem() ;
      writer.write(ref,0,ref.length());
      writer.newLine();
      // LocName;
      ref = "LocnName : " + location;
      writer.write(ref,0,ref.length());
      writer.newLine();
      // Manufacturer
      String manufacturer = isModules ? MfrNames[clusterIndex] : "CERN Brl Base";
      ref = "Mfr      : " + manufacturer;
      writer.write(ref,0,ref.length());
      writer.newLine();
      // Original serial no
      String sn = (String)temprec.elementAt(0);
      // Modules keep the full serial number as MSerno; baseboards drop the 10-character prefix, so
      // 20220480110042 becomes 0042.
      String originalSerialNo = isModules ?
                                sn :
                                sn.substring(10);
      ref = "MSerno   : " + originalSerialNo;
      writer.write(ref,0,ref.length());
      writer.newLine();
      // Received date
      ref = "RDate    : " + (String)temprec.elementAt(3);
      writer.write(ref,0,ref.length());

     }

    // The writer is closed before the path is recorded, so a failing close also leads to a null
    // return.
    writer.close();
    System.out.println("Saved item database file " + f.getAbsolutePath());
    fpath = f.getAbsolutePath();
  } catch (IOException rr) {
    System.out.println("Error creating item database file");
    if (writer != null) try { writer.close(); } catch (IOException ce) { }
  }
  return fpath;
 }

  /**
   * Builds one table row in column order: serial number, type, location and the date currently set
   * in the date pane. writeItemFile reads columns 0, 1 and 3 of this row by position.
   */
  Vector makeVector(String Serno,String Type,String LocName, DatePaneDB Date) {
    Vector v = new java.util.Vector();
    v.addElement(Serno); v.addElement(Type);v.addElement(LocName);v.addElement(Date.getDate());
    return v;
  }

}
