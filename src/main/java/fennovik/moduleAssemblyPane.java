/*
 * Lists registered assemblies (sensor-baseboards, ASIC-hybrids or modules) for a serial-number
 * range. The range, institute, location and cluster come from parentFrame's devices pane; this
 * panel adds only the device menu and the button. On the button, actionPerformed checks the range,
 * builds two full serial strings from a fixed prefix, a device code and the zero-padded number,
 * then asks theFrame.db for the list and refreshes the front panel.
 */
package fennovik;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class moduleAssemblyPane extends JPanel implements DBDetectorsInfo, ActionListener {
	
	gui theFrame;
	barrelTablePane parentFrame;
	JComboBox deviceMenu;
	JButton listTestButton;

	moduleAssemblyPane(gui theFrame_, barrelTablePane parentFrame_) {
		theFrame = theFrame_;
		parentFrame = parentFrame_;
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		Font font;
		
		// make the device menu
		JLabel deviceLabel = new JLabel("Device:");
        font = new Font("SansSerif", Font.PLAIN, 12);
        deviceLabel.setFont(font);
		deviceLabel.setForeground(Color.blue);
		
		// Item order matters: actionPerformed switches on the selected index 0, 1 or 2 to choose
		// the serial-number code and pad width.
		deviceMenu = new JComboBox();
		deviceMenu.addItem("Sensor-Baseboards");
		deviceMenu.addItem("ASIC-Hybrids");
		deviceMenu.addItem("Modules");
		deviceMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));

		add(Box.createVerticalGlue());
        JLabel menuLabel = new JLabel("List Registered Assemblies");
        font = new Font("SansSerif", Font.PLAIN, 14);
        menuLabel.setFont(font);
		menuLabel.setForeground(Color.red);
		menuLabel.setAlignmentX(0.5f);
        add(menuLabel);
		
		add(Box.createVerticalGlue());   
        JLabel msgLabel = new JLabel("Please ignore the 'Test At' field above.");
        font = new Font("SansSerif", Font.PLAIN, 12);
        msgLabel.setFont(font);
		msgLabel.setForeground(Color.blue);
		msgLabel.setAlignmentX(0.5f);
        add(msgLabel);
        
		add(Box.createVerticalGlue());   
        JPanel devPanel = new JPanel();
		devPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		devPanel.add(deviceLabel);
		devPanel.add(deviceMenu);
		add(devPanel);
	
		// The list test button
		add(Box.createVerticalGlue());
		listTestButton = new JButton("List Assemblies");
		listTestButton.addActionListener(this);
		listTestButton.setAlignmentX(0.5f);
		add(listTestButton);
		add(Box.createVerticalGlue());
	}

	public void actionPerformed(ActionEvent e) {
		if( e.getSource() == listTestButton ) {
			int copyindex = parentFrame.devices.clusterMenu.getSelectedIndex();
			int device = deviceMenu.getSelectedIndex();
			String selectedInstitute = (String)parentFrame.devices.instituteMenu.getSelectedItem();
			String selectedLocation = (String)parentFrame.devices.currLocationMenu.getSelectedItem();
			String ser_first = parentFrame.devices.fromSN.getText();
			String ser_last = parentFrame.devices.toSN.getText();
			
			// if last test number isn't set, set it to the same as the first
			if( ser_last.equals("") ) {
				ser_last = ser_first;
				parentFrame.devices.toSN.setText(ser_first);
			}

			// first check that they are valid
			try {
				int first = Integer.parseInt(ser_first);
				int last = Integer.parseInt(ser_last);
				// now check numbers are in correct range
				if(first < 1 || first > 9999 || last < 1 || last > 9999 || last < first) {
					JOptionPane.showMessageDialog(null, "Invalid serial number(s). Enter numbers between 1 and 9999, with the second number the same or greater than the first");
					return;
				}
			}
			catch(NumberFormatException errm) {
				JOptionPane.showMessageDialog(null, "Invaid serial number(s). You must enter integers between 1 and 9999.");
				return;
			}

			StringBuffer sbuf = new StringBuffer("20220");
			int padLen = 4;
			// Make up the serial number strings
			switch(device) {
				case 0: sbuf.append("48011"); padLen = 4; break;
				case 1: sbuf.append(clusterDBflag[copyindex]); sbuf.append("82"); padLen = 5; break;
				case 2: sbuf.append(clusterDBflag[copyindex]); sbuf.append("02"); padLen = 5; break;
			}
			
			// pad with leading zeroes
			ser_first = DaveDBUtils.padString(ser_first, padLen, '0');
			ser_last = DaveDBUtils.padString(ser_last, padLen, '0');
			String ser_str_first = new StringBuffer().append(sbuf.toString()).append(ser_first).toString();
			String ser_str_last = new StringBuffer().append(sbuf.toString()).append(ser_last).toString();

			// Now get the device list
			try {
				// A false connection result or an exception leaves the front panel unchanged.
				// Exceptions are printed and shown to the user.
				if(!theFrame.db.connectToDatabase()) return;
				theFrame.db.getAssemblyList(ser_str_first, ser_str_last, selectedLocation);
				theFrame.updateFrontPanel();
			}
			catch (Exception ex) {
				System.out.println("Exception: "+ex);
				JOptionPane.showMessageDialog(null, "Could not list assemblies: " + ex.toString());
			}
		}
	}
}
