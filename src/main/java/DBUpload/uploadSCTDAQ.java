package DBUpload;

import guiUtilities.myTableAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** This class uploads SCTDAQ result files to the SCT project database.<br><br>
To run the program:<br>
java DBUpload.uploadSCTDAQ results_directory upload_directory archive_directory resultfilename [hybrid] [-f] [-c "comment"] [-noupload | -nogui]<br><br>
<ul>
<li>results_directory - the directory holding the SCTDAQ result files
<li>upload_directory - the directory where upload files will be created
<li>archive_directory - the directory where archived result files can be found, or literally 'null' if it doesn't exist
<li>resultfilename - the name of your SCTDAQ results file or a module filter, or the literal string 'null' if analysing today's tests
<li>hybrid - optional argument to denote if your results relate to hybrid tests
<li>-f - upload tests even if they were uploaded before
<li>-c "comment" - insert a comment for every test.
<li>-noupload - create the upload files, but leave the upload to the user
<li>-nogui - create the upload files directly without the gui.
<li>IMPORTANT NOTE: using '-nogui' option automatically means that '-noupload' option has been applied.
</ul>
 */
public class uploadSCTDAQ
	implements ActionListener,ListSelectionListener,DBDetectorsInfo {
    public static final String version = "5.03";
    //
    //    the selected row in the main table
    int selectedRow = 0;
    //
    //    stores the user selected params
    uploadData theData;
    uploadsInfo2 SCTdatabase2;
    Hashtable testnameHash; 
    Vector xmlZips; //stores list of xml zips corresponding to current scanInfo object
    //
    //    the directory where the *.txt digitizer files reside
    String RESULTS_DIR = "/pchome/sctuser/sctdaqr/";
    //
    //    the directory where the upload files will go
    String UPLOADS_DIR = "/pchome/sctuser/sctdaqu/";
    //
    //    the directory where archived results may be found
    String ARCHIVE_DIR = "null";
    //
    String RESULTS_FLAG = "null";
    //
    //    the name or filter of the raw results file(s)
    String resultfilename = "20220330200013_20020927.txt";
    //
    //    the list of names of the different types of SCTDAQ test that we can create data for
    String testregex = "%LongTermTest|%RedundancyTest|%HardReset|%PipelineTest|%FullBypassTest|%StrobeDelay|%ResponseCurve|%ThreePointGain|%NO|%Trim|%Timewalk|%DetModIV|%ModIVScan";
    Matcher matcher, matcher2;
    //
    //	data associated with the display GUI
    JButton inspectButton, deleteButton, uploadButton, quitButton;
    Vector queryList = new Vector();
    Vector testnoList = new Vector();
    //    the labels and tables present in the display
    JLabel noRecordsTitle, title;
    JScrollPane tableAggregate;
    JTable table;
    myTableAdapter resultTable;
    textPaneViewer rawDataViewer;
    boolean firstLine = true, deviceIsHybrid = false, forceUpload;
    int controlFlag = 0;
    Hashtable uploadsHash = new Hashtable();
    boolean DUTerror = false;
    Vector listOfUsers = new Vector();
    Vector listOfLocations = new Vector();
    Hashtable snValidationHash = new Hashtable();
    Hashtable deviceTypeHash = new Hashtable();
    JDBCinterface dbRead;
    //    the comment added to every test
    String cmt;
    //
    File errorLogFile;
    //    the window; null with -nogui, where no window is built
    JFrame frame;
    //
    /**
     * The constructor for the whole class
     */
    public uploadSCTDAQ(String theRESULTS_DIR, String theUPLOADS_DIR, String theARCHIVE_DIR, String aFile, boolean isHybrid, int controlFlag, boolean forceUpload, String cmt) { //the constructor
        if ((controlFlag & 2) == 0)
            frame = new JFrame("Upload SCTDAQ Results to SCT Database") {
                    public Insets getInsets() { return uploadSCTDAQ.this.getInsets(); }
                };

        //	    the title shown at the top of the window
        String noRecordsString = "";
        //	    store the input params
        RESULTS_DIR = theRESULTS_DIR;
        UPLOADS_DIR = theUPLOADS_DIR.endsWith(File.separator) ? theUPLOADS_DIR : theUPLOADS_DIR + File.separator;
        ARCHIVE_DIR = theARCHIVE_DIR;
        resultfilename = aFile;
        deviceIsHybrid = isHybrid;
        this.controlFlag = controlFlag;
        this.forceUpload = forceUpload;
        this.cmt = cmt;
        //
        if (resultfilename.equals("null"))
	    noRecordsString = "SCTDAQ Tests performed today";
	else
	    if(resultfilename.indexOf(".txt")!= -1)
                noRecordsString = "SCTDAQ Tests contained in " + resultfilename;
	    else
                noRecordsString = "SCTDAQ tests done for modules matching " + resultfilename;
	
        // errors are logged to a file only when running without the gui
        errorLogFile = ((controlFlag & 2) > 0) ? new File(UPLOADS_DIR,"file_errors.log") : null;
	
        JPanel toplevel = new JPanel();
        toplevel.setLayout(new BoxLayout(toplevel, BoxLayout.Y_AXIS));
        //
        //	the title that appears at the top
        toplevel.add(Box.createRigidArea(new Dimension(0,15)));
        title = new JLabel(noRecordsString,SwingConstants.CENTER);
        title.setFont(new Font("SansSerif", Font.BOLD, 16));
        title.setForeground(Color.blue);
        title.setAlignmentX(JFrame.CENTER_ALIGNMENT);
        toplevel.add(title);
        toplevel.add(Box.createRigidArea(new Dimension(0,5)));
        //	a message that flickers into view
        toplevel.add(Box.createRigidArea(new Dimension(0,20)));
        noRecordsTitle = new JLabel("Searching for result files .... wait");
        noRecordsTitle.setFont(new Font("SansSerif", Font.BOLD, 12));
        noRecordsTitle.setForeground(Color.blue);
        noRecordsTitle.setAlignmentX(JFrame.CENTER_ALIGNMENT);
        toplevel.add(noRecordsTitle);
        //
        if (frame != null)
            rawDataViewer = new textPaneViewer(this);
        //
        //  	create the table display for list of data to be uploaded
        tableAggregate = createTable();
        tableAggregate.setBorder(new BevelBorder(BevelBorder.LOWERED));
        toplevel.add(tableAggregate);
        //
        //	Specify selection mode of the table
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        //	add the buttons to perform and clean the search
        toplevel.add(Box.createRigidArea(new Dimension(0,5)));
        JPanel buttonArea = new JPanel();
        buttonArea.setLayout(new BoxLayout(buttonArea, BoxLayout.X_AXIS));
        inspectButton = new JButton("Inspect");
        inspectButton.addActionListener(this);
        buttonArea.add(inspectButton);
        inspectButton.setEnabled(false);
        buttonArea.add(Box.createHorizontalGlue());
        deleteButton = new JButton("Delete");
        deleteButton.addActionListener(this);
        buttonArea.add(deleteButton);
        deleteButton.setEnabled(false);
        buttonArea.add(Box.createHorizontalGlue());
        String str = ((controlFlag & 1) == 0) ? "Upload" : "Create Upload Files";
        uploadButton = new JButton(str);
        uploadButton.addActionListener(this);
        buttonArea.add(uploadButton);
        uploadButton.setEnabled(false);
        buttonArea.add(Box.createHorizontalGlue());
        quitButton = new JButton("Quit");
        quitButton.addActionListener(this);
        buttonArea.add(quitButton);
        uploadButton.setEnabled(true);
        toplevel.add(buttonArea);
        //
        //  	add the panel to the frame
        if (frame != null)
            frame.setContentPane(toplevel);
        //
        //        create the database connection
        dbRead = new JDBCinterface();
        try {
	    if (dbRead.connectToDatabase()) {
		listOfUsers = dbRead.getNameList();
		listOfLocations = dbRead.getLocationList();
	    }
        }
        catch (Exception e) {
	    System.out.println("Failed to download location and user lists from database,");
	    System.out.println("The database appears to be unavailable, try again later...");
	    System.exit(0);
        }
	// This also catches connectToDatabase returning false, which leaves the list empty.
	if (listOfUsers.size() == 0) {
	    System.out.println("Failed to download location and user lists from database,");
	    System.out.println("The database appears to be unavailable, try again later...");
	    System.exit(0);
        }
        //	the object to store the uploaded data
        theData = new uploadData(resultTable);
        SCTdatabase2 = new uploadsInfo2(dbRead,UPLOADS_DIR);
        //	the hash linking test names to db test names
        testnameHash = new Hashtable();
        // sctdaqTestNames and sctdaqDBTestNames are read as parallel arrays by index, so the
        // second must be at least as long as the first.
        for (int i = 0; i < sctdaqTestNames.length; i++)
	    testnameHash.put(sctdaqTestNames[i],sctdaqDBTestNames[i]);
        //
        //        check that no upload files have been left over and deal with the situation if so
        File[] remainingUploadFiles = new File(UPLOADS_DIR).listFiles(new uploadFileFilter());
        // listFiles returns null for a missing directory; main has already checked that
        // UPLOADS_DIR exists.
        int numFiles = remainingUploadFiles.length;
        if (numFiles > 0) {
	    System.out.println("You already have " + numFiles + " upload files awaiting upload");
	    for (int i = 0; i < numFiles; i++) {
		// add these files to the list of files in the upload directory
		String ufile = remainingUploadFiles[i].getAbsolutePath();
		File lfile = new File(ufile + ".log");
		// A .log file next to an upload file marks a failed earlier upload, so both files are
		// deleted.
		if (lfile.exists()) {
		    System.out.println("Upload file " + ufile
				       + " previously failed to upload, and is now deleted.");
		    remainingUploadFiles[i].delete();
		    lfile.delete();
		}
		//
		// fetch the signature of the upload file
		SCTdatabase2.addUploadFileToHash(DaveDBUtils.getDBFileSignature(remainingUploadFiles[i],this));
            }
        }
        //
        //	the user wants to search the archive for the result files
        File resfile = ARCHIVE_DIR.equals("null") ? new File(RESULTS_DIR) : new File(ARCHIVE_DIR);
	System.out.println("Searching for result files in " + resfile.getAbsolutePath());
        //	how many raw results files ?
        File[] resultFiles = resultfilename.equals("null")
	    ? resfile.listFiles(new todaysctdaqfilefilter())
	    : resfile.listFiles(new resultFileFilter(resultfilename));
        // This relies on main having checked that the searched directory exists.
        numFiles = resultFiles.length;
        if (numFiles == 0) {
	    System.out.println("No result files found with your requested criteria");
	    System.exit(0);
        }
        System.out.println("Found " + numFiles + " result file(s) matching your criteria");
        //store the raw results files whose name matches the parameter passed in
        for (int resCount = 0; resCount < numFiles; resCount++) { 
	    String name = resultFiles[resCount].getName();
	    System.out.println("Extracting tests from " + name);
	    splitFile(resultFiles[resCount]);
        }
        //	Update the table display with the entries from the results files
        theData.refreshTable(); 
        //
        if (theData.getSize() > 0) {
	    uploadButton.setEnabled(true);
	    noRecordsTitle.setText("Number of tests queued = " + theData.getSize());

	    if ((controlFlag & 2) > 0)
		System.out.println("Creating upload files without gui...");
	    else if ((controlFlag & 1) > 0)
		System.out.println("Will create upload files, but the upload is left to you!");

	    /* if the device type was incorrectly set in the file, DUTerror has been set true,
	     * and the user will be informed that the device type has been reset
	     */
	    if (DUTerror && frame != null) {
		StringBuffer message = new StringBuffer("The device type(s) in your result file(s) were not set correctly.\n");
		message.append("Thay have been reset as follows:\n\n");
		Enumeration e = deviceTypeHash.keys();
		while (e.hasMoreElements()) {
		    String key = (String) e.nextElement();
		    String val = (String) deviceTypeHash.get(key);
		    message.append( key + " has been re-labelled as a " + val + "\n");
		}
		message.append("\nIf this is not what you intended, please click CANCEL now, otherwise click Ok.");
		if (JOptionPane.showConfirmDialog(null,message.toString(),
						  "Warning",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE)
		    == JOptionPane.CANCEL_OPTION) 
		    System.exit(0);
	    }
	    //
	    if ((controlFlag & 2) > 0)
		uploadData();
        }
        else {
	    System.out.println("No tests are queued for upload from these " + numFiles + " files.");
	    System.exit(0);
        }

	System.gc();
    }
    /**
     * A class method for updating the table without having to re-scan all the result files
     * @param theRow the row of data to be added to the table
     */
    public void updateResultTable(Vector theRow) {
        resultTable.reTable(theRow);
        frame.setVisible(true);
    }
    /**
     * Similar to the Insets method of class Container
     * @return a new instance of the Insets class with aesthetic values
     */
    public Insets getInsets(){
	return new Insets(20,20,20,20);
    }
    /**
     * Parse the command line arguments and start the uploader
     */
    public static void main(String args[]){ 
        try{
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
	    System.out.println("Can't see look and feel: " + e);
        }
	System.out.println("\nSCTDAQ uploader version " + uploadSCTDAQ.version);
	System.out.println("*****************************");
	// check that the right number of arguments have been passed in
	if (args.length < 4) {
	    System.out.println("DBUpload/uploadSCTDAQ requires at least 4 arguments:");
	    System.out.println("- the RESULTS_DIRECTORY");
	    System.out.println("- the UPLOAD_DIRECTORY");
	    System.out.println("- the ARCHIVE_DIRECTORY or string 'null'");
	    System.out.println("- the result filename flag or string 'null'");
	    System.out.println("- optional 5th argument to denote a hybrid");
	    System.out.println("- optional last arguments:");
	    System.out.println("   -'-noupload' to prevent upload of files");
	    System.out.println("   -OR '-nogui' to prevent upload of files, and create files directly without the GUI");
	    System.out.println("  '-c \"Test comments\"'");
	    System.out.println("IMPORTANT NOTE: if you use the -nogui option, errors are NOT reported," +
			       " instead they are appended to uploadDIR/file_errors.log");
	    System.exit(0);
	}
	else {
	    String RESULTS_DIR = args[0];
	    String UPLOADS_DIR = args[1];
	    String resultsfilename = args[3];
	    String ARCHIVE_DIR = args[2];
	    String resultfilename = resultsfilename;
	    int controlFlag = 0;
	    boolean deviceIsHybrid = false;
	    int flag = 0;
	    boolean forceFlag = false;
	    String comment = "";

	    // Arguments after the fourth may come in any order. -c takes the next argument as the
	    // comment, and a trailing -c leaves the comment empty.
	    for (int i = 4; i < args.length; i++) {
		if(flag == 1) {
		    comment = args[i];
		    flag = 0;
		}
		else if((new String(args[i])).equals("-noupload")){
		    // Bit 1 means create upload files only, and bit 2 means no gui; -nogui sets both. A
		    // repeated -noupload or -nogui, or one of each, ends the program.
		    if(controlFlag != 0) {
			System.out.println("Please use '-nogui' or '-noupload', but not both!");
			System.exit(0);
		    }
		    else
			controlFlag |= 1;
		}
		else if((new String(args[i])).equals("-nogui")){
		    if (controlFlag != 0) {
			System.out.println("Please use '-nogui' or '-noupload', but not both!");
			System.exit(0);
		    }
		    else
			controlFlag |= 1 | 2;
		}
		else if((new String(args[i])).equals("-f")){
		    forceFlag = true;
		}
		else if((new String(args[i])).equals("-c"))
		    flag = 1;
		else if((new String(args[i])).equals("hybrid"))
		    deviceIsHybrid = true;
		else {
		    System.out.println("Unrecognised argument: " + args[i]);
		    System.exit(0);
		}
	    }
	    if (!(new File(UPLOADS_DIR)).exists()) {
		System.out.println("Error: your UPLOAD_DIRECTORY does not exist!");
		System.exit(0);
	    }
	    // When an archive is given, the results directory is not checked, because files are read
	    // from the archive.
	    if(!ARCHIVE_DIR.equals("null")) {
		if (!(new File(ARCHIVE_DIR)).exists()) {
		    System.out.println("Error: your ARCHIVE_DIRECTORY does not exist!");
		    System.exit(0);
		}
	    }
	    else {
		if (!(new File(RESULTS_DIR)).exists()) {
		    System.out.println("Error: your RESULTS_DIRECTORY does not exist!");
		    System.exit(0);
		}
	    }
	    JFrame f = new uploadSCTDAQ(RESULTS_DIR,UPLOADS_DIR,ARCHIVE_DIR,resultfilename,
					deviceIsHybrid,controlFlag, forceFlag, comment).frame;
	    f.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {System.exit(0);}
		});
	    f.pack();
	    // In no-gui mode the frame is never shown.
	    if ((controlFlag & 2) == 0)
		f.setVisible(true);
        }
    }
    /**
     * Create the table and set a selection listener 
     */
    public JScrollPane createTable(){
        JScrollPane tablePane = new JScrollPane();
        try{
	    resultTable = new myTableAdapter();
	    table = new JTable(resultTable);
	    table.setPreferredScrollableViewportSize(new Dimension(600, 150));
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    table.getSelectionModel().addListSelectionListener(this);
	    tablePane = new JScrollPane(table);
        }
        catch (Exception ex) {
	    System.out.println("Error " + ex.toString());
        }
        return tablePane;
    }
    /**
     * The method called when a button is pressed.
     * @param evt the action event
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == inspectButton) {
	    // Only the first selected row is inspected.
	    selectedRow = table.getSelectedRows()[0];
	    Vector line = theData.getTableData(selectedRow);
            String testname = (String)line.elementAt(1);
	    rawDataViewer.showNewData(theData.getTestData(selectedRow), resultfilename,"Test type: "+testname);
        }
        else if (source == deleteButton) {
	    if (JOptionPane.showConfirmDialog(null, "Are you sure that you want to remove the selected test(s)?",
					      "Confirm",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)
		!= JOptionPane.YES_OPTION) return;
	    int[] selectedRows = table.getSelectedRows();
	    Hashtable selectedTests = new Hashtable();
	    // removeScans receives the selected row indices as string keys.
	    for (int i = 0; i < selectedRows.length; i++)
		selectedTests.put(Integer.toString(selectedRows[i]), "1");
	    theData.removeScans(selectedTests);
	    noRecordsTitle.setText("Number of tests queued = " + resultTable.recordCount);
        }
        else if (source == quitButton) {
	    if (JOptionPane.showConfirmDialog(null, "Are you sure that you want to quit?",
					      "Confirm",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)
		!= JOptionPane.YES_OPTION) return;
	    System.exit(0);
        }
        else if (source == uploadButton) 
	    uploadData(); 
    }
    /**
     * A generic listener for handling list selections 
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
	    inspectButton.setEnabled(false);
	    deleteButton.setEnabled(false);
        } 
        else {
	    // With multiple selection, only the lowest selected index is kept.
	    selectedRow = lsm.getMinSelectionIndex(); 
	    inspectButton.setEnabled(true);
	    deleteButton.setEnabled(true);
        }
    }
    /**
     * A method to filter the test types from raw result file.
     */
    public void splitFile(File a) {
	// use some grouped regular expressions - allows easier string manipulation
        Pattern run_p = Pattern.compile("Run number\\s*:\\s*(.*)");
        Pattern sno_r = Pattern.compile("SERIAL NUMBER\\s*:\\s*(\\d{14}).*");
	Pattern sno_p = Pattern.compile("(\\d{14})");	
        Pattern date_p = Pattern.compile("TEST_DATE\\s*:\\s*([\\d/]+)");
        Pattern passed_p = Pattern.compile("PASSED\\s*:\\s*([\\w]+)");
        Pattern scanno_p = Pattern.compile("(\\d+)-(\\d+)");
        Pattern testtype_p = Pattern.compile("^" + testregex);
	Pattern trimtype_p = Pattern.compile("^#TRIM\\s*CHARGE\\s*TYPE\\s*ALGORITHM.*");
	Pattern trimData_p = Pattern.compile("\\s*\\d+[\\.\\d]*\\s*([-\\d]*)\\s*\\d+.*");
	Pattern tab_p = Pattern.compile("\\t+");
	Pattern time_p = Pattern.compile(".*(\\d{2}:\\d{2}:\\d{2}).*");
	Pattern quoted_p = Pattern.compile("[\"]?([^\"]*)[\"]?"); //group the 'blah' in a string "blah"	
	Pattern timehdr_p = Pattern.compile("^#TIME$");
	Pattern dut_p = Pattern.compile("^#DUT$");
	Pattern trim_p = Pattern.compile("^FILENAME\\s+:\\s+(.+)\\.trim");
	Pattern txt_p = Pattern.compile("^FILENAME\\s+:\\s+(.+)\\.txt");
	Pattern points_p = Pattern.compile("^#POINTS");
	Pattern dot_p = Pattern.compile("\\.");
	Pattern inst_p = Pattern.compile("^LOCATION\\s+NAME\\s+:\\s+(.*)[\\s]*");
	Pattern name_p = Pattern.compile("^TEST\\s+MADE\\s+BY\\s+:\\s+(.*)[\\s]*");
	Pattern t0t1_p = Pattern.compile("^#T0\\s+T1");
	Pattern vdet_p = Pattern.compile("^#VDET\\s+IDET");
	Pattern t2_p = Pattern.compile("(.*)\\s+-?(.*)");
	Pattern t3_p = Pattern.compile(".*(128|999).*(128|999).*");
	Pattern t4_p = Pattern.compile("^-?\\d{1,3}\\.\\d{1}\\s+-?\\d{1,3}\\.\\d{1}");
	Pattern p9 = Pattern.compile("^(.*)[\\s]+$"); //trailing spaces

        int intCount = 0;
	Vector dataVector = new Vector();
        scanInfo scan_data = new scanInfo(a.getName(),intCount);
	// flags set by a header line, acted on in the line(s) that follow it
	boolean doTime = false;
	boolean trimParams = false;
	boolean ptsHeader = false;
	boolean offsetRespCurve = false;
	boolean doDut = false;
	boolean getT0T1 = false;
	boolean doVdet = false;
	boolean doHost = false, doVersion = false, doT1 = false;
	int testIsOpen = 1;
	Vector zipVector = new Vector();
	xmlZips = new Vector();
	String lastInstitute = "";
	String lastUser = "";
	String lastRun = "";
	String lastT12 = "-100.0 -100.0";
	StringBuffer result = new StringBuffer();
	System.out.println("splitting file " + a.getAbsolutePath());
        try {
	    FileReader afr = new FileReader(a);
	    BufferedReader bfr = new BufferedReader(afr);
	    String file_st = "";
	    while((file_st = bfr.readLine()) != null) {
		if (file_st.equals(""))
		    continue;
		// intCount counts non-empty lines only, so the start line shown in messages ignores blank
		// lines.
		intCount++;
	        String test = file_st;
		// get rid of duplicate spaces
		file_st = test.replaceAll("\\s+", " ");
		// shorten some long labels
		file_st = file_st.replaceAll("INEFFICIENT","INEFF");
		file_st = file_st.replaceAll("Failing maximal tested Vdd", "Failing max Vdd");
		// %ModIVScan is stored as %DetModIV
		if (file_st.indexOf("ModIVScan") != -1) 
		    file_st = "%DetModIV";
		// strip trailing spaces
		matcher = p9.matcher(file_st);
		if (matcher.matches())
		    file_st = file_st.substring(matcher.start(1),matcher.end(1));
		//
		// paths into the results directory now point into the archive
		if (!ARCHIVE_DIR.equals("null")) {
		    StringBuffer tempfile_st = new StringBuffer(file_st);
		    int pos = tempfile_st.indexOf(RESULTS_DIR);
		    if(pos != -1) {
                        tempfile_st.replace(pos,pos+RESULTS_DIR.length(),ARCHIVE_DIR);
                        file_st = tempfile_st.toString();
		    }
		}
		// matches() needs the whole line to be %NewTest. testIsOpen starts at 1, so the first
		// %NewTest only opens a test; every later one first flushes the test in progress. This
		// block mirrors the end-of-file flush after the loop, so keep the two in step.
		if (file_st.matches("^%NewTest")) { //a bifurcation point with a condition flag
		    if (testIsOpen == 0) { //add the current test to the data vector
			//is the data we are about to add already in the DB?
			if (scan_data.isValid(errorLogFile))	{				
			    SCTdatabase2.lookupPreviousUploads(scan_data.getSerialNo(),scan_data.getLocation());
			    // lookupPreviousUploads must run before isUploaded for this serial number and
			    // location. The -f option skips the check.
			    if (forceUpload || !SCTdatabase2.isUploaded(scan_data.getDBSignature())) {
				//is this a test which uses xml data files as the raw data?
				if (((scan_data.getScanType().equals("Timewalk") && !scan_data.getLocation().matches("Oxford|CERN Sys Test"))
				     || (scan_data.getScanType().equals("NO") && scan_data.getLocation().matches("Oxford|CERN Sys Test")))
				    && xmlZips.size() > 0) {
				    String xmlfilePath = (String) xmlZips.firstElement();
				    File xmlfile = new File(xmlfilePath);
				    String zipfilePathTemp = new File(UPLOADS_DIR,xmlfile.getName()).getAbsolutePath();
				    String zipfilePath = zipfilePathTemp.replaceFirst("\\.xml","\\.zip");
				    // Each zip entry lists the zip path first, then the files to put in it. The
				    // trim and txt branches below build the same shape.
				    Vector theZips = new Vector();
				    theZips.addElement(zipfilePath);
				    for (int i = 0; i < xmlZips.size(); i++) 
					theZips.addElement((String)xmlZips.elementAt(i));
				    zipVector.addElement(theZips);
				    result.append("\n# Zip of xml data file(s)");
				    result.append("\n%TEST Rawdata");
				    result.append("\nFILENAME : " + zipfilePath);
				    // Cleared so the same xml files are not attached to the next test.
				    xmlZips = new Vector();
				}
				//
				if (!cmt.equals("")) {
				    result.append("\n%Comment");
				    result.append("\nCOMMENT : " + cmt);
				    result.append("\n#");
				}
				theData.addZips(zipVector);
				theData.add(scan_data.getScanVector(),result);
			    }
			}
		    }
		    //	a bifurcation - start a new test
		    scan_data = new scanInfo(a.getName(),intCount);
		    // 0 here marks that a test has been started and must be flushed at the next %NewTest
		    // or at end of file.
		    testIsOpen = 0;
		    zipVector = new Vector();
		    xmlZips = new Vector();
		    // the first line in a new test has the date
		    Date now = new Date();
		    // SHORT en_US formatting gives month/day/year; reformatDate turns it into
		    // day/month/year.
		    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,new Locale("en","US"));
		    String dstr = df.format(now);
		    // fix the European inverted date
		    dstr = reformatDate(dstr);
		    result = new StringBuffer("### Upload file created by jSCTDAQ on " + dstr);
		}
		// IF STATEMENTS
		matcher = sno_r.matcher(file_st);
		// Only exactly 14 digits after the label are accepted. Anything after them is dropped when
		// the line is rewritten with the validated number.
		if (matcher.matches()) { //check the serial no
		    String sno = file_st.substring(matcher.start(1),matcher.end(1));
		    //check that we have not seen this string before
		    if (!snValidationHash.containsKey(sno)) {
			try {
			    if (dbRead.connectToDatabase()) {
				String vno = dbRead.validateSerialNo(sno,deviceTypeHash,deviceIsHybrid);
				snValidationHash.put(sno,vno);
			    }
			}
			catch (Exception e3) {
			    System.out.println("WARNING: Unable to validate serial no: " + sno);
			}
		    }
		    if (snValidationHash.containsKey(sno)) {
			String vno = (String) snValidationHash.get(sno);
			matcher2 = sno_p.matcher(vno);
			// A 14-digit reply replaces the serial number in the output. Any other reply is used
			// as the reason for invalidating the test.
			if (matcher2.matches()) {
			    scan_data.setSerialNo(vno);
			    scan_data.setOriginalSerialNo(sno);
			    file_st = "SERIAL NUMBER : " + vno;
			}
			else //the user couldn't find a valid serial no
			    scan_data.invalidate(vno);
		    }
		    else {
			scan_data.setSerialNo(sno);
			scan_data.setOriginalSerialNo(sno);
		    }
		}
		matcher = run_p.matcher(file_st);
		if (matcher.matches()) {
		    String asi = file_st.substring(matcher.start(1),matcher.end(1));
		    // the asi can either be just a run no. eg. 123456, or it can be a runno scan no like so 818016-19
		    matcher = scanno_p.matcher(asi);
		    if (matcher.matches()) {
			scan_data.setRunNo(asi.substring(matcher.start(1),matcher.end(1)));
			scan_data.setScanNo(asi.substring(matcher.start(2),matcher.end(2)));
		    }
		    else {
			scan_data.setRunNo(asi);
			scan_data.setScanNo("None");
		    }
		}
		matcher = date_p.matcher(file_st);
		if (matcher.matches()) { //amend the date
		    scan_data.setDate(file_st.substring(matcher.start(1),matcher.end(1)));
		    file_st = "TEST DATE : " + file_st.substring(matcher.start(1),matcher.end(1));
		}
		matcher = passed_p.matcher(file_st);
		if (matcher.matches()) {
		    String passFlagVal = file_st.substring(matcher.start(1),matcher.end(1)).equals("YES")
			? "PASS" : "FAIL";
		    scan_data.setStatus(passFlagVal);
		}
		matcher = testtype_p.matcher(file_st);
		if (matcher.matches()) { //we have found the scan type, set the scan type for scan_data
		    // Dropping the first character removes the %, so "%Trim" gives "Trim". Because
		    // matches() is used, the whole line must be one of the names in testregex.
		    String tt = file_st.substring(matcher.start()+1,matcher.end());
		    scan_data.setScanType(tt);
		    //set the db test name
		    if (testnameHash.containsKey(tt))
			scan_data.setDBTestName((String) testnameHash.get(tt));
		    //attach any appropriate xml zip file, the number is an offset to the scan no
		    if (tt.equals("Timewalk") && !scan_data.getLocation().matches("Oxford|CERN Sys Test"))
			findXMLFile(scan_data,9);
		    if (tt.equals("NO") && scan_data.getLocation().matches("Oxford|CERN Sys Test"))
			findXMLFile(scan_data,0);
		}	
		matcher = trim_p.matcher(file_st);
		matcher2 = txt_p.matcher(file_st);
		// .trim references are tried before .txt. A trim test needs both the .trim and the .mask
		// file beside it. The FILENAME line is rewritten to the zip that will be built in
		// UPLOADS_DIR.
		if (matcher.matches()) { //we have a reference to a trim file
		    String basePath = file_st.substring(matcher.start(1),matcher.end(1));
		    File trimf = new File(basePath+".trim");
		    File maskf = new File(basePath+".mask");
		    if (!trimf.exists())
			scan_data.invalidate("Trim file " + trimf.getAbsolutePath() + " does not exist.");
		    if (!maskf.exists())
			scan_data.invalidate("Mask file " + maskf.getAbsolutePath() + " does not exist.");
		    File zipfilePathTemp = new File(basePath+".zip");
		    File zipfilePath = new File(UPLOADS_DIR,zipfilePathTemp.getName());
		    Vector zf = new Vector();
		    zf.addElement(zipfilePath.getAbsolutePath());
		    zf.addElement(trimf.getAbsolutePath());
		    zf.addElement(maskf.getAbsolutePath());
		    zipVector.addElement(zf);
		    file_st = "FILENAME : " + zipfilePath;
		}
		else if (matcher2.matches()) { //same but for the noise and offset tests
		    String basePath = file_st.substring(matcher2.start(1),matcher2.end(1));
		    File txtf = new File(basePath+".txt");
		    if (!txtf.exists())
			scan_data.invalidate("Raw data file " + txtf.getAbsolutePath() + " does not exist.");
		    File zipfilePathTemp = new File(basePath+".zip");
		    File zipfilePath = new File(UPLOADS_DIR,zipfilePathTemp.getName());
		    
		    Vector zf = new Vector();
		    zf.addElement(zipfilePath.getAbsolutePath());
		    zf.addElement(txtf.getAbsolutePath());
		    zipVector.addElement(zf);
		    file_st = "FILENAME : " + zipfilePath;
		}
		matcher = inst_p.matcher(file_st);
		if (matcher.matches()) {
		    // Once the user has corrected an institute through the prompt, every later LOCATION
		    // NAME line in this file is replaced by that answer, valid or not. lastInstitute is
		    // local, so this resets for each result file.
		    if (!lastInstitute.equals("")) {
			file_st = "LOCATION NAME : " + lastInstitute;
			scan_data.setLocation(lastInstitute);
			System.out.println("Replaced institute name with " + lastInstitute + " in test at line " + scan_data.getStartCount());
		    }
		    else {
			String loc = file_st.substring(matcher.start(1),matcher.end(1));
			if (!listOfLocations.contains(loc)) {//if the institute is not in the db locations list
			    // Without the gui nobody is asked, and the test is invalidated below.
			    String inst_st = null;
			    if (frame != null) {
				userPrompt bp = new userPrompt(frame,loc,"Institute",listOfLocations);
				bp.pack();
				bp.setLocationRelativeTo(frame); //centre the dialog in this class
				bp.setVisible(true);
				inst_st = bp.getValidatedText();
			    }
			    // A null or "None" answer means no valid institute was chosen.
			    if (inst_st != null && !inst_st.equals("None")) { //the institute is known - good
				lastInstitute = inst_st;
				file_st = "LOCATION NAME : " + inst_st;
				scan_data.setLocation(inst_st);
			    }
			    else { //the location string was unidentifiable
				scan_data.invalidate(loc + " is an Invalid institute name");
			    }
			}
			else {
			    //does not need a prompt - is valid
			    scan_data.setLocation(loc);
			}
		    }
		}

		matcher = name_p.matcher(file_st);
		if (matcher.matches()) {
		    // Same rule as for institutes: after one corrected username, all later TEST MADE BY
		    // lines in this file use it without checking.
		    if (!lastUser.equals("")) {
			file_st = "TEST MADE BY : " + lastUser;
			System.out.println("Replaced username with " + lastUser + " in test at line " + scan_data.getStartCount());
		    }
		    else {
			// Usernames are compared and written in upper case.
			String un = file_st.substring(matcher.start(1),matcher.end(1)).toUpperCase();
			if (!listOfUsers.contains(un)) {//if the username is not in the db list of usernames
			    String un_st = null;
			    if (frame != null) {
				userPrompt bp = new userPrompt(frame,un,"Username",listOfUsers);
				bp.pack();
				bp.setLocationRelativeTo(frame); //centre the dialog in this class
				bp.setVisible(true);
				un_st = bp.getValidatedText();
			    }
			    if (un_st != null && !un_st.equals("None")) { //the username is known - good
				lastUser = un_st;
				file_st = "TEST MADE BY : " + un_st;
			    }
			    else { //the username string was invalid
				scan_data.invalidate(un + " is an Invalid username");
			    }
			}
			else {
			    file_st = "TEST MADE BY : " + un;
			}
		    }
		}
		// This is the line after the #TRIM CHARGE TYPE ALGORITHM header. Its second number is
		// passed to updateScanType, so "0 3 1" gives " (Range 3)". Any other shape invalidates the
		// test.
		if (trimParams) { //two (tab) columns - 1st with range 
		    matcher = trimData_p.matcher(file_st);
		    if (matcher.matches()) {
			String val = file_st.substring(matcher.start(1),matcher.end(1));
			scan_data.updateScanType(" (Range " + val + ")");
		    }
		    else
			scan_data.invalidate("Invalid trim parameters in %Trim file");
		}					
		// The line after #TIME must contain hh:mm:ss. Only that time is kept, in quotes.
		if (doTime) {
		    matcher = time_p.matcher(file_st);
		    if (matcher.matches()) {
			String tm = file_st.substring(matcher.start(1),matcher.end(1));
			scan_data.setTime(tm);
			file_st = "\"" + tm + "\"";
		    }
		    else
			scan_data.invalidate("Invalid time in result file");
		}
		if (doHost) {
		    // quoted_p accepts any line with no quote inside it, with or without surrounding
		    // quotes, and the value is always written back quoted. A quote in the middle
		    // invalidates the test.
		    matcher = quoted_p.matcher(file_st);
		    if (matcher.matches()) {
			String host = file_st.substring(matcher.start(1),matcher.end(1));
			file_st = "\"" + host + "\"";
		    }
		    else
			scan_data.invalidate("Invalid HOST in result file");
		}
		else if (doVersion) {
		    matcher = quoted_p.matcher(file_st);
		    if (matcher.matches()) {
			String version = file_st.substring(matcher.start(1),matcher.end(1));
			file_st = "\"" + version + "\"";
		    }
		    else
			scan_data.invalidate("Invalid VERSION in result file");
		}
		else if (ptsHeader) {
		    // Pads the line after #POINTS to eight columns, so a three-column line gets five " ."
		    // appended. Lines with eight or more columns are left unchanged.
		    int cols = file_st.split("\\s+").length;
		    cols = 8 - cols; // we have this many columns missing, fill it in with nice dots
		    if (cols > 0)
			for (int i = 0; i < cols; i++)
			    file_st = file_st + " .";
		}
		if (offsetRespCurve) {
		    // On the second line after #POINTS, a comment line causes an all-dots row to be
		    // written before it. Data lines are padded to eight columns with "    ." instead.
		    if (file_st.matches("^#.*")) {
			String zc = ".   .   .   .   .   .   .   .";	
			result.append("\n" + zc);
		    }
		    else {
			int cols = file_st.split("\\s+").length;
			cols = 8 - cols; // we have this many columns missing, fill it in with nice dots
			if (cols > 0 && cols < 8) {
			    for (int i = 0; i < cols; i++)
				file_st = file_st + "    ."; // 4 spaces infront of the dot
			}
			else if (cols == 8) {
			    String zc = ".   .   .   .   .   .   .   .";	
			    result.append("\n" + zc);
			}			
		    }								    
		}
		// This applies to the line after #DUT. The check is a case-insensitive substring test for
		// HYBRID or MODULE. In no-gui mode a mismatch invalidates the test. With the gui, the line
		// is rewritten instead, and DUTerror makes the constructor ask for confirmation after all
		// files are read.
		if (doDut) {
		    matcher = quoted_p.matcher(file_st);
		    if (matcher.matches()) {
			String dutval = file_st.substring(matcher.start(1),matcher.end(1));
			String ds = dutval.toUpperCase();
			if (deviceIsHybrid && ds.indexOf("HYBRID") == -1) {
			    if ((controlFlag & 2) > 0)
				scan_data.invalidate("DUT is not flagged as a hybrid.");
			    else {
				DUTerror = true;
				System.out.println("WARNING: Test at line " + scan_data.getStartCount() + " may not be of a hybrid?");
				file_st = "\"Hybrid\"";
				// we may have seen before the right fix..
				// if so, we must use the same fix as before
				String ssn;
				// An entry for this serial number already in deviceTypeHash overrides the plain
				// default label.
				if ((ssn = scan_data.getSerialNo()) != null) 
				    if (deviceTypeHash.containsKey(ssn))
					file_st = "\"" + (String) deviceTypeHash.get(ssn) + "\"";
			    }
			}
			else if (!deviceIsHybrid && ds.indexOf("MODULE") == -1) {
			    if ((controlFlag & 2) > 0)
				scan_data.invalidate("DUT is not flagged as a module.");
			    else {
				DUTerror = true;
				System.out.println("WARNING: Test at line " + scan_data.getStartCount() + " may not be of a module?");
				file_st = "\"Module\"";
				String ssn;
				if ((ssn = scan_data.getSerialNo()) != null) 
				    if (deviceTypeHash.containsKey(ssn))
					file_st = "\"" + (String) deviceTypeHash.get(ssn) + "\"";
			    }
			}
			else
			    file_st = "\"" + dutval + "\"";
		    }
		    else
			scan_data.invalidate("No DUT specified");
					
		}
		// This applies to the line after "#T0 T1". A line with 128 or 999 in both places is taken
		// as both values invalid. An answer already typed for the same run number is reused
		// without asking. In no-gui mode the test is invalidated instead.
		if (getT0T1) {
		    matcher = t3_p.matcher(file_st);
		    if (matcher.matches()) { // we have a 128 or 999 in a T0,T1 "or" string
			// can we fetch the correct value for this string?
			if (lastRun.equals(scan_data.getRunNo())) {
			    file_st = lastT12;				    
			}
			else if ((controlFlag & 2) > 0)
			    scan_data.invalidate("Both T0 and T1 are invalid");
			else {
			    String thisType = scan_data.getScanType();
			    int startLn = scan_data.getStartCount();
			    String SNO = scan_data.getOriginalSerialNo();
			    String RUN = scan_data.getRunNo();
			    String inputValue = JOptionPane.showInputDialog(null,"You have an invalid T0 "
									    + "and T1 for " + SNO + " in Run "
									    + RUN + " at line " + startLn + " of file "
									    + a.getName() + ".\nPlease enter both "
									    + "T0 and T1 on one line as two floating point "
									    + "numbers separated by a space:",
									    "Invalid T0 and T1",
									    JOptionPane.QUESTION_MESSAGE
									    );
			    // Cancelling the first prompt writes -100.0 -100.0 but stores nothing, so the next
			    // test of this run asks again. Cancelling a retry also writes -100.0 -100.0, but
			    // stores it as this run's answer.
			    if (inputValue != null) {
				// t4_p must match the whole input: two numbers of 1 to 3 integer digits and
				// exactly one decimal each. "25.0 24.0" passes; "25 24" and "25.00 24.0" do not.
				matcher2 = t4_p.matcher(inputValue);
				while (!matcher2.matches()) {
				    inputValue = JOptionPane.showInputDialog("Try again. Should be like " +
									     "'25.0 24.0' or '-1.0 0.0' or similar:");
				    if (inputValue == null) {
					inputValue = "-100.0 -100.0";
					break;
				    }					
				    matcher2 = t4_p.matcher(inputValue);
				}
				file_st = inputValue;
				lastT12 = inputValue;
				lastRun = scan_data.getRunNo();
			    }
			    else
				file_st = "-100.0 -100.0";
			}
		    }
		    // Whatever was decided above, any remaining -128 or -999 marker is written as -100.
		    file_st = file_st.replaceAll("-128", "-100");
		    file_st = file_st.replaceAll("-999", "-100");
		}
		else if (doT1) {
		    file_st = file_st.replaceAll("-128", "-100");
		    file_st = file_st.replaceAll("-999", "-100");
		}
		if (doVdet) { // this pattern matches VDET and IDET, 2 cols
		    // t2_p splits at the last whitespace and does not keep a leading minus on the second
		    // column: "10.0 -0.5" becomes "10.0   0.5".
		    matcher = t2_p.matcher(file_st);
		    if (matcher.matches()) {
			String vd = file_st.substring(matcher.start(1),matcher.end(1));
			String id = file_st.substring(matcher.start(2),matcher.end(2));
			file_st = vd + "   " + id;
		    }
		}
		// set the flags for the next line
		doTime = timehdr_p.matcher(file_st).matches();
		trimParams = trimtype_p.matcher(file_st).matches();
		// This must be copied before ptsHeader is recomputed. The line after #POINTS is handled by
		// ptsHeader, and the line after that by offsetRespCurve.
		offsetRespCurve = ptsHeader;
		ptsHeader = points_p.matcher(file_st).matches();
		doDut = dut_p.matcher(file_st).matches();
		getT0T1 = t0t1_p.matcher(file_st).matches();
		doVdet = vdet_p.matcher(file_st).matches();
		doHost = file_st.matches("^#HOST$");
		doVersion = file_st.matches("^#VERSION$");
		doT1 = file_st.matches("^#T1 min max$");
		result.append("\n" + file_st);
	    }
            bfr.close();
	    // end of reading
	    //is the data we are about to add already in the DB?
	    if (scan_data.isValid(errorLogFile))
		SCTdatabase2.lookupPreviousUploads(scan_data.getSerialNo(),scan_data.getLocation());
	    else
		return;
	    if (!forceUpload && SCTdatabase2.isUploaded(scan_data.getDBSignature())) return;
	    //
	    //is this a test which uses xml data files as the raw data?
	    if (((scan_data.getScanType().equals("Timewalk") && !scan_data.getLocation().matches("Oxford|CERN Sys Test"))
		 || (scan_data.getScanType().equals("NO") && scan_data.getLocation().matches("Oxford|CERN Sys Test")))
		&& xmlZips.size() > 0) {
		String xmlfilePath = (String) xmlZips.firstElement();
		File xmlfile = new File(xmlfilePath);
		String zipfilePathTemp = new File(UPLOADS_DIR,xmlfile.getName()).getAbsolutePath();
		String zipfilePath = zipfilePathTemp.replaceFirst("\\.xml","\\.zip");
		Vector theZips = new Vector();
		theZips.addElement(zipfilePath);
		for (int i = 0; i < xmlZips.size(); i++) 
		    theZips.addElement((String)xmlZips.elementAt(i));
		zipVector.addElement(theZips);
		result.append("\n# Zip of xml data file(s)");
		result.append("\n%TEST Rawdata");
		result.append("\nFILENAME : " + zipfilePath);
		xmlZips = new Vector();
	    }	
	    //
	    if (!cmt.equals("")) {
		result.append("\n%Comment");
		result.append("\nCOMMENT : " + cmt);
		result.append("\n#");
	    }
	    theData.addZips(zipVector);
	    theData.add(scan_data.getScanVector(),result);
        }
        catch (PatternSyntaxException pe) {
	    System.out.println("Regex error, pattern " + pe.getPattern());
	    System.out.println("Regex error, description " + pe.getDescription());
	    System.out.println("Regex error, message " + pe.getMessage());
	    System.out.println("Regex error, index " + pe.getIndex());				
        }
        catch (FileNotFoundException e3) {
	    System.out.println("Failed to find file ."); 
        }
        catch (IOException e1) {
	    System.out.println("IO error.");
        }
    }

    /**
     * Expects exactly two '/' separators, as in M/d/yy. Day and month each go through
     * DBUtils.padString to width 2 with '0', and the year is kept as is.
     */
    private String reformatDate(String dateString) {
	int posFI = dateString.indexOf("/");
	String mm = DBUtils.padString(dateString.substring(0,posFI),2,'0');
	int posLA = dateString.indexOf("/",posFI+1);
	String dd = DBUtils.padString(dateString.substring(posFI+1,posLA),2,'0');		    
	String yy = dateString.substring(posLA+1);
	dateString = dd + "/" + mm + "/" + yy;
	return dateString;
    }

    /**
     * If bit 1 is clear, ask for the database, write the upload and zip files, then hand the
     * upload to UploadProgressMonitor. If bit 1 is set, write the files and exit.
     */
    private void uploadData() {
	// if "upload files only" is turned off, then an automatic upload must be started
	if ((controlFlag & 1) == 0) {
	    writeDBDialog wd = new writeDBDialog(frame,"Confirm your request to upload:");
	    wd.pack();
	    wd.setLocationRelativeTo(frame); //centre the dialog in this class
	    wd.setVisible(true);
						
	    String db_st = wd.getValidatedText();
	    // A null answer cancels before any file is written.
	    if (db_st == null)
		return;
	    // UPLOADS_DIR ends with a separator, so the pattern points inside it.
	    String command = "java UploadTestData " + UPLOADS_DIR		    
		+ "*.sdb " + db_st;
	    theData.createUploadFiles(UPLOADS_DIR);
	    theData.createZipFiles();
	    System.out.println("Uploading tests to SCT database....");
	    // the command takes every .sdb file here, those left over from earlier runs too
	    new UploadProgressMonitor(this, new File(UPLOADS_DIR).listFiles(new uploadfailfilefilter()).length, command);
	    frame.setVisible(false);
	}
	else {
	    theData.createUploadFiles(UPLOADS_DIR);
	    theData.createZipFiles();	    
	    System.out.println("Please now upload the files manually using 'java UploadTestData'");
	    if (frame != null)
		frame.setVisible(false);
	    System.exit(0);
	}

    }

    // method to search directory for xml zip file match extracted from result file data
    private void findXMLFile(scanInfo scan, int scanOffset) {
	// search for the file named after the serial no, run no and scan no
	try {
	    StringBuffer xmlName;
	    String s;
	    xmlName = new StringBuffer(scan.getOriginalSerialNo());
	    xmlName.append("_");
	    xmlName.append(scan.getRunNo());
	    xmlName.append("_");
	    // A scan number of "None" (a run line without "-scan") makes parseInt throw, and the catch
	    // turns that into no attachment.
	    int i = Integer.parseInt(scan.getScanNo());
	    i += scanOffset;
	    s = Integer.toString(i);
	    xmlName.append(s);
	    xmlName.append(".xml");
	    String searchDir = ARCHIVE_DIR.equals("null") ? RESULTS_DIR : ARCHIVE_DIR;
	    File f = new File(searchDir,xmlName.toString());
	    if (f.exists()) 
		xmlZips.addElement(f.getAbsolutePath());
	    else { 
		// not found, try the next scan no
		xmlName = new StringBuffer(scan.getOriginalSerialNo());
		xmlName.append("_");
		xmlName.append(scan.getRunNo());
		xmlName.append("_");
		i++;
		s = Integer.toString(i);
		xmlName.append(s);
		xmlName.append(".xml");
		f = new File(searchDir,xmlName.toString());
		if (f.exists()) {
		    xmlZips.addElement(f.getAbsolutePath());
		}
	    }
	}
	catch (Exception e) {
	    // no scan number or no file - nothing to attach
	}
    }
}
