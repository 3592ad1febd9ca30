package guiUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The one window, shared by the whole program, that shows a small read-only table: test and
 * shipment histories, metrology data, lists of errors. Callers place it with
 * setLocationRelativeTo and fill it with update.
 */
public class SpreadsheetViewer extends JFrame {

    private static SpreadsheetViewer instance = null;

    private myTableAdapter tableModel;
    private JTable table;
    private JLabel titleLabel;

    /** Gives the shared viewer, building it (hidden) on first use. */
    public static synchronized SpreadsheetViewer getInstance() {
        if (instance == null)
            instance = new SpreadsheetViewer();
        return instance;
    }

    private SpreadsheetViewer() {
        super("Spreadsheet Viewer");
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        titleLabel = new JLabel(" ");
        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        titleLabel.setForeground(new Color(51, 0, 153));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // myTableAdapter is read-only: isCellEditable is always false.
        tableModel = new myTableAdapter();
        table = new JTable(tableModel);
        table.setFont(new Font("Arial", Font.PLAIN, 10));
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(700, 250));

        HTMLViewer.layOut(this, titleLabel, scrollPane);
    }

    /**
     * Shows a new table and brings the window to the front.
     *
     * @param title the text shown above the table
     * @param rows  Vectors of cells, the first one holding the column names; the caller's Vector
     *              is left as it was
     */
    public void update(String title, Vector rows) {
        titleLabel.setText(title);
        setTitle(title);
        // reTable takes the header row out of the Vector it is given, so it gets a copy.
        tableModel.reTable(new Vector(rows));
        setVisible(true);
        toFront();
    }
}
