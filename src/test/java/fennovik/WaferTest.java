/*
 * Drives the ASIC wafer pane and wafer display windows of one program instance against two seeded
 * wafers of 256 chips each, with electrical-parameter data on the first. waferPane opens the pane,
 * showWafer opens a wafer window by manufacturer number, and menu picks items from that window's
 * menu bar. chooseFile answers native file dialogs by running a typing tool, while input and ok
 * answer Swing dialogs. The static site table, filled in setUp, maps chip numbers to grid cells
 * and is used both by seedWafer and by the chip-click test. After each test, closeWindows disposes
 * wafer and shipment windows so the next test finds only its own.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Preferences.PreferencesInterface;

/**
 * F8: Test Data > ASIC Wafers (wafer test data by DB no. and mfr no., calibration correction
 * factors, Show ASICs on wafer: views, filters, Save as Gif, GelPak and hybrid SA files, GelPak
 * shipment file, unknown tester, chip click) and the F5 wafer and GelPak shipments.
 */
public class WaferTest {

    static gui g;
    static File home;
    /** ASIC serial of chip site n is CHIP + n; the wafers are 20220990000005 and ...06. */
    static final long CHIP5 = 20220140050000L, CHIP6 = 20220140060000L;
    /**
     * There are 257 slots, so chip numbers 1 to 256 index the array directly; slot 0 stays null.
     */
    static int[][] site = new int[257][];   // chip number -> {ix, iy}, as Wafer numbers the sites

    @BeforeClass
    public static void setUp() throws Exception {
        home = freshHome("WaferTest");
        clearDatabase();
        trapExit();
        exec("INSERT INTO locns (locn_name) VALUES ('RAL')");
        exec("INSERT INTO locns (locn_name) VALUES ('CERN')");
        exec("INSERT INTO persons (initls, locn_name) VALUES ('ABC', 'RAL')");
        exec("INSERT INTO persons (initls, locn_name) VALUES ('XYZ', 'CERN')");
        // Walks the 18 by 20 grid row by row, keeping each cell inside the ellipse centred at
        // (8.5, 10) with squared semi-axes 61.5 and 107. Kept cells are numbered from 1, stopping
        // at 256. In row 0 only columns 7 to 10 pass, since (i - 8.5)² must stay below about 4.02,
        // so site[1] is {7, 0}.
        int n = 0;
        for (int j = 0; j < 20; j++)
            for (int i = 0; i < 18; i++)
                if ((i - 8.5) * (i - 8.5) / 61.5 + (j - 10.) * (j - 10.) / 107. < 1. && n < 256) site[++n] = new int[] { i, j };
        // Wafer 5's tester RAL-T1 is later shown as RAL and gets a default shipping site. Wafer
        // 6's XTEST is shown blank, which the unknown-tester test relies on.
        seedWafer(20220990000005L, "Z1234-W5", CHIP5, "RAL-T1", 1000);
        seedWafer(20220990000006L, "Z1234-W6", CHIP6, "XTEST", 2000);
        // one perfect chip trashed, for the filter
        exec("UPDATE items SET trashed = 'YES' WHERE ser_no = ?", CHIP5 + 12);
        // wafer test data: five structures on wafer 5, TOXP1N_PLUS 40..44 (mean 42)
        exec("INSERT INTO tests (test_no, ser_no, test_name, test_date, locn_name, pass, problem) VALUES (101, 20220990000005, 'WaferEParam', DATE '2005-03-07', 'RAL', 'YES', 'NO')");
        // Structure s gets toxp1n_plus 39 + s, that is 40 to 44 with mean 42, which the
        // correction-factor check divides into 420 to get 10.
        for (int s = 1; s <= 5; s++)
            exec("INSERT INTO test_wafer_e_param (test_no, structure, vtn08, toxp1n_plus) VALUES (101, ?, ?, ?)", s, 0.5 + s, 39 + s);
        g = Browser.start();
    }

