/*
 * Builds and runs a Swing window that collects the items of one shipment from a sending location
 * to a destination, then writes them to a file that is handed to an upload dialog. The constructor
 * fills the sender and recipient menus from theFrame.db and lays out the form above a table backed
 * by resultTable. The add button reads the two range fields in one of three ways, chosen by
 * deviceType: a serial-number range, a lot and wafer for ASIC wafers, or a single lot and wafer
 * viewed in DisplayWafer. Every path merges rows into resultTable, and the remove button rebuilds
 * it without the selected serials. Register confirms, calls writeShipmentFile, passes the file
 * path and the confirmed text to databaseUploader, and then deletes the file.
 */
package fennovik;

import Barrels.writeDBDialog;
import Preferences.PreferencesInterface;

import guiUtilities.myTableAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The frame is its own listener for the buttons, the table's selection model and the focus of the
 * first range field, so each handler tells its source apart by comparing it with a field.
 */
public class newShipmentTableFrame extends JFrame implements ActionListener, ListSelectionListener, FocusListener {
    public int listingType = 0;

    /**
     * Lowest selected row index, kept up to date by valueChanged as the selection changes.
     */
    int selectedRow = 0;
    JTextArea resultField;
    JTextField senderRef;
    JTextField Carrier;
    JTextField CarrierRef;
    JTextField sn1;
    JTextField sn2;
    /**
     * The menus list names from getNameList, or the single entry "None Defined" when a location
     * has nobody; the selected entry is written as-is into the shipment file.
     */
    JComboBox senderMenu;
    JComboBox recipientMenu;
    JComboBox asicSelectionMenu;

    JLabel maintitle; // title at the top, showing sender and destination
    JLabel tableTitle,
            noRecordsTitle;

    /**
     * Shipment date picker; writeShipmentFile reads its day, month and year combo boxes directly
     * to build the SHIP DATE line.
     */
    DatePaneDB sendDate;

    JButton registerButton;
    JButton addButton;

    JButton removeButton;

    Vector queryList = new Vector();
    Vector testnoList = new Vector();

    JLabel title;

    JScrollPane tableAggregate;

    JTable table;

    /**
     * Model of the shipment table; its rows vector and columnNames are read and rebuilt by add,
     * remove and file writing, and it is also handed to DisplayWafer so that viewer can add rows
     * to the same model.
     */
    myTableAdapter resultTable; // pointer for jtable shovelling

    batchDataTablePane shipmentPane;

    /**
     * Owner window; its db object supplies the database connection, the name lists and the
     * shipment vector the add handlers read.
     */
    gui theFrame;

    /**
     * Sending location: it picks the sender names, scopes every item lookup and is written to the
     * shipment file, while destlocation only picks the recipient names and is written as DEST
     * LOCATION.
     */
    String location = "";

    String destlocation = "";

    /**
     * Selects the add mode: 0 is a 14-digit serial range, 1 is a lot and wafer for ASIC wafers
     * whose ASIC numbers go into the file, 2 is a single lot and wafer opened in the wafer viewer.
     */
    int deviceType = 1;

