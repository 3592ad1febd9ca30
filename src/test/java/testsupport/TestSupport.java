package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * What the tests share: the database the programs reach through the driver stand-in (SCTDB_URL,
 * set by the pom), a clean preferences file, typing the access password, finding and pressing
 * components in the windows the programs open, and catching System.exit.
 */
public class TestSupport {

    /** Thrown instead of leaving the JVM when the code under test calls System.exit. */
    public static class ExitException extends SecurityException {
        public final int status;
        ExitException(int status) { super("System.exit(" + status + ")"); this.status = status; }
    }

    /** A connection through the program's own driver, as the programs open it. */
    public static Connection db() throws Exception {
        DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
        return DriverManager.getConnection(fennovik.DBAccessInfo.connectionName, "SCTREAD", fennovik.DBAccessInfo.DBpassword);
    }

    /** Empties every table, so a test class starts from its own rows only. */
    public static void clearDatabase() throws Exception {
        try (Connection c = db(); Statement s = c.createStatement()) {
            List<String> tables = new ArrayList<String>();
            ResultSet rs = s.executeQuery("SELECT table_name FROM information_schema.tables WHERE table_schema='PUBLIC'");
            while (rs.next()) tables.add(rs.getString(1));
            for (String t : tables) s.executeUpdate("DELETE FROM " + t);
        }
    }

    /** Runs one statement with its values as parameters. */
    public static int exec(String sql, Object... values) throws Exception {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            return ps.executeUpdate();
        }
    }

    /** The first column of the first row, as a string, or null when there is no row. */
    public static String query(String sql, Object... values) throws Exception {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Points user.home (where the preferences file javagui.dat lives) at a new empty folder under
     * target/, so the program starts as on first use. Must run before Preferences are first used.
     */
    public static File freshHome(String name) {
        File home = new File("target/test-home/" + name).getAbsoluteFile();
        deleteTree(home);
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        return home;
    }

    public static void deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        f.delete();
    }

    /** The status of the last System.exit the code under test called, once trapExit is on. */
    public static volatile Integer exitStatus;

    /** Makes System.exit throw ExitException, so a test can see that the program asked to end. */
    @SuppressWarnings("removal")
    public static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) { }
            public void checkPermission(Permission perm, Object context) { }
            public void checkExit(int status) { exitStatus = status; throw new ExitException(status); }
        });
    }

    /** Lets System.exit end the JVM again; call it after the test class (surefire needs it). */
    @SuppressWarnings("removal")
    public static void releaseExit() {
        System.setSecurityManager(null);
    }

    /** Starts a program's main on its own thread (it may block in a modal dialog). */
    public static Thread startMain(final Runnable main) {
        Thread t = new Thread(main, "main-under-test");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Waits up to 20 s for the condition. */
    public static <T> T waitFor(String what, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T v = onEdt(probe);
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs on the event thread and gives the result. */
    public static <T> T onEdt(final Callable<T> c) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) return c.call();
        final Object[] out = new Object[1];
        final Exception[] err = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try { out[0] = c.call(); } catch (Exception e) { err[0] = e; }
            }
        });
        if (err[0] != null) throw err[0];
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /** A showing window whose title contains the text. */
    public static Window window(final String titlePart) throws Exception {
        return waitFor("window '" + titlePart + "'", new Callable<Window>() {
            public Window call() {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && titleOf(w).contains(titlePart)) return w;
                return null;
            }
        });
    }

    public static String titleOf(Window w) {
        if (w instanceof java.awt.Frame) return String.valueOf(((java.awt.Frame) w).getTitle());
        if (w instanceof java.awt.Dialog) return String.valueOf(((java.awt.Dialog) w).getTitle());
        return "";
    }

    /** The first component under root of the type that passes the test, or null. */
    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
        if (root instanceof JMenuItem) {
            for (MenuElement e : ((JMenuItem) root).getSubElements()) {
                T t = find(e.getComponent(), type, test);
                if (t != null) return t;
            }
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                T t = find(c, type, test);
                if (t != null) return t;
            }
        }
        if (root instanceof javax.swing.JFrame && ((javax.swing.JFrame) root).getJMenuBar() != null) {
            return find(((javax.swing.JFrame) root).getJMenuBar(), type, test);
        }
        return null;
    }

    /** The button or menu item with this text under root; fails when there is none. */
    public static AbstractButton button(final Component root, final String text) throws Exception {
        return waitFor("button '" + text + "'", new Callable<AbstractButton>() {
            public AbstractButton call() {
                return find(root, AbstractButton.class, b -> text.equals(b.getText()));
            }
        });
    }

    /** Presses the button later on the event thread, so a modal dialog it opens does not block the test. */
    public static void press(final AbstractButton b) {
        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
    }

    /** Presses the button of that text in the showing dialog whose title contains titlePart. */
    public static void answer(String titlePart, String buttonText) throws Exception {
        press(button(window(titlePart), buttonText));
    }

    /** The message text of the showing option-pane dialog whose title contains titlePart. */
    public static String message(String titlePart) throws Exception {
        JOptionPane p = find(window(titlePart), JOptionPane.class, x -> true);
        return String.valueOf(p.getMessage());
    }

    /** Types the access password into the password dialog and presses Enter. */
    public static void typePassword(final String password) throws Exception {
        final Window w = window("Authorisation");
        onEdt(new Callable<Object>() {
            public Object call() {
                find(w, JPasswordField.class, x -> true).setText(password);
                return null;
            }
        });
        press(button(w, "Enter"));
        waitFor("password dialog to close", () -> !w.isShowing());
    }

    /** Fills the "Database Write Access Authorisation" dialog with the user and a password and presses Enter. */
    public static void writeAccess(final String user) throws Exception {
        final Window w = window("Database Write Access Authorisation");
        onEdt(new Callable<Object>() {
            public Object call() {
                find(w, JTextField.class, t -> !(t instanceof JPasswordField)).setText(user);
                find(w, JPasswordField.class, t -> true).setText("pw");
                return null;
            }
        });
        press(button(w, "Enter"));
    }

    /** Writes an .xls workbook of one sheet with jxl, the rows as text cells. */
    public static void writeSheet(File f, String sheet, String[][] rows) throws Exception {
        jxl.write.WritableWorkbook wb = jxl.Workbook.createWorkbook(f);
        jxl.write.WritableSheet s = wb.createSheet(sheet, 0);
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < rows[r].length; c++) s.addCell(new jxl.write.Label(c, r, rows[r][c]));
        wb.write();
        wb.close();
    }

    /** Closes every window, so the next test starts without leftovers. */
    public static void closeAll() throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                for (Window w : Window.getWindows()) if (w instanceof JDialog || w.isShowing()) w.dispose();
                return null;
            }
        });
    }
}