    /** 256 ASICs: every 12th site perfect (status 2), the others with one bad channel. */
    private static void seedWafer(long wafer, String mfr, long chip0, String tester, int test0) throws Exception {
        // One connection with autocommit off sends the wafer row and all 256 chips' rows in a
        // single commit at the end.
        try (Connection c = db()) {
            c.setAutoCommit(false);
            PreparedStatement it = c.prepareStatement("INSERT INTO items (ser_no, mfr_ser_no, ctype, locn_name, assembled, trashed) VALUES (?, ?, ?, 'RAL', 'NO', 'NO')");
            PreparedStatement te = c.prepareStatement("INSERT INTO tests (test_no, ser_no, test_name, test_date, locn_name, pass, problem) VALUES (?, ?, 'ABCD', DATE '2005-03-07', 'RAL', 'YES', 'NO')");
            PreparedStatement ab = c.prepareStatement("INSERT INTO tstabcd (test_no, status, ndead, ndpipeline, sgain, avgain, avnoise, avoffset, manac, machinename) VALUES (?, ?, ?, 0, 1.5, 55.0, 400, 10, 0.075, ?)");
            it.setLong(1, wafer); it.setString(2, mfr); it.setString(3, "chWafer"); it.executeUpdate();
            for (int n = 1; n <= 256; n++) {
                // Each chip's manufacturer serial is the wafer's plus the X and Y of its site; for
                // example, chip 1 of wafer 5 is "Z1234-W5 X7 Y0".
                it.setLong(1, chip0 + n); it.setString(2, mfr + " X" + site[n][0] + " Y" + site[n][1]); it.setString(3, "chABCD3T"); it.executeUpdate();
                // Test numbers are test0 + n, so 1001 to 1256 and 2001 to 2256; these stay clear
                // of each other and of test 101.
                te.setInt(1, test0 + n); te.setLong(2, chip0 + n); te.executeUpdate();
                // Every 12th chip gets status 2 and no dead channels; the rest get status 0x200
                // and one dead channel. The tester name goes into machinename.
                ab.setInt(1, test0 + n); ab.setInt(2, n % 12 == 0 ? 2 : 0x200); ab.setInt(3, n % 12 == 0 ? 0 : 1); ab.setString(4, tester); ab.executeUpdate();
            }
            c.commit();
        }
    }

