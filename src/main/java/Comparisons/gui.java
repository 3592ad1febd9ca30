/*
 * Builds and shows an HTML report that compares one module's test readings taken at the user's own
 * location with readings taken elsewhere. The constructor first loads that location, from a file
 * in the home directory or from a prompt, and then lays out the window. A report request checks
 * the serial number and calls getHTMLModuleSummaryData, which fills the shared genTable and
 * comparisonStatus through getIVData and the ComparisonReports calls. The page is then written to
 * a numbered file and loaded into the editor pane. Every file name written is kept in htmlFiles,
 * so closing the window can delete those files.
 */
package Comparisons;

import ZenveRio.ComparisonReports;
import ZenveRio.GeneralUtilities;
import ZenveRio.ModuleIV;
import ZenveRio.ModuleIVInfo;
import ZenveRio.ReportDownloader;

import fennovik.DBDetectorsInfo;
import guiUtilities.DaveUtils;
import guiUtilities.userPrompt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class gui extends javax.swing.JFrame implements DBDetectorsInfo {

    private JScrollPane jScrollPane1;

    private JEditorPane jEditorPane1;
    private JLabel moduleText;
    private JLabel titleText;
    private JLabel temperatureText;
    private JButton refreshButton;
    private JButton reportButton;
    private JButton quitButton;
    private JButton infoButton;
    private JTextField serialNoText;
    private JMenuBar menuBar;
    private JMenu menu;
    private JMenuItem menuItem;
    private JComboBox temperatureMenu;
    
    /**
     * Names of the report files written to the working directory, in creation order; refresh
     * always reloads the last one.
     */
    private Vector htmlFiles;
    private String DBusername="SCTREAD";
    /**
     * Suffix for the next report file name; it only grows, so each report or refresh in this
     * window gets a name not used before.
     */
    private int htmlCount;
    public Hashtable sctdaqTestNameHash;
    public String checkLocation;
    /**
     * Both this and genTable are replaced at the start of every report build; they are public, and
     * the ComparisonReports calls receive this window.
     */
    public ComparisonStatus comparisonStatus;
    public StringBuffer genTable;
    /**
     * Fetched on first need and then reused by both location prompts.
     */
    private Vector listOfLocations;
    public int recordCount = 0;
    /**
     * True when another window created this one; closing then only hides this frame instead of
     * ending the program.
     */
    boolean opened;
    
    public gui(String mod, boolean opened) {
    	
        super("Version 2.4");
        this.opened = opened;
        htmlCount = 0;
        // myInitComponents must run first, because it creates the editor pane that the scroll pane
        // wraps and loads checkLocation, which the title uses.
        myInitComponents();
        initComponents(mod);
    }
    
    
    private void initComponents(String mod) {
        
        GridBagConstraints g;
        serialNoText = new JTextField();
        moduleText = new JLabel();
        temperatureMenu = new JComboBox();
        temperatureMenu.addItem("warm");
        temperatureMenu.addItem("cold");
        temperatureText = new JLabel();
        reportButton = new JButton();
        jScrollPane1 = jScrollPane1 = new JScrollPane(jEditorPane1);
        quitButton = new JButton();
        infoButton = new JButton();
        refreshButton = new JButton();
        titleText = new JLabel();

        getContentPane().setLayout(new GridBagLayout());

        // Closing by the window frame deletes the temporary report files first, just as the Close
        // button does.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            	deleteHTMLFiles();          // need to delete temp files
                exitForm(e);
            }
        });

        serialNoText.setColumns(14);
        // With no module given, the field starts with a preset value and nothing is built until
        // the button is pressed; with a module, a report is built at the end of this method.
        if(mod == null)
        	serialNoText.setText("202203302");
        else
        	serialNoText.setText(mod);
        
        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = 1;
        g.anchor = GridBagConstraints.WEST;
        g.weightx = .2;
        getContentPane().add(serialNoText, g);

        moduleText.setFont(new Font("Arial", Font.PLAIN, 12));
        moduleText.setText("Module:");
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 1;
        g.ipadx = 4;
        g.anchor = GridBagConstraints.EAST;
        g.weightx = .2;
        getContentPane().add(moduleText, g);

        temperatureMenu.setFont(new Font("Arial", Font.PLAIN, 12));
        g = new GridBagConstraints();
        g.gridx = 3;
        g.gridy = 1;
        g.anchor = GridBagConstraints.WEST;
        g.weightx = .2;
        g.weighty = .1;
        getContentPane().add(temperatureMenu, g);

        temperatureText.setFont(new Font("Arial", Font.PLAIN, 12));
        temperatureText.setText("Test Temperatures:");
        g = new GridBagConstraints();
        g.gridx = 2;
        g.gridy = 1;
        g.insets = new Insets(5,5,5,5);
        g.anchor = GridBagConstraints.EAST;
        g.weightx = .2;
        getContentPane().add(temperatureText, g);

        reportButton.setText("Create Report Summary");
        reportButton.setFont(new Font("Arial", Font.PLAIN, 12));
        reportButton.setForeground(new Color(51,0,153));
        reportButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {

                generateReport(e);
            }
        });
        g = new GridBagConstraints();
        g.gridx = 4;
        g.gridy = 1;
        g.insets = new Insets(5,5,5,5);
        getContentPane().add(reportButton, g);

        jScrollPane1.setViewportBorder(new BevelBorder(BevelBorder.LOWERED));
        jScrollPane1.setMinimumSize(new Dimension(450, 600));
        jScrollPane1.setPreferredSize(new Dimension(450, 600));
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 2;
        g.gridwidth = 5;
        g.insets = new Insets(5,5,5,5);
        g.weighty = .7;
        g.fill = GridBagConstraints.BOTH;
        getContentPane().add(jScrollPane1, g);

        quitButton.setFont(new Font("Arial", Font.PLAIN, 12));
        quitButton.setText("Close");
        quitButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
            	deleteHTMLFiles();
                exitForm(null);
            }
        });

        g = new GridBagConstraints();
        g.gridx = 4;
        g.gridy = 3;
        g.insets = new Insets(5,5,5,5);
        g.anchor = GridBagConstraints.EAST;
        g.weighty = .1;
        getContentPane().add(quitButton, g);

        infoButton.setFont(new Font("Arial", Font.PLAIN, 12));
        infoButton.setText("More Info...");
        infoButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
            	String module = serialNoText.getText();
            	// Only the length is checked, as in generateReport, and the downloader is started
            	// only if it reports it is ready.
            	if (module.length() != 14) {
            		JOptionPane.showMessageDialog(null, "Serial number (" + module + ") is invalid - must be 14 digits", "Invalid serial no", JOptionPane.INFORMATION_MESSAGE);
            		return;
            	}
            	
                ReportDownloader rd = new ReportDownloader(9, module, 0);
                if (rd.isOkToStart()) rd.start();
            }
        });
        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = 3;
        g.gridwidth = 3;
        g.insets = new Insets(5,5,5,5);
        g.anchor = GridBagConstraints.CENTER;
        g.weighty = .1;

        getContentPane().add(infoButton, g);

        refreshButton.setFont(new Font("Arial", Font.PLAIN, 12));
        refreshButton.setText("Refresh");
        refreshButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e)
            {
            	try {
            		// lastElement throws when no report exists yet; the catch below prints the
            		// failure and nothing else happens.
            		String temp = (String)htmlFiles.lastElement();
            		
            		// Group 1 takes the 14-digit serial from a name such as 12345678901234_0.html;
            		// a name of any other form prints "No match!!!" and is left as is.
            		Pattern pattern = Pattern.compile("(\\d{14})_\\d+\\.html");
            		Matcher matcher = pattern.matcher(temp);
            		
            		if(matcher.matches()) {
            			String module = temp.substring(matcher.start(1), matcher.end(1));
            			// Saving a copy under a new name gives setPage a new URL, because setPage
            			// does not reload a page whose URL equals the current one. For example,
            			// with htmlCount at 1, 12345678901234_0.html becomes
            			// 12345678901234_1.html. The old file is deleted, but its name stays in
            			// htmlFiles, and deleteHTMLFiles skips files that no longer exist.
            			String newHtmlFile = module + "_" + htmlCount + ".html";
            			DaveDBUtils.copyFile(temp, newHtmlFile);
            			new File(temp).delete();
            			htmlFiles.addElement(newHtmlFile);
                		htmlCount++;
            			show(newHtmlFile);
            		}
            		else {
            			System.out.println("No match!!!");
            		}
            	}
            	catch (Exception ex) {
            		System.out.println("Failed to refresh: " + ex.toString());
            	}
            }
        });
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 3;
        g.insets = new Insets(5,5,5,5);
        g.anchor = GridBagConstraints.WEST;
        getContentPane().add(refreshButton, g);

        titleText.setFont(new Font("Arial", Font.BOLD, 14));
        titleText.setForeground(new Color(51,0,153));
        // checkLocation was already loaded by myInitComponents, and this title is updated again
        // when the location changes.
        titleText.setText("SCTDAQ Data Comparisons for " + checkLocation);
        g = new GridBagConstraints();
        g.gridwidth = 5;
        g.insets = new Insets(5,5,5,5);
        g.weighty = .1;
        getContentPane().add(titleText, g);

        pack();

        // The automatic report for a module given at start runs only after pack has laid out the
        // window.
        if(mod != null)
        	generateReport(null);
    }

    /**
     * Writes one report page for the module in the serial field and shows it; any failure while
     * building, writing or showing is only printed.
     */
    private void generateReport(ActionEvent evt) {
        String serialNo = serialNoText.getText();
    	if (serialNo.length() != 14) {
    		JOptionPane.showMessageDialog(null, "Serial number (" + serialNo + ") is invalid - must be 14 digits", "Invalid serial no", JOptionPane.INFORMATION_MESSAGE);
    		return;
    	}

        String html;
        // Index 0 is "warm", because of the order the items were added in initComponents.
        boolean warm = (temperatureMenu.getSelectedIndex() == 0);

        String tString;
       
        try {

            html = getHTMLModuleSummaryData(serialNo, warm);
           
            // For serial S the first report is S_0.html and the next S_1.html. The counter moves
            // on before the write, so a failed write still uses up its number.
            tString = serialNo + "_" + Integer.toString(htmlCount) + ".html";
            ++htmlCount;

            BufferedWriter out = new BufferedWriter(new FileWriter(tString));
            try {
                out.write(html);
            } finally {
                out.close();
            }
            htmlFiles.addElement(tString);
            show(tString);
        } catch (Exception e) {
            System.out.println("Failed to generate report: " + e.toString());
        }
    }
    
    /**
     * A window opened by another one is only hidden, so the program keeps running; a window
     * started from main ends the program.
     */
    final void exitForm(WindowEvent evt) {
    	if(opened)
    		this.setVisible(false);
    	else
    		System.exit(0);
	}

    public static void main(String[] args) {

    	String mod = null;
    	
        if (args.length > 0) {
        	String temp = args[0];
        	// matches() requires the whole argument to be exactly 14 digits; anything else ends
        	// the program before a window opens.
        	Pattern pattern = Pattern.compile("\\d{14}");
        	Matcher matcher = pattern.matcher(temp);
        	if(matcher.matches())
        		mod = temp;
        	else {
        		System.err.println("First argument must be a 14-digit serial number!");
        		System.exit(0);
        	}
        }
    	
       gui main = new gui(mod, false);
       main.show();
    }

    public void myInitComponents() {

        // Uses a jEditorPane
        jEditorPane1 = new JEditorPane();
        jEditorPane1.setEditable(false);
        htmlFiles = new Vector();
        
        sctdaqTestNameHash = new Hashtable();
        // Maps each database test name to the display name at the same index, so the second array
        // must be at least as long as the first or this loop throws.
        for (int i = 0; i < sctdaqDBTestNames.length; i++) {
            sctdaqTestNameHash.put(sctdaqDBTestNames[i], sctdaqTestNames[i]);
        }

        // Without a location no comparison can be labelled, so failure here ends the program, or,
        // when another window opened this one, only this window (the constructor throws).
        try {
        	checkLocation = getCheckLocation();
        } catch (Exception e) {
            System.out.println("Failed to get your location: " + e.toString());
            // A stand-alone run ends here; otherwise the half-built frame is disposed and the
            // constructor fails.
            if (!opened) System.exit(0);
            dispose();
            throw new IllegalStateException("Failed to get your location: " + e.toString());
        }

        menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        menu = new JMenu("Preferences");
        menu.setFont(new Font ("Arial", Font.PLAIN, 10));
        menu.setForeground(new Color(51, 0, 153));
        menuItem = new JMenuItem("Change location...");
        menuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {

                try {
                	// A cancelled prompt returns the current location unchanged; only the title is
                	// updated, and the report already shown is not rebuilt.
                	checkLocation = setTheCheckLocation(checkLocation);
                    titleText.setText("SCTDAQ Data Comparisons for " + checkLocation);
                } catch (Exception ex) {
                    System.out.println("Failed to set new location " + ex.toString());
                }
            }
        });
        menuItem.setFont(new Font ("Arial", Font.PLAIN, 10));
        menu.add(menuItem);
        // The glue pushes the Preferences menu to the right end of the bar.
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(menu);
        menuBar.setBorder(BorderFactory.createEmptyBorder());
    }


    /**
     * Loads a report file into the editor pane; a failure is only printed, and the pane keeps the
     * page it had.
     */
    public void show(String html) {
        System.gc();
        URL url = null;
        try {
            // The file name is used as written, so it points to the working directory, where
            // generateReport and refresh write their files.
            String coded_url = "file:" + html;
            url = new URL(coded_url);
            jEditorPane1.setPage(url);
            repaint();
        } catch (Exception e) {
            System.out.println("Cant create report URL..");
        }
    }
    
    /* Builds the HTML summary page for the given module number */

    public String getHTMLModuleSummaryData(String mod, boolean warm) throws Exception {

    	// A fresh status and buffer for each build keep an earlier module's results from carrying
    	// over.
    	comparisonStatus = new ComparisonStatus(checkLocation);
    	genTable = new StringBuffer();
    
    	getIVData(mod, warm);
    	// RC data is first requested with the flag set to true, and only if that fails is it
    	// requested again with the flag set to false.
    	boolean rcOK = ComparisonReports.getRCData(this, mod, warm, true);
    	
    	if(!rcOK) {
    		rcOK = ComparisonReports.getRCData(this, mod, warm, false);
    	}
        boolean noiseOK = ComparisonReports.getNoiseData(this, mod, warm);
        int columnNo = 0;

	    // Defects are compared only when both the gain and noise steps succeed; otherwise columnNo
	    // stays 0 and the default text is shown.
	    if (rcOK && noiseOK) {
	        columnNo = ComparisonReports.getDefectData(this, mod, warm);		// compares
	    }

        String defectText = "<font color=blue>No or insufficient data</font>";
        // 1 means new defects. 2 shows OK only when the status marks the defect data as valid. Any
        // other value keeps the default text.
        switch(columnNo) {
        case 1:
            defectText = new String("<font color=red>New defects found</font>");
            break;
        case 2:
        	if(comparisonStatus.isDefectDataValid())
        		defectText = new String("<font color=green>OK</font>");
        	else
        		defectText = new String("<font color=blue>No data available</font>");
        	break;
        }

        StringBuffer summaryText = new StringBuffer("<html><head>");
        summaryText.append(DaveUtils.getStyleSheet());
        summaryText.append("<title>Tests of " + mod + "</title></head><body>\n");
        summaryText.append("<h3>" + checkLocation + " Data Comparisons for " + mod + "</h3>\n");

        summaryText.append("<table cellspacing=5 cellpadding=0 border=1>\n");
        summaryText.append("<tr><td><b>Parameter</b></td><td><b>Status</b></td></tr>\n");
        summaryText.append("<tr><td>IVscans</td><td>" + comparisonStatus.getInfo(ComparisonStatus.IV_INFO) + "</td></tr>\n");
        summaryText.append("<tr><td>Gain</td><td>" + comparisonStatus.getInfo(ComparisonStatus.GAIN_INFO) + "</td></tr>\n");
        summaryText.append("<tr><td>Noise</td><td>" + comparisonStatus.getInfo(ComparisonStatus.ENC_INFO) + "</td></tr>\n");
        summaryText.append("<tr><td>Occupancy</td><td>" + comparisonStatus.getInfo(ComparisonStatus.OCC_INFO) + "</td></tr>\n");
        summaryText.append("<tr><td>Defects</td><td>" + defectText + "</td></tr>\n");
        summaryText.append("</table>\n");
        // The summary is inserted at position 0, so it comes before every section already appended
        // to genTable, starting with the IV section.
        genTable.insert(0, summaryText.toString());

       	genTable.append("</body></html>");
    	return genTable.toString();
    }

    /**
     * Tries each recorded file, skipping any already gone; a failure is printed and the loop goes
     * on. The list is not cleared.
     */
    public void deleteHTMLFiles() {
    	for(int i=0; i<htmlFiles.size(); i++) {
    		String filename = (String)htmlFiles.elementAt(i);
    		try {
    		   	File file = new File(filename);
    		   	if(file.exists())
    		   		file.delete();
    		}
        	catch (Exception e) {
        		System.out.println("Failed to delete file " + filename);
        	}
    	}
    }
    
    
    /**
     * Appends the IV section to genTable and records in comparisonStatus whether local and
     * comparison IV data were present and whether a local current was out of range.
     */
    private void getIVData(String mod, boolean warm) throws Exception {
        boolean first = true;
   		ModuleIVInfo modIV = new ModuleIVInfo(mod);

        String tryStatus = " at room temperature.";
        if(!warm) tryStatus =  " at cold temperature.";
        genTable.append("<h3>IVScan Data" + tryStatus + "</h3>\n");
        if(warm) genTable.append("(Corrected to 20C)");

        // With no IV records, only a note is appended and no table is started.
        if(modIV.noModuleIVs() == 0) {
        	genTable.append("<br>No IV data found.<br>");
        	return;
        }
        double values[] = {0.0, 0.0, 0.0};
        double max[] = {0.0, 0.0, 0.0};
        int count[] = {0, 0, 0};

        for(int i=0; i<modIV.noModuleIVs(); i++) {
            ModuleIV moduleIV = modIV.getModuleIV(i);
            // In warm mode, rows below 10 degrees are skipped entirely: they are neither compared
            // nor listed. A temperature that is not a number throws and ends the whole report.
            if(warm && (Double.parseDouble(moduleIV.getTemperature()) < 10.0))
        	      continue;

            double currents[] = {moduleIV.geti150(), moduleIV.geti350(), moduleIV.geti500()};
            String tLocation = moduleIV.getLocation();

            // Rows are handled in list order, so a local row is compared only with the other
            // locations' rows that come before it; a local row seen first is never flagged.
            if(tLocation.equals(checkLocation))	{
            	comparisonStatus.setStatus(ComparisonStatus.IV_INFO, ComparisonStatus.DATA_PRESENT);

              	for(int j=0; j<3; j++) {
            		  if(count[j] > 0) {
            			  // values[] holds the sums; the row is compared with their mean.
            			  double mean = values[j] / count[j];
            			  // A current is flagged high only if it is both above 1.5 times the mean
            			  // and above the largest other reading. For example, with an average of
            			  // 2.0 and a max of 2.6, 3.1 is flagged and 2.9 is not. Zero currents
            			  // never count as low.
            			  if((currents[j] > 1.5 * mean) && (currents[j] > max[j]))
            				  comparisonStatus.setStatus(ComparisonStatus.IV_INFO, ComparisonStatus.HIGH);
            			  // A current is flagged low only below half the mean. For example, with a
            			  // mean of 2.0, 0.9 is flagged and 1.1 is not.
            			  if((currents[j] < 0.5 * mean) && (currents[j]!=0.0))
            				  comparisonStatus.setStatus(ComparisonStatus.IV_INFO, ComparisonStatus.LOW);
            	      }
              	}
            }
            else {
            	comparisonStatus.setStatus(ComparisonStatus.IV_INFO, ComparisonStatus.COMPARISON_DATA_PRESENT);

            	for(int j=0; j<3; j++) {
            		// Only readings between 0 and 9999 count toward the mean and the max; other
            		// readings are still printed in the table.
            		if((currents[j] > 0) && (currents[j] < 9999.0)) {
            			values[j] += currents[j];
            			if(currents[j] > max[j])
            		    	max[j] = currents[j];
            			++count[j];
            		}
            	}
            }

            String highlight1 = "<font color=black>";
            String highlight2 = "</font>";

            // Only local rows are coloured, red when the status colour is 1 and green otherwise;
            // other locations stay black.
            if(tLocation.equals(checkLocation)) {
            	switch(comparisonStatus.getColor()) {
            	case 1:
            		highlight1 = "<font color=red>";
    				break;
    				default:
    					highlight1 = "<font color=green>";
            	}
            }

            // The header is written once, just before the first row that is printed.
            if(first) {
            	genTable.append("<table cellspacing=5 cellpadding=0 border=1>\n");
            	genTable.append("<tr><td><b>Location</b></td>");
            	genTable.append("<td><b>Date</b></td>");
            	genTable.append("<td><b>Status</b></td>");
            	genTable.append("<td><b>Temperature</b></td>");
            	genTable.append("<td><b>I@150V</b></td>");
            	genTable.append("<td><b>I@350V</b></td>");
            	genTable.append("<td><b>I@500V</b></td></tr>\n");
                first = false;
            }
            String tempStrings[] = {"-", "-", "-"};
            
            for(int k=0; k<3; k++) {
            	// NaN is shown as "-"; other values are shown with up to three decimals, for
            	// example 1.23456 as "1.235".
            	if(Double.isNaN(currents[k]))
        			tempStrings[k] = "-";
        		else {
        			DecimalFormat decimalFormat = new DecimalFormat("#.###");
    				tempStrings[k] = decimalFormat.format(currents[k]);
    		    }
            }
            
            genTable.append("<tr><td>" + highlight1 + tLocation + highlight2 + "</td><td>" + 
            		highlight1 + moduleIV.getDate() + highlight2 + "</td><td>" + 
            		highlight1 + moduleIV.getStatus() + highlight2 + "</td><td>" + 
            		highlight1 + moduleIV.getTemperature() + highlight2 + "</td><td>" + 
            		highlight1 + tempStrings[0] + highlight2 + "</td><td>" + 
            		highlight1 + tempStrings[1] + highlight2 + "</td><td>" + 
            		highlight1 + tempStrings[2] + highlight2 + "</td></tr>\n");
        }

        genTable.append("</table>");
    }
    
    
	/**
	 * Returns the stored location, asking the user for one when the config file does not exist yet
	 * and saving the answer.
	 */
	public String getCheckLocation() throws Exception {
		
		File configData = new File(System.getProperty("user.home"), "jComp.dat");

		if(!configData.exists()) {

			if(listOfLocations == null)
				listOfLocations = GeneralUtilities.getLocationList();
			
			userPrompt dialog = new userPrompt(this, "Oxford", "Institute", listOfLocations);
			dialog.pack(); 
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);

			String location = dialog.getValidatedText();
			// A cancelled or closed prompt falls back to the preset default, which is also saved.
			if(location.equals("None"))
				location = "Oxford";

	        BufferedWriter out = new BufferedWriter(new FileWriter(configData));
	        try {
	        	// The file holds one line: the marker followed by the location name.
	        	out.write("%LOCATION%" + location);
	        } finally {
	        	out.close();
	        }
			
			return location;
		}
		else {
	        BufferedReader inStream = new BufferedReader(new FileReader(configData));
	        String line;
	        try {
	        	line = inStream.readLine();
	        } finally {
	        	inStream.close();
	        }
			if(line != null) {
				// For a first line of "%LOCATION%Lab A" this returns "Lab A". An empty file, or a
				// line without the marker, prints the warning below and returns the default
				// without rewriting the file.
				Pattern pattern = Pattern.compile("%LOCATION%(.*)");
				Matcher matcher = pattern.matcher(line);
				
				if(matcher.matches()) {
					return line.substring(matcher.start(1), matcher.end(1));
				}
			}
			System.out.println("Corrupt configuration file?");
			return "Oxford";
		}
	}

	
	/**
	 * Prompts with the current location preselected and saves a new choice to the same config file
	 * that getCheckLocation reads.
	 */
	public String setTheCheckLocation(String current) throws Exception {
		
		File configData = new File(System.getProperty("user.home"), "jComp.dat");

		if(listOfLocations == null)
			listOfLocations = GeneralUtilities.getLocationList();

		userPrompt dialog = new userPrompt(this, current, "Institute", listOfLocations);
		dialog.pack(); 
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		String location = dialog.getValidatedText();
		if(location.equals("None"))
			return current;				// Not changed at all		

        BufferedWriter out = new BufferedWriter(new FileWriter(configData));
		try {
			out.write("%LOCATION%" + location);
		} finally {
			out.close();
		}
		return location;
	}
}
