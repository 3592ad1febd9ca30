package DBUpload;

import guiUtilities.myTableAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

//This class holds the results of the data to be uploaded as well as a table
//model to display in the GUI.
public class uploadData {
	/**
	 * data holds one StringBuffer of upload text per test. Row 0 of tableContents is the column
	 * header until refreshTable, whose reTable takes it out.
	 */
	Vector data;
	Vector tableContents;
	myTableAdapter resultTable;
	Vector zipFiles;
	Hashtable uploadfileHash;
	
	public uploadData(myTableAdapter tab){
		uploadfileHash = new Hashtable();
		
		resultTable = tab;
		data = new Vector();
		tableContents = new Vector();
		zipFiles = new Vector();
		
		Vector temp = new Vector();
		temp.addElement("Device"); temp.addElement("Test");
		temp.addElement("Run No"); temp.addElement("Scan No");
		temp.addElement("Date"); temp.addElement("Time");
		temp.addElement("Status");
		tableContents.addElement(temp);
	}// end of constructor
	
	//Returns the information needed to find what dbupload files correspond to what test:
	//the keys are upload file names, the values the 'signature' of the test.
	public Hashtable getFileCorrespondance(){
		return uploadfileHash;
	}
	
	/**
	 * Joins columns 0 to size-2 with "_", leaving out the last column (Status). It strips the same
	 * characters as scanInfo.getSignature so the two can match.
	 */
	public String getSignature(int i){
		Vector temp2 = (Vector)tableContents.elementAt(i);
		StringBuffer temp;
		temp = new StringBuffer((String)temp2.elementAt(0));
		
		for(int j=1;j<temp2.size()-1;j++){
			temp.append("_"+(String)temp2.elementAt(j));
		}	
		
		return temp.toString().replaceAll("[:/\\s)(]","");
	}
	
	/**
	 * Same as getSignature but starts at column 1, so the serial number is left out.
	 */
	public String getSignatureMinusSerialNo(int i){
		Vector temp2 = (Vector)tableContents.elementAt(i);
		StringBuffer temp;
		temp = new StringBuffer((String)temp2.elementAt(1));
		
		for(int j=2;j<temp2.size()-1;j++){
			temp.append("_"+(String)temp2.elementAt(j));
		}	
		
		return temp.toString().replaceAll("[:/\\s)(]","");
	}
	

	
	public String getSerialNo(int i){
		Vector temp2;
		temp2 = (Vector)tableContents.elementAt(i);
		return (String)temp2.elementAt(0);
	}
	
	/**
	 * Rebuilds the table from the adapter's header and rows, skipping row L. data entry L is
	 * removed as well.
	 */
	public void removeScan(int L){
		data.removeElementAt(L);
		
		Vector theTable = new Vector();
		
		Vector tmpheading = new Vector();
		for(int i=0;i<resultTable.getColumnCount();i++){
			tmpheading.addElement(resultTable.columnNames[i]);
		}
		theTable.addElement(tmpheading);
		for(int i=0;i<resultTable.getRowCount();i++){
			if(i != L){
				Vector temp = (Vector)resultTable.rows.elementAt(i);			
				theTable.addElement((Vector)resultTable.rows.elementAt(i));
			}// end of if we havent got to the one we're removing
		}// end of for all rows
		resultTable.reTable(theTable);
		tableContents = theTable;
	}// end of remove scan
	
	//first argument is a hashtable, whose keys are indeces of the rows to be removed.
	public void removeScans(Hashtable todelete){
		Vector theTable = new Vector();
		
		Vector tmpheading = new Vector();
		for(int i=0;i<resultTable.getColumnCount();i++){
			tmpheading.addElement(resultTable.columnNames[i]);
		}
		theTable.addElement(tmpheading);
		// Each removal shifts the later data entries down by one. Deleting rows 2 and 5 therefore
		// removes data entries 2 and then 4. Keys must be the String form of the index, such as
		// "3", not Integer.
		int counter = 0;
		for(int i=0;i<resultTable.getRowCount();i++){
			System.out.println("checking row "+i);
			if(!todelete.containsKey(Integer.toString(i))){
				Vector temp = (Vector)resultTable.rows.elementAt(i);
				theTable.addElement((Vector)resultTable.rows.elementAt(i));
			}else{
				data.removeElementAt(i-counter);
				counter++;
			}// end of if we havent got to the one we're removing		
		}// end of for all rows
		resultTable.reTable(theTable);
		tableContents = theTable;	
	}// end of remvoe scans
	