    @After
    public void closeWindows() throws Exception {
        // Runs on the event thread and disposes only wafer and new-shipment windows, so the main
        // window g stays up for later tests.
        onEdt(() -> {
            for (Window w : Window.getWindows())
                if (w != g && (w instanceof DisplayWafer || w instanceof newShipmentTableFrame)) w.dispose();
            return null;
        });
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    private static waferDataTablePane waferPane() throws Exception {
        // Selects the Test Data tab and then its wafer tab before returning the pane, so the pane
        // is showing when its fields are filled.
        return onEdt(() -> {
            g.tabbedPane.setSelectedComponent(g.testDataPane);
            g.testDataPane.tabbedPane.setSelectedComponent(g.testDataPane.waferPane);
            return g.testDataPane.waferPane;
        });
    }

    /** Test Data > ASIC Wafers > Manufacturer No. > Show ASICs on wafer for Z1234-W<wafer>. */
    private static DisplayWafer showWafer(final String wafer) throws Exception {
        final waferDataTablePane p = waferPane();
        onEdt(() -> {
            // The second tab searches by manufacturer number; lot 1234 and the wafer digit give
            // the title Z1234-W<wafer> that the window lookup waits for.
            p.wafers.tabbedPane.setSelectedIndex(1);
            p.wafers.useMfrNo.lotSN.setText("1234");
            p.wafers.useMfrNo.waferSN.setText(wafer);
            p.wafers.useMfrNo.currLocationMenu.setSelectedItem("Anywhere");
            return null;
        });
        // press queues the click, so the wafer window opening does not block the test thread.
        press(p.wafers.useMfrNo.showWafer);
        return (DisplayWafer) window("Wafer Z1234-W" + wafer);
    }

    /** Chooses a menu item of the wafer window, as a click on it does. */
    private static void menu(final DisplayWafer dw, final String label) throws Exception {
        // Scans every menu of the window's menu bar, on the event thread, for the first item whose
        // label matches exactly. It returns null when none matches, and the assertion then names
        // the missing label.
        final MenuItem item = onEdt(() -> {
            for (int m = 0; m < dw.getMenuBar().getMenuCount(); m++) {
                Menu menu = dw.getMenuBar().getMenu(m);
                for (int i = 0; i < menu.getItemCount(); i++)
                    if (label.equals(menu.getItem(i).getLabel())) return menu.getItem(i);
            }
            return null;
        });
        assertNotNull(label, item);
        // Menu items of this menu bar offer no doClick, so an ACTION_PERFORMED event is dispatched
        // to the item later on the event thread. This returns at once even if the action opens a
        // modal dialog.
        javax.swing.SwingUtilities.invokeLater(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label)));
    }

    /**
     * Answers the showing file dialog (GTK's, outside Swing's reach) with the file: types its
     * path into the name field with xdotool, as a user would.
     */
    private static void chooseFile(final File f) throws Exception {
        final FileDialog fd = waitFor("file dialog", () -> {
            for (Window w : Window.getWindows()) if (w instanceof FileDialog && w.isShowing()) return (FileDialog) w;
            return null;
        });
        // The shell line finds the visible window whose name matches the dialog title exactly,
        // focuses it, pauses 0.3 s, selects everything in the name field, types the full path and
        // presses Return.
        String[] cmd = { "sh", "-c", "w=$(xdotool search --sync --onlyvisible --name \"^" + fd.getTitle() + "$\" | head -1)"
            + " && xdotool windowfocus --sync $w && sleep 0.3 && xdotool key --window $w ctrl+a"
            + " && xdotool type --delay 5 \"" + f.getPath() + "\" && xdotool key Return" };
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit, for example when no matching window is found, fails the test at once
        // instead of leaving the dialog open.
        assertEquals(0, p.waitFor());
        // Waiting for the dialog to close keeps the caller from looking for the next dialog while
        // this one is still showing.
        waitFor("file dialog closed", () -> !fd.isShowing());
    }

    /** Types text into the showing input dialog titled "Input" and presses OK. */
    private static void input(final String text) throws Exception {
        final Window w = window("Input");
        onEdt(() -> { find(w, JTextField.class, t -> true).setText(text); return null; });
        press(button(w, "OK"));
        waitFor("input closed", () -> !w.isShowing());
    }

    /** Presses the button of the showing dialog and waits until that dialog has closed. */
    private static void ok(String title, String buttonText) throws Exception {
        final Window w = window(title);
        press(button(w, buttonText));
        waitFor(title + " closed", () -> !w.isShowing());
    }

    private static int gelPakChips(DisplayWafer dw) throws Exception {
        return onEdt(() -> {
            int n = 0;
            // Only the first nGelPaks entries of the array are counted.
            for (int i = 0; i < dw.wafer.nGelPaks; i++) n += dw.wafer.gelPaks[i].getN();
            return n;
        });
    }

    private static File browserScript(String name) throws Exception {
        File args = new File(home, name + "-args.txt");
        File script = new File(home, name + ".sh");
        // The script writes its arguments to name-args.txt. Preference 5 is pointed at it so the
        // program runs it, which means the caller must reset preference 5, as the chip-click test
        // does in finally.
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" > " + args.getPath() + "\n").getBytes());
        script.setExecutable(true);
        PreferencesInterface.getInstance().setPreference(5, script.getPath());
        return args;
    }

    @Test
    public void waferTestDataByDBNoAndMfrNoAndCorrectionFactors() throws Exception {
        final waferDataTablePane p = waferPane();
        onEdt(() -> {
            // The first tab searches by database number; serials 5 to 6 at any location give five
            // rows, one per structure of wafer 5, the only wafer with test data.
            p.wafers.tabbedPane.setSelectedIndex(0);
            p.wafers.useDBNo.fromSN.setText("5");
            p.wafers.useDBNo.toSN.setText("6");
            p.wafers.useDBNo.currLocationMenu.setSelectedItem("Anywhere");
            p.wafertests.viewButton.doClick();
            return null;
        });
        assertEquals(5, g.db.getRowCount());
        assertEquals("20220990000005", g.db.getValueAt(0, 0));
        assertEquals("Z1234-W5", g.db.getValueAt(0, 1));

        onEdt(() -> {
            p.wafers.tabbedPane.setSelectedIndex(1);
            p.wafers.useMfrNo.lotSN.setText("1234");
            p.wafers.useMfrNo.waferSN.setText("5");
            p.wafers.useMfrNo.currLocationMenu.setSelectedItem("RAL");
            // Narrowing to wafer 5 at RAL and structure-menu index 3 leaves one row, whose column
            // 2 reads "3".
            p.wafertests.structureMenu.setSelectedIndex(3);
            p.wafertests.viewButton.doClick();
            return null;
        });
        assertEquals(1, g.db.getRowCount());
        assertEquals("3", g.db.getValueAt(0, 2));

        // 420 over the mean of the five TOXP1N_PLUS values (42) is 10
        onEdt(() -> {
            // Switching back to the database-number tab reuses serials 5 to 6 for the calibration
            // view; one row, for wafer 5, is expected.
            p.wafers.tabbedPane.setSelectedIndex(0);
            p.tabbedPane.setSelectedComponent(p.waferCals);
            p.waferCals.viewButton.doClick();
            return null;
        });
        assertEquals(1, g.db.getRowCount());
        assertEquals("20220990000005", g.db.getValueAt(0, 0));
        assertEquals(10.0, Double.parseDouble(String.valueOf(g.db.getValueAt(0, 2))), 1e-9);
    }

    @Test
    public void showAsicsViewsFilterGifAndChipClick() throws Exception {
        final DisplayWafer dw = showWafer("5");
        // Chips are filled in after the window opens, hence the wait for all 256.
        waitFor("256 chips", () -> dw.wafer.nChip == 256);
        assertEquals("RAL", dw.waferTitle.getTester());
        // the trashed perfect chip is left out of the gel paks until trashed chips are allowed
        assertEquals(20, gelPakChips(dw));
        // Index 0 of showTrashed lets trashed chips in, so the trashed chip 12 joins and the count
        // goes from 20 to 21.
        onEdt(() -> { dw.controls.showTrashed.setSelectedIndex(0); return null; });
        assertEquals(21, gelPakChips(dw));

        menu(dw, "Four screen");
        waitFor("four views", () -> dw.wafer.mode == 4);
        menu(dw, "Single screen");
        waitFor("single view", () -> dw.wafer.mode == 1);

        File gif = new File(home, "view.gif");
        menu(dw, "Save as Gif");
        chooseFile(gif);
        // A WaferControls dialog follows the save and must be dismissed before the file is read.
        answer("WaferControls", "OK");
        BufferedImage img = ImageIO.read(gif);
        assertNotNull(img);
        assertEquals(dw.wafer.getWidth(), img.getWidth());
        // The saved image stacks the title above the map: it is as wide as the wafer panel and as
        // tall as the panel plus the title.
        assertEquals(dw.wafer.getHeight() + dw.waferTitle.getHeight(), img.getHeight());
        Set<Integer> colours = new HashSet<Integer>();
        // Samples every third pixel on both axes; more than three distinct colours is taken as a
        // drawn map.
        for (int y = 0; y < img.getHeight(); y += 3) for (int x = 0; x < img.getWidth(); x += 3) colours.add(img.getRGB(x, y));
        assertTrue("a map, not a blank image: " + colours.size(), colours.size() > 3);

        // a click on site (8, 10) opens the browser of preference 5 with that chip's page
        File args = browserScript("chip");
        try {
            int n = 0;
            // Scans site for the chip at cell (8, 10). That cell lies at the ellipse centre, so a
            // chip is always found.
            for (int k = 1; k <= 256; k++) if (site[k][0] == 8 && site[k][1] == 10) n = k;
            final long serial = CHIP5 + n;
            onEdt(() -> {
                Component w = dw.wafer;
                // Cell size is the panel size divided by one less than the number of grid lines on
                // each axis.
                int cellW = w.getWidth() / (dw.wafer.hlines - 1), cellH = w.getHeight() / (dw.wafer.vlines - 1);
                // Columns are mirrored: column 8 sits at hlines - 1 - 8 cells from the left, while
                // row 10 counts from the top. The click lands at the centre of that cell.
                int x = (dw.wafer.hlines - 1 - 8) * cellW + cellW / 2, y = 10 * cellH + cellH / 2;
                w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false));
                return null;
            });
            waitFor("browser run", () -> args.exists() && args.length() > 0);
            // The browser's argument must end with the clicked chip's serial as the P_SER_NO
            // value.
            assertTrue(new String(Files.readAllBytes(args.toPath())).trim().endsWith("P_SER_NO=" + serial));
        } finally {
            // Resetting preference 5 keeps the chip script from being started by anything that
            // runs later.
            PreferencesInterface.getInstance().setPreference(5, "Not defined");
        }
    }

    @Test
    public void gelPakFilesHybridMapAndGelPakShipmentFile() throws Exception {
        final DisplayWafer dw = showWafer("5");
        waitFor("256 chips", () -> dw.wafer.nChip == 256);
        // The title names the files the program writes; the files checked below are named from it,
        // not from the names typed into the dialogs.
        String title = dw.waferTitle.getTitle();

        menu(dw, "Make Gel Pak Files");
        chooseFile(new File(home, "gp.txt"));
        File gp = new File(home, title + "-GelPak-1.txt");
        waitFor("gel pak file", () -> gp.exists());
        // The first gel-pak file holds one line for each of its 20 chips plus three more lines.
        assertEquals(2 + 1 + 20, Files.readAllLines(gp.toPath()).size());

        menu(dw, "Single screen");
        menu(dw, "Make Hybrid SA File");
        File map = new File(home, "1234W05.map");
        chooseFile(map);
        // 50 is typed into the input dialog that follows the choice of the map file.
        input("50");
        waitFor("hybrid SA file", () -> map.exists() && map.length() > 0);
        // the header gives the number of rows that follow "begin"
        List<String> mapLines = onEdt(() -> Files.readAllLines(map.toPath()));
        // The second line must read "rows" followed by the number of lines after "begin"; for
        // example, 30 lines with begin at index 5 give "rows 24".
        assertEquals("rows " + (mapLines.size() - 1 - mapLines.indexOf("begin")), mapLines.get(1));

        menu(dw, "Make Gel Pak shipment");
        chooseFile(new File(home, "gp.shp"));
        input("07/03/2005");
        // tester RAL: the originating site defaults to ChipDicingUK
        assertEquals("ChipDicingUK", onEdt(() -> String.valueOf(find(window("Input"), javax.swing.JComboBox.class, x -> true).getSelectedItem())));
        // ok waits for each Input dialog to close before looking up the next, so the one just
        // answered is not found again under the same title.
        ok("Input", "OK");   // origin
        ok("Input", "OK");   // sender
        ok("Input", "OK");   // destination
        ok("Input", "OK");   // recipient
        ok("information", "OK");
        File shp = new File(home, title + "-GelPak-1.shp");
        waitFor("shipping file", () -> shp.exists());
        String text = new String(Files.readAllBytes(shp.toPath()));
        assertTrue(text, text.contains("SENDER LOCATION : ChipDicingUK"));
        // Chip 12 is trashed, so the perfect chip 24 must appear on a line of its own in the
        // shipment file.
        assertTrue(text, text.contains("\n" + (CHIP5 + 24) + "\n"));
    }

    @Test
    public void gelPakShipmentOfUnknownTesterIsReported() throws Exception {
        final DisplayWafer dw = showWafer("6");
        waitFor("256 chips", () -> dw.wafer.nChip == 256);
        // XTEST matches no known tester, and the title shows a single space.
        assertEquals(" ", dw.waferTitle.getTester());
        menu(dw, "Make Gel Pak shipment");
        chooseFile(new File(home, "unknown.shp"));
        input("07/03/2005");
        // no default site is offered; cancelling reports the unknown tester and writes nothing
        ok("Input", "Cancel");
        // Nothing is written, and the wafer window stays open after the cancel.
        assertFalse(new File(home, dw.waferTitle.getTitle() + "-GelPak-1.shp").exists());
        assertTrue(dw.isShowing());
    }

    @Test
    public void waferAndGelPakShipmentsFillTheNewShipmentTable() throws Exception {
        // ASIC GelPaks: View and add opens the wafer, Add GelPaks to Shipment adds its chips
        onEdt(() -> {
            // Sets the sender, receiver and gel-pak shipment kind before the new-shipment frame
            // opens.
            g.tabbedPane.setSelectedComponent(g.shipmentPane);
            g.shipmentPane.newship.shipFromMenu.setSelectedItem("RAL");
            g.shipmentPane.newship.shipToMenu.setSelectedItem("CERN");
            g.shipmentPane.newship.asicGelPakButton.setSelected(true);
            return null;
        });
        press(button(g.shipmentPane.newship, "New Shipment ..."));
        final newShipmentTableFrame f = (newShipmentTableFrame) window("New Shipment");
        // sn1 takes the lot number and sn2 the wafer digit, which leads to the Z1234-W5 window.
        onEdt(() -> { f.sn1.setText("1234"); f.sn2.setText("5"); return null; });
        press(button(f, "View and add"));
        final DisplayWafer dw = (DisplayWafer) window("Wafer Z1234-W5");
        waitFor("256 chips", () -> dw.wafer.nChip == 256);
        press(button(dw, "Add GelPaks to Shipment"));
        // The 20 rows are the untrashed perfect chips, with chip 24 first.
        waitFor("gel pak rows", () -> f.resultTable.getRowCount() == 20);
        assertEquals(String.valueOf(CHIP5 + 24), f.resultTable.getValueAt(0, 0));
        // Both windows are closed so the search for the second frame cannot find this one.
        onEdt(() -> { dw.closeDown(); f.dispose(); return null; });

        // ASIC wafers: the wafer row; registering ships the wafer and its 256 ASICs
        onEdt(() -> { g.shipmentPane.newship.asicWaferButton.setSelected(true); return null; });
        press(button(g.shipmentPane.newship, "New Shipment ..."));
        final newShipmentTableFrame f2 = waitFor("new frame", () -> {
            // Waits for a showing shipment frame that is not the disposed f.
            for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof newShipmentTableFrame && w != f) return (newShipmentTableFrame) w;
            return null;
        });
        onEdt(() -> { f2.sn1.setText("1234"); f2.sn2.setText("5"); return null; });
        press(button(f2, "Add to List"));
        waitFor("wafer row", () -> f2.resultTable.getRowCount() == 1);
        assertEquals("Z1234-W5", f2.resultTable.getValueAt(0, 1));
        press(f2.registerButton);
        // Registering asks for write access; the user abc is typed with a fixed password.
        writeAccess("abc");
        String msg = message("Upload Successful");
        answer("Upload Successful", "OK");
        String shipNo = query("SELECT ship_no FROM ship_items WHERE ser_no = 20220990000005");
        assertNotNull(msg, shipNo);
        assertTrue(msg, msg.contains("The shipment number is " + shipNo));
        // 257 shipped items are the wafer itself plus its 256 ASICs.
        assertEquals("257", query("SELECT COUNT(*) FROM ship_items WHERE ship_no = ?", shipNo));
    }
}
