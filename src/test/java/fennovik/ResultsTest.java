/*
 * Exercises the results window and its right-click popup on a single listing. setUp inserts a
 * module with a hybrid, two tests, a shipment and a large PNG, starts the browser and lists the
 * barrel-module visual inspection results, leaving one row in the shared model g.db. The save test
 * compares the .xls and text files cell by cell with that model. The popup tests select row 0
 * through popup and check the window each item opens. All tests rely on the setUp listing staying
 * in the results window.
 */
package fennovik;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import guiUtilities.SpreadsheetViewer;

/**
 * F6 results window: save a listing as .xls and as text, and the right-click popup's device
 * report, assembly tree, test and shipment history, SCTDAQ history and images (an image larger
 * than 128 kB shows whole).
 */
public class ResultsTest {

    static final long MOD = 20220330200001L, HYB = 20220338200001L;
    static gui g;
    static File home;
    /**
     * Kept to compare pixel by pixel with what the image viewer shows.
     */
    static BufferedImage picture;

    @BeforeClass
    public static void setUp() throws Exception {
        home = freshHome("ResultsTest");
        clearDatabase();
        exec("INSERT INTO items (ser_no,mfr_ser_no,ctype,locn_name,assembled,trashed) VALUES (?,'M1','bmModule','Glasgow','NO','NO')", MOD);
        exec("INSERT INTO items (ser_no,mfr_ser_no,ctype,locn_name,assembled,trashed) VALUES (?,'H1','bmHASIC','Glasgow','YES','NO')", HYB);
        exec("INSERT INTO assm_items (assm_ser_no,assm_ctype,ser_no,ctype,posn) VALUES (?,'bmModule',?,'bmHASIC',1)", MOD, HYB);
        String tests = "INSERT INTO tests (test_no,ser_no,test_name,test_date,locn_name,problem,pass,run_no) VALUES (?,?,?,?,'Glasgow','NO','YES','5')";
        exec(tests, 1, MOD, "Visual_Inspection", java.sql.Date.valueOf("2006-04-03"));
        exec(tests, 2, MOD, "HybNoise", java.sql.Date.valueOf("2006-04-04"));
        exec("INSERT INTO ship (ship_no,locn_name,dest_locn_name,ship_date) VALUES (9,'RAL','Glasgow',DATE '2006-03-01')");
        exec("INSERT INTO ship_items (ship_no,ser_no,recvd) VALUES (9,?,'NO')", MOD);
        // a noisy picture: its PNG is much larger than 128 kB
        picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // The fixed seed gives the same picture on every run, and a random 24-bit colour per pixel
        // leaves little for PNG compression to shrink.
        Random r = new Random(1);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) picture.setRGB(x, y, r.nextInt(0x1000000));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        // This guards the premise of popupShowsImagesWhole: the stored image data exceeds 128000
        // bytes.
        assertTrue(png.size() > 128000);
        // The image is attached to test 1, the visual inspection that the listing shows.
        exec("INSERT INTO test_images (test_no,title,name,data) VALUES (1,'Front side','front.png',?)", png.toByteArray());

        trapExit();
        g = Browser.start();
        // Test Data > Barrel modules > Visual: module 1 of the UK cluster
        final barrelTablePane b = g.testDataPane.barrelModuleTestPane;
        // The filters are set on the event thread before the list button is pressed: the UK
        // cluster, any institute and location, serials from 1 and an empty upper serial.
        onEdt(() -> {
            b.devices.clusterMenu.setSelectedItem("UK");
            b.devices.instituteMenu.setSelectedItem("Anywhere");
            b.devices.currLocationMenu.setSelectedItem("Anywhere");
            b.devices.fromSN.setText("1");
            b.devices.toSN.setText("");
            return null;
        });
        press(b.visualPane.listTestButton);
        // The listing type is checked along with the row count, so the wait is met only by this
        // listing and not by an earlier one.
        waitFor("visual listing", () -> g.dataFrame.isShowing() && g.db.listingType == 17 && g.db.getRowCount() == 1);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /** Presses Save spreadsheet and approves the file in the save dialog, with the xls filter or all files. */
    private static void save(final File f, final boolean xls) throws Exception {
        press(button(g.dataFrame, "Save spreadsheet"));
        Window d = window("Save");
        final JFileChooser fc = find(d, JFileChooser.class, x -> true);
        onEdt(() -> {
            // With xls false the accept-all filter is chosen, and the test then expects
            // tab-separated text instead of a workbook.
            if (!xls) fc.setFileFilter(fc.getAcceptAllFileFilter());
            fc.setSelectedFile(f);
            fc.approveSelection();
            return null;
        });
    }

    @Test
    public void savesTheListingAsXlsAndAsText() throws Exception {
        File xls = new File(home, "listing.xls");
        save(xls, true);
        waitFor("xls written", () -> xls.length() > 0);
        Thread.sleep(200);  // let jxl close the file
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(xls).getSheet(0);
        assertEquals(g.db.getColumnCount(), sheet.getColumns());
        // The two rows are the header of column names and the one listed row.
        assertEquals(2, sheet.getRows());
        for (int c = 0; c < g.db.getColumnCount(); c++) {
            assertEquals(g.db.getColumnName(c), sheet.getCell(c, 0).getContents());
            assertEquals(String.valueOf(g.db.getValueAt(0, c)), sheet.getCell(c, 1).getContents());
        }

        File txt = new File(home, "listing.txt");
        save(txt, false);
        waitFor("text written", () -> txt.length() > 0);
        Thread.sleep(200);
        List<String> lines = Files.readAllLines(txt.toPath());
        assertEquals(2, lines.size());
        // A limit of -1 keeps trailing empty fields, so an empty last cell still yields a field to
        // compare.
        String[] head = lines.get(0).split("\t", -1), row = lines.get(1).split("\t", -1);
        for (int c = 0; c < g.db.getColumnCount(); c++) {
            assertEquals(g.db.getColumnName(c), head[c]);
            assertEquals(String.valueOf(g.db.getValueAt(0, c)), row[c]);
        }
    }

