package guiUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * The one window, shared by the whole program, in which HTML reports are shown. Reports are
 * written to files and handed to showPage; links in a page open in the same window.
 */
public class HTMLViewer extends JFrame implements HyperlinkListener {

    private static HTMLViewer instance = null;

    private JEditorPane htmlPane;

    /** Gives the shared viewer, building it (hidden) on first use. */
    public static synchronized HTMLViewer getInstance() {
        if (instance == null)
            instance = new HTMLViewer();
        return instance;
    }

    private HTMLViewer() {
        super("Report Viewer");
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        htmlPane = new JEditorPane();
        htmlPane.setContentType("text/html");
        htmlPane.setEditable(false);
        htmlPane.addHyperlinkListener(this);

        JScrollPane scrollPane = new JScrollPane(htmlPane);
        scrollPane.setPreferredSize(new Dimension(800, 600));

        layOut(this, null, scrollPane);
    }

    /**
     * Lays out a viewer window: the heading (or none) at the top, the scrolled content, and a
     * Close button that hides the window.
     */
    static void layOut(final JFrame viewer, JComponent heading, JScrollPane content) {
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewer.setVisible(false);
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(closeButton);

        viewer.getContentPane().setLayout(new BorderLayout());
        if (heading != null) viewer.getContentPane().add(heading, BorderLayout.NORTH);
        viewer.getContentPane().add(content, BorderLayout.CENTER);
        viewer.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        viewer.pack();
    }

    /**
     * Shows the given HTML file and brings the window to the front. A file shown before is read
     * again, so a report rewritten under the same name shows its new content.
     */
    public void showPage(File htmlFile) {
        try {
            // Without this the pane keeps its copy of a page whose URL it has already shown.
            htmlPane.getDocument().putProperty(Document.StreamDescriptionProperty, null);
            htmlPane.setPage(htmlFile.toURI().toURL());
            setTitle("Report Viewer - " + htmlFile.getName());
            setVisible(true);
            toFront();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Cannot show report " + htmlFile + ": " + e.getMessage(),
                                          "Report Viewer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Follows a clicked link in the same window. */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getURL() == null)
            return;
        try {
            htmlPane.setPage(e.getURL());
        } catch (IOException ex) {
            System.out.println("Cannot open link " + e.getURL() + ": " + ex.toString());
        }
    }

    /** Hides the window and frees its resources; the program calls it on the way out. */
    public void close() {
        setVisible(false);
        dispose();
    }
}
