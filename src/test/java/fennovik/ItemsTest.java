/*
 * Runs the info pane's item queries against a small database built once. The database holds a
 * detector, a module and a hybrid, the hybrid assembled into the module with twelve ASICs under
 * it, tests for each, a shipment of the detector and three-point-gain raw data for the module.
 * Each test calls query to type a serial, pick a query radio button and press download. It then
 * reads the result from a report viewer window through report, or from the shared results model
 * g.db through waitForTable and waitFor. The tests share one browser started in setUp, so each
 * query replaces the results of the one before.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * F4 Items: View Full Report (detector, module, hybrid), List Status, SCTDAQ Test History Report,
 * List Test History, List Shipment History, View Assembly Tree and ASIC-Module comparison.
 */
public class ItemsTest {

    /**
     * ASIC0 is the first of twelve consecutive ASIC serials, ASIC0 + 0 to ASIC0 + 11.
     */
    static final long DET = 20220040000001L, MOD = 20220120000002L, HYB = 20220130000003L, ASIC0 = 20220380000100L;
    static gui g;
    static File home;

    @BeforeClass
    public static void setUp() throws Exception {
        home = freshHome("ItemsTest");
        clearDatabase();
        // Both templates fix some columns and take the rest as parameters in VALUES order, and
        // every test row is stored as passed with no problem.
        String items = "INSERT INTO items (ser_no,mfr_ser_no,ctype,locn_name,assembled,trashed,mfr) VALUES (?,?,?,?,?,'NO',?)";
        String tests = "INSERT INTO tests (test_no,ser_no,test_name,test_date,locn_name,problem,pass,run_no) VALUES (?,?,?,?,'Glasgow','NO','YES','1')";
        exec(items, DET, "D1", "bmSiDetectorOut", "Glasgow", "NO", "Hamamatsu");
        exec(items, MOD, "M2", "bmModule", "Glasgow", "NO", "Glasgow");
        // The hybrid is the only one of these three stored as assembled, and List Status reads
        // that back as TRUE in column 4.
        exec(items, HYB, "H3", "bmHASIC", "Glasgow", "YES", "Glasgow");
        exec(tests, 1, DET, "DetIVscan", java.sql.Date.valueOf("2006-01-10"));
        exec(tests, 2, MOD, "Hyb3PGain", java.sql.Date.valueOf("2006-02-10"));
        exec(tests, 3, HYB, "HybNoise", java.sql.Date.valueOf("2006-01-20"));
        exec("INSERT INTO ship (ship_no,locn_name,dest_locn_name,ship_date) VALUES (7,'Hamamatsu','Glasgow',DATE '2005-12-01')");
        exec("INSERT INTO ship_items (ship_no,ser_no,recvd) VALUES (7,?,'YES')", DET);
        // module -> hybrid -> 12 ASICs, each with its ABCDScreen channel data
        exec("INSERT INTO assm_items (assm_ser_no,assm_ctype,ser_no,ctype,posn) VALUES (?,'bmModule',?,'bmHASIC',1)", MOD, HYB);
        try (Connection c = db()) {
            // OFFSET is quoted because it is a reserved word in SQL. One batched statement carries
            // 12 ASICs times 128 channels, which is 1536 rows and matches the 1536 rows of the
            // comparison listing.
            PreparedStatement chs = c.prepareStatement("INSERT INTO tstabcdchs (test_no,chan_num,gain,noise,\"OFFSET\") VALUES (?,?,55,4,20)");
            for (int a = 0; a < 12; a++) {
                long sn = ASIC0 + a;
                exec(items, sn, "A12345 W07 X" + (a + 1) + " Y3", "chABCD3T", "Glasgow", "YES", "Atmel");
                // ASIC a sits at position a + 1 on the hybrid, so ASIC0 + 4 is at position 5, as
                // the assembly-tree test expects.
                exec("INSERT INTO assm_items (assm_ser_no,assm_ctype,ser_no,ctype,posn) VALUES (?,'bmHASIC',?,'chABCD3T',?)", HYB, sn, a + 1);
                exec(tests, 100 + a, sn, "ABCDScreen", java.sql.Date.valueOf("2005-06-01"));
                exec("INSERT INTO tstabcd (test_no,MachineName,Status,Ndead) VALUES (?,'RAL',2,0)", 100 + a);
                for (int ch = 0; ch < 128; ch++) {
                    chs.setInt(1, 100 + a); chs.setInt(2, ch); chs.addBatch();
                }
            }
            // The batch runs inside the try-with-resources, so it completes before the connection
            // is closed.
            chs.executeBatch();
        }
        // the module's 3-point gain raw data: two files, the later one parsed
        exec("INSERT INTO test_rawdata (test_no,filename) VALUES (2,'/data/a_3pg.txt')");
        exec("INSERT INTO test_rawdata (test_no,filename) VALUES (2,'/data/b_3pg.txt')");
        new FileWriter(new File(home, "a_3pg.txt")).close();
        // Lines end in a bare carriage return and carry five tab-separated fields. For channel
        // 1535 that is chan1535, 50.00, 30.00, 3.000 and ok1535.
        StringBuffer sb = new StringBuffer("Three point gain data\r");
        for (int ch = 0; ch < 1536; ch++) sb.append(String.format("chan%04d\t50.00\t30.00\t3.000\tok%d\r", ch, ch));
        FileWriter w = new FileWriter(new File(home, "b_3pg.txt"));
        w.write(sb.toString());
        w.close();

        trapExit();
        // Exit is trapped before the browser starts, and the database and files are complete
        // before it first reads them.
        g = Browser.start();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /** Types the serial, picks the query and submits it. */
    private static void query(final long serial, final String kind) throws Exception {
        final InfoDataTablePane p = g.infoPane;
        onEdt(() -> {
            p.snField.setText(String.valueOf(serial));
            // The radio button is found by its label, so kind must match the button text exactly.
            find(p, JRadioButton.class, b -> kind.equals(b.getText())).setSelected(true);
            return null;
        });
        press(p.downLoadButton);
    }

    /** The text of the report page whose file name starts with prefix, once shown. */
    private static String report(final String prefix) throws Exception {
        Window w = window("Report Viewer - " + prefix);
        final JEditorPane pane = find(w, JEditorPane.class, x -> true);
        // The text is returned only once the document is non-empty, since the page can still be
        // loading after the window appears.
        return waitFor("report text", () -> pane.getDocument().getLength() > 0 ? pane.getText() : null);
    }

    private static void waitForTable(final String firstColumn) throws Exception {
        // The first column's name tells which listing fills the shared model, so a listing still
        // on show from an earlier query does not satisfy the wait.
        waitFor("table " + firstColumn, () -> g.dataFrame.isShowing() && g.db.getColumnCount() > 0 && g.db.getColumnName(0).equals(firstColumn));
    }

    @Test
    public void fullReportsForDetectorModuleAndHybrid() throws Exception {
        query(DET, "View Full Report");
        assertTrue(report("detectors_").contains("Detector report for " + DET));
        query(MOD, "View Full Report");
        // Module and hybrid reports are found by a prefix plus the serial, while the detector
        // report is found by the detectors_ prefix alone.
        String module = report("report" + MOD);
        assertTrue(module.contains("Full report for " + MOD));
        assertTrue(module.contains("test 2 of " + MOD));
        query(HYB, "View Full Report");
        String hybrid = report("sctdaq" + HYB);
        assertTrue(hybrid.contains("SCTDAQ test history of " + HYB));
        assertTrue(hybrid.contains("test 3 of " + HYB));
        // SCTDAQ Test History Report of the module: mode 8 too
        query(MOD, "SCTDAQ Test History Report");
        assertTrue(report("sctdaq" + MOD).contains("SCTDAQ test history of " + MOD));
        // a detector has no SCTDAQ report
        query(DET, "SCTDAQ Test History Report");
        // For a detector this query raises a message dialog instead of a report window, and
        // answering it keeps the next query from being blocked.
        assertTrue(message("Message").contains("not available"));
        answer("Message", "OK");
    }

    @Test
    public void statusAndHistories() throws Exception {
        query(HYB, "List Status");
        waitForTable("Serial Number");
        // Column 2 holds the ctype, and column 4 holds the assembled flag as a Boolean.
        waitFor("status row", () -> g.db.getRowCount() == 1 && g.db.getValueAt(0, 2).equals("bmHASIC"));
        assertEquals(Boolean.TRUE, g.db.getValueAt(0, 4));

        query(DET, "List Test History");
        // Five columns and one row identify the test history listing. Column 3 is the test name,
        // and column 4 shows the stored pass YES as Pass.
        waitFor("test history", () -> g.db.getColumnCount() == 5 && g.db.getRowCount() == 1 && "DetIVscan".equals(g.db.getValueAt(0, 3)));
        assertEquals("Pass", g.db.getValueAt(0, 4));

        query(DET, "List Shipment History");
        // The detector's only shipment, number 7, appears with its number as text in column 1 and
        // its origin in column 2.
        waitFor("shipment history", () -> g.db.getColumnCount() == 6 && g.db.getRowCount() == 1);
        assertEquals("7", g.db.getValueAt(0, 1));
        assertEquals("Hamamatsu", g.db.getValueAt(0, 2));
    }

    @Test
    public void assemblyTreeAndAsicModuleComparison() throws Exception {
        // the tree of an ASIC climbs to its module
        query(ASIC0 + 4, "View Assembly Tree");
        waitFor("assembly tree", () -> g.assemblyFrame.isShowing());
        // The list is read on the event thread. Its first entry is the top of the tree, the
        // module, reached by climbing up from the ASIC.
        Vector list = onEdt(() -> g.assemblyFrame.treePanel.getCompleteList());
        assertEquals(MOD + " (bmModule)", list.elementAt(0));
        assertEquals(HYB + " (bmHASIC) Position 1", list.elementAt(1));
        // The 14 entries are the module, the hybrid and the twelve ASICs.
        assertEquals(14, list.size());
        assertTrue(list.contains((ASIC0 + 4) + " (chABCD3T) Position 5"));

        query(MOD, "List ASIC-Module comparison");
        // There is one row per channel line of the raw data file, 1536 in all, with 9 columns.
        waitFor("comparison", () -> g.db.getColumnCount() == 9 && g.db.getRowCount() == 1536);
        assertEquals("ASIC-Module comparison for " + MOD, titleOf());
        // Row 1535 is the last channel. Columns 0 to 2 and 5 come from its raw data line, and
        // column 4 is checked as a number against 0.024.
        assertEquals("1535", g.db.getValueAt(1535, 0));
        assertEquals("50.00", g.db.getValueAt(1535, 1));
        assertEquals("30.00", g.db.getValueAt(1535, 2));
        assertEquals(0.024, Double.parseDouble((String) g.db.getValueAt(1535, 4)), 1e-9);
        assertEquals("ok1535", g.db.getValueAt(1535, 5));
        // Columns 6 to 8 come from the ASIC channel rows: gain 55, offset 20 and noise 4, as
        // inserted.
        assertEquals("ASIC-gain", g.db.getColumnName(6));
        assertEquals(55, Double.parseDouble((String) g.db.getValueAt(1535, 6)), 1e-9);
        assertEquals("ASIC-off", g.db.getColumnName(7));
        assertEquals(20, Double.parseDouble((String) g.db.getValueAt(1535, 7)), 1e-9);
        assertEquals(4, Double.parseDouble((String) g.db.getValueAt(1535, 8)), 1e-9);
    }

    /** The results window's caption, less its record count. */
    private static String titleOf() throws Exception {
        javax.swing.JLabel l = find(g.dataFrame, javax.swing.JLabel.class, x -> x.getText().contains("records):"));
        // The regex strips a trailing " (N records):", so the caption compares the same whatever
        // the row count.
        return l.getText().replaceAll(" \\(\\d+ records\\):$", "");
    }
}
