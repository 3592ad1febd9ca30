/*
 * Stacks a BarrelSelectionPane above a SctRodDaqTestSelectionPane in a vertical BoxLayout, with a
 * 5-pixel gap between them and two further 5-pixel spacers below. The test pane is built with both
 * the gui frame and this pane as arguments.
 */
package fennovik;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/* 
 * Pane holding the barrel selection and the SCT RodDaq test selection.
 */

class sctRodDaqTablePane extends JPanel {

    BarrelSelectionPane devices;
    SctRodDaqTestSelectionPane sctroddaqTests;

    gui theFrame;  
    JTabbedPane tabbedPane;

    sctRodDaqTablePane( gui aFrame ) {
	super();
	theFrame = aFrame;

	setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
        devices = new BarrelSelectionPane();
	devices.setAlignmentX(CENTER_ALIGNMENT);
        add(devices);
	
	add( Box.createRigidArea( new Dimension( 0, 5 ) ) );
        sctroddaqTests = new SctRodDaqTestSelectionPane(theFrame, this);
        add(sctroddaqTests);

        add( Box.createRigidArea( new Dimension( 0, 5 ) ) );
        add( Box.createRigidArea( new Dimension( 0, 5 ) ) );

    }   
}
