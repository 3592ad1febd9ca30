package fennovik;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** A JPanel holding the tabbed test data panes
*/
class genTestDataPane extends JPanel {

    /** Set up the tabbed Pane, giving it all the detector/barrel etc sub-panels.
    */
    genTestDataPane(gui theFrame){
        // gui.setDefaultMenus() reaches into detTestPane, barrelModuleTestPane and sctroddaqPane
        // by these field names. They must therefore be built here, in this constructor, before
        // that call.
        this.theFrame = theFrame;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Rigid 5-pixel gaps above and below the tabs.
        add(Box.createRigidArea(new Dimension(0,5)));
    
        // create and add the panels for the various tests
    
        detTestPane = new mfrDataTablePane(theFrame);
	barrelModuleTestPane = new barrelTablePane(theFrame);
        endCapModuleTestPane = new endCapModulePane(theFrame);
        waferPane = new waferDataTablePane(theFrame);
        asicTestPane = new asicDataTablePane(theFrame);
        sctroddaqPane = new sctRodDaqTablePane(theFrame);
        tabbedPane = new JTabbedPane();
	tabbedPane.setAlignmentX(CENTER_ALIGNMENT);
        tabbedPane.addTab("Sensors", detTestPane);
	tabbedPane.addTab("ASIC Wafers", waferPane);
	tabbedPane.addTab("ASICs", asicTestPane);
        tabbedPane.addTab("Barrel Modules", barrelModuleTestPane);
        tabbedPane.addTab("EndCap Modules", endCapModuleTestPane);
        tabbedPane.addTab("SctRodDaq", sctroddaqPane);
        add(tabbedPane);
        add(Box.createRigidArea(new Dimension(0,5)));
    }
    
    /** The various subpanels */
    mfrDataTablePane detTestPane;
    barrelTablePane barrelModuleTestPane;
    endCapModulePane endCapModuleTestPane;
    asicDataTablePane asicTestPane;
    waferDataTablePane waferPane;
    sctRodDaqTablePane sctroddaqPane;
  
    /** A tabbed Pane to hold all the individual panels */
    JTabbedPane tabbedPane;
    gui theFrame;

}