    /**
     * Layout runs row by row on one GridBagLayout, with gridy advanced after each row; the frame
     * is packed and made visible at the end, so nothing else needs to be called before the user
     * can work with it.
     */
    public newShipmentTableFrame(gui aFrame, String location, String destlocation, int deviceType   ) {
        super("New Shipment");
        this.deviceType = deviceType;
        theFrame = aFrame;
        JPanel allPanel = new JPanel();
        allPanel.setLayout(new BoxLayout(allPanel, BoxLayout.Y_AXIS));
        JLabel label8 = new JLabel (
                "Define the Range of Serial Numbers to Ship (Enter full 14-digit numbers):");
        JLabel from = new JLabel("From:");
        JLabel to = new JLabel("  To:");
        // Any non-zero deviceType relabels the range fields as lot and wafer; only type 1 offers
        // wafer wildcards in the prompt.
        if (deviceType > 0) {
          to.setText("Wafer:");
          from.setText("Lot:");
          if (deviceType ==1) {
              label8.setText("Give the lot and wafer number (Numerals only, no letters (or %,* for wafer)):");
          } else {
              label8.setText("Give the lot and wafer number (Numerals only, no letters, no wildcards):");
          }
        }
        this.location = location;
        this.destlocation = destlocation;
        senderMenu = new JComboBox();
        recipientMenu = new JComboBox();

        int numPeopleLocal; // For the names in that location
        int numPeopleDest;

        // If no database connection is available the constructor returns here, before any layout
        // is built, so the frame is never filled in or shown.
        try {
            if (!(theFrame.db.connectToDatabase())) {
                System.out.println("No connection available to database. Request aborted.");
                return;
            }
            // Clears the database object's shipment vector so items from an earlier shipment are
            // not picked up when fillSpreadsheet reads it.
            theFrame.db.resetShipmentVector();
            Vector senders = theFrame.db.getNameList(location);
            numPeopleLocal = senders.size();

            for (int indx = 0; indx < numPeopleLocal; indx++) {
                senderMenu.addItem( (String) senders.elementAt(indx));
            }
            // A menu is never left empty: with no names for a location it gets the one entry "None
            // Defined".
            if (numPeopleLocal == 0) {
                senderMenu.addItem("None Defined");
            }

            Vector recipients = theFrame.db.getNameList(destlocation);
            numPeopleDest =recipients.size();
            for (int indx = 0; indx < numPeopleDest; indx++) {
                recipientMenu.addItem( (String) recipients.elementAt(indx));
            }
            if (numPeopleDest == 0) {
                recipientMenu.addItem("None Defined");
            }
        }
        catch (Exception e1) { // oops went wrong
            System.out.println("Exception: " + e1.toString());
        }
        JPanel northPaneQuery = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        northPaneQuery.setLayout(gridbag);
        int gridy = 0; // for gridy (row index)

        // Title...
        buildConstraints(c, 0, gridy, 5, 1, 0, 20);
        // One GridBagConstraints object is reused for every component and buildConstraints does
        // not touch fill, anchor or insets, so each block sets all three again before
        // setConstraints copies them.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5, 0, 5, 0);
        maintitle =
                new JLabel("Register a new Shipment from " + location + " to " +
                destlocation);
        maintitle.setFont(new Font("Times", Font.PLAIN, 14));

        maintitle.setForeground(Color.red);
        gridbag.setConstraints(maintitle, c);
        northPaneQuery.add(maintitle);
        gridy += 1;

        // Row 1 the combo box with names in it (the sender)

        buildConstraints(c, 0, gridy, 2, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 0);
        JLabel sender = new JLabel("Your Initials:");
        sender.setFont(new Font("SansSerif", Font.PLAIN, 12));
        sender.setForeground(Color.blue);
        gridbag.setConstraints(sender, c);
        northPaneQuery.add(sender);

        buildConstraints(c, 2, gridy, 2, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 5, 0);
        senderMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        senderMenu.setEditable(false);
        gridbag.setConstraints(senderMenu, c);
        northPaneQuery.add(senderMenu);
        gridy += 1;

        // Row 2 the own reference
        buildConstraints(c, 0, gridy, 2, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 5, 5, 0);
        JLabel reference = new JLabel("Your Reference:");
        reference.setFont(new Font("SansSerif", Font.PLAIN, 12));
        reference.setForeground(Color.blue);
        gridbag.setConstraints(reference, c);
        northPaneQuery.add(reference);
        buildConstraints(c, 2, gridy, 2, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 5, 0);
        senderRef = new JTextField(20); // give a size to the box
        gridbag.setConstraints(senderRef, c);
        northPaneQuery.add(senderRef);
        gridy += 1;

        // Row 3 the combo box with the recipient names

        buildConstraints(c, 0, gridy, 2, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 0);
        JLabel recipient = new JLabel("Recipient's Initials:");
        recipient.setFont(new Font("SansSerif", Font.PLAIN, 12));
        recipient.setForeground(Color.blue);
        gridbag.setConstraints(recipient, c);
        northPaneQuery.add(recipient);

        buildConstraints(c, 2, gridy, 2, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 5, 0);
        recipientMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        recipientMenu.setEditable(false);
        gridbag.setConstraints(recipientMenu, c);
        northPaneQuery.add(recipientMenu);
        gridy += 1;

        // Row 4 the Carrier
        buildConstraints(c, 0, gridy, 2, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 5, 5, 0);
        JLabel Carrierl = new JLabel("Carrier:");
        Carrierl.setFont(new Font("SansSerif", Font.PLAIN, 12));
        Carrierl.setForeground(Color.blue);
        gridbag.setConstraints(Carrierl, c);
        northPaneQuery.add(Carrierl);
        buildConstraints(c, 2, gridy, 2, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 5, 0);
        Carrier = new JTextField(20); // give a size to the box
        gridbag.setConstraints(Carrier, c);
        northPaneQuery.add(Carrier);
        gridy += 1;

        // Row 5 the Carrier's own reference
        buildConstraints(c, 0, gridy, 2, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 5, 5, 0);
        JLabel CarrierRefl = new JLabel("Carrier's Reference:");
        CarrierRefl.setFont(new Font("SansSerif", Font.PLAIN, 12));
        CarrierRefl.setForeground(Color.blue);
        gridbag.setConstraints(CarrierRefl, c);
        northPaneQuery.add(CarrierRefl);
        buildConstraints(c, 2, gridy, 2, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 5, 0);
        CarrierRef = new JTextField(20); // give a size to the box
        gridbag.setConstraints(CarrierRef, c);
        northPaneQuery.add(CarrierRef);
        gridy += 1;

        // Row 6 is the date of shipment
        buildConstraints(c, 0, gridy, 2, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 5, 5, 0);
        JLabel dateLabel = new JLabel("Shipment Date:");
        dateLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        dateLabel.setForeground(Color.blue);
        gridbag.setConstraints(dateLabel, c);
        northPaneQuery.add(dateLabel);
        buildConstraints(c, 2, gridy, 2, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 5, 0);
        // The date pane starts on today's date; the user can still change it before registering.
        sendDate = new DatePaneDB(1);
        sendDate.setTodaysDate(); // because today is the usual date
        gridbag.setConstraints(sendDate, c);
        northPaneQuery.add(sendDate);
        gridy += 1;

        // Row 7 this is the range (ie from it the last)...
        buildConstraints(c, 0, gridy, 5, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5, 0, 5, 0);
        label8.setFont(new Font("SansSerif", Font.PLAIN, 12));
        label8.setForeground(Color.blue);
        gridbag.setConstraints(label8, c);
        northPaneQuery.add(label8);
        gridy += 1;

        // These are the only cells with horizontal weights (10, 40, 10, 30 and 10 for the add
        // button), so extra width is shared among the range-row columns, most of it to the first
        // field.
        buildConstraints(c, 0, gridy, 1, 1, 10, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 5, 5, 0);

        from.setFont(new Font("SansSerif", Font.PLAIN, 12));
        from.setForeground(Color.blue);
        gridbag.setConstraints(from, c);
        northPaneQuery.add(from);

        buildConstraints(c, 1, gridy, 1, 1, 40, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 5, 0);
        sn1 = new JTextField(14); // give a size to the box
        // Only the first range field has the focus listener; leaving it runs focusLost, which may
        // copy its value into the second field.
        sn1.addFocusListener(this);
        gridbag.setConstraints(sn1, c);
        northPaneQuery.add(sn1);

        buildConstraints(c, 2, gridy, 1, 1, 10, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 5, 5, 0);
        to.setFont(new Font("SansSerif", Font.PLAIN, 12));
        to.setForeground(Color.blue);
        gridbag.setConstraints(to, c);
        northPaneQuery.add(to);

        buildConstraints(c, 3, gridy, 1, 1, 30, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 5, 0);
        sn2 = new JTextField(14); // give a size to the box
        gridbag.setConstraints(sn2, c);
        northPaneQuery.add(sn2);


        // the add button sits on the same row as the range fields
        buildConstraints(c, 4, gridy, 1, 1, 10, 10);
        // gridy is raised after the button's constraints are set, so the button still sits on the
        // range-field row in column 4.
        gridy += 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5, 0, 5, 0);
        // For type 2 the button opens the wafer viewer instead of adding rows directly, hence the
        // different label.
        if (deviceType!=2) {
            addButton = new JButton("Add to List");
        } else {
            addButton = new JButton("View and add");
        }

