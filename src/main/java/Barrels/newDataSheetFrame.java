/*
 * Provides a Swing window where a user gathers measurement datasheets into a table, checks each
 * one, and hands the accepted set to a database upload process. The datasheets are Excel or
 * tab-delimited files named by serial number. The Add button finds files by a serial range or a
 * file chooser and can drop ones already uploaded. It then parses each file into a key/value
 * table, and processFileHeader validates it, builds its table row and stores the parsed values in
 * masterHash. The Upload button asks for confirmation and a password, clears old upload files, and
 * has createUploadFile write a raw .dat copy and a .dsheet summary for each row before
 * databaseUploader runs the upload command. The shared fileHash field carries one file's values
 * between these steps, so parse, validate and store must run in that order.
 */
package Barrels;

import Preferences.PreferencesInterface;

import ZenveRio.BarrelUtilities;
import ZenveRio.GeneralUtilities;
import ZenveRio.WaferUtilities;
import ZenveRio.barrelMetrologyData;

import fennovik.DatePaneDB;

import guiUtilities.myTableAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Unqualified constants and patterns such as ASICm00Pattern, chipNamePattern, xyDataPattern,
 * xyKeyWords and the XY/Z limit arrays come from the implemented interfaces. After construction,
 * actionPerformed and valueChanged are the only entry points.
 */
public class newDataSheetFrame extends JFrame implements DBDetectorsInfo, ActionListener, ListSelectionListener, regExpressions, barrelMetrologyData {

    /**
     * Lowest index of the current table selection, set in valueChanged.
     */
    int selectedRow = 0;

    JCheckBox avoidDuplicatesButton;
    JTextArea resultField;
    JTextField sn1;
    JTextField sn2;

    JCheckBox duplicatesCheckBox;
    JLabel maintitle;
    JLabel tableTitle;
    JLabel fromLabel, toLabel, titleLabel;

    DatePaneDB sendDate;

    JButton  registerButton, addButton, removeButton;

    Vector queryList = new Vector();
    Vector testnoList = new Vector();
    JLabel noRecordsTitle, title;

    JScrollPane tableAggregate;
    JTable table;

    myTableAdapter resultTable;

    /**
     * Selects the serial prefix, digit count, filename suffix, parsing branch and .dsheet layout.
     * Values up to 1 use a fixed prefix and 4 digits, 3 gets cap-correction handling, 5 and 6 get
     * XY and Z checks, and 0, 2 and 3 get a serial rewrite.
     */
    int fileType;

    int clusterIndex;
    /**
     * Fixed leading part of every serial; the user types only the digits that follow it.
     */
    String snPrefix;
    /**
     * Maximum number of digits accepted in each serial field of the range.
     */
    int reqDigits;
    /**
     * Institute this frame uploads for; each file's validated LOCATION must equal it, and it is
     * passed to the duplicate check.
     */
    String location;

    /**
     * Maps a File (built from SPD_DIR plus the name) to its parsed Hashtable for every file
     * accepted into the table. Lookups work because File.equals compares paths, so the File
     * rebuilt in createUploadFile and in the remove path finds the same entry. Files rejected by
     * processFileHeader are never stored, so adding them again re-reads them.
     */
    Hashtable masterHash = new Hashtable();
    /**
     * Values of the file being handled now, replaced per file in the add loop and in
     * createUploadFile. processFileHeader rewrites entries in it (validated LOCATION, converted XY
     * values) before this same object is stored in masterHash.
     */
    Hashtable fileHash = new Hashtable();
    /**
     * Cache from a raw location string to its validated name, kept for the frame's life so each
     * distinct name is validated once. A name whose validation threw is not stored, so it is
     * retried next time and counts as "unknown" meanwhile.
     */
    Hashtable locationHash = new Hashtable();
    /**
     * Cache from person initials to the validator's result, with the same retry rule as
     * locationHash.
     */
    Hashtable personHash = new Hashtable();

    /**
     * Row being built by processFileHeader; it is left empty when the file has errors, which is
     * how the add loop knows to skip it.
     */
    Vector fileHeader = new Vector();

    boolean isExcel = true;

    boolean DEBUG = false;

