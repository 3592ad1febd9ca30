/*
 * Shows a bordered panel with a serial-number field and a "New ..." button on a GridBagLayout
 * grid. Pressing the button checks that the entered serial has 14 characters and then constructs a
 * newModuleQualityFrame with it. setSerialNo lets other code fill the field before the button is
 * pressed.
 */
package Barrels;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class QualityPane extends JPanel implements DBDetectorsInfo, ActionListener{
    /*
     * Buttons:
     */
    JButton    registerButton;
    JTextField sn;
    /*
     * Constructs the panel and sets up layout.
     */
    public QualityPane() {   
    	
	GridBagLayout gbag = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();

	setLayout(gbag);

	/*
	 * Label constraints
	 */
	buildConstraints(gc,0,0,2,1,0,40);
	// buildConstraints sets only position, span and weights; because the same gc object is reused
	// for every component, fill, anchor and insets are reassigned each time so nothing carries
	// over from the previous component.
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.CENTER;
	gc.insets = new Insets(5,5,5,5);
	JLabel label1 = new JLabel("Upload Quality Summary");
	label1.setFont(new Font("Times",Font.BOLD,14));
	label1.setForeground(Color.blue);
	gbag.setConstraints(label1,gc);
	add(label1);

	buildConstraints(gc,0,1,1,1,0,30);
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.EAST;
	gc.insets = new Insets(5,5,5,5);
	JLabel sn_label = new JLabel("Module Serial No:");
	gbag.setConstraints(sn_label, gc);
	add(sn_label);

	buildConstraints(gc,1,1,1,1,0,0);
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.WEST;
	gc.insets = new Insets(5,5,5,5);
	sn = new JTextField(14);
	gbag.setConstraints(sn,gc);
	add(sn);

	// Register button constraints
	buildConstraints(gc,0,2,2,1,0,30);
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.CENTER;
	gc.insets = new Insets(5,5,5,5);
	registerButton = new JButton("New ...");
	registerButton.addActionListener(this);
	gbag.setConstraints(registerButton, gc);
	add(registerButton);


	setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createLineBorder(Color.gray),
		BorderFactory.createEmptyBorder(5,5,5,5)));
    }

    /**
     * Returns a fixed 20-pixel inset on every side rather than one derived from the border, so the
     * layout always keeps that margin.
     */
    public Insets getInsets() {
	return new Insets(20,20,20,20);
    }

    /**
     * The int weights go into double fields. Rows 0, 1 and 2 get weighty 40, 30 and 30, so spare
     * height is shared in that ratio. Zero weightx everywhere leaves the grid centred
     * horizontally.
     */
    public void buildConstraints(GridBagConstraints gc,
	    int gx,int gy,
	    int gw,int gh,
	    int wx,int wy) {
	gc.gridx = gx;
	gc.gridy = gy;

	gc.gridwidth = gw;
	gc.gridheight = gh;

	gc.weightx = wx;
	gc.weighty = wy;
    }

    public void setSerialNo(final String serialNo) {
	sn.setText(serialNo);
    }

    public void actionPerformed(final ActionEvent ae) {
	/*
	 * Start register operation.
	 */

	String m_serialNo = sn.getText();

	// A 13-character entry shows the dialog and returns before any frame is built; any 14
	// characters pass.
	if (m_serialNo.length()!=14){

		JOptionPane.showMessageDialog(null, "Serial number should be 14 digits.", 
			"Invalid Serial Number", JOptionPane.INFORMATION_MESSAGE);

		return;

	}
	
	newModuleQualityFrame frame=new newModuleQualityFrame(m_serialNo);	

    }

}