        addButton.addActionListener(this);
        gridbag.setConstraints(addButton, c);
        northPaneQuery.add(addButton);


        allPanel.add(northPaneQuery);
        tableTitle = new JLabel("#Items in Shipment: 0");
        allPanel.add(tableTitle);

        // createTable also sets the table field, so the selection-mode call below must come after
        // it.
        tableAggregate = createTable();
        tableAggregate.setBorder(new BevelBorder(BevelBorder.LOWERED));

        allPanel.add(tableAggregate); // so... add it here!
        // Overrides the single selection set in createTable, letting the remove handler act on
        // several selected rows at once.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        allPanel.add(Box.createRigidArea(new Dimension(0, 5)));

        // Bottom of the panel we need two buttons...
        JPanel toPrint = new JPanel(); // to make them
        toPrint.setLayout(new BoxLayout(toPrint, BoxLayout.X_AXIS));

        toPrint.add(Box.createHorizontalGlue()); // make it all move to the centre

        registerButton = new JButton("Register Shipment");
        registerButton.setEnabled(true);
        registerButton.addActionListener(this);
        toPrint.add(registerButton);

        toPrint.add(Box.createRigidArea(new Dimension(20, 0)));

        removeButton = new JButton("Remove Selected Item(s)");
        removeButton.setEnabled(false);
        removeButton.addActionListener(this);
        toPrint.add(removeButton);
        toPrint.add(Box.createHorizontalGlue());

        allPanel.add(toPrint);