    /** Selects the row and clicks the popup item, as a right click then a choice does. */
    private static void popup(final javax.swing.JMenuItem item) throws Exception {
        // Row 0 is the only row. The item is checked to be enabled before it is pressed.
        onEdt(() -> { g.dataFrame.rowSM.setSelectionInterval(0, 0); return null; });
        assertTrue(item.isEnabled());
        press(item);
    }

    private static String report(final String prefix) throws Exception {
        Window w = window("Report Viewer - " + prefix);
        final JEditorPane pane = find(w, JEditorPane.class, x -> true);
        // The text is returned only once the document has content, since the page can load after
        // its window appears.
        return waitFor("report text", () -> pane.getDocument().getLength() > 0 ? pane.getText() : null);
    }

    @Test
    public void popupShowsImagesWhole() throws Exception {
        // a right click on the row opens the popup with the listing's items enabled
        final JTable table = find(g.dataFrame, JTable.class, x -> true);
        onEdt(() -> {
            java.awt.Rectangle r = table.getCellRect(0, 0, true);
            // A MOUSE_CLICKED event with the third-button mask and popupTrigger true is handed
            // straight to a new tableMouseAdapter over the data frame, at a point just inside cell
            // 0,0.
            new DataFrame.tableMouseAdapter(g.dataFrame).mouseClicked(new java.awt.event.MouseEvent(table,
                java.awt.event.MouseEvent.MOUSE_CLICKED, 0, java.awt.event.InputEvent.BUTTON3_MASK, r.x + 2, r.y + 2, 1, true));
            return null;
        });
        waitFor("popup", () -> g.menuBar.serialNoMenu.getPopupMenu().isShowing());
        // For this listing the raw data item stays disabled.
        assertFalse(g.menuBar.rawDataItem.isEnabled());
        // The popup is closed again before popup presses its items directly.
        onEdt(() -> { g.menuBar.serialNoMenu.getPopupMenu().setVisible(false); return null; });

        popup(g.menuBar.viewImagesItem);
        waitFor("image viewer", () -> g.imageFrame.isShowing());
        ImageIcon icon = (ImageIcon) g.imageFrame.photographLabel.getIcon();
        // The icon must have the picture's full size, 400 by 300.
        assertEquals(400, icon.getIconWidth());
        assertEquals(300, icon.getIconHeight());
        // The icon is drawn into a fresh buffer so its pixels can be read. Every seventh pixel of
        // the bottom row, y 299, is compared with the original, so image data cut short would show
        // up as a mismatch there.
        BufferedImage shown = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        shown.getGraphics().drawImage(icon.getImage(), 0, 0, null);
        for (int x = 0; x < 400; x += 7) assertEquals(picture.getRGB(x, 299), shown.getRGB(x, 299));
        assertTrue(g.imageFrame.numberLabel.getText().contains("Front side"));
        // The caption gives the test name with a space in place of the underscore, so
        // Visual_Inspection becomes Visual Inspection.
        assertTrue(g.imageFrame.captionLabel.getText().startsWith("Visual Inspection of " + MOD + " at Glasgow"));
    }

    @Test
    public void popupReportsTreeAndHistories() throws Exception {
        popup(g.menuBar.fullReportItem);
        assertTrue(report("report" + MOD).contains("Full report for " + MOD));
        popup(g.menuBar.fullsctdaqHistoryItem);
        // The SCTDAQ history lists test 2, the module's HybNoise test.
        assertTrue(report("sctdaq" + MOD).contains("test 2 of " + MOD));

        popup(g.menuBar.assemblyTreeItem);
        waitFor("assembly tree", () -> g.assemblyFrame.isShowing());
        // Entry 1 is the hybrid, directly below the module at the top.
        assertEquals(HYB + " (bmHASIC) Position 1", onEdt(() -> g.assemblyFrame.treePanel.getCompleteList()).elementAt(1));

        popup(g.menuBar.testHistoryItem);
        Window w = window("Test history for " + MOD);
        JTable t = find(w, JTable.class, x -> true);
        // The rows come earlier date first: Visual_Inspection then HybNoise.
        waitFor("history rows", () -> t.getRowCount() == 2);
        assertEquals("Visual_Inspection", t.getValueAt(0, 3));
        assertEquals("HybNoise", t.getValueAt(1, 3));

        popup(g.menuBar.shipmentHistoryItem);
        w = window("Shipment history for " + MOD);
        JTable s = find(w, JTable.class, x -> true);
        waitFor("shipment rows", () -> s.getRowCount() == 1 && "9".equals(s.getValueAt(0, 1)));
        // The shipment history opens in the shared SpreadsheetViewer instance and not in a
        // separate window.
        assertSame(SpreadsheetViewer.getInstance(), w);
    }
}
