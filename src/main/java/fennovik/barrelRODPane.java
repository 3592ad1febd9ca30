package fennovik;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This pane lists ROD module configuration files for the serial range and locations chosen in the
 * parent's device selection pane.
 */
class barrelRODPane extends JPanel implements ActionListener,DBDetectorsInfo {

    JButton listTestButton;
    JComboBox temperatureMenu;

    gui theFrame;
    barrelTablePane parentFrame;

    barrelRODPane(gui f, barrelTablePane parent) {

        theFrame=f;
    	parentFrame=parent;

	setLayout(new BoxLayout(this,BoxLayout.Y_AXIS ));  


	// Code to create rodpane

	// Add a label and combo box to select cold or warm

	JLabel label=new JLabel("Temperature:");
	label.setFont(new Font("SansSerif",Font.PLAIN,12));
	label.setForeground(Color.blue);

	temperatureMenu=new JComboBox();
	temperatureMenu.addItem("Any");
	temperatureMenu.addItem("Warm");
	temperatureMenu.addItem("Cold");

	temperatureMenu.setFont(new Font("SansSerif",Font.PLAIN,12));

	add(Box.createVerticalGlue());

    	// Add a title

        JLabel label2=new JLabel("List ROD module configuration Files");
        label2.setFont(new Font("SansSerif",Font.PLAIN,14));
        label2.setForeground(Color.red);
	label2.setAlignmentX(0.5f);
	add(label2);

	add(Box.createVerticalGlue());

	JPanel tempPanel=new JPanel();
	tempPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	tempPanel.add(label);
	tempPanel.add(temperatureMenu);

	add(tempPanel);

	add(Box.createVerticalGlue());

	// Add the List Files button
	listTestButton=new JButton("List Files");
	listTestButton.addActionListener(this);
	listTestButton.setAlignmentX(0.5f);
	add(listTestButton);

	add(Box.createVerticalGlue());
    }



    public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
    
      gbc.gridx = gx;
      gbc.gridy = gy;
      gbc.gridwidth = gw;
      gbc.gridheight = gh;
      gbc.weightx = wx;
      gbc.weighty = wy;

    }


	public void actionPerformed(ActionEvent e) {

		// Get Cluster ID used to specify devices

		int iCluster=
		parentFrame.devices.clusterMenu.getSelectedIndex();

		// Get the test institute and the current location of the module

		String moduleLocationName=(String)
		parentFrame.devices.instituteMenu.getSelectedItem();

		String currLocationName=(String)
		parentFrame.devices.currLocationMenu.getSelectedItem();


		// Get FROM and TO serial numbers
		String minSN=
		parentFrame.devices.fromSN.getText();
		String maxSN=
		parentFrame.devices.toSN.getText();

		// if to empty set max=min
		if (maxSN.equals("")) {
			maxSN=minSN;
			parentFrame.devices.toSN.setText(minSN);
		}


		// Check get integer values to make sure they're
		// valid, but don't use them: just validate them!

		try {
			// FROM
			int fromInt=Integer.parseInt(minSN);
			int toInt=Integer.parseInt(maxSN);

			// Have a look to see if these numbers are valid.
			if (fromInt < 1 ||
				fromInt > 9999 ||
				toInt < 1 ||
				toInt > 9999 ||
				toInt < fromInt) {
				JOptionPane.showMessageDialog(null,
				"Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
				return;			
			}
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(null,
			"Invaid serial number(s). You must enter integers between 1 and 9999.");
			return;
		}

		// Build the serial number prefix from the cluster flag.
		// Serial numbers are zero-padded to 5 digits.
		// Note that the owner is assumed to be 02.

		StringBuffer whereSQL=new StringBuffer ("20220");
		// The selected cluster index must be a valid index into clusterDBflag.
		whereSQL.append(clusterDBflag[parentFrame.devices.clusterMenu.getSelectedIndex()]);

		String serMin=DaveDBUtils.padString(minSN,5,'0');
		String serMax=DaveDBUtils.padString(maxSN,5,'0');

		whereSQL.append("02");

		// Both bounds share the same prefix and differ only in the padded serial, so the range
		// never crosses clusters or owners.
		String fromSQL=whereSQL.toString()+serMin;
		String toSQL=whereSQL.toString()+serMax;

		try {
			if (theFrame.db.connectToDatabase()) {

				theFrame.db.listRODfiles(fromSQL,toSQL,
					moduleLocationName,currLocationName,0,temperatureMenu.getSelectedIndex());

				// Make sure the frame updates after a database class has been called.

				theFrame.updateFrontPanel();
			
			}		
		} catch (Exception ex1) {
		System.out.println("Exception: "+ex1.toString());
		JOptionPane.showMessageDialog(null,
		"Could not list ROD module configuration files: "+ex1.toString());
		}
		
	}
  
}