    public newDataSheetFrame(int fileType, int clusterIndex, String location) {
	super("Datasheet Uploads");
	
	this.fileType = fileType;
	this.clusterIndex = clusterIndex;
	this.location = location;

	// For fileType 0 or 1 this gives the fixed prefix and 4 typed digits. For fileType 2 and above
	// the prefix is built around snFlag for clusterIndex and 5 digits are taken.
	snPrefix = fileType <= 1 ? "2022048011" : "20220"+DBDetectorsInfo.snFlag[clusterIndex]+"02";
	reqDigits = fileType <= 1 ? 4 : 5;
	    
	String topTitle = "Upload " + DBDetectorsInfo.fileDescriptions[fileType] + " data files to the Database";
	String chipFilter = "Enter range of serial numbers (leave out the '"+snPrefix+"' part):";

	JPanel p0 = new JPanel();
	p0.setLayout(new BoxLayout(p0, BoxLayout.Y_AXIS));
		
	JPanel p1 = new JPanel();

	GridBagLayout gridBag1 = new GridBagLayout();
	GridBagConstraints cons = new GridBagConstraints();

	p1.setLayout(gridBag1);
	// The same constraints object is reused for every component, so fill, anchor and insets are
	// reset before each add. Rows 0–2 span five columns, and row 3 places From, its field, To, its
	// field and Add in columns 0–4.
	buildConstraints(cons, 0, 0, 5, 1, 0, 25);
	cons.fill = cons.NONE;
	cons.anchor = cons.CENTER;
	cons.insets = new Insets(5, 5, 5, 5);
	maintitle = new JLabel(topTitle);
	maintitle.setFont(new Font("Times", Font.PLAIN, 14));
	maintitle.setForeground(Color.red);
	gridBag1.setConstraints(maintitle, cons);		
	p1.add(maintitle);
		
	buildConstraints(cons, 0, 1, 5, 1, 0, 25);
	cons.fill = cons.NONE;
	cons.anchor = cons.CENTER;
	cons.insets = new Insets(5, 5, 5, 5);

	avoidDuplicatesButton = new JCheckBox("Prevent Duplicate Uploads?");
	avoidDuplicatesButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
	avoidDuplicatesButton.setForeground(Color.blue);	 
	avoidDuplicatesButton.setSelected(true);
	gridBag1.setConstraints(avoidDuplicatesButton, cons);
	p1.add(avoidDuplicatesButton);

	buildConstraints(cons, 0, 2, 5, 1, 0, 25);
	cons.fill = cons.NONE;
	cons.anchor = cons.CENTER;
	cons.insets = new Insets(5, 5, 5, 5);
		
	JLabel titleLabel = new JLabel(chipFilter);
	titleLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
	titleLabel.setForeground(Color.blue);
	gridBag1.setConstraints(titleLabel, cons);
	p1.add(titleLabel);

	//Choose the range

	buildConstraints(cons, 0, 3, 1, 1, 10, 25);
	cons.fill = cons.NONE;
	cons.anchor = cons.EAST;
	cons.insets = new Insets(5, 5, 5, 5);

	JLabel fromLabel = new JLabel("From:");
	fromLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
	fromLabel.setForeground(Color.blue);	
		
	gridBag1.setConstraints(fromLabel, cons);
	p1.add(fromLabel);
		
	buildConstraints(cons, 1, 3, 1, 1, 30, 0);
	cons.fill = cons.NONE;
	cons.anchor = cons.WEST;
	cons.insets = new Insets(5, 5, 5, 5);
		
	sn1 = new JTextField(5);
	// From defaults to "1" and To starts empty, so pressing Add straight away looks up serial 1
	// alone, because an empty To is copied from From.
	sn1.setText("1"); 
	gridBag1.setConstraints(sn1, cons);
	p1.add(sn1);

	buildConstraints(cons, 2, 3, 1, 1, 10, 0);
	cons.fill = cons.NONE;
	cons.anchor = cons.EAST;
	cons.insets = new Insets(5, 5, 5, 5);

	JLabel toLabel = new JLabel("To:");
	toLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
	toLabel.setForeground(Color.blue);	
		
	gridBag1.setConstraints(toLabel, cons);
	p1.add(toLabel);
		
	buildConstraints(cons, 3, 3, 1, 1, 30, 0);
	cons.fill = cons.NONE;
	cons.anchor = cons.WEST;
	cons.insets = new Insets(5, 5, 5, 5);
		
	sn2 = new JTextField(5);
	sn2.setText(""); 
	gridBag1.setConstraints(sn2, cons);
	p1.add(sn2);

	buildConstraints(cons, 4, 3, 1, 1, 20, 0);
	cons.fill = cons.NONE;
	cons.anchor = cons.CENTER;
	cons.insets = new Insets(5, 5, 5, 5);

	addButton = new JButton("Add to List");
	addButton.addActionListener(this);
	gridBag1.setConstraints(addButton, cons);
	p1.add(addButton);
		
	p0.add(p1);
		
	//Now the result table for the select result
	String countText = "#datasheets in List: 0";
	tableTitle = new JLabel(countText);
	p0.add(tableTitle);

	tableAggregate = createTable();
	tableAggregate.setBorder(new BevelBorder(BevelBorder.LOWERED));
	p0.add(tableAggregate);
	// The table field is assigned inside createTable, so this call must come after it.
	table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
	//A strut...
	Component rigidArea1 = Box.createRigidArea(new Dimension(0, 5));
	p0.add(rigidArea1);

	//And a row of buttons for uploading/removing datasheets
	JPanel p2 = new JPanel();
	p2.setLayout (new BoxLayout (p2, BoxLayout.X_AXIS));
	   
	Component horizontalGlue = Box.createHorizontalGlue();
	p2.add(horizontalGlue);
		
	registerButton = new JButton("Upload Datasheet(s)");
	// Both action buttons start disabled. actionPerformed enables Upload when the table has
	// records, and valueChanged enables Remove while rows are selected.
	registerButton.setEnabled(false);
	registerButton.addActionListener(this);
	p2.add(registerButton);
		
	Component rigidArea2 = Box.createRigidArea(new Dimension(20, 0));
	p2.add(rigidArea2);

	//the button to remove the selected datasheets from the table
	removeButton = new JButton("Remove Selected Datasheet(s)");
	removeButton.setEnabled(false);
	removeButton.addActionListener(this);
	p2.add(removeButton);
	
	Component horizontalGlue2 = Box.createHorizontalGlue();
	p2.add(horizontalGlue2);
	
	p0.add(p2);
		
	setContentPane(p0);
	pack();
	// DISPOSE_ON_CLOSE releases only this window and leaves the rest of the program running.
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

	if(DEBUG) {
	    JOptionPane.showMessageDialog(null, "Opening datasheet uploader but note that it is not yet ready.\nThis is a DEVELOPMENT version and will not upload anything to the database.");
	}

	// The frame makes itself visible at the end of construction, so callers do not call
	// setVisible.
	showFrame();
    }

   
    /**
     * Adds a 20-pixel margin on every side of the frame's content.
     */
    public Insets getInsets()
	{ return new Insets(20,20,20,20); }

    /**
     * Copies grid cell, span and weights into the shared constraints object; fill, anchor and
     * insets stay as the caller last set them.
     */
    public void buildConstraints
	(GridBagConstraints cons, int x, int y, int w, int h, int wx, int wy)
    {
	cons.gridx = x;
	cons.gridy = y;
	cons.gridwidth = w;
	cons.gridheight = h;
	cons.weightx = wx;
	cons.weighty = wy;
    }

    /**
     * Wraps a fresh myTableAdapter in a JTable and registers this frame for its selection events.
     * If an exception occurs, it prints the error and returns the blank scroll pane created first.
     */
    public JScrollPane createTable () {
	//This will create the result table (note it starts out blank)
	JScrollPane tableSample = new JScrollPane();

	try {
	    resultTable = new myTableAdapter();
	    table = new JTable(resultTable);
	    table.setFont(new Font("Arial", Font.PLAIN, 10));

	    ListSelectionModel selectedModel = table.getSelectionModel();
	    selectedModel.addListSelectionListener(this);

	    tableSample = new JScrollPane(table);
	    tableSample.setMaximumSize(new Dimension(900,800));
	    tableSample.setMinimumSize(new Dimension(800,150));
	    tableSample.setPreferredSize(new Dimension(800,150));
	    tableSample.setBorder(new BevelBorder(BevelBorder.LOWERED));
	    
	} catch(Exception ex) {
	    System.out.println("Error " + ex.toString());
	} //if this fails we're screwed		
	return tableSample;
    }

