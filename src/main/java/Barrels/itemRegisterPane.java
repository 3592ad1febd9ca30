/*
 * Lets the user pick an item kind with two radio buttons and a cluster from a menu, then opens a
 * registration frame for that choice. The form is laid out on a grid of four rows: title, radio
 * buttons, cluster label and menu, and the New button. Choosing a radio button rebuilds the
 * cluster menu: baseboards get a single "n/a" entry, and hybrids/modules get the full Clusters
 * list with the preferred cluster selected. The New button passes the menu's selected index and
 * whether modules are chosen to newRegistrationFrame.
 */
package Barrels;

import Preferences.PreferencesInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Clusters, used unqualified below, is reached through the implemented DBDetectorsInfo interface.
 */
public class itemRegisterPane extends JPanel implements DBDetectorsInfo, ActionListener {

    // components 
    JComboBox clusterMenu;
    JRadioButton bbRadio;
    JRadioButton modRadio;
    JButton   registerButton;

    public itemRegisterPane() {

      super();

      //
      // GUI components    
      //
      GridBagLayout      layout      = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      setLayout(layout);

      // Spans both columns; the weighty of 25 given to each row-leading cell spreads spare height
      // over the rows.
      buildConstraints(constraints, 0, 0, 2, 1, 0, 25);
      constraints.fill    = GridBagConstraints.NONE;
      constraints.anchor  = GridBagConstraints.CENTER;
      constraints.insets  = new Insets(5,5,5,5);
      JLabel nLabel = new JLabel("Register new Items");
      nLabel.setFont(new Font("Times", Font.BOLD, 14));
      nLabel.setForeground(Color.blue);
      layout.setConstraints(nLabel, constraints);
      add(nLabel);
    
      // Both radio buttons take weightx 50, so the two columns share spare width equally.
      buildConstraints(constraints, 0, 1, 1, 1, 50, 25);
      constraints.fill    = GridBagConstraints.NONE;
      constraints.anchor  = GridBagConstraints.CENTER;
      constraints.insets  = new Insets(5,5,5,5);
      bbRadio =  new JRadioButton("Baseboards");
      bbRadio.addActionListener(this);
      layout.setConstraints(bbRadio, constraints);
      add(bbRadio);

      buildConstraints(constraints, 1, 1, 1, 1, 50, 0);
      constraints.fill    = GridBagConstraints.NONE;
      constraints.anchor  = GridBagConstraints.CENTER;
      constraints.insets  = new Insets(5,5,5,5);
      modRadio =  new JRadioButton("Hybrids/Modules");
      modRadio.addActionListener(this);
      layout.setConstraints(modRadio, constraints);
      add(modRadio);

      buildConstraints(constraints, 0, 2, 1, 1, 0, 25);
      constraints.fill    = GridBagConstraints.NONE;
      constraints.anchor  = GridBagConstraints.EAST;
      constraints.insets  = new Insets(5,5,5,5);
      JLabel clusterLabel = new JLabel("Cluster:");
      layout.setConstraints(clusterLabel, constraints);
      add(clusterLabel);
    
      buildConstraints(constraints, 1, 2, 1, 1, 0, 0);
      constraints.fill =   GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(5,5,5,5);
      clusterMenu = new JComboBox();
      // Built with the full list to match the initially selected modules radio, since setSelected
      // below fires no ActionEvent to rebuild it.
      for (int i=0;i<Clusters.length;i++) {
        clusterMenu.addItem(Clusters[i]);
      }
      clusterMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
      layout.setConstraints(clusterMenu, constraints); 
      add(clusterMenu);

      buildConstraints(constraints, 0, 3, 2, 1, 0, 25);
      constraints.fill    = GridBagConstraints.NONE;
      constraints.anchor  = GridBagConstraints.CENTER;
      constraints.insets  = new Insets(5,5,5,5);
      registerButton = new JButton("New ...");
      registerButton.addActionListener(this);
      layout.setConstraints(registerButton, constraints);
      add(registerButton);

      // The group lets only one radio button be selected at a time.
      ButtonGroup bgroup = new ButtonGroup();
      bgroup.add(bbRadio);
      bgroup.add(modRadio);
      modRadio.setSelected(true);

      setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.gray),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    }   


    // generic code to build gridbag constraints
    public void buildConstraints(GridBagConstraints gbc, int gx, int gy, 
				 int gw, int gh, int wx, int wy) {
      gbc.gridx      = gx;
      gbc.gridy      = gy;
      gbc.gridwidth  = gw;
      gbc.gridheight = gh;
      gbc.weightx    = wx;
      gbc.weighty    = wy;
    }

    // 20 pixel margins around pane
    public Insets getInsets() {
      return new Insets(20,20,20,20);
    }

    // button events
    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      clusterMenu.getSelectedIndex();

      // Either radio button rebuilds the menu from scratch, so items never pile up across repeated
      // clicks.
      if (source==modRadio || source==bbRadio) {
	clusterMenu.removeAllItems();
        if (bbRadio.isSelected()) {
          // With baseboards the only item is "n/a", so the index passed on registration is 0.
          clusterMenu.addItem("n/a");
        } else {
	  for (int i=0; i<Clusters.length; i++)
	    clusterMenu.addItem(Clusters[i]);
          // Reselects the preferred cluster, because removeAllItems dropped the previous
          // selection.
          clusterMenu.setSelectedItem(PreferencesInterface.getInstance().getPreference(PreferencesInterface.CLUSTER));
        }  
        
      } else if (source==registerButton) {
	// The index is the position in the menu, which with modules is the position in Clusters, or -1
	// if nothing is selected.
	int itemClass = clusterMenu.getSelectedIndex();
	boolean barrel = modRadio.isSelected();
	// The new frame is not stored here, so this pane keeps no hold on it.
	new newRegistrationFrame(itemClass,barrel);
      }

    }
    
}
