/*
 * Drives three upload paths over one set of modules: the status workbook (datasheet type 7), the
 * quality summary pane and the module signoff pane. Each upload ends in loginAndUpload, after
 * which field reads the stored values back from tstsignoff by module, test name and field number.
 * Two tests then reopen their frame and check that the stored values are shown again. The workbook
 * test also runs a second upload to see that nothing new is found.
 */
package Barrels;

import static org.junit.Assert.*;
import static testsupport.TestSupport.*;

import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Preferences.PreferencesInterface;

/** B5 the status workbook (type 7), B6 Quality Summary, B7 Module Signoff: uploads, and reopening shows what was stored. */
public class SignoffTest {

    /**
     * Modules 1 and 2 appear in the status workbook; module 3 is left for the quality and signoff
     * tests.
     */
    static final String MOD1 = "20220170200001", MOD2 = "20220170200002", MOD3 = "20220170200003";
    static gui main;
    static File home;

    @BeforeClass
    public static void setUp() throws Exception {
        home = freshHome("SignoffTest");
        clearDatabase();
        trapExit();
        File uploadDir = new File(home, "upload");
        File scratch = new File(home, "scratch");
        uploadDir.mkdirs(); scratch.mkdirs();
        exec("INSERT INTO locns (locn_name) VALUES ('KEK')");
        exec("INSERT INTO persons (initls, locn_name) VALUES ('TK', 'KEK')");
        for (String sn : new String[] { MOD1, MOD2, MOD3 })
            exec("INSERT INTO items (ser_no, ctype, locn_name) VALUES (?, 'bmModule', 'KEK')", sn);
        File workbook = new File(home, "status.xls");
        writeStatusWorkbook(workbook);
        PreferencesInterface.getInstance().setPreference(0, "KEK");
        PreferencesInterface.getInstance().setPreference(1, "Japan");
        PreferencesInterface.getInstance().setPreference(4, uploadDir.getPath());
        // Preference 9 points at the status workbook that the type 7 upload reads; preference 7 is
        // set to a scratch directory.
        PreferencesInterface.getInstance().setPreference(7, scratch.getPath());
        PreferencesInterface.getInstance().setPreference(9, workbook.getPath());
        startMain(() -> gui.main(new String[0]));
        typePassword("SCTREAD");
        main = (gui) window("Version 5.04");
    }

    /** The "Location" sheet: serial, 3 unread columns, IV, IV comment, electrical, conditions, electrical comment,
     * S-curves, S-curve comment, signoff category, fail reason, barrel, barrel reason, signoff comment. */
    private static void writeStatusWorkbook(File f) throws Exception {
        // Row 0 is a header, and each module row fills the columns in the order given above.
        // Module 2 carries barrel b5b6 with reason TDiff>2C, and S-curves marked negative with the
        // comment wiggly.
        String[][] rows = {
            { "Serial", "", "", "", "IV", "IV comment", "Electrical", "Conditions", "El. comment", "S-curves",
              "S-curve comment", "Signoff", "Fail reason", "Barrel", "Barrel reason", "Comment" },
            { MOD1, "", "", "", "good", "", "good", "", "", "ok", "", "good", "", "any", "", "fine module" },
            { MOD2, "", "", "", "pass", "", "good", "", "", "negative", "wiggly", "pass", "", "b5b6", "TDiff>2C", "usable" } };
        writeSheet(f, "Location", rows);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        closeAll();
        releaseExit();
    }

