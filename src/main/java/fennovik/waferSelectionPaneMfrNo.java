/*
 * Builds the panel for picking wafers by manufacturer lot and wafer number, plus a current
 * location. When the manufacturer tab is active, waferTestSelectionPane.actionPerformed reads
 * lotSN, waferSN and the location. It compares the event source with showWafer to choose between
 * drawing one wafer and running a table query. Layout shares one GridBagConstraints object across
 * all components.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

class waferSelectionPaneMfrNo extends JPanel implements DBDetectorsInfo 
{
	/**
	 * Raw text fields; with the defaults the wafer view requests serial Z40615-W15, while the
	 * table query passes the lot and wafer text on unchanged.
	 */
	JTextField lotSN, waferSN;
	JComboBox currLocationMenu;
	/**
	 * Its clicks are recognised in waferTestSelectionPane.actionPerformed by comparing the event
	 * source with this field.
	 */
	JButton showWafer;
	JTabbedPane tabbedPane;
	
	waferSelectionPaneMfrNo()
	{
		currLocationMenu = new JComboBox();
		// Uses the same Institutes list from DBDetectorsInfo as the database-number pane, so both
		// menus offer identical choices.
		for (int i=0; i<Institutes.length; i++) currLocationMenu.addItem(Institutes[i]);
		currLocationMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
		currLocationMenu.setEditable(false);
		showWafer = new JButton("Show ASICs on wafer");
		
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		this.setLayout(gb);
		int y=1;
		
		buildConstraints(gc,0,y,1,1,20,0);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(5,0,5,0);
		JLabel label = new JLabel("Lot:");	
		label.setFont(new Font("SansSerif",Font.PLAIN,12));
		label.setForeground(Color.blue);
		gb.setConstraints(label,gc);
		this.add(label);
		
		buildConstraints(gc,1,y,1,1,16,0);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(5,0,5,0);
		lotSN = new JTextField(5);
		lotSN.setText("40615");
		gb.setConstraints(lotSN,gc);
		this.add(lotSN);
		
		buildConstraints(gc,2,y,1,1,16,0);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(5,0,5,0);
		label = new JLabel("Wafer:");
		label.setFont(new Font("SansSerif",Font.PLAIN,12));
		label.setForeground(Color.blue);
		gb.setConstraints(label,gc);
		this.add(label);
		
		buildConstraints(gc,3,y,1,1,16,0);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(5,0,5,0);
		// Two columns wide because wafer numbers are short; this sets only the preferred width, so
		// longer text can still be typed.
		waferSN = new JTextField(2);
		waferSN.setText("15");
		gb.setConstraints(waferSN,gc);
		this.add(waferSN);
		
		buildConstraints(gc,4,y,1,1,16,0);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(5,0,5,0);
		label = new JLabel("Current Locn:");
		label.setFont(new Font("SansSerif",Font.PLAIN,12));
		label.setForeground(Color.blue);
		gb.setConstraints(label,gc);
		this.add(label);

		// Weighty 40 on the last cell gives row 1 its vertical weight, since GridBagLayout uses
		// the largest weight in a row.
		buildConstraints(gc,5,y,1,1,16,40);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(5,0,5,0);
		gb.setConstraints(currLocationMenu,gc);
		this.add(currLocationMenu);
		
		y+=2;
		// Row 3, spanning columns 1 to 4; row 2 stays empty and takes no height.
		buildConstraints(gc,1,y,4,1,0,20);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(5,0,5,0);
		gb.setConstraints(showWafer,gc);
		this.add(showWafer);
		
		setBorder(BorderFactory.createCompoundBorder
			(BorderFactory.createLineBorder(Color.gray),
			BorderFactory.createEmptyBorder(0,0,0,0)));
	}

	/**
	 * Sets only cell, span and weights; fill, anchor and insets keep whatever the caller last set.
	 */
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
}
