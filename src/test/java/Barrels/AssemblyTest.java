/*
 * Drives the running program's assembly tab to register module assemblies, and checks the tab-text
 * hybrid parser directly. setUp fills the database, writes the sheet files and sets the
 * preferences before it starts the program and logs in, so the static main frame exists before any
 * test runs. The registration test adds modules by serial range and by a file pick, removes one,
 * registers the rest and checks the rows written.
 */
package Barrels;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Preferences.PreferencesInterface;

/** B3: module assemblies from spreadsheets (jxl .xls and tab text) in the serial range and from a picked file. */
public class AssemblyTest {

    static gui main;
    static File sheetDir, uploadDir, otherDir;

    @BeforeClass
    public static void setUp() throws Exception {
        File home = freshHome("AssemblyTest");
        clearDatabase();
        trapExit();
        sheetDir = new File(home, "sheets");
        uploadDir = new File(home, "upload");
        otherDir = new File(home, "other");
        sheetDir.mkdirs(); uploadDir.mkdirs(); otherDir.mkdirs();
        // Each pass builds one set whose serials end in i: a module, a hybrid and a sensor
        // baseboard, with the baseboard already holding one bmBB part at position 1.
        for (int i = 1; i <= 3; i++) {
            exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'bmModule', 'KEK')", 20220170200000L + i);
            exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'bmHASIC', 'KEK')", 20220178200000L + i);
            exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'bmSB', 'KEK')", 20220480110000L + i);
            exec("INSERT INTO assm_items (assm_ser_no, assm_ctype, ser_no, ctype, posn) VALUES (?, 'bmSB', ?, 'bmBB', 1)",
                 20220480110000L + i, 20220488110000L + i);
        }
        // Preference 0 is the institute the assembly tab must show, as the test checks; 3 and 4
        // point at the sheet and upload directories.
        PreferencesInterface.getInstance().setPreference(0, "KEK");
        PreferencesInterface.getInstance().setPreference(1, "Japan");
        PreferencesInterface.getInstance().setPreference(3, sheetDir.getPath());
        PreferencesInterface.getInstance().setPreference(4, uploadDir.getPath());
        // module 1: an Excel sheet; module 2: tab-separated text under the .xls name; module 3: a sheet picked elsewhere
        writeXls(new File(sheetDir, "MODULE_20220170200001.xls"), "20220170200001", "20220480110001");
        // Module 2's file has the .xls name but tab-separated content, so the range add has to
        // read it as text.
        try (FileWriter w = new FileWriter(new File(sheetDir, "MODULE_20220170200002.xls"))) {
            w.write("atlasPartsId\t20220170200002\ndateAssemblyHyb1 [dd/mm/yyyy]\t06/03/2004\nSENSOR_BASEBOARD\t20220480110002\n");
        }
        writeXls(new File(otherDir, "mymodule.xls"), "20220170200003", "20220480110003");
        startMain(() -> gui.main(new String[0]));
        typePassword("SCTREAD");
        main = (gui) window("Version 5.04");
    }

    private static void writeXls(File f, String module, String sb) throws Exception {
        // Label/value rows on a sheet named Results: the module serial, a hybrid assembly date as
        // dd/mm/yyyy and the sensor baseboard serial.
        String[][] rows = { { "atlasPartsId", module }, { "dateAssemblyHyb1 [dd/mm/yyyy]", "05/03/2004" },
                            { "SENSOR_BASEBOARD", sb } };
        writeSheet(f, "Results", rows);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /** B3: a tab-text hybrid file names a chip by its wafer index, up to the last index 256. */
    @Test
    public void tabbedHybridChipAtLastIndex() throws Exception {
        File f = new File(otherDir, "ASIC_HYBRID_tabbed.txt");
        try (FileWriter w = new FileWriter(f)) { w.write("ASIC m00\tZ1234-W5-1\ns01\tZ1234-W5-256\n"); }
        // The second line, s01, ends up under key "2" as the wafer part Z1234-W5, a space, then
        // the indexToXYHash entry for index 256, the last index allowed.
        Hashtable h = DaveDBUtils.getTabbedFileHash(f, 3, false);
        assertEquals("Z1234-W5 " + DaveDBUtils.indexToXYHash.get("256"), h.get("2"));
    }

    @Test
    public void registersModuleAssemblies() throws Exception {
        onEdt(() -> { main.tabbedPane.setSelectedIndex(1); main.assemblyPane.deviceMenu.setSelectedIndex(2); return null; });
        assertEquals("KEK", onEdt(() -> main.assemblyPane.instituteMenu.getSelectedItem()));
        press(main.assemblyPane.registerButton);
        final newAssemblyFrameTree f = (newAssemblyFrameTree) window("Register Assemblies");
        // Range 1 to 2 finds both MODULE_ files in the sheet directory, so two modules enter the
        // upload list.
        onEdt(() -> { f.sn1.setText("1"); f.sn2.setText("2"); f.addButton.doClick(); return null; });
        assertEquals(2, (int) onEdt(() -> f.treePanel.getUploadList().size()));

        // both fields empty: the file dialog; the picked sheet stands for the module it declares
        onEdt(() -> { f.sn1.setText(""); f.sn2.setText(""); return null; });
        press(f.addButton);
        // Picking mymodule.xls from otherDir adds the serial the sheet declares, 20220170200003,
        // not one taken from the file name; the add is polled with waitFor rather than asserted at
        // once.
        final Window d = window("Select Excel file:");
        onEdt(() -> {
            JFileChooser fc = find(d, JFileChooser.class, x -> true);
            fc.setSelectedFile(new File(otherDir, "mymodule.xls"));
            fc.approveSelection();
            return null;
        });
        waitFor("picked module added", () -> f.treePanel.getUploadList().contains("20220170200003"));

        // Remove the module 2 assembly
        onEdt(() -> {
            // Selects the tree row whose text is the module 2 serial, so that Remove drops that
            // module.
            JTree t = find(f, JTree.class, x -> true);
            for (int r = 0; r < t.getRowCount(); r++)
                if (t.getPathForRow(r).getLastPathComponent().toString().equals("20220170200002")) t.setSelectionRow(r);
            f.removeButton.doClick();
            return null;
        });
        assertEquals("[20220170200001, 20220170200003]", onEdt(() -> f.treePanel.getUploadList().toString()));

        press(f.registerButton);
        answer("Confirm Request", "Yes");
        writeAccess("user");
        assertEquals("Upload Successful!", message("Upload Completed"));
        answer("Upload Completed", "OK");
        // Modules 1 and 3 each get two assembly rows and the removed module 2 gets none; parts of
        // the sets are marked assembled, and the sheet date 05/03/2004 is stored as 2004-03-05.
        assertEquals("2", query("SELECT COUNT(*) FROM assm_items WHERE assm_ser_no = 20220170200001"));
        assertEquals("2", query("SELECT COUNT(*) FROM assm_items WHERE assm_ser_no = 20220170200003"));
        assertEquals("0", query("SELECT COUNT(*) FROM assm_items WHERE assm_ser_no = 20220170200002"));
        assertEquals("YES", query("SELECT assembled FROM items WHERE ser_no = 20220480110003"));
        assertEquals("YES", query("SELECT assembled FROM items WHERE ser_no = 20220178200001"));
        assertEquals("2004-03-05", query("SELECT TO_CHAR(assm_date, 'YYYY-MM-DD') FROM assm_items WHERE ser_no = 20220480110001"));
        // The files written to uploadDir are deleted once the upload has succeeded.
        waitFor("upload files removed", () -> uploadDir.list().length == 0);
    }
}
