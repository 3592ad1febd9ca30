package fennovik;

import Preferences.PreferencesInterface;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * The browser's own helpers on top of the shared ones of Barrels.DaveDBUtils (padString,
 * extractDate and the rest): starting the web browser and PostScript viewer of the preferences,
 * saving a listing as an Excel sheet, and the nickname of a component code.
 */
public class DaveDBUtils extends Barrels.DaveDBUtils {

    /**
     * Starts the web browser of preference 5 on url, or on its own when url is null, through
     * Barrels.DaveDBUtils.runBrowser.
     */
    public static void runBrowser(gui theFrame, String url) {
        runBrowser(url == null ? "" : url);
    }

    /**
     * Starts the PostScript viewer of preference 6 on its own, so the user can check that the
     * preference is right.
     */
    public static void testPSFile(gui theFrame) {
        if (!PreferencesInterface.getInstance().isDefined(PreferencesInterface.PSVIEWER)) {
            JOptionPane.showMessageDialog(theFrame, "You have not yet selected a postscript viewer in your preferences! Do this first.");
            return;
        }
        try {
            Runtime.getRuntime().exec(PreferencesInterface.getInstance().getPreference(PreferencesInterface.PSVIEWER));
        } catch (Exception e) {
            System.out.println("Exception invoking postscript viewer: " + e.toString());
        }
    }

    /**
     * Saves the table shown by db as an Excel (.xls) workbook of one sheet: the column names in
     * row 0, then the rows, every cell as text. ".xls" is added to a file name without it.
     */
    public static void writeXLS(File file, JDBCAdapter db) {
        if (!file.getName().toLowerCase().endsWith(".xls"))
            file = new File(file.getPath() + ".xls");

        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet("Query Results", 0);
            int nCols = db.getColumnCount();
            for (int col = 0; col < nCols; col++)
                sheet.addCell(new Label(col, 0, db.getColumnName(col)));
            int nRows = db.getRowCount();
            for (int row = 0; row < nRows; row++) {
                for (int col = 0; col < nCols; col++) {
                    Object value = db.getValueAt(row, col);
                    if (value != null) sheet.addCell(new Label(col, row + 1, value.toString()));
                }
            }
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            System.out.println("Error writing " + file + ": " + e);
            if (workbook != null) try { workbook.close(); } catch (Exception ignored) { }
            JOptionPane.showMessageDialog(null, "Error writing " + file + ": " + e);
        }
    }

    /**
     * Gives the nickname (DBDetectorsInfo.allDescriptions) of a component code such as
     * "bmModule" ("Barrel Module"), taking the first entry of DBDetectorsInfo.allCTypes that
     * matches, '%' there standing for any text. A code that matches none is given back as it is.
     */
    public static String getDeviceType(String ctype) {
        if (ctype == null) return "Unknown";
        for (int i = 0; i < DBDetectorsInfo.allCTypes.length; i++) {
            String[] parts = DBDetectorsInfo.allCTypes[i].split("%", -1);
            StringBuffer regex = new StringBuffer();
            for (int j = 0; j < parts.length; j++) {
                if (j > 0) regex.append(".*");
                if (parts[j].length() > 0) regex.append(Pattern.quote(parts[j]));
            }
            if (ctype.matches(regex.toString())) return DBDetectorsInfo.allDescriptions[i];
        }
        return ctype;
    }
}
