/*
 * Offers a serial-number field with two actions on a GridBagLayout grid. "New ..." constructs a
 * newSignoffFrame for the serial. "View Report" creates a ReportDownloader for it and starts it
 * only when isOkToStart allows. Both buttons share actionPerformed, which checks the serial length
 * before telling them apart.
 */
package Barrels;

import ZenveRio.ReportDownloader;
import ZenveRio.FENNOVIKInfo;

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

public class SignoffPane extends JPanel implements FENNOVIKInfo, ActionListener{
    
    JButton    registerButton;
    JButton    reportButton;
    
    JTextField sn;
    gui theFrame;

    
    public SignoffPane(gui theFrame) {   
    	
    	this.theFrame=theFrame;
    	
	GridBagLayout gbag = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();

	setLayout(gbag);

	/*
	 * Label constraints
	 */
	buildConstraints(gc,0,0,2,1,0,40);
	// The shared gc keeps earlier values, so fill, anchor and insets are reset after each
	// buildConstraints call.
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.CENTER;
	gc.insets = new Insets(5,5,5,5);
	JLabel label1 = new JLabel("Upload Module Signoff Info");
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

	// View Report button constraints
	buildConstraints(gc,0,2,1,1,0,30);
	// Both buttons sit in row 2: View Report anchored west in column 0 and New anchored east in
	// column 1, so they end up at opposite sides under the field.
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.WEST;
	gc.insets = new Insets(5,5,5,5);
	reportButton = new JButton("View Report");
	reportButton.addActionListener(this);
	gbag.setConstraints(reportButton, gc);
	add(reportButton);
	
	
	// New signoff button constraints
	buildConstraints(gc,1,2,1,1,0,0);
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.EAST;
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
     * Fixed 20-pixel margin on all sides, independent of the compound border set in the
     * constructor.
     */
    public Insets getInsets() {
	return new Insets(20,20,20,20);
    }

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
	
	String m_serialNo = sn.getText();

	// Checked before the source is examined, so a serial of the wrong length stops both buttons
	// with the same dialog.
	if (m_serialNo.length()!=14){

		JOptionPane.showMessageDialog(null, "Serial number should be 14 digits.", 
			"Invalid Serial Number", JOptionPane.INFORMATION_MESSAGE);

		return;

	}
	// Any source other than registerButton takes the report branch; only the two buttons register
	// this listener, so that branch means View Report.
	if (ae.getSource()==registerButton){
		newSignoffFrame frame=new newSignoffFrame(m_serialNo);	
	}else{
		ReportDownloader report=new ReportDownloader(9, m_serialNo, 0);
		// When isOkToStart returns false nothing further happens here and no message is shown by
		// this method.
		if (report.isOkToStart())
			report.start();
		}
    }

}
