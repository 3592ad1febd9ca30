/*
 * Builds the ASIC-summary query form and runs the query when its button is pressed. The
 * constructor fills four fixed-choice combo boxes, a lot text field and a radio button, and places
 * each one on a single GridBagLayout through the shared buildConstraints helper. actionPerformed
 * reads those controls and asks the frame's database object to connect. Only when that succeeds
 * does it pass the selections to getAsicSummarydata and then call updateFrontPanel on the frame.
 * Any exception on that path is printed and shown in a dialog instead.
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
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Institutes is not declared in this class, so it reaches the class through the DBDetectorsInfo
 * interface it implements; the panel itself is registered as the button's listener.
 */
class LookUpAsicSummaryPane 
    extends JPanel
    implements ActionListener, DBDetectorsInfo{

    /**
     * The only component actionPerformed reacts to; events from any other source fall through
     * without effect.
     */
    JButton         downLoadButton;

    JComboBox       locationMenu;
    JComboBox       testMenu;

    JComboBox       assembledReq;
    JComboBox       dicedReq;
    JComboBox       lotReq;
    JRadioButton    drop10PC;

    JTextField      lotSN;

    /**
     * Frame whose database object runs the query and whose front panel is refreshed afterwards.
     */
    gui             theFrame;

    LookUpAsicSummaryPane(gui theFrame){

        this.theFrame = theFrame;

        locationMenu = new JComboBox();
        // One entry per element of Institutes, in array order, with no "Any" choice, so the first
        // institute is selected by default unless the array is empty.
        for (int i = 0; i < Institutes.length; i++) { 
            locationMenu.addItem(Institutes [i]);
        }
        locationMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        locationMenu.setEditable(false);

        testMenu = new JComboBox();
        // "Any" is the default first item; each item is passed to the query as its displayed text,
        // including the trailing % of the last one.
        testMenu.addItem("Any");
        testMenu.addItem("CERN");
        testMenu.addItem("RAL");
        testMenu.addItem("SCIPPC");
        testMenu.addItem("SCIPPW");
        testMenu.addItem("SCIPP%");

        testMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        testMenu.setEditable(false);

        assembledReq = new JComboBox();
        assembledReq.addItem("Any");
        assembledReq.addItem("YES");
        assembledReq.addItem("NO");
        assembledReq.setFont(new Font("SansSerif", Font.PLAIN, 12));
        assembledReq.setEditable(false);

        dicedReq = new JComboBox();
        dicedReq.addItem("Any");
        // Capitalised differently from the YES/NO of assembledReq; each box's selected text is
        // passed on unchanged, so both spellings reach the query exactly as shown.
        dicedReq.addItem("Yes");
        dicedReq.addItem("No");
        dicedReq.setFont(new Font("SansSerif", Font.PLAIN, 12));
        dicedReq.setEditable(false);


        // Starts unselected; its state is read once per query and handed on as the last argument.
        drop10PC = new JRadioButton("Drop wafers below 10percent (slow)", false);
        drop10PC.setFont(new Font("SansSerif", Font.PLAIN, 12));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // One constraints object c is reused for every component: GridBagLayout.setConstraints
        // stores a copy, so changing c later does not move components already added, but fill,
        // anchor and insets carry over from block to block and are therefore set again each time.
        setLayout(gridbag);

        /* title */
        buildConstraints(c, 0, 0, 2, 1, 0, 20);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(10, 0, 10, 0);
        JLabel jl = new JLabel("<html><font face=SansSerif color=RED>"
                               + "Make Summary of ASIC stocks:"
                               + "</html>");
        gridbag.setConstraints(jl, c);
        add(jl);

        /* location or assembly site */
        buildConstraints(c, 1, 1, 1, 1, 40, 20);
        // Row 1 holds the only nonzero weightx values, 40 here and 60 on the menu, so extra width
        // is split 40:60 between columns 1 and 2; weighty 20 on each label row shares out extra
        // height.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 5);
        JLabel l0 = new JLabel("Current Location/assembly site:");
        l0.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l0.setForeground(Color.blue);
        gridbag.setConstraints(l0, c);
        add(l0);

        buildConstraints(c, 2, 1, 1, 1, 60, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 0);
        gridbag.setConstraints(locationMenu, c);
        add(locationMenu);

        /* test machine */
        buildConstraints(c, 1, 2, 1, 1, 0, 20);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 5);
        JLabel l1 = new JLabel("Test Machine Name:");
        l1.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l1.setForeground(Color.blue);
        gridbag.setConstraints(l1, c);
        add(l1);

        buildConstraints(c, 2, 2, 1, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 0);
        gridbag.setConstraints(testMenu, c);
        add(testMenu);


        /* lot */
        buildConstraints(c, 1, 3, 1, 1, 0, 20);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 5);
        JLabel l3 = new JLabel("Lot:");
        l3.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l3.setForeground(Color.blue);
        gridbag.setConstraints(l3, c);
        add(l3);

        buildConstraints(c, 2, 3, 1, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 0);
        lotSN = new JTextField(5);
        lotSN.setText("%");
        gridbag.setConstraints(lotSN, c);
        add(lotSN);


        /* assembly info */
        buildConstraints(c, 0, 4, 1, 1, 0, 20);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        // Row 4 spreads four cells over columns 0 to 3; the 80-pixel outer insets here and on
        // dicedReq pad the two ends of that row.
        c.insets = new Insets(5, 80, 5, 5);
        JLabel l4 = new JLabel("Assembled:");
        l4.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l4.setForeground(Color.blue);
        gridbag.setConstraints(l4, c);
        add(l4);

        buildConstraints(c, 1, 4, 1, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 0);
        gridbag.setConstraints(assembledReq, c);
        add(assembledReq);

        buildConstraints(c, 2, 4, 1, 1, 0, 20);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 5, 5);
        JLabel l5 = new JLabel("Diced:");
        l5.setFont(new Font("SansSerif", Font.PLAIN, 12));
        l5.setForeground(Color.blue);
        gridbag.setConstraints(l5, c);
        add(l5);

        buildConstraints(c, 3, 4, 1, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 80);
        gridbag.setConstraints(dicedReq, c);
        add(dicedReq);

        /* drop wafers */
        buildConstraints(c, 1, 5, 2, 1, 0, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5, 5, 5, 0);
        gridbag.setConstraints(drop10PC, c);
        add(drop10PC);


        /* button */
        buildConstraints(c, 0, 6, 4, 1, 0, 20);
        // Spans all four columns, wider than the two-column title, so the button is centred under
        // the whole form.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(10, 0, 10, 0);
        downLoadButton = new JButton("Submit Database Query");
        downLoadButton.addActionListener(this);
        gridbag.setConstraints(downLoadButton, c);
        add(downLoadButton);

    }


    /**
     * Sets only grid position, span and weights, with the int weights widening to the double
     * fields; callers set fill, anchor and insets themselves right after each call.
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
        if (e.getSource() == downLoadButton){
            String selectedLocation = 
                (String)locationMenu.getSelectedItem();

            String selectedTestMachine = 
                (String)testMenu.getSelectedItem();

            int [] n = new int [5];
            for(int ni = 0; ni < 5; ni++) n[ni] = 0;

            String reqSCIPPN = "%";
            String reqTestSerialNo = "%";
            int listBySCIPPN = 1;

            String reqOrigPCB = "";
            String reqRad_10e15 = "";
            String reqRad_20e15 = "";

            int sIdx = 0;
            int dIdx = 0;
            int tIdx = 0;

            // The assembled and diced choices travel as their displayed text, for example "Any",
            // "YES" or "No".
            String chipNoOrModSCIPPN = 
                (String)assembledReq.getSelectedItem();

            String chipCoordinates = (String)dicedReq.getSelectedItem();

            // Taken as typed, without trimming or checks; the field starts as "%".
            String listLot = lotSN.getText();
            String listYield = "items.test_ser_no";
            int syLoc = 1;
            int itemsAssembledOnSite = 0;

            // The drop-below-10-percent choice is handed over as the bigPrintFormat argument.
            boolean bigPrintFormat = drop10PC.isSelected();

            try{
                // The query and the front-panel refresh run only when connectToDatabase returns
                // true; a false return leaves the display unchanged and shows no message.
                if( theFrame.db.connectToDatabase() ){
                    theFrame.db.getAsicSummarydata (selectedLocation, selectedTestMachine, listLot, 
                                  chipNoOrModSCIPPN, chipCoordinates, bigPrintFormat);
                    theFrame.updateFrontPanel();
                }
            }
            catch(Exception ex){
                // Failures from connecting, querying or refreshing all end up here: the text goes
                // to standard output and to a modal dialog with no parent component.
                System.out.println("Exception: " + ex.toString());
                JOptionPane.showMessageDialog(null, "Could not get the ASIC summary: " + ex.toString());
            }
        }
    }






}