    /**
     * Dispatches on the pressed button; all three paths rebuild or read resultTable, and the
     * Upload button's state is recomputed at the end. Both directories are read on every event:
     * SPD_DIR holds input datasheets, and UPLOAD_DIR receives .dat and .dsheet output.
     */
    public void actionPerformed (ActionEvent evt) {
	    
	Object source = evt.getSource();

	Vector itemList, outRows, headRow;
	String confirmText;

	String dataSheetDataDir = PreferencesInterface.getInstance().getPreference(PreferencesInterface.UPLOAD_DIR);
	String datFileDir = PreferencesInterface.getInstance().getPreference(PreferencesInterface.SPD_DIR);

	if(source == registerButton) {
	    int numRecords = resultTable.recordCount;
	    // Upload stops silently on an empty table, on any answer other than Yes, and when the
	    // password dialog returns null.
	    if(numRecords == 0) {
		return;
	    }

	    confirmText = "Are you sure you want to upload these " + numRecords + " datasheets?";
	    int response = JOptionPane.showConfirmDialog(null, confirmText, "Confirm Request", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	    
	    if(response != JOptionPane.YES_OPTION) {
		return;
	    }
	    
	    writeDBDialog dbdialog = new writeDBDialog(this, "Enter your institute username and password:");
	    dbdialog.pack();
	    dbdialog.setLocationRelativeTo(this);
	    dbdialog.setVisible(true);

	    String dbPassword = dbdialog.getValidatedText();
	    if(dbPassword == null) {
		return;
	    }

	    // Leftover files matched by datasheetFileFilter are deleted first so the *.dsheet wildcard
	    // picks up only this batch. If any one cannot be deleted the upload stops, and files
	    // deleted before it stay deleted.
	    File dirPath = new File(dataSheetDataDir);
	    datasheetFileFilter fileFilter = new datasheetFileFilter();
	    File[] oldFiles = dirPath.listFiles(fileFilter);

	    if(oldFiles != null && oldFiles.length > 0) {
		System.out.println("You already had " + oldFiles.length + " files not uploaded. Deleting them ...");
		for(int n=0;n<oldFiles.length;n++) {
		    boolean deleted = false;
		    try {
			deleted = oldFiles[n].delete();
		    } catch(Exception e) {
		    }
		    if(!deleted) {
			JOptionPane.showMessageDialog(null, "Unable to delete " + oldFiles[n].getName() + ". Upload cancelled.");
			return;
		    }
		}
	    }

	    // One createUploadFile call per table row, using the column-0 name resolved against
	    // SPD_DIR. A failure inside it prints a message and writes no .dsheet, so the command may
	    // see fewer files than numRecords.
	    int fileCount = resultTable.getRowCount();

	    for(int n=0;n<fileCount;n++) {
		createUploadFile(new File(datFileDir, (String)resultTable.getValueAt(n, 0)), fileType, location);
	    }

	    // The command names every .dsheet in UPLOAD_DIR plus the password. In DEBUG it runs
	    // Barrels/uploadtestitems instead and prints the command with the password masked.
	    String cmdLine = "";
	    if(!DEBUG) {
		cmdLine = "java UploadTestData " + dataSheetDataDir + File.separator + "*.dsheet " + dbPassword;
	    } else {
		cmdLine = "java Barrels/uploadtestitems " + dataSheetDataDir + File.separator + "*.dsheet " + dbPassword;
		System.out.println("java Barrels/uploadtestitems " + dataSheetDataDir + File.separator + "*.dsheet ********");
	    }

	    // The frame is hidden before the uploader dialog opens; the dialog receives this frame,
	    // the command line and the record count.
	    setVisible(false);
	    databaseUploader upload = new databaseUploader(this, cmdLine, numRecords, "");
	    upload.pack();
	    upload.setLocationRelativeTo(this);
	    upload.setVisible(true);

	    
	}
	else if (source == removeButton) {
	    //Remove the selected datasheets from the table
	    Hashtable selectedNames = new Hashtable();
	    
	    // Each selected row's masterHash entry is dropped so the same file can be added again
	    // later. Its name is collected in selectedNames for the rebuild below.
	    int[] rowsSelected = table.getSelectedRows();
	    for(int inc=0; inc<rowsSelected.length; inc++) {
			
		String inputString = (String) resultTable.getValueAt(rowsSelected[inc], 0);

		File datasheetFile = new File(datFileDir, inputString);

		if(masterHash.containsKey(datasheetFile)) {
		    masterHash.remove(datasheetFile);
		}

		selectedNames.put((String)
				resultTable.getValueAt(rowsSelected[inc], 0), "1");
	    }

	    outRows = new Vector();
	    headRow = new Vector();

	    // The header comes from the current column names and goes first, as in the add path,
	    // followed by every row whose column-0 name was not selected.
	    for(int col=0;col<resultTable.getColumnCount();col++) {
		headRow.addElement(resultTable.columnNames[col]);
	    }
	    
	    outRows.addElement(headRow);
		
	    for(int loop=0; loop < resultTable.getRowCount(); loop++) {

		String rowName = (String)((Vector)resultTable.rows.elementAt(loop)).elementAt(0);

		if(!(selectedNames.containsKey(rowName))) {
		    outRows.addElement((Vector)resultTable.rows.elementAt(loop));
		}
	    }

	    resultTable.reTable(outRows);

	    String numRecords = Integer.toString(outRows.size());
	    tableTitle.setText("#datasheets in list: " + numRecords);
	}
	else if (source == addButton) {

	    File selectedFile = null;

	    String sno1 = sn1.getText();
	    String sno2 = sn2.getText();
	    String sno3 = "";
	    String sno4 = "";

	    int intSerial1 = 0;
	    int intSerial2 = 0;
	    
	    // Both fields empty switches to a file chooser rooted at SPD_DIR; otherwise the fields
	    // define a serial range.
	    if(sno1.equals("") && sno2.equals("")) { //Fine. Use file browser instead.
		JFileChooser chooser = new JFileChooser(datFileDir);
		chooser.setDialogTitle("Select Excel file:");
		int returnVal = chooser.showOpenDialog(this);
		
		if(returnVal != JFileChooser.APPROVE_OPTION) {
		    return;
		}
		
		selectedFile = chooser.getSelectedFile();
	    }
	    else {

		// An empty To makes a range of one: From "7" with To "" becomes 7..7, and the To field is
		// updated to show it.
		if(sno2.equals("")) {
		    sno2 = sno1;
		    sn2.setText(sno2);
		}

		// Parsing comes first so non-numeric text fails here; the length check then limits the
		// typed text. With reqDigits 4, "12345" parses but fails on length, while "0012" passes
		// both.
		try {
		    intSerial1 = Integer.parseInt(sno1);
		    intSerial2 = Integer.parseInt(sno2);
		} catch(Exception e) {
		    JOptionPane.showMessageDialog(null, "You must enter numbers of between 1 and " + reqDigits + " digits.");
		    return;
		}

		if(sno1.length() < 1 || sno1.length() > reqDigits || sno2.length() < 1 || sno2.length() > reqDigits) {
		    JOptionPane.showMessageDialog(null, "Invalid serial number(s). Your serial number(s) should be between 1 and " + reqDigits + " digits.");
		    return;
		}

		// A reversed range is rejected; equal ends are allowed.
		if(intSerial2 < intSerial1) {
		    JOptionPane.showMessageDialog(null, "The second serial number must be greater or equal to the first!");
		    return;
		}

		sno3 = DaveDBUtils.padString(sno1, reqDigits, '0');
		sno4 = DaveDBUtils.padString(sno2, reqDigits, '0');
		
		sno3 = snPrefix + sno3;
		sno4 = snPrefix + sno4;
	    }

	    itemList = new Vector();

	    int lextent = 0;

	    // A chosen file is accepted only if it sits directly in SPD_DIR, compared by absolute
	    // path, because later steps rebuild every File from SPD_DIR and the name alone.
	    if(selectedFile != null) {
		if(!new File(datFileDir, selectedFile.getName()).getAbsoluteFile().equals(selectedFile.getAbsoluteFile())) {
		    JOptionPane.showMessageDialog(null, "Please select a file from " + datFileDir);
		    return;
		}
		itemList.addElement(selectedFile.getName());
	    }
	    else {
		String fileSuffix = fileType >= 5 ? "_nn" : "";

		File dirPath = new File(datFileDir);
		// The filter receives the prefix, the numeric range, the suffix for fileType and fileType
		// itself. listFiles returns null when the directory cannot be read, which is treated as
		// zero files.
		metrologyFileFilter fileNameFilter = new metrologyFileFilter(snPrefix, intSerial1, intSerial2, DBDetectorsInfo.fileSuffixes[fileType], fileType);

		File[] excelFiles = dirPath.listFiles(fileNameFilter);

		lextent = excelFiles == null ? 0 : excelFiles.length;

		System.out.println("Found " + lextent + " files.");
	    
		for(int i=0; i<lextent; i++) {
		    if(DEBUG) System.out.println("Adding file " + excelFiles[i].getName() + " to itemList");
		    itemList.addElement(excelFiles[i].getName());
		}
	    }

	    // With the checkbox on, itemList is replaced by what BarrelUtilities.checkDataSheets
	    // returns, and any exception aborts the whole add. For the chooser path lextent stays 0,
	    // so the log line reads "out of 0".
	    if(avoidDuplicatesButton.isSelected() && itemList.size() > 0) {
		try {
		    itemList = BarrelUtilities.checkDataSheets(location, fileType, itemList);

		    System.out.println(itemList.size() + " out of " + lextent + " files have not been previously uploaded.");
		} catch(Exception e) {
		    System.out.println("Database problem : Unable to check for previous uploads");
		    return;
		}
	    }

	    if(itemList.size() == 0) {
		return;
	    }

	    // The new table content is the header, then every existing row, then the new rows, so
	    // earlier additions are kept.
	    outRows = new Vector();
	    headRow = new Vector();

	    headRow.addElement("File");
	    headRow.addElement("SerialNo");
	    headRow.addElement("Event");
	    headRow.addElement("Date");
	    headRow.addElement("Status");
	    headRow.addElement("Comment");

	    outRows.addElement(headRow);

	    for(int loop=0; loop < resultTable.getRowCount(); loop++) {
		outRows.addElement((Vector)resultTable.rows.elementAt(loop));
	    }
	    
	    for(int i=0;i<itemList.size();i++) {

		File inputFile = new File(datFileDir, (String)itemList.elementAt(i));

		System.out.println("Extracting data from " + inputFile.getName());

		//fileHeader data is localised to the routine so no extra parameter needed
		if(!masterHash.containsKey(inputFile)) {
		    fileHeader = new Vector();
		    Workbook workbook = null;
		    // Excel is tried first. If getWorkbook throws, workbook stays null and the file is
		    // read as tab-delimited. If the workbook opened but extraction failed, fileHash is
		    // empty, so processFileHeader reports every required key missing. The finally block
		    // closes an opened workbook either way.
		    try {
			workbook = Workbook.getWorkbook(inputFile);
			fileHash = DaveDBUtils.getExcelFileHash(workbook, fileType, DEBUG);
		    } catch(Exception e) {
		      if(workbook != null) {
			System.out.println("Unable to read workbook " + inputFile.getName());
			fileHash = new Hashtable();
		      } else {
			System.out.println(inputFile.getName() + " not excel? Assuming tab-delimited.");
			fileHash = DaveDBUtils.getTabbedFileHash(inputFile, fileType, DEBUG);
		      }
		    } finally {
			if(workbook != null) workbook.close();
		    }
		    // processFileHeader reads the fileHash just set; only a non-empty row, meaning an
		    // accepted file, is appended.
		    processFileHeader(inputFile);
		    if(fileHeader.size() > 0) outRows.addElement(fileHeader);
		}


	    }
	    resultTable.reTable(outRows);

	    String test = Integer.toString(outRows.size());
	    tableTitle.setText("#datasheets in list: " + test);
	}

	boolean prefState = false;
		
	// Recomputed after every button event, so Upload is enabled exactly while recordCount is
	// positive.
	if(resultTable.recordCount > 0) {
	    prefState = true;
	}

	registerButton.setEnabled(prefState);
    }
	
    public void valueChanged(ListSelectionEvent e){
		
	//Ignore extra messages.
	if (e.getValueIsAdjusting()) return;
		
	ListSelectionModel modelS = (ListSelectionModel)e.getSource();
		
	if (modelS.isSelectionEmpty()) {
	    removeButton.setEnabled(false);				
	} else {
	    selectedRow = modelS.getMinSelectionIndex();
	    removeButton.setEnabled(true);
	}
    }

    public void showFrame() {
	setVisible(true);
    }

    /**
     * Checks the fields in fileHash for inpExcel and collects every problem before reporting, so a
     * file with several faults lists them all at once. On success it builds the six-column row and
     * stores fileHash in masterHash; on failure it prints the errors and leaves both untouched.
     */
    void processFileHeader(File inpExcel) {

	fileHeader = new Vector();

	Vector errList = new Vector();

	// Correct? If absent then null is returned. Can use that result also to check for errors.
	//key words - see datasheets

	if(!(fileHash.containsKey("SERIALNO"))) {
	    errList.addElement("No serial number after atlasPartsId.");
	}

	// Activity?

	if(!(fileHash.containsKey("EVENT"))) {

	    errList.addElement("No or invalid eventDescription.");
	}

	// Date?

	if(!(fileHash.containsKey("DATE"))) {

	    errList.addElement("No or invalid date ('date' or 'dateEntry' field)");
	}

	if(!(fileHash.containsKey("PASS"))) {

	    errList.addElement("No or invalid PASS field.");
	}

	if(!(fileHash.containsKey("PROBLEM"))) {

	    errList.addElement("No or invalid PROBLEM field.");
	}

	// LOCATION is validated through GeneralUtilities.validateLocation and the validated form is
	// written back into fileHash, so the .dsheet carries it. It must also equal this frame's
	// location.
	if(!(fileHash.containsKey("LOCATION"))) {

	    errList.addElement("No or invalid INSTITUTE.");
	}
	else {
	    String testLocation = (String)fileHash.get("LOCATION");
	    if(!locationHash.containsKey(testLocation)) {
		try {
		    locationHash.put(testLocation, GeneralUtilities.validateLocation(testLocation));
		} catch(Exception e) {
		    System.out.println(e.toString());
		    System.out.println("Unable to validate location " + testLocation);
		}
	    }
	    
	    // A location whose validation threw is not cached and counts as "unknown", which is
	    // reported as illegal and also fails the match with location.
	    String validLocation = locationHash.containsKey(testLocation) ? (String)locationHash.get(testLocation) : "unknown";
	    fileHash.put("LOCATION", validLocation);

	    if(validLocation.equals("unknown")) {
		errList.addElement("Illegal institute name (" + testLocation + ")");
	    }

	    if(!validLocation.equals(location)) {
		errList.addElement("Data belongs to " + validLocation + ", not " + location);
	    }
	}

	if(!(fileHash.containsKey("PERSON"))) {

	    errList.addElement("No or invalid person initial.");
	}
	else {
	    // Initials are validated and cached like locations, but fileHash keeps the original text;
	    // only a result of "unknown" rejects the file.
	    String testPerson = (String)fileHash.get("PERSON");
	    if(!personHash.containsKey(testPerson)) {
		try {
		    personHash.put(testPerson, GeneralUtilities.validatePersonInitial(testPerson));
		} catch(Exception e) {
		    System.out.println("Unable to validate person initials: " + testPerson);
		}
	    }
	    
	    String isPersonKnown = personHash.containsKey(testPerson) ? (String)personHash.get(testPerson) : "unknown";
	    if(isPersonKnown.equals("unknown")) {
		errList.addElement("Unknown person initials (" + testPerson + ")");
	    }
	}

	// Check serial number

	String filenameSerialNo = "";

	String fullFileName = inpExcel.getName();

	// The name must be fileSuffixes[fileType], "Surveyxy_" or "Surveyz_", then 14 digits, an
	// optional underscore and number, then xls. Group 2 is the 14 digits: "Surveyz_" plus 14
	// digits plus "_2.xls" yields those digits. A name that does not match leaves filenameSerialNo
	// empty, and the comparison with SERIALNO then fails.
	Pattern uploadPattern = Pattern.compile("(" + DBDetectorsInfo.fileSuffixes[fileType] + "|Surveyxy_|Surveyz_)(\\d{14})(_\\d+)?.xls");
	Matcher uploadMatch = uploadPattern.matcher(fullFileName);

	if(uploadMatch.matches()) {
	    int start = uploadMatch.start(2);
	    int end = uploadMatch.end(2);
	    filenameSerialNo = fullFileName.substring(start, end);
	}

	if(!filenameSerialNo.equals((String)fileHash.get("SERIALNO"))) {
	    errList.addElement("Serial number in spreadsheet does not match the filename!");
	}

	// Keywords at indices 0 and 1 are only checked for presence. Numeric checks start at index 2,
	// which is why the limit, offset and conversion arrays are indexed with loop-2.
	switch(fileType) {

	case 5: //Data file contains XY values

	    for(int loop=0;loop<regExpressions.xyKeyWords.length;loop++) {
		if(!(fileHash.containsKey(regExpressions.xyKeyWords[loop]))) {
		    errList.addElement("No or invalid data for " + regExpressions.xyKeyWords[loop]);
		}
		else if(loop>1) {
		    String val = (String)fileHash.get(regExpressions.xyKeyWords[loop]);

		    double dval = 0;

		    try {
			dval = Double.parseDouble(val);

			// For XY values the order is parse, add offset, range check, divide by conversion,
			// then format to at most five decimals and store. With raw "12.3", offset 0.2 and
			// conversion 1000, 12.5 is range-checked and "0.0125" is stored. Out-of-range values
			// only print warnings; unparsable ones are errors.
			dval = dval + barrelMetrologyData.XYOffsets[loop-2];

			double min = barrelMetrologyData.XYLowerLimit[loop-2];
			double max = barrelMetrologyData.XYUpperLimit[loop-2];

			if((dval < min) || (dval > max)) {
			    System.out.println("WARNING: Parameter " + regExpressions.xyKeyWords[loop] + " in " + inpExcel.getName() + " is outside physical limits:");
			    System.out.println("WARNING: " + regExpressions.xyKeyWords[loop] + "=" + dval + " (Lower Limit=" + min + " Upper Limit=" + max + ")");
			}

			dval = dval / barrelMetrologyData.XYConversions[loop-2];
			DecimalFormat myFormatter = new DecimalFormat("#.#####");
			val = myFormatter.format(dval);

			fileHash.put(regExpressions.xyKeyWords[loop], val);

			if(DEBUG) System.out.println("Found " + regExpressions.xyKeyWords[loop] + "=" + val);
		    } catch(Exception ex) {
			errList.addElement("No or invalid data for " + regExpressions.xyKeyWords[loop]);
		    }
		}
	    }
	    break;

	case 6: //Data file contains Z values

	    for(int loop=0;loop<regExpressions.zKeyWords.length;loop++) {
		if(!(fileHash.containsKey(regExpressions.zKeyWords[loop]))) {
		    errList.addElement("No or invalid data for " + regExpressions.zKeyWords[loop]);
		}
		else if(loop>1) {
		    String val = (String)fileHash.get(regExpressions.zKeyWords[loop]);

		    double dval = 0.0;

		    try {
			dval = Double.parseDouble(val);

			// Z values are only parsed and range-checked; fileHash keeps their original text.
			double min = barrelMetrologyData.ZLowerLimit[loop-2];
			double max = barrelMetrologyData.ZUpperLimit[loop-2];

			if((dval < min) || (dval > max)) {
			    System.out.println("WARNING: Parameter " + regExpressions.zKeyWords[loop] + " in " + inpExcel.getName() + " is outside physical limits:");
			    System.out.println("WARNING: " + regExpressions.zKeyWords[loop] + "=" + dval + " (Lower Limit=" + min + " Upper Limit=" + max + ")");
			}
		    } catch(Exception ex) {
			errList.addElement("No or invalid data for " + regExpressions.zKeyWords[loop]);
		    }
		}
	    }
	    break;
	}

	// More than one? Show all errors found and exit after displaying errors

	if(errList.size() > 0) {
	    System.out.println(inpExcel.getName() + " not uploadable - it contained " + errList.size() + " error(s):");

	    for(int loop=0;loop<errList.size();loop++) {
		System.out.println("- " + (String)errList.elementAt(loop));
	    }

	    return;
	}

	// Every required key is present here because errList was empty.
	String s1 = (String)fileHash.get("SERIALNO");
	String s2 = (String)fileHash.get("EVENT");
	String s3 = (String)fileHash.get("DATE");
	String s4 = (String)fileHash.get("PASS");
	String s5 = (String)fileHash.get("PROBLEM");

	String s6 = "None";
	
	if(fileHash.containsKey("COMMENT")) {
	    s6 = (String)fileHash.get("COMMENT");
	} 

	// Status is FAIL unless PASS is exactly "YES"; it is then "Problem" if PROBLEM is "YES",
	// otherwise "Ok". The row follows the header order File, SerialNo, Event, Date, Status,
	// Comment.
	String s7 = "FAIL";

	if(s4.equals("YES")) {
	    s7 = s5.equals("YES") ? "Problem" : "Ok";
	}

	fileHeader.addElement(inpExcel.getName());
	fileHeader.addElement(s1);
	fileHeader.addElement(s2);
	fileHeader.addElement(s3);
	fileHeader.addElement(s7);
	fileHeader.addElement(s6);

	// masterHash keeps this same object, including the validated LOCATION and converted XY values
	// that createUploadFile writes out.
	masterHash.put(inpExcel, fileHash);

    }

    //Save the raw data and write the .dsheet upload file for a datasheet
    void createUploadFile(File datafile, int fileType, String location) {

	// The raw-data copy comes first: the Excel route, with any exception falling back to a plain
	// line copy. A null result from that skips the file, so no .dsheet is written without a .dat.
	String datafilename = null;

	try {
	    datafilename = saveExcelFile(datafile);
	} catch(Exception e) {
	    datafilename = saveDataFile(datafile);
	}

	if(datafilename == null) {
	    return;
	}

	// fileHash is reloaded from masterHash for this File; table rows and masterHash entries are
	// added and removed together, so a row always has an entry.
	fileHash = (Hashtable)masterHash.get(datafile);

	// replaceAll with the pattern \.xls changes every ".xls" in the name to ".dsheet".
	String dsheetName = datafile.getName().replaceAll("\\.xls", ".dsheet");
	File uploadFile = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.UPLOAD_DIR), dsheetName);

