/*
 * Builds the wafer test selection panel: one checkbox per wafer parameter, a structure filter, a
 * sort menu and a View Data button, and handles the resulting actions. actionPerformed reads the
 * tab index of the wafer chooser in the main frame to decide whether input comes from the
 * manufacturer-number pane or the database-number pane. It validates that input and connects
 * through theFrame.db. It then either opens a DisplayWafer view or runs a table query and
 * refreshes the front panel. Checkbox states become a bitmask, and the sort choice maps through
 * databaseOrderStrings by menu index.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class waferTestSelectionPane extends JPanel implements ActionListener, DBDetectorsInfo
{
	JCheckBox wafertestnames[] = new JCheckBox[waferParameters.length];
	JComboBox structureMenu, orderMenu;
	JButton viewButton;
	gui theFrame;
	/**
	 * Holds one ORDER BY clause per orderMenu entry, so the menu's selected index picks the clause
	 * directly: entry 0 sorts by serial and test number, and entry i sorts by parameter i-1 and
	 * then serial.
	 */
	String databaseOrderStrings[] = new String[waferParameters.length+1];
	
	waferTestSelectionPane(gui theFrame)
	{
		this.theFrame = theFrame;
		
		databaseOrderStrings[0] = new String("tests.ser_no,tests.test_no");
		for (int i=1; i<=waferParameters.length; i++)
			databaseOrderStrings[i] = new StringBuffer().append("test_wafer_e_param.")
				.append(waferParameters[i-1]).append(",tests.ser_no").toString();
			
		structureMenu = new JComboBox();
		structureMenu.addItem("All");
		// Index 0 is All, and indices 1 to 5 equal the structure number; actionPerformed sends
		// this index as structure.
		for (int i=1; i<6; i++) structureMenu.addItem(Integer.toString(i));
		structureMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
		structureMenu.setEditable(false);

		orderMenu = new JComboBox();
		orderMenu.addItem("Serial Number");
		for (int i=0; i<waferParameters.length; i++) orderMenu.addItem(waferParameters[i]);
		orderMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
		orderMenu.setEditable(false);
			
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		this.setLayout(gb);
		int y=0;
		
		// Make a label title
		buildConstraints(gc,0,y,5,1,0,12);
		gc.fill = GridBagConstraints.NONE; 
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(5,5,5,5);
		JLabel label = new JLabel("Select Wafer Test Data");	
		label.setFont(new Font("SansSerif",Font.BOLD,14));
		label.setForeground(Color.red);
		gb.setConstraints(label,gc);
		this.add(label);
		
		for (int i=0; i<waferParameters.length; i++)
		{
			// Places five checkboxes per row, starting at row 1 under the title; for example, i=12
			// goes to column 2, row 3. The fixed controls start at row 7, so rows 1 to 6 hold 30
			// checkboxes.
			int x = i%5;
			int y2 = i/5 + 1;
			
			int wx = (y2==0)?20:0;
			// Weight on the first column gives each checkbox row a share of spare vertical space.
			int wy = (x==0)?11:0;
			// Only the checkbox at index 23 starts selected; with 23 or fewer parameters, none
			// does.
			boolean selected = (i==23)?true:false;
			
			buildConstraints(gc,x,y2,1,1,wx,wy);
			gc.fill = GridBagConstraints.NONE;
			gc.anchor = GridBagConstraints.WEST;
			gc.insets = new Insets(2,5,5,5);
			wafertestnames[i] = new JCheckBox(waferParameters[i]);
			wafertestnames[i].setFont(new Font("SansSerif",Font.PLAIN,10));
			wafertestnames[i].setForeground(Color.blue);
			wafertestnames[i].setSelected(selected);
			gb.setConstraints(wafertestnames[i],gc);
			this.add(wafertestnames[i]);
		}	

		// Now set up the stuff that always appears
		y=7;
		buildConstraints(gc,0,y,1,1,0,0);
		gc.fill = GridBagConstraints.NONE; 
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(2,5,5,5);
		JLabel struct = new JLabel("Structure:");	
		struct.setFont(new Font("SansSerif",Font.PLAIN,14));
		struct.setForeground(Color.blue);
		gb.setConstraints(struct,gc);
		this.add(struct);
		
		buildConstraints(gc,1,y,1,1,0,0);
		gc.fill = GridBagConstraints.NONE; 
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(2,5,5,5);
		gb.setConstraints(structureMenu,gc);
		this.add(structureMenu);
		
		buildConstraints(gc,2,y,2,1,0,0);
		gc.fill = GridBagConstraints.NONE; 
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(5,5,5,2);
		JLabel orderLabel = new JLabel("Order results by:");	
		orderLabel.setFont(new Font("SansSerif",Font.PLAIN,12));
		orderLabel.setForeground(Color.blue);
		gb.setConstraints(orderLabel,gc);
		this.add(orderLabel);
		
		// Weighty 11 gives row 7 the same vertical weight as each checkbox row.
		buildConstraints(gc,4,y,1,1,0,11);
		gc.fill = GridBagConstraints.NONE; 
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(5,5,5,2);
		orderMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
		gb.setConstraints(orderMenu,gc);
		this.add(orderMenu);
		
		y++;
		buildConstraints(gc,0,y,5,1,0,11);
		gc.fill = GridBagConstraints.NONE; 
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(5,5,5,2);
		viewButton = new JButton("View Data");
		// This panel listens to its own button; actionPerformed tells it apart from showWafer by
		// event source.
		viewButton.addActionListener(this);
		gb.setConstraints(viewButton,gc);
		this.add(viewButton);
	}
		
	public void buildConstraints(GridBagConstraints gc, 
							     int gx, int gy, 
								 int gw, int gh, 
								 int wx, int wy) 
	{
		gc.gridx = gx;
		gc.gridy = gy;
		gc.gridwidth = gw;
		gc.gridheight = gh;
		gc.weightx = wx;
		gc.weighty = wy;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		
		// Tab index 0 is taken as the database-number pane; any other index uses manufacturer
		// numbers.
		boolean useDBNo = (theFrame.testDataPane.waferPane.wafers.tabbedPane.getSelectedIndex() == 0);
		
		// Using MFR numbers - wafer number
		if (!useDBNo)
		{
			// Get currently selected institution
			String currLocation = (String)theFrame.testDataPane.waferPane.wafers.useMfrNo.currLocationMenu.getSelectedItem();
			String waferSN = theFrame.testDataPane.waferPane.wafers.useMfrNo.waferSN.getText();
			String lotSN = theFrame.testDataPane.waferPane.wafers.useMfrNo.lotSN.getText();
			try
			{
				// Stops when connectToDatabase returns false; both the wafer view and the query
				// need the connection.
				if (!theFrame.db.connectToDatabase()) return;
				
				// Show wafer bins
				if (source == theFrame.testDataPane.waferPane.wafers.useMfrNo.showWafer)
				{
					DisplayWafer xx = new DisplayWafer(theFrame);
					
					// Form new serial number
					StringBuffer temp = new StringBuffer();
					// Builds Z<lot>-W<wafer>; for example, lot 40615 and wafer 15 give Z40615-W15.
					temp.append("Z").append(lotSN);
					temp.append("-W").append(waferSN);
					String newSerNo = new String(temp);
					
					// Make sure no wildcards!
					if (newSerNo.indexOf('%') >= 0 )
					{
						JOptionPane.showMessageDialog(null, "Invaid serial number. No Wildcards for 'show wafer'",
							"Format error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// Display it
					xx.init(newSerNo, theFrame.db, currLocation, null, null);	
					// The view is initialised before it is shown, and passing it to invokeLater
					// queues its run method on the event dispatch thread.
					xx.show();
					SwingUtilities.invokeLater(xx);
					return;
				}
				
				// Not using wafer bins
				else
				{
					// Works because orderMenu and databaseOrderStrings list their entries in the
					// same order.
					String orderByString = databaseOrderStrings[orderMenu.getSelectedIndex()];
					int structure = structureMenu.getSelectedIndex();

					if (source == viewButton)
					{
						// Get bitmask of selected tests
						int testmask=0;
						// Bit i set means checkbox i is selected; for example, checkboxes 0 and 3
						// give 1+8 = 9.
						for (int i=0; i<waferParameters.length; i++)
							if (wafertestnames[i].isSelected()) testmask |= (1<<i);
							
						// Do the database search
						theFrame.db.getWaferTabledataMfrNo(testmask, lotSN, waferSN, currLocation, structure, orderByString);
						// The front panel is refreshed only after the query returns without
						// throwing.
						theFrame.updateFrontPanel();
					}
					return;
				}
			}
			catch (Exception ex)
			{
				// Exceptions are printed and shown to the user. The query result and front panel
				// are left unchanged.
				System.out.println("Exception: "+ex.toString());
				JOptionPane.showMessageDialog(null, "Could not read wafer test data from the database:\n"+ex.toString());
			}
		}
		
		// Using database serial numbers
		else
		{
			// Get currently selected institution and serial number range
			String currLocation = (String)theFrame.testDataPane.waferPane.wafers.useDBNo.currLocationMenu.getSelectedItem();
			String suffix = theFrame.testDataPane.waferPane.wafers.useDBNo.fromSN.getText();
			String suffix2 = theFrame.testDataPane.waferPane.wafers.useDBNo.toSN.getText();

			// Construct range.
			String prefix = new String("2022099");
			// Each suffix is padded to seven characters with '0' and placed after the
			// seven-character prefix, so a valid range end is 14 characters long.
			suffix = DaveDBUtils.padString(suffix,7,'0');
			suffix2 = DaveDBUtils.padString(suffix2,7,'0');
			String from = new StringBuffer(prefix).append(suffix).toString();
			String to = new StringBuffer(prefix).append(suffix2).toString();
			
			// Check number OK
			if (from.length()!=14 || to.length()!=14)
			{
				JOptionPane.showMessageDialog(null, "Invaid serial number(s). You must enter integers between 1 and 999999.");
				return;
			}
			try
			{
				// Parsing checks that all 14 characters are digits, since a sign can only lead and
				// the prefix comes first; 14 digits always fit in a long. The parsed values are
				// discarded and the strings are sent.
				Long.parseLong(from);
				Long.parseLong(to);
			}
			catch (NumberFormatException exx)
			{
				JOptionPane.showMessageDialog(null, "Invaid serial number(s). You must enter integers between 1 and 999999.");
				return;
			}
			
			try
			{
				// Validation runs before connecting, so rejected numbers never open a connection.
				if (!theFrame.db.connectToDatabase()) return;
				String orderByString = databaseOrderStrings[orderMenu.getSelectedIndex()];
				int structure = structureMenu.getSelectedIndex();
				
				if (source == viewButton)
				{
					// Get bitmask of selected tests
					int testmask=0;
					for (int i=0; i<waferParameters.length; i++)
						if (wafertestnames[i].isSelected()) testmask |= (1<<i);

					// Do the database search
					theFrame.db.getWaferTabledataDBNo(testmask, from, to, currLocation, structure, orderByString);
					// Refreshed only after getWaferTabledataDBNo returns normally; an exception
					// skips the refresh and goes to the message below.
					theFrame.updateFrontPanel();
				}
			}
			catch (Exception ex)
			{
				System.out.println("Exception: "+ex.toString());
				JOptionPane.showMessageDialog(null, "Could not read wafer test data from the database:\n"+ex.toString());
			}
		}
	}
}
