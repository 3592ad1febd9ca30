/*
 * Stacks a chip selection pane above a tabbed pane. The tabbed pane holds five test selection
 * panes titled Gen, Dig, Ana, Vsw and Dac Data. Each of them is built with the shared gui frame
 * and a kind number from 0 to 4.
 */
package fennovik;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class asicDataTablePane extends JPanel {

    asicSelectionPane asics;
    public asicTestSelectionPane asicGenTests;
    public asicTestSelectionPane asicDigTests;
    public asicTestSelectionPane asicAnaTests;
    public asicTestSelectionPane asicVswTests;
    public asicTestSelectionPane asicDacTests;
    JTabbedPane tabbedPane;
    gui theFrame;

    asicDataTablePane(gui g) {
        theFrame = g;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        asics = new asicSelectionPane();
        asics.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(asics);

        add(Box.createRigidArea(new Dimension(0, 5)));
        tabbedPane = new JTabbedPane();
        add(tabbedPane);

        // Each second argument matches the pane's tab position, in the order the tabs are added
        // below. The public fields expose each tab to other code.
        asicGenTests = new asicTestSelectionPane(theFrame, 0);
        asicDigTests = new asicTestSelectionPane(theFrame, 1);
        asicAnaTests = new asicTestSelectionPane(theFrame, 2);
        asicVswTests = new asicTestSelectionPane(theFrame, 3);
        asicDacTests = new asicTestSelectionPane(theFrame, 4);

        tabbedPane.addTab(" Gen Data ", asicGenTests);
        tabbedPane.addTab(" Dig Data ", asicDigTests);
        tabbedPane.addTab(" Ana Data ", asicAnaTests);
        tabbedPane.addTab(" Vsw Data ", asicVswTests);
        tabbedPane.addTab(" Dac Data ", asicDacTests);
        
        // Two 5-pixel spacers together leave 10 pixels below the tabs.
        add(Box.createRigidArea(new Dimension(0, 5)));

        add(Box.createRigidArea(new Dimension(0, 5)));
    }
}