	//Add a row of data for the table, and a String for the test data description
	public void add(Vector temp, StringBuffer tmpbuffer){
		tableContents.addElement(temp);
		data.addElement(tmpbuffer);
	}// end of addElement
	
	/**
	 * The count includes the header row until refreshTable takes it out.
	 */
	public int getSize(){
		int temp = tableContents.size();
		return temp > 0 ? temp : 0;		
	}// end of get size
	
	public void refreshTable(){
		resultTable.reTable(tableContents);
	}// end of refreshTable
	
	public String getTestData(int i){
		return data.elementAt(i).toString();
	}//end of getTestData
	
	public Vector getTableData(int i){
		return (Vector)tableContents.elementAt(i);
	}// end of getTableData
	
	/**
	 * basedir ends with a separator (uploadSCTDAQ adds it). Names are "a" + millis +
	 * ".sdb", and millis steps by 1 per file.
	 */
	public void createUploadFiles(String basedir){
//		Set the millis for file creation to the current time
		long millis = Calendar.getInstance().getTimeInMillis();
		try{
			for(int i=0;i<getSize();i++){
				Long tmp = new Long(millis);
				
				//Creates a new file name for the upload file. If it already exists,
				//one second later is tried once.
				String nextname = basedir+"a"+tmp.toString()+".sdb";
				File trynext = new File(nextname);
				// On a collision, one second later is tried once. If that name also exists, the
				// test is skipped.
				if(trynext.exists()){
					millis = millis+1000;
					tmp = new Long(millis);
					nextname = basedir+"a"+tmp.toString()+".sdb";
				}// end of if the filename already exists
				
				if(new File(nextname).exists()){
					System.out.println("ERROR: Upload file "+nextname+" not created.");
					continue;
				}
				// The key is built from the serial number and the timestamp, not from the "a" name
				// written below.
				uploadfileHash.put(basedir+getSerialNo(i)+"_"+tmp.toString()+".sdb",getSignature(i));
				
				try{
					BufferedWriter out = new BufferedWriter(new FileWriter(nextname));
					try{
						out.write(getTestData(i));
					}finally{
						out.close();
					}
				}catch(Exception e){
					System.out.println("ERROR: Upload file "+nextname+" not created: "+e);
				}
				
				// Adding 1 ms keeps names unique within this call.
				millis = millis+1;
			}// end of for all test results
			System.out.println("Created "+getSize()+" database upload files.");
		}catch(Exception e){
			System.out.println("Error writing upload file(s) to "+basedir);
		}
	}// end of create upload file
	
	/**
	 * Each element is a Vector holding the zip file name first, then the paths of the files to put
	 * in it.
	 */
	public void addZips(Vector files){
		for(int i=0;i<files.size();i++){
			zipFiles.addElement((Vector)(files.elementAt(i)));
		}
	}// end of add zips
	
	public void createZipFiles(){
		for(int i=0;i<zipFiles.size();i++){
			Vector temp = (Vector)zipFiles.elementAt(i);
			String filename = (String)temp.elementAt(0);
			try{
				
				// Create a buffer for reading the files
			    byte[] buf = new byte[2048];
				
				BufferedInputStream origin = null;
				FileOutputStream dest = new FileOutputStream(filename);
				ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
				out.setMethod(ZipOutputStream.DEFLATED);
				boolean done = false;
				try{
				
		        // Compress the files
		        for (int j=1; j<temp.size(); j++) {
		        	String realfilename = (String)temp.elementAt(j);
		            FileInputStream fi = new FileInputStream(realfilename);
		            origin = new BufferedInputStream(fi, 2048);
		            
				    File toZip = new File(realfilename);
		            ZipEntry entry = new ZipEntry(toZip.getName());
		            out.putNextEntry(entry);
		            int count;
		            while ((count = origin.read(buf, 0, 2048)) != -1) {
		               out.write(buf, 0, count);
		            }
		            origin.close();
		         }
				
				out.close();
				done = true;
				}finally{
					if(!done){
						try{
							if(origin != null) origin.close();
							out.close();
						}finally{
							new File(filename).delete();
						}
					}
				}
			}catch(Exception e){
				System.out.println("Error creating zipFile "+filename);
			}// end of catch exception
		}	//end of for all zip files to create	
		System.out.println("Created "+zipFiles.size()+" zipped raw data files.");
	}// end of create Zip file
}// end of class
