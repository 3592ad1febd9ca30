/*
 * Starts the program behind the password and checks its menu bar, default menus and item
 * registration. setUp waits until preference 8 reads YES, the sign that the password was accepted,
 * before it takes the main window. The registration test builds the item table from serials,
 * removes rows, backs out once, then registers and checks the items table.
 */
package Barrels;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Preferences.PreferencesInterface;

/** B1 start behind the password with its menu bar, and B2 item registration through UploadItemData. */
public class RegistrationTest {

    static gui main;
    static File uploadDir;

    @BeforeClass
    public static void setUp() throws Exception {
        File home = freshHome("RegistrationTest");
        clearDatabase();
        trapExit();
        uploadDir = new File(home, "upload");
        uploadDir.mkdirs();
        exec("INSERT INTO locns (locn_name) VALUES ('KEK')");
        exec("INSERT INTO persons (initls, locn_name) VALUES ('TK', 'KEK')");
        // Preference 1 is the cluster that the register pane's menu must start on; 4 is the upload
        // directory, where the .itm file is written.
        PreferencesInterface.getInstance().setPreference(1, "Japan");
        PreferencesInterface.getInstance().setPreference(4, uploadDir.getPath());
        startMain(() -> gui.main(new String[0]));
        typePassword("SCTREAD");
        waitFor("password accepted", () -> "YES".equals(PreferencesInterface.getInstance().getPreference(8)));
        main = (gui) window("Version 5.04");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /** B1: the menu bar and the default menus from preferences 0 and 1. */
    @Test
    public void startsWithMenuBarAndDefaults() throws Exception {
        assertTrue(main.getJMenuBar() instanceof GuiMenuBar);
        button(main, "Exit");
        // Some button must carry the description of preference 9 as its text.
        assertNotNull(button(main, PreferencesInterface.getInstance().getDescription(9)));
        assertEquals("Japan", onEdt(() -> main.registerPane.clusterMenu.getSelectedItem()));
    }

    /** B2: one serial (empty To) and a range, a serial already registered skipped, Remove, a closed confirmation, Register. */
    @Test
    public void registersSingleSerialAndRange() throws Exception {
        // Module 00003 is registered beforehand, so the range that covers it must skip it.
        exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (20220170200003, 'bmModule', 'KEK')");
        press(button(main, "New ..."));
        final newRegistrationFrame f = (newRegistrationFrame) window("Register new Items");
        waitFor("initials", () -> "TK".equals(f.senderMenu.getSelectedItem()));
        // The sender menu must show the TK initials before any row is added.
        onEdt(() -> { f.sn1.setText("1"); f.sn2.setText(""); f.addButton.doClick(); return null; });
        // A single serial with an empty To field yields three rows, the module first.
        assertEquals(3, (int) onEdt(() -> f.resultTable.getRowCount()));
        assertEquals("20220170200001", onEdt(() -> f.resultTable.getValueAt(0, 0)));
        onEdt(() -> { f.sn1.setText("2"); f.sn2.setText("4"); f.addButton.doClick(); return null; });
        // 3 rows for 00001, 9 for 2-4, less the registered module 00003
        assertEquals(11, (int) onEdt(() -> f.resultTable.getRowCount()));
        // removing a hybrid row removes its module and pc rows too
        onEdt(() -> { f.table.setRowSelectionInterval(10, 10); f.removeButton.doClick(); return null; });
        // Row 10 is the last row and lies in serial 4's set (3 + 3 + 2 + 3 rows), so its three
        // rows go: 11 - 3 = 8.
        assertEquals(8, (int) onEdt(() -> f.resultTable.getRowCount()));

        // Closing the confirmation with the window's close control registers nothing
        press(f.registerButton);
        final Window confirm = window("Confirm Request");
        onEdt(() -> { confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)); return null; });
        waitFor("confirmation closed", () -> !confirm.isShowing());
        // No Database Write Access window showing proves that the close was taken as a refusal.
        assertFalse(onEdt(() -> java.util.Arrays.stream(Window.getWindows())
            .anyMatch(w -> w.isShowing() && titleOf(w).contains("Database Write Access"))));

        press(f.registerButton);
        answer("Confirm Request", "Yes");
        writeAccess("user");
        assertTrue(message("Upload Completed").startsWith("Upload Successful!"));
        answer("Upload Completed", "OK");
        waitFor("upload file removed", () -> !new File(uploadDir, "20220170200001.itm").exists());
        // Nine items: the module inserted before the test plus the eight rows left in the table;
        // nothing from the removed set 4 was written.
        assertEquals("9", query("SELECT COUNT(*) FROM items"));
        assertEquals("bmHASIC", query("SELECT ctype FROM items WHERE ser_no = 20220178200002"));
        assertEquals("KEK", query("SELECT locn_name FROM items WHERE ser_no = 20220177200001"));
        assertNull(query("SELECT ser_no FROM items WHERE ser_no = 20220170200004"));
    }
}
