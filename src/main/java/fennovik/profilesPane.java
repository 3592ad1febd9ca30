/*
 * Shows a single red, centred "Not yet Ready" label in a vertical BoxLayout; the panel holds no
 * state and reacts to no events.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** 
 * Placeholder pane for profiles. 
 */
class profilesPane extends JPanel {
    
    profilesPane() {
	super();

	setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

	JLabel emptySelectionMessage = new JLabel("Not yet Ready");

	emptySelectionMessage.setFont(new Font("SansSerif", Font.PLAIN, 14));
	emptySelectionMessage.setForeground(Color.red);
	emptySelectionMessage.setAlignmentX(CENTER_ALIGNMENT);

	add( emptySelectionMessage );

    }
}
