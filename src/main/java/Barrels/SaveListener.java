/*
 * Writes a bonding test record for one serial number to a text file named after it when its action
 * fires. actionPerformed calls savetopPaneData, which opens the file and writes the header fields.
 * Only if that left an open writer does it call saveBottomPanelData, which appends one block per
 * defect-table row and closes the file. The writer is held in fields between the two calls, so the
 * second must always follow the first.
 */
package Barrels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

class SaveListener implements ActionListener 
{
    private gui _theFrame = null;
    private JTextField _serialField = null;
    private JTextField _dateField = null;
    private JComboBox _testersCombo = null;
    private JComboBox _locationsCombo = null;
    private JCheckBox _passedButton = null;
    private JCheckBox _problemButton = null;
    private JTable _defectTable = null;
    private FileOutputStream _fout = null;
    private PrintWriter _out = null;

    public SaveListener(gui theFrame, JTextField serialField, JTextField dateField, 
            JComboBox testersCombo, JComboBox locationsCombo, JCheckBox passedButton, JCheckBox problemButton, 
            JTable defectTable) 
    {
        _theFrame = theFrame;
        _serialField = serialField;
        _dateField = dateField;
        _testersCombo = testersCombo;
        _locationsCombo = locationsCombo;
        _passedButton = passedButton;
        _problemButton = problemButton;
        _defectTable = defectTable;
    }
    
    public void actionPerformed(ActionEvent event) 
    {
        savetopPaneData();
        if(_out != null)
        {
            saveBottomPanelData();
        }
    }

    public void savetopPaneData() 
    {
        try 
        {
            // Opened without append in the working directory, so an earlier file for the same
            // serial is overwritten; the serial 12345678901234 gives 12345678901234_bonding.dat.
            _fout = new FileOutputStream(_serialField.getText() + "_bonding.dat");
            _out = new PrintWriter(_fout);
            _out.println("%NewTest");
            _out.println("SERIAL NUMBER:" + _serialField.getText());
            _out.println("TEST MADE BY:" + _testersCombo.getSelectedItem());
            _out.println("LOCATION NAME:" + _locationsCombo.getSelectedItem());
            _out.println("TEST DATE:" + _dateField.getText());
            // PASSED and PROBLEM lines end in a literal "\n", while the println lines above use
            // the platform line separator.
            _out.print("PASSED:");
            if (_passedButton.isSelected()) _out.print("YES\n");
            else _out.print("NO\n");
            _out.print("PROBLEM:");
            if (_problemButton.isSelected()) _out.print("YES\n");
            else _out.print("NO\n");
        } 
        catch (Exception e) 
        {
            // A null writer is what makes actionPerformed skip the table section. PrintWriter does
            // not throw on write errors, so exceptions here come mostly from opening the file.
            _out = null;
            JOptionPane.showMessageDialog(_theFrame, e.toString(), "File I/O Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void saveBottomPanelData() 
    {
        int i = 0;
        _out.println("%Bonding");
        // Rows are read until column 0 is null or the last table row has been written. A blank
        // name mid-table ends the list there.
        while (i < _defectTable.getRowCount()) 
        {
           String defectName = (String)_defectTable.getValueAt(i, 0);
           if(defectName == null) break; // EOF in the JTable..
           _out.println("%Defect");
           _out.println("DEFECT NAME    :"+defectName);
           // Channel cells are cast to String, so a cell of another type throws
           // ClassCastException, and a null cell prints as the text "null".
           _out.println("FIRST CHANNEL  :"+(String)_defectTable.getValueAt(i, 1));
           _out.println("LAST CHANNEL   :"+(String)_defectTable.getValueAt(i, 2));
           i++;
        }
        _out.flush();
        // Closing here ends the record; a later click reopens and rewrites the file from the start
        // via savetopPaneData.
        _out.close();
        JOptionPane.showMessageDialog(_theFrame, "Data written to " + _serialField.getText() + "_bonding.dat", "Infomation",
            JOptionPane.INFORMATION_MESSAGE);
    }
}
