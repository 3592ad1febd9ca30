package guiUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The one window, shared by the whole program, that shows the raw data files of a test as text.
 */
public class RawDataViewer extends JFrame {

    private static RawDataViewer instance = null;

    private JTextArea textArea;
    private JLabel titleLabel;

    /** Gives the shared viewer, building it (hidden) on first use. */
    public static synchronized RawDataViewer getInstance() {
        if (instance == null)
            instance = new RawDataViewer();
        return instance;
    }

    private RawDataViewer() {
        super("Raw Data Viewer");
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        titleLabel = new JLabel(" ");
        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        titleLabel.setForeground(new Color(51, 0, 153));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(750, 500));

        HTMLViewer.layOut(this, titleLabel, scrollPane);
    }

    /**
     * Shows the given text and brings the window to the front.
     *
     * @param lines Strings, each a line or a whole file (CR, LF or CRLF line ends), shown one
     *              after the other
     * @param title the text shown above the data
     */
    public void showNewData(Vector lines, String title) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            Object line = lines.elementAt(i);
            if (line == null) continue;
            text.append(line.toString().replaceAll("\r\n?", "\n"));
            if (text.length() > 0 && text.charAt(text.length() - 1) != '\n')
                text.append('\n');
        }
        titleLabel.setText(title);
        setTitle(title);
        textArea.setText(text.toString());
        textArea.setCaretPosition(0);
        setVisible(true);
        toFront();
    }
}
