/*
 * Stacks the local-stocks and ASIC-summary query forms as two tabs in a vertical BoxLayout between
 * 5-pixel rigid spacers, giving both the same frame so their queries share its database object and
 * front panel.
 */
package fennovik;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class LookUpPane extends JPanel {

    LookUpDataTablePane lookUpDataTablePane;
    LookUpAsicSummaryPane lookUpAsicSummaryPane;
    gui             theFrame;
    JTabbedPane	tabbedPane;
    	

    LookUpPane(gui theFrame){
        this.theFrame = theFrame;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(Box.createRigidArea(new Dimension(0,5)));


        lookUpDataTablePane = new LookUpDataTablePane(this.theFrame);
        lookUpAsicSummaryPane = new LookUpAsicSummaryPane(this.theFrame);


        tabbedPane = new JTabbedPane();

        // 0.5 centres the tabs horizontally in the column.
        tabbedPane.setAlignmentX(0.5f);

        tabbedPane.addTab("Local stocks", lookUpDataTablePane);
        tabbedPane.addTab("ASIC Summary", lookUpAsicSummaryPane);
        add(tabbedPane);




        add(Box.createRigidArea(new Dimension(0,5)));

    }


}
