package DBUpload;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class myTableAdapter extends AbstractTableModel{
    Vector rows;
    public int recordCount;
    String [] columnNames;
    
    myTableAdapter(){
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
}
