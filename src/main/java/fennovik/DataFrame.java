/*
 * Shows query results in a frame around a JTable whose model is the JDBCAdapter passed in, so rows
 * and columns come straight from that adapter. The caller refreshes the frame with update, which
 * sets the title with the record count, enables saving only when there are records and shows the
 * frame. Saving writes either an XLS file or a text file of the same adapter. A right or middle
 * click selects the row under the mouse and then opens the popup menu held by the gui, which can
 * read the chosen row back through getSelectedRow.
 */
package fennovik;

import Preferences.PreferencesInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
DataFrame is effectively a JFrame encapsulation of a JTable showing query results.
*/
public class DataFrame extends JFrame implements ListSelectionListener {
  
  /**
   * Parent of the save dialog and owner of the menu bar whose popup menu the mouse adapter shows.
   */
  gui guiControl;
  JDBCAdapter  db;
   
  /**
   * Create the frame/JTable.
   * @param  d  DB table adapter
   */
  public DataFrame(gui guiC, JDBCAdapter  d)
  {
    super("Query Results");
    guiControl  =  guiC;
    db   = d;
    // A value of -1 means no row is selected; valueChanged keeps this field current.
    selectedRow  =  -1;
    initComponents();
  }
  
  private void initComponents()
  {
    scrollPane  = new JScrollPane();
    saveButton  =  new JButton();
    closeButton  =  new JButton();
    titleLabel  =  new JLabel();

    getContentPane().setLayout(new GridBagLayout());

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt)
      { exitForm(evt); } });

    // The adapter is the table model, so rows and columns come from it rather than from data held
    // in this frame.
    table  = new JTable(db);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setFont(new Font("Arial", Font.PLAIN, 10));
    table.addMouseListener(new tableMouseAdapter(this));
    // Kept as a field so that the mouse adapter and getSelectedRow both work on this same
    // selection model.
    rowSM  =  table.getSelectionModel();
    rowSM.addListSelectionListener(this);

    scrollPane  =  new JScrollPane(table);
    scrollPane.setMaximumSize(new Dimension(900, 800));
    scrollPane.setMinimumSize(new Dimension(800, 150));
    scrollPane.setPreferredSize(new Dimension(800, 150));

    scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
    GridBagConstraints gridBagConstraints1  =  new GridBagConstraints();
    gridBagConstraints1.gridx  =  0;
    gridBagConstraints1.gridy  =  2;
    gridBagConstraints1.gridwidth  =  2;
    gridBagConstraints1.fill  =  GridBagConstraints.BOTH;
    gridBagConstraints1.weighty  =  0.8;
    gridBagConstraints1.insets  =  new Insets(2, 2, 2, 2);

    getContentPane().add(scrollPane, gridBagConstraints1);

    saveButton.setText("Save spreadsheet");
    saveButton.setFont(new Font("Arial", Font.PLAIN, 10));
    GridBagConstraints gridBagConstraints2  =  new GridBagConstraints();
    gridBagConstraints2.gridx  =  0;
    gridBagConstraints2.gridy  =  3;
    gridBagConstraints2.weightx  =  0.5;
    gridBagConstraints2.insets  =  new Insets(2, 2, 2, 2);
    gridBagConstraints2.anchor  =  GridBagConstraints.SOUTHWEST;

    getContentPane().add(saveButton, gridBagConstraints2);
    // Stays disabled until update finds at least one record.
    saveButton.setEnabled(false);
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        // Guards against an empty result even if the button is somehow enabled.
        if(  db.getRowCount()  <= 0) return;
        // The chooser opens at the path stored as the SPD_DIR preference.
        JFileChooser fc = new JFileChooser(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SPD_DIR));
        fc.setFileFilter( new XLSFileFilter() );
        int returnVal = fc.showSaveDialog(guiControl);    
        if (returnVal != JFileChooser.APPROVE_OPTION) return;
        File selectedFile = fc.getSelectedFile();
        // Only when the active filter's description is exactly "xls" is a spreadsheet written; any
        // other filter, such as the chooser's accept-all one, falls through to the plain text
        // writer.
        if( fc.getFileFilter().getDescription().equals("xls") ) DaveDBUtils.writeXLS( selectedFile , db );
        else db.writeTXT( selectedFile );
      }
    });
      
    closeButton.setText( "Close" );
    closeButton.setFont(new Font("Arial", Font.PLAIN, 10));
    GridBagConstraints gridBagConstraints3  =  new GridBagConstraints();
    gridBagConstraints3.gridx  =  1;
    gridBagConstraints3.gridy  =  3;
    gridBagConstraints3.weightx  =  0.5;
    gridBagConstraints3.weighty  =  0.1;
    gridBagConstraints3.insets  =  new Insets(2, 2, 2, 2);
    gridBagConstraints3.anchor  =  GridBagConstraints.SOUTHEAST;

    getContentPane().add(closeButton, gridBagConstraints3);
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        // Hides rather than disposes, so the same frame and table can be shown again by update.
        setVisible( false );
      }
    });
      
    JLabel jl1  =  new JLabel("Please right-mouse click on a row to view the available " +
        "options (if any) for further information.");
    jl1.setFont(new Font("Arial", Font.PLAIN, 10));
    GridBagConstraints gridBagConstraints  =  new GridBagConstraints();
    gridBagConstraints.gridx  =  0;
    gridBagConstraints.gridy  =  0;
    gridBagConstraints.gridwidth  =  2;
    gridBagConstraints.weighty  =  0.05;
    gridBagConstraints.fill  =  GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets  =  new Insets(2, 2, 2, 2);
    gridBagConstraints.anchor  =  GridBagConstraints.NORTHWEST;
    getContentPane().add(jl1, gridBagConstraints);

    titleLabel.setText("title");
    titleLabel.setFont(new Font("Arial", Font.PLAIN, 10));
    titleLabel.setForeground(new Color(51,  0,  153));
    GridBagConstraints gridBagConstraints4  =  new GridBagConstraints();
    gridBagConstraints4.gridx  =  0;
    gridBagConstraints4.gridy  =  1;
    gridBagConstraints4.gridwidth  =  2;
    gridBagConstraints4.weighty  =  0.05;
    gridBagConstraints4.fill  =  GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.insets  =  new Insets(2, 2, 2, 2);
    gridBagConstraints4.anchor  =  GridBagConstraints.SOUTHWEST;
    getContentPane().add(titleLabel, gridBagConstraints4);
    pack();
  }
  
  /** Hide the frame. */
  final void exitForm(java.awt.event.WindowEvent ev)
  {
    setVisible( false );
  }
  
  public void valueChanged(ListSelectionEvent e)
  {
    // Reset first, so that while the selection is still adjusting, or once it is empty, the field
    // reads -1.
    selectedRow  =  -1;

    if( e.getValueIsAdjusting() ) return;

    ListSelectionModel lsm  =  (ListSelectionModel)e.getSource();
    if (!lsm.isSelectionEmpty()) selectedRow  =  lsm.getMinSelectionIndex();
  }
  
  /**
   * An empty title becomes "Query Result"; for example, with 12 records the label reads "Query
   * Result (12 records):". A null title would fail on the equals call.
   */
  public void update( String theTitle )
  {
    if( theTitle.equals("") ) theTitle = "Query Result";
    titleLabel.setText(theTitle+" ("+db.recordCount+" records):");
    if( db.recordCount > 0 ) saveButton.setEnabled( true );
    else saveButton.setEnabled( false );
    // Makes the frame visible again even after Close or the window button has hidden it.
    show();
  }
  
  public int getSelectedRow()
  {
    // Reads the selection model directly, not selectedRow, so it is current even mid-adjustment
    // and gives -1 when nothing is selected.
    return rowSM.getMinSelectionIndex();
  }
   
  private JButton saveButton;
  private JButton closeButton;
  private JLabel titleLabel;
  private JTable table;
  private JScrollPane scrollPane;
  int selectedRow;
  ListSelectionModel rowSM;
		
  static class tableMouseAdapter extends MouseAdapter {
    private final DataFrame frame;

    tableMouseAdapter(DataFrame adaptee) {
	    this.frame  =  adaptee;
    }
    
    public void mouseClicked(MouseEvent e)
    {
      // getModifiers is compared whole, so only a plain right or middle click matches; the same
      // click with a key such as Shift held gives a different value and is ignored.
      switch(e.getModifiers())
      {
        case InputEvent.BUTTON3_MASK:
        case InputEvent.BUTTON2_MASK:
        {
          // get row under mouse and select it in the table
          Point a  =  new Point(e.getX(), e.getY());
          int r = frame.table.rowAtPoint( a );
          // rowAtPoint gives -1 when the click falls below the last row, so no row is selected and
          // no menu is shown.
          if( r < 0 ) return;
          // The row is selected before the popup opens, so menu actions calling getSelectedRow see
          // the clicked row.
          frame.rowSM.setSelectionInterval( r, r );
          frame.guiControl.menuBar.showTablesPopupMenu( e );
          break;
        }
      }
    }
  }
}
