/*
 * Builds a bordered panel for choosing detectors: manufacturer, type, test institute and current
 * location menus, plus a from/to serial number range. The menus are filled from the Institutes,
 * Manufacturers and allDescriptions tables inherited from DBDetectorsInfo, and none of them can be
 * edited. Everything sits on a six-column GridBagLayout with a title row and two rows of label and
 * field pairs. Before each component is placed, buildConstraints sets only the grid cell, span and
 * weights of one shared constraints object. The fields are package-visible so other code can read
 * the user's choices.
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

/**
 * Implementing DBDetectorsInfo lets the constructor use its constant tables without qualification.
 */
class detSelectionPane extends JPanel implements DBDetectorsInfo {
// Menus
    JComboBox instituteMenu = new JComboBox();
    JComboBox typeMenu;
    JComboBox mfrMenu;
    JComboBox currLocationMenu;
// Text fields
    JTextField fromSN;
    JTextField toSN;

// constructor
    detSelectionPane() {
        super();
        int i;

        //Set up the institute of location menu
        for (i = 0; i < Institutes.length; i++) {
            instituteMenu.addItem(Institutes[i]);
        }
        instituteMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        instituteMenu.setEditable(false);

        //Current location menu
        currLocationMenu = new JComboBox();
        for (i = 0; i < Institutes.length; i++) {
            currLocationMenu.addItem(Institutes[i]);
        }
        currLocationMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        currLocationMenu.setEditable(false);

        // Manufacturer menu
        mfrMenu = new JComboBox();
        for (i = 0; i < Manufacturers.length; i++) {
            mfrMenu.addItem(Manufacturers[i]);
        }
        mfrMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        mfrMenu.setEditable(false);

        // Type menu: only the first 7 descriptions are offered
        typeMenu = new JComboBox();
        // Only entries 0 to 6 of allDescriptions are offered, so later descriptions cannot be
        // picked here, and the table needs at least 7 entries or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (i = 0; i < 7; i++) {
            typeMenu.addItem(DBDetectorsInfo.allDescriptions[i]);
        }

        //type menu
        typeMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        typeMenu.setEditable(false);

        GridBagLayout gbl = new GridBagLayout();
        // One constraints object is reused for every component, and setConstraints takes a copy of
        // it. Fill, anchor and insets are therefore set again after each buildConstraints call,
        // otherwise they would carry over from the previous component.
        GridBagConstraints gbl_c = new GridBagConstraints();

        setLayout(gbl);

        // Title
        buildConstraints(gbl_c, 0, 0, 6, 1, 10, 30);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.CENTER;
        gbl_c.insets = new Insets(5, 0, 5, 0);
        JLabel title = new JLabel("Detector Type Selection");
        title.setFont(new Font("SansSerif", Font.PLAIN, 14));
        title.setForeground(Color.red);
        gbl.setConstraints(title, gbl_c);
        add(title);

        // Manufacturer label
        buildConstraints(gbl_c, 0, 1, 1, 1, 10, 35);
        gbl_c.fill = GridBagConstraints.NONE;
        // Each label is anchored EAST and its menu WEST, with a 5-pixel left inset on the menu, so
        // every pair sits together across the column boundary.
        gbl_c.anchor = GridBagConstraints.EAST;
        gbl_c.insets = new Insets(5, 0, 5, 0);
        JLabel mfrLabel = new JLabel("Manufacturer:");
        mfrLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        mfrLabel.setForeground(Color.blue);
        gbl.setConstraints(mfrLabel, gbl_c);
        add(mfrLabel);
        buildConstraints(gbl_c, 1, 1, 1, 1, 24, 0);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.WEST;
        gbl_c.insets = new Insets(5, 5, 5, 0);
        gbl.setConstraints(mfrMenu, gbl_c);
        add(mfrMenu);

        // Type label
        buildConstraints(gbl_c, 2, 1, 1, 1, 10, 0);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.EAST;
        gbl_c.insets = new Insets(5, 0, 5, 0);
        JLabel typeLabel = new JLabel("Type:");
        typeLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        typeLabel.setForeground(Color.blue);
        gbl.setConstraints(typeLabel, gbl_c);
        add(typeLabel);
        buildConstraints(gbl_c, 3, 1, 1, 1, 23, 0);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.WEST;
        gbl_c.insets = new Insets(5, 5, 5, 0);
        gbl.setConstraints(typeMenu, gbl_c);
        add(typeMenu);

        // select the institute
        buildConstraints(gbl_c, 4, 1, 1, 1, 10, 0);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.EAST;
        gbl_c.insets = new Insets(5, 0, 5, 0);
        JLabel instLabel = new JLabel("Institute:");
        instLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        instLabel.setForeground(Color.blue);
        gbl.setConstraints(instLabel, gbl_c);
        add(instLabel);
        buildConstraints(gbl_c, 5, 1, 1, 1, 23, 0);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.WEST;
        gbl_c.insets = new Insets(5, 5, 5, 0);
        gbl.setConstraints(instituteMenu, gbl_c);
        add(instituteMenu);

        //Serial numbers
        buildConstraints(gbl_c, 0, 2, 1, 1, 0, 35);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.EAST;
        gbl_c.insets = new Insets(5, 0, 5, 0);
        JLabel SNLabel = new JLabel("Serial Nos From:");
        SNLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        SNLabel.setForeground(Color.blue);
        gbl.setConstraints(SNLabel, gbl_c);
        add(SNLabel);
        buildConstraints(gbl_c, 1, 2, 1, 1, 0, 0);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.WEST;
        gbl_c.insets = new Insets(5, 5, 5, 0);
        fromSN = new JTextField(5);
        // The range defaults to 1 through 99999; these fields are not checked here, so whatever
        // text is typed is what a reader of the fields gets.
        fromSN.setText("1");
        gbl.setConstraints(fromSN, gbl_c);
        add(fromSN);

        buildConstraints(gbl_c, 2, 2, 1, 1, 0, 0);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.EAST;
        gbl_c.insets = new Insets(5, 0, 5, 0);
        JLabel SNLabel2 = new JLabel("To:");
        SNLabel2.setFont(new Font("Times", Font.PLAIN, 12));
        SNLabel2.setForeground(Color.blue);
        gbl.setConstraints(SNLabel2, gbl_c);
        add(SNLabel2);
        buildConstraints(gbl_c, 3, 2, 1, 1, 0, 0);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.WEST;
        gbl_c.insets = new Insets(5, 5, 5, 0);
        toSN = new JTextField(5);
        toSN.setText("99999");
        gbl.setConstraints(toSN, gbl_c);
        add(toSN);

        // Current location
        buildConstraints(gbl_c, 4, 2, 1, 1, 0, 0);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.EAST;
        gbl_c.insets = new Insets(5, 0, 5, 0);
        JLabel locationLabel = new JLabel("Current Locn:");
        locationLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        locationLabel.setForeground(Color.blue);
        gbl.setConstraints(locationLabel, gbl_c);
        add(locationLabel);
        buildConstraints(gbl_c, 5, 2, 1, 1, 0, 0);
        gbl_c.fill = GridBagConstraints.NONE;
        gbl_c.anchor = GridBagConstraints.WEST;
        gbl_c.insets = new Insets(5, 5, 5, 0);
        gbl.setConstraints(currLocationMenu, gbl_c);
        add(currLocationMenu);

        // Draws a gray line around the panel; the empty inner border adds no padding.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
    }

    /**
     * Sets the position, span and weights on gbc in place and returns nothing; the int weights are
     * widened into the double weightx and weighty fields.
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
