/*
 * Top-level end-cap module panel: a shared endCapModuleSelectionPane sits above a tabbed pane
 * holding six query panels (SCTDAQ data, IV scans, ROD, assemblies, XY and Z metrology). Each tab
 * panel receives the main gui and this pane. Through this pane, a tab reaches the chosen device
 * range via the package-visible endCapDevices field when its buttons are pressed.
 */
package fennovik;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class endCapModulePane extends JPanel {

    endCapModuleSelectionPane endCapDevices;
    sctdaqTestSelectionEndCapPane sctdaqTests;
    xyEndCapMetrologyPane xyPane;
    zEndCapMetrologyPane zPane;
    endCapIVPane ivPane;
    endCapRODPane theRODPane;
    endCapAssemblyPane assemblyPane;
    gui theFrame;
    JTabbedPane tabbedPane;

    endCapModulePane(gui aFrame) {
        super();
        theFrame = aFrame;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // The selector is added before the tabbed pane, so it appears above the tabs in the
        // vertical box.
        endCapDevices = new endCapModuleSelectionPane();
        endCapDevices.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(endCapDevices);
        add(Box.createRigidArea(new Dimension(0, 5)));

        tabbedPane = new JTabbedPane();
        add(tabbedPane);

        sctdaqTests = new sctdaqTestSelectionEndCapPane(theFrame, this);
        ivPane = new endCapIVPane(theFrame, this);
        theRODPane = new endCapRODPane(theFrame, this);
        assemblyPane = new endCapAssemblyPane(theFrame, this);
        xyPane = new xyEndCapMetrologyPane(theFrame, this);
        zPane = new zEndCapMetrologyPane(theFrame, this);

        // Tabs appear from left to right in the order they are added here.
        tabbedPane.addTab(" SCTDAQ Data ", sctdaqTests);
        tabbedPane.addTab(" IV Scans ", ivPane);
        tabbedPane.addTab(" ROD ", theRODPane);
        tabbedPane.addTab(" Assemblies ", assemblyPane);
        tabbedPane.addTab(" XY Metrology ", xyPane);
        tabbedPane.addTab(" Z Metrology ", zPane);

        add(Box.createRigidArea(new Dimension(0, 5)));
        add(Box.createRigidArea(new Dimension(0, 5)));
    }
}
