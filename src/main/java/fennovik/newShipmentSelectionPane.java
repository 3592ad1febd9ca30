/*
 * Builds a panel where the user picks a shipment kind and the sending and receiving institutes,
 * then opens a newShipmentTableFrame when the New Shipment button is pressed. The constructor lays
 * out four radio buttons in one ButtonGroup, two institute menus and the button on a
 * GridBagLayout, and registers this object as the button's listener. actionPerformed reads both
 * menu selections and either maps the selected radio button to a numeric shipment type or, for the
 * file option, hands off to getFileList. getFileList reads chip identifiers from a user-chosen
 * text file, resolves them through BarrelUtilities.getChipHash, and pre-fills a new shipment table
 * with the chips it matched.
 */
package fennovik;

import Barrels.regExpressions;

import ZenveRio.BarrelUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Selection pane for creating a new shipment.
 */

class newShipmentSelectionPane extends JPanel implements DBDetectorsInfo, ActionListener {

    /**
     * Both menus list the same Institutes entries, and actionPerformed casts the selected item of
     * each to String.
     */
    JComboBox shipFromMenu, shipToMenu;
    JButton newShipButton;
    /**
     * All four are put in one ButtonGroup at the end of the constructor, so only one can be
     * selected at a time; otherButton starts selected.
     */
    JRadioButton asicGelPakButton, asicWaferButton, otherButton, fileButton;
    /**
     * Parent frame: it receives the new table frame in newShipmentFrame, and its db object has its
     * shipmentList replaced by getFileList.
     */
    gui theFrame;

    newShipmentSelectionPane(gui frame) {
        super();
        theFrame = frame;

        asicGelPakButton = new JRadioButton("ASIC GelPaks");
        asicWaferButton = new JRadioButton("ASIC wafers");
	fileButton = new JRadioButton("ASIC list from file");
        otherButton = new JRadioButton("non-ASICs");

        shipFromMenu = new JComboBox();
        // The loop starts at 1, so Institutes[0] never appears in either menu and menu position n
        // holds Institutes[n+1].
        for (int i = 1; i < Institutes.length; i++) shipFromMenu.addItem(Institutes[i]);
        shipFromMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        shipFromMenu.setEditable(false);

        shipToMenu = new JComboBox();
        for (int i = 1; i < Institutes.length; i++) shipToMenu.addItem(Institutes[i]);
        shipToMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        shipToMenu.setEditable(false);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(gridbag);

        JLabel label;

        // Grid plan: row 0 is the title across four columns, row 1 holds the radio buttons (file
        // option spanning columns 0 and 1, the others at columns 2, 3 and 4), row 2 the From/To
        // labels and menus, row 3 the button.
        buildConstraints(constraints, 0, 0, 4, 1, 0, 25);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(5, 0, 5, 0);
        label = new JLabel("Create a New Shipment");
        label.setFont(new Font("SansSerif", Font.PLAIN, 14));
        label.setForeground(Color.red);
        gridbag.setConstraints(label, constraints);
        add(label);

        buildConstraints(constraints, 0, 1, 2, 1, 0, 25);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(5, 5, 5, 0);
	gridbag.setConstraints(fileButton, constraints);
        add(fileButton);

        buildConstraints(constraints, 2, 1, 1, 1, 0, 0);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 5, 5, 0);
	gridbag.setConstraints(asicWaferButton, constraints);
        add(asicWaferButton);

