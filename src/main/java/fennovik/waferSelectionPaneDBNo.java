/*
 * Builds the panel where a user picks a range of database serial numbers and a current location
 * for a wafer test query. Nothing here reads the fields: waferTestSelectionPane.actionPerformed
 * pulls fromSN, toSN and the selected location directly when the database tab is chosen, then
 * prefixes and checks the numbers. Layout reuses one GridBagConstraints object for every
 * component.
 */
package fennovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class waferSelectionPaneDBNo extends JPanel implements DBDetectorsInfo 
{
	/**
	 * Hold only the suffix of each serial number; the defaults 1 and 999999 span the whole range
	 * the query code's error message asks for.
	 */
	JTextField fromSN, toSN;
	JComboBox currLocationMenu;
	
	waferSelectionPaneDBNo()
	{
		currLocationMenu = new JComboBox();
		// Location choices come from the Institutes array of the implemented DBDetectorsInfo
		// interface, in array order.
		for (int i=0; i<Institutes.length; i++) currLocationMenu.addItem(Institutes[i]);
		currLocationMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
		currLocationMenu.setEditable(false);
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		this.setLayout(gb);
		int y=1;

		// Each component calls buildConstraints, which sets only position, span and weights, then
		// resets fill, anchor and insets, because those persist on the shared gc from the previous
		// component.
		buildConstraints(gc,0,y,1,1,20,0);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(5,0,5,0);
		JLabel label = new JLabel("Serial Nos From:");	
		label.setFont(new Font("SansSerif",Font.PLAIN,12));
		label.setForeground(Color.blue);
		gb.setConstraints(label,gc);
		this.add(label);
		
		buildConstraints(gc,1,y,1,1,16,0);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(5,0,5,0);
		fromSN = new JTextField(5);
		fromSN.setText("1");
		gb.setConstraints(fromSN,gc);
		this.add(fromSN);
		
		buildConstraints(gc,2,y,1,1,16,0);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(5,0,5,0);
		label = new JLabel("To:");
		label.setFont(new Font("SansSerif",Font.PLAIN,12));
		label.setForeground(Color.blue);
		gb.setConstraints(label,gc);
		this.add(label);
		
		buildConstraints(gc,3,y,1,1,16,0);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(5,0,5,0);
		toSN = new JTextField(5);
		toSN.setText("999999");
		gb.setConstraints(toSN,gc);
		this.add(toSN);
		
		buildConstraints(gc,4,y,1,1,16,0);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(5,0,5,0);
		label = new JLabel("Current Locn:");
		label.setFont(new Font("SansSerif",Font.PLAIN,12));
		label.setForeground(Color.blue);
		gb.setConstraints(label,gc);
		this.add(label);

		buildConstraints(gc,5,y,1,1,16,40);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(5,0,5,0);
		gb.setConstraints(currLocationMenu,gc);
		this.add(currLocationMenu);
		
		// Jumping to row 3 leaves row 2 empty; GridBagLayout gives an empty row no height, so the
		// hint sits just below the fields.
		y+=2;
		buildConstraints(gc,0,y,4,1,0,20);
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(5,0,5,0);
		// Reminds the user that actionPerformed prepends the fixed prefix itself.
		JLabel labeli = new JLabel("(leave out the 2022099 part)");
		labeli.setFont(new Font("SansSerif",Font.PLAIN,10));
		labeli.setForeground(Color.blue);
		gb.setConstraints(labeli,gc);
		this.add(labeli);
		
		setBorder(BorderFactory.createCompoundBorder
			(BorderFactory.createLineBorder(Color.gray),
			BorderFactory.createEmptyBorder(0,0,0,0)));
	}

	/**
	 * Fills in only grid cell, span and weights; the int weights widen to double.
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
