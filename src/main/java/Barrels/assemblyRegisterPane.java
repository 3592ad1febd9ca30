/*
 * Lets the user pick a device type, cluster and institute from three combo boxes, then press "New
 * ..." to construct a newAssemblyFrameTree. Only the selected indices are passed on, not the item
 * text, so the order in which items are added to each menu defines what each index means. The
 * cluster and institute menus list the Clusters and Institutes arrays in array order.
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class assemblyRegisterPane extends JPanel implements    DBDetectorsInfo
                                                            , ActionListener {

    /*
     * Menus
     */
    JComboBox deviceMenu;
    JComboBox clusterMenu;
    JComboBox instituteMenu;

    /*
     * Buttons:
     */
    JButton    registerButton;

    /*
     * Constructs the panel and sets up layout.
     */
    public assemblyRegisterPane() {    

	GridBagLayout gbag = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();

	setLayout(gbag);

	/*
	 * Label constraints
	 */
	buildConstraints(gc,0,0,2,1,0,20);
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.CENTER;
	gc.insets = new Insets(5,5,5,5);
	JLabel label1 = new JLabel("Register Assembly of Items");
	label1.setFont(new Font("Times",Font.BOLD,14));
	label1.setForeground(Color.blue);
	gbag.setConstraints(label1,gc);
	add(label1);

	/*
	 * Device type menu constraints
	 */
	buildConstraints(gc,0,1,1,1,50,20);
	// Row 1 gives both columns weightx 50. GridBagLayout uses each column's largest weight, so
	// spare width is split evenly between the label column and the menu column for every row. Each
	// of the five rows has weighty 20, so spare height is shared equally.
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.EAST;
	gc.insets = new Insets(5,5,5,5);
	JLabel dev_label = new JLabel("Devices:");
	gbag.setConstraints(dev_label, gc);
	add(dev_label);

	buildConstraints(gc,1,1,1,1,50,0);
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.WEST;
	gc.insets = new Insets(5,5,5,5);
	deviceMenu = new JComboBox();
	deviceMenu.addItem("Baseboards");
	deviceMenu.addItem("Hybrids");
	deviceMenu.addItem("Modules");
	deviceMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
	// Items are added as Baseboards, Hybrids, Modules at indices 0, 1 and 2, so index 1 preselects
	// Hybrids.
	deviceMenu.setSelectedIndex(1);
	gbag.setConstraints(deviceMenu, gc);
	add(deviceMenu);

	/*
	 * Cluster constraints
	 */
	buildConstraints(gc,0,2,1,1,0,20);
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.EAST;
	gc.insets = new Insets(5,5,5,5);
	JLabel cluster_label = new JLabel("Cluster:");
	gbag.setConstraints(cluster_label, gc);
	add(cluster_label);

	buildConstraints(gc,1,2,1,1,0,0);
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.WEST;
	gc.insets = new Insets(5,5,5,5);
	clusterMenu = new JComboBox();
	// If Clusters is empty the menu has no items and getSelectedIndex returns -1, which is then
	// what the frame receives.
	for (int i=0; i<Clusters.length; i++){
	    clusterMenu.addItem(Clusters[i]);
	}
	clusterMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
	gbag.setConstraints(clusterMenu,gc);
	add(clusterMenu);

	/*
	 * Institute constraints
	 */
	buildConstraints(gc,0,3,1,1,0,20);
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.EAST;
	gc.insets = new Insets(5,5,5,5);
	JLabel institute_label = new JLabel("Your institute:");
	gbag.setConstraints(institute_label, gc);
	add(institute_label);

	buildConstraints(gc,1,3,1,1,0,0);
	gc.fill = GridBagConstraints.NONE;
	gc.anchor = GridBagConstraints.WEST;
	gc.insets = new Insets(5,5,5,5);
	instituteMenu = new JComboBox();
	for (int i=0; i<Institutes.length; i++){
	    instituteMenu.addItem(Institutes[i]);
	}
	instituteMenu.setFont(new Font("SansSerif",Font.PLAIN,12));
	gbag.setConstraints(instituteMenu,gc);
	add(instituteMenu);

	// Register button constraints
	buildConstraints(gc,0,4,2,1,0,20);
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
     * Fixed 20-pixel inset on all sides, returned instead of the border's own insets.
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

    public void actionPerformed(final ActionEvent ae) {
	/*
	 * Start register operation.
	 */

	Object source = ae.getSource();

	if(source==registerButton){
	     // Arguments go in the order device, institute, cluster, which differs from the on-screen
	     // order device, cluster, institute; keep this order if the menus are rearranged.
	     new newAssemblyFrameTree(deviceMenu.getSelectedIndex(),instituteMenu.getSelectedIndex(),clusterMenu.getSelectedIndex());
	}
    }
}
