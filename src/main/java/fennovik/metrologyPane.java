/*
 * Shows a placeholder panel: one red, centred label reading Not yet Ready in a vertical BoxLayout,
 * with no other controls or listeners.
 */
package fennovik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A placeholder JPanel for metrology
*/
class metrologyPane extends JPanel {

    /** Set up the Pane 
    */
    metrologyPane(){
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	JLabel theLabel = new JLabel("Not yet Ready");
    theLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));
    theLabel.setForeground(Color.red);
    theLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(theLabel);
    }
}
