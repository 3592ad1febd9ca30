/*
 * Lays out a bordered device-selection panel with a centred title, a row holding the cluster,
 * tested-at and current-location combo boxes, and a row holding a from/to serial number range. It
 * registers no listeners and holds no logic of its own. Action handlers elsewhere read the
 * selected items and the field text straight from its package-visible fields, receiving the text
 * exactly as typed.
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

class barrelModuleSelectionPane extends JPanel implements DBDetectorsInfo {

    /**
     * Combo indices follow the order of the Institutes and Clusters arrays, so getSelectedIndex
     * can index other arrays kept parallel to those lists, such as a flag array indexed by cluster
     * position.
     */
    JComboBox typeMenu;
    JComboBox currLocationMenu;
    JComboBox instituteMenu;
    JComboBox clusterMenu;
    JTextField fromSN;
    JTextField toSN;

    barrelModuleSelectionPane() {

	// Build combo box for "Institutes"

	instituteMenu=new JComboBox();
	// Both location menus are filled from the same Institutes list, so equal indices name the same
	// institute in each menu.
	for (int i=0;i<Institutes.length;i++)
		instituteMenu.addItem(Institutes[i]);	

	instituteMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
	instituteMenu.setEditable(false);

	currLocationMenu=new JComboBox();
	for (int i=0;i<Institutes.length;i++)
		currLocationMenu.addItem(Institutes[i]);	

	currLocationMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
	currLocationMenu.setEditable(false);

	// Build combo box for "Clusters"

	clusterMenu=new JComboBox();
	for (int i=0;i<Clusters.length;i++)
		clusterMenu.addItem(Clusters[i]);	

	clusterMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
	clusterMenu.setEditable(false);

	// Code to create modulepane

	GridBagLayout layout=new GridBagLayout();
        GridBagConstraints constraints=new GridBagConstraints();
        setLayout(layout);

	// The title spans all six grid columns; the rows below use columns 0 to 5 as alternating label
	// and control cells.
	buildConstraints(constraints,0,0,6,1,0,30);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.CENTER;
	constraints.insets=new Insets(5,5,5,5);
        JLabel label=new JLabel("Device Selection");
        label.setFont(new Font("SansSerif",Font.PLAIN,14));
        label.setForeground(Color.red);
        layout.setConstraints(label,constraints);
	add(label);

	// The horizontal weights 16, 20 and 12 set on row 1 share spare width among the label and menu
	// columns; row 2 sets zero weight and so inherits these column weights.
	buildConstraints(constraints,0,1,1,1,16,35);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.EAST;
	constraints.insets=new Insets(5,5,5,5);

	label=new JLabel("Cluster:");
	label.setFont(new Font("SansSerif",Font.PLAIN,12));
	label.setForeground(Color.blue);
	layout.setConstraints(label,constraints);
	add(label);

	buildConstraints(constraints,1,1,1,1,20,0);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.WEST;
	constraints.insets=new Insets(5,5,5,5);

	// Insert cluster menu
        layout.setConstraints(clusterMenu, constraints);
 	add(clusterMenu);

	buildConstraints(constraints,2,1,1,1,12,0);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.EAST;
	constraints.insets=new Insets(5,5,5,5);

	label=new JLabel("Tested at:");
	label.setFont(new Font("SansSerif",Font.PLAIN,12));
	label.setForeground(Color.blue);
	layout.setConstraints(label,constraints);
	add(label);

	buildConstraints(constraints,3,1,1,1,20,0);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.WEST;
	constraints.insets=new Insets(5,5,5,5);
	
	// Insert institute menu
        layout.setConstraints(instituteMenu, constraints);
 	add(instituteMenu);

	buildConstraints(constraints,4,1,1,1,12,0);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.EAST;
	constraints.insets=new Insets(5,5,5,5);

	label=new JLabel("Current Locn:");
	label.setFont(new Font("SansSerif",Font.PLAIN,12));
	label.setForeground(Color.blue);
	layout.setConstraints(label,constraints);
	add(label);

	buildConstraints(constraints,5,1,1,1,20,0);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.WEST;
	constraints.insets=new Insets(5,5,5,5);

	// Insert current location menu
        layout.setConstraints(currLocationMenu, constraints);
 	add(currLocationMenu);

	// The range caption spans columns 0 and 1, so the From and To labels and fields line up under
	// the Tested at and Current Locn columns.
	buildConstraints(constraints,0,2,2,1,0,35);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.CENTER;
	constraints.insets=new Insets(5,5,5,5);

        label=new JLabel("Serial No Range:");
        label.setFont(new Font("SansSerif",Font.PLAIN,12));
        label.setForeground(Color.blue);
        layout.setConstraints(label,constraints);
        add(label);

	buildConstraints(constraints,2,2,1,1,0,0);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.EAST;
	constraints.insets=new Insets(5,5,5,5);

	label=new JLabel("From:");
	label.setFont(new Font("SansSerif",Font.PLAIN,12));
	label.setForeground(Color.blue);
	layout.setConstraints(label,constraints);
	add(label);

	// Insert from serial no
	buildConstraints(constraints,3,2,1,1,0,0);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.WEST;
	constraints.insets=new Insets(5,5,5,5);

	// The defaults cover serial numbers 1 to 9999; nothing here validates the text, so any string,
	// including an empty one, reaches the code that reads it.
	fromSN=new JTextField(4);
	fromSN.setText("1");
        layout.setConstraints(fromSN,constraints);
        add(fromSN);

	// Add to label
	buildConstraints(constraints,4,2,1,1,0,0);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.EAST;
	constraints.insets=new Insets(5,5,5,5);

	label=new JLabel("To:");
	label.setFont(new Font("Times",Font.PLAIN,12));
	label.setForeground(Color.blue);
	layout.setConstraints(label,constraints);
	add(label);

	// Insert to serial no
	buildConstraints(constraints,5,2,1,1,0,0);
	constraints.fill=GridBagConstraints.NONE;
	constraints.anchor=GridBagConstraints.WEST;
	constraints.insets=new Insets(5,5,5,5);

	// The width of four columns only sizes the field on screen; longer input is still accepted.
	toSN=new JTextField(4);
	toSN.setText("9999");
        layout.setConstraints(toSN,constraints);
        add(toSN);

	// Create the actual border...
	setBorder(BorderFactory.createCompoundBorder(
				 BorderFactory.createLineBorder(Color.gray),
				 BorderFactory.createEmptyBorder(0,0,0,0)));

    }


    /**
     * Sets only position, span and weight; fill, anchor and insets keep whatever the previous
     * component used, which is why every call here is followed by setting all three.
     */
    public void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
    
      gbc.gridx = gx;
      gbc.gridy = gy;
      gbc.gridwidth = gw;
      gbc.gridheight = gh;
      gbc.weightx = wx;
      gbc.weighty = wy;

    }


}
