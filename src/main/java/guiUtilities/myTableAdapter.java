package guiUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class myTableAdapter extends AbstractTableModel{
    public Vector rows;
    public int recordCount;
    public String [] columnNames;
    
    public myTableAdapter(){
	super();
	columnNames = new String[0];
	rows = new Vector();
	recordCount = 0;
    } // myTableAdapter

    /** 
     * Method to change the underlying table, given an incoming vector
     * containing vectors amounting to rows.
     *
     * @param newRows Our new rows; the first one holds the column names
     */
    public void reTable(Vector newRows){
	// Row 0 holds the column names and is removed from newRows itself, so the caller's Vector
	// changes.
	if(newRows.size() > 0){
	    Vector colVec = (Vector)newRows.elementAt(0);
	    int colK = colVec.size();
	    columnNames = new String[colK];
	    for(int i = 0 ; i < colK ; ++i)
		columnNames[i] = (String)colVec.elementAt(i);
	    newRows.removeElementAt(0); // use to signal columns
	}
	
	// With empty newRows the previous column names stay while the rows are cleared.
	rows = newRows;	
	recordCount = rows.size() >= 0 ? rows.size() : 0;
	fireTableChanged(null);
    } // reTable

    public String getColumnName(int col) { 
	// col must lie within columnNames; a null name shows as empty.
	if(columnNames[col] != null)
	    return columnNames[col];
	else
	    return "";
    } // getColumnName

    /** 
     * The table is read-only.
     */
    public boolean isCellEditable(int row, int col) {
	return false;
    } // isCellEditable

    //This method is called by the JTable and implements the Model portion of MVC ('source')
    public int getColumnCount() {
        return columnNames.length;
    }
    public int getRowCount() {
        return rows.size();
    }
    /**
     * Each row Vector must hold at least getColumnCount() cells.
     */
    public Object getValueAt(int row, int col) {
        return ((Vector)rows.elementAt(row)).elementAt(col);
    }
    /**
     * Writes go straight into the row Vector, even though isCellEditable stops editing in the
     * table.
     */
    public void setValueAt(Object value, int row, int col) {
        ((Vector)rows.elementAt(row)).setElementAt(value, col);
    }

    /**
     * Writes the table as tab-separated text: the column names on the first line, then one line
     * per row. A null cell is written as an empty field.
     *
     * @param f the file to write; it is replaced if it exists
     */
    public void writeTXT(File f) {
	try (BufferedWriter writer = new BufferedWriter(new FileWriter(f))) {
	    int nCols = getColumnCount();
	    for(int col = 0 ; col < nCols ; ++col) {
		if(col > 0) writer.write("\t");
		writer.write(getColumnName(col));
	    }
	    writer.newLine();
	    int nRows = getRowCount();
	    for(int row = 0 ; row < nRows ; ++row) {
		for(int col = 0 ; col < nCols ; ++col) {
		    if(col > 0) writer.write("\t");
		    Object value = getValueAt(row, col);
		    if(value != null) writer.write(value.toString());
		}
		writer.newLine();
	    }
	} catch(IOException e) {
	    System.out.println("Error writing " + f + ": " + e);
	    JOptionPane.showMessageDialog(null, "Error writing " + f + ": " + e);
	}
    } // writeTXT
}