    /** Presses a button of the showing option dialog whose message contains the text. */
    private static void answerMessage(final String text, String buttonText) throws Exception {
        // Searches every showing JDialog for a JOptionPane whose message text contains the given
        // text and gives its window; waitFor keeps searching until a window is found, so the
        // dialog may appear later.
        Window d = waitFor("dialog '" + text + "'", () -> {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof JDialog) || !w.isShowing()) continue;
                JOptionPane p = find(w, JOptionPane.class, x -> String.valueOf(x.getMessage()).contains(text));
                if (p != null) return w;
            }
            return null;
        });
        press(button(d, buttonText));
    }

    /** Picks the initials, logs in and waits for the end of the upload. */
    private static void loginAndUpload() throws Exception {
        // The institute dialog comes first, then database write access as user, then the result
        // message, which must report success.
        answer("Enter your Institute Name", "Enter");
        writeAccess("user");
        assertEquals("Upload Successful!", message("Upload Completed"));
        answer("Upload Completed", "OK");
        // Waits until no showing window has a title starting with Upload, so a later lookup does
        // not find the old dialog.
        waitFor("upload dialog closed", () -> {
            for (Window x : Window.getWindows()) if (x.isShowing() && titleOf(x).startsWith("Upload")) return false;
            return true;
        });
    }

    private static String field(String serial, String test, int fieldNo) throws Exception {
        // Descending test number puts the newest matching test first, which matters once a module
        // has been signed off more than once.
        return query("SELECT s.field_value FROM tstsignoff s, tests t WHERE s.test_no = t.test_no AND t.ser_no = ?"
                     + " AND t.test_name = ? AND s.field_no = ? ORDER BY t.test_no DESC", serial, test, fieldNo);
    }

    /** B5: one signoff and one quality test per module row; a second run finds nothing new. Reopening
     * the signoff frame of a workbook module shows its barrel assignment and reason. */
    @Test
    public void uploadsStatusWorkbook() throws Exception {
        // Tab 2 is the datasheet pane, and radio button 7 selects the status workbook type.
        onEdt(() -> { main.tabbedPane.setSelectedIndex(2); main.datasheetPane.radioButtons[7].setSelected(true); return null; });
        press(main.datasheetPane.registerButton);
        // The upload first asks about preventing duplication and then whether to proceed; both are
        // answered Yes.
        answerMessage("Prevent duplication", "Yes");
        answerMessage("Do you want to proceed", "Yes");
        loginAndUpload();
        // One FINALSIGNOFF and one SIGNOFF test for each of the two workbook rows.
        assertEquals("2", query("SELECT COUNT(*) FROM tests WHERE test_name = 'FINALSIGNOFF' AND ser_no IN (?, ?)", MOD1, MOD2));
        assertEquals("2", query("SELECT COUNT(*) FROM tests WHERE test_name = 'SIGNOFF' AND ser_no IN (?, ?)", MOD1, MOD2));
        // Worked values: module 1's barrel "any" is stored as "Any" in field 3 and its comment in
        // field 2; module 2's "b5b6" is stored as "56", and its negative, wiggly S-curve as
        // "Wiggles -ve Threshold" in SIGNOFF field 10.
        assertEquals("Any", field(MOD1, "FINALSIGNOFF", 3));
        assertEquals("fine module", field(MOD1, "FINALSIGNOFF", 2));
        assertEquals("56", field(MOD2, "FINALSIGNOFF", 3));
        assertEquals("Wiggles -ve Threshold", field(MOD2, "SIGNOFF", 10));

        // A second run over the same workbook finds both modules already uploaded and only reports
        // that no more uploads are needed.
        press(main.datasheetPane.registerButton);
        answerMessage("Prevent duplication", "Yes");
        answerMessage("No further uploads are necessary", "OK");

        onEdt(() -> { main.signoffPane.sn.setText(MOD2); return null; });
        press(button(main.signoffPane, "New ..."));
        final newSignoffFrame f = (newSignoffFrame) window("Signoff Data");
        // Reopening module 2's signoff shows the workbook's pass with the b56 barrel button
        // selected and the reason TDiff>2C.
        assertTrue(onEdt(() -> f.passButton.isSelected() && f.b56Button.isSelected()));
        assertEquals("TDiff>2C", onEdt(() -> f.b56Reason.getSelectedItem()));
        onEdt(() -> { f.dispose(); return null; });
    }

    /** B6: the quality summary of a module is uploaded as a SIGNOFF test and shown again on reopening. */
    @Test
    public void uploadsQualitySummary() throws Exception {
        onEdt(() -> { main.tabbedPane.setSelectedIndex(3); main.qualityPane.sn.setText(MOD3); return null; });
        press(button(main.qualityPane, "New ..."));
        final newModuleQualityFrame f = (newModuleQualityFrame) window("Enter Module Quality Data");
        onEdt(() -> {
            f.ivPane.failButton.setSelected(true);
            f.ivPane.comments.setText("breakdown at 300V");
            f.scurvePane.options.setSelectedItem("Wiggles above 0.45fC");
            return null;
        });
        press(f.uploadButton);
        loginAndUpload();
        // The failed IV and its comment land in fields 6 and 7, and the S-curve choice in field
        // 10; field 8 reads GOOD although the test set only IV and S-curve, and the failed IV
        // makes the test's pass NO.
        assertEquals("FAIL", field(MOD3, "SIGNOFF", 6));
        assertEquals("breakdown at 300V", field(MOD3, "SIGNOFF", 7));
        assertEquals("GOOD", field(MOD3, "SIGNOFF", 8));
        assertEquals("Wiggles above 0.45fC", field(MOD3, "SIGNOFF", 10));
        assertEquals("NO", query("SELECT pass FROM tests WHERE ser_no = ? AND test_name = 'SIGNOFF'", MOD3));
        onEdt(() -> { f.dispose(); return null; });

        press(button(main.qualityPane, "New ..."));
        // The new frame is found as a showing quality frame other than the one just disposed; its
        // fields show the stored IV result.
        final newModuleQualityFrame g = waitFor("reopened", () -> {
            for (Window w : Window.getWindows()) if (w.isShowing() && w != f && w instanceof newModuleQualityFrame) return (newModuleQualityFrame) w;
            return null;
        });
        assertTrue(onEdt(() -> g.ivPane.failButton.isSelected()));
        assertEquals("breakdown at 300V", onEdt(() -> g.ivPane.comments.getText()));
        onEdt(() -> { g.dispose(); return null; });
    }

    /** B7: View Report shows the module report; a signoff with fail and barrel reasons is uploaded and shown again. */
    @Test
    public void signsOffModule() throws Exception {
        // A noise test numbered 9001 is inserted directly, so the module report has a test to
        // list.
        exec("INSERT INTO tests (test_no, ser_no, test_name, test_date, locn_name, pass, problem, run_no) "
             + "VALUES (9001, ?, 'HybNoise', DATE '2004-03-05', 'KEK', 'YES', 'NO', '100-2')", MOD3);
        onEdt(() -> { main.tabbedPane.setSelectedIndex(4); main.signoffPane.sn.setText(MOD3); return null; });
        press(button(main.signoffPane, "View Report"));
        // View Report opens the shared Report Viewer, and its pane text is polled until it names
        // the module and the noise test.
        Window report = window("Report Viewer");
        assertTrue(waitFor("report text", () -> {
            JEditorPane p = find(report, JEditorPane.class, x -> true);
            return p != null && p.getText().contains(MOD3) && p.getText().contains("Noise test 9001");
        }));

        press(button(main.signoffPane, "New ..."));
        final newSignoffFrame f = (newSignoffFrame) window("Signoff Data");
        onEdt(() -> {
            // Fail with a reason and barrel 6 with a reason; doClick fires the buttons' action
            // listeners, which setSelected does not.
            f.failButton.doClick();
            f.failReason.setSelectedItem("Baseboard damaged");
            f.b6Button.doClick();
            f.b56Reason.setSelectedItem("300V<MD<350V");
            f.comments.setText("not for the barrels");
            return null;
        });
        press(f.uploadButton);
        loginAndUpload();
        // FINALSIGNOFF fields: 1 holds the pass/fail result, 5 the fail reason, 3 the barrel,
        // stored as "6", and 4 the barrel reason.
        assertEquals("FAIL", field(MOD3, "FINALSIGNOFF", 1));
        assertEquals("Baseboard damaged", field(MOD3, "FINALSIGNOFF", 5));
        assertEquals("6", field(MOD3, "FINALSIGNOFF", 3));
        assertEquals("300V<MD<350V", field(MOD3, "FINALSIGNOFF", 4));
        onEdt(() -> { f.dispose(); return null; });

        press(button(main.signoffPane, "New ..."));
        // The reopened frame must show the uploaded choices, reasons and comment.
        final newSignoffFrame g = waitFor("reopened", () -> {
            for (Window w : Window.getWindows()) if (w.isShowing() && w != f && w instanceof newSignoffFrame) return (newSignoffFrame) w;
            return null;
        });
        assertTrue(onEdt(() -> g.failButton.isSelected() && g.b6Button.isSelected()));
        assertEquals("Baseboard damaged", onEdt(() -> g.failReason.getSelectedItem()));
        assertEquals("300V<MD<350V", onEdt(() -> g.b56Reason.getSelectedItem()));
        assertEquals("not for the barrels", onEdt(() -> g.comments.getText()));
        onEdt(() -> { g.dispose(); return null; });
    }
}