	String serialNo = (String)fileHash.get("SERIALNO");

	String wrongSerialStart = "";
	String rightSerialMiddle = "";
	String wrongSerialEnd = "";

	// For fileType 0 and 3 the character at index 7 of the serial becomes "8"; for fileType 2 it
	// becomes "7"; other types are unchanged. SERIALNO has matched the 14-digit part of the
	// filename, so both substrings are in range. Only the SERIAL NUMBER line uses the rewritten
	// value; the Z section writes SERIALNO from fileHash.
	switch(fileType) {
	case 0:
	case 3:
	    // Replace the wrong serial number here

	    wrongSerialStart = serialNo.substring(0, 7);
	    wrongSerialEnd = serialNo.substring(8);
	    rightSerialMiddle = "8";

	    serialNo = wrongSerialStart + rightSerialMiddle + wrongSerialEnd;

	    break;
	case 2:
	    // Replace the wrong serial number here

	    wrongSerialStart = serialNo.substring(0, 7);
	    wrongSerialEnd = serialNo.substring(8);
	    rightSerialMiddle = "7";

	    serialNo = wrongSerialStart + rightSerialMiddle + wrongSerialEnd;

	    break;
	}

	BufferedWriter writer = null;
	try {
	    // Layout: a %NEWTEST block of header fields, a %attributeName section with type-specific
	    // rows, an optional %Comment block, and %TEST Rawdata giving the .dat path as FILENAME.
	    writer = new BufferedWriter(new FileWriter(uploadFile));

	    writer.write("%NEWTEST");
	    writer.newLine();
	    writer.write("SERIAL NUMBER : " + serialNo); 
	    writer.newLine();
	    writer.write("TEST MADE BY : " + (String)fileHash.get("PERSON"));
	    writer.newLine();
	    writer.write("LOCATION NAME : " + (String)fileHash.get("LOCATION"));
	    writer.newLine();
	    writer.write("Run number : " + datafile.getName());
	    writer.newLine();
	    writer.write("TEST DATE : " + (String)fileHash.get("DATE"));
	    writer.newLine();
	    writer.write("PASSED : " + (String)fileHash.get("PASS"));
	    writer.newLine();
	    writer.write("PROBLEM : " + (String)fileHash.get("PROBLEM"));
	    writer.newLine();
	    writer.write("%" + DBDetectorsInfo.attributeName[fileType]);
	    writer.newLine();
		
	    switch(fileType) {

	    // XY section: EVENT and keyword 0 quoted on one line, then keywords 1–9, 10–18 and 19–22,
	    // each as a "#" heading line followed by a values line. Fields are separated by two
	    // spaces, and xyKeyWords needs at least 23 entries.
	    case 5: //xy datasheet info

		int loop;

		writer.write("#EVENT  Jig");
		writer.newLine();
		writer.write("\"" + (String)fileHash.get("EVENT") + "\"  \"" + (String)fileHash.get(regExpressions.xyKeyWords[0]) + "\"");
		writer.newLine();
		for(loop=1;loop<=9;loop++) {
		    if(loop == 1) writer.write("#");
		    writer.write((String)regExpressions.xyKeyWords[loop] + "  ");
		}
		writer.newLine();
		for(loop=1;loop<=9;loop++) {
		    writer.write((String)fileHash.get(regExpressions.xyKeyWords[loop]) + "  ");
		}
		writer.newLine();
		for(loop=10;loop<=18;loop++) {
		    if(loop == 10) writer.write("#");
		    writer.write((String)regExpressions.xyKeyWords[loop] + "  ");
		}
		writer.newLine();
		for(loop=10;loop<=18;loop++) {
		    writer.write((String)fileHash.get(regExpressions.xyKeyWords[loop]) + "  ");
		}
		writer.newLine();
		for(loop=19;loop<=22;loop++) {
		    if(loop == 19) writer.write("#");
		    writer.write((String)regExpressions.xyKeyWords[loop] + "  ");
		}
		writer.newLine();
		for(loop=19;loop<=22;loop++) {
		    writer.write((String)fileHash.get(regExpressions.xyKeyWords[loop]) + "  ");
		}

		writer.newLine();

		break;

	    // Z section: the first values line starts with SERIALNO under a "# COMZPROFILE" heading
	    // for keywords 1–9, then headed groups 10–17, 18–25, 26–33 and 34–38. zKeyWords needs at
	    // least 39 entries.
	    case 6: //Z datasheet info

		writer.write("#EVENT  Jig");
		writer.newLine();
		writer.write("\"" + (String)fileHash.get("EVENT") + "\"  \"" + (String)fileHash.get(regExpressions.zKeyWords[0]) + "\"");
		writer.newLine();

		writer.write("# COMZPROFILE  ");
		for(loop=1;loop<=9;loop++) {
		    writer.write((String)regExpressions.zKeyWords[loop] + "  ");
		}

		writer.newLine();
		writer.write((String)fileHash.get("SERIALNO") + "  ");
		for(loop=1;loop<=9;loop++) {
		    writer.write((String)fileHash.get(regExpressions.zKeyWords[loop]) + "  ");
		}
		writer.newLine();

		for(loop=10;loop<=17;loop++) {
		    if(loop == 10) writer.write("#");
		    writer.write((String)regExpressions.zKeyWords[loop] + "  ");
		}
		writer.newLine();
		for(loop=10;loop<=17;loop++) {
		    writer.write((String)fileHash.get(regExpressions.zKeyWords[loop]) + "  ");
		}
		writer.newLine();

		for(loop=18;loop<=25;loop++) {
		    if(loop == 18) writer.write("#");
		    writer.write((String)regExpressions.zKeyWords[loop] + "  ");
		}
		writer.newLine();
		for(loop=18;loop<=25;loop++) {
		    writer.write((String)fileHash.get(regExpressions.zKeyWords[loop]) + "  ");
		}
		writer.newLine();

		for(loop=26;loop<=33;loop++) {
		    if(loop == 26) writer.write("#");
		    writer.write((String)regExpressions.zKeyWords[loop] + "  ");
		}
		writer.newLine();
		for(loop=26;loop<=33;loop++) {
		    writer.write((String)fileHash.get(regExpressions.zKeyWords[loop]) + "  ");
		}
		writer.newLine();

		for(loop=34;loop<=38;loop++) {
		    if(loop == 34) writer.write("#");
		    writer.write((String)regExpressions.zKeyWords[loop] + "  ");
		}
		writer.newLine();
		for(loop=34;loop<=38;loop++) {
		    writer.write((String)fileHash.get(regExpressions.zKeyWords[loop]) + "  ");
		}

		writer.newLine();

		break;
	    }

	    // The comment block is written only when COMMENT exists and is non-empty.
	    if(fileHash.containsKey("COMMENT")) {
		String comment = (String)fileHash.get("COMMENT");
		if(!comment.equals("")) {
		    writer.write("%Comment");
		    writer.newLine();
		    writer.write("COMMENT : " + comment); 
		    writer.newLine();
		}
	    }

	    writer.write("%TEST Rawdata");
	    writer.newLine();
	    writer.write("FILENAME : " + datafilename);
	    writer.close();

	} catch(Exception ex) {
	    // On any write failure the writer is closed and the partial .dsheet deleted so the upload
	    // wildcard does not pick it up; the .dat copy stays.
	    System.out.println("Failed to create upload file for " + datafile.getName());
	    try { if(writer != null) writer.close(); } catch(Exception e) {}
	    uploadFile.delete();
	}
    }
    
    /**
     * Writes each cell of the chosen sheet, tab-separated, one line per row, into a .dat file in
     * UPLOAD_DIR and returns its absolute path. Exceptions propagate so createUploadFile can fall
     * back to saveDataFile; the finally block closes the workbook and writer.
     */
    public String saveExcelFile(File inputExcel) throws Exception {

	Workbook w = null;

	String tabFileName = inputExcel.getName().replaceAll("\\.xls", ".dat");
	File outputData = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.UPLOAD_DIR), tabFileName);

	w = Workbook.getWorkbook(inputExcel);
	BufferedWriter writer = null;
	try {

	Sheet sheet = null;

	// Sheet choice order is "Results", "DataSheet", "Datasheet", then the first sheet.
	sheet = w.getSheet("Results");
	if(sheet == null) sheet = w.getSheet("DataSheet");
	if(sheet == null) sheet = w.getSheet("Datasheet");
        if(sheet == null) sheet = w.getSheet(0);

	int rows = sheet.getRows();
	int cols = sheet.getColumns();

	Cell cell;

	int hasASICCalFlag = 0;
	int hasCapCorrFlag = 0;

	String asicName = "";

	Hashtable factorHash = new Hashtable();
	Hashtable lotHash = new Hashtable();

	writer = new BufferedWriter(new FileWriter(outputData));

	for(int row=0;row<rows;row++) {

	    StringBuffer aLine = new StringBuffer();
	    
	    for(int loop=0;loop<cols;loop++) {

		if(loop>0) aLine.append("\t");

		cell = sheet.getCell(loop, row);

		String val = cell.getContents();

		// For fileType 3 only columns 0 and 1 are interpreted; other columns are copied unchanged.
		if(fileType == 3) {

		    // For StripTest data. If we have ASIC calibration factors ASIC name determines which wafer/lot is associated with the results

		    Matcher chipMatch = null;
		    Matcher waferMatch = null;

		    switch(loop) {
		    case 0: //name
			// In column 0 an m00 name sets the calibration flag, and a cap-correction name sets
			// the correction flag. Both set asicName to "m00", so a correction row finds the lot
			// recorded by an earlier m00 row. A chip name takes group 1 as asicName without
			// changing flags, and anything else clears everything.
			if((ASICm00Pattern.matcher(val)).matches()) {
			    hasASICCalFlag = 1;
			    hasCapCorrFlag = 0;
			    asicName = "m00";
			    break;
			} 
			else if((capCorrPattern.matcher(val)).matches()) {
			    //no wafer data for this one. Use ASIC info from previous measurement to get correction factor
			    hasCapCorrFlag = 1;
			    hasASICCalFlag = 0;
			    asicName = "m00";
			    break;
			}
			else {
			    chipMatch = chipNamePattern.matcher(val);
			    if(chipMatch.matches()) {
				int start = chipMatch.start(1);
				int end = chipMatch.end(1);
				asicName = val.substring(start, end);
			    } 
			    else {
				asicName = ""; //reset
				hasCapCorrFlag = 0;
				hasASICCalFlag = 0;
			    }
			}
			break;

		    case 1: //waferlot
			// On a calibration row, column 1 records lot group1+group2 under asicName. On a
			// correction row, the cell is replaced by that lot's factor from
			// WaferUtilities.getCalCorrFactor, cached in factorHash. With no lot, an empty factor
			// or a failed query the original text stays, and empty factors are not cached, so they
			// are queried again.
			if(hasASICCalFlag == 1) {
			    waferMatch = waferLotPattern.matcher(val);
			    if(waferMatch.matches() && !asicName.equals("")) {
				int start = waferMatch.start(1);
				int end = waferMatch.end(1);
				String prefix = val.substring(start, end);
				start = waferMatch.start(2);
				end = waferMatch.end(2);
				String suffix = val.substring(start, end);
				lotHash.put(asicName, prefix + suffix);
			    }
			}

			if(hasCapCorrFlag == 1) {
			    if(!asicName.equals("") && lotHash.containsKey(asicName)) {

				String lotNumber = (String)lotHash.get(asicName);

				if(!factorHash.containsKey(lotNumber)) {
				    try {
					String factor = WaferUtilities.getCalCorrFactor(lotNumber);
					if(!factor.equals("")) factorHash.put(lotNumber, factor);
				    } catch(Exception e) {
					System.out.println("Database problem : Unable to get cap corr factor for chip " + asicName + " (lot " + lotNumber + ")");
				    }
				}

				val = factorHash.containsKey(lotNumber) ? (String)factorHash.get(lotNumber) : val;
			    }
			}

			break;
		    }

		    aLine.append(val);
		}
		else {

		    // For other file types a cell matching xyDataPattern is reduced to its group 1.
		    Matcher m = xyDataPattern.matcher(val);

		    if(m.matches()) {
			int start = m.start(1);
			int end = m.end(1);
			String subVal = val.substring(start, end);
			aLine.append(subVal);
		    }
		    else {
			aLine.append(val);
		    }
		}
	    }
	    
	    writer.write(aLine.toString());
	    writer.newLine();
	}

	} finally {
	    w.close();
	    if(writer != null) writer.close();
	}

	return outputData.getAbsolutePath();
    }

    /**
     * Copies the file line by line into a .dat file in UPLOAD_DIR and returns its absolute path.
     * On any read or write failure it prints the error and returns null, which makes
     * createUploadFile skip the file.
     */
    public String saveDataFile(File inFile) {

	//So our barrel data files are .xls but not excel!
	//Just copy them to .dat.

	String tabFileName = inFile.getName().replaceAll("\\.xls", ".dat");
	File outputData = new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.UPLOAD_DIR), tabFileName);

	String lineIn = null;

	int hasCapCorrFlag = 0;

	String asicName = "";

	Hashtable factorHash = new Hashtable();
	Hashtable lotHash = new Hashtable();

	BufferedReader reader = null;
	BufferedWriter writer = null;
	try {
	    reader = new BufferedReader(new FileReader(inFile));
	    writer = new BufferedWriter(new FileWriter(outputData));

	    while ((lineIn = reader.readLine()) != null) {

		if(fileType == 3) {

		    // Lines matching waferLotPatternT map the ASIC in group 1 to lot group2+group3, for
		    // use by later chip lines.
		    Matcher waferMatch = waferLotPatternT.matcher(lineIn);

		    if(waferMatch.matches()) {
			String asicName2 = lineIn.substring(waferMatch.start(1), waferMatch.end(1));
			String prefix = lineIn.substring(waferMatch.start(2), waferMatch.end(2));
			String suffix = lineIn.substring(waferMatch.start(3), waferMatch.end(3));
			lotHash.put(asicName2, prefix+suffix);
		    }

		    // The correction flag survives only while consecutive lines match chipNamePatternT.
		    // Any other line clears it at the end of its iteration, including the line that set it
		    // unless that line also matches.
		    Matcher m = capCorrPatternXYT.matcher(lineIn);

		    if(m.matches()) {
			hasCapCorrFlag = 1;
		    }

		    Matcher chipMatch = chipNamePatternT.matcher(lineIn);

		    if(chipMatch.matches()) {
			if(hasCapCorrFlag == 1) {
			    asicName = lineIn.substring(chipMatch.start(1), chipMatch.end(1));
			    if(lotHash.containsKey(asicName)) {

				String lotNumber = (String)lotHash.get(asicName);

				if(!factorHash.containsKey(lotNumber)) {
				    try {
					String factor = WaferUtilities.getCalCorrFactor(lotNumber);
					if(!factor.equals("")) factorHash.put(lotNumber, factor);
				    } catch(Exception e) {
					System.out.println("Database problem : Unable to get cap corr factor for chip " + asicName + " (lot " + lotNumber + ")");
				    }
				}

				// A matching chip line with a known factor becomes the ASIC name, a tab and the
				// factor, prefixed with "capCorrectionFactor " for m00. Without a factor the line
				// is kept as read.
				String corrText = "";
				if(asicName.equals("m00")) corrText = "capCorrectionFactor ";

				lineIn = (factorHash.containsKey(lotNumber)) ? corrText + asicName + "\t" + (String)factorHash.get(lotNumber) : lineIn;
			    }
			}
		    }
		    else {
			hasCapCorrFlag = 0; //reset
		    }
		}

		writer.write(lineIn);
		writer.newLine();
	    }

	    reader.close();
	    writer.close();
	} catch(Exception e) {
	    System.out.println("Failed to save raw data file " + tabFileName + " : " + e.toString());
	    try { if(reader != null) reader.close(); } catch(Exception ex) {}
	    try { if(writer != null) writer.close(); } catch(Exception ex) {}
	    return null;
	}

	return outputData.getAbsolutePath();
    }

}