        setContentPane(allPanel);
        pack();
        // On Linux the packed window is enlarged by 2 pixels in each direction before it is shown.
        if (System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0) {
            Dimension size = getSize();
            setSize( (int) size.getWidth() + 2, (int) size.getHeight() + 2);
        }
        setVisible(true);
    }

    /**
     * Replaces the frame's own insets with a fixed 20 pixels on each side, which pushes the
     * content pane that far in from the window edges.
     */
    public Insets getInsets() {
        return new Insets(20, 20, 20, 20);
    }

    /**
     * Sets only grid position, span and weights; with gx 2, gy 3, gw 2 a component starts in
     * column 2 of row 3 and spans columns 2 and 3.
     */
    public void buildConstraints(GridBagConstraints gbc, int gx, int gy,
                                 int gw, int gh, int wx, int wy) {
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;
    }

    /**
     * Starts with an empty adapter; the add handlers later swap in rows through reTable. If
     * building the table throws, the message is printed and an empty scroll pane is returned.
     */
    public JScrollPane createTable() {
        JScrollPane result = new JScrollPane();
        try {
            resultTable = new myTableAdapter(); // fill with empty data, this will be
            // replaced later
            table = new JTable(resultTable);
            table.setPreferredScrollableViewportSize(new Dimension(200, 300));
            // Every selection change is routed to valueChanged, which enables or disables the
            // remove button.
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(this);
            // Finally put it all into a (scrollable) panel
            result = new JScrollPane(table);
        }
        catch (Exception e) {
            System.out.println("Error " + e.toString());
        }
        return result;
    }

    /**
     * Handles the register, remove and add buttons; the add branch for type 1 falls through to the
     * trailing code, while types 0 and 2 return inside the switch.
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();

        if (source == registerButton) {
            // Registering needs at least one item; otherwise a message dialog is shown and nothing
            // is written.
            if (resultTable.recordCount > 0) {
                String writeBatchQuery =
                        "Please confirm you wish to ship these " +
                        Integer.toString(resultTable.recordCount) + " items.";
                writeDBDialog wd = new writeDBDialog(this, writeBatchQuery);
                wd.pack();
                wd.setLocationRelativeTo(this);
                wd.setVisible(true);
                // The text typed into the confirmation dialog later goes on the upload command
                // line; a null result is treated as not approved and stops before any file is
                // created.
                String password = wd.getValidatedText(); // don't need to output this...
                if (password == null) { // not approved
                    return; // don't write (to the db)
                }
                // The name joins the 12-hour-clock hour, minute and second without padding plus
                // the item count: at 3:05:09 with 12 items it is "shipment359_12.shp".
                Calendar calendar = Calendar.getInstance();
                String filename = "shipment" + calendar.get(Calendar.HOUR) +
                    calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) +
                    "_" + Integer.toString(resultTable.recordCount) +
                    ".shp";
                // Replaces the bare name with the absolute path of the written file, or null if
                // writing failed, in which case no upload is started.
                filename = writeShipmentFile(filename);
                if (filename == null) {
                    return;
                }
                // The command line carries the file path and the confirmed text, separated by
                // single spaces, for databaseUploader to use.
                String cmdLine = "java UploadShipData " + filename + " " +
                                 password;
                System.out.println("Uploading shipment to SCT database....");
                // The frame is hidden before the uploader dialog opens; the frame object itself is
                // passed along to it.
                this.setVisible(false);
                databaseUploader d = new databaseUploader(theFrame, this,
                        cmdLine,
                        resultTable.recordCount,
                        filename);
                d.pack();
                d.setLocationRelativeTo(this);
                d.setVisible(true);
                // After the uploader's setVisible call returns, the shipment file is removed if it
                // still exists; an exception while deleting ends the handler quietly.
                File queryFile = new File(filename);
                try {
                    if (queryFile.exists()) {
                        queryFile.delete();
                    }
                }
                catch (Exception e) {
                    return;
                }
            } else {
                JOptionPane.showMessageDialog(
                    null, "No shipment items listed...");
            }
        } else if (source == removeButton) {
            // remove all the selected items....
            // ALSO for some of the items it will remove more than one!
            // THEREFORE can't use tests to remove but rather serial numbers
            Hashtable itemsToRemove = new Hashtable(); // this is "just" a *list*
            /**
             * If it is a module, HPC or HASIC board then you need three, if
             * it is a SB or BB then you need two
             */
            int[] actualRows = table.getSelectedRows();

            // Each selected row adds one or more serial numbers to a Hashtable used as a set, so a
            // serial picked twice through linked rows is stored once.
            for (int loop = 0; loop < actualRows.length; loop++) {
                String currentType = (String) resultTable.
                        getValueAt(actualRows[loop], 2);
                // For these three types the serial at index 7 (the eighth digit) is replaced by 0,
                // 8 and 7 to mark all three linked items; with "12345678901234" the keys are
                // "12345670901234", "12345678901234" and "12345677901234".
                if (currentType.equals("bmModule") ||
                    currentType.equals("bmHASIC") ||
                    currentType.equals("bmHPC")) {
                    // Get the three items, they have the same
                    // identifier but a different eighth digit
                    String serial = (String)
                                    resultTable.getValueAt(actualRows[loop], 0);
                    // substring(0, 7) keeps the first seven characters and substring(8) everything
                    // after the eighth, so only character index 7 changes.
                    String startOfString = serial.substring(0, 7);
                    String endOfString = serial.substring(8);
                    itemsToRemove.put(startOfString + "0" + endOfString, "1");
                    itemsToRemove.put(startOfString + "8" + endOfString, "1");
                    itemsToRemove.put(startOfString + "7" + endOfString, "1");
                } else if (currentType.equals("bmSB") ||
                           currentType.equals("bmBB")) {
                    // this is simpler as there are only two in this case...
                    String serial = (String)
                                    resultTable.getValueAt(actualRows[loop], 0);
                    String startOfString = serial.substring(0, 7);
                    String endOfString = serial.substring(8);
                    itemsToRemove.put(startOfString + "0" + endOfString, "1");
                    itemsToRemove.put(startOfString + "8" + endOfString, "1");
                } else {
                    itemsToRemove.put( (String) resultTable.
                                      getValueAt(actualRows[loop], 0), "1");
                }
            } // end of the loop

            // now rebuild the contents of the table WITHOUT these test#s
            Vector newRows = new Vector();
            // reTable takes a vector whose first element is the header, so the column names are
            // rebuilt first and the kept rows follow.
            Vector header = new Vector();
            for (int col = 0; col < resultTable.getColumnCount(); col++) {
                header.addElement(resultTable.columnNames[col]); // first row is the header
            }
            newRows.addElement(header);

            // the shipment vector is just a...... linear list so we need to SEE IF
            // the serial number of anything in that shipment vector is in the linear
            // list then if not... it goes in.
            for (int row = 0; row < resultTable.getRowCount(); row++) {
                // If it isn't in the list....
                if (!itemsToRemove.containsKey( (String)
                                                ( (Vector) (resultTable.rows.
                        elementAt(row))).
                                                elementAt(0))) {
                    // A row is kept only when its column-0 serial is not among the keys, so every
                    // linked item of a removed module or board goes together.
                    newRows.addElement( (Vector) (resultTable.rows.elementAt(row)));
                }
            }
            // The old rows are replaced in one step; later lines read resultTable.rows as the new
            // contents.
            resultTable.reTable(newRows);

            String size = Integer.toString(newRows.size());
            tableTitle.setText("#items in shipment: " + size);
            return; // done!
        } else if (source == addButton) {
            /**
             * From here select on the different types of tests, this will be well
             * "interesting"
             */
            String sn1Text = sn1.getText();
            // Both fields are read once; case 0 may replace sn2Text with sn1Text before checking.
            String sn2Text = sn2.getText();
            // deviceType here is the field; inside case 0 a local String of the same name later
            // hides it.
            switch (deviceType) {
                case 0:
                    // Fill in any element that hasn't been filled by accident
                    if (sn2Text.length() == 0) {
                        // An empty upper bound makes a one-item range, e.g. sn1 "12345678901234"
                        // alone becomes the range from that serial to itself.
                        sn2Text = sn1Text;
                    }
                    //Check these look plausible
                    if (sn1Text.length() != 14 || sn2Text.length() != 14) {
                        // Both values must be exactly 14 characters; this is checked before any
                        // substring call, which keeps substring(0, 9) and the later index-7 edits
                        // in range.
                        JOptionPane.showMessageDialog(null,
                            "Invalid serial number(s). Your serial number(s) should be 14-digit.");
                        return;
                    }
                    // The first nine characters give the device type, so a range may not span two
                    // types.
                    if (!sn1Text.substring(0, 9).equals(sn2Text.substring(0, 9))) {
                        JOptionPane.showMessageDialog(null,
                            "Invalid serial number(s). The first 9 digits must be identical, ie both serial numbers must be the same type of device!");
                        return;
                    }
                    // Check for valid LONG numbers
                    try {
                        // A 14-digit number fits in a long, so parseLong here only fails on
                        // non-numeric text, which is reported below.
                        long a = Long.parseLong(sn1Text);
                        long b = Long.parseLong(sn2Text);
                        // Equal values are accepted and give a single-item range.
                        if (b < a) {
                            JOptionPane.showMessageDialog(null,
                                "The second serial number must be greater or equal to the first!");
                            return;
                        }
                    } catch (NumberFormatException E) {
                        JOptionPane.showMessageDialog(null,
                            "Invalid serial number(s). You must enter valid 14-digit numbers.");
                        return;
                    }

                    try {
                        // The connection is checked again before each lookup; on failure only a
                        // console message is printed and the table is left unchanged.
                        if (!(theFrame.db.connectToDatabase())) {
                            System.out.println(
                                "No connection available to database. Request aborted.");
                            return;
                        }
                        // The first lookup returns the type string for the range, or null, which
                        // ends the handler without touching the table.
                        String deviceType = theFrame.db.getitemsinShipment(this.location, sn1Text, sn2Text, true);
                        if (deviceType == null) {
                            return;
                        }
                        // A module pulls in two more ranges with the eighth digit set to 8 and to
                        // 7; e.g. sn1 "12345670000001" also looks up "12345678000001" and
                        // "12345677000001".
                        if (deviceType.equals("bmModule")) {
                            // The same index-7 edit is applied to both range ends, so the linked
                            // range has the same span as the typed one.
                            String startSerial = sn1Text.substring(0, 7) + "8" + sn1Text.substring(8);
                            String endSerial = sn2Text.substring(0, 7) + "8" + sn2Text.substring(8);
                            theFrame.db.getitemsinShipment(this.location, startSerial, endSerial, false);
                            startSerial = sn1Text.substring(0, 7) + "7" + sn1Text.substring(8);
                            endSerial = sn2Text.substring(0, 7) + "7" + sn2Text.substring(8);
                            theFrame.db.getitemsinShipment(this.location, startSerial, endSerial, false);
                        }
                        // A bmSB only adds the linked range with 8 in the eighth digit.
                        if (deviceType.equals("bmSB")) {
                            String startSerial = sn1Text.substring(0, 7) + "8" + sn1Text.substring(8);
                            String endSerial = sn2Text.substring(0, 7) + "8" + sn2Text.substring(8);
                            theFrame.db.getitemsinShipment(this.location, startSerial, endSerial, false);
                        }
                        // The lookups above collect into the database object's shipment vector;
                        // fillSpreadsheet merges that vector into the table with the normal
                        // header.
                        fillSpreadsheet(false);
                    } catch (Exception e2) {
                        System.out.println("Exception: " + e2.toString());
                        return;
                    }
                    return;

                case 1:
                    //Get an ASICID; so collect lot and wafer numbers
                    this.getASICID(sn1Text, sn2Text);
                    // After the ASIC-wafer lookup control falls through to the trailing code below
                    // the switch rather than returning.
                    break;
                case 2:
                    // Only the lot and wafer number are needed; the wafer is shown
                    // in a special viewer
                    this.makeGelPak(sn1Text, sn2Text);
                    // The wafer viewer adds rows and updates the count title on its own, using the
                    // model and label passed to it.
                    return;
            }

        }
        int row = 1;
        if ( (resultTable.recordCount > 0) || (deviceType == 2)) {
            row = 1;
        } else row = 0;
   }

   /**
    * Merges the database object's shipment vector into the table; with resetType false a
    * four-column header is put in front of that vector first.
    */
   public void fillSpreadsheet(boolean resetType) {
       // The vector is changed in place when the header is inserted at index 0.
       Vector testData = theFrame.db.getShipmentVector();
       if (!resetType) {
           // insert with the normal header
           Vector headerData = new Vector();
           headerData.addElement("Serial Number");
           headerData.addElement("Mfr Serial No");
           headerData.addElement("Type");
           headerData.addElement("Assembled?");

           // reTable takes the first element as the header, so for an empty table this vector can
           // be passed as-is.
           testData.insertElementAt(headerData, 0);
       }

       // An empty table takes the fetched rows directly; otherwise existing rows are kept and new
       // ones appended.
       if (resultTable.getRowCount() == 0) { // the Ideal one
           resultTable.reTable(testData);
           String size = Integer.toString(testData.size());
           tableTitle.setText("#items in shipment: " +
                              (resultTable.rows.size()));
       } else {
           // The merged vector is header, then every current row, then only fetched rows not
           // already present.
           Vector newRows = new Vector();
           Vector header = new Vector();
           for (int col = 0; col < resultTable.getColumnCount(); col++) {
               header.addElement(resultTable.columnNames[col]);
           }
           newRows.addElement(header);
           // add the existing data...
           for (int row = 0; row < resultTable.getRowCount(); row++) {
               newRows.addElement( (Vector) resultTable.rows.elementAt(row));
           }
           // add all other tests as well...
           for (int row = 0; row < testData.size(); row++) {
               // does this exist yet?
               if (!newRows.contains( (Vector) testData.elementAt(row))) {
                   // no, then add it...
                   newRows.addElement( (Vector) testData.elementAt(row));
               }
           }
           // Vector.contains compares rows with equals, element by element, so a row identical to
           // one already listed is skipped, which stops the same range from being added twice.
           resultTable.reTable(newRows);
           String size = Integer.toString(newRows.size());
           tableTitle.setText("#items in shipment: " +
                              (resultTable.rows.size()));
       }
       return;

   }

   /**
    * Keeps the remove button in step with the selection: disabled when nothing is selected,
    * enabled otherwise.
    */
   public void valueChanged(ListSelectionEvent e) {
        // Intermediate events during a drag are skipped; only the final selection is acted on.
        if (e.getValueIsAdjusting()) {
            return;
        }

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (lsm.isSelectionEmpty()) { //no rows are selected
            removeButton.setEnabled(false);
        } else {
            // Stores only the lowest index; removal itself reads all selected rows again from the
            // table.
            selectedRow = lsm.getMinSelectionIndex();
            removeButton.setEnabled(true);
        }
    }

    /*
      Writes the shipment file (header plus one line per item, and the ASIC
      numbers of each wafer for wafer shipments); returns its path or null */
    private String writeShipmentFile(String filename) {
        // result stays null until every line is written and the writer closed; the finally block
        // uses that to delete a half-written file.
        String result = null;
        /* Get the preferences file object */
        PreferencesInterface thePrefs = PreferencesInterface.getInstance();
        File waferfile = null;
        BufferedWriter writer = null;
        /* Open the file */
        try {
            // The file is created in the directory held by the UPLOAD_DIR preference, under the
            // name built by the caller.
            waferfile = new File(thePrefs.getPreference(PreferencesInterface.UPLOAD_DIR), filename);
            writer = new BufferedWriter(new FileWriter(
                    waferfile));
            String title = "%Shipment";
            writer.write(title, 0, title.length());
            writer.newLine();
            // The month combo index starts at 0, so one is added before padding to two characters
            // with '0'; index 2 gives "3", written as "03".
            String month = DaveDBUtils.padString(
                Integer.toString(this.sendDate.month.getSelectedIndex() + 1), 2,
                '0');
            // Written as day/month/year, e.g. "SHIP DATE : 5/03/2024" for the sixth day item in
            // March.
            String date = "SHIP DATE : " +
                          this.sendDate.day.getSelectedItem() + "/" +
                          month + "/" + this.sendDate.year.getSelectedItem();
            writer.write(date, 0, date.length());
            writer.newLine();
            date = "SENDER PERSON : " + this.senderMenu.getSelectedItem();
            writer.write(date, 0, date.length());
            writer.newLine();
            date = "SENDER LOCATION : " + this.location;
            writer.write(date, 0, date.length());
            writer.newLine();
            date = "DEST PERSON : " + this.recipientMenu.getSelectedItem();
            writer.write(date, 0, date.length());
            writer.newLine();
            date = "DEST LOCATION : " + this.destlocation;
            writer.write(date, 0, date.length());
            writer.newLine();
            // Each of the three optional text fields is written as "None" when empty, otherwise as
            // typed.
            String carrier = "None";
            if (!this.Carrier.getText().equals(""))   {
                carrier = this.Carrier.getText();
            }

            date = "CARRIER NAME : " + carrier;
            writer.write(date, 0, date.length());
            writer.newLine();
            carrier = "None";
            if (!this.CarrierRef.getText().equals(""))   {
                carrier = this.CarrierRef.getText();
            }

            date = "CARRIER Ref : " + carrier;
            writer.write(date, 0, date.length());
            writer.newLine();
            carrier = "None";
            if (!this.senderRef.getText().equals(""))   {
                carrier = this.senderRef.getText();
            }

            date = "References : " +  carrier;
            writer.write(date, 0, date.length());
            writer.newLine();
            // The pack count is the table's record count, the same number shown in the
            // confirmation dialog.
            date = "NO Packs : " + Integer.toString(this.resultTable.recordCount);
            writer.write(date, 0, date.length());
            writer.newLine();
            // The weight line is always written with the value 1.
            date = "Weight : 1";
            writer.write(date, 0, date.length());
            writer.newLine();
            // Marks the end of the header; every following line belongs to the items.
            date = "%ShipItem";
            writer.write(date, 0, date.length());
            writer.newLine();

           int rows = resultTable.getRowCount();
           Vector tRow;
           String value;
           int cols = resultTable.getColumnCount();

           // Each table row writes its column-0 serial as one line.
           for (int r = 0; r < rows; r++)   {
               tRow = (Vector) resultTable.rows.elementAt(r);
               value = (String) tRow.elementAt(0);
               writer.write(value, 0, value.length());
               writer.newLine();
               // Only the ASIC-wafer mode writes further lines per row; other modes write one line
               // per item.
               if (this.deviceType== 1) {
               // If it was a wafer then get the asics
               // Now get the appropriate ASIC numbers
                   long[] ASICSID = new long[257];
                   try {
                       // Column 1 of the row is passed as the wafer identifier; when the lookup
                       // reports false a dialog is shown and that row gets no ASIC lines, but
                       // writing continues.
                       if (theFrame.db.findWaferNos( (String) tRow.elementAt(1), ASICSID)) {
                           // Writes 256 lines after the wafer's serial, one ASIC number per line
                           // in index order.
                           for (int indx = 1; indx < 257; indx++) {
                               value = String.valueOf(ASICSID[indx]);
                               writer.write(value, 0, value.length());
                               writer.newLine();
                           } // end of the for loop for loop
                       } else {
                           JOptionPane.showMessageDialog(null, "Error getting ASICSs for " + (String) tRow.elementAt(1), "hi", JOptionPane.ERROR_MESSAGE);
                       }

                   } catch (Exception e10) {
                       JOptionPane.showMessageDialog(null, "Exception getting ASICSs for " + (String) tRow.elementAt(1), "hi", JOptionPane.ERROR_MESSAGE);
                       System.out.println(e10.toString());
                       // On an exception the method returns null here, so no path is handed to
                       // the upload.
                       return result;
                   }
               } // end of the ASIC block
           } // end of the row loop

           // Closed before the path is stored, so a failure while flushing still leaves result
           // null and the file is deleted.
           writer.close();
           System.out.println("Saved file " +
                              waferfile.getAbsolutePath());
           // Setting result here is what keeps the finally block from deleting the file.
           result = waferfile.getAbsolutePath();
       }
       catch (IOException ioe) {
           System.out.println("Error creating database shipment file");
       }
       finally {
           // Closing again after a successful close has no effect on a BufferedWriter; here it
           // also covers every early exit, and its own failure is ignored.
           if (writer != null) {
               try {
                   writer.close();
               } catch (IOException ioe2) {
               }
           }
           // Any exit before result is set, whether an IOException or the ASIC exception return,
           // removes the partly written file.
           if (result == null && waferfile != null) {
               waferfile.delete();
           }
       }
       return result;
   }

    /**
     * Used in ASIC-wafer mode: validates the lot, then the wafer unless it holds '*', fetches
     * matching wafers for this location and merges them into the table.
     */
    private void getASICID(String lot, String wafer) {
       int lotNumber=0;
       try  {
           lotNumber = Integer.parseInt(lot);
       } catch (NumberFormatException E) {
           JOptionPane.showMessageDialog(null,
                   "Invalid lot number. You must enter digit-only numbers.");
           return;
       }
       // A wafer containing '*' skips the numeric check and is passed through unchanged to the
       // lookup.
       if (wafer.indexOf('*')==-1) {
           try {lotNumber = Integer.parseInt(wafer);
           } catch (NumberFormatException E) {
               JOptionPane.showMessageDialog(null,
                   "Invalid wafer number. You must enter digit-only numbers or '*'");
               return;
           }
       }

       // Parse or connection failures end the method with a message and leave the table as it was.
       try {
           if (!(theFrame.db.connectToDatabase())) {
               System.out.println(
                   "No connection available to database. Request aborted.");
               return;
           }
           // The lot and wafer strings are passed as typed, not as parsed numbers.
           Vector toAdd = theFrame.db.getWafersinShipment(location,lot,wafer);
           String size;
           // An empty table takes the fetched vector directly through reTable.
           if (resultTable.getRowCount() == 0) {  // the Ideal one
             resultTable.reTable(toAdd);
             size = Integer.toString(toAdd.size());
             tableTitle.setText("#items in shipment: " + size);
           } else {
             // The merge keeps the current rows and appends only fetched rows that are not already
             // present, comparing with equals, as fillSpreadsheet does.
             Vector newRows = new Vector();
             Vector header = new Vector();
             for (int col = 0; col < resultTable.getColumnCount(); col++) {
                 header.addElement(resultTable.columnNames[col]);
             }
             newRows.addElement(header);
             // add the existing data...
             for (int row = 0; row < resultTable.getRowCount(); row++) {
                 newRows.addElement((Vector) resultTable.rows.elementAt(row));
             }
             // add all other tests as well...
             for (int row = 0; row < toAdd.size(); row++) {
                 // does this exist yet?
                 if (!newRows.contains((Vector) toAdd.elementAt(row))) {
                     // no, then add it...
                     newRows.addElement( (Vector) toAdd.elementAt(row));
                 }
             }
             // The count shown counts the elements of the rebuilt vector, the header included.
             resultTable.reTable(newRows);
             size = Integer.toString(newRows.size());
             tableTitle.setText("#items in shipment: " + size);
           }

       } catch (Exception e) {
           System.out.println("Exception: "+e.toString());
       }
       return;
   }

     /**
      * Used in gel-pak mode: accepts exactly one numeric lot and one numeric wafer and opens the
      * wafer viewer for that wafer, which adds the chosen items to the table.
      */
     private void makeGelPak(String lot, String wafer) {
       int lotNumber=0, waferNumber=0;
       try  {
           lotNumber = Integer.parseInt(lot);
       } catch (NumberFormatException E) {
           JOptionPane.showMessageDialog(null,"Invalid lot number. You must enter digit-only numbers.");
           return;
       }
       // A wafer with '*' is refused outright here, unlike in getASICID.
       if (wafer.indexOf('*')==-1) {
         try {
           waferNumber = Integer.parseInt(wafer);
         } catch (NumberFormatException E) {
           JOptionPane.showMessageDialog(null,"Invalid wafer number. You must enter digit-only numbers");
           return;
         }
       } else {
         JOptionPane.showMessageDialog(null,"Invalid wafer number. Wildcards are not available");
         return;
       }

       // The viewer key uses the raw text, so lot "0123" and wafer "4" give "Z0123-W4", leading
       // zeros kept.
       String id = "Z"+lot+"-W" + wafer;
       try {
         if (!(theFrame.db.connectToDatabase())) {
           System.out.println("No connection available to database. Request aborted.");
           return;
         }

           // A new viewer is made on each click; it receives the database object, the sending
           // location, the table model and the count label to update.
           DisplayWafer disPanel = new DisplayWafer(theFrame);
           // init must run before show so the viewer has its wafer key and the shared table before
           // it is displayed.
           disPanel.init(id, theFrame.db,this.location, resultTable,tableTitle);
           disPanel.show();

           // The viewer is also passed as a Runnable to be run later on the event dispatch thread,
           // after this handler returns.
           SwingUtilities.invokeLater(disPanel);

       } catch (Exception e10) {
         System.out.println("Exception: " + e10.toString());
         return;
       }
   }


    /**
     * Nothing happens when the first range field gains focus; only leaving it matters.
     */
    public void focusGained(FocusEvent e) {
    }

   /**
    This is a kludge so as to automatically improve user experience in a small way. If the
    rhs box is empty (or smaller than the lhs box) then it is set to the value of the lhs box
    */
   public void focusLost(FocusEvent e) {
     // An empty upper bound is filled with the lower one, e.g. leaving sn1 "12345678901234" copies
     // it into an empty sn2.
     if (sn2.getText().equals("")) {
       sn2.setText(sn1.getText());
       return;
     }
     try {
       // An upper bound numerically below the lower one is replaced by it; equal or larger values
       // are left alone.
       if (Long.parseLong(sn2.getText())<Long.parseLong(sn1.getText())) {
        sn2.setText(sn1.getText());
        return;
      }
     } catch (Exception E) {
       // If either field is not a number nothing is changed; validation is left to the add button.
       return;
     }
   }

} // end of main class
