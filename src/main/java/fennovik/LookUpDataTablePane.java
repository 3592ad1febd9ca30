/*
 * Builds the local-stocks query form and turns its selections into one stock listing plus a
 * sentence describing it. The constructor fills seven combo boxes, some from the Institutes and
 * allDescriptions arrays reached through DBDetectorsInfo. It lays out each label and control pair
 * in a two-column GridBagLayout through buildConstraints. When the button fires, actionPerformed
 * maps the type choice to a pattern, asks the frame's database object to connect, and calls
 * getSNfile with the six selections. Only after that call returns does it compose a caption from
 * the same controls and pass it to updateFrontPanel; exceptions are printed and shown in a dialog.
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class LookUpDataTablePane 
    extends JPanel
    implements ActionListener, DBDetectorsInfo{

    /**
     * Only source actionPerformed answers to; other events do nothing.
     */
    JButton         downLoadButton;

    JComboBox       locationMenu;
    JComboBox       typeMenu;
    JComboBox       catMenu;
    JComboBox       mfrMenu;
    JComboBox       assembledReq;
    JComboBox       dicedReq;
    /**
     * Index 1 ("Yes") is both sent to the query as text and adds " TRASHED " to the caption.
     */
    JComboBox       trashReq;

    /**
     * Frame whose database object runs the listing and whose front panel shows it with the
     * caption.
     */
    gui             theFrame;

    LookUpDataTablePane(gui theFrame){

        this.theFrame = theFrame;

        locationMenu = new JComboBox();
        // Every institute in array order, with no "Any", so a location is always chosen unless
        // Institutes is empty.
        for (int i = 0; i < Institutes.length; i++) { 
            locationMenu.addItem(Institutes [i]);
        }
        locationMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        locationMenu.setEditable(false);

        mfrMenu = new JComboBox();
        mfrMenu.addItem("Any");
        // Starts at 1, so Institutes[0] is left out and "Any" takes index 0; actionPerformed
        // leaves the manufacturer phrase out of the caption exactly when index 0 is selected.
        for (int i = 1; i < Institutes.length; i++) {
            mfrMenu.addItem(Institutes [i]);
        }
        mfrMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        mfrMenu.setEditable(false);

        assembledReq = new JComboBox();
        assembledReq.addItem("Any");
        assembledReq.addItem("YES");
        assembledReq.addItem("NO");
        assembledReq.setFont(new Font("SansSerif", Font.PLAIN, 12));
        assembledReq.setEditable(false);

        dicedReq = new JComboBox();
        dicedReq.addItem("Any");
        // Offers only "Any" and "Yes", unlike the ASIC summary form, which also offers "No".
        dicedReq.addItem("Yes");
        dicedReq.setFont(new Font("SansSerif", Font.PLAIN, 12));
        dicedReq.setEditable(false);

        trashReq = new JComboBox();
        // "No", the first item, is the default selection.
        trashReq.addItem("No");
        trashReq.addItem("Yes");
        trashReq.setFont(new Font("SansSerif", Font.PLAIN, 12));
        trashReq.setEditable(false);

        typeMenu = new JComboBox();
        // The three fixed entries take indices 0 to 2, and allDescriptions fills index 3 onward.
        // actionPerformed maps those later entries back to allCTypes by subtracting 3, so the two
        // arrays must line up element by element, and allCTypes must be at least as long as
        // allDescriptions.
        typeMenu.addItem("Any");
        typeMenu.addItem("Large Detectors");
        typeMenu.addItem("Baby Detectors");
        for (int i = 0; i < allDescriptions.length; i++) {
            typeMenu.addItem(allDescriptions[i]);
        }
        typeMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        typeMenu.setEditable(false);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // Reusing one constraints object c works because setConstraints stores a copy, but fill,
        // anchor and insets persist between components, so every block sets them again.
        setLayout(gridbag);

        /* title */
        buildConstraints(c, 0, 0, 2, 1, 0, 20);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(10, 0, 10, 0);
        JLabel jl = new JLabel("<html><font face=SansSerif color=RED>"
                               + "List local stocks:"
                               + "</html>");
        gridbag.setConstraints(jl, c);
        add(jl);

        /* location */
        buildConstraints(c, 0, 1, 1, 1, 40, 10);
        // Row 1 holds the only nonzero weightx values, 40 and 60, so extra width is shared 40:60
        // between the label column and the control column; weighty 10 on each label row spreads
        // extra height over rows 1 to 6.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 5);
        JLabel l0 = new JLabel("Location:");
        l0.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l0.setForeground(Color.blue);
        gridbag.setConstraints(l0, c);
        add(l0);

        buildConstraints(c, 1, 1, 1, 1, 60, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 0);
        gridbag.setConstraints(locationMenu, c);
        add(locationMenu);


        /* manufacturer */
        buildConstraints(c, 0, 2, 1, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 5);
        JLabel l1 = new JLabel("Manufacturer:");
        l1.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l1.setForeground(Color.blue);
        gridbag.setConstraints(l1, c);
        add(l1);

        buildConstraints(c, 1, 2, 1, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 0);
        gridbag.setConstraints(mfrMenu, c);
        add(mfrMenu);

        /* type */
        buildConstraints(c, 0, 3, 1, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 5);
        JLabel l2 = new JLabel("Device Type:");
        l2.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l2.setForeground(Color.blue);
        gridbag.setConstraints(l2, c);
        add(l2);

        buildConstraints(c, 1, 3, 1, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 0);
        gridbag.setConstraints(typeMenu, c);
        add(typeMenu);

        /* assembly info */
        buildConstraints(c, 0, 4, 1, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 5);
        JLabel l3 = new JLabel("Assembled status:");
        l3.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l3.setForeground(Color.blue);
        gridbag.setConstraints(l3, c);
        add(l3);

        buildConstraints(c, 1, 4, 1, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 0);
        gridbag.setConstraints(assembledReq, c);
        add(assembledReq);


        /* diced info */
        buildConstraints(c, 0, 5, 1, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 5);
        JLabel l4 = new JLabel("Diced status (Wafers):");
        l4.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l4.setForeground(Color.blue);
        gridbag.setConstraints(l4, c);
        add(l4);

        buildConstraints(c, 1, 5, 1, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 0);
        gridbag.setConstraints(dicedReq, c);
        add(dicedReq);


        /* trashed info */
        buildConstraints(c, 0, 6, 1, 1, 0, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 5);
        JLabel l5 = new JLabel("Trashed?");
        l5.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l5.setForeground(Color.blue);
        gridbag.setConstraints(l5, c);
        add(l5);

        buildConstraints(c, 1, 6, 1, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 0);
        gridbag.setConstraints(trashReq, c);
        add(trashReq);

        /* button */
        buildConstraints(c, 0, 7, 2, 1, 0, 20);
        // Spans both columns so the button is centred under the form.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(10, 0, 10, 0);
        downLoadButton = new JButton("Submit Database Query");
        downLoadButton.addActionListener(this);
        gridbag.setConstraints(downLoadButton, c);
        add(downLoadButton);

    }


    /**
     * Copies grid position, span and weights only, with the int weights widening to the double
     * fields; fill, anchor and insets are the caller's job.
     */
    public void buildConstraints(GridBagConstraints gbc, int gx, int gy,
                                 int gw, int gh, int wx, int wy) 
    {
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;
    }



    public void actionPerformed(ActionEvent e) {
        // Every other action event is ignored.
        if (e.getSource() == downLoadButton){
            String selectedLocation = 
                (String)locationMenu.getSelectedItem();

            String selectedMfr = 
                (String)mfrMenu.getSelectedItem();

            String chipNoOrModSCIPPN = 
                (String)assembledReq.getSelectedItem();

            String chipCoordinates = (String)dicedReq.getSelectedItem();

            String selectedTrash = (String)trashReq.getSelectedItem();

            String selectedType;

            // Index 0 passes the literal "Any" on, indices 1 and 2 map to fixed patterns wrapped
            // in %, and any later index looks up allCTypes. For example, the first description
            // sits at index 3 and becomes allCTypes[0].
            switch ( typeMenu.getSelectedIndex()){
                case 0:
                    selectedType = "Any";
                    break;
                case 1:
                    selectedType = "%SiDetector%";
                    break;
                case 2:
                    selectedType = "%SiBaby%";
                    break;
                default:
                    // entries after the three fixed ones map onto allCTypes
                    selectedType = allCTypes[typeMenu.getSelectedIndex() - 3];
            }

            try{
                // getSNfile and the caption step run only when connectToDatabase returns true; a
                // false return shows nothing.
                if( theFrame.db.connectToDatabase() ){
                    theFrame.db.getSNfile(selectedLocation
                           , selectedMfr, selectedType, chipNoOrModSCIPPN
                           , chipCoordinates, selectedTrash);


                    // The caption is built from the controls' selected indices and text. For
                    // example, assembled index 1, trash "Yes", type "Any", manufacturer "Any" and
                    // location X give "Assembled  TRASHED devices currently located at X", where
                    // the double space comes from the two adjoining spaces.
                    StringBuffer sb = new StringBuffer();
                    switch (assembledReq.getSelectedIndex())
                    {
                        case 1:	
                                sb.append("Assembled ");
                                break;
                        case 2:	
                                sb.append("Unassembled ");
                                break;
                        default:
                                break;
                    }
                    if(trashReq.getSelectedIndex()==1) sb.append(" TRASHED ");
                    // Index 0 is "Any", which reads simply as "devices"; any other type puts its
                    // menu text in front.
                    if(typeMenu.getSelectedIndex()==0)
                        sb.append("devices");
                    else
                        sb.append((String)typeMenu.getSelectedItem()+" devices");
                    // The manufacturer phrase appears only when an entry other than "Any" is
                    // chosen.
                    if(mfrMenu.getSelectedIndex()>0)
                        sb.append(" manufactured by "+(String)mfrMenu.getSelectedItem());
                    sb.append(" currently located at "+(String)locationMenu.getSelectedItem());
                    // The caption-taking form of updateFrontPanel is used here, whereas the ASIC
                    // summary pane calls it with no argument.
                    theFrame.updateFrontPanel(sb.toString());
                }
            }
            catch(Exception ex){
                // Failures from connecting, listing or refreshing are printed to standard output
                // and also shown in a modal dialog with no parent component.
                System.out.println("Exception: " + ex.toString());
                JOptionPane.showMessageDialog(null, "Could not list the stocks: " + ex.toString());
            }
        }
        
    }



}
