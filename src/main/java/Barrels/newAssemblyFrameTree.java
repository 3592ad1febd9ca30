/*
 * Builds a window where a user gives a range of serial numbers, or picks one spreadsheet file, and
 * then reads and checks each device's assembly spreadsheet. Each accepted record is queued in a
 * tree for registration. The Add button turns the range into device serials through
 * BarrelUtilities and parses each matching file into the shared fileHash. It then calls the
 * process method chosen by deviceType, which fills assmFileContents and adds a tree branch under
 * the same key string. The Register button writes one .jassm upload file per queued item, starts
 * databaseAssemblyUploader with the matching commands, and then deletes those files. fileHash must
 * be filled before any process method runs, because those methods read it rather than the file
 * they are given.
 */
package Barrels;

import Preferences.PreferencesInterface;

import ZenveRio.BarrelUtilities;

import fennovik.DatePaneDB;
import fennovik.DynamicTree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import jxl.Workbook;

/**
 * Provides for the input and validation of module/hybrid/baseboard
 * assembly data, read from files in the preferences directory, and
 * its registration in the database through upload files.
 */

public class newAssemblyFrameTree extends JFrame 
                                  implements DBDetectorsInfo, ActionListener {
    
    JTextArea resultField;
    JTextField sn1, sn2;
    JComboBox senderMenu, recipientMenu;
    JLabel maintitle, tableTitle, fromLabel, toLabel, titleLabel;
    DatePaneDB sendDate;
    JButton registerButton, addButton, removeButton, viewButton;
    Vector queryList = new Vector();
    Vector testnoList = new Vector();
    JLabel noRecordsTitle;
    JLabel title;
    int clusterIndex;
    String location = "", cluster = "";
    /**
     * Number of digits the user may type for each serial; the constructor sets it to 4 for
     * baseboards and 5 otherwise, and it is passed to padString as the target width.
     */
    int reqDigits = 5;
    /**
     * Maps each queued assembly key to the full upload text for it; the process methods fill it,
     * the Remove button trims it, and registration reads it when writing .jassm files.
     */
    Hashtable assmFileContents;
    /**
     * Parsed contents of the file currently being read; actionPerformed reassigns it for each file
     * and the process method then reads it. Keys include SERIALNO, the dates and position numbers
     * held as strings.
     */
    Hashtable fileHash = new Hashtable();
    /**
     * 0 for sensor-baseboards, 1 for ASIC-hybrids, 2 for modules; it selects the title, file type,
     * serial lookup and process method throughout.
     */
    int deviceType;
    /**
     * Passed to the spreadsheet and tab-delimited parsers to say which layout to expect.
     */
    int fileType;
    DynamicTree treePanel;
    /**
     * When true, fixed serials replace the database lookups, a test upload command is used, extra
     * logging is printed and uploaded files are kept.
     */
    boolean DEBUG = false;
      private int newNodeSuffix = 1;
    
/**
 *
 * Constructor.
 *
 */
    public newAssemblyFrameTree(int dt, int si, int ci) {
	
	super("Register Assemblies");
	
	clusterIndex = ci;
	location = Institutes[si];
	String title = "";
	deviceType = dt;
	String helpArea = "Unknown";
        // Each device type sets its own title, help area, parser file type and digit count; any
        // other value keeps the defaults "Unknown" and fileType 0.
        switch(deviceType) {
	case 0:
	    title = "Register Assembly of Sensors to "+Clusters[clusterIndex]+" Baseboards";
	    helpArea = "Sensor-Baseboards";
	    fileType = 1;
	    reqDigits = 4;
	    break;

	case 1:
	    title = "Register Assembly of ASICs to "+Clusters[clusterIndex]+" Hybrids";
	    helpArea = "ASIC-Hybrids";
	    fileType = 3;
	    reqDigits = 5;
	    break;

	case 2:
	    title = "Register Assembly of "+Clusters[clusterIndex]+" Modules";
	    helpArea = "Modules";
	    fileType = 4;
	    reqDigits = 5;
	    break;
	}

	assmFileContents = new Hashtable();

	JPanel appPanel = new JPanel();
	appPanel.setLayout(new BoxLayout(appPanel, BoxLayout.Y_AXIS));
	// Fixed prefix shown in the hint for baseboards; other types build it from the cluster's entry
	// in DBDetectorsInfo.snFlag, which must be qualified here because this local String hides the
	// inherited array.
	String snFlag = "2022048011"; 
	if (dt > 0) {
	  snFlag = "20220"+DBDetectorsInfo.snFlag[clusterIndex]+"02"; 
	}
	String helpText = "Enter serial no range (last "+reqDigits+" digits only - omit the '"+snFlag+"')";
	JPanel snPanel = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        snPanel.setLayout(gridBag);
        // buildConstraints sets only grid position, span and weights; since the same constraints
        // object is reused for every component, each block also resets fill, anchor and insets.
        buildConstraints(c, 0, 0, 5, 1, 0, 30);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5,5,5,5);
	maintitle = new JLabel(title);
	maintitle.setFont(new Font("Times", Font.PLAIN, 14));
	maintitle.setForeground(Color.red);
	gridBag.setConstraints(maintitle, c);
        snPanel.add(maintitle);



        buildConstraints(c, 0, 1, 5, 1, 0, 35);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5,5,5,5);
	JLabel tlabel = new JLabel(helpText);
	tlabel.setFont(new Font("SansSerif", Font.BOLD, 12));
	tlabel.setForeground(Color.blue);
	gridBag.setConstraints(tlabel, c);
        snPanel.add(tlabel);

        buildConstraints(c, 0, 2, 1, 1, 10, 35);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(5,5,5,5);
	JLabel fromLabel = new JLabel("From:");
	fromLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
	fromLabel.setForeground(Color.blue);
	gridBag.setConstraints(fromLabel, c);
        snPanel.add(fromLabel);

        buildConstraints(c, 1, 2, 1, 1, 30, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(5,5,5,5);
	// From defaults to 1 and To to empty, so a bare click on Add asks for the single device 1;
	// clearing both fields switches to choosing a file.
	sn1 = new JTextField(5);
	sn1.setText("1");
	gridBag.setConstraints(sn1, c);
        snPanel.add(sn1);

        buildConstraints(c, 2, 2, 1, 1, 10, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
	c.insets = new Insets(5,5,5,5);
	JLabel toLabel = new JLabel("To:");
	toLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
	toLabel.setForeground(Color.blue);
	gridBag.setConstraints(toLabel, c);
        snPanel.add(toLabel);

        buildConstraints(c, 3, 2, 1, 1, 30, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(5,5,5,5);
	sn2 = new JTextField(5);
	sn2.setText("");
	gridBag.setConstraints(sn2, c);
        snPanel.add(sn2);

        buildConstraints(c, 4, 2, 1, 1, 20, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(5,5,5,5);
	addButton = new JButton("Add to List");
	addButton.addActionListener(this);
	gridBag.setConstraints(addButton, c);
        snPanel.add(addButton);
	appPanel.add(snPanel);
	// The tree shows one root per queued assembly with its components as children, and
	// registration takes its upload list from it.
	treePanel = new DynamicTree(helpArea);
		treePanel.setPreferredSize(new Dimension(300, 300));
		treePanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		appPanel.add(treePanel);
	appPanel.add(Box.createRigidArea(new Dimension(0,5)));


	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
	buttonPanel.add(Box.createHorizontalGlue());
	registerButton = new JButton("Register Assemblies");
	registerButton.addActionListener(this);
	buttonPanel.add(registerButton);
	buttonPanel.add(Box.createRigidArea(new Dimension(20, 0)));
	viewButton = new JButton("View Upload Info");
	viewButton.setEnabled(false);
	viewButton.addActionListener(this);
	buttonPanel.add(viewButton);
	buttonPanel.add(Box.createRigidArea(new Dimension(20, 0)));
	removeButton = new JButton("Remove Selected Item(s)");
	removeButton.addActionListener(this);
	buttonPanel.add(removeButton);
	buttonPanel.add(Box.createHorizontalGlue());
	appPanel.add(buttonPanel);
	setContentPane(appPanel);
	pack();
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	showFrame();
	if(DEBUG) System.out.println("WARNING: THIS IS A DEBUG VERSION!!!!");
    }
    
    /**
     * Adds a fixed 20-pixel margin on every side of the frame's content.
     */
    public Insets getInsets() {
	return new Insets(20,20,20,20);
    }
    
    /**
     * Copies the grid cell, span and weight arguments into gbc and leaves its other settings as
     * they were.
     */
    public void buildConstraints(GridBagConstraints gbc, 
	int gx, int gy,  
        int gw, int gh, 
	int wx, int wy) {
    	
    	gbc.gridx = gx;
    	gbc.gridy = gy;
    	gbc.gridwidth = gw;
    	gbc.gridheight = gh;
    	gbc.weightx = wx;
    	gbc.weighty = wy;
    }
    
/**
 * The action listener.
 */    
    public void actionPerformed(ActionEvent e){
	
	// Buttons are told apart by identity; the three branches are separate ifs, and an event
	// matches only one of them.
	Object source = e.getSource();
	if(source == addButton) {

	    File selectedFile = null;
	    String sn1text = sn1.getText();
	    String sn2text = sn2.getText();
	    String sn = "Serial No";
	    String snTo = "";
	    String snFrom = "";


// Check SNs:
//
	if(sn1text.equals("") && sn2text.equals("")) {
		 JFileChooser fileChooser = new JFileChooser(
		 PreferencesInterface.getInstance().getPreference(PreferencesInterface.SPD_DIR));
		 fileChooser.setDialogTitle("Select Excel file:");
		 int returnVal = fileChooser.showOpenDialog(this); 
		 if (returnVal != JFileChooser.APPROVE_OPTION) return;
		 selectedFile = fileChooser.getSelectedFile();
	}
	else {
	    		
	    	// An empty To copies From, so a single number means a range of one device.
	    	if(sn2text.equals("")) {
		    sn2text = sn1text;
		    sn2.setText(sn1text);
	    	}

	    		int sn1i = 0;
	    		int sn2i = 0;
	    		// Parsing comes first, so a non-numeric entry, or an empty From with a filled To,
	    		// is refused here before lengths are checked.
	    		try {
				sn1i = Integer.parseInt(sn1text);
				sn2i = Integer.parseInt(sn2text);
	    		} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, 
				 "You must enter numbers of between 1 and "+reqDigits+" digits.");
				return;
	    		}
	    		
			    // Length is checked on the typed text, not the value, so with reqDigits 5 the
			    // entry "000012" is refused although it parses to 12.
			    if( (sn1text.length() < 1) || (sn1text.length() > reqDigits) ||
			        (sn2text.length() < 1) || (sn2text.length() > reqDigits) ) {
				JOptionPane.showMessageDialog(null, 
				 "Invalid serial number(s). Your serial number(s) should be between 1 and "+reqDigits+" digits.");
				return;
			    }
			    
			    // Example: From 30 and To 12 is refused; From 12 and To 30 passes.
			    if(sn2i < sn1i) {
				JOptionPane.showMessageDialog(null, 
				 "The second serial number must be greater or equal to the first!");
				return;
			    }
			    // Both numbers are padded with '0' to reqDigits and appended to the fixed prefix
			    // and serialPrefix, giving the full serials snFrom and snTo used in the lookup.
			    sn1text = DaveDBUtils.padString(sn1text, reqDigits, '0');
			    sn2text = DaveDBUtils.padString(sn2text, reqDigits, '0');
	    	String serialPrefix = "48011";
	    	if (deviceType > 0) {
	    	    // The unqualified snFlag here is the array from DBDetectorsInfo, indexed by
	    	    // cluster; the constructor's String of that name is local to it.
	    	    serialPrefix = snFlag[clusterIndex]+"02";
	    	}
		    snFrom = "20220"+serialPrefix+sn1text;
		    snTo = "20220"+serialPrefix+sn2text;
	}
// End of checks
	
	    Vector equivVector = new Vector();
	    try {


		    // In file mode the list holds one placeholder, so the loop below runs exactly once
		    // with the chosen file.
		    Vector deviceList = new Vector();
		    if(selectedFile != null) {
			deviceList.addElement("dialogFile");
		    }
		    else {
			if(snFrom.equals(snTo)) sn = snFrom;
			else sn = "from "+snFrom+" to "+snTo;
			System.out.println("Validating request to assemble device(s) "+sn);
		    // Outside DEBUG, BarrelUtilities turns the serial range and location into the serials
		    // to process; an empty result ends the action with a console message.
		    switch(deviceType) {
			case 0:
			    if(!DEBUG) deviceList = BarrelUtilities.getBaseBoardVector(snFrom, snTo, location);
			    else {
				deviceList.add("20220480110964");
			    }
			break;

			case 1:
			    if(!DEBUG) deviceList = BarrelUtilities.getHybridVector(snFrom, snTo, location);
			    else {
				deviceList.add("20220040200293");
			    }
			break;

			case 2:
			    if(!DEBUG) deviceList = BarrelUtilities.getModuleVector(snFrom, snTo, location);
			    else {
				deviceList.add("20220330200186");
			    }
			break;
		    }
			}
	    		if(deviceList.size() == 0) {
				System.out.println("No un-assembled devices were found at "+location+
				" between "+snFrom+" and "+snTo);
				return;
	    		}

			String fileprefix = "";
			// Each device's file is expected in the SPD_DIR directory, named with this prefix plus
			// the serial plus .xls.
			switch (deviceType) {
			case 0: fileprefix = "SENSOR_BASEBOARD_";break;
			case 1: fileprefix = "ASIC_HYBRID_";break;
			case 2: fileprefix = "MODULE_";break;
			}

			String filePath = PreferencesInterface.getInstance().getPreference(PreferencesInterface.SPD_DIR);
			System.out.println("Now extracting assembly data from files in "+filePath);
	    				for (int is = 0; is < deviceList.size() ; is++ ) {

					String deviceSN = (String)deviceList.elementAt(is);
					File c = null;
					if(selectedFile == null) {
						c = new File(filePath, fileprefix+deviceSN+".xls");
					}
					else {
						c = selectedFile;
					}
					System.out.println("Extracting data from file "+c.getName());
					// A missing file is reported and skipped, so one absent file does not stop the
					// rest of the range.
					if (c.exists() == false) {
						System.out.println("File not found: "+c.getAbsolutePath());
						continue;
					}

		    		                // Reading as an Excel workbook is tried first and the workbook
		    		                // is closed in finally. Any failure there falls back to the
		    		                // tab-delimited parser on the same file, and a failure of that
		    		                // parser ends the whole loop through the outer catch.
		    		                try {
							Workbook workbook = Workbook.getWorkbook(c);
							try {
						  fileHash = DaveDBUtils.getExcelFileHash(workbook, fileType, DEBUG);
							} finally {
						   workbook.close();
							}
			  		} catch (Exception workerror) {
						   System.out.println(c.getName()+" not excel? Assuming tab-delimited.");
						   fileHash = DaveDBUtils.getTabbedFileHash(c, fileType, DEBUG);
			
		    		                }
			
					String extractedSerial = "* name*";
					if (fileHash.containsKey("SERIALNO")) {
					   extractedSerial = (String)fileHash.get("SERIALNO");
					   // A file whose declared serial differs from the one it was named after is
					   // skipped; a file picked in the dialog stands for the device it declares.
					   // A file with no SERIALNO passes this check, and the process methods then
					   // reject it.
					   if(selectedFile == null && !extractedSerial.equals(deviceSN)) {
		    				System.out.println("ERROR: "+c.getName()+" contains data for "+extractedSerial+"!!");
						continue;
					   }
					}




					// The process method reads the fileHash just filled above; the File argument
					// is used only in messages.
					switch(deviceType) {
						case 0: processSBAssembly(c);break;
						case 1: processHASICAssembly(c);break;
						case 2: processMODULEAssembly(c);break;
					}
	    			}

	    	} catch (Exception err) {
		    System.out.println("Exception: "+err.toString());
		    return;
	    	}
		

	}

	if(source == removeButton) {

		// removeCurrentNode takes the map and returns the version to keep, which replaces the
		// field so removed branches are not written at registration.
		assmFileContents = treePanel.removeCurrentNode(assmFileContents);
	}

	if(source == registerButton) {
	    Vector uploadFiles = new Vector();
	    // Tree roots are added under the same string used as the assmFileContents key, and the
	    // names in this list are used as those keys below.
	    Vector uploadList = treePanel.getUploadList();
		int numberUploads = uploadList.size();
		if(numberUploads == 0) return;
		int cancelReg = JOptionPane.showConfirmDialog(null, 
		    "Are you sure you want to register these "+numberUploads+" items?", 
		     	"Confirm Request", 
                         JOptionPane.YES_NO_OPTION,
                         JOptionPane.QUESTION_MESSAGE);
		// Any answer other than YES cancels.
		if(cancelReg != JOptionPane.YES_OPTION) return;

	    String loginTitle = "Enter details for institute "+location;
	    // The database string is read once the dialog returns; null ends registration before
	    // anything is written.
	    writeDBDialog wdb = new writeDBDialog(this, loginTitle);
	    wdb.pack();
    		wdb.setLocationRelativeTo(this);
	    wdb.setVisible(true);
	    String database = wdb.getValidatedText();
	    if(database == null) return;
	    Vector uploads = new Vector();
	    String directory = PreferencesInterface.getInstance().getPreference(PreferencesInterface.UPLOAD_DIR);
	    try {

		File lf;
		String filename = "";

		// Leftover .jassm and log files matched by the two filters are deleted first, so the
		// upload directory holds only this batch. If the directory cannot be listed, listFiles
		// gives null, and the resulting exception falls to the catch below, which aborts.
		File dFile = new File(directory);
		assemblyFileFilter jassmFilter = new assemblyFileFilter();
		File[] oldAssemblyFiles = dFile.listFiles(jassmFilter);
		for( int i=0; i<oldAssemblyFiles.length; i++ ) {
			File oldFile = oldAssemblyFiles[i];
			if(oldFile.exists()) {
               if(DEBUG) System.out.println("Erasing old assembly file "+oldFile.getName());
			   oldFile.delete();
			}
		}

		assemblyFileLogFilter aLogFilter = new assemblyFileLogFilter();
		File[] oldLogFiles = dFile.listFiles(aLogFilter);
		for( int i=0; i<oldLogFiles.length; i++ ) {
			File oldFile = oldLogFiles[i];
			if(oldFile.exists()) {
               if(DEBUG) System.out.println("Erasing old assembly log file "+oldFile.getName());
			   oldFile.delete();
			}
		}
		
		// Each queued serial yields a file SERIAL.jassm holding its stored text, plus a command
		// line naming that file and the database. A serial missing from the map gives a null
		// value, whose write throws and aborts registration.
		for (int i = 0; i<uploadList.size(); i++) {
		    String devSN = (String)uploadList.elementAt(i);
		    filename = devSN+".jassm";
		    String uploadCommand = DEBUG ? "java Barrels/uploadtest " : "java UploadAssmData ";
		    String command = uploadCommand+directory+File.separator+
		    devSN+".jassm "+database;
	            uploads.addElement(command);
	   	    if(DEBUG) System.out.println(command);
		    uploadFiles.addElement(filename);
		    String valueToWrite = (String)assmFileContents.get(devSN);
		    
		    lf = new File(directory, filename);
		    if(DEBUG) System.out.println("Writing upload file "+lf.getAbsolutePath());
		    BufferedWriter bwout = new BufferedWriter(new FileWriter(lf));
		    bwout.write(valueToWrite);
		    bwout.close();
		}
	    } catch  (Exception werr) {
		System.out.println("Error writing upload files: "+werr.toString());
		return;
	    }

	    if(uploads.size() == 0) return;
	    System.out.println("Registering assemblies in database....");
	    // The frame is hidden while the uploader dialog runs.
	    setVisible(false);

	    // The uploader gets the single file's name, or a Directory= label when several files were
	    // written.
	    String filename = "Directory="+directory;
	    if(uploadFiles.size() == 1) filename = (String)uploadFiles.elementAt(0);
	    databaseAssemblyUploader DBloadmonitor = new databaseAssemblyUploader(this, uploads, numberUploads, filename);
	    DBloadmonitor.pack();
    		DBloadmonitor.setLocationRelativeTo(this);
	    DBloadmonitor.setVisible(true);

		// After the uploader dialog's setVisible returns, the .jassm files are deleted again; in
		// DEBUG they are only listed. Errors during this cleanup are ignored.
		try {
			    File[] assmFiles = new File(directory).listFiles(new assemblyFileFilter());
		    		for( int k=0; k<assmFiles.length; k++ ) {
					File df = assmFiles[k];
					if(df.exists()) {
		    		  	    if(DEBUG) System.out.println("Deleting "+df.getName());
					    else {
		    				    boolean deleted = df.delete();
						    if(!deleted) System.out.println("Failed to delete "+df.getName());
					    }
					}
		    		}
		} catch (Exception deleteErr) {
		}
	}
    }
    
    public void showFrame(){
	setVisible(true);
    }

    /**
     * Builds the sensor-baseboard upload text from fileHash and queues it. It needs SERIALNO, both
     * side dates, sensors in positions "1" to "4" and a passing BarrelUtilities.checkSensorList
     * for the location; any failure prints a message and queues nothing.
     */
    public void processSBAssembly(File f) throws Exception {
	Vector compNodes = new Vector();
	if(!fileHash.containsKey("SERIALNO")) {
		System.out.println("No baseboard declared in "+f.getAbsolutePath());
		System.out.println("(...should have been found in the row titled 'atlasPartsId').");
		return;
	}
	   
	if(!fileHash.containsKey("SB1ASSEMBLYDATE")) {
		System.out.println("No assembly date for side 1 declared in "+f.getAbsolutePath());
			System.out.println("(...should have been found in the row titled 'dateAssemblySide1').");
		return;
	}

	if(!fileHash.containsKey("SB2ASSEMBLYDATE")) {
		System.out.println("No assembly date for side 2 declared in "+f.getAbsolutePath());
			System.out.println("(...should have been found in the row titled 'dateAssemblySide2').");
		return;
	}

	String baseboard = (String)fileHash.get("SERIALNO");
	// The baseboard's own component serial is the baseboard serial with its eighth character
	// replaced by '8', so "ABCDEFGHIJ" becomes "ABCDEFG8IJ". The serial must have at least eight
	// characters.
	String baseboardAsmItem = baseboard.substring(0,7)+"8"+baseboard.substring(8);

	
	// A baseboard already queued is skipped silently, so overlapping ranges do not queue it twice.
	if(assmFileContents.containsKey(baseboard)) return;

	// Roll call on sensors:

	Vector sensorList = new Vector();
	for (int i = 1 ; i <= 4 ; i = i + 1) {
	    String posno = Integer.toString(i);
	    if(!fileHash.containsKey(posno)) {
		System.out.println("ERROR in your file: No sensor in position "+i+" in "+f.getAbsolutePath());
		return;
	     }
	     String sn = (String)fileHash.get(posno);
	     sensorList.addElement(sn);
	}
	boolean allgood = BarrelUtilities.checkSensorList(sensorList, location);
	if(!allgood) {
		System.out.println("Cannot upload data from "+f.getAbsolutePath());
		return;
	}



	// The text is a header line, then an ASSEMBLY ITEM line naming the baseboard, then the
	// component item at position 1 with the side 1 date. Sensors 1 and 2 follow with the side 1
	// date and sensors 3 and 4 with the side 2 date, with two spaces between fields and no newline
	// after the last line.
	StringBuffer buffer = new StringBuffer("%Assembly\n");
	buffer.append("ASSEMBLY ITEM : "+baseboard+"\n");
	buffer.append(baseboardAsmItem+"  "+"1"+"  "+(String)fileHash.get("SB1ASSEMBLYDATE")+"\n");
	compNodes.addElement(baseboardAsmItem+" (bmBB) Position 1");

	for (int i = 1 ; i <= 4 ; i = i + 1) {
		String position = Integer.toString(i);
		String trigger = "SB2ASSEMBLYDATE";
		if(i <= 2) { trigger = "SB1ASSEMBLYDATE";}
		String datetrigger = (String)fileHash.get(trigger);
		buffer.append((String)fileHash.get(position)+"  "+position+"  "+datetrigger);
		compNodes.addElement((String)fileHash.get(position)+" (bmSiDetectorOut) Position "+position);
		if(i < 4) buffer.append("\n");
	}
	// The text is stored and the tree branch added only after every check has passed, so a
	// rejected file leaves no partial entry.
	assmFileContents.put(baseboard, buffer.toString());
	if(DEBUG) System.out.println("Creating hash with key "+baseboard);

	if(DEBUG) System.out.println(buffer.toString());
	DefaultMutableTreeNode bbNode = treePanel.addObject(null, baseboard, true);
	for(int j = 0; j < compNodes.size(); j++) {
		treePanel.addObject(bbNode, (String)compNodes.elementAt(j));
	}
   }

   
   /**
    * Builds the hybrid upload text, keyed and labelled by hybridAsmItem rather than by the
    * declared serial. It needs SERIALNO, HYBRIDASSEMBLYDATE and chips in positions "1" to "12".
    */
   void processHASICAssembly(File f) throws Exception {
	
	
 
	Vector compNodes = new Vector();
	if(!fileHash.containsKey("SERIALNO")) {
	   System.out.println("No hybrid declared in "+f.getAbsolutePath());
	   return;
	}

	if(!fileHash.containsKey("HYBRIDASSEMBLYDATE")) {
	   System.out.println("No assembly date declared in "+f.getAbsolutePath());
	   return;
	}
	   
	String hybrid = (String)fileHash.get("SERIALNO");
	// Two serials come from rewriting the eighth character: '8' gives the assembly item and '7'
	// the component at position 1, so "ABCDEFGHIJ" yields "ABCDEFG8IJ" and "ABCDEFG7IJ".
	String hybridAsmItem = hybrid.substring(0,7)+"8"+hybrid.substring(8);
	String hasicSN = hybrid.substring(0,7)+"7"+hybrid.substring(8);
	if(assmFileContents.containsKey(hybridAsmItem)) return;

	// Roll call on chips:

	Vector chipList = new Vector();
	for (int i = 1 ; i <= 12 ; i = i + 1) {
	    String posno = Integer.toString(i);
	    if(!fileHash.containsKey(posno)) {
		System.out.println("ERROR in your file: No chip in position "+i+" in "+f.getAbsolutePath());
		return;
	    }
	    String thisChip = (String)fileHash.get(posno);
	    chipList.addElement(thisChip);
	}
	// getChipHash maps each chip serial it accepts for this location to the device serial written
	// into the file; a chip missing from the map aborts before anything is stored.
	Hashtable locHash = BarrelUtilities.getChipHash(chipList, location);

	StringBuffer buffer = new StringBuffer("%Assembly\n");
	buffer.append("ASSEMBLY ITEM : "+hybridAsmItem+"\n");
	buffer.append(hasicSN+"  "+"1"+"  "+(String)fileHash.get("HYBRIDASSEMBLYDATE")+"\n");
	compNodes.addElement(hasicSN+" (bmHPC) Position 1");
	// Every chip line uses the single hybrid assembly date, and the last of the 12 lines has no
	// trailing newline.
	for (int i = 1 ; i <= 12 ; i = i + 1) {
			String position = Integer.toString(i);
			String chipSN = (String)fileHash.get(position);
			if(!locHash.containsKey(chipSN)) {
		System.out.println("Can't upload for "+hybrid+": Chip "+chipSN+" is either already assembled, or not registered, or not at "+location);
				return;
			}
			buffer.append((String)locHash.get(chipSN)+"  "+
				position+"  "+(String)fileHash.get("HYBRIDASSEMBLYDATE"));
		compNodes.addElement((String)locHash.get(chipSN)+" (chABCD3T) Position "+position);
			String devSN = (String)locHash.get(chipSN);
			if(i < 12) buffer.append("\n");

	}
	assmFileContents.put(hybridAsmItem, buffer.toString());
	if(DEBUG) System.out.println("Creating hash with key "+hybridAsmItem);

	if(DEBUG) System.out.println(buffer.toString());
	DefaultMutableTreeNode bbNode = treePanel.addObject(null, hybridAsmItem, true);
	for(int j = 0; j < compNodes.size(); j++) {
		treePanel.addObject(bbNode, (String)compNodes.elementAt(j));
	}

   }


   /**
    * Builds the module upload text with two position-1 components: the declared sensor-baseboard,
    * and a hybrid serial derived from the module serial, both with MODULEASSEMBLYDATE.
    * BarrelUtilities.checkSensorBaseboard must pass for the location.
    */
   void processMODULEAssembly(File f) throws Exception {
	Vector compNodes = new Vector();
	if(!fileHash.containsKey("SERIALNO")) {
	   System.out.println("No module declared in "+f.getAbsolutePath());
	   System.out.println("(...should have been found in the row titled 'atlasPartsId').");
	   return;
	}
	   
	if(!fileHash.containsKey("MODULEASSEMBLYDATE")) {
	   System.out.println("No assembly date declared in "+f.getAbsolutePath());
	   System.out.println("(...should have been found in the row titled 'dateAssemblyHyb1').");
	   return;
	}

	if(!fileHash.containsKey("SENSOR_BASEBOARD")) {
	   System.out.println("No sensor-baseboard declared in "+f.getAbsolutePath());
	   System.out.println("(...should have been found in the row titled 'SENSOR_BASEBOARD').");
	   return;
	}

		String moduleSN = (String)fileHash.get("SERIALNO");
		// The hybrid component serial is the module serial with its eighth character set to '8'.
		String hybridAsmItem = moduleSN.substring(0,7)+"8"+moduleSN.substring(8);
		String sensorBaseboard = (String)fileHash.get("SENSOR_BASEBOARD");
		
		// Keyed by the module serial; a module already queued is skipped.
		if(assmFileContents.containsKey(moduleSN)) return;

		// Check baseboard:

	boolean bbFine = BarrelUtilities.checkSensorBaseboard(sensorBaseboard, location);
	if(!bbFine) {
		System.out.println("Cannot upload data from "+f.getAbsolutePath());
		return;
	}

		StringBuffer buffer = new StringBuffer("%Assembly\n");
		buffer.append("ASSEMBLY ITEM : "+moduleSN+"\n");
		buffer.append(sensorBaseboard+"  1  "+(String)fileHash.get("MODULEASSEMBLYDATE")+"\n");
	compNodes.addElement(sensorBaseboard+" (bmSB) Position 1");
		buffer.append(hybridAsmItem+"  1  "+(String)fileHash.get("MODULEASSEMBLYDATE"));
	compNodes.addElement(hybridAsmItem+" (bmHASIC) Position 1");
		
		assmFileContents.put(moduleSN, buffer.toString());
		if(DEBUG) System.out.println("Creating hash with key "+moduleSN);

		if(DEBUG) System.out.println(buffer.toString());
	DefaultMutableTreeNode modNode = treePanel.addObject(null, moduleSN, true);
	for(int j = 0; j < compNodes.size(); j++) {
		treePanel.addObject(modNode, (String)compNodes.elementAt(j));
	}

   }

}
