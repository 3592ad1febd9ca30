/*
 * Uploads module datasheets through the datasheet tab and checks the tab-text XY parser directly.
 * setUp writes an Excel sheet and a tab-text sheet for modules 1 and 2, and an Excel sheet for
 * module 3 whose initials match no person row. It then tees System.out into console so that a test
 * can look for the program's warning. The upload test builds the table from a serial range, edits
 * it, registers it and checks the tests written.
 */
package Barrels;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import javax.swing.JPasswordField;
import javax.swing.JTextField;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Preferences.PreferencesInterface;

/** B4: module datasheets (type 4) from a jxl workbook and tab text; an unknown person is flagged. */
public class DataSheetTest {

    static gui main;
    static File sheetDir, uploadDir;
    /**
     * Collects every byte the program prints after setUp has swapped System.out.
     */
    static ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeClass
    public static void setUp() throws Exception {
        File home = freshHome("DataSheetTest");
        clearDatabase();
        trapExit();
        sheetDir = new File(home, "sheets");
        uploadDir = new File(home, "upload");
        sheetDir.mkdirs(); uploadDir.mkdirs();
        exec("INSERT INTO locns (locn_name) VALUES ('KEK')");
        exec("INSERT INTO persons (initls, locn_name) VALUES ('TK', 'KEK')");
        for (int i = 1; i <= 3; i++)
            exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'bmModule', 'KEK')", 20220170200000L + i);
        PreferencesInterface.getInstance().setPreference(0, "KEK");
        PreferencesInterface.getInstance().setPreference(1, "Japan");
        PreferencesInterface.getInstance().setPreference(3, sheetDir.getPath());
        PreferencesInterface.getInstance().setPreference(4, uploadDir.getPath());
        writeXls(new File(sheetDir, "MODULE_20220170200001.xls"), rows("20220170200001", "TK"));
        try (FileWriter w = new FileWriter(new File(sheetDir, "MODULE_20220170200002.xls"))) {
            for (String[] r : rows("20220170200002", "TK")) w.write(r[0] + "\t" + r[1] + "\n");
        }
        writeXls(new File(sheetDir, "MODULE_20220170200003.xls"), rows("20220170200003", "ZZ"));
        final PrintStream out = System.out;
        // Each byte goes both to the original stream and to console, so the output stays visible
        // while the test can search it; the PrintStream is created with autoflush on.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) { out.write(b); console.write(b); }
        }, true));
        startMain(() -> gui.main(new String[0]));
        typePassword("SCTREAD");
        main = (gui) window("Version 5.04");
    }

    private static String[][] rows(String serial, String person) {
        // Eight label/value rows of a datasheet; apart from the serial, only the initials differ
        // between modules, and TK is inserted as a person while ZZ is not.
        return new String[][] { { "atlasPartsId", serial }, { "eventDescription", "Visual inspection" },
            { "date [dd/mm/yyyy]", "05/03/2004" }, { "pass [YES/NO]", "YES" }, { "problem [YES/NO]", "NO" },
            { "institute", "KEK" }, { "Initials", person }, { "comments", "all fine" } };
    }

    private static void writeXls(File f, String[][] rows) throws Exception {
        writeSheet(f, "Datasheet", rows);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /** B4: an XY survey value in tab text keeps its decimals. */
    @Test
    public void tabbedXYValueKeepsItsDecimals() throws Exception {
        File f = new File(sheetDir.getParentFile(), "XY_tabbed.txt");
        try (FileWriter w = new FileWriter(f)) { w.write("mhx [um]\t12.5\n"); }
        // The key is the label without its bracketed unit, "mhx", and the value is kept as the
        // text 12.5.
        Hashtable h = DaveDBUtils.getTabbedFileHash(f, 5, false);
        assertEquals("12.5", h.get("mhx"));
    }

    @Test
    public void uploadsModuleDatasheets() throws Exception {
        // Radio button 4 selects datasheet type 4, the module datasheet.
        onEdt(() -> { main.tabbedPane.setSelectedIndex(2); main.datasheetPane.radioButtons[4].setSelected(true); return null; });
        press(main.datasheetPane.registerButton);
        final newDataSheetFrame f = (newDataSheetFrame) window("Datasheet Uploads");
        onEdt(() -> { f.sn1.setText("1"); f.sn2.setText("3"); f.addButton.doClick(); return null; });
        // Range 1 to 3 gives two rows, not three: module 3's sheet names initials ZZ, which match
        // no person, and the program prints a warning for it.
        assertEquals(2, (int) onEdt(() -> f.resultTable.getRowCount()));
        assertTrue(console.toString().contains("Unknown person initials (ZZ)"));
        // Remove the first row, then add it back alone
        onEdt(() -> { f.table.setRowSelectionInterval(0, 0); f.removeButton.doClick(); return null; });
        assertEquals(1, (int) onEdt(() -> f.resultTable.getRowCount()));
        // Only one row is left before this; after 1 and 2 are added singly there are two, so one
        // of the two adds brings no new row.
        onEdt(() -> { f.sn1.setText("1"); f.sn2.setText(""); f.addButton.doClick(); f.sn1.setText("2"); f.sn2.setText(""); f.addButton.doClick(); return null; });
        assertEquals(2, (int) onEdt(() -> f.resultTable.getRowCount()));
        assertEquals("Ok", onEdt(() -> f.resultTable.getValueAt(1, 4)));

        press(f.registerButton);
        answer("Confirm Request", "Yes");
        writeAccess("user");
        assertEquals("Upload Successful!", message("Upload Completed"));
        answer("Upload Completed", "OK");
        // Each uploaded module gets one bmMOD_RData test with the sheet's initials and comment,
        // and module 3 gets none, which makes two tests in all.
        for (String sn : new String[] { "20220170200001", "20220170200002" }) {
            assertEquals(sn, "bmMOD_RData", query("SELECT test_name FROM tests WHERE ser_no = ?", sn));
            assertEquals("TK", query("SELECT initls FROM tests WHERE ser_no = ?", sn));
            assertEquals("all fine", query("SELECT c.cmnt_text FROM test_cmnts c, tests t WHERE c.test_no = t.test_no AND t.ser_no = ?", sn));
        }
        assertEquals("2", query("SELECT COUNT(*) FROM tests"));
        // Unlike the assembly upload, the datasheet upload leaves its .dat file in the upload
        // directory.
        assertTrue(new File(uploadDir, "MODULE_20220170200002.dat").exists());
    }
}
