/*
 * Tests creating, registering and listing shipments on one running browser. setUp adds three
 * locations, two persons and three detectors with serials DET + 1 to DET + 3. newShipment opens
 * the new-shipment frame from the shipment tab, and register presses Register Shipment and passes
 * the write-access dialog. The listing helpers read the shared results model g.db, where rowOf
 * finds a shipment by its number in column 0. Preference 5 decides whether registering starts an
 * external program. The file test sets it to a script that records its arguments and resets it in
 * finally, so the other tests see it unset.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Preferences.PreferencesInterface;

/**
 * F5: Shipments > Create New Shipment (items by serial range, ASIC list from file, Remove,
 * Register Shipment through UploadShipData, with and without a browser in preference 5),
 * View existing shipments over a date range (today's shipment, a 29 February shipment) and the
 * right-click View Items of a listed shipment.
 */
public class ShipmentTest {

    static gui g;
    static File home;
    static final String DET = "2022013000000";   // 13 digits; + one digit = a detector serial

    @BeforeClass
    public static void setUp() throws Exception {
        home = freshHome("ShipmentTest");
        clearDatabase();
        trapExit();
        exec("INSERT INTO locns (locn_name) VALUES ('RAL')");
        exec("INSERT INTO locns (locn_name) VALUES ('CERN')");
        // Unknown is needed as a location because registering the ASIC shipment moves the chip
        // there, as asicListFromFileThenRegisterOpensBrowser checks.
        exec("INSERT INTO locns (locn_name) VALUES ('Unknown')");
        exec("INSERT INTO persons (initls, locn_name) VALUES ('ABC', 'RAL')");
        exec("INSERT INTO persons (initls, locn_name) VALUES ('XYZ', 'CERN')");
        // The serials are built by appending 1 to 3 to DET and parsed to long for the numeric
        // ser_no column.
        for (int i = 1; i <= 3; i++)
            exec("INSERT INTO items (ser_no, mfr_ser_no, ctype, locn_name, assembled, trashed) VALUES (?, ?, 'SCT-B-Det', 'RAL', 'NO', 'NO')",
                 Long.parseLong(DET + i), "HPK-" + i);
        g = Browser.start();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /** Opens Create New Shipment from RAL to CERN with the given radio button. */
    private static void newShipment(final String kind) throws Exception {
        // Both menus and the radio choice are set on the event thread before the button is
        // pressed. kind "file" selects the file button, and any other value selects the other
        // button.
        onEdt(() -> {
            g.tabbedPane.setSelectedComponent(g.shipmentPane);
            newShipmentSelectionPane p = g.shipmentPane.newship;
            p.shipFromMenu.setSelectedItem("RAL");
            p.shipToMenu.setSelectedItem("CERN");
            if (kind.equals("file")) p.fileButton.setSelected(true);
            else p.otherButton.setSelected(true);
            return null;
        });
        press(button(g.shipmentPane.newship, "New Shipment ..."));
    }

    private static newShipmentTableFrame shipmentFrame() throws Exception {
        return (newShipmentTableFrame) window("New Shipment");
    }

    /** Presses Register Shipment, approves the write dialog and gives the shipment's message. */
    private static String register(newShipmentTableFrame f, String resultTitle) throws Exception {
        press(f.registerButton);
        // The write-access dialog follows the press and must be passed before the result message
        // appears.
        writeAccess("abc");
        return message(resultTitle);
    }

    private static long shipNoIn(String text) {
        // The shipment number is taken from the message text, and the assertion shows that text if
        // no number is found.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("shipment number is (\\d+)").matcher(text);
        assertTrue(text, m.find());
        return Long.parseLong(m.group(1));
    }

    /** Lists existing shipments from RAL to CERN, since JAN 2000, up to the given month. */
    private static void listShipments(final String month, final String year) throws Exception {
        onEdt(() -> {
            batchSelectionPane p = g.shipmentPane.existingShipments;
            p.shipFromMenu.setSelectedItem("RAL");
            p.shipToMenu.setSelectedItem("CERN");
            p.containsMenu.setSelectedIndex(0);
            // A null month ends the range at today's date. Otherwise month and year set the end,
            // as FEB and 2024 do in the leap-day test.
            if (month != null) { p.untilDate.month.setSelectedItem(month); p.untilDate.year.setSelectedItem(year); }
            else p.untilDate.setTodaysDate();
            // doClick runs inside onEdt, so callers must still wait for the listed rows.
            p.listShipmentButton.doClick();
            return null;
        });
    }

    /** The results table's row of the shipment, or -1 when it is not listed. */
    private static int rowOf(long shipNo) throws Exception {
        // The number is compared as text because column 0 holds strings, and the scan runs on the
        // event thread.
        return onEdt(() -> {
            for (int r = 0; r < g.db.getRowCount(); r++)
                if (String.valueOf(shipNo).equals(g.db.getValueAt(r, 0))) return r;
            return -1;
        });
    }

    private static boolean listed(long shipNo) throws Exception {
        return rowOf(shipNo) >= 0;
    }

    @Test
    public void itemsRangeRemoveRegisterAndListToday() throws Exception {
        newShipment("other");
        final newShipmentTableFrame f = shipmentFrame();
        onEdt(() -> { f.sn1.setText(DET + "1"); f.sn2.setText(DET + "3"); return null; });
        press(f.addButton);
        // Adding the range DET + 1 to DET + 3 gives one row per detector inserted in setUp.
        waitFor("three rows", () -> f.resultTable.getRowCount() == 3);
        // the shipment date defaults to today, a year the list must hold
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        assertEquals(today, f.sendDate.getDate());
        // Row 1 is the middle detector, DET + 2. Removing it leaves DET + 1 and DET + 3.
        onEdt(() -> { f.table.setRowSelectionInterval(1, 1); return null; });
        press(button(f, "Remove Selected Item(s)"));
        waitFor("two rows", () -> f.resultTable.getRowCount() == 2);

        // preference 5 unset ("Not defined"): the message with the number, no browser
        assertFalse(PreferencesInterface.getInstance().isDefined(5));
        String msg = register(f, "Upload Successful");
        long shipNo = shipNoIn(msg);
        answer("Upload Successful", "OK");
        // The database must hold two shipped items, with the removed detector absent.
        assertEquals("2", query("SELECT COUNT(*) FROM ship_items WHERE ship_no = ?", shipNo));
        assertNull(query("SELECT ser_no FROM ship_items WHERE ship_no = ? AND ser_no = ?", shipNo, Long.parseLong(DET + "2")));
        // java.sql.Date.toString gives yyyy-mm-dd, which is compared with the first 10 characters
        // of the stored date, as that can carry a time part.
        assertEquals(new Date(System.currentTimeMillis()).toString(),
                     query("SELECT ship_date FROM ship WHERE ship_no = ?", shipNo).substring(0, 10));

        // View existing shipments: the default range ends this month and lists it
        listShipments(null, null);
        waitFor("today's shipment listed", () -> listed(shipNo));

        // right-click > View Items in shipment: a number under 1000 (a new database's) lists its items
        assertTrue(shipNo < 1000);
        final int row = rowOf(shipNo);
        onEdt(() -> { g.dataFrame.rowSM.setSelectionInterval(row, row); return null; });
        // After the row is selected, View Items in shipment is found by its text in the shipments
        // menu.
        press(button(g.menuBar.shipmentsMenu, "View Items in shipment"));
        // The window title carries the item count, 2 after the removal, and the items come in
        // serial order.
        JTable items = find(window("Items in shipment " + shipNo + " (2 items)"), JTable.class, x -> true);
        assertEquals(DET + "1", items.getValueAt(0, 0));
        assertEquals(DET + "3", items.getValueAt(1, 0));
    }

    @Test
    public void leapDayShipmentIsListedByFebruary() throws Exception {
        // Shipment 9001 is dated 29 February 2024 and 9002 is dated 1 March 2024. A range ending
        // in February 2024 must reach the 29th and stop before March.
        exec("INSERT INTO ship (ship_no, locn_name, dest_locn_name, ship_date) VALUES (9001, 'RAL', 'CERN', DATE '2024-02-29')");
        exec("INSERT INTO ship_items (ship_no, ser_no, last_mod, recvd) VALUES (9001, ?, DATE '2024-03-02', 'YES')", Long.parseLong(DET + "2"));
        exec("INSERT INTO ship (ship_no, locn_name, dest_locn_name, ship_date) VALUES (9002, 'RAL', 'CERN', DATE '2024-03-01')");
        exec("INSERT INTO ship_items (ship_no, ser_no, last_mod, recvd) VALUES (9002, ?, DATE '2024-03-02', 'YES')", Long.parseLong(DET + "2"));
        listShipments("FEB", "2024");
        waitFor("29 February shipment listed", () -> listed(9001));
        assertFalse(listed(9002));
    }

    @Test
    public void asicListFromFileThenRegisterOpensBrowser() throws Exception {
        // setXYIndexMap fills indexToXYHash before it is read. The value for index 17 becomes part
        // of the chip's manufacturer serial.
        Barrels.DaveDBUtils.setXYIndexMap();
        String xy = (String) Barrels.DaveDBUtils.indexToXYHash.get("17");
        exec("INSERT INTO items (ser_no, mfr_ser_no, ctype, locn_name, assembled, trashed) VALUES (20220140000017, ?, 'chABCD3T', 'RAL', 'NO', 'NO')",
             "Z1234-W5 " + xy);
        File list = new File(home, "asics.txt");
        FileWriter w = new FileWriter(list);
        // Only Z1234-W05-17 yields a row, as the single-row wait shows, while the line ending in
        // 999 matches no inserted chip and the first line is a header.
        w.write("some header\nZ1234-W05-17\nZ1234-W5-999\n");
        w.close();
        File args = new File(home, "browser-args.txt");
        File script = new File(home, "browser.sh");
        // The script only writes its arguments to args, so the test can read what the program
        // passed to the preference-5 program.
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" > " + args.getPath() + "\n").getBytes());
        script.setExecutable(true);
        PreferencesInterface.getInstance().setPreference(5, script.getPath());
        try {
            newShipment("file");
            // This file chooser opens because newShipment selected the file button.
            final Window d = window("Find the file containing the ASIC list:");
            onEdt(() -> {
                JFileChooser c = find(d, JFileChooser.class, x -> true);
                c.setSelectedFile(list);
                c.approveSelection();
                return null;
            });
            final newShipmentTableFrame f = shipmentFrame();
            waitFor("the chip row", () -> f.resultTable.getRowCount() == 1);
            assertEquals("20220140000017", f.resultTable.getValueAt(0, 0));
            assertEquals("Z1234-W5 " + xy, f.resultTable.getValueAt(0, 1));

            // With preference 5 set, the result dialog is titled Upload Completed and says the
            // form will open.
            String msg = register(f, "Upload Completed");
            assertTrue(msg, msg.contains("form will open automatically"));
            answer("Upload Completed", "OK");
            String shipNo = query("SELECT ship_no FROM ship_items WHERE ser_no = 20220140000017");
            assertNotNull(shipNo);
            // After the upload the chip's location reads Unknown in the database.
            assertEquals("Unknown", query("SELECT locn_name FROM items WHERE ser_no = 20220140000017"));
            waitFor("browser run", () -> args.exists() && args.length() > 0);
            // The last argument must end with P_SHIP_NO= followed by the shipment number read from
            // ship_items.
            assertTrue(new String(Files.readAllBytes(args.toPath())).trim().endsWith("P_SHIP_NO=" + shipNo));
        } finally {
            // Resetting to Not defined in finally restores the unset state that
            // itemsRangeRemoveRegisterAndListToday asserts, even when this test fails.
            PreferencesInterface.getInstance().setPreference(5, "Not defined");
        }
    }
}