        buildConstraints(constraints, 3, 1, 1, 1, 0, 0);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 5, 5, 0);
	gridbag.setConstraints(asicGelPakButton, constraints);
        add(asicGelPakButton);

        buildConstraints(constraints, 4, 1, 1, 1, 0, 0);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 5, 5, 0);
	gridbag.setConstraints(otherButton, constraints);
        add(otherButton);

        buildConstraints(constraints, 0, 2, 1, 1, 25, 25);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(5, 0, 5, 0);
        label = new JLabel("From:");
        label.setFont(new Font("SansSerif", Font.PLAIN, 12));
        label.setForeground(Color.blue);
	gridbag.setConstraints(label, constraints);
        add(label);

        buildConstraints(constraints, 1, 2, 1, 1, 25, 0);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 5, 5, 0);
	gridbag.setConstraints(shipFromMenu, constraints);
        add(shipFromMenu);

        buildConstraints(constraints, 2, 2, 1, 1, 25, 0);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(5, 0, 5, 0);
        label = new JLabel("To:");
        label.setFont(new Font("SansSerif", Font.PLAIN, 12));
        label.setForeground(Color.blue);
	gridbag.setConstraints(label, constraints);
        add(label);

        buildConstraints(constraints, 3, 2, 1, 1, 25, 0);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 5, 5, 0);
	gridbag.setConstraints(shipToMenu, constraints);
        add(shipToMenu);

        buildConstraints(constraints, 0, 3, 4, 1, 0, 25);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(5, 5, 5, 0);
	newShipButton = new JButton("New Shipment ...");
        newShipButton.addActionListener(this);
	gridbag.setConstraints(newShipButton, constraints);
        add(newShipButton);

        ButtonGroup bg = new ButtonGroup();
        bg.add(asicWaferButton);
        bg.add(asicGelPakButton);
        bg.add(otherButton);
	bg.add(fileButton);
        otherButton.setSelected(true);

        setBorder(BorderFactory.createCompoundBorder(
                                            BorderFactory.createLineBorder(Color.gray),
                                            BorderFactory.createEmptyBorder(5,5,5,5)));
    }


    /**
     * Sets only position, span and weights on the shared constraints object; fill, anchor and
     * insets keep whatever the previous component used, which is why each block in the constructor
     * resets them after calling this.
     */
    public void buildConstraints(GridBagConstraints gc, int gx, int gy, int gw, int gh,
                                 int wx, int wy) {

        gc.gridx = gx;
        gc.gridy = gy;
        gc.gridwidth = gw;
        gc.gridheight = gh;
        gc.weightx = wx;
        gc.weighty = wy;
    }


    public void actionPerformed(ActionEvent e) {
        // Only newShipButton registers this listener, so events from any other source are ignored.
        if (e.getSource() == newShipButton) {

            String shipFrom = (String)shipFromMenu.getSelectedItem();
            String shipTo = (String)shipToMenu.getSelectedItem();

	    // The file option skips shipType entirely; getFileList opens its own table frame, with
	    // type 0, and only when at least one chip id was read.
	    if( fileButton.isSelected() ) {
	      getFileList( shipFrom, shipTo );
	      return;
	    }

            // Non-ASICs give 0, wafers 1 and GelPaks 2; because the ButtonGroup allows one
            // selection, at most one of the next two assignments takes effect.
            int shipType = 0;   // non-asic
            if (asicWaferButton.isSelected()) shipType = 1;
            if (asicGelPakButton.isSelected()) shipType = 2;

            theFrame.newShipmentFrame = new newShipmentTableFrame(theFrame, shipFrom, shipTo, shipType);
        }
    }

    /**
     * Any early return (chooser cancelled, no file, no chip ids read) leaves theFrame and its
     * shipment list untouched.
     */
    public void getFileList( String shipFrom, String shipTo ) {
      Vector chipIDS = new Vector();
      BufferedReader inputReader = null;

      try {
	
	File tempFile         = null;
	
	JFileChooser chooser = new JFileChooser();
	chooser.setDialogTitle("Find the file containing the ASIC list:");
	int returnVal = chooser.showOpenDialog(theFrame);
	// Cancelling the chooser returns at once; the finally block still runs but finds inputReader
	// null.
	if( returnVal != JFileChooser.APPROVE_OPTION ) return;
	tempFile = chooser.getSelectedFile();
	if (tempFile == null) return;
	inputReader = new BufferedReader(new FileReader(tempFile));
	String textLine;

// Called once before the read loop, ahead of the indexToXYHash lookups made for each matching
// line.
Barrels.DaveDBUtils.setXYIndexMap(  );

	while( ( textLine = inputReader.readLine() ) != null ) {
	  // Lines that do not fully match asicIndexPattern are skipped without any message; groups 1
	  // to 3 supply project, wafer and index.
	  Matcher m = regExpressions.asicIndexPattern.matcher(textLine);
	  if( m.matches() ) {
	    String project = textLine.substring( m.start(1), m.end(1) );
	    String wafer   = textLine.substring( m.start(2), m.end(2) );
            // The wafer value is normalised next: a three-character value whose middle character
            // is '0' becomes "W" plus its last character, so "W07" becomes "W7".
            String index   = textLine.substring( m.start(3), m.end(3) );

	    /* strip a leading 0 from three-character wafer numbers */
	    if( (wafer.length() == 3) && (wafer.charAt(1)=='0') ) 
	      wafer = "W" + wafer.substring( 2 );
	    // A non-numeric index throws here; the catch then ends reading but keeps the ids already
	    // collected, and processing continues with them.
	    int chipIndex = Integer.parseInt(index);
	    // Accepts 0 through 256 inclusive; the number is turned back into a string key for
	    // indexToXYHash, and the looked-up value becomes the last part of the id, giving the form
	    // project-wafer value.
	    if( ( chipIndex >= 0 ) && ( chipIndex <= 256 ) ) {
	      index = (String)Barrels.DaveDBUtils.indexToXYHash.get( Integer.toString( chipIndex ) );
	      String chipid = project+"-"+wafer+" "+index;
	      chipIDS.addElement( chipid );
	    } else {
	      System.out.println(" - invalid chip index!" );
	    }
	  }
	}
	inputReader.close();
      } catch( Exception e ) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, "Error while reading the file: " + e );
      } finally {
        // Closes the reader on every exit from the try, including the early returns and
        // exceptions; errors from close are discarded.
        try { if( inputReader != null ) inputReader.close(); } catch( Exception e ) {}
      }
      Vector shipmentVec = new Vector();
      // An empty list, whether from a file with no matching lines or from an exception before the
      // first match, stops here without opening a table frame.
      if( chipIDS.size() == 0 ) {
        JOptionPane.showMessageDialog(null, "No recognised chips in file... check format?" );
        return;
      }
      Hashtable chipHash = new Hashtable();
      try {
        // If getChipHash throws, the empty Hashtable created above is kept, so the size check
        // below reports a mismatch and the loop builds no rows.
        chipHash =  BarrelUtilities.getChipHash( chipIDS, shipFrom );
      } catch( Exception e ) {}

      if( chipHash.size() != chipIDS.size() ) {
        JOptionPane.showMessageDialog(null, "One or more chips listed in the file cannot be shipped - look at the console printout for details." );
      }
      // Each row holds four strings in order: the chipHash value for the id, the id itself, and
      // the fixed values "chABCD3T" and "NO"; ids absent from chipHash get no row.
      for( int i_d = 0; i_d < chipIDS.size(); i_d++ ) {
        Vector vec = new Vector();
        String key = (String)chipIDS.elementAt( i_d );
        if( chipHash.containsKey( key ) ) {
          vec.addElement( (String)chipHash.get(key) );
          vec.addElement( key );
          vec.addElement( "chABCD3T" );
          vec.addElement( "NO" );
          shipmentVec.addElement( vec );
        }
      }
      System.out.println("Found "+shipmentVec.size()+" records" );
      // The frame is opened with type 0, as for non-ASICs, and the built rows are stored in
      // theFrame.db.shipmentList before fillSpreadsheet is called on it.
      newShipmentTableFrame frm = new newShipmentTableFrame(theFrame, shipFrom, shipTo, 0 );
      theFrame.db.shipmentList = shipmentVec;
      frm.fillSpreadsheet( false );
    }
}
