package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.jdbc.driver.OracleDriver;
import Preferences.PreferencesInterface;
import ZenveRio.BarrelUtilities;
import ZenveRio.GeneralUtilities;
import guiUtilities.DaveUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

////////////////////////////////////////////////////////////////////////////////

/** Provides access to the ATLAS SCT Production database. Queries are constructed
 * based on user-selected parameters, using information from the DBAccessInfo and 
 * DBDetectorsInfo interfaces. Compatible Oracle JDBC drivers must be installed for this
 * to work.
   @see DBAccessInfo
 * @see DBDetectorsInfo 
 * @see DynamicTree
 */
public class JDBCAdapter extends myTableAdapter 
                         implements DBAccessInfo,DBDetectorsInfo, 
                                    barrelMetrologyData,endcapMetrologyData{
    Connection connection;
    Statement statement;
    ResultSet resultSet;
    StringBuffer sqlStat;
    XYRAL numberConverter;
    String[] dbNames=new String[0]; 
    public Vector testNumberList=new Vector();
    Hashtable storedImages=new Hashtable();
    ResultSetMetaData metaData;
    
    private String DBusername="SCTREAD";
    
    String testnoKey="TESTNO";
    String snKey="SERIALNO";
    String dateKey="DATE";
    String locationKey="LOCN";
    String flagKey="FLAG";
    
    int sctdaqTestNumber=-1;
    
    Matcher matcher;
       
    Vector cNames;
                
    Vector shipmentList=new Vector();
    
    Hashtable sctdaqTestNameHash=new Hashtable();
    Hashtable sctdaqTestNumberHash=new Hashtable();
    
// Types of listing in the adapter.
    final public static int VISUAL_DATA=1;
    final public static int IV_DATA=2;
    final public static int GENERAL_DATA=3;
    final public static int LOOKUP_DATA=4;
    final public static int MFR_DATA=5;
    final public static int SHIPMENT_DATA=6;
    final public static int STATUS_DATA=7;
    final public static int SUMMARY_DATA=8;
    final public static int WAFER_DATA=9;
    final public static int SCTDAQ_DATA=10;
    final public static int MODULEIV_DATA=11;
    final public static int RODFILE_DATA=12;
    final public static int ASSEMBLY_DATA=13;
    final public static int XYMET_DATA=14;
    final public static int ZMET_DATA=15;
    final public static int DATASHEET_DATA=16;
    final public static int MODULEVISUAL_DATA=17;
    final public static int MODULESIGNOFF_DATA=18;
    final public static int DEFECT_DATA=19;
    final public static int DISSASSEMBLIES=20;
    
    public int listingType=0;
                       
    /** Constructor. */    
    public JDBCAdapter() throws Exception{
        
        super();
        // Instantiate number conversion utility:
        numberConverter=new XYRAL();
        
        // Attach driver to connection manager and set timeout to 30s:
        DriverManager.registerDriver(new OracleDriver());
        DriverManager.setLoginTimeout(30);
        
        // Build hash of SctDaq Test names and corresponding database numbers:
         for(int i=0;i<DBDetectorsInfo.sctdaqDBTestNames.length;i++){
             sctdaqTestNameHash.put(DBDetectorsInfo.sctdaqDBTestNames[i],
                                    DBDetectorsInfo.sctdaqTestNames[i]);
             sctdaqTestNumberHash.put(DBDetectorsInfo.sctdaqDBTestNames[i],
                                      new Integer(i));              
         }
    }
    
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////    
    // CONNECTION BLOCK - used to open up a connection to the database.
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  

    /** Establish database connection. Return confirmation status. */
    public boolean connectToDatabase() throws Exception{
                
        boolean testOnly=true;
        
        //Avoid spurious connection overhead if connection has already been established:
        if(connection==null) {
            testOnly=false;
            System.out.println("Trying to connect to database ...");
            connection=DriverManager.getConnection("jdbc:oracle:thin:@db.example:1521:acaprd",DBusername,"PASSWORD_PLACEHOLDER");
            }

        if(!testOnly){
            if(connection!= null)
                System.out.println("Connection to database established.");
            else
                System.out.println("Connection request timed out. There may be a problem with the network or "+
                                   "Geneva server... Try again soon.");
        }
        return (connection != null);      
    }// end 'connectToDatabase()'

      
    /** Constructs SQL statement from given specifications, accessing information on all visually inspected items in the database.
     * @param fromSerial start serial number
     * @param toSerial end serial number
     * @param testLocation only return data for tests at this location
     * @param itemLocation only return data for tests on items currently at this location
     * @param orderBy database heading to order tests by.
 */
    public void getVisualTestList(String fromSerial,String toSerial,String testLocation,
                                  String itemLocation, String orderBy) throws Exception{
        
        sqlStat=new StringBuffer("SELECT ");
        //Default inquiry field scheme:
        
        sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass");
                
        //Basic search by serial number range:  
        sqlStat.append(" FROM tests");
        sqlStat.append
        (
         new StringBuffer
         (
          " WHERE tests.ser_no >= ").append(fromSerial).append
         (
          " AND tests.ser_no <= ").append(toSerial).toString()
        );
      
        //filters applied for test and item location, if necessary.    
        if(!testLocation.equals("Anywhere"))
            sqlStat.append(new StringBuffer(" AND tests.locn_name='").append(testLocation).append("'").toString());
        
        if(!itemLocation.equals("Anywhere"))
            sqlStat.append
            (
             new StringBuffer
             (
              " AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='")
             .append(itemLocation).append("')").toString()
            );
        
        //General visual inspection test filter for all search variants.          
        sqlStat.append(" AND tests.test_name='Visual_Inspection'");
        
        //Order test results according to settings: 
        sqlStat.append(new StringBuffer(" ORDER BY ").append(orderBy).toString());
 
        //Call helper function and set result table:
        reTable(createVisualTestTable(sqlStat.toString()));

        listingType=VISUAL_DATA;
    }// end 'getVisualTestList(String ...)'

    /** Constructs SQL statement from given specifications and makes a list of associated visual test records (eg. for a shipment).
     * @param shipNo shipment number for query
     * @param orderBy database heading to order tests by
 */    
    public Vector getVisualTestList(String shipNo, String orderBy) throws Exception{
        sqlStat=new StringBuffer("SELECT ");
        //Default inquiry field scheme:
        
        sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass");
                
        //Basic search by shipment number: 
        sqlStat.append(" FROM tests");
        sqlStat.append
        (
         new StringBuffer
         (
          " WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no=")
         .append(shipNo).append(")").toString()
        );
      
        //General visual inspection test filter:          
        sqlStat.append(" AND tests.test_name='Visual_Inspection'");
        
        //Order test results according to settings: 
        sqlStat.append(new StringBuffer(" ORDER BY ").append(orderBy).toString());
 
        //Call helper function:
        return createVisualTestTable(sqlStat.toString());  
    }// end 'getVisualTestList(String ...)'

    

    /** Get an up-to-date list of location names registered in the database. */
    public Vector getLocationList() throws Exception{
   
        System.out.println("Retrieving list of valid institute names from database ...");
        sqlStat=new StringBuffer("SELECT locn_name FROM locns ORDER BY locn_name");
        statement=connection.createStatement();
        resultSet=statement.executeQuery(sqlStat.toString());
        recordCount=0;
        Vector names=new Vector();
        boolean recordsFound=resultSet.next();
        while(recordsFound){
           recordCount++;
           names.addElement(resultSet.getString(1));
           recordsFound=resultSet.next(); 
        }// end 'while(recordsFound)'
        closeTheStatement();
        return names;
    }// end 'getLocationList()'
    
    
    /** Get a list of all assemblies contained within specified range (eg. Modules or Rods). 
     * @param fromSerial start serial number
     * @param toSerial end serial number
     * @param itemLocation current item location
     */
    public void getAssemblyList(String fromSerial,String toSerial,String itemLocation) throws Exception{
        
        sqlStat=new StringBuffer("SELECT DISTINCT assm_ser_no,assm_ctype,assm_date FROM assm_items");
        
        if(!itemLocation.equals("Anywhere")) sqlStat.append(",items");
         
        sqlStat.append(new StringBuffer(" WHERE assm_ser_no >=").append(fromSerial).append(" AND assm_ser_no <= ").
                   append(toSerial).toString());
        
        if(!itemLocation.equals("Anywhere")) 
            sqlStat.append(new StringBuffer(" AND items.locn_name='").append(itemLocation).
                       append("' AND items.ser_no=assm_items.ser_no").toString());
        
        sqlStat.append(" ORDER BY assm_ser_no");
        
        // Set up table to hold data to be posted:
        Vector table=new Vector();
	Vector row;
        Vector v20=new Vector();
        v20.addElement("Serial No");
        v20.addElement("Type");
        v20.addElement("Assembly Date");
        table.addElement(v20);
        	
        statement=connection.createStatement();
        resultSet=statement.executeQuery(sqlStat.toString());
        recordCount=0;
        testNumberList=new Vector();
        boolean recordsFound=resultSet.next();
        while(recordsFound){
           row=new Vector();
           row.addElement(resultSet.getString(1));
           row.addElement(resultSet.getString(2));
           row.addElement(DaveDBUtils.extractDate(resultSet.getString(3)));
           table.addElement(row);
           if(recordCount>0 && recordCount%100 ==0)
               System.out.println("Retrieved "+recordCount+" assembly records so far...");
           recordCount++;
           recordsFound=resultSet.next(); 
        }// end 'while(recordsFound)'
        closeTheStatement();
        System.out.println("Retrieved "+recordCount+" assembly records.");
        
        // Set up listing type so that we know what information the adapter has got:
        reTable(table);
        listingType=ASSEMBLY_DATA;
                
    }// end 'getAssemblyList(String...)'
    
    
    /** Build tree structure representing all items and their sub-assemblies. 
     * @param serialNo root serial number for tree.
     * @param tree tree to fill with the assembly structure
 */
    public boolean getTreeVector(String serialNo, DynamicTree tree) throws Exception{
        
        boolean nullResults=true;
           
        Vector system=new Vector();
        Hashtable hash=new Hashtable();
        
        //Do some basic validation to find out if this is in the database or not:
        String rootSerialNo=serialNo;
        String rootCType="Unknown";
        sqlStat=new StringBuffer(
                new StringBuffer("SELECT ctype from ITEMS where ser_no=").append(rootSerialNo).toString());
        statement=connection.createStatement();
        resultSet=statement.executeQuery(sqlStat.toString());

        boolean recordsFound=resultSet.next();
        while(recordsFound){
         rootCType=resultSet.getString(1);
         recordsFound=resultSet.next();
        }// end 'while(recordsFound)'
        closeTheStatement();
        
        if(rootCType.equals("Unknown")){
                System.out.println(new StringBuffer(rootSerialNo).append(" is not registered in the database.").toString());
                return false;
        }// end if unknown
        
    // If we're not starting from top of Module assembly tree, then change
    // root serial number to higher assembly in case we don't pick up top of
    // system otherwise:
    if(rootCType.indexOf("Module")==-1 && !rootCType.equals("Unknown")){
         System.out.println("Finding top of module assembly tree for "+serialNo);
         int tryCount=0;
         while(tryCount<5 && rootCType.indexOf("Module")==-1 ){
           sqlStat=new StringBuffer("SELECT ");
           ///Retrieve the assembly containing the current root:
           sqlStat.append
           (
            new StringBuffer("assm_ser_no,assm_ctype from ASSM_ITEMS where ser_no=").append(rootSerialNo).toString()
           );
           statement=connection.createStatement();
           resultSet=statement.executeQuery(sqlStat.toString());

           recordsFound=resultSet.next();
           int recordCount=0;
           while(recordsFound){
             rootSerialNo=resultSet.getString(1);
             rootCType=resultSet.getString(2);
             recordCount++;
             System.out.println("rootSerialNo changed to "+rootSerialNo);
             recordsFound=resultSet.next();
           }// end 'while(recordsFound) '
           closeTheStatement();
           if(recordCount==0) break;
           tryCount++;
       }// end loop over sub levels
         System.out.println("Top of assembly tree for this item is currently "+rootSerialNo);
    }// end if sub Module
    
    // Add root serial no. to tree:
    DefaultMutableTreeNode rootNode=tree.addObject(null,new StringBuffer(rootSerialNo).append(" (").append(rootCType).append(")").toString(),true);
        
    // Find items in the first level branch and quit if there are none:
    System.out.println("Searching first branch of assembly tree...");    
    Vector level1Vector=getSubTree(rootSerialNo);
    
    if (level1Vector.size()==0) return true;
    
    // Sub-divide vector and strip-out the bits we want:
    Vector v00=(Vector)level1Vector.elementAt(0);
    Hashtable h00=(Hashtable)level1Vector.elementAt(1);
    
    String serialNo00;
    String cType00;
    String level1Element;
    String level1ElementCType;
    String level2Element;
    String level2ElementCType;
    String level3Element;
    DefaultMutableTreeNode level1Node;
    DefaultMutableTreeNode level2Node;
    DefaultMutableTreeNode level3Node;
    
    // Add items in first level to tree:
    Vector v01,v02,v03;
    Hashtable h01,h02,h03;
    Vector level2Vector,level3Vector,level4Vector;
    Pattern duplicatePattern;
    // Duplicated serial numbers carry a "_<n>" suffix (see getSubTree):
    duplicatePattern=Pattern.compile("(\\d{14})_\\d+");
    Matcher matcher;
//*********************************************************    
    for (int i00=0;i00<v00.size();i00++){
        
        serialNo00=(String)v00.elementAt(i00);
        cType00=h00.containsKey(serialNo00) ? (String)h00.get(serialNo00):"Unknown";
        matcher=duplicatePattern.matcher(serialNo00);
	if(matcher.matches())
            serialNo00=serialNo00.substring(matcher.start(1),matcher.end(1));
        
        level2Vector=getSubTree(serialNo00);
       
        // There may be no sub-items so test before pursuing:
        if(level2Vector.size()>0){
                level1Node=tree.addObject(rootNode,cType00,true);
                // Sub-divide vector and strip-out the bits we want:
                v01=(Vector)level2Vector.elementAt(0);
                h01=(Hashtable)level2Vector.elementAt(1);
                    
                for (int i01=0;i01<v01.size();i01++){
                    level1Element=(String)v01.elementAt(i01);
                    System.out.println("Checking for subassembly for "+level1Element);
                    level1ElementCType=h01.containsKey(level1Element) ? (String)h01.get(level1Element):"Unknown";
                    
                    // Fix for duplicate serial numbers:
                    matcher=duplicatePattern.matcher(level1Element);
                    if(matcher.matches()){
                        level1Element=level1Element.substring(matcher.start(1),matcher.end(1));
                    }
                    
                    level3Vector=getSubTree(level1Element);
                               
                    // It's not uncommon to have level 1 elements without subassemblies:
                    if (level3Vector.size()>0){
                        
                        level2Node=tree.addObject(level1Node,level1ElementCType,true);
                        // Sub-divide vector and strip-out the bits we want:
                        v02=(Vector)level3Vector.elementAt(0);
                        h02=(Hashtable)level3Vector.elementAt(1);
                        
                        for (int i02=0;i02<v02.size();i02++){
                            level2Element=(String)v02.elementAt(i02);
                            level2ElementCType=h02.containsKey(
                                               level2Element) ? (String)h02.get(level2Element):"Unknown";
                            
                            // Fix for duplicate serial numbers:
                            System.out.println("Checking for subassembly for "+level2Element);
                            matcher=duplicatePattern.matcher(level2Element);
                            if(matcher.matches()){
                                level2Element=level2Element.substring(matcher.start(1),matcher.end(1));
                            }
                            
                            level4Vector=getSubTree(level2Element);

                            if (level4Vector.size()>0){
                                level3Node=tree.addObject(level2Node,level2ElementCType,true);
                                // Sub-divide vector and strip-out the bits we want:
                                v03=(Vector)level4Vector.elementAt(0);
                                h03=(Hashtable)level4Vector.elementAt(1);
                                                 
                                for (int i03=0;i03<v03.size();i03++){
                                    System.out.println("Searching branch "+i03+" of branch "+i02+"...");
                                    level3Element=(String)v03.elementAt(i03);
                                    tree.addObject(level3Node,h03.containsKey(level3Element) ?
                                          (String)h03.get(level3Element):"Unknown",true);
                                    
                                }// end loop over 3rd level
                            }// end if level4Vector
                            else //i.e lowest level
                                tree.addObject(level2Node,level2ElementCType,true);
                        }// end loop over 2nd level
                    }// end if level3Vector
                    else //i.e lowest level
                        tree.addObject(level1Node,level1ElementCType,true);
                        
                   }// end loop over 1st level branches
        }// end if level2Vector

        else    //i.e. no sublevels at all  
            tree.addObject(rootNode,cType00,true);
        
    }// end loop over 0 level branches
        
    return true;
}// end getTreeVector()


    /** Get the subcomponents of an assembly. Returns an empty vector if there are none,
     * otherwise a vector holding the list of serial numbers and a hash of their descriptions.
     * @param assemblySerial top of assembly tree
*/
    public Vector getSubTree(String assemblySerial) throws Exception{

     // Vector containing retrieved part numbers
     Vector v00=new Vector();
     // Hash table with part serial numbers as keys and their descriptions (type and position) as values;
     // duplicated serial numbers get a "_<n>" suffix on the key:
     Hashtable h00=new Hashtable();
             
     // Query string:
     sqlStat=new StringBuffer("SELECT ");
     ///Retrieve component serial numbers:
     sqlStat.append(new StringBuffer("ser_no,ctype,posn from ASSM_ITEMS WHERE assm_ser_no=").
                    append(assemblySerial).append(" ORDER BY ser_no").toString());
     statement=connection.createStatement();
     resultSet=statement.executeQuery(sqlStat.toString());
     recordCount=0;         
     Vector v01=new Vector();
     String serialNo,cType,position;
     Vector v03;
     
     int duplicateID=0;
     String duplicateSerial;
     
     boolean recordsFound=resultSet.next();
     while(recordsFound){
             recordCount++;
             if(recordCount%100 ==0)
                 System.out.println("Retrieved "+recordCount+" records so far...");
             serialNo=resultSet.getString(1);
             cType=resultSet.getString(2);
             position=resultSet.getString(3);
             
             if(h00.containsKey(serialNo)){
                 duplicateSerial=new StringBuffer(serialNo).append("_").append(Integer.toString(duplicateID)).toString();
                 h00.put(duplicateSerial,new StringBuffer(serialNo).append(" (").
                              append(cType).append(") Position ").append(position).toString());
                 v00.addElement(duplicateSerial);
                 duplicateID++;
             }
             else {  // i.e. no duplicated serial number.
                h00.put(serialNo,new StringBuffer(serialNo).append(" (").
                         append(cType).append(") Position ").append(position).toString());
                v00.addElement(serialNo);
             }
             recordsFound=resultSet.next();
         }// end 'while(recordsFound)'
         closeTheStatement();

        // return an empty vector if no results:
        v03=new Vector();
        if(v00.size()>0){ 
           v03.addElement(v00);
           v03.addElement(h00);
        } 
        
     return v03;
    }// end 'getSubTree()'
 
    
    /** Convert SQL call result set to java vector for model
     *  on the corresponding table. Fields and headings must match.
 */
    public Vector createVisualTestTable(String query) throws Exception{
                
        Hashtable resultsHash=new Hashtable();
        Vector names=new Vector();
        
        // Set up table to hold data to be posted:
        Vector table=new Vector();
        Vector row,v20;
        v20=new Vector();
        
        // Fields for visual inspection test (as written out in search function/statement):
        String testNo;
        String date,problem,result;
        
        statement=connection.createStatement();
        resultSet=statement.executeQuery(query);
        recordCount=0;
        testNumberList=new Vector();
        
        // Keep looping while there are still records to be looked at:
        boolean recordsFound=resultSet.next();
        while(recordsFound){
            Hashtable h=new Hashtable();
            recordCount++;
            // Make some kind of feedback noise during searches:
            if(recordCount%100 ==0)
                System.out.println("Retrieved "+recordCount+" records so far...");
            
            // Build Hash table for results:
            testNo=resultSet.getString(1);
            h.put(snKey,resultSet.getString(2));
            date=resultSet.getString(3);;
            h.put(dateKey,DaveDBUtils.extractDate(date));
            h.put(locationKey,resultSet.getString(4));
            problem=resultSet.getString(5);
            result=resultSet.getString(6);
            if(result.equals("YES")){
                    result = problem.equals("YES") ? "PROBLEM" : "Ok";
            }//end if result
            else result="FAIL";
            h.put(flagKey,result);               
            resultsHash.put(testNo,h);
            
            //Save test numbers to a Vector:
            names.addElement(testNo);
            
            // Get next record:
            recordsFound=resultSet.next();
        }// end while(recordsFound)
                        
        System.out.println("Retrieved "+recordCount+" records in total.");
        closeTheStatement();
        
        // Make second query for comments and image-URL's. Do this in a separate
        // statement so as not to blitz the result set cursor from first query:
        if (recordCount==0) return table;
        
        
        // Limit search for comments and images to same set as visual tests.               
        String whereString=query;
        whereString=whereString.substring(whereString.indexOf("WHERE"),whereString.indexOf("ORDER")-1);
            
        //Obtaining comments and image URL's by separate query:
        Hashtable commentHash,imageHash;
        commentHash=testComments(whereString);
        imageHash=testImages(whereString);
        
        // Final version of data table for display in
        //myTableModel includes results and rows containing image data:
        v20.addElement("Serial Number");
        v20.addElement("Date");
        v20.addElement("Location");
        v20.addElement("Status");
        v20.addElement("Remarks");
        v20.addElement("Pictures");
        table.addElement(v20);
            
        // Retrieve basic test info from results hash and transfer to data table for the adapter:
        for(int i=0;i<names.size();i++){ 
            row=new Vector();
            testNo=(String)names.elementAt(i);
            Hashtable hash=(Hashtable)resultsHash.get(testNo);
            row.addElement(hash.get(snKey));
            row.addElement(hash.get(dateKey));
            row.addElement(hash.get(locationKey));
            row.addElement(hash.get(flagKey));
               
            // If there are comments associated with this test,
            // fill corresponding table cell:    
            if(commentHash.containsKey(testNo)){
                row.addElement(commentHash.get(testNo));
                }//end if comments
            else row.addElement("");

           // Fill cells with paths to image files, if there are any:
           if(imageHash.containsKey(testNo)){
                Vector v40=(Vector)imageHash.get(testNo);
                //Create a new line in the data table for each set of images: 
                for(int i2=0;i2<v40.size()/2;i2++){
                    if(i2==0) {
                        row.addElement((String)v40.elementAt(0));
                        testNumberList.addElement(testNo);
                        table.addElement(row);
                    }
                    //otherwise create a special row with an empty cells for info:
                    else{
                        row=new Vector();
                        row.addElement(hash.get(snKey));
                        row.addElement("  ''");
                        row.addElement("  ''");
                        row.addElement("  ''");
                        row.addElement("  ''");
                        row.addElement((String)v40.elementAt(2*i2));
                        testNumberList.addElement(testNo);
                        table.addElement(row);
                    } 
                }//end loop over images
            }//end if images

            else { //i.e. no images to add for this test
                //put an empty string in the last cell of the last row and put the row in the table:	 
                row.addElement("");
                testNumberList.addElement(testNo);
                table.addElement(row);
            }
        }// end loop over test results
        return table;
        
    }// end createVisualTestTable()

        
        /**
         * Get the summary test results 
         * @throws Exception in case of  SQL error
         */
        public void getSummaryList(String fromSer, String toSer,String mfr,
                               String fromLoc, String toLoc) throws Exception{
	  sqlStat=new StringBuffer("SELECT tests.ser_no,i_leak_150,i_leak_350,temperature,thickness,v_dep");
          sqlStat.append(" FROM tests,tstdetmfrs");
	  sqlStat.append(" WHERE tests.ser_no >= "+fromSer+" AND tests.ser_no <= "+toSer+"");
	  sqlStat.append(" AND tests.locn_name='"+mfr+"' AND tstdetmfrs.test_no=tests.test_no");
          if(!fromLoc.equals("Anywhere")){
             sqlStat.append (" AND tests.ser_no IN ("+
                            "SELECT tests.ser_no FROM tests"+
                            " WHERE tests.locn_name='"+fromLoc+"')");
          }
          if(!toLoc.equals("Anywhere")){
             sqlStat.append (" AND tests.ser_no IN ("+
                            "SELECT items.ser_no FROM "+
                            "items WHERE items.locn_name='"+toLoc+"')");
          }
          sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String mfrSpecQuery=sqlStat.toString();

          sqlStat=new StringBuffer("SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
          sqlStat.append(" FROM tests,defects");
  	  sqlStat.append(" WHERE tests.ser_no >= "+fromSer+" AND tests.ser_no <= "+toSer);
  	  sqlStat.append(" AND defects.test_no=tests.test_no");
	  sqlStat.append(" AND tests.locn_name='"+mfr+"' AND tests.test_name='DetMfrSheet'");
          if(!fromLoc.equals("Anywhere")){
             sqlStat.append (" AND tests.ser_no IN ("+
                            "SELECT tests.ser_no FROM tests"+
                            " WHERE tests.locn_name='"+fromLoc+"')");
          }
          if(!toLoc.equals("Anywhere")){
             sqlStat.append (" AND tests.ser_no IN ("+
                            "SELECT items.ser_no FROM "+
                            "items WHERE items.locn_name='"+toLoc+"')");
          }
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String mfrStripQuery=sqlStat.toString();
	  
          sqlStat=new StringBuffer("SELECT ");
	  sqlStat.append("tests.ser_no,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature");
	  sqlStat.append(" FROM tests,tstdetivs");
	  sqlStat.append(" WHERE tests.ser_no >= "+fromSer+" AND tests.ser_no <= "+toSer);
          if(!fromLoc.equals("Anywhere"))
          sqlStat.append(" AND tests.locn_name='"+fromLoc+"'");
          if(!toLoc.equals("Anywhere")){
             sqlStat.append (" AND tests.ser_no IN ("+
                            "SELECT items.ser_no FROM "+
                            "items WHERE items.locn_name='"+toLoc+"')");
          }          
          sqlStat.append(" AND tests.test_name='DetIVscan'");
	  sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasIVQuery=sqlStat.toString();
	  
	  sqlStat=new StringBuffer("SELECT tests.ser_no,tstdetopts.v_dep FROM tests,tstdetopts");
  	  sqlStat.append(" WHERE tests.ser_no >= "+fromSer+" AND tests.ser_no <= "+toSer);
          if(!fromLoc.equals("Anywhere"))
          sqlStat.append(" AND tests.locn_name='"+fromLoc+"'");
          if(!toLoc.equals("Anywhere")){
             sqlStat.append (" AND tests.ser_no IN ("+
                            "SELECT items.ser_no FROM "+
                            "items WHERE items.locn_name='"+toLoc+"')");
          }          
	  sqlStat.append(" AND tests.test_name='DetVDep'");
	  sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasDepQuery=sqlStat.toString();
	  
	  sqlStat=new StringBuffer("SELECT tests.ser_no FROM tests");
  	  sqlStat.append(" WHERE tests.ser_no >= "+fromSer+" AND tests.ser_no <= "+toSer);
          if(!fromLoc.equals("Anywhere"))
          sqlStat.append(" AND tests.locn_name='"+fromLoc+"'");
          if(!toLoc.equals("Anywhere")){
             sqlStat.append (" AND tests.ser_no IN ("+
                            "SELECT items.ser_no FROM "+
                            "items WHERE items.locn_name='"+toLoc+"')");
          }
          sqlStat.append(" AND tests.test_name='DetDefect'");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasBulkQuery=sqlStat.toString();
	 
	  sqlStat=new StringBuffer("SELECT ");
	  sqlStat.append("tests.ser_no,tests.test_name,tests.problem,tests.pass");
	  sqlStat.append(" FROM tests");
	  sqlStat.append(" WHERE tests.ser_no >= "+fromSer+" AND tests.ser_no <= "+toSer);
          if(!fromLoc.equals("Anywhere"))
          sqlStat.append(" AND tests.locn_name='"+fromLoc+"'");
          if(!toLoc.equals("Anywhere")){
             sqlStat.append (" AND tests.ser_no IN ("+
                            "SELECT items.ser_no FROM "+
                            "items WHERE items.locn_name='"+toLoc+"')");
          }
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasTestQuery=sqlStat.toString();
          // summary listing
          listingType=8;
           
	  reTable(createSummaryList(mfrSpecQuery,mfrStripQuery,atlasIVQuery,atlasDepQuery,atlasBulkQuery,atlasTestQuery,fillVectorMaxLimits()));
  }
 
 /**
         * Gets the summary test results of the detectors in a shipment, checked against
         * the limits from fillVectorMaxLimits()
         * @throws Exception in case of  SQL error
         */
        
        public Vector getSummaryList(String shipId)throws Exception{
	  sqlStat=new StringBuffer("SELECT tests.ser_no,i_leak_150,i_leak_350,temperature,thickness,v_dep");
          sqlStat.append(" FROM tests,tstdetmfrs");
	  sqlStat.append(" WHERE tstdetmfrs.test_no=tests.test_no");
          sqlStat.append(" AND tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
	  sqlStat.append(" AND tests.test_name="+"'DetMfrSheet'");
          sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String mfrSpecQuery=sqlStat.toString();

          sqlStat=new StringBuffer("SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
          sqlStat.append(" FROM tests,defects");
          sqlStat.append(" WHERE tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
  	  sqlStat.append(" AND defects.test_no=tests.test_no");
	  sqlStat.append(" AND tests.test_name='DetMfrSheet'");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String mfrStripQuery=sqlStat.toString();
         
	  sqlStat=new StringBuffer("SELECT ");
	  sqlStat.append("tests.ser_no,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature");
	  sqlStat.append(" FROM tests,tstdetivs");
          sqlStat.append(" WHERE tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
	  
          sqlStat.append(" AND tests.test_name='DetIVscan'");
	  sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasIVQuery=sqlStat.toString();
         
	  sqlStat=new StringBuffer("SELECT tests.ser_no,tstdetopts.v_dep FROM tests,tstdetopts");
          sqlStat.append(" WHERE tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
  	  
	  sqlStat.append(" AND tests.test_name='DetVDep'");
	  sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasDepQuery=sqlStat.toString();
            
	  sqlStat=new StringBuffer("SELECT tests.ser_no FROM tests");
          sqlStat.append(" WHERE tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
	  
          sqlStat.append(" AND tests.test_name='DetDefect'");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasBulkQuery=sqlStat.toString();

	  sqlStat=new StringBuffer("SELECT ");
	  sqlStat.append("tests.ser_no,tests.test_name,tests.problem,tests.pass");
	  sqlStat.append(" FROM tests");
          sqlStat.append(" WHERE tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasTestQuery=sqlStat.toString();
          
	  return createSummaryList(mfrSpecQuery,mfrStripQuery,atlasIVQuery,atlasDepQuery,atlasBulkQuery,atlasTestQuery,fillVectorMaxLimits());
  }

 /**
         * Gets the summary test results of the unused, unassembled items of one
         * manufacturer and component type, checked against the given limits
         * @throws Exception in case of  SQL error
         */
              public Vector getSummaryList(String fromkey1,String loc,String fromkey2,Vector limits)throws Exception{
              sqlStat=new StringBuffer("SELECT items.ser_no FROM items WHERE mfr='"+fromkey1+"'"+
                                       " AND trashed='NO' AND assembled='NO'");
              sqlStat.append(" AND ctype='"+fromkey2+"'");
              if(!loc.equals("Anywhere")){
              sqlStat.append(" AND locn_name='"+loc+"'");
              }
             
              String getSerials=sqlStat.toString();

	  sqlStat=new StringBuffer("SELECT tests.ser_no,i_leak_150,i_leak_350,temperature,thickness,v_dep");
          sqlStat.append(" FROM tests,tstdetmfrs");
          sqlStat.append(" WHERE tstdetmfrs.test_no=tests.test_no");
	
          sqlStat.append(" AND tests.ser_no IN ("+getSerials+")");	
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String mfrSpecQuery=sqlStat.toString();

          sqlStat=new StringBuffer("SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
          sqlStat.append(" FROM tests,defects");
          sqlStat.append(" WHERE tests.ser_no IN ("+getSerials+")");
  	  sqlStat.append(" AND defects.test_no=tests.test_no");
	  sqlStat.append(" AND tests.test_name='DetMfrSheet'");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String mfrStripQuery=sqlStat.toString();
         
	  sqlStat=new StringBuffer("SELECT ");
	  sqlStat.append("tests.ser_no,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature");
	  sqlStat.append(" FROM tests,tstdetivs");
          sqlStat.append(" WHERE tests.ser_no IN ("+getSerials+")");
		  
          sqlStat.append(" AND tests.test_name='DetIVscan'");
	  sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasIVQuery=sqlStat.toString();
         
	  sqlStat=new StringBuffer("SELECT tests.ser_no,tstdetopts.v_dep FROM tests,tstdetopts");
        sqlStat.append(" WHERE tests.ser_no IN ("+getSerials+")");
  	  
	  sqlStat.append(" AND tests.test_name='DetVDep'");
	  sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasDepQuery=sqlStat.toString();
            
	  sqlStat=new StringBuffer("SELECT tests.ser_no FROM tests");
        sqlStat.append(" WHERE tests.ser_no IN ("+getSerials+")");
	  
          sqlStat.append(" AND tests.test_name='DetDefect'");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasBulkQuery=sqlStat.toString();

	  sqlStat=new StringBuffer("SELECT ");
	  sqlStat.append("tests.ser_no,tests.test_name,tests.problem,tests.pass");
	  sqlStat.append(" FROM tests");
        sqlStat.append(" WHERE tests.ser_no IN ("+getSerials+")");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String atlasTestQuery=sqlStat.toString();
          
          // summary listing
          listingType=8;
	  return createSummaryList(mfrSpecQuery,mfrStripQuery,atlasIVQuery,atlasDepQuery,atlasBulkQuery,atlasTestQuery,limits);
  }


      // Return a Vector containing data for Summary Table listing. The first row is the
      // header row and subsequent rows contain data for each detector. The Vector passed
      // as the final argument contains the following data which specify the filter settings:
      //      0th element - the test status of interest
      //      1st element - the minimum thickness
      //      2nd element - the maximum thickness
      //      3rd element - the minimum Vdep
      //      4th element - the maximum Vdep
      //      5th element - the minimum # of defects
      //      6th element - the maximum # of defects

      public Vector createSummaryList(String mfrSpecQuery,
                                      String mfrStripQuery,
                                      String atlasIVQuery,
                                      String atlasDepQuery,
                                      String atlasBulkQuery,
                                      String atlasTestQuery,
                                      Vector  filterParams) throws Exception {

          Hashtable detectorData = new Hashtable();
          Hashtable testStatusData = new Hashtable();
          Vector  serNoList = new Vector();
          Vector  table = new Vector();

          String I150KEY = "I150KEY";
          String I350KEY = "I350KEY";
          String TEMPKEY = "TEMPKEY";
          String THICKNESS = "THICKNESS";
          String VDEPKEY = "VDEPKEY";
          String DEFECTNUM = "DEFECTNUM";
          String DEFLIST = "DEFLIST";
          String TESTSTATUS = "TESTSTATUS";
          String TESTSDONE = "TESTSDONE";


          int testStatusCount = 0;
          int numOfRecords = 0;
          int numberOfDefects = 0;

          // Step 1. Extract all manufacturer data and save in a hashtable called detectorData.
          //         Each detector gets its serial number, IV values, temperature, thickness
          //         and depletion voltage.

          statement = connection.createStatement();
          resultSet = statement.executeQuery(mfrSpecQuery);

          recordCount = 0;

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
            Hashtable curHash = new Hashtable();
            recordCount++;
            String serno = resultSet.getString(1);
            curHash.put(I150KEY, "+"+resultSet.getString(2));
            curHash.put(I350KEY, "+"+resultSet.getString(3));
            curHash.put(TEMPKEY, "+"+resultSet.getString(4));
            curHash.put(THICKNESS, resultSet.getString(5));
            curHash.put(VDEPKEY,"+"+resultSet.getString(6));

            // Also add fields to contain defect information and then save hashtable.
            curHash.put(DEFECTNUM, "+0");
            curHash.put(DEFLIST,"");
            detectorData.put(serno, curHash);

            if (recordCount%200==0)
                System.out.println("Retrieved " + recordCount + " records so far ...");

            // Keep a list of serial numbers so can preserve order returned from database.
            serNoList.addElement(serno);
          }//done with all

          System.out.println("Retrieved " + recordCount + " records in total.");

          // Step 2. Retrieve defect information and insert into appropriate detector hashtable
          // in detectorData.

          numberOfDefects = 0;

          resultSet = statement.executeQuery(mfrStripQuery);

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
            String serno = resultSet.getString(1);

            resultSet.getString(2);
            String begin = resultSet.getString(3);
            String end = resultSet.getString(4);

            int firstChannel = Integer.parseInt(begin);
            int lastChannel  = Integer.parseInt(end);

            Hashtable curHash;
            if (detectorData.containsKey(serno)) {
                curHash = (Hashtable)detectorData.get(serno);
            }
            else {
                curHash = new Hashtable();
            }

            int numOfDefects = 0;
            String defectList = "";
            // If first defect for particular detector, add & continue
            if (curHash.containsKey(DEFECTNUM)) {
                numOfDefects = Integer.parseInt( ((String)curHash.get(DEFECTNUM)).substring(1));
                defectList = (String)curHash.get(DEFLIST);
            }
            for (int channel=firstChannel; channel<=lastChannel; channel++) {
               // Comma-separated list of defective channel numbers
               if (!defectList.equals("")) defectList +=",";
               defectList += Integer.toString(channel);
               numOfDefects++;
               numberOfDefects++;
            }

            // Now update hashtable for this detector and put back into main detecorData hash
            curHash.put(DEFECTNUM, "+"+Integer.toString(numOfDefects));
            curHash.put(DEFLIST, defectList);
            detectorData.put(serno, curHash);
            if (numberOfDefects%200==0)
                System.out.println("Retrieved " + numberOfDefects + " records so far ...");
          }
          System.out.println("Retrieved " + numberOfDefects + " defects in total.");


          // Step 3. Interrogate atlas tests and tstdetivs tables for ATLAS IV data.
          System.out.println("Interrogating tests and tstdetivs tables for ATLAS IV data...");
          resultSet = statement.executeQuery(atlasIVQuery);
          numOfRecords=0;

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
            String serno = resultSet.getString(1);
            Hashtable theHash;

            if (detectorData.containsKey(serno)) {
                theHash = (Hashtable)detectorData.get(serno);
            }
            else {
                theHash = new Hashtable();
            }

            theHash.put(I150KEY, resultSet.getString(2));
            theHash.put(I350KEY, resultSet.getString(3));
            theHash.put(TEMPKEY, resultSet.getString(4));
            detectorData.put(serno, theHash);
            numOfRecords++;

            if (numOfRecords%200==0)System.out.println("Retrieved " + numOfRecords + " records so far ...");
          }
          System.out.println("Rertrieved "+numOfRecords + " records in total.");

          // Step 4. Retrieve depletion voltage data from ATLAS tests and tstdetopts tables.

          System.out.println("Interrogating tests and tstdetopts tables for ATLAS depletion data...");
          numOfRecords = 0;

          resultSet = statement.executeQuery(atlasDepQuery);

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
              String serno = resultSet.getString(1);

              Hashtable theHash;
              if (detectorData.containsKey(serno)) {
                  theHash = (Hashtable)detectorData.get(serno);
              }
              else {
                  theHash = new Hashtable();
              }

              theHash.put(VDEPKEY,resultSet.getString(2));
              detectorData.put(serno, theHash);
              numOfRecords++;

              if (numOfRecords%200==0)System.out.println("Retrieved " + numOfRecords + " records so far ...");
          }

          System.out.println("Retrieved " + numOfRecords + " records in total.");

          // Step  5. Get strip bulk test data from tests and defects tables. Same query, basically,
          //          as for the manufacturers bulk defects. Defect counts of these detectors
          //          are reset and filled again in Step 6.

          System.out.println("Interrogating tests and tables for ATLAS strip defect data...");
          numOfRecords = 0;

          resultSet = statement.executeQuery(atlasBulkQuery);
          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
              String serno = resultSet.getString(1);
              Hashtable theHash;

              if (detectorData.containsKey(serno)) {
                 theHash = (Hashtable)detectorData.get(serno);
              }
              else {
                 theHash = new Hashtable();
              }

              theHash.put(DEFECTNUM, "0");
              theHash.put(DEFLIST, "");
              detectorData.put(serno, theHash);
              numOfRecords++;

              if (numOfRecords%200==0)System.out.println("Retrieved " + numOfRecords + " records so far ...");
          }
          System.out.println("Retrieved " + numOfRecords + " records in total.");

          // Step 6. Now get the defects information from table defects. Use a query as above
          // in Step 2., but query ATLAS defects table. Query is run as a sub query. However,
          // need to extract FROM statement for sub query and remove ORDER BY.

          // Generate a test no sub query (yes, I know this is hardcoding the table names).
          int index1 = atlasBulkQuery.indexOf("FROM");
          int index2 = atlasBulkQuery.indexOf("ORDER") -1;
          String subQuery1 = "SELECT tests.test_no " + atlasBulkQuery.substring(index1,index2);
          sqlStat = new StringBuffer(
                    "SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
          sqlStat.append(" FROM tests,defects");
          sqlStat.append(" WHERE defects.test_no=tests.test_no");
          sqlStat.append(" AND tests.test_no IN ("+subQuery1+")");
          sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

          System.out.println("Interrogating defects table for ATLAS defects...");

          resultSet = statement.executeQuery(sqlStat.toString());

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
            String serno = resultSet.getString(1);

            resultSet.getString(2);
            String begin = resultSet.getString(3);
            String end = resultSet.getString(4);

            int firstChannel = Integer.parseInt(begin);
            int lastChannel = Integer.parseInt(end);

            Hashtable theHash;
            if (detectorData.containsKey(serno)) {
                theHash = (Hashtable)detectorData.get(serno);
            }
            else {
                theHash = new Hashtable();
            }

            int numOfDefects = 0;
            String defectlist = "";
            // If first defect for particular detector, add & continue
            if (theHash.containsKey(DEFECTNUM)) {
                numOfDefects = Integer.parseInt((String)theHash.get(DEFECTNUM));
                defectlist = (String)theHash.get(DEFLIST);
            }
            for (int no=firstChannel; no<=lastChannel; no++) {
               // Comma-separated list of defective channel numbers
               if (!defectlist.equals("")) defectlist +=",";
               defectlist += Integer.toString(no);

               numOfDefects++;
               numOfRecords++;
            }

            // Now update hashtable for this detector and put back into main detector hash
            theHash.put(DEFECTNUM, Integer.toString(numOfDefects));
            theHash.put(DEFLIST, defectlist);
            detectorData.put(serno, theHash);

            if (numOfRecords%200==0)System.out.println("Retrieved " + numOfRecords + " records so far ...");
          }
          System.out.println("Retrieved " + numOfRecords + " defects in total.");

          // Step 7. Now get the QC test status for each test from the table tests.

          System.out.println("Interrogating tests table for test status...");
          resultSet = statement.executeQuery(atlasTestQuery);
          testStatusCount = 0;

          for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {
              String serNo = resultSet.getString(1);

              Hashtable testStatusHash;
              if (!testStatusData.containsKey(serNo)) {
                  testStatusHash = new Hashtable();
              }
              else {
                  testStatusHash = (Hashtable)testStatusData.get(serNo);
              }
              // For each serial number, keep a hash table keyed by test name to contain
              // information about the DB status of the test. Later we'll look at the hash
              // and decide about the test status.

              String testname = resultSet.getString(2);
              String problemStatus = resultSet.getString(3);
              String testResult = resultSet.getString(4);

              String summaryTestStatus = "";
              if (testResult.equals("YES")) {
                  summaryTestStatus = problemStatus.equals("YES")? "Problem" : "Pass";
              }
              else {
                  summaryTestStatus = "FAIL";
              }

              testStatusHash.put(testname, summaryTestStatus);
              testStatusData.put(serNo, testStatusHash);
              testStatusCount++;
              if (testStatusCount%200 == 0) System.out.println("Retrieved " + testStatusCount + " records ...");
          }
          System.out.println("Retrieved " + testStatusCount + " records in total.");

          // Free up the statement for more queries.
          closeTheStatement();

          // Now look for detectors with the test status specified in filterParams. The table is filled in
          // the same order as is the serNoList Vector.

          Vector rowVector = new Vector();
          rowVector.addElement("Serial Number");
          rowVector.addElement("Status");
          rowVector.addElement("Thickness");
          rowVector.addElement("I@150V");
          rowVector.addElement("I@350V");
          rowVector.addElement("Temperature");
          rowVector.addElement("Depletion");
          rowVector.addElement("Defects");

          table.addElement(rowVector);

          // Extract user's testStatus and filter criteria from filterParams.
          String requiredTestStatus = (String)filterParams.elementAt(0);
          int thicknessMin = Integer.parseInt((String)filterParams.elementAt(1));
          int thicknessMax = Integer.parseInt((String)filterParams.elementAt(2));

          float vdepMin = (float)Integer.parseInt((String)filterParams.elementAt(3));
          float vdepMax = (float)Integer.parseInt((String)filterParams.elementAt(4));

          int defectsMin = Integer.parseInt((String)filterParams.elementAt(5));
          int defectsMax = Integer.parseInt((String)filterParams.elementAt(6));

          String serNo = "";
          int numMatch = 0;
          Hashtable theHash;

          for (int no=0; no<serNoList.size(); no++) {
              Vector theRow = new Vector();
              serNo = (String)serNoList.elementAt(no);
              theRow.addElement(serNo);

              theHash = (Hashtable)detectorData.get(serNo);
              int curDetThickness = 0;
              try {
                  curDetThickness = Integer.parseInt((String)theHash.get(THICKNESS));
              }
              catch (NumberFormatException e) {
                  // Invalid thickness is treated as zero.
                  curDetThickness = 0;
                  System.out.println("*** Invalid mfr thickness data for detector " + serNo);
              }
              if (curDetThickness >= thicknessMin && curDetThickness <= thicknessMax) {
                  float curDetVdep = 0.0f;
                  String VdepStr = (String)theHash.get(VDEPKEY);
                  if (VdepStr.indexOf("+")!=-1) {
                      VdepStr = VdepStr.substring(1);
                  }

                  try {
                      curDetVdep = Float.valueOf(VdepStr).floatValue();
                  }
                  catch (Exception e) {
                      // Invalid Vdep is treated as zero.
                      curDetVdep = 0.0f;
                      System.out.println("*** Invalid mfr vdep data for detector " + serNo);
                  }

                  if (!(curDetVdep < vdepMin) && !(curDetVdep > vdepMax)) {
                      String numOfDefectsStr = (String)theHash.get(DEFECTNUM);
                      String tmpStr = numOfDefectsStr;
                      if (tmpStr.indexOf("+")!=-1) {
                          tmpStr = tmpStr.substring(1);
                      }
                      int curDetNumOfDefects;
                      try {
                          curDetNumOfDefects = Integer.parseInt(tmpStr);
                      }
                      catch (NumberFormatException e) {
                          // Invalid defect count is treated as 9999.
                          curDetNumOfDefects = 9999;
                          System.out.println("*** Invalid mfr defects data for detector " + serNo);
                      }

                      if (curDetNumOfDefects >= defectsMin && curDetNumOfDefects <= defectsMax) {
                          String curDetTestStatus = "Unknown";

                          if (!testStatusData.containsKey(serNo)) {
                              theRow.addElement("Unknown");
                          }
                          else {
                              Hashtable testInfoHash = (Hashtable)testStatusData.get(serNo);
                              int requiredTestOK = 0;

                              Enumeration testNames = testInfoHash.keys();

                              while (testNames.hasMoreElements()) {
                                  String atestName = (String)testNames.nextElement();

                                  if (atestName.equals("DetIVscan")) {
                                      requiredTestOK = requiredTestOK | 1;  // IV bit
                                  }

                                  if (atestName.equals("Visual_Inspection")) {
                                      requiredTestOK = requiredTestOK | 2;  // visual bit
                                  }

                                  // Otherwise a test exists: is it a pass or a fail?
                                  String atestStatus = (String)testInfoHash.get(atestName);

                                  if (atestStatus.equals("FAIL")) {
                                      curDetTestStatus = "FAIL";
                                  }
                                  else if (! (curDetTestStatus.equals("FAIL") ||
                                              curDetTestStatus.equals("Problem"))) {
                                              curDetTestStatus = atestStatus;
                                  }
                              }

                              // Change from Passed to Unknown if DetIVscan and Visual_Inspection not both done
                              if (! curDetTestStatus.equals("FAIL") && requiredTestOK != 3) {
                                  curDetTestStatus = "Unknown";
                              }

                              theRow.addElement(curDetTestStatus);
                          }

                          // If detector's status matches that of interest, put
                          // detectors properties in row.
                          if (!requiredTestStatus.equals("Any") && !curDetTestStatus.equals(requiredTestStatus)) continue;

                          theRow.addElement((String)theHash.get(THICKNESS));
                          theRow.addElement((String)theHash.get(I150KEY));
                          theRow.addElement((String)theHash.get(I350KEY));
                          theRow.addElement((String)theHash.get(TEMPKEY));
                          theRow.addElement((String)theHash.get(VDEPKEY));

                          String listStr = (String)theHash.get(DEFLIST);
                          if (!listStr.equals("")) {
                              listStr = "("+listStr+")";
                          }
                          theRow.addElement(numOfDefectsStr+listStr); // defects
                          // Add newrow to Vector containing table data.
                          table.addElement(theRow);
                          numMatch++;
                      }
                  }
              }
          }

          System.out.println("Filtered "+numMatch+" records from a total of "+recordCount);
          recordCount = numMatch;

          // The Vector is returned in table[row][column] form.
          return table;
    }

    /********************************************************************************************************
    **  A generic IV "Summary" query.                                                                     **
    ********************************************************************************************************/
    public void getIVTableList2(String fromItem, String toItem, String locnName,
                                 String itemLocnName, String orderBy) throws Exception {
        sqlStat = new StringBuffer(
            "SELECT ");
        sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass,tstdetivs.temperature,tstdetivs.i_leak_150,tstdetivs.i_leak_350");
        sqlStat.append(" FROM tests,tstdetivs");
        sqlStat.append(" WHERE tests.ser_no >= "+fromItem+" AND tests.ser_no <= "+toItem);

        if (!locnName.equals("Anywhere"))
            sqlStat.append(" AND tests.locn_name='"+locnName.replace("'", "''")+"'");

        if (!itemLocnName.equals("Anywhere"))
            sqlStat.append(" AND tests.ser_no IN " +
		"(SELECT items.ser_no FROM items WHERE items.locn_name='" +
		itemLocnName.replace("'", "''") + "')");

        sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
        sqlStat.append(" ORDER BY "+orderBy);
        reTable(createIVTable ( sqlStat.toString()));

        listingType = 2;
    }

    /********************************************************************************************************
    **  Endcap module IV query                                                                            **
    ********************************************************************************************************/

    public void getModuleIVList(String fromModule, String toModule, String locnName,
                                 String itemLocnName, String orderBy, int tempFilter,
                                 int typeToSelectBy, boolean doTemperatureCorrection, boolean displayIV500) throws Exception {

        int type_of_test = typeToSelectBy;

        sqlStat = new StringBuffer(
            "SELECT ");

        Map detHash = new HashMap();

        // For selecting by type, may have "items" table as one of the FROM tables.
        sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature");
        sqlStat.append(" FROM tests,tstdetivs");

        if (type_of_test >= 3) {
            sqlStat.append(",items");
        }
        sqlStat.append(" WHERE tests.test_name='DetModIV'");

        switch (type_of_test) {
            case 0:
            // Serial number range.
                sqlStat.append(" AND tests.ser_no >= "+fromModule+" AND tests.ser_no <= "+toModule);
                break;

            case 1:
            // Convert Flex serial numbers to Module serial numbers.

                System.out.println("Converting Flex serial numbers to endcap MODULE serial numbers...");
                sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
                sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>="+fromModule+
                                                      " AND assm_items.ser_no<="+toModule+"))");
                break;

            case 2:
                System.out.println("Converting Flex serial numbers to endcap HYBRID serial numbers...");
                sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>="+fromModule+
                                                      " AND assm_items.ser_no<="+toModule+")");
                break;

            case 3:
            // Items with a ctype of "fmModule%" in the "items" table.

                System.out.println("Retrieving data for endcap MODULEs...");
                sqlStat.append(" AND tests.ser_no = items.ser_no"+
                               " AND items.ctype LIKE 'fmModule%'");

                break;

            case 4:
            // Items with a ctype of "fhHybrid%" in the "items" table.

                System.out.println("Retrieving data for endcap HYBRIDs...");
                sqlStat.append(" AND tests.ser_no = items.ser_no"+
                               " AND items.ctype LIKE 'fhHybrid%'");

                break;

            default:
                break;
        }


        if (!locnName.equals("Anywhere"))
            sqlStat.append(" AND tests.locn_name='"+locnName.replace("'", "''")+"'");

        if (!itemLocnName.equals("Anywhere"))
            sqlStat.append(" AND tests.ser_no IN " +
		"(SELECT items.ser_no FROM items WHERE items.locn_name='" +itemLocnName.replace("'", "''") + "')");

        sqlStat.append(" AND tstdetivs.test_no=tests.test_no");

        if (tempFilter == 1)
            sqlStat.append(" AND tstdetivs.temperature>10");

        if (tempFilter == 2)
            sqlStat.append(" AND tstdetivs.temperature<=10");

        sqlStat.append(" ORDER BY "+orderBy);

        Vector  table = new Vector();
        Vector  rowVector = new Vector();

        rowVector.addElement("Serial Number");  // 0
        rowVector.addElement("Date");           // 1
        rowVector.addElement("Location");       // 2
        rowVector.addElement("I@150V");         // 3
        rowVector.addElement("I@350V");         // 4

        if (displayIV500) {
            rowVector.addElement("I@500V");     // 5
        }

        rowVector.addElement("Temperature");    // 5 or 6
        rowVector.addElement("Status");             // 6 or 7
        table.addElement(rowVector);

        // Now execute the query and build up table iteratively.
        statement = connection.createStatement();

        testNumberList = new Vector();
        resultSet = statement.executeQuery(sqlStat.toString());

        recordCount = 0;
        DecimalFormat df = new DecimalFormat("#.###");

        for (boolean flag=resultSet.next(); flag; flag = resultSet.next()) {

            recordCount++;
            if (recordCount%100==0) System.out.println("Retrieved "+recordCount+" records so far...");

            String testno = resultSet.getString(1);
                testNumberList.addElement(testno);   // save for later data access

            Map curRec = new HashMap();

            curRec.put("SERIALNO", resultSet.getString(2));
            curRec.put("DATE", DaveDBUtils.extractDate(resultSet.getString(3)));
            curRec.put("LOCN", resultSet.getString(4));

            // QC status of the test.
            String qcStatusOfTest = "";
            String probFlag = resultSet.getString(5);
            String passFlag = resultSet.getString(6);

            if (passFlag.equals("YES")) {
                qcStatusOfTest = probFlag.equals("YES") ? "PROBLEM" : "Pass";
            }
            else {
                qcStatusOfTest = "FAIL";
            }

            curRec.put("STATUS", qcStatusOfTest);

            String curI150 = resultSet.getString(7);
            String curI350 = resultSet.getString(8);
            String curTemp = resultSet.getString(9);

            if (doTemperatureCorrection) {

                double val150  = Double.valueOf(curI150).doubleValue();
                double val350  = Double.valueOf(curI350).doubleValue();
                double valTemp = Double.valueOf(curTemp).doubleValue();

                double newI150 = DaveUtils.getCorrectedCurrent(val150, valTemp);
                double newI350 = DaveUtils.getCorrectedCurrent(val350, valTemp);

                curI150 = df.format(newI150);
                curI350 = df.format(newI350);
            }

            curRec.put("I150", curI150);
            curRec.put("I350", curI350);
            curRec.put("TEMP", curTemp);
            detHash.put(testno, curRec);
        }

        System.out.println("Retrieved "+recordCount+" records in total.");

        closeTheStatement();

        // Get the 500V point, one test at a time, after the main query is done.

        if (displayIV500) System.out.println("Extracting 500V data point. This takes time!....");

        for (int no=0; no<testNumberList.size(); no++) {

            String curTestNo = (String) testNumberList.elementAt(no);
            Map curRec = (Map) detHash.get(curTestNo);

            Vector  theRow = new Vector();

            theRow.addElement((String)curRec.get("SERIALNO"));
            theRow.addElement((String)curRec.get("DATE"));
            theRow.addElement((String)curRec.get("LOCN"));
            theRow.addElement((String)curRec.get("I150"));
            theRow.addElement((String)curRec.get("I350"));

            String curTemp = (String)curRec.get("TEMP");

            if (displayIV500) {
                String old500V = null;
                String new500V = null;

                System.out.println("Retrieving 500V point for test "+Integer.toString(no+1)+" out of "+Integer.toString(recordCount));

                double dIv500 = GeneralUtilities.get500VData(curTestNo);

                if (doTemperatureCorrection) {
                    double dCorr = DaveUtils.getCorrectedCurrent(dIv500, Double.valueOf(curTemp).doubleValue());
                    new500V = df.format(dCorr);
                }
                else {
                    new500V = Double.toString(dIv500);
                }

                theRow.addElement(new500V);

            }

            theRow.addElement(curTemp);
            theRow.addElement((String)curRec.get("STATUS"));

            table.addElement(theRow);
        }

        reTable( table );

        listingType = 11;

        sctdaqTestNumber = -1;

    }


  /**
   * Get test no for Hyb3PGain for the serial no
   * @param serNo String
   * @return String
   */
  public String getHyb3PGainTestNo(String serNo) throws Exception 
  {
    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("tests.test_no");
    sqlStat.append(" FROM tests");
    sqlStat.append(" WHERE tests.test_name='Hyb3PGain'");
    sqlStat.append(" AND tests.ser_no = ?");
    Vector vec = new Vector();
    PreparedStatement testNoStatement = connection.prepareStatement(sqlStat.toString());
    testNoStatement.setString(1, serNo);
    statement = testNoStatement;
    System.out.println(sqlStat.toString());
    resultSet = testNoStatement.executeQuery();
    if (resultSet == null)
    {
        System.out.println("getHyb3PGainTestNo: No result set");
        return null;
    }
    if(!resultSet.next())
    {
        System.out.println("getHyb3PGainTestNo: next failed");
        return null;
    } 
    // Only the first row is returned. With no ORDER BY, which test is returned when there are
    // several depends on the database. It returns null when there is no row.
    return resultSet.getString(1);
  }

  /**
   * IV test, ship, sort order.
   * @param shipNo String
   * @param orderBy String
   * @return Vector
   * @throws Exception
   */
  public Vector getIVTableList2(String shipNo, String orderBy) throws
      Exception
  {
    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass," +
                   "tstdetivs.temperature,tstdetivs.i_leak_150,tstdetivs.i_leak_350");
    sqlStat.append(" FROM tests,tstdetivs");
    sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no="+sqlNumber(shipNo)+")");
    sqlStat.append(" AND tests.test_name='DetIVscan'");
    // Only scans with a temperature above zero are listed. The "AND tstdetivs" text is also the
    // end marker that createIVTable uses when cutting out the WHERE clause.
    sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
    sqlStat.append(" ORDER BY " + sqlOrderBy(orderBy));
    return createIVTable(sqlStat.toString());
  }

  public Vector createIVTable(String query) throws Exception
  {
    String iLeakCol = "I150", iLeak2Col = "I350";
    String iLeak3Col = "I500";
    Hashtable hashtable = new Hashtable();
    Hashtable hash;
    Vector vec = new Vector();
    Vector tableList = new Vector();
    String tstNo; // the test no is the first column of the query
    String tempKey = "TEMP";
    String tempStr;
    String tempStr2;
    String curStr, curStr2;
    Vector headingList = new Vector();
    statement = connection.createStatement();
    testNumberList = new Vector();
    resultSet = statement.executeQuery(query);
    // now, we produce a hashtable.
    recordCount = 0;
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      hash = new Hashtable();
      recordCount++;
      if ( (recordCount % 100) == 0)
      {
        System.out.println("Retrieved " + recordCount + " records so far...");
      }
      tstNo = resultSet.getString(1);
      hash.put(snKey, resultSet.getString(2));
      tempStr = resultSet.getString(3);
      hash.put(dateKey, DaveDBUtils.extractDate(tempStr));
      tempStr = resultSet.getString(4);
      hash.put(locationKey, tempStr);
      tempStr = resultSet.getString(5);
      tempStr2 = resultSet.getString(6);
      // Any pass value other than "YES" gives FAIL, whatever the problem flag says. A passed test
      // with problem "YES" gives PROBLEM, and every other passed test gives Pass. A null in the
      // pass column throws here, as does a null problem value on a passed test.
      tempStr = tempStr2.equals("YES") ? (tempStr.equals("YES") ? "PROBLEM" : "Pass") : "FAIL";
      hash.put(flagKey, tempStr);
      tempStr = resultSet.getString(7);
      hash.put(tempKey, tempStr);
      curStr = resultSet.getString(8);
      hash.put(iLeakCol, curStr);
      curStr2 = resultSet.getString(9);
      hash.put(iLeak2Col, curStr2);
      // Rows are keyed by test number. If the same test number comes back twice, the later row's
      // values replace the earlier ones, but the number is still listed twice, so both table rows
      // show the later values.
      hashtable.put(tstNo, hash);
      vec.addElement(tstNo);
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();
    // No rows gives an empty Vector with no heading row. submitGeneralTestQuery instead returns
    // the heading row alone.
    if (recordCount == 0)
    {
      return tableList;
    }
    // go parse the query for comments
    // first, extract the where string from the query
    String str = query;
    // This keeps the query text from "WHERE" up to the character before "AND tstdetivs", which
    // drops the space in front of it. The query must contain both markers in that order, or
    // substring throws. The shipment and test-name conditions are kept, so remarks are looked up
    // for the same set of tests.
    str = str.substring(str.indexOf("WHERE"), str.indexOf("AND tstdetivs") - 1);
    Hashtable chashTable = testComments(str);
    headingList.addElement("Serial Number");
    headingList.addElement("Date");
    headingList.addElement("Location");
    headingList.addElement("I@150V");
    headingList.addElement("I@350V");
    headingList.addElement("I@500V");
    headingList.addElement("Temperature");
    headingList.addElement("Status");
    headingList.addElement("Remarks");
    tableList.addElement(headingList);
    for (int i = 0; i < vec.size(); i++)
    {
      Vector aRowList = new Vector();
      tstNo = (String) vec.elementAt(i);
      System.out.println("Extracting 500V data for testno " + tstNo);
        double x = 0.;
        String s = "Unknown";
        try
        {
          x = GeneralUtilities.get500VData(tstNo);
          // A 500 V value of exactly zero is shown as "Not known". If the lookup throws, the cell
          // keeps "Unknown" and the row is still added.
          s = (x == 0) ? "Not known" : Double.toString(x);
        }
        catch (Exception e)
        {
          System.out.println("Exception for 500V data: " + e.toString());
        }
        hash = (Hashtable) hashtable.get(tstNo);
        aRowList.addElement(hash.get(snKey));
        aRowList.addElement(hash.get(dateKey));
        aRowList.addElement(hash.get(locationKey));
        aRowList.addElement(hash.get(iLeakCol));
        aRowList.addElement(hash.get(iLeak2Col));
        aRowList.addElement(s);
        aRowList.addElement(hash.get(tempKey));
        aRowList.addElement(hash.get(flagKey));
        // remarks for this test, if any
        if (chashTable.containsKey(tstNo))
        {
          aRowList.addElement(chashTable.get(tstNo));
        }
        else
        {
          aRowList.addElement("");
        }
        tableList.addElement(aRowList);
        testNumberList.addElement(tstNo);
      }
    return tableList;
  }

  /**
   * Lists the results of a general detector test for a range of serial
   * numbers and shows them in the table.
   * @param serFrom String : serial no range from, includes this value
   * @param serTo String : serial no range to, includes this value
   * @param locn String : location where the test was done, or "Anywhere"
   * @param shipLocn String : current location of the item, or "Anywhere"
   * @param testName String : test_name
   * @param orderBy String : order by colname(table prefix included)
   * @throws Exception
   */
  public void getGenTestTableList(String serFrom, String serTo, String locn,
      String shipLocn, String testName, String orderBy) throws Exception
  {
    sqlStat = new StringBuffer(" FROM tests,tstdetopts");
    sqlStat.append(" WHERE tests.ser_no >= " + sqlNumber(serFrom) +
                   " AND tests.ser_no <= " + sqlNumber(serTo));
    if (!locn.equals("Anywhere")) {
      sqlStat.append(" AND tests.locn_name='" + sqlText(locn) + "'");
    }
    // This filters on where the item is now, taken from the items table, not on where the test was
    // done.
    if (!shipLocn.equals("Anywhere")) { // check item table location
      sqlStat.append(" AND tests.ser_no IN " +
                     "(SELECT items.ser_no FROM items WHERE items.locn_name='" +
                     sqlText(shipLocn) +
                     "')");
    }
    sqlStat.append(" AND tests.test_name='" + sqlText(testName) +
                   "'");
    sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
    sqlStat.append(" ORDER BY " + sqlOrderBy(orderBy));
    reTable(submitGeneralTestQuery(testName));
    listingType = 3;
  }

  /**
   * get test list for various tests given shipno, result table depends for the tests
   * @param shipNo String : ship_no to list test result
   * @param testName String : test_name to get result
   * @param orderBy String : order by col name(table prefix included)
   * @return Vector : table info
   * @throws Exception
   */
  public Vector getGenTestTableList(String shipNo, String testName,
                                    String orderBy) throws Exception
  {
    sqlStat = new StringBuffer(" FROM tests,tstdetopts");
      sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = "+sqlNumber(shipNo)+")");
    sqlStat.append(" AND tests.test_name='" + sqlText(testName) +
                   "'");
    sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
    sqlStat.append(" ORDER BY " + sqlOrderBy(orderBy));
    return submitGeneralTestQuery(testName);
  }

  /**
   * retrieve info for gen test.
   * @param testname String
   * @throws Exception
   * @return Vector
   */
  public Vector submitGeneralTestQuery(String testname) throws Exception
  {
    Hashtable hashtable = new Hashtable();
    Hashtable hash;
    Vector vec = new Vector();
    Vector tableList = new Vector();
    Vector headingList = new Vector();
    String tstNo; // the test no is the first column of the query
    String tempStr;
    String tempStr2;
    String wantedTest = testname;
    int numCols = 0; // how many columns depends on test
    String selectCols = "";
    testNumberList = new Vector();
    // limited special case handling
    headingList.addElement("Serial Number");
    headingList.addElement("Date");
    headingList.addElement("Location");
    if (wantedTest.equals("DetVDep"))
    {
      headingList.addElement("Depletion");
      selectCols = ("tstdetopts.v_dep");
      numCols = 1;
    }
    else if (wantedTest.equals("DetILeak"))
    {
      headingList.addElement("Temperature");
      headingList.addElement("Current Change");
      selectCols = "tstdetopts.temperature,tstdetopts.i_leak_dev";
      numCols = 2;
    }
    else if (wantedTest.equals("DetInterStripC"))
    {
      headingList.addElement("Cinterstrip");
      headingList.addElement("Cis sigma");
      selectCols = ("tstdetopts.c_interstrip,tstdetopts.c_interstrip_sd");
      numCols = 2;
    }
    else if (wantedTest.equals("DetBiasR"))
    {
      headingList.addElement("Bias Resistance");
      headingList.addElement("R sigma");
      selectCols = ("tstdetopts.r_bias,tstdetopts.r_bias_sd");
      numCols = 2;
    }
    else if (wantedTest.equals("DetAluStripR"))
    {
      headingList.addElement("Metal Resistance");
      headingList.addElement("R sigma");
      selectCols = ("tstdetopts.r_alu_strip,tstdetopts.r_alu_strip_sd");
      numCols = 2;
    }
    else if (wantedTest.equals("DetCouplingC"))
    {
      headingList.addElement("Coupling Capacitance");
      headingList.addElement("C sigma");
      selectCols = ("tstdetopts.c_coupling,tstdetopts.c_coupling_sd");
      numCols = 2;
    }
    // default: DetVDep
    else
    {
      headingList.addElement("Depletion");
      selectCols = ("tstdetopts.v_dep");
      // An unrecognised test name gets the DetVDep columns and headings, but the query text built
      // by the caller still filters on the name that was passed in.
      wantedTest = "DetVDep";
      numCols = 1;
    }
    headingList.addElement("Status");
    headingList.addElement("Remarks");
    tableList.addElement(headingList);
    // This depends on sqlStat already holding " FROM tests,tstdetopts ..." as built by one of the
    // getGenTestTableList overloads. The first six columns are fixed, and the selectCols list must
    // have exactly numCols entries, because the data is read from column 7 onward.
    sqlStat.insert(0, "SELECT tests.test_no,tests.ser_no,tests.test_date," +
                   "tests.locn_name,tests.problem,tests.pass," + selectCols);
    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    // now, we produce a hashtable.
    recordCount = 0;
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      hash = new Hashtable();
      recordCount++;
      if ( (recordCount % 100) == 0)
      {
        System.out.println("Retrieved " + recordCount + " records so far...");
      }
      tempStr = resultSet.getString(1);
      tstNo = tempStr;
      hash.put(snKey, resultSet.getString(2));
      tempStr = resultSet.getString(3);
      hash.put(dateKey, DaveDBUtils.extractDate(tempStr));
      tempStr = resultSet.getString(4);
      hash.put(locationKey, tempStr);
      tempStr = resultSet.getString(5);
      tempStr2 = resultSet.getString(6);
      tempStr = tempStr2.equals("YES") ? (tempStr.equals("YES") ? "PROBLEM" :
          "Ok") : "FAIL";
      hash.put(flagKey, tempStr);
      int i;
      // the test data columns follow the six fixed columns
      int temp = 7;
      for (i = 0; i < numCols; i++)
      {
        hash.put("DATAW" + i, resultSet.getString(temp++));
      }
      hashtable.put(tstNo, hash);
      vec.addElement(tstNo);
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();
    if (recordCount == 0)
    {
      return tableList;
    }
    // go parse the query for comments
    // first, extract the where string from the query
    String str = sqlStat.toString();
    int pos = str.indexOf("AND tstdetopts");
    // This needs "AND tstdetopts" after "WHERE" in the query, which both getGenTestTableList
    // overloads append. Without it, substring throws.
    str = str.substring(str.indexOf("WHERE"), pos - 1);
    Hashtable chashTable = testComments(str);
    for (int i = 0; i < vec.size(); i++)
    {
      Vector aRowList = new Vector();
      tstNo = (String) vec.elementAt(i);
      hash = (Hashtable) hashtable.get(tstNo);
      aRowList.addElement(hash.get(snKey));
      aRowList.addElement(hash.get(dateKey));
      aRowList.addElement(hash.get(locationKey));
      int j;
      for (j = 0; j < numCols; j++)
      {
        aRowList.addElement(hash.get("DATAW" + j));
      }
      aRowList.addElement(hash.get(flagKey));
      // remarks for this test, if any
      if (chashTable.containsKey(tstNo))
      {
        aRowList.addElement(chashTable.get(tstNo));
      }
      else
      {
        aRowList.addElement("");
      }
      tableList.addElement(aRowList);
      testNumberList.addElement(tstNo);
    }
    return tableList;
  }

  /**
   * list serial no., SNs get list as a query.
   * @param location String
   * @param mfr String
   * @param type String
   * @param assembled String
   * @param dicing String
   * @param trashed String
   * @throws Exception
   */
  public void getSNfile(String location, String mfr, String type, String assembled,
                        String dicing, String trashed) throws Exception
  {
    boolean assmOnly;
    boolean isWafer;
    if (type.equals("bmModule") || type.equals("bmHASIC") || type.equals("bmSB"))
    {
      assmOnly = true;
    }
    else
    {
      assmOnly = false;
    }
    // dicing info only applies to wafers
    isWafer = false;
    if (!type.equals("chWafer"))
    { // if not wafer
      if (!dicing.equals("Any"))
      {
        JOptionPane.showMessageDialog(null, "you requested dicing info for a non-Wafer");
      }
    }
    else
    {
      isWafer = true;
    }
    boolean needComma = false;
    boolean addWhere = false;
    Vector params = new Vector();
    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("ser_no,mfr_ser_no,ctype,locn_name,assembled");
    if (isWafer)
    {
      // With the LEFT JOIN, a wafer with no events still appears, with a null event name. A wafer
      // with several events appears once per event.
      sqlStat.append(",item_events.EVENT_DESC_EVENT_NAME FROM items LEFT JOIN ITEM_EVENTS ON item_events.item_Ser_no=items.ser_no");
    }
    else
    {
      sqlStat.append(" FROM items");
    }
    if (!dicing.equals("Any") && !isWafer)
    {
      // For non-wafers with a dicing choice, item_events is added to the FROM list, and the
      // condition appended for dicing below ties it to items.
      sqlStat.append(",item_events");
    }
    // Any value other than "No" lists trashed items.
    String str = trashed.equals("No") ? "'NO'" : "'YES'";
    sqlStat.append(" WHERE trashed=" + str);
    // The trashed condition always opens the WHERE clause, so each later filter is joined with
    // AND, and the assembled-only test below can append AND directly.
    addWhere = true;
    needComma = true;
    if (!type.equals("Any"))
    {
      if (!addWhere)
      {
        addWhere = true;
        sqlStat.append(" WHERE ");
      }
      if (needComma)
      {
        sqlStat.append(" AND ");
      }
      needComma = true;
      // The type is used as a LIKE pattern, so wildcards in it widen the match.
      sqlStat.append("ctype LIKE ?");
      params.addElement(type);
    }
    if (!mfr.equals("Any"))
    {
      if (!addWhere)
      {
        addWhere = true;
        sqlStat.append(" WHERE ");
      }
      if (needComma)
      {
        sqlStat.append(" AND ");
      }
      needComma = true;
      sqlStat.append("mfr=?");
      params.addElement(mfr);
    }
    if (!location.equals("Anywhere"))
    {
      if (!addWhere)
      {
        addWhere = true;
        sqlStat.append(" WHERE ");
      }
      if (needComma)
      {
        sqlStat.append(" AND ");
      }
      needComma = true;
      sqlStat.append("locn_name=?");
      params.addElement(location);
    }
    if (!assembled.equals("Any"))
    {
      if (!addWhere)
      {
        addWhere = true;
        sqlStat.append(" WHERE ");
      }
      if (needComma)
      {
        sqlStat.append(" AND ");
      }
      needComma = true;
      sqlStat.append("assembled=?");
      params.addElement(assembled);
    }
    if (!dicing.equals("Any"))
    {
      if (!addWhere)
      {
        addWhere = true;
        sqlStat.append(" WHERE ");
      }
      if (needComma)
      {
        sqlStat.append(" AND ");
      }
      needComma = true;
      sqlStat.append("  item_events.item_Ser_no=items.ser_no AND item_events.EVENT_DESC_EVENT_NAME='ChipDicing'");
    }
    if (assmOnly)
    {
      sqlStat.append(" AND items.ser_no IN (SELECT assm_items.ASSM_SER_NO from assm_items)");
    }
    sqlStat.append(" ORDER BY ser_no");
    Vector tableList = new Vector();
    Vector headingList = new Vector();
    // these will depend on if I am just doing Wafers
    String curStr;
    headingList.addElement("Serial Number");
    headingList.addElement("Mfr Serial No");
    headingList.addElement("Type");
    headingList.addElement("Current Location");
    if (isWafer)
    {
      headingList.addElement("Diced?");
    }
    else
    {
      headingList.addElement("Assembled?");
    }
    tableList.addElement(headingList);
    PreparedStatement snStatement = connection.prepareStatement(sqlStat.toString());
    // Parameters are bound in the order their conditions were appended: type, mfr, location,
    // assembled.
    for (int p = 0; p < params.size(); p++)
    {
      snStatement.setString(p + 1, (String) params.elementAt(p));
    }
    statement = snStatement;
    resultSet = snStatement.executeQuery();
    recordCount = 0;
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      Vector aRowList = new Vector();
      recordCount++;
      if ( (recordCount % 100) == 0)
      {
        System.out.println("Retrieved " + recordCount + " records so far...");
      }
      // A null in any of the first three columns is logged and shown as "Unknown".
      for (int i = 1; i <= 3; i++)
      {
        str = resultSet.getString(i);
        if (str == null)
        {
          System.err.println("*** null data for record " + Integer.toString(recordCount));
        }
        str = str == null ? "Unknown" : str;
        aRowList.addElement(str);
      }
      if (isWafer)
      {
        str = resultSet.getString(4);
        str = str == null ? "Unknown" : str;
        aRowList.addElement(str);
        // dicing event name, if any
        str = resultSet.getString(6);
        // Whatever event name was joined is shown, and a null or empty name shows "No".
        str = (str == null || str.equals("")) ? "No" : str;
        aRowList.addElement(str);
      }
      else
      {
        // if the assembled flag is set, notify that we have to check assembly
        // else display current location.
        str = resultSet.getString(4);
        curStr = resultSet.getString(5);
        // Only "NO" shows the location, and a location stored as "Unknown" is shown as "In
        // transit". Any other assembled value points to the assembly tree. A null location or
        // assembled value throws here.
        if (curStr.equals("NO"))
        {
          if (!str.equals("Unknown"))
          {
            aRowList.addElement(str);
          }
          else
          {
            aRowList.addElement("In transit");
          }
        }
        else
        {
          aRowList.addElement("Check Assembly Tree");
        }
        // The Boolean is true only for exactly "YES".
        aRowList.addElement(new Boolean(curStr.equals("YES")));
      }
      tableList.addElement(aRowList);
    }
    closeTheStatement();
    listingType = 3;
    reTable(tableList);
  }

  public void getItemInfo(String serNo) throws Exception
  {
    Vector tableList = new Vector();
    Vector headingList = new Vector();
    headingList.addElement("Serial Number");
    headingList.addElement("Mfr Serial No");
    headingList.addElement("Type");
    headingList.addElement("Current Location");
    headingList.addElement("Assembled?");
    tableList.addElement(headingList);
    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("ser_no,mfr_ser_no,ctype,locn_name,assembled FROM items");
    sqlStat.append(" WHERE ser_no=?");
    sqlStat.append(" ORDER BY ser_no");
    PreparedStatement itemStatement = connection.prepareStatement(sqlStat.toString());
    itemStatement.setString(1, serNo);
    statement = itemStatement;
    resultSet = itemStatement.executeQuery();
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      Vector aRowList = new Vector();
      for (int i = 0; i < 4; i++)
      {
        aRowList.addElement(resultSet.getString(i + 1));
      }
      aRowList.addElement(new Boolean(resultSet.getString(5).equals("YES")));
      tableList.addElement(aRowList);
    }
    reTable(tableList);
    listingType = 3;
    closeTheStatement();
  }

  public Vector getNameList(String locn) throws Exception
  {
    sqlStat = new StringBuffer("SELECT initls FROM persons");
    // The location is a LIKE pattern, so wildcards match several locations.
    sqlStat.append(" WHERE persons.locn_name LIKE ?");
    PreparedStatement locnStatement = connection.prepareStatement(sqlStat.toString());
    locnStatement.setString(1, locn);
    statement = locnStatement;
    resultSet = locnStatement.executeQuery();
    recordCount = 0;
    Vector vec = new Vector();
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      recordCount++;
      vec.addElement(resultSet.getString(1));
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();
    // If nobody matches the location, every person is returned instead, sorted by initials.
    if (vec.size() > 0)
    {
      return vec;
    }
    // if we are here, then get all the people from the database.
    System.out.println("As there are no users defined at " + locn +
                       " I will return all users in the database.");
    sqlStat = new StringBuffer("SELECT initls FROM persons ORDER BY initls");
    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      recordCount++;
      vec.addElement(resultSet.getString(1));
    }
    System.out.println("Retrieved " + recordCount + " names in total.");
    return vec;
  }

  /**
   * obtain items of shipment
   * @param shipNo String
   * @return Vector
   * @throws Exception
   */
  public Vector getSNfile(String shipNo) throws Exception
  {
    Vector tableList = new Vector();
    Vector headingList = new Vector();
    headingList.addElement("Serial Number");
    headingList.addElement("Mfr Serial No");
    headingList.addElement("Type");
    headingList.addElement("Current Location");
    headingList.addElement("Assembled?");
    tableList.addElement(headingList);
    sqlStat = new StringBuffer("SELECT ");
    sqlStat.append("ser_no,mfr_ser_no,ctype,locn_name,assembled FROM items");
    sqlStat.append(" WHERE ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = ?)");
    sqlStat.append(" ORDER BY ser_no");
    PreparedStatement shipStatement = connection.prepareStatement(sqlStat.toString());
    shipStatement.setString(1, shipNo);
    statement = shipStatement;
    resultSet = shipStatement.executeQuery();
    recordCount = 0;
    for (boolean go = resultSet.next(); go; go = resultSet.next())
    {
      recordCount++;
      Vector aRowList = new Vector();
      aRowList.addElement(resultSet.getString(1));
      aRowList.addElement(resultSet.getString(2));
      aRowList.addElement(resultSet.getString(3));
      aRowList.addElement(resultSet.getString(4));
      aRowList.addElement(new Boolean(resultSet.getString(5).equals("YES")));
      tableList.addElement(aRowList);
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();
    return tableList;
  }

  /**
   * This starts the shipment table again with its heading row as element 0, matching the layout of
   * the other tables.
   */
  public void resetShipmentVector()
  {
    shipmentList = new Vector();
    Vector headings = new Vector();
    headings.addElement("Serial Number");
    headings.addElement("Mfr Serial No");
    headings.addElement("Type");
    headings.addElement("Assembled?");
    shipmentList.addElement(headings);
  }

  public Vector getShipmentVector()
  {
    return shipmentList;
  }

  private static String sqlText(String value)
  {
    // Doubling each single quote keeps the value inside the '...' literal it is placed in. For
    // example, O'Neil becomes O''Neil.
    return value.replace("'", "''");
  }

  private static String sqlNumber(String value)
  {
    // Surrounding blanks are trimmed, and text that is not a number throws NumberFormatException
    // before any query runs. toPlainString avoids exponent form, for example "1E+3" becomes
    // "1000", and a value such as "1.50" keeps its scale.
    return new BigDecimal(value.trim()).toPlainString();
  }

  private static String sqlOrderBy(String orderBy)
  {
    // Only letters, digits, underscores, dots, commas and whitespace are allowed, so
    // "tests.ser_no, tests.test_date" passes. An empty string, or anything with quotes,
    // parentheses or semicolons, throws IllegalArgumentException.
    if (!orderBy.matches("[\\w.,\\s]+"))
    {
      throw new IllegalArgumentException("Invalid sort order: " + orderBy);
    }
    return orderBy;
  }

	   /** Returns items listed in range of serial numbers supplied. The type of item is optionally checked. 
	* Optionally the serial numbers of the items which are found is kept on a vector for detector management.
	*/
	public String getitemsinShipment(String locnName, String serialNumberFrom, String 
	serialNumberTo, boolean checkOK) throws Exception
	{
	  
	  if(checkOK) shipmentList = new Vector();
          sqlStat=new StringBuffer("SELECT "); // List of columns - take what is there.
          sqlStat.append("ser_no,mfr_ser_no,ctype,assembled FROM items");
          sqlStat.append(" WHERE locn_name LIKE ? AND ser_no >= ? AND ser_no <= ?");
          sqlStat.append(" ORDER BY ser_no");
          PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
          ps.setString(1, locnName);
          ps.setString(2, serialNumberFrom);
          ps.setString(3, serialNumberTo);
          statement = ps;
          System.out.println("Checking your ownership of items from "+serialNumberFrom+" to "+serialNumberTo+" ...");
          resultSet = ps.executeQuery();
          recordCount=0;
	  int nokcount = 0;
	  String ctype = null;
          while(resultSet.next()) {
            recordCount++;
            String ser_no = resultSet.getString(1);
            String mfr_no = resultSet.getString(2);
            if(ctype==null) ctype = resultSet.getString(3);
	    String assem = resultSet.getString(4);
	    if(ctype.equals("bmHASIC")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    if(ctype.equals("bmHPC")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    if(ctype.equals("bmBB")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    // Assembled hybrids are not shipped!
	    if(ctype.equals("bmHASIC")&&assem.equals("YES")) continue;
	    if(ctype.equals("bmHPC")&&assem.equals("YES")) continue;
	    if(ctype.equals("bmBB")&&assem.equals("YES")) continue;
	    Vector itv = new Vector();
	      itv.addElement(ser_no);
	      itv.addElement(mfr_no);
	      itv.addElement(ctype);
	      itv.addElement(new Boolean(assem.equals("YES")));
	      if(!shipmentList.contains(itv)) shipmentList.addElement(itv);
	      nokcount++;
          }			
          System.out.println("Retrieved "+recordCount+" records in total, and validated your ownership of "+nokcount);
          closeTheStatement();
	  return ctype;
	}
	/** Returns items on shipment supplied. The type of item is optionally checked. 
	* The serial numbers of the items which are found is kept on a vector for detector management.
	*/
	public String getitemsinShipment(String locnName, String shipNumber, boolean checkOK) throws Exception
	{
	  if(checkOK) shipmentList = new Vector();
          sqlStat=new StringBuffer("SELECT "); // List of columns - take what is there.
          sqlStat.append("ser_no,mfr_ser_no,ctype,assembled FROM items");
          sqlStat.append(" WHERE locn_name LIKE ?");
	  sqlStat.append(" AND assembled ='NO'");
          sqlStat.append(" AND ser_no IN "+"(SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = ?)");
          sqlStat.append(" ORDER BY ser_no");
          PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
          ps.setString(1, locnName);
          ps.setString(2, shipNumber);
          statement = ps;
          System.out.println("Checking your ownership of items in shipment "+shipNumber+"...");
          resultSet = ps.executeQuery();
          recordCount=0;
	  int nokcount = 0;
	  String ctype = null;
          while(resultSet.next()) {
            recordCount++;
            String ser_no = resultSet.getString(1);
            String mfr_no = resultSet.getString(2);
            if(ctype==null) ctype = resultSet.getString(3);
	    String assem = resultSet.getString(4);
	    if(ctype.equals("bmHASIC")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    if(ctype.equals("bmHPC")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    if(ctype.equals("bmBB")&&checkOK){System.out.println(ser_no+" is invalid. Please use the barcode number!!!");break;}
	    // Assembled hybrids are not shipped!
	    if(ctype.equals("bmHASIC")&&assem.equals("YES")) continue;
	    if(ctype.equals("bmHPC")&&assem.equals("YES")) continue;
	    if(ctype.equals("bmBB")&&assem.equals("YES")) continue;
	    Vector itv = new Vector();
	      itv.addElement(ser_no);
	      itv.addElement(mfr_no);
	      itv.addElement(ctype);
	      itv.addElement(new Boolean(assem.equals("YES")));
	      if(!shipmentList.contains(itv)) shipmentList.addElement(itv);
	      nokcount++;
          }			
          System.out.println("Retrieved "+recordCount+" records in total, and validated your ownership of "+nokcount);
          closeTheStatement();
	  return ctype;
	}
	/** Returns true if all items on this shipment have a location.
		* (This does not make the integrity check that they are candidates to be.)
		*/
	public boolean allItemsReceived(String shipNo) throws Exception {
	  sqlStat=new StringBuffer("SELECT "); // List of columns - take what is there.
          sqlStat.append("locn_name FROM items");
          sqlStat.append(" WHERE ser_no IN "+"(SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = ?)");
          sqlStat.append(" ORDER BY ser_no");
          PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
          ps.setString(1, shipNo);
          statement = ps;
          System.out.println("Checking received status of shipment "+shipNo+"...");
          resultSet = ps.executeQuery();
	  boolean all = true;
	  while(resultSet.next()) {
	    String loc = resultSet.getString(1);
	    if(loc.equals("Unknown")) all = false;
	  }
	  closeTheStatement();
	  return all;
	}
	/** Returns items from lot with wafer number supplied. 
	* @param locnName Location to look for.
	* @param lotNumber Lot number
	* @param waferNumber Wafer number or *
	*/
	public Vector getWafersinShipment(String locnName, String lotNumber, String waferNumber) throws Exception
	{
	  Vector wafers = new Vector();
          Vector title = new Vector();
	    title.addElement("Serial Number");
	    title.addElement("Mfr Serial No");
	    title.addElement("Type");
	    title.addElement("Assembled?");
	  wafers.addElement(title);
          sqlStat=new StringBuffer("SELECT "); // List of columns - take what is there.
          sqlStat.append("ser_no,mfr_ser_no,ctype,assembled FROM items");
	  String mfrPattern;
	  if(waferNumber.indexOf('*')!=-1) { // Take them all
	    mfrPattern = "Z"+lotNumber+"-W%";
            sqlStat.append(" WHERE locn_name LIKE ? "
                         +"AND mfr_ser_no LIKE ? "
                         +"AND ctype LIKE 'chWafer'");
	  } else {
	    mfrPattern = "Z"+lotNumber+"-W"+waferNumber;
            sqlStat.append(" WHERE locn_name LIKE ? "
                         +"AND mfr_ser_no = ?");
	  }
          sqlStat.append(" ORDER BY mfr_ser_no");
          PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
          ps.setString(1, locnName);
          ps.setString(2, mfrPattern);
          statement = ps;
          System.out.println(sqlStat.toString());
          resultSet = ps.executeQuery();
          recordCount=0;
          while(resultSet.next()) {
            recordCount++;
	    Vector row = new Vector();
	      row.addElement(resultSet.getString(1));
	      row.addElement(resultSet.getString(2));
	      row.addElement(resultSet.getString(3));
	      row.addElement(new Boolean(resultSet.getString(4).equals("YES")));
	    wafers.addElement(row);
          }
          System.out.println("Retrieved "+recordCount+" records in total.");
          closeTheStatement();
	  if(recordCount==0) {
	    if(waferNumber.indexOf('*')==-1) {
              sqlStat=new StringBuffer("SELECT "); // List of columns - take what is there.
              sqlStat.append("ser_no,mfr_ser_no,locn_name FROM items");
	      String mfrno = "Z"+lotNumber+"-W"+waferNumber;
              sqlStat.append(" WHERE "+" mfr_ser_no = ?");
              PreparedStatement ps2 = connection.prepareStatement(sqlStat.toString());
              ps2.setString(1, mfrno);
              statement = ps2;
              System.out.println("JDBCAdapter: asking "+sqlStat);
              resultSet = ps2.executeQuery();
              recordCount=0;
              while(resultSet.next()) {
                recordCount++;
		JOptionPane.showMessageDialog(null,"Wafer "+mfrno+" is in "+resultSet.getString(3)+" not "+locnName);
              }
              closeTheStatement();
	      if(recordCount==0) {
		JOptionPane.showMessageDialog(null,"Wafer "+mfrno+" does not exist");
	      }
	    } else {
	      JOptionPane.showMessageDialog(null,"There are no wafers from lot Z"+lotNumber+" at "+locnName);
	    }
	  }
	  return wafers;
	}
	/** Returns the table of manufacturer test data.
	*/
	public void getMFRTabledata(int itemSelector,
				String serialNumberFrom, 
				String serialNumberTo, 
				String locLocation, 
				String toLocation, 
				String specLocation, 
				String orderby
				)
	    {
		// Column names for the table.
		String[] cnamesfull = new String[]{"Serial Number","I@150V","I@350V","Temp(C)","Depletion","Thickness",
                                                   "Orientation","Origin","Rupper","Rlower"};
		// Columns as in JDBC.
                String[] fullChoices={
                                          "tests.ser_no",
                                          "i_leak_150",
				  	          "i_leak_350",
				  	          "temperature",
				  	          "v_dep",
				  	          "thickness",
				  	          "substr_orient",
				  	          "substr_origin",
				 	  	  "r_bias_upper",
				  	          "r_bias_lower"
                };
		sqlStat=new StringBuffer("SELECT "); // List of columns to include.
		cNames = new Vector(); // The names for table.
		int nc = 0;
		itemSelector |= 1; // Set serial number.
		for(int i=0;i<fullChoices.length;i++) {
		  if((itemSelector&(1<<i))>0) {
		    cNames.addElement(cnamesfull[i]);
		    String s = nc==0 ? fullChoices[i]: ","+fullChoices[i];
		    sqlStat.append(s);
		    nc++;
		  }
		}
	        sqlStat.append(
	   		" FROM tests,tstdetmfrs"
	     	      	+" WHERE tests.ser_no >= "+serialNumberFrom
	     	      	+" AND tests.ser_no <= "+serialNumberTo
			+" AND tstdetmfrs.test_no=tests.test_no");
		if(!locLocation.equals("Any")) {
	        	sqlStat.append(" AND tests.locn_name="
			+"'"+locLocation+"'");
		}
		if(!toLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items,ship "
		        	+"WHERE ship_items.ship_no=ship.ship_no "
		        	+"AND ship.locn_name='"+locLocation+"' "
		        	+"AND ship.dest_locn_name='"+toLocation+"')");
		}
		if(!specLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items "
					      +"WHERE items.locn_name='"+specLocation+"')");
		}
		sqlStat.append(" ORDER BY "+orderby);
		executeTheTableQuery(false,false,false);
		listingType = 5;
	}
	/** Returns the table of wafer data in the database.
	*/
	public void getWaferTabledataDBNo(int itemSelector,
				String serialNumberFrom, 
				String serialNumberTo, 
				String locLocation, 
				int structure, 
				String orderby
				)
	    {
		sqlStat=new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no,"
					+"test_wafer_e_param.structure");
		cNames = new Vector(); // The names for table.
		cNames.addElement("Serial No");
		cNames.addElement("Lot No");
		cNames.addElement("Structure");
		for(int i=0;i<waferParameters.length;i++) {
		  if((itemSelector&(1<<i))>0) {
		    cNames.addElement(waferParameters[i]);
	            sqlStat.append(","+"test_wafer_e_param"
					    +"."+waferParameters[i]);
		  }
		}
	        sqlStat.append(
	   		" FROM tests,items,test_wafer_e_param"
	     	      	+" WHERE tests.ser_no >= "+serialNumberFrom
	     	      	+" AND tests.ser_no <= "+serialNumberTo
		        +" AND test_wafer_e_param.test_no=tests.test_no");
			sqlStat.append(" AND items.ser_no=tests.ser_no");
		if(!locLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items "
					      +"WHERE items.locn_name='"+locLocation+"')");
		}
	        if(structure>0) {
			  sqlStat.append(" AND test_wafer_e_param.structure LIKE "+Integer.toString(structure));
		}
		sqlStat.append(" ORDER BY "+orderby);
		executeTheTableQuery(false,false,false);
		listingType = 9;
	}
	/** Returns the table of wafer data in the database.
	*/
	public void getWaferTabledataMfrNo(int itemSelector,
				// Lot and wafer numbers.
				String lotNumber, 
				String waferNumber, 
				String locLocation, 
				int structure, 
				String orderby
				)
	    {
		sqlStat=new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no,"
					+"test_wafer_e_param.structure");
		cNames = new Vector(); // The names for table.
		cNames.addElement("Serial No");
		cNames.addElement("Lot No");
		cNames.addElement("Structure");
		for(int i=0;i<waferParameters.length;i++) {
		  if((itemSelector&(1<<i))>0) {
		    cNames.addElement(waferParameters[i]);
	            sqlStat.append(","+"test_wafer_e_param"
					    +"."+waferParameters[i]);
		  }
		}
		String mfrno = "Z"+lotNumber+"-W"+waferNumber;
	        sqlStat.append(
	   		" FROM tests,items,test_wafer_e_param "
	     	      	);
	        sqlStat.append(" WHERE items.mfr_ser_no like '"+mfrno+"'");
		sqlStat.append(" AND test_wafer_e_param.test_no=tests.test_no");
		sqlStat.append(" AND items.ser_no=tests.ser_no");
		if(!locLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items "
					      +"WHERE items.locn_name='"+locLocation+"')");
		}
	        if(structure>0) {
			  sqlStat.append(" AND test_wafer_e_param.structure LIKE "+Integer.toString(structure));
		}
		sqlStat.append(" ORDER BY "+orderby);
		executeTheTableQuery(false,false,false);
		listingType = 9;
	}
	/** Returns the table of xy metrology data for the barrel module.
	*/
	public void getXYMetrologyTabledata(int itemSelector, 
				String serialNumberFrom, 
				String serialNumberTo, 
				String locLocation, 
				String specLocation, 
				int relative, 
				String orderby,
				String eventName,
				int optionSelected)
				throws Exception
	    {
	      	Vector tabledata;
	      	Vector columnNames;
		columnNames = new Vector();
		String[] fixedChoices = new String[]{"Serial No",
				      "Location", 
				      "Date",
				      "Event",
				      "Status",
				      };

		for(int i=0;i<fixedChoices.length;i++) {
		    columnNames.addElement(fixedChoices[i]);
		}
		tabledata = new Vector();
		tabledata.addElement(columnNames);
	        sqlStat=new StringBuffer(
	   		"SELECT tests.test_no,tests.ser_no,tests.LOCN_NAME,tests.test_date,SCT_TSTBMSURVEYXY.event"
                              );
                for(int i=0;i<barrelMetrologyData.xyMetrologyParameters.length;i++) {
			sqlStat.append(","+"SCT_TSTBMSURVEYXY"
					    +"."+barrelMetrologyData.xyMetrologyParameters[i]);
			if((itemSelector&(1<<i))>0) {
			    columnNames.addElement(barrelMetrologyData.xyMetrologyParameters[i]);
			}
		}
		Vector params = new Vector();
	        sqlStat.append(" FROM tests,SCT_TSTBMSURVEYXY"
	     	      	+" WHERE tests.ser_no >= ?"
	     	      	+" AND tests.ser_no <= ?"
			+" AND SCT_TSTBMSURVEYXY.test_no=tests.test_no");
		params.addElement(serialNumberFrom);
		params.addElement(serialNumberTo);
		if(!locLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.locn_name = ?");
			params.addElement(locLocation);
		}
		if(!specLocation.equals("Anywhere")) {
	        	sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items "
				 	+"WHERE items.locn_name=?)");
			params.addElement(specLocation);
		}
	       	if(!eventName.equals("Any")) {
			sqlStat.append(" AND SCT_TSTBMSURVEYXY.event=?");
			params.addElement(eventName);
		}
		sqlStat.append(" ORDER BY "+orderby);
		PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
		for(int i=0;i<params.size();i++) {
		    ps.setString(i+1,(String)params.elementAt(i));
		}
		statement = ps;
		resultSet = ps.executeQuery();
		recordCount=0;
		testNumberList = new Vector();
	        DecimalFormat df= new DecimalFormat("#.##");
		while(resultSet.next()) {
		  Vector row = new Vector();
		  row.addElement(resultSet.getString(2));
		  row.addElement(resultSet.getString(3));
		  row.addElement(DaveDBUtils.extractDate(resultSet.getString(4)));
		  String eventType = resultSet.getString(5);
		  row.addElement(eventType);
		  int noParams = eventType.equals("SB") ? 13 : barrelMetrologyData.xyMetrologyParameters.length-2;
		  int fcount = 0;
		  int cellStatus[] = new int[noParams];
		  for(int i=0;i<barrelMetrologyData.xyMetrologyParameters.length;i++) {
		    String s = resultSet.getString(6+fcount);
		    if(i<noParams) cellStatus[i] = BarrelUtilities.getXYStatus(i,s);
		    fcount++;
                    if((itemSelector&(1<<i))>0) {
			if(i<barrelMetrologyData.xyMetrologyParameters.length-2) {
			    double sd = Double.parseDouble(s);
			    sd *= barrelMetrologyData.XYConversions[i];
			    if(relative==0) sd -= barrelMetrologyData.XYOffsets[i];
			    s = df.format(sd);
			}
		        row.addElement(s);
		    }
		  }
		  // Overall status is the worst cell status; equal high statuses in cells 7 and 12 count as status 4.
		  int stat = 0;
		  if(cellStatus[7]>=2&&cellStatus[12]>=2) {
		    if(cellStatus[7]>cellStatus[12]) stat=cellStatus[7]; 
		    else
		    if(cellStatus[7]<cellStatus[12]) stat=cellStatus[12];
		    else stat = 4;
		  }
		  for(int i=0;i<cellStatus.length;i++) {
		    if(cellStatus[i]>stat) stat = cellStatus[i];
		  }
		  if(optionSelected==0||stat==optionSelected-1) {
		    if(row.size()>4)row.insertElementAt(barrelMetrologyData.categories[stat],4);
		    else row.addElement(barrelMetrologyData.categories[stat]);
		    tabledata.addElement(row);
		    testNumberList.addElement(resultSet.getString(1));
		    recordCount++;
		  }
		}
		closeTheStatement();
		reTable(tabledata);
		listingType = 14;
		return;
	}




	public void getZMetrologyTabledata(long mask, String from, String to, String  loc, String statLocation, 
		String order,String event, int statusCode) throws Exception {
				
		Vector v = new Vector();
		Vector v0 = new Vector();
		
		v0.addElement("Serial No");
		v0.addElement("Location");
		v0.addElement("Date");
		v0.addElement("Event");
		v0.addElement("Status");
		
		sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.LOCN_NAME,tests.test_date,SCT_TSTBMSURVEYZ.event");
		for(int i=0;i<zMetrologyParameters.length;++i){
			sqlStat.append(",SCT_TSTBMSURVEYZ."+zBarrelDBParameters[i]);
			long unit = (long)1;
			unit = (unit<<i);
			if((mask&unit)>0 ) v0.addElement(zMetrologyParameters[i]);
		}
		v.addElement(v0);
		sqlStat.append(" FROM tests,SCT_TSTBMSURVEYZ WHERE tests.ser_no >= ? AND tests.ser_no <= ?"+
		" AND SCT_TSTBMSURVEYZ.test_no=tests.test_no");
		if(!statLocation.equals("Anywhere")) sqlStat.append(" AND tests.locn_name='"+statLocation.replace("'", "''")+"'" );
		if ( ! loc.equals("Anywhere") ) {
			sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + loc.replace("'", "''") + "')");
		}
		if ( ! event.equals("Any") ) {
			sqlStat.append(" AND SCT_TSTBMSURVEYZ.event='" + event.replace("'", "''") + "'");
		}

		sqlStat.append(" ORDER BY "+order);

		PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
		ps.setBigDecimal(1, new BigDecimal(from.trim()));
		ps.setBigDecimal(2, new BigDecimal(to.trim()));
		statement = ps;
		resultSet = ps.executeQuery();

		recordCount = 0;
	    testNumberList = new Vector();

		while ( resultSet.next() ) {

			recordCount++;
			Vector v1 = new Vector();
			String test_no = resultSet.getString(1);

			v1.addElement(resultSet.getString(2)); // ser_no
			v1.addElement(resultSet.getString(3)); // LOCN_NAME
			v1.addElement(DaveDBUtils.extractDate(resultSet.getString(4)));
			String surveyEvent = resultSet.getString(5);
			v1.addElement(surveyEvent);

			int[] s = new int[zMetrologyParameters.length-2];
			for(int i = 0; i < zMetrologyParameters.length;++i){
				String value = resultSet.getString(6+i);

				if(i<s.length) s[i] = BarrelUtilities.getZStatus(i,value);
				long unit = (long)1;
				unit = (unit<<i);
				if((mask&unit)>0 ) v1.addElement(value);
			}
			int stat = 0;
			// Worst status; SB events only count the tolerances flagged for SB
			for(int i=0;i<s.length;++i){
				if ( surveyEvent.equals("SB") ) {
					if(s[i]>stat && is_SB_ZTolerance[i]) stat = s[i];
				} else {
					if(s[i]>stat) stat = s[i];
				}
			} // Loop i
			// 0 lists all records, otherwise only those with status statusCode-1
			if (statusCode == 0 || stat == statusCode-1 ) {
				if (v1.size() > 4 ) v1.insertElementAt(categories[stat],4);
				else v1.addElement(categories[stat]);
				testNumberList.addElement(test_no);
				v.addElement(v1);
			}
		} // While (resultSet)

		System.out.println("Retrieved " +recordCount+ " records in total.");

		closeTheStatement();
		reTable(v);
		listingType = 15;
	}


	public void getEndCapXYMetrologyTabledata(int mask, String from, String to, String  loc, String statLocation, String order,int dbmask) throws Exception {
				
		Vector v = new Vector();
		Vector v0 = new Vector();
		
		v0.addElement("Serial No");
		v0.addElement("Location");
		v0.addElement("Date");
		v0.addElement("Status");
		
		sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.LOCN_NAME,tests.test_date,tests.pass,tests.problem");
		for(int i=0;i<xyEndCapMetrologyParameters.length;++i){
			int unit = 1;
			unit = (unit<<i);
			if((mask&unit)>0 ) {
				sqlStat.append(",TSTMODXY."+xyEndCapMetrologyParameters[i]);
				v0.addElement(xyEndCapMetrologyParameters[i]);
			}
		}
		v.addElement(v0);

		sqlStat.append(" FROM tests,TSTMODXY");
		if ( dbmask>=3  ) sqlStat.append(",items");
		sqlStat.append(" WHERE TSTMODXY.test_no=tests.test_no");

		// Select the items by serial number range or by type
		switch ( dbmask ) {
			case 0:		// By Module SN
			    sqlStat.append(" AND tests.ser_no >= ? AND tests.ser_no <= ?" );
				break;
			case 1:		// By Flex    SN
				System.out.println("Converting Flex serial numbers to endcap MODULE serial numbers...");
				sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
				sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=? AND assm_items.ser_no<=?))" );
				break;
			case 2:		// By Hybrid  SN
			    System.out.println("Converting Flex serial numbers to endcap HYBRID serial numbers...");
				sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=? AND assm_items.ser_no<=?)" );
				break;

			case 3:		// Endcap modules
		        System.out.println("Retrieving data for endcap MODULEs...");
			    sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fmModule%'");
				break;
			case 4:		// Endcap hybrids
				System.out.println("Retrieving data for endcap HYBRIDs...");
			    sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fhHybrid%'");
				break;
				default:
				break;
		} // switch()
		if(!loc.equals("Anywhere")) sqlStat.append(" AND tests.locn_name = '"+loc.replace("'", "''")+"'" );
		if ( ! statLocation.equals("Anywhere") ) {
			sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + statLocation.replace("'", "''") + "')");
		}

		sqlStat.append(" ORDER BY "+order);
		
		PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
		if ( dbmask >= 0 && dbmask <= 2 ) {
			ps.setBigDecimal(1, new BigDecimal(from.trim()));
			ps.setBigDecimal(2, new BigDecimal(to.trim()));
		}
		statement = ps;
		resultSet = ps.executeQuery();

		recordCount = 0;
	    testNumberList = new Vector();

		DecimalFormat fmt = new DecimalFormat("#.##");
		while ( resultSet.next() ) {

			recordCount++;
			Vector v1 = new Vector();
			String test_no = resultSet.getString(1);

			testNumberList.addElement(test_no);
			v1.addElement(resultSet.getString(2)); // ser_no
			v1.addElement(resultSet.getString(3)); // LOCN_NAME
			v1.addElement(DaveDBUtils.extractDate(resultSet.getString(4)));
			String s1 = resultSet.getString(5);
			String s2 = resultSet.getString(6);

			String statString = "";
			if      (  s1.equals("NO") )  statString = "FAIL";
			else if (  s2.equals("YES") ) statString = "Problem";
			else                          statString = "Ok";
			
			v1.addElement(statString);

			// Selected parameter columns follow the six fixed columns
			int k = 0;
			for(int i = 0; i < xyEndCapMetrologyParameters.length;++i){
				int unit = 1;
				unit = (unit<<i);

				if((mask&unit)>0 ) {
					String value = resultSet.getString(7+k);
					k++;
					v1.addElement(value);
				}	
			}
			
			v.addElement(v1);
		}

		closeTheStatement();
		reTable(v);
		listingType = 14;
	}
	
	public void getEndCapZMetrologyTabledata(int mask, String from, String to, String  loc, String statLocation, String order,int dbmask) throws Exception {
				
		Vector v = new Vector();
		Vector v0 = new Vector();
		
		v0.addElement("Serial No");
		v0.addElement("Location");
		v0.addElement("Date");
		v0.addElement("Status");
		
		sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.LOCN_NAME,tests.test_date,tests.pass,tests.problem");
		for(int i=0;i<endcapMetrologyData.zEndCapMetrologyParameters.length;++i){
			int unit = 1;
			unit = (unit<<i);
			if((mask&unit)>0 ) {
				sqlStat.append(",TSTMODZ."+endcapMetrologyData.zEndCapMetrologyParameters[i]);
				v0.addElement(endcapMetrologyData.zEndCapMetrologyParameters[i]);
			}
		}
		v.addElement(v0);

		sqlStat.append(" FROM tests,TSTMODZ");
		if ( dbmask>=3  ) sqlStat.append(",items");
		sqlStat.append(" WHERE TSTMODZ.test_no=tests.test_no");

		// Select the items by serial number range or by type
		switch ( dbmask ) {
			case 0:		// By Module SN
			    sqlStat.append(" AND tests.ser_no >= ? AND tests.ser_no <= ?" );
				break;
			case 1:		// By Flex    SN
				System.out.println("Converting Flex serial numbers to endcap MODULE serial numbers...");
				sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
				sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=? AND assm_items.ser_no<=?))" );
				break;
			case 2:		// By Hybrid  SN
			    System.out.println("Converting Flex serial numbers to endcap HYBRID serial numbers...");
				sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=? AND assm_items.ser_no<=?)" );
				break;

			case 3:		// Endcap modules
		        System.out.println("Retrieving data for endcap MODULEs...");
			    sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fmModule%'");
				break;
			case 4:		// Endcap hybrids
				System.out.println("Retrieving data for endcap HYBRIDs...");
			    sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fhHybrid%'");
				break;
				default:
				break;
		} // switch()
		if(!loc.equals("Anywhere")) sqlStat.append(" AND tests.locn_name = '"+loc.replace("'", "''")+"'" );
		if ( ! statLocation.equals("Anywhere") ) {
			sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + statLocation.replace("'", "''") + "')");
		}

		sqlStat.append(" ORDER BY "+order);
		
		PreparedStatement ps = connection.prepareStatement(sqlStat.toString());
		if ( dbmask >= 0 && dbmask <= 2 ) {
			ps.setBigDecimal(1, new BigDecimal(from.trim()));
			ps.setBigDecimal(2, new BigDecimal(to.trim()));
		}
		statement = ps;
		resultSet = ps.executeQuery();

		recordCount = 0;
	    testNumberList = new Vector();

		while ( resultSet.next() ) {

			recordCount++;
			Vector v1 = new Vector();
			String test_no = resultSet.getString(1);

			testNumberList.addElement(test_no);
			v1.addElement(resultSet.getString(2)); // ser_no
			v1.addElement(resultSet.getString(3)); // LOCN_NAME
			v1.addElement(DaveDBUtils.extractDate(resultSet.getString(4)));
			String s1 = resultSet.getString(5);
			String s2 = resultSet.getString(6);

			String statString = "";
			if      (  s1.equals("NO") )  statString = "FAIL";
			else if (  s2.equals("YES") ) statString = "Problem";
			else                          statString = "Ok";
			
			v1.addElement(statString);

			// Selected parameter columns follow the six fixed columns
			int k = 0;
			for(int i = 0; i < endcapMetrologyData.zEndCapMetrologyParameters.length;++i){
				int unit = 1;
				unit = (unit<<i);

				if((mask&unit)>0 ) {
					String value = resultSet.getString(7+k);
					k++;
					v1.addElement(value);
				}	
			}
			
			v.addElement(v1);
		}

		closeTheStatement();
		reTable(v);
		listingType = 15;
	}

	public void getAsicTabledata(int[] mask, String ser_no, String waf_no, String aloc, 
	                                  int astate, String chip, String xx, String yy, int agrade, int aevent,
									  int atrashed, int aassembled,
									  String order, boolean temp, boolean getGenRes, boolean getQuality,
									  boolean getIrrad, boolean getTrash, boolean getAssmb, boolean getBreg) {
		
		int i;

		sqlStat = new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no");
		cNames = new Vector();
		cNames.addElement("Serial No"    );
		cNames.addElement("MfrSer No"    );
		if(getBreg) {
		   sqlStat.append(",tstabcdchs.chan_num,tstabcdchs.gain,tstabcdchs.noise,tstabcdchs.offset");
		   cNames.addElement("Channel" );
		   cNames.addElement("Gain"    );
		   cNames.addElement("Noise"   );
		   cNames.addElement("Offset"  );
		}
		if(getGenRes) {
		   sqlStat.append(",items.locn_name");
		   cNames.addElement("Location"  );
		}
		if(getQuality) {
		   sqlStat.append(",tstabcd.status,tstabcd.Ndead");
		   cNames.addElement("Quality"  );
		}
		if(getIrrad) {
		   sqlStat.append(",item_events.EVENT_DESC_EVENT_NAME");
		   cNames.addElement("Irradiated");
		}
		if(getTrash) {
		   sqlStat.append(",items.trashed");
		   cNames.addElement("Trashed");
		}
		if(getAssmb) {
		   sqlStat.append(",items.assembled");
		   cNames.addElement("Assembled");
		}

		for(i=0;i<asicGenParameters.length;++i){
			if((mask[0]&(1<<i))>0) {
				cNames.addElement(asicGenParameters[i]);
				switch(i) {
				   case 0:
						sqlStat.append(",tests."+asicGenParameters[i])            ;
					    break;   
				  case 14:
						sqlStat.append(",tstabcd.Spare0");
					    break;   
					default:
					   sqlStat.append(",tstabcd."+asicGenParameters[i])            ;
					   break;    
				}
			}
		}
		for(i=0;i<asicDigiParameters.length;++i){
			if((mask[1]&(1<<i))>0) {
				cNames.addElement(asicDigiParameters[i]);
				switch(i) {
				   case 12:
						sqlStat.append(",tstabcd.Spare1");
					    break;   
				   case 13:
						sqlStat.append(",tstabcd.Spare2");
					    break;   
				   case 14:
						sqlStat.append(",tstabcd.Spare3");
					    break;   
				   case 15:
						sqlStat.append(",tstabcd.Spare4");
					    break;   
				   case 16:
						sqlStat.append(",tstabcd.Spare5");
					    break;   
				   case 17:
						sqlStat.append(",tstabcd.Spare6");
					    break;   
				   case 18:
						sqlStat.append(",tstabcd.Spare7");
					    break;   
				   case 19:
						sqlStat.append(",tstabcd.Spare8");
					    break;   
					default:
					   sqlStat.append(",tstabcd."+asicDigiParameters[i]);
					   break;    
				}
			}
		}
		for(i=0;i<asicAnaParameters.length;++i){
			if((mask[2]&(1<<i))>0) {
				cNames.addElement(asicAnaParameters[i]);
				sqlStat.append(",tstabcd."+asicAnaParameters[i]);
			}
		}
		for(i=0;i<asicVswParameters.length;++i){
			if((mask[3]&(1<<i))>0) {
				cNames.addElement(asicVswParameters[i]);
				sqlStat.append(",tstabcd."+asicVswParameters[i]);
			}
		}
		for(i=0;i<asicDacParameters.length;++i){
			if((mask[4]&(1<<i))>0) {
				cNames.addElement(asicDacParameters[i]);
				sqlStat.append(",tstabcd."+asicDacParameters[i]);
			}
		}

		sqlStat.append(" FROM tests,tstabcd");
		if(getBreg) sqlStat.append(",tstabcdchs");
		sqlStat.append(",items");
		if ( aevent>0 || getIrrad   ) {
		  sqlStat.append(" LEFT JOIN ITEM_EVENTS ON item_events.item_Ser_no=items.ser_no");
		}

		//---------------------
		// Build the Mfr Ser No pattern
		//---------------------
		String s4 = "Z"+ser_no;
		if(waf_no.equals("%") || waf_no.equals(" ") || waf_no.length()==0 ){
			s4 = s4.concat("-W%");
		} else {
			s4 = s4.concat("-W"+waf_no+" %");
		}
		if ( astate == 0 ) {
			int ichip = -1;
			try {
				ichip = Integer.parseInt(chip);
			}
			catch ( NumberFormatException nfe ){
			}
			if ( ichip >=0 ) {
				int ix = numberConverter.ChipIX(ichip);
				int iy = numberConverter.ChipIY(ichip);
				s4 = s4 + "X"+ix+" Y"+iy;
			}
		}
		else {
			if(!xx.equals("%") && !xx.equals(" ") && xx.length()!=0 ) s4 = s4+"X"+xx+" %";
			if(!yy.equals("%") && !yy.equals(" ") && yy.length()!=0 ) s4 = s4+"Y"+yy;
		}
			
		sqlStat.append(" WHERE  mfr_ser_no LIKE '"+s4.replace("'", "''")+
		 "' AND ctype LIKE 'chABCD3T' and test_name='ABCDScreen'");
		
		if(!aloc.equals("Anywhere")) sqlStat.append(" AND  items.locn_name='"+aloc.replace("'", "''")+"'" );

		// BIN=0
		if ( agrade == 1 ) sqlStat.append(" AND tstabcd.BIN=0");
		// ND=1 and FAIL
		if ( agrade == 2 ) sqlStat.append(" AND tstabcd.nDead=1 AND (tstabcd.status=514 OR tstabcd.status=2097154 OR tstabcd.status=2097666 OR tstabcd.status=2050)");
		// ND=1, Ok
		if ( agrade == 3 ) sqlStat.append(" AND tstabcd.nDead=1 AND tstabcd.status=1026");
		// BIN=0 or ND=1 with any of the above
		if ( agrade == 4 ) sqlStat.append(" AND ( tstabcd.BIN=0 OR ( tstabcd.nDead=1 AND (tstabcd.status=514 OR tstabcd.status=2097154  OR tstabcd.status=2097666 OR tstabcd.status=2050 OR tstabcd.status=1026))) ");
		// Gamma-Irrad.
		if ( aevent == 1 ) sqlStat.append(" AND item_events.EVENT_DESC_EVENT_NAME='Gamma-Irradiation' ");
		// No event
		if ( aevent == 2 ) sqlStat.append(" AND (item_events.EVENT_DESC_EVENT_NAME IS NULL) ");
		// No event or not irradiated
		if ( aevent == 3 ) sqlStat.append(" AND (item_events.EVENT_DESC_EVENT_NAME IS NULL OR NOT (item_events.EVENT_DESC_EVENT_NAME='Gamma-Irradiation')) ");
		// Non-irradiated
		if ( aevent == 4 ) sqlStat.append(" AND ( NOT (item_events.EVENT_DESC_EVENT_NAME='Gamma-Irradiation')) ");
		
		if ( atrashed == 1 ) sqlStat.append(" AND items.trashed='YES'");
		if ( atrashed == 2 ) sqlStat.append(" AND items.trashed='NO'" );
		if ( aassembled == 1 ) sqlStat.append(" AND items.assembled='YES'");
		if ( aassembled == 2 ) sqlStat.append(" AND items.assembled='NO'" );
		sqlStat.append(" AND items.ser_no=tests.ser_no AND tests.test_no=tstabcd.test_no ");
		if(getBreg)  sqlStat.append(" AND tstabcdchs.test_no=tstabcd.test_no ");

		// Latest test first within the chosen ordering
		sqlStat.append(" ORDER BY "+order+",tests.LAST_MOD DESC");

		System.out.println("JDBCAdapter::getAsicTableData: Q="+sqlStat); 
		executeTheTableQuery(temp,true,getBreg);

		listingType = 9;
	}
   // set values in the routines to return tables for type
	
    
	// **************JDBC Methods*******************************************
	/**
	 * get channel gain, noise and offset of one ABCD3T chip from its ABCDScreen test
	 * @param serNo ATLAS serial number of the chip
	 */
	public void getOneAsicChannels(long serNo){
	       
		// --------create query string-----------------------------
		sqlStat = new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no");
        
        // create Vector of column names
        cNames=new Vector();        
        // -----------add ATLAS serial number and mfr serial number ----------
        cNames.addElement("Serial No");cNames.addElement("MfrSer No");
        // ------- add items from tstabcdchs ---------------
        sqlStat.append(",tstabcdchs.chan_num,tstabcdchs.gain,tstabcdchs.noise,tstabcdchs.offset");
        // Header names must stay in the same order as the selected columns.
        cNames.addElement("Channel");cNames.addElement("Gain");cNames.addElement("Noise");cNames.addElement("Offset");
		  	
	    sqlStat.append(" FROM tests,tstabcd,tstabcdchs,items");
	    // serNo is a long, so only digits go inside the quoted literal.
	    sqlStat.append(" WHERE "+" tests.ser_no= "+"'"+serNo+"' AND ctype LIKE 'chABCD3T' and test_name='ABCDScreen'");
	    sqlStat.append(" AND items.ser_no=tests.ser_no AND tests.test_no=tstabcd.test_no ");
	    sqlStat.append(" AND tstabcdchs.test_no=tstabcd.test_no ");
        
        // do the lookup
	    executeTheTableQuery(true,true,true);
	    listingType=9;
	}
	
	/**
	 * get list of Summary data on Asics (perfect, AA1, AD1) for all, assembled, available
	 * and not-diced chips, and per test machine, location and wafer
	 * @param location    location filter, "Anywhere" for all
	 * @param machine     test machine filter, "Any" for all
	 * @param mfrFilter   Manufacturing Serial number filter, "%" for all
	 * @param assembled   assembled filter, "Any" for all
	 * @param diced       "Yes" or "No" to keep only chips of diced or not-diced wafers
	 * @param rejectEstimate  if true, only wafers with more than 25 perfect chips count as accepted
	 */
	public void getAsicSummarydata(String location,String machine,String mfrFilter, String assembled, String diced, boolean rejectEstimate){
	
		// Slot layout: 0 all, 1 assembled, 2 available, 3 not-diced wafers; testers start at 4,
		// locations at 20 and wafers at 50 (offset1-3). Each range holds at most 16 testers, 30
		// locations or 100 wafers. A 17th tester would index slot 20, the first location slot, and
		// a 101st wafer would index 150, beyond the arrays.
		int nSlots=150;  // number of slots: classes, then testers, locations and wafers
		int iSlot,iSum;
		int iClassType;
		int iTester;
		int iLocation;
		int iWafer;
        
        int offset1=4, offset2=20, offset3=50;   // first slot of testers, locations and wafers
        
        // initialise wafer table from the wafer list: ATLAS serial numbers, mfr ser no and whether diced
        System.out.println("JDBCAdapter::getAsicSummaryData: build list of wafer diced/not");
        
        try{
        	getSNfile("Anywhere","Atmel","chWafer","Any","Any","No");
            
        } catch (Exception e) {
        	System.out.println("JDBCAdapter: getAsicSummarydata Exception from getSNfile");
        	System.out.println("JDBCAdapter: getAsicSummarydata "+e);
        } 
        
        // Keep a reference to the wafer list now, because rows is replaced by a new Vector before
        // the records are read. Column 1 holds the wafer name and column 4 the diced flag. If
        // getSNfile throws, the exception is only logged and waferTable is whatever rows held.
        Vector waferTable = rows;
        
        // first index is the slot, second the class (all, irradiated, trashed, other),
        // last the current wafer, the total and the accepted total
        int[][][] nPerfectAsics = new int[nSlots][4][3]; 
        int[][][] nAA1Asics = new int[nSlots][4][3]; 
        int[][][] nAD1Asics = new int[nSlots][4][3]; 
        
        for(iSlot=0;iSlot<nSlots;iSlot++){
        	for(int iClass=0;iClass<4;iClass++){
        		for(iSum=0;iSum<3;iSum++){
        			nPerfectAsics[iSlot][iClass][iSum]=0;
                    nAA1Asics[iSlot][iClass][iSum]=0;
                    nAD1Asics[iSlot][iClass][iSum]=0;
        		}
        	}
        }
        
        Vector<String> vecWafer = new Vector<String>();
        Vector<String> vecLocation = new Vector<String>();
        Vector<String> vecTester = new Vector<String>();
        
        // -------------get new Statement--------------
        System.out.println("JDBCAdapter: getAsicSummarydata called for "+location+" machine="+machine);
        sqlStat = new StringBuffer("SELECT tests.ser_no,items.mfr_ser_no");
        
        sqlStat.append(",items.locn_name");
        sqlStat.append(",tstabcd.status,tstabcd.Ndead");
        
        // -------- add item events, trashed and assembled flags and test machine ------------
        sqlStat.append(",item_events.EVENT_DESC_EVENT_NAME");
        sqlStat.append(",items.trashed");
        sqlStat.append(",items.assembled");
        sqlStat.append(",tstabcd.machinename");

        sqlStat.append(" FROM tests,tstabcd,items");
        // The LEFT JOIN keeps chips with no events. For those, column 6 is null and they count as
        // not irradiated. A chip with several events gives several rows, and all but the first are
        // dropped as duplicates.
        sqlStat.append(" LEFT JOIN ITEM_EVENTS ON item_events.item_Ser_no=items.ser_no");
        sqlStat.append(" WHERE   ctype LIKE 'chABCD3T' and test_name='ABCDScreen'");
        sqlStat.append(" AND "+" tstabcd.ndead<2");
        
        // --------add the filters -------------------
        Vector<String> queryParams = new Vector<String>();
        if(!machine.equals("Any")){
        	sqlStat.append(" AND "+" tstabcd.machinename like ?");
        	queryParams.add(machine);
        }
       
        // if a mfr serial number filter was supplied, add it
        if(!mfrFilter.equals("%")){
        	sqlStat.append(" AND items.mfr_ser_no LIKE ?");
        	// Wrapping the filter in % lets it match anywhere in the mfr serial.
        	queryParams.add("%"+mfrFilter+"%");
        }
        
        // if not rejection estimating (10% rejection) options add in other select options
        if(!rejectEstimate){
        	
            // if a location filter was supplied, add it
        	if(!location.equals("Anywhere")){
        		// With rejectEstimate set, these two filters are left out of the SQL. The
        		// per-record check further down applies them in both cases.
        		sqlStat.append(" AND "+" items.locn_name=?");
        		queryParams.add(location);
        	}
            // by assembly state
            if(!assembled.equals("Any")){
            	sqlStat.append(" AND items.assembled =?");
            	queryParams.add(assembled);
            }
        }
        sqlStat.append(" AND items.ser_no=tests.ser_no AND tests.test_no=tstabcd.test_no ");
        // Newest test comes first for each chip, and rows sharing a mfr serial number are
        // adjacent. The duplicate check compares only with the previous row and relies on this, as
        // do the per-wafer totals, which expect a wafer's chips to arrive together.
        sqlStat.append(" ORDER BY items.mfr_ser_no,tests.test_no DESC");
        
        // create Vector of column names
        cNames=new Vector();
        // There are 13 columns: the label, then perfect/AA1/AD1 for classes 0-3. Every row below
        // needs 13 cells in this order. The "OK" columns are class 3, chips neither irradiated nor
        // trashed.
        cNames.addElement("Class");
        cNames.addElement("Perfect");
        cNames.addElement("AA1");
        cNames.addElement("AD1");
        cNames.addElement("irr Perfect");
        cNames.addElement("irr AA1");
        cNames.addElement("irr AD1");
        cNames.addElement("tra Perfect");
        cNames.addElement("tra AA1");
        cNames.addElement("tra AD1");
        cNames.addElement("OK Perfect");
        cNames.addElement("OK AA1");
        cNames.addElement("Ok AD1");
        
        System.out.println("q="+sqlStat);
        
        // stop here if connection unavailable
		if(connection==null){
			System.out.println("There is no database connection to execute the query.");
			return;
		}
		try {
		    
			// get a fresh statement
			PreparedStatement preparedStatement = connection.prepareStatement(sqlStat.toString());
			for(int iParam=0;iParam<queryParams.size();iParam++){
				preparedStatement.setString(iParam+1, queryParams.elementAt(iParam));
			}
			statement = preparedStatement;
			
			resultSet = preparedStatement.executeQuery();
			metaData = resultSet.getMetaData();
			columnNames = new String[cNames.size()];
			// ------------get columnnames----------------------
			System.out.println("JDBCAdapter: getAsicSummarydata Got results from DB");
			int iC=0;
			for(iC=0;iC<cNames.size();iC++){
				columnNames[iC]=(String) cNames.elementAt(iC);
			}
			
			// --------------filter out duplicates-----------
		    String previousSerNo;
		    int nDuplicates=0;
		    previousSerNo="00";
		    
		    // setup the table data
			rows = new Vector();
			
			String name, classDescr;
	        recordCount=0;  
	        // -1 means nothing has been looked up yet; the first record starts at index 0.
	        iWafer = -1;
	        iLocation = -1;
	        iTester = -1;
	        // "Hi" never matches a built name, which starts with "Z". The first record therefore
	        // always opens a new wafer, and that first flush adds only zeros.
	        String waferName="Hi";
	        String xPold="0";
	        
	        boolean waferDiced=false;     // wafer of the current record was diced
	        boolean waferMissing=false;   // wafer of the current record is not in waferTable
	        
	        int nPerf=0;
	        String wafID;
	        
			while (resultSet.next()){
                
				String serNo=resultSet.getString(1);
                
                // check for a duplicate of the previous record
                if(previousSerNo.equals(serNo)){
                    // we have a duplicate record
                    System.out.println("Remove a duplicate");
                    nDuplicates++;
                    
                }else{
                	previousSerNo=serNo;
                    // we have a new record
                	recordCount++;
                
					if (recordCount % 1000==0) System.out.println("Retrieved "+ recordCount+" records ...");

					// get wafer id, wafer number and position from the mfr serial number
		        	String mfrSN=resultSet.getString(2);
		        	String xP="0", yP="0";
		        	String waferNumber="0";
		        	// Example: for "A12345 W07 X10 Y3", wafID is "12345", waferNumber "07", xP
		        	// "10" and yP "3", giving the name "Z12345-W07".
		        	wafID = mfrSN.substring(1,6);
		        	int endOfWafer = mfrSN.indexOf(" ",8);
		        	if(endOfWafer>0){
		        		waferNumber=mfrSN.substring(8,endOfWafer);
		        		int xFound = mfrSN.indexOf("X",endOfWafer);
		        		int endOfXP = mfrSN.indexOf(" ",xFound);
		        		// The xFound>0 test is needed because indexOf with a start of -1 searches
		        		// from the beginning and could still find a space.
		        		if(xFound>0 && endOfXP>0){
		        			xP = mfrSN.substring(xFound+1, endOfXP);
		        			int yFound = mfrSN.indexOf("Y",endOfXP);
		        			if(yFound>0){
		        				yP = mfrSN.substring(yFound+1);
		        			}
		        		}
		        	}
					
					// check if we have a new wafer
					String thisWaferName="Z"+wafID+"-W"+waferNumber;
					boolean found=thisWaferName.equals(waferName);
					boolean newWafer=!found;

					// Positions compare as strings, so "10" counts as less than "9". This check
					// only logs.
					if(xP.compareTo(xPold)<0 && !newWafer){
						System.out.println("Error Going back, waferName="+thisWaferName+" old="+waferName+" change="+newWafer+" xp="+xP+" yp="+yP);
					}
					waferName=thisWaferName;
					xPold=xP;
					// waferMissing and waferDiced carry over to later chips of the same wafer,
					// whose table search is skipped because found is already true.
					if(newWafer) waferMissing=false;
					
					// find wafer in waferTable to see if it was diced
					int iWP=-1;
					while(!found){
						iWP++;
						if (iWP>=waferTable.size()){
							System.out.println("Retrieved mfr="+waferName+" not found");
							waferMissing=true;
							waferDiced=false;
							break;
						}
						Vector thisWafer = (Vector) waferTable.elementAt(iWP);
						if(waferName.equals((String) thisWafer.elementAt(1))){
							waferDiced = thisWafer.elementAt(4)!="No";
							found=true;
						}
					}
					
					// we are rejecting based on wafer diced or not
					if(diced.equals("Yes") && !waferDiced) continue;
					if(diced.equals("No") &&  waferDiced) continue;
					
					// if didn't find wafer, continue to next record
					if(waferMissing){
						// Only the first chip of a missing wafer gets here with found false, so
						// this prints at most once per wafer. Later chips of that wafer are
						// dropped silently.
						if(!found){
						    System.out.println("Retrieved Did not get mfr="+waferName+" continue");
						}
						continue;
					}
					
		        	String itemLocation = resultSet.getString(3);
                    name=resultSet.getString(4);
                    String ndead = resultSet.getString(5);
                    // Status and Ndead arrive as decimal text, so a stored 2050 is 0x802.
                    // Non-numeric text throws and ends the loop.
                    long asicStatus = Long.parseLong(name);
                    long ndeadVal = Long.parseLong(ndead);
                    // select the type of ASIC: status 0x2 is perfect
                    classDescr = "worse";
                    if(asicStatus==0x2){
                        classDescr="perfect";
                    } 
                    // Only statuses with no bits set other than 0x1, 0x2, 0x200, 0x400, 0x800,
                    // 0x200000 or bits above 27, and exactly one dead channel, become AA1 or AD1.
                    // This overrides "perfect": status 0x2 with one dead channel becomes AA1.
                    // Example: 0x202 masks to 0x2, so AA1; 0x402 stays 0x402, so AD1.
                    if( ( asicStatus & 0xFDFF1FCL ) ==0 && ndeadVal==1){
                        // one dead channel: masked status 0x200002, 0x2 or 0x802 gives AA1, otherwise AD1
                    	long maskedBitCode = asicStatus & ~0x200;
                    	if(maskedBitCode==0x200002L || maskedBitCode==0x2L || maskedBitCode==0x802L)
                    		classDescr="AA1";
                    	else 
                    		classDescr="AD1"; 
                    }  
                        
                    boolean isPerf=classDescr.equals("perfect");
                    boolean isAA1 = classDescr.equals("AA1");
                    boolean isAD1=classDescr.equals("AD1");
                    boolean isIrr = resultSet.getString(6)!=null;
                    boolean isTrashed = resultSet.getString(7).equals("YES");
                    boolean isAssembled =  resultSet.getString(8).equals("YES");

                    String testMachineName =  resultSet.getString(9);
                    
                    // test if ASIC should be rejected because of choice of filters
                    if(		( !location.equals("Anywhere") && !location.equals(itemLocation)) 
                    	||  	( !assembled.equals("Any") &&
                    				!assembled.equals(resultSet.getString(8)))) continue;
                        
                    if(isAssembled && !waferDiced) {
                    		System.out.println("LookUpAsicSummaryPane: "+mfrSN+" is assembled and not diced");
                    }
                    
                    // now find the wafer in the list
                    if(iWafer>=0){
                         // Keep the last index while the value repeats; otherwise search again
                         // from 0. Stopping at size means the value is new, so it is appended and
                         // the index points to it.
                         if(!((String) vecWafer.elementAt(iWafer)).equals(wafID)){
                             for(iWafer=0;(iWafer<vecWafer.size() && !((String) vecWafer.elementAt(iWafer)).equals(wafID)); iWafer++);
                         }
                    } else iWafer=0;
                    if(iWafer==vecWafer.size()) vecWafer.add(wafID);
                    
                    // now find the location in the list
                    if(iLocation>=0){
                         if(!((String) vecLocation.elementAt(iLocation)).equals(itemLocation)){
                             for(iLocation=0;(iLocation<vecLocation.size() && !((String) vecLocation.elementAt(iLocation)).equals(itemLocation)); iLocation++);
                         }
                    } else iLocation=0;
                    if(iLocation==vecLocation.size()) vecLocation.add(itemLocation);
                    
                    // now find the tester in the list
                    if(iTester>=0){
                         if(!((String) vecTester.elementAt(iTester)).equals(testMachineName)){
                             for(iTester=0;(iTester<vecTester.size() && !((String) vecTester.elementAt(iTester)).equals(testMachineName)); iTester++);
                         }
                    } else iTester=0;
                    if(iTester==vecTester.size()) {
                    	System.out.println("JDBCAdapter::getAsicSummarydata found tester "+testMachineName+" iT="+iTester);
                    	vecTester.add(testMachineName);
                    }
                    
                    // if this is a new wafer, update last wafer's sum totals and reset for this one
                    if(newWafer){
                    	System.out.println("JDBCAdapter::getAsicSummarydata nPerf="+nPerf+" for wafer "+waferName);
                        for(iSlot=0;iSlot<nSlots;iSlot++){
                            for(iClassType=0;iClassType<4;iClassType++){
                            	// add wafer total to accepted total only if wafer has more than 25 perfect chips
                            	if(nPerf>25 || !rejectEstimate){
                            		nPerfectAsics[iSlot][iClassType][2]+=nPerfectAsics[iSlot][iClassType][0];
                            		nAA1Asics[iSlot][iClassType][2]+=nAA1Asics[iSlot][iClassType][0];
                            		nAD1Asics[iSlot][iClassType][2]+=nAD1Asics[iSlot][iClassType][0];
                            	}
                                 // add wafer total to sum totals and zero wafer
                                nPerfectAsics[iSlot][iClassType][1]+=nPerfectAsics[iSlot][iClassType][0];
                                nPerfectAsics[iSlot][iClassType][0]=0;
                                
                                nAA1Asics[iSlot][iClassType][1]+=nAA1Asics[iSlot][iClassType][0];
                                nAA1Asics[iSlot][iClassType][0]=0;

                                nAD1Asics[iSlot][iClassType][1]+=nAD1Asics[iSlot][iClassType][0];
                                nAD1Asics[iSlot][iClassType][0]=0;

                            }
                        }
                        nPerf=0;
                    }
                    
                    // add to perfect Asic total for this wafer
                    if(isPerf)nPerf++;
                    
                    // add the record to each slot it belongs to
                    for(int iRequest=0;iRequest<7;iRequest++){
                    	int iSlot1=-1;
                        switch(iRequest){
                            case 0:        {                   // all
                            	iSlot1=0;
                                break;
                            }
                            case 1:        {               // assembled
                            	iSlot1=1;
                                break;
                            }
                            case 2:        {               // available
                            	iSlot1=2;
                                break;
                            }
                            case 3:        {               // not diced
                            	iSlot1=3;
                                break;
                            }
                            case 4:        {               // wafer counter
                                iSlot1=iWafer+offset3;
                                break;
                            }
                            case 5:        {               // tester name
                                iSlot1=iTester+offset1;
                                break;
                            }
                            case 6:        {               // location name
                                iSlot1=iLocation+offset2;
                                break;
                            }
                           
                        }
                        
                        // check if we want this combination
                        if( (iRequest==1 && !isAssembled) 
                        	|| (iRequest==2 && isAssembled)
                        	|| (iRequest==2 && !waferDiced)
                        	|| (iRequest==3 && waferDiced)) continue;
                        
                        // add to record counters
                        if(isPerf){
                            nPerfectAsics[iSlot1][0][0]++;
	                        if(isIrr)nPerfectAsics[iSlot1][1][0]++;
	                        if(isTrashed)nPerfectAsics[iSlot1][2][0]++;
	                        if(!isIrr && !isTrashed)nPerfectAsics[iSlot1][3][0]++;
                        }
                        if(isAA1){
                            nAA1Asics[iSlot1][0][0]++;
	                        if(isIrr)nAA1Asics[iSlot1][1][0]++;
	                        if(isTrashed)nAA1Asics[iSlot1][2][0]++;
	                        if(!isIrr && !isTrashed)nAA1Asics[iSlot1][3][0]++;
                        }
                        if(isAD1){
                            nAD1Asics[iSlot1][0][0]++;
	                        if(isIrr)nAD1Asics[iSlot1][1][0]++;
	                        if(isTrashed)nAD1Asics[iSlot1][2][0]++;
	                        if(!isIrr && !isTrashed)nAD1Asics[iSlot1][3][0]++;
                        }
                    }
                    
                }
            
            } // end of while over records
		    
            // add the last wafer to the sums
            System.out.println("JDBCAdapter::getAsicSummarydata nPerf="+nPerf+" for wafer "+waferName+" last");
            // This repeats the in-loop flush for the wafer still open, so the two copies must stay
            // alike. With no records it adds only zeros.
            for(iSlot=0;iSlot<nSlots;iSlot++){
                for(iClassType=0;iClassType<4;iClassType++){
                	// add wafer total to accepted total only if wafer has more than 25 perfect chips
                	if(nPerf>25 || !rejectEstimate){
                		nPerfectAsics[iSlot][iClassType][2]+=nPerfectAsics[iSlot][iClassType][0];
                		nAA1Asics[iSlot][iClassType][2]+=nAA1Asics[iSlot][iClassType][0];
                		nAD1Asics[iSlot][iClassType][2]+=nAD1Asics[iSlot][iClassType][0];
                	}
                     // add wafer total to sum totals and zero wafer
                    nPerfectAsics[iSlot][iClassType][1]+=nPerfectAsics[iSlot][iClassType][0];
                    nPerfectAsics[iSlot][iClassType][0]=0;
                    
                    nAA1Asics[iSlot][iClassType][1]+=nAA1Asics[iSlot][iClassType][0];
                    nAA1Asics[iSlot][iClassType][0]=0;

                    nAD1Asics[iSlot][iClassType][1]+=nAD1Asics[iSlot][iClassType][0];
                    nAD1Asics[iSlot][iClassType][0]=0;

                }
            }
            System.out.println("Retrieved "+ recordCount+" records, plus "+nDuplicates+" duplicates rejected");
			closeTheStatement();
		} catch (Exception ex) {
			// Any failure ends the loop here, for example an mfr serial shorter than 6 characters,
			// a non-numeric status or a null flag. The summary rows below are still built from the
			// counts so far. The open wafer's counts, still in index 0, are not shown.
			System.err.println(ex);
	
		}
		
        // Put summary wafers classifications 
        for(int iRequest=0;iRequest<5;iRequest++){
            Vector<String> r=new Vector<String>();
            r.add("all");
            switch(iRequest){
                case 0:        {                   // requesting total
                	r.removeAllElements();
                	r.add("all");
                    break;
                }
                case 1:        {               // requesting rejected ie 10% reject
                	r.removeAllElements();
                	if(rejectEstimate){
                		r.add("Reject est.");
                	} else{
                		r.add("No 10% Reject");
                	}
                    break;
                }
                case 2:        {
                	r.removeAllElements();
                	r.add("assembled");
                    break;
                }
                case 3:        {
                	r.removeAllElements();
                	r.add("available");
                    break;
                }
                case 4:        {
                	r.removeAllElements();
                	r.add("not-diced");
                    break;
                }
            }

            // Rows 0 and 1 both read slot 0: the total [1], and total minus accepted. Rows 2-4
            // read slots 1-3 from accepted [2]. Without rejectEstimate, accepted equals total, so
            // row 1 shows zeros.
            iSlot=iRequest;
            if(iRequest>1)iSlot--;
            int iSubClass=2;
            if(iRequest==0)iSubClass=1;
            
            for(int iClass=0;iClass<4;iClass++){
            	if(iRequest!=1){
                    r.add(String.valueOf(nPerfectAsics[iSlot][iClass][iSubClass]));
                    r.add(String.valueOf(nAA1Asics[iSlot][iClass][iSubClass]));
                    r.add(String.valueOf(nAD1Asics[iSlot][iClass][iSubClass]));

            	} else{
                     // add number in total, not accepted for slot 0
                    r.add(String.valueOf(nPerfectAsics[0][iClass][1]-nPerfectAsics[0][iClass][2]));
                    r.add(String.valueOf(nAA1Asics[0][iClass][1]-nAA1Asics[0][iClass][2]));
                    r.add(String.valueOf(nAD1Asics[0][iClass][1]-nAD1Asics[0][iClass][2]));
            	}
            	
            }

            rows.addElement(r);
        }

        // add a blank line
        Vector r=new Vector();
        // 13 blank cells match the 13 columns.
        for(int iS=0;iS<13;iS++) r.add(" ");
        rows.addElement(r);
        
        // add a title row
        r=new Vector();
        r.add("Test Machine");
        for(int iS=1;iS<13;iS++) r.add(" ");
        rows.addElement(r);
        
        for(iTester=0;iTester<vecTester.size();iTester++){
            r=new Vector();
            r.add((String) vecTester.elementAt(iTester));
            
            for(iClassType=0;iClassType<4; iClassType++){
            	// Tester, location and wafer rows show accepted counts [2], which equal the totals
            	// when rejectEstimate is false.
            	r.add(String.valueOf(nPerfectAsics[iTester+offset1][iClassType][2]));
            	r.add(String.valueOf(nAA1Asics[iTester+offset1][iClassType][2]));
            	r.add(String.valueOf(nAD1Asics[iTester+offset1][iClassType][2]));
            }

            rows.addElement(r);
        }
        
        // add a blank line
        r=new Vector();
        for(int iS=0;iS<13;iS++) r.add(" ");
        rows.addElement(r);
        
        // add a title row
        r=new Vector();
        r.add("Current Location");
        for(int iS=1;iS<13;iS++) r.add(" ");
        rows.addElement(r);
        
        for(iLocation=0;iLocation<vecLocation.size();iLocation++){
        	r=new Vector();
        	r.add((String) vecLocation.elementAt(iLocation));

        	for(iClassType=0;iClassType<4; iClassType++){
        		r.add(String.valueOf(nPerfectAsics[iLocation+offset2][iClassType][2]));
        		r.add(String.valueOf(nAA1Asics[iLocation+offset2][iClassType][2]));
        		r.add(String.valueOf(nAD1Asics[iLocation+offset2][iClassType][2]));
        	}
            
        	rows.addElement(r);		 
        }
        
        // add a blank line
        r=new Vector();
        for(int iS=0;iS<13;iS++) r.add(" ");
        rows.addElement(r);
            
        for(iWafer=0;iWafer<vecWafer.size();iWafer++){
            r=new Vector();
            r.add((String) vecWafer.elementAt(iWafer));

            for(iClassType=0;iClassType<4; iClassType++){
            	r.add(String.valueOf(nPerfectAsics[iWafer+offset3][iClassType][2]));
            	r.add(String.valueOf(nAA1Asics[iWafer+offset3][iClassType][2]));
            	r.add(String.valueOf(nAD1Asics[iWafer+offset3][iClassType][2]));
            }
            
            rows.addElement(r);

        }
 
		fireTableChanged(null);
        
        listingType=9;
    } 
    
    /**
     * Lists wafer parameter tests for serial numbers fromSerNo to toSerNo inclusive, optionally
     * limited to one location. Limits that are not numeric throw NumberFormatException before any
     * query runs.
     */
    public void getWaferCorrList(String fromSerNo,String toSerNo, String location) throws Exception{
		
		// -------------get new Statement--------------
		sqlStat=new StringBuffer("SELECT tests.ser_no,tests.test_no,items.mfr_ser_no,test_wafer_e_param.structure,test_wafer_e_param.toxp1n_plus");
		sqlStat.append(" FROM tests,items,test_wafer_e_param"); 
		
		// serial numbers are numeric, so the range limits are taken as numbers
		long fromSerNoValue = Long.parseLong(fromSerNo.trim());
		long toSerNoValue = Long.parseLong(toSerNo.trim());
		sqlStat.append(" WHERE tests.ser_no >= "+fromSerNoValue+" AND tests.ser_no <= "+toSerNoValue+" AND test_wafer_e_param.test_no=tests.test_no");
	    sqlStat.append(" AND items.ser_no=tests.ser_no");
	    
	    // quotes in the location are doubled to keep it a single SQL string
	    if(!location.equals("Anywhere")) sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name="+"'"+location.replace("'","''")+"')");

		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

		reTable(createCalCorrTable(sqlStat.toString()));
		listingType=9;
	}


  /**
   * Returns a results table giving, for each wafer represented in the
   * TOXP1N_PLUS query results, its serial number, lot number, correction
   * factor (420 over the average of the S1-S5 values) and sigma.
   * The record count is also updated.
   */
  public Vector createCalCorrTable(String sql) throws Exception 
  {
    DecimalFormat df = new DecimalFormat("#.###");

    Hashtable itemTable;

    /* Keys of the per-wafer hashtable, including the S1-S5 TOXP1N_PLUS values. */
    String sernokey = "SERNO";
    String lotnokey = "LOTNO";
    String k1 = "S1KEY";
    String k2 = "S2KEY";
    String k3 = "S3KEY";
    String k4 = "S4KEY";
    String k5 = "S5KEY";

    Vector baseTable = new Vector(); 

    Hashtable mainTable = new Hashtable();  ///  <wafer_id,itemTable>
    Vector mainVector = new Vector();  /// Vector of wafer_id's, to preserve their order in the table

    Vector header = new Vector();
    header.addElement("Serial No");
    header.addElement("Lot No");
    header.addElement("Correction Factor");
    header.addElement("Sigma");
    baseTable.addElement(header);

    statement = connection.createStatement();
    resultSet = statement.executeQuery(sql);
    boolean hasMoreData = resultSet.next();

    String srno,wafer_id,lotno,step_no,key,value,sigmaText; 

    recordCount = 0;

    /* Accumulate the information for each test into the 'main' table,
     * giving one entry per wafer. */
    while (hasMoreData)
    {
      recordCount++;
      if ( (recordCount%200) == 0 )
	System.out.println("Retrieved "+recordCount+" structure records so far...");

      srno = resultSet.getString(1);
      wafer_id = resultSet.getString(2);
      lotno = resultSet.getString(3);
      step_no = resultSet.getString(4);
      value = resultSet.getString(5);

      try 
      {
	// NB always check number validity of numeric fields
        Double.parseDouble(value);
	/* Add wafer-wide data to wafer-level 'main' table */
	if (mainTable.containsKey(wafer_id))
	  /* Using same wafer as before:- add S-key value */
	  itemTable = (Hashtable) mainTable.get(wafer_id);
	else
	{
	  /* New wafer! */
	  itemTable = new Hashtable();
	  mainVector.addElement(wafer_id);
	}
	itemTable.put(sernokey,srno);
	itemTable.put(lotnokey,lotno);
	key = "S"+step_no+"KEY";
	itemTable.put(key,value);
	mainTable.put(wafer_id,itemTable);
      }
      catch (Exception ex) 
      {   
	// parseDouble throws NumberFormatException (unchecked), subclass of Exception
	// ignore value
	System.out.println("WARNING: Corrupt database data: Invalid TOXP1N_PLUS value for serial no "+srno);  
      }
      hasMoreData = resultSet.next();
    }
    System.out.println("Retrieved "+recordCount+" records in total.");

    closeTheStatement();

    if (recordCount==0) 
      return baseTable;

    /* Compile calibration info for each wafer into the final table */
    recordCount = mainVector.size();
    System.out.println("(Corresponding to "+recordCount+" wafers)");

    for (int wafer=0;wafer<mainVector.size();wafer++)
    {
      Vector row = new Vector();  /// Table row for current wafer
      itemTable = (Hashtable) mainTable.get((String)mainVector.elementAt(wafer));
      row.addElement((String)itemTable.get(sernokey));
      row.addElement((String)itemTable.get(lotnokey));

      double[] stepAv = new double[5];
      double total = 0.0;
      double vari = 0.0;
      int count = 0;
      for (int i=1;i<6;i++) 
      {
	stepAv[i-1] = 0.0;
	key = "S" + i + "KEY";
	if (itemTable.containsKey("S"+i+"KEY"))
	{
	  count++;
	  stepAv[i-1] = Double.valueOf((String)itemTable.get(key)).doubleValue();
	}
      }
      /// Compute average
      total = 0.0; vari = 0.0;
      for (int i=1;i<6;i++)
      {
        total = total + stepAv[i-1];
      }
      total = ((count>0) ? (total/(double)count) : (0.0));
      for (int i=1;i<6;i++)
      {
        if ( stepAv[i-1] > 0.0 )
          vari =  vari +(stepAv[i-1]-total) * (stepAv[i-1]-total);
      }
      vari = Math.sqrt(vari)/420.0;
      row.addElement(df.format( (total>0.0) ? (420/total) : 0.0));
      sigmaText = Double.toString(vari);
      // Keep at most three decimal places
      row.addElement(sigmaText.substring(0,Math.min(sigmaText.length(),sigmaText.indexOf(".")+4)));
      baseTable.addElement(row);
    }
    return baseTable;
  }

   
  /**
   * Returns a listing of defects declared for the items of the given shipment,
   * according to listType:
   * listType=1: DetDefect tests only
   * listType=2: DetDefect and DetMfrSheet tests
   * otherwise: all tests of the shipment's items.
   */
  public Vector getDefectList(String shipNo,int listType,String orderBy) throws Exception
  {
    // Ship.ship_no -> ShipItems.ser_no -> Tests.test_no -> Defects(defect_name,chan_1st,chan_last)
    sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests");
    sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no = "+shipNo+")");
    switch (listType)
    {
      case 1: sqlStat.append(" AND tests.test_name='DetDefect'"); break;
      case 2: sqlStat.append(" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')"); break;
      default: break;
    }
    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
    String testQuery = sqlStat.toString();

    // Embed the above query's FROM..WHERE part in a sub-query SELECT tests.test_no FROM ...
    // and incorporate this sub-query in the defects query:-
    // SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last FROM tests,defects
    //        WHERE defects.test_no = tests.test_no    ... JOIN
    //        AND tests.test_no IN (SELECT tests.test_no ...

    String query = sqlStat.toString();
    int fromIndex  = query.indexOf("FROM");
    int orderIndex = query.indexOf("ORDER")-1;
    String subquery = "SELECT tests.test_no "+query.substring(fromIndex,orderIndex);

    sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
    sqlStat.append(" FROM tests,defects");
    sqlStat.append(" WHERE defects.test_no=tests.test_no");
    sqlStat.append(" AND tests.test_no IN "+"("+subquery+")");
    sqlStat.append(" ORDER BY "+orderBy);

    return makeDefectQuery(testQuery,sqlStat.toString());
  }

  /**
   * Makes the query using the tests and defects queries given, and combines
   * the test and defect information into a table with the header
   * "Serial Number", "Date", "Location", "# defects", followed by one column
   * per defect type.  Each defect type cell holds the number of defects
   * followed by the channel listing, separated by commas and surrounded by
   * brackets. 
   */
  public Vector makeDefectQuery(String testQuery,String defectQuery) throws Exception
  {
	Vector baseTable = new Vector();
    testNumberList = new Vector();
	if (connection==null) {
	  System.out.println("There is no database connection open to execute the query");
	  return baseTable;
	}
	// Vector of test_no strings, to preserve the output order
	Vector testVector = new Vector();
	// Types of defect listed in the table.
	String defectTypes[] = { "Pinhole","Oxide-Punchthrough","Short","Open",
		"Implant-Open","Implant-Short","Resistor-Break" };
	// Table indices for each defect type.  Use a Hashtable to associate defect names with indices.
	Hashtable indexTable = new Hashtable();  
	int nTypes = defectTypes.length;
	// Table summary of the total number of defects for each defect type in each test
	Hashtable[] counts = new Hashtable[nTypes];  
	// Table summary of the list of defects (channel list; chan_1st to chan_last)
	// for each defect type in each test
	Hashtable[] listings = new Hashtable[nTypes];
	// Record of the total number of defects for each test
	Hashtable dcount = new Hashtable(); //<test_no,Integer>;
	// Keep a table of cross-references in order of test_no
	Hashtable snoData = new Hashtable();  // <test_no,ser_no>
	Hashtable timeData = new Hashtable();  // <test_no,test-date>
	Hashtable locnData = new Hashtable();  // <test_no,locn_name>
	String srno,test_no,defect_name,chan_1st,chan_last;
	String datentime = "";
	String listing;
	int i,j,count,total,n1,n2;
	statement = connection.createStatement();
	// Create the set of columns headers for the final table.
	Vector testRow = new Vector();
	testRow.addElement("Serial Number"); // Column 0
	testRow.addElement("Date");          // Column 1
	testRow.addElement("Location");          // Column 2
	testRow.addElement("# defects");    // Column 3
	for (i=0;i<nTypes;i++) {
	  indexTable.put(defectTypes[i],new Integer(i));
	  counts[i] = new Hashtable();
	  listings[i] = new Hashtable();
	  testRow.addElement(defectTypes[i]);
	}
	baseTable.addElement(testRow);
	total = 0;
	resultSet = statement.executeQuery(testQuery);
	boolean hasMoreData = resultSet.next();
	recordCount = 0;
	while (hasMoreData) {
	  recordCount++;
	  if ( (recordCount%100) == 0 )
		System.out.println("Retrieved "+recordCount+" records so far...");
	  srno    = resultSet.getString(2);
	  test_no = resultSet.getString(1);
      testNumberList.addElement(test_no);
	  /// Extract just the date
	  timeData.put(test_no,DaveDBUtils.extractDate( resultSet.getString(3) ));
	  locnData.put(test_no,resultSet.getString(4) );
	  for (i=0;i<nTypes;i++) {
        counts[i].put(test_no,new Integer(0));
	    listings[i].put(test_no,"");
	  }
	  dcount.put(test_no,new Integer(0));
	  snoData.put(test_no,srno);
	  testVector.addElement(test_no);
	  hasMoreData = resultSet.next();
	}
	System.out.println("Retrieved "+recordCount+" records in total.");
	
	if (recordCount==0) return baseTable;
	
	resultSet = statement.executeQuery(defectQuery);
	hasMoreData = resultSet.next();
	i = 0;
	while (hasMoreData) {
	  i++;
	  if ( (i % 100)==0 ) System.out.println("Retrieved "+i+" record so far...");
	  srno = resultSet.getString(1);
	  test_no = resultSet.getString(2);
	  defect_name = resultSet.getString(3);
	  chan_1st = resultSet.getString(4);
	  chan_last = resultSet.getString(5);
	  /* extract chan_no's from the defect information, for each line in the result set */
	  n1 = Integer.parseInt(chan_1st);
	  n2 = Integer.parseInt(chan_last);
	  if (!indexTable.containsKey(defect_name)) {
        /* Unknown defect name */
	    System.out.println("**WARNING** Strange defect declaration for "+srno+" was ignored: "+defect_name);
	  }
	  else {
	    j = ((Integer)indexTable.get(defect_name)).intValue();
	    count = ((Integer)counts[j].get(test_no)).intValue();
	    total = ((Integer)dcount.get(test_no)).intValue();
	    listing = (String)listings[j].get(test_no);
	    for (int l=n1;l<=n2;l++) {
	      if (!listing.equals("")) listing=listing+",";
	      listing=listing+Integer.toString(l);
	      count++;
	      total++;
	    }
	    counts[j].put(test_no,new Integer(count));
	    listings[j].put(test_no,listing);
	    dcount.put(test_no,new Integer(total));
	  }
	  hasMoreData = resultSet.next();
	}
	System.out.println("Retrieved "+i+" records in total.");
	// Create the test results table in the order of the tests query.
	for (i=0;i<testVector.size();i++){
	  testRow = new Vector();
	  test_no = (String) testVector.elementAt(i);
	  testRow.addElement((String)snoData.get(test_no));
	  testRow.addElement((String)timeData.get(test_no));
	  testRow.addElement((String)locnData.get(test_no));
	  testRow.addElement(((Integer)dcount.get(test_no)).toString());
	  for (j=0;j<nTypes;j++) {
	    listing = (String)listings[j].get(test_no);
	    if (!listing.equals("")) listing=" ("+listing+")"; 
	    testRow.addElement(((Integer)counts[j].get(test_no)).toString()+listing);
	  }
	  baseTable.addElement(testRow);
      testNumberList.addElement(test_no);
	}
	fireTableChanged(null);
	closeTheStatement();
	listingType = 19;
	return baseTable;
  }
   
  /**
   * Returns a listing of defects declared in selected tests of the serial
   * number range, according to listType:  
   * listType=0: DetMfrSheet tests at destLocn
   * listType=1: DetDefect tests
   * listType=2: DetDefect and DetMfrSheet tests
   * @param locn if this is not "Anywhere", results are restricted 
   *        to tests taking place at that location (listType=1), or to
   *        items shipped from destLocn to that location (listType=0). 
   * @param itemsLocn if this is not "Anywhere", results are restricted 
   *        to items currently at that location. 
   * @param destLocn relevant if listType = 0, and restricts results to 
   *        tests taking place at destLocn.
   */
  public Vector getDefectList(String startSerNo,String endSerNo,String locn,String itemsLocn,
							  String destLocn,int listType,String orderBy) 
												throws Exception
  {
    // Tests.test_no -> Defects(defect_name,chan_1st,chan_last)
    sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests");
    sqlStat.append(" WHERE tests.ser_no >= "+startSerNo+" AND tests.ser_no <= "+endSerNo);
    switch (listType) 
	{
      case 0: sqlStat.append(" AND tests.locn_name='"+destLocn+"' AND tests.test_name='DetMfrSheet'");
				if (!locn.equals("Anywhere")) {
				  sqlStat.append(" AND tests.ser_no IN (SELECT ship_items.ser_no FROM ");
				  sqlStat.append("ship_items,ship WHERE ship_items.ship_no=ship.ship_no AND ship.locn_name='");
	              sqlStat.append(destLocn+"' AND ship.dest_locn_name='"+locn+"')");        
				}
				break;
      
      case 1:  
				if (!locn.equals("Anywhere")) 
				  sqlStat.append(" AND tests.locn_name='"+locn+"'");
				sqlStat.append(" AND tests.test_name='DetDefect'"); 
				break;
	  
      case 2: // include all defect-type data
				sqlStat.append(" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')"); 
				break;
	    
      default: break;
    }
	// If itemsLocn is explicitely specified (i.e. isn't "Anywhere), only include devices current
    // at this location in the output
	if (!itemsLocn.equals("Anywhere")) 
	  sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='"+itemsLocn+"')");        

    sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
    String testQuery = sqlStat.toString();

    // Embed the above query's FROM..WHERE part in a sub-query SELECT tests.test_no FROM ...
    // and incorporate this sub-query in the defects query:-
    // SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last FROM tests,defects
    //        WHERE tests.ser_no >= ... AND tests.ser_no <= ...
    //        AND defects.test_no = tests.test_no    ... JOIN
    //        AND tests.test_no IN (SELECT tests.test_no ...

    String query = sqlStat.toString();
    int fromIndex  = query.indexOf("FROM");
    int orderIndex = query.indexOf("ORDER")-1;
    String subquery = "SELECT tests.test_no "+query.substring(fromIndex,orderIndex);

    sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
    sqlStat.append(" FROM tests,defects");
    sqlStat.append(" WHERE tests.ser_no >= "+startSerNo+" AND tests.ser_no <= "+endSerNo);
    switch (listType) 
	{
      case 0:
		sqlStat.append(" AND tests.locn_name='"+destLocn+"'");
				break;
      
      case 1: if (!locn.equals("Anywhere")) 
				  sqlStat.append(" AND tests.locn_name='"+locn+"'");
				break;
	    
      default: break;
    }
    sqlStat.append(" AND defects.test_no=tests.test_no");
    sqlStat.append(" AND tests.test_no IN "+"("+subquery+")");


    sqlStat.append(" ORDER BY "+orderBy);

    return makeDefectQuery(testQuery,sqlStat.toString());
  }

    ////////////  SHIP-RELATED QUERIES /////////////////////////////

	/**
	* Fills the table with one row per shipment containing devices
	* (shipment number, sender, receiver, send date, receive date,
	* number of devices and content) and returns a Vector of two Vectors:
	* <br> Element 0: Vector of shipment numbers
	* <br> Element 1: Vector of keys "senddate_NNNctype" (NNN = zero-padded number of devices)
	* @param locn Name of sending locn.  If locn=="Anywhere", then the shipments are not restricted by location
	* @param destLocn Name of dest_locn.  If destLocn=="Anywhere", then the shipments are not restricted by dest location 
	* @param fromDate Start date (yyyy-mm-dd) for selecting shipments.
	* @param toDate End date (yyyy-mm-dd) for selecting shipments.
	* @param ctype Device type to restrict search.  If ctype=="Anything", then no restriction based on ctype is applied.
    */
	public Vector getShipMenuList2(String locn,String destLocn,String fromDate,String toDate, String ctype) 
															throws Exception {
	  /* Vector of Hashtables, one per shipment */
	  Vector shipMenuList = new Vector();
	  Hashtable info;
	  Hashtable shipHashtable = new Hashtable();
	  Hashtable shipTable = new Hashtable();  /// key:SHIP_NO, data: device type

	  Vector returnVector = new Vector();  /// Table of shipments in the selected date range

	  boolean doAdd;

	  String shipNoField="SHIPNO";
	  String sentByField = "SENTBY";
	  String receivedByField = "RECEIVEDBY";
	  String sentDateField = "SENDDATE";
	  String recDateField = "RECEIVEDDATE";
	  String totShipsField = "NODEVICES";
	  String devTypeField = "DEVICELIST";

	  if (connection==null) {
	    System.out.println("There is no database connection to execute the query.");
		return returnVector;
	  }

      /// Create header for returned table
	  Vector tableHeader = new Vector();
	  tableHeader.addElement("Shipment No");
	  tableHeader.addElement("Sent By");
	  tableHeader.addElement("Received By");
	  tableHeader.addElement("Sent");
	  tableHeader.addElement("Received");
	  tableHeader.addElement("# Devices");
	  tableHeader.addElement("Content");
	  returnVector.addElement(tableHeader);

	  /** 
	   * If value of ctype is "Anything", then all of the shipments from
	   * specified locn and destLocn are collected, restricted within
	   * the date range selected.  Otherwise, only shipments containing
	   * devices of the right type are included.
	   */
	  int wrClause = 0;
      sqlStat = new StringBuffer("SELECT ship_no,locn_name,dest_locn_name,ship_date FROM ship");
	  if (ctype.equals("Anything") ) sqlStat.append(" ");
	  else {
        sqlStat.append(" WHERE ship.ship_no IN (SELECT DISTINCT ship_items.ship_no FROM ship_items,items");
		sqlStat.append(" WHERE ship_items.ser_no=items.ser_no AND items.ctype LIKE '"+ctype+"')");
	    wrClause = 1;
	  }
	  if (!locn.equals("Anywhere")) {
        if (wrClause==0) {
          sqlStat.append("WHERE ");
	      wrClause=1;
        }
        else sqlStat.append("AND ");
        sqlStat.append("ship.locn_name = '"+locn+"' ");
      }
	  if (!destLocn.equals("Anywhere")) {
        if (wrClause==0) {
          sqlStat.append("WHERE ");
	      wrClause=1;
       }
       else sqlStat.append("AND ");
       sqlStat.append("ship.dest_locn_name = '"+destLocn+"' ");
      }
	  if (wrClause==0) sqlStat.append("WHERE ");
	  else sqlStat.append("AND ");
      sqlStat.append("(ship_date between '"+fromDate+"' and '"+toDate+"') ");
      sqlStat.append("ORDER BY ship.ship_date,ship.ship_no");
      statement = connection.createStatement();	
      resultSet = 
		statement.executeQuery(sqlStat.toString());

      boolean hasMoreData;
	  String shipData,shipNoData,locnData,destLocnData,dateData;
      /// Collect the basic details of each shipment
	  hasMoreData = resultSet.next();
	  recordCount = 0;
      while (hasMoreData) {
    	shipNoData = resultSet.getString(1);
   		locnData = resultSet.getString(2);
		destLocnData = resultSet.getString(3);
		dateData = resultSet.getString(4);

        info = new Hashtable();
		shipData = DaveDBUtils.extractDate( dateData );
        info.put(shipNoField,shipNoData);
		info.put(sentDateField,shipData);
		info.put(sentByField,locnData);
		info.put(receivedByField,destLocnData);

		shipMenuList.addElement(info);
		
		recordCount++;
		if ( (recordCount%100)==0 ) 
		  System.out.println("Retrieved "+recordCount+" shipments records ...");

		hasMoreData = resultSet.next();
      }
	  System.out.println("Retrieved "+recordCount+" shipment records in total.");
    
	  String recQuery, recSerno, recRecvd;
	  String lastRecvdDateData;
	  int nRecords, nReceived;
	  String devType;

	  System.out.println("Interrogating ship_items tables for each of the "+recordCount+" shipments.");
	  /// Interrogate ship_items table for each shipment
	  
	  Hashtable deviceTypes;
	  
	  for (int ishp=0;ishp<shipMenuList.size();ishp++) {
	    info = (Hashtable) shipMenuList.elementAt(ishp);
        deviceTypes = new Hashtable();
		shipNoData = (String)info.get("SHIPNO");
		recQuery = "SELECT ship_items.ser_no,ship_items.last_mod,ship_items.recvd,items.ctype";
		recQuery = recQuery + " FROM ship_items,items WHERE ship_items.ship_no="+shipNoData;
		recQuery = recQuery + " AND ship_items.ser_no=items.ser_no";
		recQuery = recQuery + " ORDER BY ser_no";
		resultSet = statement.executeQuery(recQuery);
		nRecords=0; nReceived=0;
        lastRecvdDateData = "";
		hasMoreData=resultSet.next();
		while (hasMoreData) {
		  recSerno =  resultSet.getString(1);
		  lastRecvdDateData = resultSet.getString(2);
		  recRecvd =  resultSet.getString(3);
		  devType =  resultSet.getString(4);
		  // counts devices not yet received
		  if ( recRecvd.equals("NO") ) {
			nReceived++;
		  }
		  lastRecvdDateData = DaveDBUtils.extractDate( lastRecvdDateData );
          if ( recSerno.length() != 14 ) {
            System.out.println("Odd serial number");
          }
          else {
			nRecords++;
			deviceTypes.put(devType,new Integer(1));
          }
          hasMoreData=resultSet.next();
        }
        System.out.println("Found "+nRecords+" records in shipment "+shipNoData);
        if ( nReceived != 0 ) System.out.println("***WARNING: "+nReceived+" device(s) in shipment "+shipNoData+" have not yet been received.");
        if ( nReceived==0) { 
          info.put(recDateField,lastRecvdDateData);
        }
        else if ( (nReceived>0) && (nReceived<nRecords) ) {
          info.put(recDateField,"*"+lastRecvdDateData);
        }
        else {
          info.put(recDateField,"Not received");    
        }

        /* Build the content listing of the device types in the shipment */
		String contentListing = "";
		Enumeration enumeration = deviceTypes.keys();
		while (enumeration.hasMoreElements()) {
		  devType = (String)enumeration.nextElement();;
		  if (contentListing.equals("")) {
		    contentListing = DaveDBUtils.getDeviceType(devType);
			shipTable.put(shipNoData,devType);  // Keep full code->type conversion for later.
		  }
		  else contentListing =  contentListing + "," + DaveDBUtils.getDeviceType(devType);
		}
  		
	    info.put(devTypeField, contentListing );
		info.put(totShipsField, new Integer(nRecords));
	  }

	  String keyData;  /// <senddate_count+ctype>
	  Vector shipIndices = new Vector();
	  Vector shipNoVector = new Vector();  /// Vector of ship numbers of the listed shipments
	  Vector verticalTable;
  	
	  recordCount = 0;
	  keyData="";
	  String fill="";
	  for (int kd=0;kd<shipMenuList.size();kd++) {
	 	info = (Hashtable) shipMenuList.elementAt(kd);
        nRecords    = ((Integer)info.get(totShipsField)).intValue();
		recRecvd    = (String)info.get(devTypeField);

    	if (nRecords>0) doAdd = true;
	    else doAdd = false;
	    if (  doAdd  ) {
          verticalTable = new Vector();
		  shipNoData = (String)info.get("SHIPNO");
		  shipData = (String)info.get("SENDDATE");  
		  devType = (String)shipTable.get(shipNoData);
		  verticalTable.addElement(shipNoData); // Column 1
		  verticalTable.addElement((String)info.get("SENTBY"));
		  verticalTable.addElement((String)info.get("RECEIVEDBY"));
		  verticalTable.addElement((String)info.get("SENDDATE"));
		  verticalTable.addElement((String)info.get("RECEIVEDDATE"));
		  verticalTable.addElement(Integer.toString((Integer)info.get("NODEVICES")));
		  verticalTable.addElement((String)info.get("DEVICELIST"));
		  
		  shipNoVector.addElement(shipNoData);
	      fill=DaveDBUtils.padString(Integer.toString((Integer)info.get("NODEVICES")),3,'0');
		  keyData = shipData+"_"+fill+devType;
		  shipIndices.addElement(keyData);
		  returnVector.addElement(verticalTable);
		  recordCount++;
		}
	  }
	  reTable(returnVector);
	  Vector shipLists = new Vector();
	  shipLists.addElement(shipNoVector);
	  shipLists.addElement(shipIndices);
	  closeTheStatement();
	  listingType = 6;
	  return shipLists;
    }


	
	public void getShipmentHistory(String serNo) throws Exception{
		boolean more = false;
		Vector row = new Vector(); Vector table = new Vector();
		sqlStat = new StringBuffer("SELECT ship_items.ser_no,ship_items.ship_no,ship.locn_name,");
	    sqlStat.append("ship.dest_locn_name,ship.ship_date,ship_items.recvd FROM ship,ship_items ");    
	    sqlStat.append("WHERE ship_items.ser_no=? AND ship_items.ship_no=ship.ship_no ");
	    sqlStat.append("ORDER BY ship.ship_date,ship.ship_no");
	     
	    row.addElement("Serial Number"); row.addElement("Shipment No"); row.addElement("Sent from");
	    row.addElement("Received By"); row.addElement("Send Date"); row.addElement("Received?");
	    table.addElement(row);
	    
	    
	    System.out.println("Interrogating ship and ship_items tables...");
	    PreparedStatement ps=connection.prepareStatement(sqlStat.toString());
	    ps.setString(1,serNo);
	    statement=ps;
	    resultSet=ps.executeQuery();
	    recordCount=0; more=resultSet.next();
	    while(more) {
	    	row = new Vector();
	        row.addElement(resultSet.getString(1));
			row.addElement(resultSet.getString(2));
			row.addElement(resultSet.getString(3));
			row.addElement(resultSet.getString(4));
			row.addElement(DaveDBUtils.extractDate(resultSet.getString(5)));
			row.addElement(new Boolean(resultSet.getString(6).equals("YES")));
			table.addElement(row); recordCount++;
			if (recordCount % 100 ==0) System.out.println("Retrieved "+recordCount+" shipments records ...");
			more=resultSet.next();
	    }
	    System.out.println("Retrieved "+recordCount+ " shipment records in total.");
	    
	    reTable(table);
	    
	    closeTheStatement();
	    listingType = 3;
	}

	public Vector listTestStatus(String shipNo) throws Exception {
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("tests.ser_no,tests.locn_name,tests.test_name,tests.problem,tests.pass");
		sqlStat.append(" FROM tests");
		sqlStat.append(" WHERE tests.ser_no IN (SELECT ship_items.ser_no FROM ship_items WHERE ship_items.ship_no=?)");
		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
		PreparedStatement ps=connection.prepareStatement(sqlStat.toString());
		ps.setString(1,shipNo);
		statement=ps;
		resultSet=ps.executeQuery();
		return readStatusTable();
	}
	
	public void listTestStatus(String fromSerNo, String toSerNo,String location,String itemLocation) throws Exception {
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("tests.ser_no,tests.locn_name,tests.test_name,tests.problem,tests.pass");
		sqlStat.append(" FROM tests");
		sqlStat.append(" WHERE tests.ser_no >= ? AND tests.ser_no <= ?");
		if (!location.equals("Anywhere")) sqlStat.append(" AND tests.locn_name=?");
		if (!itemLocation.equals("Anywhere")) sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name=?)");
		sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
		PreparedStatement ps=connection.prepareStatement(sqlStat.toString());
		int param=1;
		ps.setString(param++,fromSerNo);
		ps.setString(param++,toSerNo);
		if (!location.equals("Anywhere")) ps.setString(param++,location);
		if (!itemLocation.equals("Anywhere")) ps.setString(param++,itemLocation);
		statement=ps;
		resultSet=ps.executeQuery();
		reTable(readStatusTable());
		listingType = 7;
	}
	
	public Vector createStatusTable(String query) throws Exception{
		statement=connection.createStatement();
		resultSet=statement.executeQuery(query);
		return readStatusTable();
	}

	private Vector readStatusTable() throws Exception{
		String[] testNames = new String[]{"DetIVscan","Visual_Inspection","DetVDep","DetILeak","DetDefect",
			"DetBiasR","DetCouplingC","DetAluStripR","DetInterStripC"};
		String curTestName;
		Vector row; String curSerNo,curIfProb,curPass,curResult,overallStatus,percentString;
		Hashtable theOneTable = new Hashtable();
		Hashtable oneTest;
		Vector serNos = new Vector();
		Vector theTwoTable = new Vector();

	    boolean more=resultSet.next();
	    recordCount=0;
	    while(more) {
	        curSerNo = resultSet.getString(1);
	        if (theOneTable.containsKey(curSerNo)) oneTest=(Hashtable)theOneTable.get(curSerNo);
	        else{  
	        	oneTest = new Hashtable(); serNos.addElement(curSerNo);  
	        }
	        resultSet.getString(2);
	        curTestName = resultSet.getString(3);
	        curIfProb = resultSet.getString(4);
	        curPass = resultSet.getString(5);
	        if (curPass.equals("YES")) {
	        	if (curIfProb.equals("YES")) curResult = "Problem";
	        	else curResult = "Pass" ;
	        } else curResult = "FAIL";
	        oneTest.put(curTestName,curResult);    
	        theOneTable.put(curSerNo,oneTest);
	        more=resultSet.next(); recordCount++;
	        if (recordCount % 100 == 0) System.out.println("Retrieved "+recordCount+" records ...");
	    }
	    System.out.println("Retrieved "+recordCount+ " records in total.");
	    closeTheStatement();
	      
	    row=new Vector(); 
	    row.addElement("Serial Number"); 
	    row.addElement("IVscan"); row.addElement("Visual"); row.addElement("Depletion"); 
	    row.addElement("I Stability"); row.addElement("Strips");
	    row.addElement("R Bias"); row.addElement("Coupling Cap"); row.addElement("Metal Res");
	    row.addElement("Interstrip Cap"); row.addElement("Overall Status");
	    theTwoTable.addElement(row);

	    int[] totals={0,0,0,0,0,0,0,0,0}; int totalPass = 0;
	      
    	recordCount=serNos.size();
    	for (int i=0; i<recordCount; i++) {
    		overallStatus="Pass"; int visualTest=0;
    		row=new Vector();
	        curSerNo=(String)serNos.elementAt(i);
	        oneTest=(Hashtable)theOneTable.get(curSerNo);
	        row.addElement(curSerNo);
	        for (int j=0; j<testNames.length; j++) {
	        	if (oneTest.containsKey(testNames[j])) {
	        		curResult=(String)oneTest.get(testNames[j]); row.addElement(curResult);
	        		if (j ==0 || j ==1) visualTest++;
	        		if (!overallStatus.equals("FAIL")) {
	        			if (curResult.equals("FAIL")) overallStatus=curResult;
	        			else if (!overallStatus.equals("Problem")) overallStatus=curResult;
	        		}
				    totals[j]++; 
	        	}
	        	else row.addElement("");
	        }
	        curResult="";
	        // Without both the IV scan and the visual inspection the status stays pending, unless something failed
	        if (visualTest == 2 || overallStatus.equals("FAIL")) curResult=overallStatus;
	        else curResult="*Pending";
	        row.addElement(curResult);
	        if (curResult.equals("Pass") || curResult.equals("Problem")) totalPass++;
	        theTwoTable.addElement(row);
	    }
	    
    	row=new Vector();
    	row.addElement("Totals:");
    	for (int i=0; i<totals.length; i++) {
    		percentString=Integer.toString(totals[i]); row.addElement(percentString);
    	}
    	percentString=Integer.toString(totalPass)+"/"+Integer.toString(recordCount);
        row.addElement(percentString);
    	theTwoTable.addElement(row);

    	if (recordCount > 0 ){	
    		row=new Vector();
    		row.addElement("Totals(%):");
    		for (int i=0; i<totals.length; i++) {
		    	curResult=Float.toString((float)((float)totals[i]/recordCount*100.0));
		    	percentString=curResult.substring(0,curResult.indexOf(".")+2); row.addElement(percentString);
		    }
		    curResult=Float.toString((float)((float)totalPass/recordCount*100.0));
		    percentString=curResult.substring(0,curResult.indexOf(".")+2); row.addElement(percentString);
		    theTwoTable.addElement(row);
    	}
		return theTwoTable;
	}

	public Hashtable testComments(String testNo) throws Exception {
		String newComment = "";
		boolean more;
		Hashtable comments=new Hashtable();
	    System.out.println("Now checking for test comments...");
	      
	    sqlStat = new StringBuffer("SELECT test_no,cmnt_text FROM test_cmnts WHERE test_no IN (SELECT tests.test_no FROM tests ");
	    sqlStat.append(testNo);
	    sqlStat.append(")");
	    statement=connection.createStatement();
	    resultSet=statement.executeQuery(sqlStat.toString());
	    more=resultSet.next();
		int i=0; 
	    while (more) {
	    	i++;
	    	if (i % 100 ==0) System.out.println("Retrieved "+i+" comments so far...");
	        
	        if (comments.containsKey(resultSet.getString(1))) {
	        	newComment = (String)comments.get(resultSet.getString(1));
	        	newComment = newComment+" "+resultSet.getString(2);
	        } else newComment = resultSet.getString(2);
		
	        comments.put(resultSet.getString(1),newComment);
	        more=resultSet.next();
	    }
	    System.out.println("Retrieved "+i+" comments in total.");
	    closeTheStatement();
	    return comments;
	}
	
	public Hashtable testImages(String testNo) throws Exception {
		boolean more;  
		Vector images;
		Hashtable imageList=new Hashtable();
		System.out.println("Now checking for test images...");
	      
	    sqlStat = new StringBuffer("SELECT test_no,title,name FROM test_images WHERE test_no IN (SELECT tests.test_no FROM tests ");
	    sqlStat.append(testNo);
	    sqlStat.append(")");
	    statement=connection.createStatement();
	    resultSet=statement.executeQuery(sqlStat.toString());
	    more=resultSet.next();
	    int i=0;
	    while(more) {
	    	i++;
	    	if (i % 100 ==0) System.out.println("Retrieved "+i+" test images so far...");
	    	
	    	String theKey=resultSet.getString(1);
	    	String theTitle=resultSet.getString(2);
	    	String theName=resultSet.getString(3);

		
	    	if (imageList.containsKey(theKey)) images=(Vector)imageList.get(theKey); 
	    	else images = new Vector();
		
	    	images.addElement(theTitle); images.addElement(theName);   
		
	    	imageList.put(theKey,images);
	    	more=resultSet.next();
	    }
	    System.out.println("Retrieved "+i+" test images in total.");
	    closeTheStatement();
	    return imageList;
	}
	
	
	public void getTestHistory(String serNo) throws Exception{
		boolean more = false;
	    Vector row; Vector table = new Vector();
	    sqlStat = new StringBuffer("SELECT ");
	    sqlStat.append(
	    "tests.ser_no,tests.locn_name,tests.test_date,tests.test_name,tests.problem,tests.pass");
	    sqlStat.append(" FROM tests");
	    sqlStat.append(" WHERE tests.ser_no = ?");
	    sqlStat.append(" ORDER BY tests.test_date,tests.test_no");
	     			     
	    listingType = 0;
	    PreparedStatement ps=connection.prepareStatement(sqlStat.toString());
	    ps.setString(1,serNo);
	    statement=ps;
	    resultSet=ps.executeQuery();
	    Hashtable theOneTable=new Hashtable();
	    Vector theTwoTable=new Vector();      
	    table = new Vector(); row = new Vector();
	    recordCount=0;
	    
	    row.addElement("Serial Number"); row.addElement("Test Location"); row.addElement("Date");
	    row.addElement("Test Name"); row.addElement("Test Status");
	    table.addElement(row);
	    
	    more=resultSet.next();
	    while(more) {
	    	row = new Vector();
	        row.addElement(resultSet.getString(1));
			row.addElement(resultSet.getString(2));
			row.addElement(DaveDBUtils.extractDate(resultSet.getString(3)));
			row.addElement(resultSet.getString(4));
			String ifProblem=resultSet.getString(5);
			if (resultSet.getString(6).equals("YES")) {
				if (ifProblem.equals("YES")) row.addElement("Problem");
				else row.addElement("Pass");
			}
			else row.addElement("FAIL");
			table.addElement(row); recordCount++;
			if (recordCount % 100 ==0) System.out.println("Retrieved "+recordCount+" records ...");
			more=resultSet.next();
	    }
	    System.out.println("Retrieved "+recordCount+ " records in total.");
	    
	    reTable(table);
	    listingType = 3;
	    
	    closeTheStatement();
	}
	
	
	
	public Vector getImages(String testNo, String directoryName) throws Exception 
	{
		byte [] fileBytes = new byte[128000];     
	    int i=0; int totalBytes=0,bytes=0;
	    Vector images=new Vector(); ImageIcon icon;
	    InputStream inputStream;
	    
	    String query = "SELECT data,title,name FROM test_images WHERE test_no=?";
	    PreparedStatement ps=connection.prepareStatement(query);
	    ps.setString(1,testNo);
	    statement=ps;
	    resultSet=ps.executeQuery();
	    boolean more=resultSet.next();
	    
	    while(more) {
	        i++; inputStream=resultSet.getBinaryStream(1);
	        totalBytes=0;
	        java.io.ByteArrayOutputStream imageBytes=new java.io.ByteArrayOutputStream();
	        bytes=inputStream.read(fileBytes);
	        while (bytes >0) {
	            totalBytes+=bytes;
	            imageBytes.write(fileBytes,0,bytes);
	            bytes=inputStream.read(fileBytes);
	        }
	        try{ icon=new ImageIcon(imageBytes.toByteArray()); }
	        catch(Exception ex){ icon=null; }
	        
	        String theTypeName=resultSet.getString(2); String theName=resultSet.getString(3);
	        System.out.println("Retrieved image "+theName+" with size "+totalBytes+" bytes...");
	           
	        images.addElement(new Photo(icon,theTypeName,theName,directoryName,testNo));
			
	        more=resultSet.next();    
	    }
	    System.out.println("Retrieved "+i+" images in total for test number "+testNo);
	    closeTheStatement();
	    
    	storedImages.put(testNo,images); return images;
	}
	
	public void saveImage(String testNo, String name, File fileName) throws Exception {
	    FileOutputStream fileOutputStream = new FileOutputStream(fileName);
	    byte [] fileBytes = new byte[128000];     
	    InputStream inputStream; int totalBytes=0,bytes=0;

	    String query = "SELECT data FROM test_images WHERE test_no=? AND name=?";
	    
	    PreparedStatement ps=connection.prepareStatement(query);
	    ps.setString(1,testNo);
	    ps.setString(2,String.valueOf(name));
	    statement=ps;
	    resultSet=ps.executeQuery();
	    boolean more=resultSet.next();
	
	    System.out.println(new StringBuffer().append("Retrieving ").append(name).append(" ...").toString());
	    while(more) {
	       	inputStream=resultSet.getBinaryStream(1);
	        bytes=inputStream.read(fileBytes);
	        while (bytes >0) {
	            totalBytes+=bytes;
	            fileOutputStream.write(fileBytes,0,bytes);
	            bytes=inputStream.read(fileBytes);
	        }
	        fileOutputStream.close();
	        System.out.println(new StringBuffer().append("Saved image ").append(name).append(" with size ").append(totalBytes).append(" bytes...").toString());
	        more=resultSet.next();
	    }
	    closeTheStatement();
	}
	
	
	public Vector insertCalFactors(Vector lines) throws Exception{
		String moduleSplitStr = "\\s*\\n";
		Pattern modulePattern = Pattern.compile("<module>");
		Pattern hybridSNPattern = Pattern.compile("\\s*<sn>(\\d{14})</sn>");
		Pattern chipIDPattern = Pattern.compile("\\s*<chip id=\"(\\d{2})\".*");
		Pattern cFactorPattern = Pattern.compile("(\\s*)<c_factor>.*</c_factor>");
		Hashtable chipPositionFactors;
		String[] moduleInfoChunk;
		String theChipID = null;
		int i,j; 
		boolean addNow=false;

		chipPositionFactors=new Hashtable();
		// Even entries hold file names, odd entries the contents of the file named just before
		for (i=0; i<lines.size(); i++) {	
			if ((i % 2) == 0) {	
				if (((String)lines.elementAt(i)).indexOf(".xml") != -1) { addNow=true; }
				else { addNow=false; }
				continue;
			} 
		
			if (addNow) {		
				moduleInfoChunk=((String)lines.elementAt(i)).split(moduleSplitStr);
			
				matcher=modulePattern.matcher(moduleInfoChunk[0]);
				if (!matcher.matches()) {
					return lines;
				}

				StringBuffer tempBuffer = new StringBuffer("<module>");
				for (j=1; j<moduleInfoChunk.length; j++) {
					matcher = hybridSNPattern.matcher(moduleInfoChunk[j]);
					if (matcher.matches()) {
						chipPositionFactors = getChipPositionHash(moduleInfoChunk[j].substring(matcher.start(1),matcher.end(1)));
						Enumeration e = chipPositionFactors.keys();
						while (e.hasMoreElements()) { String k=(String)e.nextElement(); }
					} 
				
					matcher=chipIDPattern.matcher(moduleInfoChunk[j]);
					if (matcher.matches()) {
						theChipID=moduleInfoChunk[j].substring(matcher.start(1),matcher.end(1));
					}
					
					matcher=cFactorPattern.matcher(moduleInfoChunk[j]);
					if (matcher.matches() && theChipID != null) {
						String tempStr = moduleInfoChunk[j].substring(matcher.start(1),matcher.end(1));
						if (chipPositionFactors.containsKey(theChipID)) {
							tempStr = tempStr+"<c_factor>"+(String)chipPositionFactors.get(theChipID)+"</c_factor>";
							moduleInfoChunk[j]=tempStr;
						}
					}
					tempBuffer.append("\n"+moduleInfoChunk[j]);
				}
			
				lines.setElementAt(tempBuffer.toString(),i);
			}
		}
		return lines;
	}
		
	public Hashtable getChipPositionHash(String hybridSerNo) throws Exception {
		String chipPosition,hybridPosition,chipSerNo;
		Hashtable chipIDs = new Hashtable();
		Hashtable chipPositionFactors = new Hashtable();
		Pattern serNoPattern = Pattern.compile("(Z\\d+-W\\d+).*");
		
		
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("ser_no from ASSM_ITEMS WHERE assm_ser_no=? AND (ctype LIKE '%Hybrid%' OR ctype LIKE 'bmHASIC')");
				
		PreparedStatement ps=connection.prepareStatement(sqlStat.toString());
		ps.setString(1,hybridSerNo);
		statement=ps;
		resultSet=ps.executeQuery();
		String hybridInternalSN=null;
		boolean more=resultSet.next();
		while (more) {
			hybridInternalSN=resultSet.getString(1);
			more=resultSet.next();
		}
		closeTheStatement();
		
		if (hybridInternalSN == null) { return chipPositionFactors; }
		
		sqlStat = new StringBuffer("SELECT ");
		sqlStat.append("ASSM_ITEMS.posn,items.mfr_ser_no from ASSM_ITEMS,items WHERE assm_ser_no=?");
		sqlStat.append(" AND items.ser_no=assm_items.ser_no AND assm_items.ctype = 'chABCD3T'");
				
		ps=connection.prepareStatement(sqlStat.toString());
		ps.setString(1,hybridInternalSN);
		statement=ps;
		resultSet=ps.executeQuery();
		boolean moreChips=resultSet.next();
		int chipCount = 0;
		while (moreChips) {
			chipPosition = resultSet.getString(1);
			chipSerNo = resultSet.getString(2);
			matcher = serNoPattern.matcher(chipSerNo);
			
			// Positions are stored 1-based, chip ids are 0-based and two digits wide
			int chipValue = Integer.parseInt(chipPosition);
			chipValue--;
			chipPosition = Integer.toString(chipValue);
			if (matcher.matches()) {
				chipSerNo = chipSerNo.substring(matcher.start(1),matcher.end(1));
				if (chipPosition.length()<2) chipPosition = new StringBuffer().append("0").append(chipPosition).toString();
				chipPositionFactors.put(chipPosition,chipSerNo);
			}
			chipCount++;
			moreChips=resultSet.next();
		}
		closeTheStatement();
		
		if (chipPositionFactors.size() != 12) {
			System.out.println(new StringBuffer().append("No asic assembly data for hybrid ").append(hybridInternalSN).toString());
			return new Hashtable();
		} else {
			String cFactor;
			Hashtable serialCorrFactors = new Hashtable();
			int factorsFound = 0;
			Enumeration e = chipPositionFactors.keys();
			while (e.hasMoreElements()) {
				String thePosition=(String)e.nextElement();
				chipSerNo = (String)chipPositionFactors.get(thePosition);
				if (!serialCorrFactors.containsKey(chipSerNo)) cFactor = getCalCorrFactor(chipSerNo);
				else continue;
				if (!cFactor.equals("")) serialCorrFactors.put(chipSerNo,cFactor);
			}
			
			// Replace each chip serial number by its correction factor
			String theChipSerNo;
			e = chipPositionFactors.keys();
			while (e.hasMoreElements()) {
				hybridPosition=(String)e.nextElement();
				theChipSerNo = (String)chipPositionFactors.get(hybridPosition);
				if (serialCorrFactors.containsKey(theChipSerNo)) {
					chipPositionFactors.put(hybridPosition,(String)serialCorrFactors.get(theChipSerNo));
					factorsFound++;
				}
			}
			
			if ((12 - factorsFound) > 0) System.out.println(new StringBuffer().append("WARNING: CalCorr factors not found for ").append((12 - factorsFound)).append(" chips").toString());
			
			return chipPositionFactors;
		}
	}


   /** getCalCorrFactor.
    ** Public method implementation.<br>
    ** Get data about Tox (TOXP1N_PLUS) from test_wafer_e_param table
    ** and return 420 divided by the average value of Tox over all structures.<br>
    **/
   public String getCalCorrFactor( String waferSerNo ) throws Exception
   {
      /** Output format of the correction factor **/
      DecimalFormat df = new DecimalFormat ("#.###");
      /** Form query.**/
      sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,items.mfr_ser_no,test_wafer_e_param.structure,test_wafer_e_param.toxp1n_plus");
      sqlStat.append(" FROM tests,items,test_wafer_e_param WHERE test_wafer_e_param.test_no=tests.test_no");
      sqlStat.append(" AND items.mfr_ser_no LIKE ?");
      sqlStat.append(" AND items.ser_no=tests.ser_no");
      sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

      /** Hashtable of TOX values keyed by structure.**/
      Hashtable stestHash = new Hashtable();        
      String s1NoKey = new String("S1KEY");
      String s2NoKey = new String("S2KEY"); 
      String s3NoKey = new String("S3KEY");
      String s4NoKey = new String("S4KEY");
      String s5NoKey = new String("S5KEY");

      /** Create & cycle through a Statement.**/
      PreparedStatement preparedStatement = connection.prepareStatement(sqlStat.toString());
      // LIKE lets waferSerNo carry SQL wildcards. Every matching item is read, but only the last
      // test survives.
      preparedStatement.setString(1, waferSerNo);
      statement = preparedStatement;
      resultSet = preparedStatement.executeQuery();
      recordCount = 0;
      String serialNo="";
      String testNo ="";
      String testNo0="";
      String toxValue="";
      String structure="";
      boolean ok = resultSet.next();
      while (ok)
      {
  	   ++recordCount;
  	   // A progress line is printed after every 200 rows, and it counts rejected rows as well.
  	   if (recordCount%200 == 0) System.out.println(new StringBuffer(
			"Retrieved ").append(recordCount).append(" structure records so far...").toString());
  	   /** Table data.**/
        serialNo = resultSet.getString(1);
        testNo  =  resultSet.getString(2);
        resultSet.getString(3);
        structure = resultSet.getString(4);
        toxValue = resultSet.getString(5);
        
        /** Check TOX value **/
        try
        {
        	// The parse only validates the value; the string itself is stored. A non-numeric
        	// value, or a null one, throws and skips the row with a warning, and it does not reset
        	// the table even if it starts a new test.
        	double val = Double.parseDouble(toxValue);

            /** See when the testno changes.**/
            if (!testNo.equals(testNo0))
            {
                // Rows arrive ordered by ser_no then test_no, and the table is replaced whenever
                // test_no changes, so only the structures of the last test in that order reach the
                // average. Earlier tests of the same wafer, or of other wafers matched by the LIKE
                // pattern, are dropped.
                stestHash = new Hashtable();
                testNo0=testNo;
            }

            // The key is "S" + structure + "KEY". Only structures 1 to 5 are read back below, so
            // other structure values are stored but never averaged.
            String key = new StringBuffer("S").append(structure).append("KEY").toString();
            stestHash.put(key,toxValue);
        } catch( Exception e )
        {
        	System.out.println(new StringBuffer("WARNING: Corrupt database data: Invalid TOXP1N_PLUS value ")
        			.append("for serial no ").append(serialNo).toString());
        }
        ok=resultSet.next();
      }
  
      closeTheStatement();

      // Returns null when no rows match at all. If rows matched but none had a valid Tox value,
      // the result is "0".
      if (recordCount==0) return null; 
      /** Averagin' baby. **/
      double toxAvr=0.;
      // tox[i] holds structure i+1. k always equals counts after the increment, so tox[k-1] is the
      // slot for this structure.
      double tox[] = new double[5];
      double sumWafr=0.;
      int numStruct = 0;
      int counts;
      int k=0;
      String struct="";

      /**Form structure tests for one wafer. **/
      for(counts=1; counts<6;counts++)
      {	
          // Reset to 0 so that a missing structure stores 0 rather than the previous structure's
          // value.
          toxAvr = 0.;
      	  tox[k] = 0.;
          k++;
          struct = new StringBuffer("S").append(counts).append("KEY").toString();
          if(stestHash.containsKey(struct))
          {
          	toxAvr = Double.valueOf((String)stestHash.get(struct)).doubleValue();
          	++numStruct;
          } else
          {
          	System.out.println(new StringBuffer("No data for structure ").append(counts).append(" from wafer ").append(waferSerNo).toString());
          }
          tox[k-1] = toxAvr;
      }
      
      for(counts=1; counts<6;counts++)  sumWafr+= tox[counts-1];
      if(numStruct>0) 
      {
        // Missing structures add 0 to the sum but are not counted, so the mean covers only the
        // structures that were found.
        sumWafr = sumWafr/numStruct;
      } else
      {
        sumWafr = 0.;	  
      }

      // The factor is 420 divided by the mean Tox. For example, structures 1 to 3 at 20, 21 and 22
      // with 4 and 5 missing give a sum of 63, a mean of 21 and a factor of 20, formatted as "20".
      // A mean of zero or below returns "0" instead of dividing.
      sumWafr = (sumWafr>0.) ? (420./sumWafr) : 0.;
      return(df.format(sumWafr));
   }

   /** getTestNo.
    ** Public method implementation.<br>
    ** Looks in the TESTS table at TEST_NO fields for a 
    ** specific test name at a specific location and looks for the test numbers.<br>
    ** Returns a vector that contains the multiple testNo found.<br>
    **/
   public Vector getTestNo(String locationName, String testName, String serialNo) throws Exception
   {
      // If nothing matches, the vector is returned empty, never null.
      Vector v = new Vector();
      String sqlStat = new StringBuffer("SELECT tests.test_no FROM tests WHERE tests.test_name=?")
                                       .append(" AND tests.locn_name=?")
                                       .append(" AND tests.ser_no=?").toString();
      /** Create & cycle through the Statement.**/
      PreparedStatement preparedStatement = connection.prepareStatement(sqlStat);
      preparedStatement.setString(1, testName);
      preparedStatement.setString(2, locationName);
      preparedStatement.setString(3, serialNo);
      statement = preparedStatement;
      resultSet = preparedStatement.executeQuery();
        System.out.println(new StringBuffer("Requesting testno for test ").append(testName).append(" at ").append(locationName)
 			                                     .append(" for detector ").append(serialNo).append("...").toString());
      resultSet = preparedStatement.executeQuery();
        boolean ok  = resultSet.next();
        while (ok)
        {
        	v.addElement(resultSet.getString(1));  
        	ok = resultSet.next();
        }    	
       closeTheStatement();
       return v ;
   }

    
   /** Joins the serial numbers into a comma separated list of numeric literals. **/
   private static String serialNumberList(Vector serNoVector)
   {
      StringBuffer list = new StringBuffer();
      for (int i = 0; i < serNoVector.size(); i++)
      {
         if (i > 0) list.append(",");
         // BigDecimal rejects anything that is not a number, so only numeric literals go into the
         // IN lists. A null element becomes "null" and throws NumberFormatException. toPlainString
         // keeps exponent forms out of the SQL, so "1E+3" becomes "1000". An empty vector gives an
         // empty string.
         list.append(new BigDecimal(String.valueOf(serNoVector.elementAt(i)).trim()).toPlainString());
      }
      return list.toString();
   }

   public Vector fillVectorMaxLimits()
   {
	   // There are seven fixed entries: "Any" followed by six numeric strings. The order of the
	   // entries is their only label.
	   Vector v = new Vector();
	   /** Default limit values. **/
	   v.addElement("Any");
	   v.addElement("0");
	   v.addElement("1000");
	   v.addElement("0");
	   v.addElement("500");
	   v.addElement("0");
	   v.addElement("800");
	   return v ;
   }
	
   
   /** Get manufacturer test data from the tstdetmfrs table.
    ** @param serNoVector is the inputted vector of serial numbers.
    ** @return The wafer general properties in a HTML table format.<br>
    **/
   public String getGeneralMfrHTMLTable(Vector serNoVector) throws Exception
   {
     StringBuffer sb = new StringBuffer();
     String mfrSerNo=""; 
     sb.append("<p><font face=Arial color=NAVY size=+1>General Wafer Properties</font>\n");
  
     /** Form serial number request list. **/
     mfrSerNo = serialNumberList(serNoVector);
     sqlStat = new StringBuffer("SELECT ");
     sqlStat.append(" tests.ser_no,substr_orient,substr_origin,thickness,i_leak_150,i_leak_350,temperature FROM tests,tstdetmfrs");
     sqlStat.append(new StringBuffer(" WHERE tests.ser_no IN (").append(mfrSerNo)
            .append(") AND tests.test_name='DetMfrSheet' AND tstdetmfrs.test_no=tests.test_no").toString());
     sqlStat.append(" ORDER BY tests.ser_no");

     statement = connection.createStatement();
     resultSet = statement.executeQuery(sqlStat.toString());
  
     boolean ok=resultSet.next();
     int row=0;
     while (ok)
     {
    	 // The table header is written only once a first row exists. With no rows, the text below
    	 // is shown instead.
    	 if (row==0)  
        {
           sb.append("<table cellspacing=5 border=1>\n");
           for ( int col=0;col<4;col++) 	 sb.append("<col width=*>\n"); 
           sb.append("<tr><td><b>Serial Number</b></td><td><b>Orientation</b></td><td><b>Origin</b></td><td><b>Thickness(um)</b></td></tr>");  
		  }
           row++;
           sb.append("<tr>");
		   // Only the first four selected columns are shown. The query also returns the leakage
		   // currents and temperature, but they are not displayed.
		   for ( int j=1;j<=4;j++) 	   sb.append(new StringBuffer("<td>").append(resultSet.getString(j)).append("</td>").toString());
		   sb.append("</tr>\n");
           ok=resultSet.next();
	    }
        closeTheStatement();
        if (row==0) {	sb.append("<p>No data available\n");
        } else {
            sb.append("</table>");
        }
        return sb.toString();
   }


   /** Get IV test data from the tstdetmfrs and tstdetivs tables.
    ** @param serNoVector is the inputted vector of serial numbers.
    ** @return The wafer IV in a HTML table format.<br>
    **/
   public String getIVHTMLTable(Vector serNoVector) throws Exception
   {
     Hashtable ivs = new Hashtable();
     Vector    ivv = new Vector();
     StringBuffer sb = new StringBuffer();
     String mfrSerNo="";                          // serial numbers joined together
     int col;  
     boolean ok;
     int row;
     sb.append("<p><font face=Arial color=NAVY size=+1>IV Data</font>\n");
     /** Form serial number request list. **/
     mfrSerNo = serialNumberList(serNoVector);
     sqlStat = new StringBuffer("SELECT ");
     sqlStat.append(
             " tests.ser_no,tests.locn_name,tests.test_date,i_leak_150,i_leak_350,temperature FROM tests,tstdetmfrs");
     sqlStat.append(new StringBuffer(" WHERE tests.ser_no IN (").append(mfrSerNo)
            .append(") AND tests.test_name='DetMfrSheet' AND tstdetmfrs.test_no=tests.test_no").toString());
     sqlStat.append(" ORDER BY tests.ser_no");

     statement = connection.createStatement();
     resultSet = statement.executeQuery(sqlStat.toString());
     row=0;
     ok = resultSet.next();
     while (ok)
     {
        // Each serial gets one DetMfrSheet row, with status and remarks fixed at "Pass" and
        // "None.".
        String key = resultSet.getString(1);
        Hashtable H = new Hashtable();
        H.put("SERIALNO", key);
        H.put("NAME",     resultSet.getString(2));
        H.put("DATE",     DaveDBUtils.extractDate(resultSet.getString(3)));
        H.put("I150",     resultSet.getString(4));
        H.put("I350",     resultSet.getString(5));
        H.put("TEMP",     resultSet.getString(6));
        H.put("STATUS",   "Pass");
        H.put("COMNTS",   "None.");
        ivv.addElement(H);
        ok=resultSet.next();
        ++row;
     }
     
     /** Add the DetIVscans.  Records for the same serial number are collected 
      ** in one vector.
      **/
     sqlStat = new StringBuffer("SELECT ");
     sqlStat.append(
         "tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,tests.problem,tests.pass,tstdetivs.temperature,tstdetivs.i_leak_150,tstdetivs.i_leak_350");
     sqlStat.append(" FROM tests,tstdetivs");
     sqlStat.append(new StringBuffer(" WHERE tests.ser_no IN (").append(mfrSerNo).append(")").toString());
     sqlStat.append(" AND tests.test_name='DetIVscan'");
     sqlStat.append(" AND tstdetivs.test_no=tests.test_no");
     sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
     // Re-executing on the same Statement closes the first ResultSet. This is only correct because
     // the DetMfrSheet rows were fully read into ivv beforehand.
     resultSet = statement.executeQuery(sqlStat.toString());
     ok = resultSet.next();
     while (ok)
     {
        Hashtable H  = new Hashtable();
        // DetIVscan rows are grouped into one vector per serial number, and they keep the test_no
        // order from the query.
        Vector    iv = null;
        String key = resultSet.getString(2);
        if (ivs.containsKey(key)) 
        {
           iv = (Vector)ivs.get(key);
        } else {
           iv = new Vector();
        }
        H.put("TESTNO",  resultSet.getString(1));
        H.put("SERIALNO",resultSet.getString(2));
        H.put("NAME",    resultSet.getString(3));
        H.put("DATE",    DaveDBUtils.extractDate(resultSet.getString(4)));
        String prob = resultSet.getString(5);
        String pass   = resultSet.getString(6);
        String status = "Pass";
        // A test reads "Pass" only when pass is "YES" and problem is not "YES". pass="YES" with
        // problem="YES" gives "PROBLEM", and any other pass value gives "FAIL".
        if (pass.equals("YES")) {	
            status = (prob.equals("YES")) ? "PROBLEM" : "Pass" ;
        } else {   status = "FAIL";   }
        H.put("STATUS",  status); 
        H.put("TEMP",    resultSet.getString(7));
        H.put("I150",    resultSet.getString(8));
        H.put("I350",    resultSet.getString(9));
        iv.addElement(H);
        // Storing again is needed the first time, when the vector is new. For an existing key it
        // replaces the entry with the same vector.
        ivs.put(key,iv);
        ok=resultSet.next();
        ++row;
     }
  
     /** Get a hash of test_no strings for all comments associated with this table;
      ** test_no will be the hash's key.
      **/
     String ivQuery = sqlStat.toString();
     int startPos = ivQuery.indexOf("WHERE");
     // This relies on the exact text built above. The substring runs from "WHERE" up to the space
     // before "AND tstdetivs", which gives "WHERE tests.ser_no IN (...) AND
     // tests.test_name='DetIVscan'". Reordering or rewording those appends changes the filter
     // passed to testComments.
     int endPos   = ivQuery.indexOf("AND tstdetivs") - 1;
     closeTheStatement();
     Hashtable testComments = testComments( ivQuery.substring(startPos,endPos) );

     /** Now, give the user a readout. **/
     for (int i = 0; i < ivv.size(); i++)
     {
        if (i==0)
        {
          sb.append("<table cellspacing=5 border=1>\n");
          for (col=0;col<8; col++)        sb.append("<col width=*>\n");
          sb.append("<tr><td nowrap><b>Serial Number</b></td><td nowrap><b>Location</b></td>");
          sb.append("<td nowrap><b>Date</b></td><td nowrap><b>I@150V</b></td>");
          sb.append("<td nowrap><b>I@350V</b></td><td nowrap><b>Temp(C)</b></td>");
          sb.append("<td nowrap><b>Status</b></td><td nowrap><b>Remarks</b></td></tr>\n");
        }
        sb.append("<tr>");
        Hashtable H = (Hashtable)ivv.elementAt(i);
        String serialNo = (String)H.get("SERIALNO");
        String name     = (String)H.get("NAME");
        String date     = (String)H.get("DATE");
        String i150     = (String)H.get("I150");
        String i350     = (String)H.get("I350");
        String temp     = (String)H.get("TEMP");
        String stat     = (String)H.get("STATUS");
        String comnts   = (String)H.get("COMNTS");

        /** Output the DetMfrSheet.**/
        sb.append(new StringBuffer("<td>").append(serialNo).append("</td><td>").append(name).append("</td><td>").append(date)
               .append("</td><td>").append(i150).append("</td><td>").append(i350).append("</td><td>")
     		   .append(temp).append("</td><td>").append(stat).append("</td><td>").append(comnts).append("</td></tr>\n").toString());

        /** Output the DetIVscans.**/
        if (ivs.containsKey(serialNo)) 
        {
        	Vector iv = (Vector)ivs.get(serialNo);
        	for (int j = 0; j < iv.size(); j++)
        	{
               H = (Hashtable)iv.elementAt(j);
               String testNo   = (String)H.get("TESTNO");
               String serialNo2= (String)H.get("SERIALNO");
               String name2    = (String)H.get("NAME");
               name2 = new StringBuffer("<font color=green>").append(name2).append("</font>").toString();
               String date2    = (String)H.get("DATE");
               String i1502    = (String)H.get("I150");
               String i3502    = (String)H.get("I350");
               String temp2    = (String)H.get("TEMP");
               String stat2    = (String)H.get("STATUS");
               // Anything other than "Pass" is shown in red.
               if (!stat2.equals("Pass")) stat2 = new StringBuffer("<font color=red>").append(stat2).append("</font>").toString();
               String comnts2  = "None.";
     					
               // Comments are looked up per scan test_no. DetMfrSheet rows always show "None.".
               if (testComments.containsKey(testNo)) comnts2 = (String)testComments.get(testNo);
               if (!comnts2.equals("None.")) comnts2 = new StringBuffer("<font color=red>").append(comnts2).append("</font>").toString();    												
               sb.append(new StringBuffer("<tr><td>").append(serialNo2).append("</td><td>").append(name2)
                    .append("</td><td>").append(date2).append("</td><td>").append(i1502).append("</td><td>")
                    .append(i3502).append("</td><td>").append(temp2).append("</td><td>").append(stat2).append("</td><td nowrap>")
                    .append(comnts2).append("</td></tr>\n").toString());
        	}
        }
     }
     // row counts rows from both queries, so it is zero only when neither query returned anything.
     if (row==0)
     {
    	 sb.append("<p>No data available\n");
     } else
     {
    	 sb.append("</table>");
     }
     return sb.toString();
   }

   public String getDepletionHTMLTable(Vector serNoVector ) throws Exception
   {
      Hashtable vdeps = new Hashtable();
      Vector    vdepv = new Vector();
      StringBuffer sb = new StringBuffer();
      String mfrSerNo="";
      boolean ok;
      int row;
      sb.append("<p><font face=Arial color=NAVY size=+1>Depletion Voltages</font>\n");
      /** Form serial number request list. **/
      mfrSerNo = serialNumberList(serNoVector);
      sqlStat = new StringBuffer("SELECT ");
      sqlStat.append(" tests.ser_no,tests.locn_name,tests.test_date,v_dep FROM tests,tstdetmfrs");
      sqlStat.append(new StringBuffer(" WHERE tests.ser_no IN (").append(mfrSerNo)
             .append(") AND tests.test_name='DetMfrSheet' AND tstdetmfrs.test_no=tests.test_no").toString());
      sqlStat.append(" ORDER BY tests.ser_no");
      statement = connection.createStatement();
      resultSet = statement.executeQuery(sqlStat.toString());
      row=0;
      ok = resultSet.next();
      while (ok)
      {
         String key = resultSet.getString(1);
         Hashtable H = new Hashtable();
         H.put("SERIALNO", key);
         H.put("NAME",     resultSet.getString(2));
         H.put("DATE",     DaveDBUtils.extractDate(resultSet.getString(3)));
         H.put("VDEP",     resultSet.getString(4));
         H.put("STATUS",   "Pass");
         H.put("COMNTS",   "None.");
         vdepv.addElement(H);
         ok=resultSet.next();
         ++row;
      }
  
      /** Add the DetVdeps.**/
      /** Records for the same serial number are collected in one vector. **/
      sqlStat = new StringBuffer("SELECT ");
      sqlStat.append("tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,tests.problem,tests.pass,tstdetopts.v_dep");
      sqlStat.append(" FROM tests,tstdetopts");
      sqlStat.append(new StringBuffer(" WHERE tests.ser_no IN (").append(mfrSerNo).append(")").toString());
      sqlStat.append(" AND tests.test_name='DetVDep'");
      sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
      sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
      // The first ResultSet was fully copied into vdepv before this re-execution closes it.
      resultSet = statement.executeQuery(sqlStat.toString());
      ok = resultSet.next();
      while (ok)
      {
         Hashtable H  = new Hashtable();
         Vector    vdep = null;
         // DetVDep rows are grouped into one vector per serial number, in test_no order.
         String key = resultSet.getString(2);
         if (vdeps.containsKey(key)) 
         {
        	 vdep = (Vector)vdeps.get(key);
         } else {	vdep = new Vector();	 }
                      
         H.put("TESTNO",  resultSet.getString(1));
         H.put("SERIALNO",resultSet.getString(2));
         H.put("NAME",    resultSet.getString(3));
         H.put("DATE",    DaveDBUtils.extractDate(resultSet.getString(4)));
         String prob = resultSet.getString(5); 
         String pass   = resultSet.getString(6); 
         String status = "Pass";
         // This uses the same status rule as the IV scans: pass and problem decide between "Pass",
         // "PROBLEM" and "FAIL".
         if (pass.equals("YES")) {
        	 status = (prob.equals("YES")) ? "PROBLEM" : "Pass" ;
         } else {  status = "FAIL";  } 
  
         H.put("STATUS",  status); 
         H.put("VDEP",    resultSet.getString(7));
         vdep.addElement(H);
         vdeps.put(key,vdep);
         ok=resultSet.next();
         ++row;
      }
  
      /** Get a hash of test_no strings for all comments associated with this table; test_no will be the hash's key. **/
      String vdepQuery = sqlStat.toString();
      int startPos = vdepQuery.indexOf("WHERE");
      // This is the same extraction as in getIVHTMLTable. It yields "WHERE tests.ser_no IN (...)
      // AND tests.test_name='DetVDep'" and depends on the clause order above.
      int endPos   = vdepQuery.indexOf("AND tstdetopts") - 1;
      closeTheStatement();
      Hashtable testComments = testComments( vdepQuery.substring(startPos,endPos) );

      /** Now, give the user a readout. **/
      int col;
      for (int i = 0; i < vdepv.size(); i++)
      {
         if (i==0) {
            sb.append("<table cellspacing=5 border=1>\n");
            for (col=0;col<8; col++)        sb.append("<col width=*>\n");
            sb.append("<tr><td nowrap><b>Serial Number</b></td><td nowrap><b>Location</b></td>");
            sb.append("<td nowrap><b>Date</b></td><td nowrap><b>Depletion</b></td>");
            sb.append("<td nowrap><b>Status</b></td><td nowrap><b>Remarks</b></td></tr>\n");
         }
         sb.append("<tr>");
         Hashtable H = (Hashtable)vdepv.elementAt(i);
         String serialNo = (String)H.get("SERIALNO");
         String name     = (String)H.get("NAME");
         String date     = (String)H.get("DATE");
         String vdep     = (String)H.get("VDEP");
         String stat     = (String)H.get("STATUS");
         String comnts   = (String)H.get("COMNTS");

         /** Output the DetMfrSheet. **/
       
         sb.append(new StringBuffer("<td>").append(serialNo).append("</td><td>").append(name)
              .append("</td><td>").append(date).append("</td><td>")
               .append(vdep).append("</td><td>").append(stat)
              .append("</td><td>").append(comnts).append("</td></tr>\n").toString());

         /** Output the DetVDep tests.**/
         if (vdeps.containsKey(serialNo)) 
         {
            Vector vdepList = (Vector)vdeps.get(serialNo);
            for (int j = 0; j < vdepList.size(); j++)
            {
               H = (Hashtable)vdepList.elementAt(j);
               String testNo   = (String)H.get("TESTNO");
               String serialNo2= (String)H.get("SERIALNO");
               String name2    = (String)H.get("NAME");
               name2 = new StringBuffer("<font color=green>").append(name2).append("</font>").toString();
               String date2    = (String)H.get("DATE");
               String vdep2    = (String)H.get("VDEP");
               String stat2    = (String)H.get("STATUS");
               if (!stat2.equals("Pass")) {  stat2 = new StringBuffer("<font color=red>").append(stat2).append("</font>").toString(); }
               String comnts2  = "None.";
               if (testComments.containsKey(testNo)) {  comnts2 = (String)testComments.get(testNo); }  
               if (!comnts2.equals("None.")) {  comnts2 = new StringBuffer("<font color=red>").append(comnts2).append("</font>").toString(); } 						
               sb.append(new StringBuffer("<tr><td>").append(serialNo2).append("</td><td>").append(name2)
                    .append("</td><td>").append(date2).append("</td><td>").append(vdep2).append("</td><td>")
                    .append(stat2).append("</td><td nowrap>").append(comnts2).append("</td></tr>\n").toString());
            }
         }
      }
      if (row==0) {	sb.append("<p>No data available\n");
      } else {
          sb.append("</table>");
      }
      return sb.toString();
   }

 
    /**
     * Compiles the defect summary table for a given vector of part #'s
     * @param vector the list of input serial numbers
     * @return A string containing HTML text with the table
     */
    public String getDefectHTMLTable(Vector vector) throws Exception {
        Vector vector1 = new Vector();
        // The field is replaced rather than cleared, so the previous list object keeps its
        // contents.
        testNumberList = new Vector();	// List of test #'s that go into table

        // Prepare the database query
        String snList = serialNumber(vector.elementAt(0));
        // The list starts from the first element, so an empty vector throws before any query runs.
        for (int k = 1; k < vector.size(); k++) snList = snList + "," + serialNumber(vector.elementAt(k));

        Vector testNoVector = new Vector();

        String defectList[] = {
            "Pinhole", "Oxide-Punchthrough", "Short", "Open", "Implant-Open", "Implant-Short", "Resistor-Break"
        }; // table column order

        Hashtable associateHash =
                new Hashtable();	 	// Map defect name to its column index

        // Arrays of hash tables holding info for each column
        int numberOfDefects = defectList.length;
        Hashtable defectHT[] = new Hashtable[numberOfDefects];
        Hashtable defectListHT[] = new Hashtable[numberOfDefects];

        StringBuffer sb = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Defects Summary</font>\n");

        // Create a JDBC statement
        statement = connection.createStatement();

        // Initialize hash tables
        for (int k = 0; k < numberOfDefects; k++) {
            associateHash.put(defectList[k], new Integer(k));
            defectHT[k] = new Hashtable();
            defectListHT[k] = new Hashtable();
        }
        Hashtable defectCountHT = new Hashtable();	// Total number of defects per part
        Hashtable serialByTestNo = new Hashtable();			// Map test # to serial #
        Hashtable dateHT = new Hashtable();			// Map test # to date
        Hashtable locHT = new Hashtable();			// Map test # to location

        String testNo, genericQuery = "";

        // Build query to get the test numbers for each input part in list
        sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests");
        sqlStat.append(" WHERE tests.ser_no IN (" + snList + ")");
        sqlStat.append(" AND ( tests.test_name='DetDefect' OR tests.test_name='DetMfrSheet')");

        sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
        String str = sqlStat.toString();

        // Execute this query and loop over the result set
        resultSet = statement.executeQuery(str);
        int count = 0;

        boolean more = resultSet.next();
        while (more) {
            count++;
            String snNumber = resultSet.getString(2);
            testNo = resultSet.getString(1);

            dateHT.put(testNo, DaveDBUtils.extractDate(resultSet.getString(3)));

            locHT.put(testNo, resultSet.getString(4));

            for (int k = 0; k < numberOfDefects; k++) {
                // Every test starts with a zero count and an empty channel list. Tests without
                // defects still show 0, and the lookups during counting always find a value.
                defectHT[k].put(testNo, new Integer(0));
                defectListHT[k].put(testNo, "");
            }

            defectCountHT.put(testNo, new Integer(0));
            serialByTestNo.put(testNo, snNumber);
            testNoVector.addElement(testNo);

            more = resultSet.next();
        }

        // Query to tie defects.test_no objects to tests.test_no objects
        String subQuery1 = str;	// Use common 'where' clause

        // The tests query is reused as a subquery by keeping the text from FROM up to the space
        // before ORDER. For example, it yields "FROM tests WHERE tests.ser_no IN (1,2) AND ( ...
        // 'DetMfrSheet')". This works only if the first FROM and ORDER are the clause keywords,
        // which holds because the serial list contains only digits.
        int k1 = subQuery1.indexOf("FROM");
        int k2 = subQuery1.indexOf("ORDER") - 1;

        subQuery1 = "SELECT tests.test_no " + subQuery1.substring(k1, k2);

        // Build a defect query for all parts
        sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,defect_name,chan_1st,chan_last");
        sqlStat.append(" FROM tests,defects");
        sqlStat.append(" WHERE tests.ser_no IN (" + snList + ")");
        sqlStat.append(" AND defects.test_no=tests.test_no");
        // Defects are limited to the same DetDefect/DetMfrSheet tests, so every defect row's test
        // number was seen in the first query. The hash table lookups below therefore always find
        // an entry.
        sqlStat.append(" AND tests.test_no IN (" + subQuery1 + ")");
        sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
        str = sqlStat.toString();

        // Execute the query
        resultSet = statement.executeQuery(str);
        more = resultSet.next();
        while (more) {
            // Defect rows also increment count, but they exist only when test rows do, so count is
            // zero exactly when no test was found.
            count++;

            // Retrieve elements that are relevant to serial number
            String sn = resultSet.getString(1);
            testNo = resultSet.getString(2);
            String defectName = resultSet.getString(3);
            String regional1 = resultSet.getString(4);
            String regional2 = resultSet.getString(5);

            // Channels must parse as integers, so a non-numeric value throws and aborts the whole
            // table. The range is inclusive: channels 10 to 12 add "10,11,12" and count 3. A last
            // channel below the first adds nothing.
            int r1 = Integer.parseInt(regional1);
            int r2 = Integer.parseInt(regional2);

            // Unknown defect names are logged and skipped, so they are counted neither in a column
            // nor in the total.
            if (associateHash.containsKey(defectName)) {
                int p = ((Integer)associateHash.get(defectName)).intValue();

                // Increment total number of defects
                int x = ((Integer)defectHT[p].get(testNo)).intValue();
                int x1 = ((Integer)defectCountHT.get(testNo)).intValue();

                String nList = (String)defectListHT[p].get(testNo);

                for (int j = r1; j <= r2; j++) {
                    if (!nList.equals("")) nList += ",";
                    nList += Integer.toString(j);
                    x++;
                    x1++;
                }
                defectHT[p].put(testNo, new Integer(x));
                defectListHT[p].put(testNo, nList);
                defectCountHT.put(testNo, new Integer(x1));
            } else {
                System.out.println("**WARNING** Strange defect declaration for " + sn + " was ignored: " + defectName);
            }
            more = resultSet.next();
        }

        // Close the statement
        closeTheStatement();

        // Build output
        for (int j = 0; j < testNoVector.size(); j++) {
            if (j == 0) {
                // Build table heading
                sb.append("<table cellspacing=5 border=1>\n");
                // 11 columns: four fixed ones plus one for each of the seven defect types.
                for (int l2 = 0; l2 < 11; l2++) sb.append("<col width=* nowrap>\n");

                sb.append("<tr><td nowrap><b>Serial Number</b></td><td nowrap><b>Location</b></td><td nowrap><b>Date</b></td><td nowrap><b>#Defects</b></td>");

                // Write defects categories
                for (int l3 = 0; l3 < numberOfDefects; l3++) {
                    // Long defect names get shortened headings, and the column order still follows
                    // defectList.
                    if (defectList[l3].equals("Oxide-Punchthrough")) {
                        sb.append("<td nowrap><b>Oxide-PT</b></td>");
                    } else if (defectList[l3].equals("Implant-Open")) {
                        sb.append("<td nowrap><b>Implant-O</b></td>");
                    } else if (defectList[l3].equals("Implant-Short")) {
                        sb.append("<td nowrap><b>Implant-S</b></td>");
                    } else if (defectList[l3].equals("Resistor-Break")) {
                        sb.append("<td nowrap><b>Resistor</b></td>");
                    } else {
                        sb.append("<td nowrap><b>" + defectList[l3] + "</b></td>");
                    }
                }
            }

            sb.append("\n<tr>");

            // Write information for each part

            // Serial number
            Vector vector3 = new Vector();
            testNo = (String)testNoVector.elementAt(j);
            String serial = (String)serialByTestNo.get(testNo);
            sb.append("<td>" + serial + "</td>");

            // Location
            String location = (String)locHT.get(testNo);
            // A null location would throw here. Locations other than Hamamatsu and CiS are shown
            // in green.
            if (!location.equals("Hamamatsu") && !location.equals("CiS")) location = "<font color=green>" + location + "</font>";
            sb.append("<td>" + location + "</td>");

            // Date
            sb.append("<td>" + (String)dateHT.get(testNo) + "</td>");

            // Number of defects
            sb.append("<td>" + ((Integer)defectCountHT.get(testNo)).toString() + "</td>");

            // Loop over all defect categories for this part
            for (int defectIndex = 0; defectIndex < numberOfDefects; defectIndex++) {
                // Get number of defects and their channels
                String channelList = (String)defectListHT[defectIndex].get(testNo);
                // The channel list follows the count in brackets, e.g. "3 (10,11,12)". An empty
                // list shows just the count.
                if (!channelList.equals("")) channelList = " (" + channelList + ")";

                sb.append("<td nowrap>" + ((Integer)defectHT[defectIndex].get(testNo)).toString() + channelList + "</td>");
            }

            // Close line
            sb.append("</tr>");
        }

        // With no tests the table was never opened, so only the message is written and no closing
        // tag.
        if (count == 0) {
            sb.append("No data available...");
        } else sb.append("\n</table>");

        // Return the table in HTML form
        return sb.toString();
    }

    /**
     * Builds and returns an HTML representation of all visual test information
     * about a set of serial numbers.
     *
     * @param vector contains the serial numbers of tests to find.
     * @param gui the calling parent gui object
     * @return an HTML table containing visual inspection information
     * about those serial numbers
     */
    public String getVisualTestHTMLTable(Vector vector, gui gui) throws Exception {
        Hashtable couple1HT = new Hashtable();
        Hashtable couple2HT;

        Vector vector1 = new Vector();

        // List of serial numbers to query:
        String s = serialNumber(vector.elementAt(0));
        for (int k = 1; k < vector.size(); k++) s = s + "," + serialNumber(vector.elementAt(k));

        // Query to get results:
        // Get issue and repair information from tests table
        StringBuffer sb = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Visual Inspection Results</font>\n");

        statement = connection.createStatement();

        sqlStat = new StringBuffer("SELECT ");
        sqlStat.append("tests.test_no,tests.ser_no,tests.test_date,tests.locn_name,tests.problem,tests.pass");
        sqlStat.append(" FROM tests");
        sqlStat.append(" WHERE tests.ser_no IN (" + s + ")");
        sqlStat.append(" AND tests.test_name='Visual_Inspection'");
        sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");

        resultSet = statement.executeQuery(sqlStat.toString());

        int count = 0;
        String test_no = null;

        testNumberList = new Vector();

        boolean more = resultSet.next();

        while (more) {
            Hashtable hashtable = new Hashtable();
            count++;

            test_no = resultSet.getString(1);

            hashtable.put(snKey, resultSet.getString(2));

            String s1 = resultSet.getString(3);
            hashtable.put(dateKey, DaveDBUtils.extractDate(s1));

            String s2 = resultSet.getString(4);
            hashtable.put(locationKey, "<font color=green>" + s2 + "</font>");

            String s4 = resultSet.getString(5);
            String s6 = resultSet.getString(6);

            String s3;
            // A pass value of YES gives Pass, but a YES in problem turns it into PROBLEM. Any
            // other pass value is FAIL regardless of problem, and a null pass value throws.
            if (s6.equals("YES")) {
                s3 = "Pass";
                if (s4.equals("YES")) s3 = "<font color=red>PROBLEM</font>";
            } else {
                s3 = "<font color=red>FAIL</font>";
            }

            hashtable.put(flagKey, s3);

            // Save this information
            couple1HT.put(test_no, hashtable);
            vector1.addElement(test_no);

            more = resultSet.next();
        }

        closeTheStatement();

        // Get comments and images
        // Build The selection statement

        String str = sqlStat.toString();
        // Comments and images are looked up with the same WHERE clause as the tests, so they can
        // be matched to the listed tests by test number.
        String wherestr = str.substring(str.indexOf("WHERE"), str.indexOf("ORDER") - 1);

        Hashtable couple3HT = testComments(wherestr);

        Hashtable couple4HT = testImages(wherestr);

        // Get individual references in single list:
        StringBuffer sb1 = new StringBuffer("\n<p><font face=Arial color=NAVY size=+1>Image List:</font>\n");
        // Counts images across all tests. The image list is appended only when this is non-zero.
        int k1 = 0;

        for (int j = 0; j < vector1.size(); j++) {
            if (j == 0) {
                sb.append("<table cellspacing=5 border=1>\n");  // Begin the table here

                for (int l1 = 0; l1 < 6; l1++) sb.append("<col width=* nowrap>\n");

                sb.append("<tr><td nowrap><b>Serial Number</b></td><td nowrap><b>Location</b></td><td nowrap><b>Date</b></td><td nowrap><b>Status</b></td><td nowrap><b>Remarks</b></td><td><b>Pictures</b></td>");
            }

            sb.append("\n<tr>");   // New table row for this test

            test_no = (String)vector1.elementAt(j);
            couple2HT = (Hashtable)couple1HT.get(test_no);

            sb.append("<td>" + (String)couple2HT.get(snKey) + "</td>");  // Serial number
            sb.append("<td>" + (String)couple2HT.get(locationKey) + "</td>");  // Location
            sb.append("<td>" + (String)couple2HT.get(dateKey) + "</td>");  // Date
            sb.append("<td>" + (String)couple2HT.get(flagKey) + "</td>");  // Status

            if (couple3HT.containsKey(test_no))
                sb.append("<td nowrap>" + (String)couple3HT.get(test_no) + "</td>");  // Comment
            else
                sb.append("<td></td>");    // Empty cell

            if (couple4HT.containsKey(test_no)) {
                Vector vector2 = (Vector)couple4HT.get(test_no);

                // Image entries come in pairs, with the caption at an even index and the file name
                // at the next odd index. An unpaired trailing element is ignored by size() / 2.
                for (int l2 = 0; l2 < vector2.size() / 2; l2++) {
                    k1++;
                    String s9 = (String)vector2.elementAt(2 * l2);
                    String s10 = (String)vector2.elementAt(2 * l2 + 1);

                    // The image is written under its bare file name into the directory from
                    // preference 7. The img tag refers to that same bare name.
                    saveImage(test_no, s10, new File(PreferencesInterface.getInstance().getPreference(PreferencesInterface.SCRATCH_DIR), s10));

                    sb1.append("\n<p>" + s9 + ":");
                    sb1.append("\n<p><img src=" + s10 + ">");

                    // The first image closes the test's own row. Each further image gets a row of
                    // its own that repeats the serial number with four blank cells, so it stays in
                    // the Pictures column.
                    if (l2 == 0) {
                        sb.append("<td nowrap>" + s9 + "</td></tr>");
                    } else {
                        sb.append("\n<tr>");
                        sb.append("<td>" + (String)couple2HT.get(snKey) + "</td>");
                        sb.append("<td></td>");
                        sb.append("<td></td>");
                        sb.append("<td></td>");
                        sb.append("<td></td>");
                        sb.append("<td nowrap>" + s9 + "</td>");
                        sb.append("</tr>");
                    }
                }
            } else {
                // Without images the Pictures cell stays empty and the row is closed.
                sb.append("<td></td></tr>");
            }
        }

        if (count == 0) {
            sb.append("No data available ...");
        } else
            sb.append("</table>");

        if (k1 > 0) sb.append(sb1);

        return sb.toString();
    }

    /**
     * Lists one row per test with its raw data file, location, date and the t0 value from
     * sct_tstdcsinfo, sorted by serial number, date and test number. dataType chooses how the
     * serial range is applied. Any value outside 0 to 4 applies no serial restriction.
     * t0Condition: 0 any, 1 warm (t0>10), 2 cold (t0<=10).
     */
    public void listRODfiles(String startSerial, String endSerial, String testLocation, String serialLocation, int dataType, int t0Condition) throws Exception {
        startSerial = serialNumber(startSerial);
        endSerial = serialNumber(endSerial);
        sqlStat = new StringBuffer("SELECT ");
        sqlStat.append(" tests.test_no,tests.ser_no,test_rawdata.filename,tests.locn_name,tests.test_date,sct_tstdcsinfo.t0 FROM tests,test_rawdata,sct_tstdcsinfo");
        // Only types 3 and 4 refer to items columns, so only they join items.
        if (dataType >= 3) sqlStat.append(",items");
        // The test type depends on location: HybNoise tests are taken only at Oxford, HybTWalk
        // tests only elsewhere.
        sqlStat.append(" WHERE ( (tests.test_name = 'HybTWalk' AND tests.locn_name !='Oxford') OR (tests.test_name = 'HybNoise' AND tests.locn_name = 'Oxford'))");

        // Add serial number range or conversion criterion
        switch (dataType) {
            // Inclusive numeric range on the test serial itself.
            case 0:
                sqlStat.append(" AND tests.ser_no >= " + startSerial + " AND tests.ser_no <= " + endSerial);
                break;
            // The range goes through assm_items twice. Serials in range map to their assemblies,
            // and those assemblies to theirs, so tests are matched two levels up.
            case 1:
                System.out.println("Converting Flex serial numbers to endcap MODULE serial numbers...");
                sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
                sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=" + startSerial + " AND assm_items.ser_no<=" + endSerial + "))");
                break;
            // One level up: tests of the assemblies that contain a serial in the range.
            case 2:
                System.out.println("Converting Flex serial numbers to endcap HYBRID serial numbers...");
                sqlStat.append(" AND tests.ser_no IN" + " (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>=" + startSerial + " AND assm_items.ser_no<=" + endSerial + ")");
                break;
            case 3:
                System.out.println("Retrieving data for endcap MODULEs...");
                sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fmModule%'");
                break;
            case 4:
                System.out.println("Retrieving data for endcap HYBRIDs...");
                sqlStat.append(" AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fhHybrid%'");
                break;
            default:
                break;
        }

        // Add testing location criterion
        if (!testLocation.equals("Anywhere"))
            sqlStat.append(" AND tests.locn_name LIKE '" + testLocation.replace("'", "''") + "'");

        // Join the sct_tstdcsinfo and test_rawdata tables here:
        sqlStat.append(" AND tests.test_no = sct_tstdcsinfo.test_no AND tests.test_no=test_rawdata.test_no");
        if (t0Condition == 1) sqlStat.append(" AND sct_tstdcsinfo.t0>10");
        if (t0Condition == 2) sqlStat.append(" AND sct_tstdcsinfo.t0<=10");

        // Add serial part location criterion
        if (!serialLocation.equals("Anywhere"))
            sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + serialLocation.replace("'", "''") + "')");

        // Order by serial number
        sqlStat.append(" ORDER BY tests.ser_no,tests.test_date,tests.test_no");

        // Make a confirmation message
        String infoStr2 = testLocation.equals("Anywhere") ? "any location" : testLocation;
        String infoStr3 = serialLocation.equals("Anywhere") ? "any location" : serialLocation;
        String infoStr = "Retrieving ROD config files for tests taken at " + infoStr2 + " for devices at " + infoStr3 + " ...";
        System.out.println(infoStr);

        Vector vector2 = new Vector();

        // The first row holds the column titles, and each data row follows in the same column
        // order.
        Vector vector3 = new Vector();
        vector3.addElement("Device");
        vector3.addElement("Config file");
        vector3.addElement("Location");
        vector3.addElement("Date");
        vector3.addElement("Temperature");

        vector2.addElement(vector3);

        statement = connection.createStatement();
        resultSet = statement.executeQuery(sqlStat.toString());

        recordCount = 0;
        testNumberList = new Vector();
        boolean nextStatus = resultSet.next();

        String xmlPattern = ".zip";

        while (nextStatus) {
            // testNumberList gets one entry per data row, in the same order as the table.
            testNumberList.addElement(resultSet.getString(1));

            Vector vector4 = new Vector();

            String snumber = resultSet.getString(2);
            vector4.addElement(snumber);

            // Show the raw data file under its .xml name
            String filename = resultSet.getString(3);
            // Only the first ".zip" counts, and anything after it is dropped: "run5.zip" is listed
            // as "run5.xml". A file name without ".zip" is shown unchanged.
            int zpos = filename.indexOf(xmlPattern);
            if (zpos != -1) filename = filename.substring(0, zpos) + ".xml";

            vector4.addElement(filename);
            vector4.addElement(resultSet.getString(4));
            vector4.addElement(DaveDBUtils.extractDate(resultSet.getString(5)));
            vector4.addElement(resultSet.getString(6));
            recordCount++;
            vector2.addElement(vector4);

            nextStatus = resultSet.next();
        }
        System.out.println("Retrieved " + recordCount + " records in total.");

        closeTheStatement();

        // Fill data table
        reTable(vector2);
        listingType = 12;
    }

    /**
     * Retrieves/displays list of data-sheet tests based on user-specified information, into the
     * currently displayed table.
     *
     * @param startSerial first serial # to find test for
     * @param endSerial last serial # to find test for
     * @param testLocation the location where data-sheet tests must be taken
     * @param serialLocation current location of the devices
     * @param index index into the data-sheet list of potential tests.
     * @throws Exception on database error, etc.
     */
    public void getDataSheetTestList(String startSerial, String endSerial, String testLocation, String serialLocation, int index) throws Exception {
        startSerial = serialNumber(startSerial);
        endSerial = serialNumber(endSerial);
        Hashtable couple1HT = new Hashtable();

        // Query data-sheet tests
        sqlStat = new StringBuffer("SELECT ");
        sqlStat.append(" tests.test_no,tests.ser_no,tests.test_date,tests.locn_name FROM tests");
        // index must be a valid position in dataSheetTestDBNames, else the array access throws
        // before any query runs.
        sqlStat.append(" WHERE tests.test_name = '" + dataSheetTestDBNames[index] + "'");
        sqlStat.append(" AND tests.run_no NOT LIKE '%SIGNOFF%'");  // Skip sign-off runs

        sqlStat.append(" AND tests.ser_no >= " + startSerial + " AND tests.ser_no <= " + endSerial);

        if (!testLocation.equals("Anywhere"))
            sqlStat.append(" AND tests.locn_name LIKE '" + testLocation.replace("'", "''") + "'");

        if (!serialLocation.equals("Anywhere"))
            sqlStat.append(" AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + serialLocation.replace("'", "''") + "')");

        sqlStat.append(" ORDER BY tests.ser_no,tests.test_date,tests.test_no");

        Vector vector1 = new Vector();

        Vector vector2 = new Vector();
        vector2.addElement("Device");
        vector2.addElement("Date");
        vector2.addElement("Test Location");
        vector2.addElement("Comments");

        vector1.addElement(vector2);

        statement = connection.createStatement();
        resultSet = statement.executeQuery(sqlStat.toString());

        recordCount = 0;
        testNumberList = new Vector();
        boolean nextStatus = resultSet.next();

        while (nextStatus) {
            Hashtable couple2HT = new Hashtable();

            String s1 = resultSet.getString(1);
            testNumberList.addElement(s1);

            couple2HT.put("SN", resultSet.getString(2));
            couple2HT.put("DATE", DaveDBUtils.extractDate(resultSet.getString(3)));
            couple2HT.put("LOCN", resultSet.getString(4));
            couple2HT.put("COMMENT", "None");

            recordCount++;
            couple1HT.put(s1, couple2HT);

            nextStatus = resultSet.next();
        }
        System.out.println("Retrieved " + recordCount + " records in total.");

        closeTheStatement();


        // Retrieve comments into the table
        String str = sqlStat.toString();
        // Comments are fetched with the same selection as the tests, so each listed test can be
        // matched by test number.
        String wherestr = str.substring(str.indexOf("WHERE"), str.indexOf("ORDER") - 1);
        Hashtable commentsHT = testComments(wherestr);

        // Rows follow testNumberList, which is query order. Data row i, counted after the header
        // row, belongs to element i of testNumberList.
        for (int i = 0; i < testNumberList.size(); i++) {
            Vector vector3 = new Vector();
            String s1 = (String)testNumberList.elementAt(i);

            Hashtable couple2HT = (Hashtable)couple1HT.get(s1);

            vector3.addElement(couple2HT.get("SN"));
            vector3.addElement(couple2HT.get("DATE"));
            vector3.addElement(couple2HT.get("LOCN"));

            // Tests without a comment show "None".
            if (commentsHT.containsKey(s1))
                vector3.addElement(commentsHT.get(s1));  // comment
            else
                vector3.addElement("None");

            vector1.addElement(vector3);
        }

        // Fill data table
        reTable(vector1);
        listingType = 16;
    }

    /**
     * Converts a serial number to its numeric literal form for use in a query.
     */
    private static String serialNumber(Object value) {
        // Parsing to long and back means only a plain integer reaches the SQL text: " 00123 "
        // becomes "123". Anything non-numeric throws NumberFormatException before a query is
        // built. A blank serial (all end-cap modules or hybrids, where the range is not used)
        // stays blank.
        String s = String.valueOf(value).trim();
        return s.length() == 0 ? s : Long.toString(Long.parseLong(s));
    }


      /**
       * Prepares sql and, for serial-range modes, binds fromSerialNo and toSerialNo as numbers to
       * parameters 1 and 2.
       */
      private PreparedStatement prepareSerialQuery(String sql, int endcapItemMode,
                                                   String fromSerialNo, String toSerialNo) throws SQLException
   {
      PreparedStatement ps = connection.prepareStatement(sql);
      // The prepared statement is kept in the statement field so closeTheStatement() can close it.
      // Each query must be closed before the next call replaces the field.
      statement = ps;
      // Only modes 0 to 2 add the two "?" placeholders to the query. Modes 3 and 4 select by
      // items.ctype and bind nothing, so the serial strings are then ignored. In modes 0 to 2 a
      // blank or non-numeric serial makes BigDecimal throw NumberFormatException before any query
      // runs.
      if( endcapItemMode>=0 && endcapItemMode<=2 ) {
         ps.setBigDecimal( 1, new BigDecimal(fromSerialNo.trim()) );
         ps.setBigDecimal( 2, new BigDecimal(toSerialNo.trim()) );
      }
      return ps;
   }
                                
      /**
      ********************************************
      * Get List of SCTDAQ tests.
      ********************************************
      */
      public void getSCTDAQTestList(String fromSerialNo,
                                  String toSerialNo,
                                  String location,
                                  String itemLocation,
                                  int sctdaqTestNumber,
                                  int testVariation,
                                  int t0Condition,
                                  String triggerType,
                                  int endcapItemMode) throws Exception 
   {
      sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,tests.locn_name,tests.test_date,tests.pass,tests.problem");
      this.sctdaqTestNumber = sctdaqTestNumber;
      // sctdaqTestNumber indexes the name tables, and testVariation indexes the suffix tables
      // chosen below. A value outside either table throws before any query is built.
      String  testName = sctdaqTestNames[sctdaqTestNumber];
      String  dbTable  = sctdaqDBTableNames[sctdaqTestNumber];

//------- specify what data to retrieve for this test

      switch( sctdaqTestNumber ) 
      {
         case 0:
            sqlStat.append( "," +dbTable+".ICC_NOCONFIG" );
            sqlStat.append( "," +dbTable+".IDD_NOCONFIG" );
            sqlStat.append( "," +dbTable+".ICC_NOCLOCK" );
            sqlStat.append( "," +dbTable+".IDD_NOCLOCK" );
            sqlStat.append( ",sct_tstdcsinfo.IDD,sct_tstdcsinfo.ICC");
            break;

         case 2:  // Full Bypass
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+fullByPassDBnames[testVariation] );
            break;

         case 3:  // Pipeline
           for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+pipeLineDBNames[testVariation] );
            break;

         case 4:  // Strobe delay
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+strobeDelayDBNames[testVariation] );
            break;

         // Case 5 falls through to case 7, so both read the RCDBNames suffix.
         case 5:

         case 7:
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+RCDBNames[testVariation] );
            break;

         case 6: // Trimming
            sqlStat.append("," +dbTable+".tr_type");
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+trimDBNames[testVariation] );
            break;

         case 8: // Noise
            sqlStat.append( ",sct_tstdcsinfo.IDD,sct_tstdcsinfo.ICC");
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+noiseDBNames[testVariation] );
            break;

         case 9: // Time Walk
            for( int i=0; i< chipDBnames.length; i++ )
               sqlStat.append( "," +dbTable+"."+chipDBnames[i]+timeWalkDBNames[testVariation] );
            break;
            
         case 10:
           sqlStat.append( "," +dbTable+".DURATION" );
           
           sqlStat.append( "," +dbTable+".FAIL_TIME");
           
           sqlStat.append( "," +dbTable+".T0_MIN" );
           sqlStat.append( "," +dbTable+".T0_MAX" );
           
           sqlStat.append( "," +dbTable+".T1_MIN" );
           sqlStat.append( "," +dbTable+".T1_MAX" );
           
           sqlStat.append( "," +dbTable+".IDET_MIN" );
           sqlStat.append( "," +dbTable+".IDET_MAX" );
           
           sqlStat.append( "," +dbTable+".ICC_MIN" );
           sqlStat.append( "," +dbTable+".ICC_MAX" );
           
           sqlStat.append( "," +dbTable+".IDD_MIN" );
           sqlStat.append( "," +dbTable+".IDD_MAX" );
           break;
           
         case 11: // leakage current at 150V and 350V
           sqlStat.append( "," +dbTable+".I_leak_150" );
           sqlStat.append( "," +dbTable+".I_leak_350" );
           break;           

      }

      sqlStat.append( " FROM tests,SCT_TSTDAQINFO" );
      // Test 1 reads no columns of its own, so its table is neither listed here nor joined below.
      if( sctdaqTestNumber!=1 )
         sqlStat.append( "," +dbTable );

      // Tests 0 and 8 select IDD and ICC from sct_tstdcsinfo, and the t0 filters compare against
      // it. The join at the same condition below must stay in step with this FROM entry, or every
      // test row pairs with every sct_tstdcsinfo row.
      if( t0Condition>0
       || sctdaqTestNumber==0
       || sctdaqTestNumber==8   )
         sqlStat.append( "," +"sct_tstdcsinfo" );

      if( endcapItemMode>=3 ) {
         sqlStat.append( ",items" );
      }

      sqlStat.append( " WHERE tests.test_name = '" + sctdaqDBTestNames[sctdaqTestNumber] + "'" );
      // Runs recorded by SctRodDaq versions are excluded. The defect query repeats this rule.
      sqlStat.append( " AND SCT_TSTDAQINFO.version NOT LIKE 'SctRodDaq%'" );
      sqlStat.append( " AND SCT_TSTDAQINFO.test_no = tests.test_no" );

   // ---- serial numbers

      switch( endcapItemMode ) {
         case 0:
            sqlStat.append(" AND tests.ser_no >= ? AND tests.ser_no <= ?");
            break;
         case 1:
            System.out.println( "Converting Flex serial numbers to endcap MODULE serial numbers..." );
            sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
            sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>= ?" +
                        " AND assm_items.ser_no<= ?))");
            break;   
         case 2:
            System.out.println( "Converting Flex serial numbers to endcap HYBRID serial numbers..." );
            sqlStat.append( " AND tests.ser_no IN "
                          + "(SELECT assm_ser_no " 
                          + "FROM assm_items "
                          + "WHERE assm_items.ser_no>= ?" 
                          + " AND assm_items.ser_no<= ?)" );
            break;
         case 3:
            System.out.println( "Retrieving data for endcap MODULEs..." );
           sqlStat.append( " AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fmModule%'" );
           break;
         case 4:
            System.out.println( "Retrieving data for endcap HYBRIDs..." );
           sqlStat.append( " AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fhHybrid%'" );
           break;
      }

      // "Anywhere" means no filter. Otherwise the value is matched with LIKE, so % and _ act as
      // wildcards, and quotes are doubled to stay inside the SQL literal.
      if( !location.equals( "Anywhere" ) ) 
         sqlStat.append( " AND tests.locn_name LIKE '" + location.replace("'", "''") + "'" );

      if( sctdaqTestNumber!=1 )
         sqlStat.append( " AND tests.test_no = " +dbTable+".test_no" );

      if( t0Condition>0
       || sctdaqTestNumber==0
       || sctdaqTestNumber==8   )
         sqlStat.append( " AND tests.test_no = sct_tstdcsinfo.test_no" );

      if( !itemLocation.equals( "Anywhere" ) ) 
         sqlStat.append( " AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + itemLocation.replace("'", "''") + "')" );

      if( t0Condition==1 ) // t0>10
         sqlStat.append( " AND sct_tstdcsinfo.t0>10" );
      if( t0Condition==2 ) // t0<=10 
         sqlStat.append( " AND sct_tstdcsinfo.t0<=10" );

      // This order is the order of the table rows and of testNumberList.
      sqlStat.append( " ORDER BY tests.ser_no,tests.test_date,tests.test_no" );


    /*
    *------------------- Process the Query
    */
      testNumberList = new Vector();

      Vector rowData = new Vector();
      Vector columnHeads = new Vector();
      
      columnHeads.addElement("Serial No");
      columnHeads.addElement("Location");
      columnHeads.addElement("Date");
      columnHeads.addElement("Status");
      columnHeads.addElement("Defects");
      
      if( sctdaqTestNumber==0 ) {
         columnHeads.addElement("Icc NoConf");
         columnHeads.addElement("Idd NoConf");
         columnHeads.addElement("Icc NoClock");
         columnHeads.addElement("Idd NoClock");
         columnHeads.addElement("Idd");
         columnHeads.addElement("Icc");
      }
      if( sctdaqTestNumber==8 ) {
         columnHeads.addElement("Idd");
         columnHeads.addElement("Icc");
      }
      if( sctdaqTestNumber>=2
       && sctdaqTestNumber<=9   ) {
         for( int i=0; i< chipDBnames.length; i++ ) {
            String chipName = chipDBnames[i];
            // The header is the chip name with its final character dropped.
            columnHeads.addElement( chipName.substring(0,chipName.length()-1) );
         }
      }
      if( sctdaqTestNumber==10 ) {
         columnHeads.addElement("Duration");
         columnHeads.addElement("Fail Time");
         columnHeads.addElement("T0(min)");
         columnHeads.addElement("T0(max)");
         columnHeads.addElement("T1(min)");
         columnHeads.addElement("T1(max)");
         columnHeads.addElement("Idet(min)");
         columnHeads.addElement("Idet(max)");
         columnHeads.addElement("Icc(min)");
         columnHeads.addElement("Icc(max)");
         columnHeads.addElement("Idd(min)");
         columnHeads.addElement("Idd(max)");
      }
      if( sctdaqTestNumber==11 ) {
         columnHeads.addElement("I @ 150V");
         columnHeads.addElement("I @ 350V");
      }
      rowData.addElement(columnHeads);

      resultSet = prepareSerialQuery(sqlStat.toString(), endcapItemMode, fromSerialNo, toSerialNo).executeQuery();
      recordCount = 0;

      boolean moreTests = resultSet.next();
      while (moreTests) 
      {
         String testNumber = resultSet.getString(1);
         String serialNumber = resultSet.getString(2);
         String modLocation  = resultSet.getString(3);
         String testDate = resultSet.getString(4);

         String passed        = resultSet.getString(5);
         String hasProblems   = resultSet.getString(6);

         // A row is "FAIL" unless pass is "YES". The problem flag is only read for passing rows,
         // where it turns "Pass" into "Problem".
         String testStatus = "FAIL";
         if( passed.equals("YES") ) {
            if( hasProblems.equals("YES") )
               testStatus = "Problem";
            else
               testStatus = "Pass";
         }

         Vector recordVector = new Vector();
         recordVector.addElement(serialNumber);
         recordVector.addElement(modLocation);
         recordVector.addElement( DaveDBUtils.extractDate(testDate) );
         recordVector.addElement(testStatus);
         // Placeholder defect count. It is replaced below only for tests that have defect rows.
         recordVector.addElement("0");

         // The fixed SELECT list ends at column 6 (test_no through problem), so test-specific
         // values start at column 7.
         int  nextColumn = 7;
//------------- SCTDAQ test dataList values
         if( sctdaqTestNumber==0 ) {
            // The six values arrive in the order selected for case 0, which matches the six
            // headers added above.
            for( int i=0;i<6; i++ )
               recordVector.addElement( resultSet.getString(nextColumn+i) );
         }
         
         // tr_type is selected before the chip columns, so the chip values for trimming start one
         // column later. A skipped row adds nothing to rowData or testNumberList, which keeps the
         // two lists aligned.
         if( sctdaqTestNumber==6 ) { // for trimming, keep only rows of the requested trim type.
            String trimType   = resultSet.getString(nextColumn);
            if( !trimType.equals(  triggerType ) ) {
               moreTests = resultSet.next();
               continue;
            }
            nextColumn++;
         }

         // For noise, IDD and ICC come before the chip columns, so the chip values shift by 2.
         if( sctdaqTestNumber==8 ) { // get IDD,ICC for noise test.
            for( int i=0;i<2; i++ ) {             
               recordVector.addElement( resultSet.getString(nextColumn+i) );
            }
            nextColumn += 2;
         }

         if( sctdaqTestNumber>=2
          && sctdaqTestNumber<=9   ) { // per-chip values

            // Noise variations 1 and 2 are shown in scientific form with up to two decimals, e.g.
            // 0.000123 becomes "1.23E-4". Every other case keeps the database string.
            if( sctdaqTestNumber!=8 
             || (testVariation!=1 && testVariation!=2) ) {
               for( int i=0;i<chipDBnames.length; i++ )
                  recordVector.addElement( resultSet.getString(nextColumn+i) );
            } else {
               for( int i=0;i<chipDBnames.length; i++ ) {
                  double fval  = Double.valueOf(resultSet.getString(nextColumn+i)).doubleValue();
                  String strVal= new java.text.DecimalFormat( "0.##E0" ).format(fval);
                  recordVector.addElement( strVal );
               }
            }           
         }
         
         // Twelve values in the order selected for case 10, matching its twelve headers.
         if( sctdaqTestNumber==10 ) {
           for( int i=0;i<12; i++ )
             recordVector.addElement( resultSet.getString(nextColumn+i) );        
         }

         if( sctdaqTestNumber==11 ) {
           for( int i=0;i<2; i++ )
             recordVector.addElement( resultSet.getString(nextColumn+i) );    
           }

//------------- put the results into the table
           
         rowData.addElement(recordVector);
         testNumberList.addElement( testNumber );

         recordCount++;

         moreTests = resultSet.next();
      }

      System.out.println( "Retrieved "+recordCount+" records in total." );

      // The first result set must be finished before the statement field is reused by the defect
      // query.
      closeTheStatement();  // close the first query.

      // The leakage test has no defect query, so its Defects column stays "0".
      if( sctdaqTestNumber==11 ) {
         listingType = 10;
         reTable(rowData);
         return;
      }

   // 2) --------- get defect info
      
      sqlStat = new StringBuffer("SELECT defects.test_no,defects.CHAN_1ST,defects.CHAN_LAST FROM DEFECTS,TESTS,SCT_TSTDAQINFO");
      // Here sct_tstdcsinfo is needed only for the t0 filters. Its join condition is appended
      // together with each filter below.
      if( t0Condition>0 )
         sqlStat.append( "," +"sct_tstdcsinfo" );
         
      if( endcapItemMode>=3 ) {
         sqlStat.append( ",items" );
      }             

      sqlStat.append( " WHERE tests.TEST_NO=defects.test_no" );
      sqlStat.append( " AND SCT_TSTDAQINFO.version NOT LIKE 'SctRodDaq%'" );
      sqlStat.append( " AND SCT_TSTDAQINFO.test_no = tests.test_no" );

      if( !location.equals( "Anywhere" ) ) 
         sqlStat.append( " AND tests.locn_name LIKE '" + location.replace("'", "''") + "'" );

      switch( endcapItemMode ) {
         case 0:
            sqlStat.append(" AND tests.ser_no >= ? AND tests.ser_no <= ?");
            break;
         case 1:
            System.out.println( "Converting Flex serial numbers to endcap MODULE serial numbers..." );
            sqlStat.append(" AND tests.ser_no IN (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no IN ");
            sqlStat.append(" (SELECT assm_ser_no FROM assm_items WHERE assm_items.ser_no>= ?" +
                        " AND assm_items.ser_no<= ?))");
            break;   
         case 2:
            System.out.println( "Converting Flex serial numbers to endcap HYBRID serial numbers..." );
            sqlStat.append( " AND tests.ser_no IN "
                          + "(SELECT assm_ser_no " 
                          + "FROM assm_items "
                          + "WHERE assm_items.ser_no>= ?" 
                          + " AND assm_items.ser_no<= ?)" );
            break;
         case 3:
           sqlStat.append( " AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fmModule%'" );
           break;
         case 4:
           sqlStat.append( " AND tests.ser_no = items.ser_no AND items.ctype LIKE 'fhHybrid%'" );
           break;
      }

      // Only defects of tests with the same test name are counted, the same rule as the first
      // query.
      sqlStat.append( " AND tests.test_name = '" + sctdaqDBTestNames[sctdaqTestNumber] + "'" );

      if( !itemLocation.equals( "Anywhere" ) ) 
         sqlStat.append( " AND tests.ser_no IN (SELECT items.ser_no FROM items WHERE items.locn_name='" + itemLocation.replace("'", "''") + "')" );

      if( t0Condition==1 ) // t0>10
         sqlStat.append( " AND sct_tstdcsinfo.t0>10 AND sct_tstdcsinfo.test_no=tests.test_no" );
      if( t0Condition==2 ) // t0<=10 
         sqlStat.append( " AND sct_tstdcsinfo.t0<=10 AND sct_tstdcsinfo.test_no=tests.test_no" );

      resultSet = prepareSerialQuery(sqlStat.toString(), endcapItemMode, fromSerialNo, toSerialNo).executeQuery();
      // Counts defect rows, not tests.
      int recordIndex = 0;

      Hashtable testTable = new Hashtable();
    
      moreTests = resultSet.next();
      while (moreTests) {
        recordIndex++;
        String testNumber = resultSet.getString(1);
        int    firstChan  = Integer.parseInt( resultSet.getString(2) );
        int    lastChan   = Integer.parseInt( resultSet.getString(3) );
         
        int totalDefects  = 0;
        int defectIndex;
        // Counts the channels from firstChan to lastChan inclusive, e.g. 10..13 gives 4. It gives
        // 0 if lastChan is below firstChan.
        for( int ichan = firstChan; ichan <= lastChan; ichan++ )
          totalDefects++;
         
        // A test may have several defect ranges. Their counts are summed per test number and
        // stored as strings.
        if( testTable.containsKey(testNumber) ) {
          defectIndex= Integer.parseInt( (String) testTable.get(testNumber) ); 
          testTable.put( testNumber,Integer.toString(defectIndex+totalDefects) );
        }
        else
          testTable.put( testNumber,Integer.toString(totalDefects) );
        
        moreTests = resultSet.next();
      }

      closeTheStatement();

      System.out.println( "Retrieved "+recordIndex+" defect records in total." );

      // Process the defect info.
      for( int index=0;  index < testNumberList.size(); index++ ) {
         String  testNumber = (String) testNumberList.elementAt(index);
         if( testTable.containsKey(testNumber) ) {
            // rowData element 0 is the header row, so test number i in testNumberList belongs to
            // row i+1. Element 4 is the "Defects" column.
            Vector recordVector = (Vector) rowData.elementAt(index+1);
            String totalDefects = (String) testTable.get(testNumber);
            recordVector.setElementAt( totalDefects, 4 );
            rowData.setElementAt( recordVector,index+1 );
         }
      }
       
      listingType = 10;
      reTable(rowData);

   }

 
  public void getSctRodDaqTestList(String assemblySerNo,
				   String lowerLimit,String upperLimit,
				   String location,
				   int sctdaqTestNumber,int variantIndex)  throws Exception { 

    sqlStat=new StringBuffer("SELECT tests.test_no,tests.run_no,tests.ser_no,tests.locn_name,tests.test_date");

    this.sctdaqTestNumber=sctdaqTestNumber;

    // sctdaqTestNumber indexes the name arrays directly, and variantIndex indexes the suffix array
    // chosen in the switch. Both must be in range for those arrays.
    String testName=DBDetectorsInfo.sctRodDaqTestNames[sctdaqTestNumber];
    String tableName=DBDetectorsInfo.sctRodDaqDBTableNames[sctdaqTestNumber];

    
    switch(sctdaqTestNumber) {
    case 0: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.fullByPassDBnames[variantIndex])
		       .toString()); }
      break;}
    case 1: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.pipeLineDBNames[variantIndex])
		       .toString()); }
      break;}
    case 2: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.strobeDelayDBNames[variantIndex])
		       .toString()); }
      break;}
    case 3: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.RCDBNames[variantIndex])
		       .toString()); }
    break;}
    case 4: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.trimDBNames[variantIndex])
		       .toString()); }
    break;}
    case 5: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.RCDBNames[variantIndex])
		       .toString()); }
    break;}
    case 6: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.noiseDBNames[variantIndex])
		       .toString()); }
    break;}
    case 7: {
      for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	sqlStat.append(new StringBuffer().append(",").append(tableName).append(".").
		       append(DBDetectorsInfo.chipDBnames[i]).append(DBDetectorsInfo.timeWalkDBNames[variantIndex])
		       .toString()); }
    break;}
    default:
      break;
    }

    // Values are read back by position: test_no, run_no, ser_no, locn_name, test_date, then one
    // column per chip. The SELECT list above must keep that order.
    sqlStat.append(new StringBuffer().append(" FROM tests,SCT_TSTDAQINFO,").append(tableName).toString());
    sqlStat.append(new StringBuffer().append(" WHERE tests.test_name LIKE '")
		   .append(DBDetectorsInfo.sctRodDaqDBTestNames[sctdaqTestNumber]).append("'").toString());
    sqlStat.append(" AND SCT_TSTDAQINFO.version LIKE 'SctRodDaq%'");
    sqlStat.append(" AND SCT_TSTDAQINFO.test_no = tests.test_no");
    sqlStat.append(" AND tests.ser_no IN (SELECT ser_no from ASSM_ITEMS where assm_ser_no=?)");
    // show only local results
    if(!location.equals("Anywhere")) {
      sqlStat.append(" AND tests.locn_name LIKE ?");
    }
     sqlStat.append(new StringBuffer().append(" AND tests.test_no = ").append(tableName).append(".test_no").toString());
     sqlStat.append(" ORDER BY tests.ser_no,tests.test_date,tests.test_no");

     // Rebuilt on every call. Entry n holds the test number of table row n+1.
     testNumberList=new Vector();
     Vector table=new Vector();
     Vector aTitleRow=new Vector();
     aTitleRow.addElement("Serial No");
     aTitleRow.addElement("Run"); 
     aTitleRow.addElement("Scan");
     aTitleRow.addElement("Date");
     aTitleRow.addElement("T0");
     aTitleRow.addElement("T1"); 
     aTitleRow.addElement("Vdet");
     aTitleRow.addElement("Idet");
     aTitleRow.addElement("Defects");
     for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++){
       String tableTitle=DBDetectorsInfo.chipDBnames[i];
       // Each chip column prefix loses its last character to form the column heading.
       tableTitle=tableTitle.substring(0,tableTitle.length()-1);
       aTitleRow.addElement(tableTitle);
     }
     // add the column titles to the table
     table.addElement(aTitleRow);
    PreparedStatement preparedStatement = connection.prepareStatement(sqlStat.toString());
    int paramIndex=1;
    // Placeholders are bound in text order. Here the assembly serial comes first and the optional
    // location second. The DEFECTS and DCS queries below use the reverse order, so the setString
    // calls must change if any WHERE clause is reordered.
    preparedStatement.setString(paramIndex++,assemblySerNo);
    if(!location.equals("Anywhere")) {
      preparedStatement.setString(paramIndex++,location);
    }
    // Kept in the field so that closeTheStatement() closes this statement before the field is
    // reused for the next query.
    statement = preparedStatement;
    resultSet = preparedStatement.executeQuery();

    // Take the table & build a vector table...
    recordCount = 0;
    // Run numbers look like "run-scan", e.g. "1234-5" gives run 1234 and scan 5. A value that does
    // not match keeps run and scan as "None" and is never filtered by the run range.
    Pattern regPatternRunNo = Pattern.compile("(\\d+)-(\\d+)");
    // Both limits must parse as integers, otherwise NumberFormatException is thrown after the
    // first query has already run. The range check below is inclusive at both ends.
    int lowerLimitInt=Integer.valueOf(lowerLimit).intValue();
    int upperLimitInt=Integer.valueOf(upperLimit).intValue();
    for ( boolean okay = resultSet.next(); okay; okay = resultSet.next() ) {
      int count=1;

    
      String testNumber = resultSet.getString(count++);
      //  Run number, given as "run-scan"
      String runNumber =  resultSet.getString(count++);
      Matcher m = regPatternRunNo.matcher(runNumber);
      String run="None";
      String scan="None";
      if (m.matches()){
	run=runNumber.substring(m.start(1), m.end(1));
	int parsedRunNo=Integer.valueOf(run).intValue();
	// Rows outside the range are skipped before anything is added to the table or to
	// testNumberList. This keeps the two lists aligned.
	if(parsedRunNo<lowerLimitInt || parsedRunNo>upperLimitInt) continue;
	scan=runNumber.substring(m.start(2), m.end(2));
      }

      String serialNumber = resultSet.getString(count++);
      // test location is read but not shown
      resultSet.getString(count++);
      // date of test:
      String dateOfTest =  resultSet.getString(count++);

      // collect the data for the output vector
      Vector aRow = new Vector();
      aRow.addElement(serialNumber);  // serial no of the detector
      aRow.addElement(run);
      aRow.addElement(scan);
      aRow.addElement(DaveDBUtils.extractDate(dateOfTest));
      // Placeholder values for T0, T1, Vdet, Idet and the defect count. They stay in the row when
      // no DCS or defect record is found for the test.
      aRow.addElement("-128");   //T0
      aRow.addElement("-128");   //T1
      aRow.addElement("-128");   //VDET
      aRow.addElement("-128");   //IDET
      aRow.addElement("0");      //no.how many defects
      // Noise variants 1 and 2 are shown in exponent format, e.g. 0.000123 is shown as "1.23E-4".
      if(sctdaqTestNumber==6 &&(variantIndex==1 ||variantIndex==2)) {    // noise test variants 1 and 2 are shown in exponent format
	for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	  double no=Double.valueOf(resultSet.getString(count++)).doubleValue();
	  String noFormatted=new DecimalFormat("0.##E0").format(no);
	  aRow.addElement(noFormatted);
	}
      }
      else {
	for(int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
	  aRow.addElement(resultSet.getString(count++));
	}
      }
      
      table.addElement(aRow);
      testNumberList.addElement(testNumber);
      recordCount++;
    }
    System.out.println("Retrieved "+recordCount+" records in total.");
	  
    closeTheStatement();
    ////////// read DEFECTS for the test

    sqlStat=new StringBuffer("SELECT defects.test_no,tests.run_no,defects.CHAN_1ST,defects.CHAN_LAST FROM DEFECTS,TESTS,SCT_TSTDAQINFO");

    sqlStat.append( " WHERE tests.TEST_NO=defects.test_no");
    if(!location.equals("Anywhere")) {
      sqlStat.append(" AND tests.locn_name LIKE ?");
    }
    sqlStat.append(" AND SCT_TSTDAQINFO.version LIKE '%SctRodDaq%'");
    sqlStat.append(" AND SCT_TSTDAQINFO.test_no = tests.test_no");
    sqlStat.append(" AND tests.ser_no IN (SELECT ser_no from ASSM_ITEMS where assm_ser_no=?)");

    sqlStat.append(new StringBuffer().append(" AND tests.test_name = '")
		   .append(DBDetectorsInfo.sctRodDaqDBTestNames[sctdaqTestNumber]).append("'").toString());
    preparedStatement = connection.prepareStatement(sqlStat.toString());
    paramIndex=1;
    if(!location.equals("Anywhere")) {
      preparedStatement.setString(paramIndex++,location);
    }
    preparedStatement.setString(paramIndex++,assemblySerNo);
    statement = preparedStatement;
    resultSet = preparedStatement.executeQuery();

    // Take the table & build a vector table...
    int recordCountDefects = 0;
    Hashtable ht=new Hashtable();
    for ( boolean okay = resultSet.next(); okay; okay = resultSet.next() ) {
      int count=1;
    
      String testNumber = resultSet.getString(count++);
      
      //  Run number
      String runNumber =  resultSet.getString(count++);
      Matcher m = regPatternRunNo.matcher(runNumber);
      String run="None";
      if (m.matches()){
	run=runNumber.substring(m.start(1), m.end(1));
	int parsedRunNo=Integer.valueOf(run).intValue();
	if(parsedRunNo<lowerLimitInt || parsedRunNo>upperLimitInt) continue;
      }
      
      recordCountDefects++;  // counts only valid for the range

      int startchip=Integer.parseInt(resultSet.getString(count++));
      int endchip=Integer.parseInt(resultSet.getString(count++));
      int countalldefect=0;
      // Counts channels CHAN_1ST..CHAN_LAST inclusive, i.e. last-first+1. For example, 10..12
      // gives 3, and a last below first gives 0.
      for(int ii=startchip;ii<=endchip;ii++){
	countalldefect++;
      } //ii
      
      // Defect counts are summed over all defect rows of the same test and stored as strings.
      if(ht.containsKey(testNumber)) {   // existing test
	ht.put(testNumber,Integer.toString(Integer.parseInt((String)ht.get(testNumber))+countalldefect));
      } else {  // new test
	ht.put(testNumber,Integer.toString(countalldefect));
      }
    }
    
    closeTheStatement();
    System.out.println("Retrieved "+recordCountDefects+" defect records in total.");

    ///////// get DCS data
    sqlStat=new StringBuffer("SELECT tests.test_no,tests.run_no,T0,T1,VDET,IDET FROM sct_tstdcsinfo,TESTS,SCT_TSTDAQINFO");

    sqlStat.append( " WHERE tests.TEST_NO=sct_tstdcsinfo.test_no");
    if(!location.equals("Anywhere")) {
      sqlStat.append(" AND tests.locn_name LIKE ?");
    }
    sqlStat.append(" AND SCT_TSTDAQINFO.version LIKE '%SctRodDaq%'");
    sqlStat.append(" AND SCT_TSTDAQINFO.test_no = tests.test_no");
    sqlStat.append(" AND tests.ser_no IN (SELECT ser_no from ASSM_ITEMS where assm_ser_no=?)");
    sqlStat.append(new StringBuffer().append(" AND tests.test_name = '")
		   .append(DBDetectorsInfo.sctRodDaqDBTestNames[sctdaqTestNumber]).append("'").toString());
    preparedStatement = connection.prepareStatement(sqlStat.toString());
    paramIndex=1;
    if(!location.equals("Anywhere")) {
      preparedStatement.setString(paramIndex++,location);
    }
    preparedStatement.setString(paramIndex++,assemblySerNo);
    statement = preparedStatement;
    resultSet = preparedStatement.executeQuery();
    // Take the table & build a vector table...
    Map map=new HashMap();
    int recordCountDeadChans=0;
    for ( boolean okay = resultSet.next(); okay; okay = resultSet.next() ) {
      int count=1;
      
      String testNumber = resultSet.getString(count++);
      //  Check if test lies between the boundaries of runnumber
      String runNumber =  resultSet.getString(count++);
      Matcher m = regPatternRunNo.matcher(runNumber);
      String run="None";
      if (m.matches()){
	run=runNumber.substring(m.start(1), m.end(1));
	int parsedRunNo=Integer.valueOf(run).intValue();
	if(parsedRunNo<lowerLimitInt || parsedRunNo>upperLimitInt) continue;
      }
      recordCountDeadChans++;
      Map map2=new HashMap();
      map2.put("T0",resultSet.getString(count++));
      map2.put("T1",resultSet.getString(count++));
      map2.put("VDET",resultSet.getString(count++));
      map2.put("IDET",resultSet.getString(count++));
      // If several DCS rows share a test number, the last one read wins.
      map.put(testNumber,map2);
    }
    closeTheStatement();
    System.out.println("Retrieved "+recordCountDeadChans+" DCS records in total.");
    
    // Row 0 of the table is the title row, so data row n is at index n+1.
    for(int row=0;row<testNumberList.size();row++) {
      String testNumber=(String)testNumberList.elementAt(row);
      Vector aRow=(Vector)table.elementAt(row+1);
      boolean recordModified=false;
      if(ht.containsKey(testNumber)) {   // existing test
	// Columns 4 to 8 follow the title row order: T0, T1, Vdet, Idet, Defects.
	aRow.setElementAt((String)ht.get(testNumber),8); // put the no of defects
	recordModified=true;
      }  
      if(map.containsKey(testNumber)) {  //  for DCS data
	Map map2=(Map)map.get(testNumber);
	aRow.setElementAt((String)map2.get("T0"),4); // put the T0
	aRow.setElementAt((String)map2.get("T1"),5); // put the T1
	aRow.setElementAt((String)map2.get("VDET"),6); // put the Vdet
	aRow.setElementAt((String)map2.get("IDET"),7); // put the Idet
	recordModified=true;
      }
      if(recordModified) {
	table.setElementAt(aRow,row+1);
      }
    }
    // Pass the table to the table model
    listingType=10;
    reTable(table);
    
    return ;
  }


    /** 
     * Read in test data from SCTDAQ tables for a test in the table detectorTest
     * Return as an HTML table as a String.
     * Number of rows may differ from test to test since each parameter has a row
     * with one column per chip.
     * String testNo     should be the test number
     * int    testType   is the index of the test table in sctdaqDBTableNames
     */
    public String getSCTDAQHTMLTestData(String testNo, int testType) 
      throws Exception {
      
   	  int    detectorCount    = 0;  
	  int    i                = 0;
	  int    j                = 0;
	  int    k                = 0;
	  PreparedStatement query;
	  
	  // Each query below closes the previous statement before preparing its own, so only one
	  // statement from this method is open at a time.
	  statement = connection.createStatement();
	  StringBuffer htmlText = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Test Data</font>\n<br>");

	  // Test types 1 and 2 have no data to show
	  if((testType == 1) ||
	     (testType == 2)) {
	    htmlText.append("No test data available for this test type.");
	    return htmlText.toString();
	  }
	  
	  // Read the test conditions     
	  if( testType == 6) {
	    sqlStat = new StringBuffer("SELECT TR_CHARGE,TR_TYPE,TR_ALGORITHM FROM ");	          
	    sqlStat.append(sctdaqDBTableNames[testType]);
        sqlStat.append(" WHERE test_no=?");
        statement.close();
        query = connection.prepareStatement(sqlStat.toString());
        statement = query;
        query.setString(1, testNo);
		resultSet = query.executeQuery();
		// Each condition row is appended as plain text ahead of the data table, and several rows
		// follow one another with no separator.
		boolean more = resultSet.next();
		while (more) {
		  htmlText.append("Charge="+resultSet.getString(1)
		  +" Type="+resultSet.getString(2)+" Algorithm="+resultSet.getString(3));
		  more = resultSet.next();
		}
	  }
	  else if( testType == 8) {
	    sqlStat = new StringBuffer("SELECT ICC_MAX,IDD_MAX,ICC_TYP,IDD_TYP FROM ");	          
	    sqlStat.append(sctdaqDBTableNames[testType]);
        sqlStat.append(" WHERE test_no=?");
        statement.close();
        query = connection.prepareStatement(sqlStat.toString());
        statement = query;
        query.setString(1, testNo);
		resultSet = query.executeQuery();
		boolean more = resultSet.next();
		while (more) {
		  htmlText.append("Icc/Idd(max)="+resultSet.getString(1)+"/"+resultSet.getString(2));
		  htmlText.append(" Icc/Idd(typical)="+resultSet.getString(3)+"/"+resultSet.getString(4));
		  more = resultSet.next();
		}
	  }
	  
	  // Number of parameter rows to read for this test type
      switch(testType) {
         // These types read a single row of fixed columns, so they need only one pass and have no
         // parameter label cell.
         case 0:
         case 10:
         case 11:
           detectorCount = 1;
           break;
         case 1:
           detectorCount = 0;
           break;
         case 2:
           detectorCount = fullByPassDBnames.length;
           break;
         case 3:
           detectorCount = pipeLineDBNames.length;
           break;
         case 4:
           detectorCount = strobeDelayDBNames.length;
           break;
         case 5:
         case 7:
           detectorCount = RCDBNames.length;
           break;
         case 6:
           detectorCount = trimDBNames.length;
           break;
         case 8:
           detectorCount = noiseDBNames.length;
           break;
         case 9:
           detectorCount = timeWalkDBNames.length;
           break;
         default:
           detectorCount = 0;
           break;
      }
            
      // Each parameter index i selects a column suffix from a *DBNames array and a row label from
      // the matching *Names array, so each pair of arrays must have the same length and order.
      for(i=0;i<detectorCount;++i) {
          // Select each of the data rows from the SCTDAQ tables
          // Get data aggregated from all chips
          sqlStat = new StringBuffer("SELECT ");
          switch(testType) {
	     case 0:
	       sqlStat.append(sctdaqDBTableNames[testType]+".ICC_NOCONFIG");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDD_NOCONFIG");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".ICC_NOCLOCK");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDD_NOCLOCK");      
	       break;
             case 2:
               // Column names are built by appending the parameter suffix to each chip prefix,
               // giving one column per chip for this parameter.
               sqlStat.append(chipDBnames[0]+fullByPassDBnames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+fullByPassDBnames[i]);
               break;
             case 3:
               sqlStat.append(chipDBnames[0]+pipeLineDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+pipeLineDBNames[i]);
               break;
             case 4:
               sqlStat.append(chipDBnames[0]+strobeDelayDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+strobeDelayDBNames[i]);
               break;
             case 5:
             case 7:
               sqlStat.append(chipDBnames[0]+RCDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+RCDBNames[i]);
               break;
             case 6:
               sqlStat.append(chipDBnames[0]+trimDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+trimDBNames[i]);
               break;
             case 8:
               sqlStat.append(chipDBnames[0]+noiseDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+noiseDBNames[i]);
               break;
             case 9:
               sqlStat.append(chipDBnames[0]+timeWalkDBNames[i]);      
               for(j=1;j<chipDBnames.length;++j)
                 sqlStat.append(","+chipDBnames[j]+timeWalkDBNames[i]);
               break;
	     case 10:
	       sqlStat.append(sctdaqDBTableNames[testType]+".DURATION");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".FAIL_TIME");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".T0_MIN");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".T0_MAX");
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".T1_MIN");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".T1_MAX");
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDET_MIN");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDET_MAX");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".ICC_MIN");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".ICC_MAX");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDD_MIN");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".IDD_MAX");      
	       break;
	     case 11:
	       sqlStat.append(sctdaqDBTableNames[testType]+".I_LEAK_150");      
	       sqlStat.append(","+sctdaqDBTableNames[testType]+".I_LEAK_350");      
	       break;
             default:
	       break;
	  }
	  // detectorCount is 0 for every type that has no column list in the switch above, so a query
	  // with an empty select list is never sent.
	  sqlStat.append(" FROM "+sctdaqDBTableNames[testType]);
          sqlStat.append(" WHERE test_no=?");
          statement.close();
          query = connection.prepareStatement(sqlStat.toString());
          statement = query;
          query.setString(1, testNo);
	  // The header and the opening table tag depend on k, which counts rows across all parameter
	  // queries rather than per query. The header is therefore written once, before the first row
	  // of whichever parameter returns data first.
	  resultSet = query.executeQuery();
          // This is reset for each parameter, so after the loop it holds the row count of the last
          // query only.
          recordCount = 0;
          boolean more = resultSet.next();
	  while (more) {
	    if(k == 0) {   // Row for column names
	      htmlText.append("<table cellspacing=5 border=1>\n");
	      // Need to set the number of columns
	      if(testType == 10) {
	      htmlText.append("<tr><td><b>Duration</b></td>");
	      htmlText.append("<td><b>Fail Time</b></td>");
	      htmlText.append("<td><b>T0(min)</b></td>");
	      htmlText.append("<td><b>T0(max)</b></td>");
	      htmlText.append("<td><b>T1(min)</b></td>");
	      htmlText.append("<td><b>T1(max)</b></td>");
	      htmlText.append("<td><b>Idet(min)</b></td>");
	      htmlText.append("<td><b>Idet(max)</b></td>");
	      htmlText.append("<td><b>Icc(min)</b></td>");
	      htmlText.append("<td><b>Icc(max)</b></td>");
	      htmlText.append("<td><b>Idd(min)</b></td>");
	      htmlText.append("<td><b>Idd(max)</b></td></tr>");
	      }
	      else if(testType == 0) {
	      htmlText.append("<tr><td><b>Icc NoConf</b></td>");
	      htmlText.append("<td><b>Idd NoConf</b></td>");
	      htmlText.append("<td><b>Icc NoClock</b></td>");
	      htmlText.append("<td><b>Idd NoClock</b></td></tr>\n");
	      }
	      else if(testType == 11) {
	      htmlText.append("<tr><td><b>I @ 150V</b></td>");
	      htmlText.append("<td><b>I @ 350V</b></td></tr>\n");
	      }
	      else {
		// Parameter rows have one label column followed by one column per chip prefix in
		// chipDBnames.
		for(j=0;j<13;++j) htmlText.append("<col width=*>\n");
		htmlText.append("<tr><td><b>Parameter</b></td>");
		for(j=0;j<chipDBnames.length;++j)
		  htmlText.append("<td><b>"+chipDBnames[j].substring(0,chipDBnames[j].length() -1)+"</b></td>");
	        htmlText.append("</tr>\n");
	      }
	    }
	    
	    ++k;
	    ++recordCount;
        
            switch(testType) {
	    case 0:
	    case 10:
	    case 11:
              htmlText.append("<tr>");
	      break;
            case 2:
 	      htmlText.append("<tr><td>"+fullByPassNames[i]+"</td>");
              break;
            case 3:
 	      htmlText.append("<tr><td>"+pipeLineNames[i]+"</td>");
              break;
            case 4:
 	      htmlText.append("<tr><td>"+strobeDelayNames[i]+"</td>");
              break;
            case 5:
	    case 7:
 	      htmlText.append("<tr><td>"+RCNames[i]+"</td>");
              break;
	    case 6:
 	      htmlText.append("<tr><td>"+trimNames[i]+"</td>");
              break;
            case 8:
 	      htmlText.append("<tr><td>"+noiseNames[i]+"</td>");
              break;
            case 9:
 	      htmlText.append("<tr><td>"+timeWalkNames[i]+"</td>");
              break;
            default:
              break;
            }
            
            // Print out the table rows
	    if((testType == 8) && ((i==1) || (i==2))) {
	      for(j=0;j<chipDBnames.length;++j) {
	          double x = (Double.valueOf(resultSet.getString(1+j))).doubleValue();
	          DecimalFormat form = new DecimalFormat("0.##E0");
		  htmlText.append("<td>"+form.format(x)+"</td>");
	      }
	    }
	    else if(testType == 0) {
	      // The column counts 4, 12 and 2 must match the number of columns selected for types 0,
	      // 10 and 11 in the select-list switch.
	      for(j=0;j<4;++j)
		htmlText.append("<td>"+resultSet.getString(1+j)+"</td>");
	    }
	    else if(testType == 10) {
	      for(j=0;j<12;++j)
		htmlText.append("<td>"+resultSet.getString(1+j)+"</td>");
	    }
	    else if(testType == 11) {
	      for(j=0;j<2;++j)
		htmlText.append("<td>"+resultSet.getString(1+j)+"</td>");
	    }
	    else
	      for(j=0;j<chipDBnames.length;++j)
		htmlText.append("<td>"+resultSet.getString(1+j)+"</td>");
	    htmlText.append("</tr>\n");
            more = resultSet.next();
          }          
    }
      
    // Finish the HTML table
    closeTheStatement();
    // k stays 0 when no parameter query returned a row. In that case no table was opened, so a
    // message is written instead of a closing tag.
    if(k == 0)
      htmlText.append("<p>No test data found\n");
    else
      htmlText.append("</table>\n");
    return htmlText.toString();
  } 

  /** 
   * Show the test numbers held in the SCT_TSTHYBDELAY table.
   */
  public void getSCTDAQTest() 
      throws Exception {
      
    sqlStat = new StringBuffer("SELECT * FROM SCT_TSTHYBDELAY");      

    // This list is reset on every call.
    testNumberList = new Vector();
    // The first row holds the single entry "T1" ahead of the test numbers.
    Vector rows = new Vector();
    Vector realTestName = new Vector();
    realTestName.addElement("T1");
    rows.addElement(realTestName);
    
    
    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    recordCount = 0;
    boolean more = resultSet.next();
    while (more) {
      ++recordCount;
      // Only the first column of each record is kept, one test number per row.
      String testNo = resultSet.getString(1);
      Vector testNumber = new Vector();
      testNumber.addElement(testNo);
      rows.addElement(testNumber);
      more = resultSet.next();
    }          
    System.out.println("Retrieved " + recordCount + " records in total.");
    reTable(rows);

    return;
  }
 
  /** 
   * Count the defective channels recorded for a module test.
   * String testNo     should be the test number
   */
  public int getNumberOfDefects(String testNo) 
      throws Exception {
             
      sqlStat = new StringBuffer("SELECT CHAN_1ST,CHAN_LAST FROM DEFECTS WHERE TEST_NO=?");
            
      PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;
      boolean more = resultSet.next();
      int fails = 0;
      while (more) {
        ++recordCount;
        String first_chan = resultSet.getString(1);
        String last_chan  = resultSet.getString(2);
        // A channel value that is not an integer throws NumberFormatException out of this method.
        int first = Integer.parseInt(first_chan);
        int last  = Integer.parseInt(last_chan);
        // Each record covers an inclusive channel range, so channels 10 to 14 count as 5 defects.
        // A record whose last channel is below its first adds nothing.
        for(int j=first;j<=last;++j)
	  ++fails;
        more = resultSet.next();
      }
      System.out.println("Retrieved " + recordCount + " defect records in total.");

      closeTheStatement();
      return fails;
  }

  /** 
   * Read in the defects for a module test
   * Return as an HTML table as a String.
   * Number of rows may differ from test to test since each defect has a row
   * String testNo     should be the test number
   */
  public String getHTMLDefectTable(String testNo) 
      throws Exception {
            
      StringBuffer htmlText = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Defects</font>\n");
            
      sqlStat = new StringBuffer("SELECT CHAN_1ST,CHAN_LAST,DEFECT_NAME FROM DEFECTS WHERE TEST_NO=?");
      // Ordering by first channel makes the table list defects in channel order.
      sqlStat.append(" ORDER BY CHAN_1ST");
            
      PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;
      boolean more = resultSet.next();
      int j = 0;
      int k = 0;
      while (more) {
        ++recordCount;
        String first_chan = resultSet.getString(1);
        String last_chan  = resultSet.getString(2);
        String type       = resultSet.getString(3);
        
	// The table and its header are opened only when the first defect row arrives, so an empty
	// result gets only the message.
	if(j == 0) {   // Row for column names
	  htmlText.append("<table cellspacing=5 border=1>\n");
	  // Need to set the number of columns
	  for(k=0;k<2;++k) htmlText.append("<col width=*>\n");
	  htmlText.append("<tr><td><b>Channel</b></td>"); 
	  htmlText.append("<td><b>Defect Type</b></td></tr>\n");
	  }

       ++j;

       String chan;
       // This compares the text values, so a range whose two ends are identical strings is shown
       // as a single channel.
       if(first_chan.equals(last_chan))
          chan = first_chan;
       else
          chan = first_chan+"-"+last_chan;

       // Print out the table rows
       htmlText.append("<tr><td>" + chan+"</td>");
       htmlText.append("<td>" + type+"</td></tr>\n");
       more = resultSet.next();
        
      }

      closeTheStatement();
      if(j == 0)
	htmlText.append("<p>No defects found\n");
      else
	htmlText.append("</table>\n");
      return htmlText.toString();
    }

  /** 
   *  Read in comments from SCTDAQ tables for a module test.
   *  Return as text lines as a String. (No HTML table needed.)
   * @param String testNo     should be the test number
   * @return String textLines should be the lines of comments
   */
  public String getHTMLCommentsTable(String testNo) 
      throws Exception {
            
      StringBuffer htmlText = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Comments</font><br>\n");
            
      sqlStat = new StringBuffer("SELECT CMNT_TEXT FROM TEST_CMNTS WHERE TEST_NO=?");
            
      PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;
      boolean more = resultSet.next();
      int i = 0;
      while (more) {
        ++recordCount;
        String comment_text = resultSet.getString(1);
        
       ++i;

       // Append the comments, one line appears on browser for each new text string
       htmlText.append(comment_text+"<br>\n");
       more = resultSet.next();
        
      }

      closeTheStatement();
      if(i == 0)
	htmlText.append("<p>No comments found\n");
      else
          htmlText.append("</table>\n");
      return htmlText.toString();
    }

  	/** 
     *  Read in result plot links from SCTDAQ tables for a module test.
     *  Return as an HTML table of links as a String.
     * @param String testNo     should be the test number
     * @return String htmlText  should be the lines of links
     */
	public String getHTMLPlotTable(String testNo) 
		throws Exception {

		// This filter is appended after the bound test_no condition, and the parentheses keep the
		// OR inside the test filter. The second pattern has no wildcard, so it matches only that
		// exact test name.
		String plotTestString = " AND (tests.test_name LIKE 'Hyb%' OR tests.test_name LIKE 'DetModIV')";
	
		StringBuffer htmlText = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Plots</font>\n");
            
		sqlStat = new StringBuffer("SELECT tests.ser_no,tests.test_no,web_links.web_link_desc,web_links.url "+ 
		                           "FROM tests,web_links");
		sqlStat.append(" WHERE tests.test_no=web_links.test_no " +
			           "AND tests.test_no=?");
		sqlStat.append(plotTestString);
			
		PreparedStatement query = connection.prepareStatement(sqlStat.toString());
		statement = query;
		query.setString(1, testNo);
		resultSet = query.executeQuery();
		int i = 0;
		int plotCount = 0;
		Hashtable typeLinkHash = new Hashtable();
		while(resultSet.next()) {
			String serialNo    = resultSet.getString(1);
			String testNumber  = resultSet.getString(2);
			String linkTitle   = resultSet.getString(3);
			String linkAddress = resultSet.getString(4);
            
			// If iv plot, add extras
			if(linkAddress.indexOf("http://files.example/atlassct/cgibin/getfile.pl?file=") != -1)
				linkAddress = linkAddress + "&module=" + serialNo;
       
			// Append the links, one line appears on browser for each new text string
			if(i == 0) {   // Row for column names
				htmlText.append("<table cellspacing=5 border=1>\n");
				// Need to set the number of columns
				for(int j=0;j<2;++j) 
					htmlText.append("<col width=*>\n");
				htmlText.append("<tr><td valign=top align=left><b>Title</b></td>");
				htmlText.append("<td valign=top align=left><b>Link</b></td></tr>\n");
			}
			++i;
			++plotCount;

			htmlText.append("<tr><td valign=top align=left>"+linkTitle+"</td>");
			// Title and address are written into the HTML exactly as stored.
			htmlText.append("<td valign=top align=left><a href="+linkAddress+">"+linkAddress);
			htmlText.append("</a></td></tr>\n");

		}

		closeTheStatement();
		if(plotCount == 0)
			htmlText.append("<p>No Plots available.\n");
		else
			htmlText.append("</table>\n");
		return htmlText.toString();
	}



   /**
    * Get the HTML table of DCS information for the test
    *
    * @param testNo <code>String</code>holding the test number to be found
    * @return <code>String</code>holding the HTML table text
    */

   public String getHTMLDCSTable(final String testNo)
      throws Exception{

      final StringBuffer htmlTable = new StringBuffer(
         "<p><font face=Arial color=NAVY size=+1>DCS Information</font>\n");

      /**
       * Find the data
       */
      sqlStat = new StringBuffer("SELECT T0,T1,VDET,IDET,VCC,ICC,VDD,IDD,TIME_POWERED"+
                                 " FROM SCT_TSTDCSINFO WHERE TEST_NO=?");

      final PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      // The query, result set and record count live in shared fields that every call overwrites,
      // so calls on one adapter must not overlap.
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;

      int column = 0;
      int nrows = 0;
      for(boolean more = resultSet.next(); more; more = resultSet.next()){
         recordCount ++;
         // The table opening and headers are written only once a row exists. An empty result then
         // gets a message instead of an empty table.
         if(nrows == 0){
            /* Start the table */
            htmlTable.append("<table cellspacing=5 border=1>\n");

            /* Do the columns */
            for(column = 0; column < 9; column ++){
               htmlTable.append("<col width=*>\n");
            }

            /* Column headers */
            htmlTable.append("<tr>"+
                             "<td><b>T0</b></td>"+
                             "<td><b>T1</b></td>"+
                             "<td><b>Vdet</b></td>" +
                             "<td><b>Idet</b></td>" +
                             "<td><b>Vcc</b></td>" +
                             "<td><b>Icc</b></td>" +
                             "<td><b>Vdd</b></td>" +
                             "<td><b>Idd</b></td>" +
                             "<td><b>Time Powered</b></td>"+
                             "</tr>\n");

         }

         /**
          * Columns
          */
         nrows ++;
         htmlTable.append("<tr>");
         for(column = 0; column < 9; column ++){
            // JDBC columns are 1-based. An SQL NULL comes back as null and is appended as the text
            // "null".
            htmlTable.append("<td>" + resultSet.getString(column+1) + "</td>");
         }
         htmlTable.append("</tr>\n");

      }

      this.closeTheStatement();

      /**
       * Return the HTML table (or message if empty)
       */
      if(nrows == 0){
         // No table was opened in this case, so there is no closing tag to add.
         htmlTable.append("<p>No DCS information available\n");
      }else{
         htmlTable.append("</table>\n");
      }
      return(htmlTable.toString());

   }


   /**
    * Get the HTML table of DAQ information for the test
    *
    * @param testNo <code>String</code>holding the test number to be found
    * @return <code>String</code>holding the HTML table text
    */

   public String getHTMLDAQTable(final String testNo)
      throws Exception{

      final StringBuffer htmlTable = new StringBuffer(
         "<p><font face=Arial color=NAVY size=+1>DAQ Information</font>\n");

      /**
       * Find the data
       */
      sqlStat = new StringBuffer("SELECT HOST,VERSION,DUT,TEST_TIME"+
                                 " FROM SCT_TSTDAQINFO WHERE TEST_NO=?");

      final PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;

      int column = 0;
      int nrows = 0;
      for(boolean more = resultSet.next(); more; more = resultSet.next()){

         recordCount ++;
         // The table is opened lazily on the first row so that an empty result gets only the
         // message below.
         if(nrows == 0){
            /* Start the table */
            htmlTable.append("<table cellspacing=5 border=1>\n");

            /* Do the columns */
            for(column = 0; column < 4; column ++){
               htmlTable.append("<col width=*>\n");
            }

            /* Column headers */
            htmlTable.append("<tr>"+
                             "<td valign=top align=left><b>Host</b></td>"+
                             "<td valign=top align=left><b>DAQ Version</b></td>" +
                             "<td valign=top align=left><b>DeviceType</b></td>" +
                             "<td valign=top align=left><b>Time</b></td>" +
                             "</tr>\n");

         }

         /**
          * Columns
          */
         nrows ++;
         htmlTable.append("<tr>");
         // There are four cells, one per selected column, in the order of the SELECT list.
         for(column = 0; column < 4; column ++){
            htmlTable.append("<td valign=top align=left>" + resultSet.getString(column+1) + "</td>");
         }
         htmlTable.append("</tr>\n");

      }
      this.closeTheStatement();

      /**
       * Return the HTML table (or message if empty)
       */
      if(nrows == 0){
         htmlTable.append("<p>No DAQ information available\n");
      }else{
         htmlTable.append("</table>\n");
      }
      return(htmlTable.toString());

   }



   /**
    * Get the HTML table of Scan information for the test
    *
    * @param testNo <code>String</code>holding the test number to be found
    * @return <code>String</code>holding the HTML table text
    */

   public String getHTMLScanTable(final String testNo)
      throws Exception{

      int column = 0;
      // This array is reused for every row, and each row overwrites all 16 entries.
      final String[] scanPoint = new String[16];
      final StringBuffer htmlTable = new StringBuffer(
         "<p><font face=Arial color=NAVY size=+1>Scan Information</font>\n");

      /**
       * Find the data
       */
      sqlStat = new StringBuffer("SELECT POINT_TYPE,N_POINTS");
      // The query names POINT_0 to POINT_15 in order, matching the indexes of scanPoint.
      for(column = 0; column < 16; column ++){
         sqlStat.append(",POINT_" + column);
      }
      sqlStat.append(" FROM SCT_TSTSCANINFO WHERE TEST_NO=?");

      final PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, testNo);
      resultSet = query.executeQuery();
      recordCount = 0;

      int nrows = 0;

      for(boolean more = resultSet.next(); more; more = resultSet.next()){

         recordCount ++;
         final String pointType = resultSet.getString(1);
         final String nPoints = resultSet.getString(2);
         // N_POINTS must parse as an int. Only POINT_0 to POINT_15 are read, so it must not exceed
         // 16, or the value loop below runs past scanPoint.
         final int nPointsVal = Integer.parseInt(nPoints);
         for(column = 0; column < 16; column ++){
            // The query selects POINT_TYPE and N_POINTS first, so result column 3 holds POINT_0.
            scanPoint[column] = resultSet.getString(column + 3);
         }

         if(nrows == 0){
            /* Start the table */
            htmlTable.append("<table cellspacing=5 border=1>\n");

            /* Do the columns */
            for(column = 0; column < (2+nPointsVal); column ++){
               htmlTable.append("<col width=*>\n");
            }

            /* Column headers */
            htmlTable.append("<tr>"+
                             "<td valign=top align=left><b>Type</b></td>"+
                             "<td valign=top align=left><b># Points</b></td>" +
                             "<td valign=top align=left><b>Values</b></td>" +
                             "</tr>\n");

         }

         /**
          * Columns
          */
         nrows ++;
         htmlTable.append("<tr>"+
                          "<td valign=top align=left>" + pointType + "</td>"+
                          "<td valign=top align=left>" + nPoints + "</td>");
         htmlTable.append("<td valign=top align=left>"+scanPoint[0]);
         // Point 0 is written before the loop without a leading comma, so the loop starts at 1.
         // For example, 3 points give "a,b,c". A count of 0 or 1 still shows scanPoint[0].
         for(column = 1; column < nPointsVal; column ++){
            htmlTable.append("," + scanPoint[column]);
         }

         htmlTable.append("</tr>\n");

      }
      this.closeTheStatement();

      /**
       * Return the HTML table (or message if empty)
       */
      if(nrows == 0){
         htmlTable.append("<p>No scan information for this test type.\n");
      }else{
         htmlTable.append("</table>\n");
      }
      return(htmlTable.toString());

   }
	// hashtable linking DB test names with SCTDAQ test numbers used in the report links
			
			/**
			 * Runs one query bound to the module barcode and returns its open result set.
			 */
			private ResultSet executeModuleQuery(String sSql, String sModuleBarcode) throws Exception {
				PreparedStatement preparedStatement = connection.prepareStatement(sSql);
				// The prepared statement replaces the statement field. Each query below is
				// followed by closeTheStatement before the next one is prepared.
				statement = preparedStatement;
				// Every query passed in must have exactly one placeholder, which is the module
				// serial number.
				preparedStatement.setString(1, sModuleBarcode);
				return preparedStatement.executeQuery();
			}
			
			/**
			 * Builds the HTML test summary for one module. This covers the test table with
			 * comments and links, defect statistics, and the non-trim and trim defect lists.
			 */
			public String getHTMLModuleSummaryData(String sModuleBarcode) throws Exception {
				// This filter limits every query to tests whose names start with "Hyb", plus
				// DetModIV. Without a wildcard, that LIKE matches the name exactly.
				String sTestList = " AND (tests.test_name LIKE 'Hyb%' OR tests.test_name LIKE 'DetModIV')";
				StringBuffer sHTMLBuffer = new StringBuffer("<p><font face=Arial color=NAVY size=+1>Test Data</font>\n");				
				// Make hashtable with number of defects against each test
				sqlStat = new StringBuffer("SELECT tests.test_no,defects.CHAN_1ST,defects.CHAN_LAST FROM tests,DEFECTS");
				sqlStat.append(" WHERE tests.test_no=defects.test_no AND tests.ser_no=?");
				sqlStat.append(sTestList);
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						Hashtable hHashDefectCount = new Hashtable();
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								int iFirstChannel = Integer.parseInt(resultSet.getString(2));
								int iLastChannel = Integer.parseInt(resultSet.getString(3));
								int iChnCount = 0;
								// This counts the channels from first to last inclusive, so 5 to 7
								// gives 3. If the last channel is below the first, the count is 0.
								for (int iChn=iFirstChannel;iChn<=iLastChannel;iChn++) iChnCount++;							
								
								if (hHashDefectCount.containsKey(sTestNo)) {
										// Counts are kept as strings, so each new range is parsed,
										// added and stored back. Two rows of 3 and 1 channels give
										// "4".
										hHashDefectCount.put(sTestNo,Integer.toString(Integer.parseInt((String)hHashDefectCount.get(sTestNo))+iChnCount));
								} else {
										hHashDefectCount.put(sTestNo,Integer.toString(iChnCount));
								}
						}
						closeTheStatement();
						
						// Make hashtable with link to rawdata against each test
						sqlStat = new StringBuffer("SELECT tests.test_no,tests.test_name,test_rawdata.filename FROM tests,test_rawdata");
						sqlStat.append(" WHERE tests.test_no=test_rawdata.test_no AND tests.ser_no=?");
						sqlStat.append(sTestList);
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);								
						Hashtable hHashRawData = new Hashtable();
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								String sTestName = resultSet.getString(2);
								String sFileName = resultSet.getString(3);
								
								String sLabel = ("Raw Data");
								// These test names get specific link labels; every other raw-data
								// file is labelled "Raw Data".
								if (sTestName.equals("Hyb3PGain")) sLabel = ("RC");	
								if (sTestName.equals("HybRC")) sLabel = ("RC");
								if (sTestName.equals("HybTrim")) sLabel = ("Trim/Mask");
								
								// Several files for one test are joined with <br>, so they all
								// show in one cell.
								if (hHashRawData.containsKey(sTestNo)) {
										String sRawDataLink = (String)hHashRawData.get(sTestNo);
										hHashRawData.put(sTestNo,new StringBuffer().append(sRawDataLink).append("<br><a href=rawdatatestno").append(sTestNo).append("filename").append(sFileName).append(">").append(sLabel).append("</a>").toString());
								} else {
										hHashRawData.put(sTestNo,new StringBuffer().append("<a href=rawdatatestno").append(sTestNo).append("filename").append(sFileName).append(">").append(sLabel).append("</a>").toString());
								}
						}
						closeTheStatement();
	
						
						// Make hashtable with plot link against each test
						sqlStat = new StringBuffer("SELECT tests.test_no,tests.ser_no,web_links.web_link_desc,web_links.url FROM tests,web_links");
						sqlStat.append(" WHERE tests.test_no=web_links.test_no AND tests.ser_no=?");
						sqlStat.append(sTestList);
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						Hashtable hHashPlot = new Hashtable();
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								String sModNo = resultSet.getString(2);
								String sLabel = resultSet.getString(3);
								String sURL = resultSet.getString(4);
								
								// File-server links also need the module serial number appended so
								// the server can find the image.
								if (sURL.indexOf("http://files.example/cgibin/getfile.pl?file=") != -1) sURL += new StringBuffer().append("&module=").append(sModNo).toString();	// get image file
								
								if (hHashPlot.containsKey(sTestNo)) {
										String sPlotLink = (String)hHashPlot.get(sTestNo);
										hHashPlot.put(sTestNo,new StringBuffer().append(sPlotLink).append("<br><a href=").append(sURL).append(">").append(sLabel).append("</a>").toString());
								} else {
										hHashPlot.put(sTestNo,new StringBuffer().append("<a href=").append(sURL).append(">").append(sLabel).append("</a>").toString());
								}
						}
						closeTheStatement();
						
						
						// Make hashtable with trim range if modifield against each test
						sqlStat = new StringBuffer("SELECT tests.test_no,tr_type");
						// Column 2 is tr_type, and the per-chip tr_ntrim columns follow from
						// column 3 in chipDBnames order.
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("tr_ntrim").toString());
						sqlStat.append(" FROM tests,sct_tsthybtrim");
						sqlStat.append(" WHERE tests.test_no=sct_tsthybtrim.test_no AND tests.ser_no=?");
						sqlStat.append(" AND tests.test_name LIKE 'HybTrim'");																			
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						Hashtable hHashTrimRange = new Hashtable();
						Hashtable hHashTrimMasks = new Hashtable();
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								hHashTrimRange.put(sTestNo,resultSet.getString(2));
								int iTotalMaskedChn = 0;
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										// Each chip is taken to have 128 channels, and tr_ntrim is
										// the number that could be trimmed. With 12 chips, where
										// one reports 126 and the rest 128, the total is 2
										// channels masked.
										iTotalMaskedChn += (128-Integer.parseInt(resultSet.getString(3+i)));			// count non tunable channels
								}
								if (iTotalMaskedChn > 0) hHashTrimMasks.put(sTestNo,new StringBuffer().append(Integer.toString(iTotalMaskedChn)).append(" channels masked").toString());
						}
						closeTheStatement();						
	
						
						// Make hashtable with delay range against each test
						sqlStat = new StringBuffer("SELECT tests.test_no");
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("DELAY").toString());
						sqlStat.append(" FROM tests,sct_tsthybdelay");
						sqlStat.append(" WHERE tests.test_no=sct_tsthybdelay.test_no AND tests.ser_no=?");
						sqlStat.append(" AND tests.test_name LIKE 'HybDelay'");																			
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								// The starting values assume every delay lies between 0 and 1000.
								// A value outside that range would leave a limit at its starting
								// value.
								int iDelayMin = 1000;
								int iDelayMax = 0;
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										int iDelay = Integer.parseInt(resultSet.getString(2+i));
										if (iDelay>iDelayMax) iDelayMax = iDelay;
										if (iDelay<iDelayMin) iDelayMin = iDelay;								
								}
								// Every comment query below stores into hHashTrimMasks with put.
								// If two queries return the same test number, the later one
								// replaces the earlier text, so each test keeps only one comment
								// line.
								hHashTrimMasks.put(sTestNo,new StringBuffer().append("Delay from ").append(iDelayMin).append(" to ").append(iDelayMax).toString());
						}
						closeTheStatement();
	
						
						// Make hashtable with gain/noise if modified against each test
						sqlStat = new StringBuffer("SELECT tests.test_no");
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("RC_MN_GAIN").toString());
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("RC_MN_ENC").toString());
						sqlStat.append(" FROM tests,sct_tsthybrc");
						sqlStat.append(" WHERE tests.test_no=sct_tsthybrc.test_no AND tests.ser_no=?");																
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								// Gain is assumed to lie between 0 and 1000 and noise between 0
								// and 99000; the starting limits depend on that.
								double dGainMin = 1000;
								double dGainMax = 0;
								int iNoiseMin = 99000;
								int iNoiseMax = 0;
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										// Every per-chip value is parsed from its string. A null
										// or non-numeric entry throws, and that aborts the whole
										// page.
										double dGain = Double.valueOf(resultSet.getString(2+i)).doubleValue();
										if (dGain>dGainMax) dGainMax = dGain;
										if (dGain<dGainMin) dGainMin = dGain;
								}								
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										// Noise columns start after the gain columns, at index 2 +
										// chipDBnames.length. The fixed 14 lines up only when
										// there are 12 chip names, giving gain in columns 2 to 13
										// and noise in 14 to 25.
										int iNoise = Integer.valueOf(resultSet.getString(14+i)).intValue();
										if (iNoise>iNoiseMax) iNoiseMax = iNoise;
										if (iNoise<iNoiseMin) iNoiseMin = iNoise;
								}
								hHashTrimMasks.put(sTestNo,new StringBuffer().append("Gain from ").append(dGainMin).append(" to ").append(dGainMax).append("mV/fC<br>Noise from ").append(iNoiseMin).append(" to ").append(iNoiseMax).append(" ENC").toString());								
						}
						closeTheStatement();
						
						
						// Make hashtable with noise occupancy if modifield against each test
						sqlStat = new StringBuffer("SELECT tests.test_no");
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("NO_MN_OCC").toString());
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("NO_NSE").toString());
						sqlStat.append(" FROM tests,sct_tsthybnoise");
						sqlStat.append(" WHERE tests.test_no=sct_tsthybnoise.test_no AND tests.ser_no=?");
						sqlStat.append(" AND tests.test_name LIKE 'HybNoise'");																			
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								double dRateMin = 1000;
								double dRateMax = 0;
								int iEnc1Min = 99000;
								int iEnc1Max = 0;
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										double dRate = Double.valueOf(resultSet.getString(2+i)).doubleValue();
										if (dRate>dRateMax) dRateMax = dRate;
										if (dRate<dRateMin) dRateMin = dRate;
								}								
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										// The same offset rule applies here: estimated ENC starts
										// at column 14, which matches only 12 chip names, with
										// occupancy in columns 2 to 13.
										int iEnc = Integer.valueOf(resultSet.getString(14+i)).intValue();
										if (iEnc>iEnc1Max) iEnc1Max = iEnc;
										if (iEnc<iEnc1Min) iEnc1Min = iEnc;
								}
								// formatter to show exponent
								DecimalFormat df = new DecimalFormat("0.##E0");
								String sRateMin = df.format(dRateMin);
								String sRateMax = df.format(dRateMax);
								hHashTrimMasks.put(sTestNo,new StringBuffer().append("Occupancy at 1fC from ").append(sRateMin).append(" to ").append(sRateMax).append("<br>Estimated ENC from ").append(iEnc1Min).append(" to ").append(iEnc1Max).append(" ENC").toString());								
						}
						closeTheStatement();
						
						
						
						// Make hashtable with timewalk range if modifield against each test
						sqlStat = new StringBuffer("SELECT tests.test_no");
						for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) sqlStat.append(new StringBuffer().append(",").append(DBDetectorsInfo.chipDBnames[i]).append("TW").toString());
						sqlStat.append(" FROM tests,sct_tsthybTW");
						sqlStat.append(" WHERE tests.test_no=sct_tsthybtw.test_no AND tests.ser_no=?");																
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						int iTimewalkCount = 0;
						while(resultSet.next()) {
								String sTestNo = resultSet.getString(1);
								double dTWMin = 1000.0;
								double dTWMax = 0.0;
								iTimewalkCount++;
								for (int i=0;i<DBDetectorsInfo.chipDBnames.length;i++) {
										double dTW = Double.valueOf(resultSet.getString(2+i)).doubleValue();
										if (dTW>dTWMax) dTWMax = dTW;
										if (dTW<dTWMin) dTWMin = dTW;
								}								
								hHashTrimMasks.put(sTestNo,new StringBuffer().append("Timewalk from ").append(dTWMin).append(" to ").append(dTWMax).append(" ns").toString());
						}
						closeTheStatement();

						
						
						sqlStat = new StringBuffer("SELECT tests.test_no,tests.test_name,tests.test_date,tests.locn_name,tests.pass,tests.problem,");
						sqlStat.append("sct_tstdcsinfo.t0,sct_tstdcsinfo.t1");						
						// This is an inner join on sct_tstdcsinfo, so a test with no DCS row is
						// left out of the table. Its defects can still appear in the defects
						// section.
						sqlStat.append(" FROM tests,sct_tstdcsinfo WHERE tests.test_no=sct_tstdcsinfo.test_no AND tests.ser_no=?");
						sqlStat.append(sTestList);
						sqlStat.append(" ORDER BY tests.test_date,tests.test_no");
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);	
						
						int iRowCount = 0;		
						while(resultSet.next()) {
								// The table header is written only when the first row arrives, so
								// a module without tests gets no empty table.
								if (iRowCount==0) {
										sHTMLBuffer.append("<table cellspacing=5 border=1>\n");
										// The ten columns match the ten header cells and the ten
										// cells written per row.
										for (int i=0;i<10;i++) sHTMLBuffer.append("<col width=*>\n");
										sHTMLBuffer.append("<tr><td valign=top align=left><b>Test</b></td><td valign=top align=left><b>Date</b></td><td valign=top align=left><b>Location</b></td><td valign=top align=left><b>Status</b></td><td valign=top align=left><b>T0</b></td><td valign=top align=left><b>T1</b></td><td valign=top align=left><b>Comments</b></td><td valign=top align=left><b>Summary</b></td><td valign=top align=left><b>Raw Data</b></td><td valign=top align=left><b>Plots</b></td></tr>\n");								
								}								
								String sTestNo = resultSet.getString(1);
								String sTestName = resultSet.getString(2);
								
								// displayed name; the DB test name is kept for the SCTDAQ lookups below
								String sTestDisplayName = sTestName;
								if (sctdaqTestNameHash.containsKey(sTestName)) sTestDisplayName = (String)sctdaqTestNameHash.get(sTestName);								
								// This appends "Range " and the trim type, for example
								// "<name>Range 3". Both the directory rule below and the Trim test
								// in the defects section match on this combined name.
								if (hHashTrimRange.containsKey(sTestNo)) sTestDisplayName = new StringBuffer().append(sTestDisplayName).append("Range ").append((String)hHashTrimRange.get(sTestNo)).toString();
								
								String sTestDate = DaveDBUtils.extractDate(resultSet.getString(3));
								String sTestLocn = resultSet.getString(4);								
								String sPassYesNo = resultSet.getString(5);
								String sPassIfYesNo = resultSet.getString(6);
								
								// Pass YES with problem YES shows "Problem", and pass YES with any
								// other problem value shows "Pass". Any pass value other than YES
								// shows "FAIL". A null pass or problem value throws here.
								String sPassFail = "FAIL";								
								if (sPassYesNo.equals("YES")) {
										sPassFail = (sPassIfYesNo.equals("YES")) ? ("Problem") : ("Pass");										
								}

								String sT0 = resultSet.getString(7);
								String sT1 = resultSet.getString(8);
								
								String sComments = "";
								if (hHashTrimMasks.containsKey(sTestNo)) {
										if (!sComments.equals("")) sComments += "<br>";
										sComments += (String)hHashTrimMasks.get(sTestNo);
								}																
								 
								// Every row ends with either its defect count or "No defects",
								// after the test comment when there is one.
								if (hHashDefectCount.containsKey(sTestNo)) {
										if (!sComments.equals("")) sComments += "<br>";
										sComments += new StringBuffer().append("<b>").append((String)hHashDefectCount.get(sTestNo)).append(" defect(s)</b>").toString();
								} else {
										if (!sComments.equals("")) sComments += "<br>";
										sComments += "No defects";
								}

								int iSctdaqTestNumber = ((sctdaqTestNumberHash.containsKey(sTestName)) ? ((Integer)sctdaqTestNumberHash.get(sTestName)).intValue() : 0);

								String sTestNameForDirectory = sTestDisplayName;
								// Any display name containing "TrimRange" uses the plain directory
								// "TrimRange", which drops the range suffix added from tr_type.
								if (sTestNameForDirectory.indexOf("TrimRange") != -1) sTestNameForDirectory = "TrimRange";
																
								// The report link packs six fields separated by "%%". A field
								// value that contains "%%" would shift every field after it.
								String sLinkToReport = new StringBuffer().append("<a href=\"testno").append(sModuleBarcode).append("%%").append(sTestNameForDirectory).append("%%").append(sTestNo).append("%%").append(sTestLocn).append("%%").append(sTestDate).append("%%").append(iSctdaqTestNumber).append("\">Report</a>").toString();								
								// Only tests present in the SCTDAQ name map get a report link. For
								// the others the SCTDAQ test number falls back to 0, but that link
								// is then cleared anyway.
								if (!sctdaqTestNameHash.containsKey(sTestName)) sLinkToReport = "";	// no test name found, therefore not a standard test
																																
								String sLinkToRawData = "";
								if (hHashRawData.containsKey(sTestNo)) sLinkToRawData = (String)hHashRawData.get(sTestNo);

								String sLinkToPlots = "";
								if (hHashPlot.containsKey(sTestNo)) sLinkToPlots = (String)hHashPlot.get(sTestNo);

								sHTMLBuffer.append(new StringBuffer().append("<tr><td valign=top align=left>").append(sTestDisplayName).append("</td><td valign=top align=left>").append(sTestDate).append("</td><td valign=top align=left>").append(sTestLocn).append("</td>").toString());
								sHTMLBuffer.append(new StringBuffer().append("<td valign=top align=left>").append(sPassFail).append("</td><td valign=top align=left>").append(sT0).append("</td><td valign=top align=left>").append(sT1).append("</td><td valign=top align=left>").append(sComments).append("</td>").toString());
								sHTMLBuffer.append(new StringBuffer().append("<td valign=top align=left>").append(sLinkToReport).append("</td><td valign=top align=left>").append(sLinkToRawData).append("</td><td valign=top align=left>").append(sLinkToPlots).append("</td></tr>\n").toString());
								iRowCount++;													
						}
						closeTheStatement();
												
						// Finished table with details of tests for module before starting the defects section
						if (iRowCount==0) {
								sHTMLBuffer.append(new StringBuffer().append("<p>No tests found for ").append(sModuleBarcode).append("\n").toString());
								return sHTMLBuffer.toString();
						}

						sHTMLBuffer.append("</table>\n");						
						sHTMLBuffer.append("<p><font face=Arial color=NAVY size=+1>Defects</font>\n");						
				
						// Create summary table for all defective chips for this module, along with a full description
						sqlStat = new StringBuffer("SELECT tests.test_no,tests.test_name,tests.test_date,tests.locn_name,CHAN_1ST,CHAN_LAST,DEFECT_NAME FROM DEFECTS,tests WHERE tests.test_no=defects.test_no");
						sqlStat.append(" AND tests.ser_no=?");																
						sqlStat.append(sTestList);
						sqlStat.append(" ORDER by defects.chan_1st,tests.test_date,tests.test_no");
						resultSet = executeModuleQuery(sqlStat.toString(),sModuleBarcode);
						
						// The counter ends holding the number of defect rows read for this module.
						recordCount = 0;
						int iNonTrimCount = 0;
						int iTrimCount = 0;
						int iMaxContNonTrimDefects = 0;		// longest run of consecutively defective channels for non-trim defects only
						int iMaxContDefects = 0;		// longest run of consecutively defective channels
						Hashtable hHashLaunchKeys = new Hashtable();			// per channel: bit 1 set for a trim defect, bit 2 set for a non-trim defect
						Hashtable hHashNonTrimDefects = new Hashtable();
						Hashtable hHashTrimDefects = new Hashtable();
						Vector vNonTrimChannels = new Vector();
						Vector vTrimChannels = new Vector();
						while(resultSet.next()) {
								recordCount++;
								String sTestNo = resultSet.getString(1);
								String sTestName = resultSet.getString(2);
								if (sctdaqTestNameHash.containsKey(sTestName)) sTestName = (String)sctdaqTestNameHash.get(sTestName);
								if (hHashTrimRange.containsKey(sTestNo)) sTestName = new StringBuffer().append(sTestName).append("Range ").append((String)hHashTrimRange.get(sTestNo)).toString();

								// The trim/non-trim split tests the display name, after the SCTDAQ
								// mapping and range suffix, not the raw DB test name.
								boolean bTrim = (sTestName.indexOf("Trim") != -1);

								String sTestDate = DaveDBUtils.extractDate(resultSet.getString(3));								
								String sTestLocn = resultSet.getString(4);																							
								String sCell1st = resultSet.getString(5);
								String sCellLast = resultSet.getString(6);								
								int iCell1st = Integer.parseInt(sCell1st);
								int iCellLast = Integer.parseInt(resultSet.getString(6));																								
								String sDefectName = resultSet.getString(7);

								// A range wider than one channel gets the label "first-last", so
								// 10 to 12 becomes "10-12".
								int iCellRange = iCellLast-iCell1st;																
								if (iCellRange >0) {
										// create nice range descriptor
										sCell1st += ("-");
										sCell1st += sCellLast;
								}
								
								// Add defects to long description for the tooltip
								String sDefectDesc = new StringBuffer().append(sDefectName).append(" (").append(sTestName).append(" at ").append(sTestLocn).append(" on ").append(sTestDate).append(")").toString();																
								
								
								// counts for stat summary
								for (int i=iCell1st;i<=iCellLast;i++) {
										String sChn = Integer.toString((i));
										// Each channel holds a bit mask: bit 1 marks a trim defect
										// and bit 2 a non-trim defect. A channel seen by both
										// kinds ends at 3, however many rows mention it.
										if (!hHashLaunchKeys.containsKey(sChn)) {
												int iDefectRef = 0;
												if (bTrim) {
														iDefectRef += 1;
												} else {
														iDefectRef += 2;
												}
												hHashLaunchKeys.put(sChn,new Integer(iDefectRef));
										} else {
												int iDefectRef = ((Integer)hHashLaunchKeys.get(sChn)).intValue();
												if (bTrim) {
														iDefectRef |= 1;
												} else {
														iDefectRef |= 2;
												}
												hHashLaunchKeys.put(sChn,new Integer(iDefectRef));
										}												
								}
																								
								// Only multi-channel defect rows update the run lengths, and each
								// row is measured on its own; adjacent rows are never merged. A
								// row covering 10 to 12 gives 12-10 = 2, then 3 after the
								// increment. If every defect covers a single channel, both maxima
								// stay 0.
								if (iCellRange > 0) {
										iCellRange++;
										if (iCellRange>iMaxContDefects) iMaxContDefects = iCellRange;
										if ((iCellRange>iMaxContNonTrimDefects) && (!bTrim)) iMaxContNonTrimDefects = iCellRange;
								}
								
								// capture non-trim chip defects
								if (sTestName.indexOf("Trim") == -1) {
										// Defects are grouped by the range label, such as "10-12"
										// or "10", not by channel. Overlapping but unequal ranges
										// get separate rows. Equal descriptions from the same
										// label are listed once.
										if (hHashNonTrimDefects.containsKey(sCell1st)) {
												Vector vChipNonTrimDefectList = (Vector)hHashNonTrimDefects.get(sCell1st);
												if (!vChipNonTrimDefectList.contains(sDefectDesc)) vChipNonTrimDefectList.addElement(sDefectDesc);
												hHashNonTrimDefects.put(sCell1st,vChipNonTrimDefectList);
										} else {
												// The vector keeps the order in which labels are
												// first seen. The query's ORDER BY chan_1st makes
												// the table run by first channel.
												vNonTrimChannels.addElement(sCell1st);
												Vector vChipNonTrimDefectList = new Vector();
												vChipNonTrimDefectList.addElement(sDefectDesc);
												hHashNonTrimDefects.put(sCell1st,vChipNonTrimDefectList);
										}										
								// capture trim defects
								} else {
										if (hHashTrimDefects.containsKey(sCell1st)) {
												Vector vChipTrimDefectList = (Vector)hHashTrimDefects.get(sCell1st);
												if (!vChipTrimDefectList.contains(sDefectDesc)) vChipTrimDefectList.addElement(sDefectDesc);
												hHashTrimDefects.put(sCell1st,vChipTrimDefectList);												
										} else {
												vTrimChannels.addElement(sCell1st);
												Vector vChipTrimDefectList = new Vector();
												vChipTrimDefectList.addElement(sDefectDesc);
												hHashTrimDefects.put(sCell1st,vChipTrimDefectList);
										}																								
								}								
						}
						closeTheStatement();
						
						int iDefectiveChannelCount = 0;
						int iDefectiveNonTrimChannelCount = 0;
						int iDefectiveTrimChannelCount = 0;
						int iDefectiveTrimAndNonTrimChannelCount = 0;
						// Every stored mask is non-zero, so the first count equals the number of
						// distinct defective channels. The other counts read single bits, and a
						// mask of 3 means both kinds.
						for (Enumeration e = hHashLaunchKeys.elements() ; e.hasMoreElements() ;) {
								int iDefectCount = ((Integer)e.nextElement()).intValue();
								if (iDefectCount>0) iDefectiveChannelCount++;
								if ((iDefectCount & 1) > 0) iDefectiveTrimChannelCount++;
								if ((iDefectCount & 2) > 0) iDefectiveNonTrimChannelCount++;
								if ((iDefectCount & 3) == 3) iDefectiveTrimAndNonTrimChannelCount++;																
   		     }
						
												
				sHTMLBuffer.append("<br><br><b>Statistics</b>\n");
				sHTMLBuffer.append("<br><table cellspacing=5 border=1>\n");
				sHTMLBuffer.append("<col width=*><col width=*>\n");			
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Channels with any defect(s)</td><td align=left>").append(iDefectiveChannelCount).append("</td></tr>\n").toString());
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Channels with non-trim defect(s)</td><td align=left>").append(iDefectiveNonTrimChannelCount).append("</td></tr>\n").toString());
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Channels with trim defect(s)</td><td align=left>").append(iDefectiveTrimChannelCount).append("</td></tr>\n").toString());
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Channels with non-trim and trim defect(s)</td><td align=left>").append(iDefectiveTrimAndNonTrimChannelCount).append("</td></tr>\n").toString());				
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Max consecutive bad channels (non-trim defects only)</td><td align=left>").append(iMaxContNonTrimDefects).append("</td></tr>\n").toString());
				sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>Max consecutive bad channels (any defect)</td><td align=left>").append(iMaxContDefects).append("</td></tr>\n").toString());
				sHTMLBuffer.append("</table>");

				sHTMLBuffer.append("<br>");
				sHTMLBuffer.append("<br><b>Non-Trim Defects</b>");
				// An empty list prints a message instead of an empty table.
				if (vNonTrimChannels.size()==0) {
						sHTMLBuffer.append("<br>No defective channels");
				} else {
						sHTMLBuffer.append("<table cellspacing=5 border=1>\n");
						sHTMLBuffer.append("<col width=*><col width=*>\n");
						sHTMLBuffer.append("<tr><td align=left><b>Channel(s)</b></td><td align=left><b>Non-Trim Defects</b></td></tr>");
						
						for (int k=0;k<vNonTrimChannels.size();k++) {
								String sChnRange = (String)vNonTrimChannels.elementAt(k);
								Vector vChipNonTrimDefects = (Vector)hHashNonTrimDefects.get(sChnRange);
										
								// print out list of descriptions for that chip
								sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>").append(sChnRange).append("</td><td align=left>").toString());			
								for (int j=0;j<vChipNonTrimDefects.size();j++) {
										if (j>0) sHTMLBuffer.append("<br>");
										sHTMLBuffer.append((String)vChipNonTrimDefects.elementAt(j));
								}
								sHTMLBuffer.append("</td></tr>");								
						}
						sHTMLBuffer.append("</table>");						
				}

				sHTMLBuffer.append("<br>");						
				sHTMLBuffer.append("<br><b>Trim Defects</b>");
				if (vTrimChannels.size()==0) {
						sHTMLBuffer.append("<br>No defective channels");
				} else {						
						sHTMLBuffer.append("<table cellspacing=5 border=1>\n");
						sHTMLBuffer.append("<col width=*><col width=*>\n");
						sHTMLBuffer.append("<tr><td align=left><b>Channel(s)</b></td><td align=left><b>Trim Defects</b></td></tr>");
						
						for (int k=0;k<vTrimChannels.size();k++) {
								String sChnRange = (String)vTrimChannels.elementAt(k);
								Vector vChipTrimDefects = (Vector)hHashTrimDefects.get(sChnRange);
																																						
								// print out list of descriptions for that chip
								sHTMLBuffer.append(new StringBuffer().append("<tr><td align=left>").append(sChnRange).append("</td><td align=left>").toString());			
								for (int j=0;j<vChipTrimDefects.size();j++) {
										if (j>0) sHTMLBuffer.append("<br>");
										sHTMLBuffer.append((String)vChipTrimDefects.elementAt(j));
								}
								sHTMLBuffer.append("</td></tr>");								
						}
						sHTMLBuffer.append("</table><br>");													
				}				
				
				return sHTMLBuffer.toString();							
		}

  // Run the query in sqlStat and fill the table rows with the results.
  // Parameters: boolean removeDuplicates: if true, skip a row whose lot (column 1)
  //               and position repeat those of an earlier row of the same lot,
  //               e.g. when re-tests have been done.
  //             boolean splitLotWafer: if true, split the second column into
  //               Lot, Wafer, X and Y, and add the chip number N.
  //             boolean includePosition: used with removing duplicates. True if
  //               column 3 holds the within-wafer position.
  public void executeTheTableQuery(boolean removeDuplicates, boolean splitLotWafer,boolean includePosition)
  {
    String stringValue = "";
    if(connection == null)
    {
       System.out.println("There is no database connection to execute the query.");
       return;
    }
    try
    {
      statement = connection.createStatement();
      resultSet = statement.executeQuery(sqlStat.toString());
      metaData  = resultSet.getMetaData();
// Work out the column titles
      int numberColumns = cNames.size();
      if(splitLotWafer)
         numberColumns = numberColumns+4;
      columnNames = new String[numberColumns];
      int col = 0;
      for(int i=0;i<cNames.size();i++)
      {
         columnNames[col++] = (String)cNames.elementAt(i);
         if(i==1 && splitLotWafer)
         {  col--;
            columnNames[col++] = new String("Lot");
            columnNames[col++] = new String("Wafer");
            columnNames[col++] = new String("X");
            columnNames[col++] = new String("Y");
            columnNames[col++] = new String("N");
         }
      } // End of loop to work out titles
//
// Loop over the resultSet and extract values into the vector of rows.

      String lot = "00";
      String wafer;
      String position[] = new String[128];
      for(int i=0; i<128; i++)
          position[i] = "N";
      rows = new Vector();
      recordCount = 0;
      int rejectCount = 0;
      while (resultSet.next())
      {
// Work out whether we reject it as a duplicate
         if(removeDuplicates)
         {
             wafer = resultSet.getString(1);
             int mapPos = 0;
             if(includePosition)
                mapPos = resultSet.getInt(3);
             if (lot.equals(wafer))
             {
               if (position[mapPos] != "N")
               {
                 rejectCount++;
                 continue;
               }
             }
             else
             {
                for (int i=0;i<128;i++)
                  position[i] = "N";
             }
             lot = wafer;
             position[mapPos] = "Y";
         }
         recordCount++;  // Rejected duplicates are not counted.
         if (recordCount%100 == 0)
         {
            System.out.println("Retrieved "+recordCount+ " records ...");
         }
         Vector tempRow = new Vector();
         col = 0;
         for (int i=1; i<= cNames.size(); i++)
         {
            col++;
            if(columnNames[i-1].equals("Date"))
              tempRow.addElement(DaveDBUtils.extractDate(resultSet.getString(col)));
            else
            {
              stringValue = (String) cNames.elementAt(i-1);
              if(stringValue.indexOf("NDPipe")>=0 || stringValue.indexOf("NSPipe")>=0)
              { // Pipeline counts are shown one lower than stored.
                  stringValue = resultSet.getString(col);
                  Integer number = Integer.parseInt(stringValue);
                  stringValue = String.valueOf(number.intValue()-1);
                  tempRow.addElement(stringValue);
              }
              else
              {
               if(((String)cNames.elementAt(i-1)).equals("Irradiated"))
               {
               }

               if (((String)cNames.elementAt(i-1)).equals("Quality"))
               { // Classify the stored quality bits and the flag in the next
                 // column as perfect, AA1, AD1 or worse.
                  String ss = resultSet.getString(col);
                  String ssFlag = resultSet.getString(col+1);
                  long bi = Long.parseLong(ss);
                  long biFlag = Long.parseLong(ssFlag);
                  String quality = "worse";
                  if(bi == 2L)
                     quality = "perfect";
                  if((bi & 0xfdff1fcL)==0 && biFlag==1)
                  {  // Ignore bit 9, then AA1 for the accepted patterns, else AD1.
                    bi = bi & ~0x200L;
                    if( bi == 2097154L || bi == 2L ||
                        bi == 2050L)
                         quality = "AA1";
                    else
                       quality = "AD1";
                  }
                   tempRow.addElement(quality);
                  col++;    // Skip the flag column
               }
               else
               {
                 stringValue = resultSet.getString(col);
                 tempRow.addElement(stringValue);
                 if (i==1 && splitLotWafer)
                 {   // Split the serial number into lot, wafer, X and Y; the next column is used up here.
                   i++;
                   col += 1;
                   String mfrSerial = resultSet.getString(col);
                   String lotValue = "Unknown";
                   String waferValue = "0";
                   String xpValue="0";
                   String ypValue="0";
                   String number = "?";
// Remember, indexes start from 0
// Split into Wafer# position of blank, position of X and of Y.
// xPos/ yPos are char positions in the serial number String.
                   lotValue = mfrSerial.substring(1,6);
                   int endOfWafer = mfrSerial.indexOf(" ",8);
                   if(endOfWafer>0)
                   {  int xPos = 0;
                      int yPos = 0;
                      waferValue = mfrSerial.substring(8,endOfWafer);
                      xPos = mfrSerial.indexOf("X",endOfWafer);
                      yPos = mfrSerial.indexOf(" ",xPos);
                      if(xPos>0 && yPos>0)
                      {
                         xpValue = mfrSerial.substring(xPos+1,yPos);
                      int yPos1 = mfrSerial.indexOf("Y",yPos);
                      if(yPos1>0)
                         ypValue = mfrSerial.substring(yPos1+1);
                      else
                         ypValue = "0";
                  }
                   }
                   tempRow.addElement(lotValue);
                   tempRow.addElement(waferValue);
                   tempRow.addElement(xpValue);
                   tempRow.addElement(ypValue);
                   try
                        {  int xp = Integer.parseInt(xpValue);
                           int yp = Integer.parseInt(ypValue);
                           int chip = numberConverter.ChipNumber(xp,yp);
                           number = String.valueOf(chip);
                  }
                  catch (NumberFormatException e)
			  	{ // Leave the chip number as "?".
                  }
                    tempRow.addElement(number);
                 } // End of split lot for mapping and get wafer, position, No.
               } // End of else for not=quality
             }  // End of else for not=NDpipe
            } // End of not date
         } // End of loop over one row
         rows.addElement(tempRow);
      }   // End of loop over rows of resultSet.
      if(removeDuplicates)
         System.out.println("Retrieved "+recordCount+" records, plus "
                         +rejectCount+" duplicates rejected");
      else
         System.out.println("Retrieved "+recordCount+" records in total.");
      this.fireTableChanged(null);
      closeTheStatement();
    }catch( Exception e)
    {
      System.err.println(e);
    }
  }  // End of execute query
  public void closeTheStatement() throws Exception
  {
// Close up statement: firstly report any warnings.
      SQLWarning warning = statement.getWarnings();
      while (warning != null)
      {
        System.out.println("Warning : " +warning.getMessage() + ":" +
                     warning.getSQLState());
        warning = warning.getNextWarning();
      }
      statement.close();
  }
    public boolean findWaferNos(String mfrNo,long[]waferNos) throws Exception
    {
        long errorCode = 0;
        // Quotes are doubled so the value stays inside the SQL string.
        String quotedMfrNo = String.valueOf(mfrNo).replace("'", "''");
        String asicWafer = quotedMfrNo+" %";
        String sqlStatASIC = "SELECT items.ser_no,items.mfr_ser_no FROM items WHERE items.mfr_ser_no like '"
                +asicWafer+"'";
        String sqlStatWafer = "SELECT items.ser_no,items.mfr_ser_no FROM items WHERE items.mfr_ser_no='"
                +quotedMfrNo+"'";
        statement = connection.createStatement();       // Get wafer first from DB.
        System.out.println("JDBCAdaptor::findWaferNos: Asking DB for Wafer ...");
        resultSet = statement.executeQuery(sqlStatWafer);
        boolean outcome = false;
        recordCount = 0;
        boolean isText = resultSet.next();
        while (isText)
        {
           recordCount++;
           String serNoStr = resultSet.getString(1);
           waferNos[0] = Long.decode(serNoStr);
           isText = resultSet.next();
        }
        System.out.println("JDBCAdaptor::findWaferNos Retrieved " + recordCount + " records for wafer");
        if(recordCount != 1)
        {
            closeTheStatement();
            return outcome;
        }
        System.out.println("JDBCAdaptor::findWaferNos: Asking DB for ASICS ...");
        resultSet = statement.executeQuery(sqlStatASIC);
        outcome = false;
        recordCount = 0;
        isText = resultSet.next();
        while (isText)
        {
           recordCount++;
           if (recordCount%100 == 0)
              System.out.println("Retrieved " + recordCount + " records so far...");
           String serNoStr = resultSet.getString(1);
           String mfrSer   = resultSet.getString(2);
           long serNo = Long.decode(serNoStr);
           waferNos[recordCount] = serNo;
           isText = resultSet.next();
        }
        System.out.println("JDBCAdaptor::findWaferNos: Retrieved " + recordCount + " records for ASICS");
        closeTheStatement();
        if (recordCount < 256) return false;
        return true;
    }

    public Vector findASICInfo(String mfrNo)throws Exception
    {
	    Vector asicInfo = new Vector();
	    // Quotes are doubled so the value stays inside the SQL string.
	    String asicWafer = String.valueOf(mfrNo).replace("'", "''")+" %";
	    sqlStat = new StringBuffer("SELECT ");
// Col. 1 to 16
	    sqlStat.append("items.ser_no,items.mfr_ser_no,items.locn_name,"+
	    "tstabcd.Ndead,tstabcd.NdPipeline,tstabcd.SGain,tstabcd.AvGain,tstabcd.AvNoise,tstabcd.AvOffset," +
	    "tstabcd.Status,item_events.EVENT_DESC_EVENT_NAME,items.trashed,tstabcd.MANAC,assembled,tstabcd.machinename,tests.test_date ");
	    sqlStat.append(" FROM tests,tstabcd,items" );
	    sqlStat.append(" LEFT JOIN ITEM_EVENTS ON item_events.item_Ser_no=items.ser_no");
	    sqlStat.append(" WHERE items.mfr_ser_no like '"+asicWafer+"'");
	    sqlStat.append(" AND items.ser_no=tests.ser_no AND tests.test_no=tstabcd.test_no ");
	    statement = connection.createStatement();
	    resultSet = statement.executeQuery(sqlStat.toString());
		      String oldSer = "different";
		      boolean isText = resultSet.next();
		      int duplicates = 0;
		      recordCount  = 0;
		      while(isText)
		      {
		      String serNo = resultSet.getString(1);
		            if(serNo.equals(oldSer))
		            {
		               duplicates++;
		               // Remove the old one.
		               asicInfo.remove(asicInfo.size()-1);
		            }
		          recordCount++;
		             Vector tempRow = new Vector();
		             for(int i=0;i<16;i++)
		                   tempRow.add(resultSet.getString(i+1));
		             asicInfo.add(tempRow);
		            oldSer  = serNo;
		            isText = resultSet.next();
		      }
		      System.out.println("JDBCAdaptor::findASICInfo Retrieved " + recordCount + " records for wafer, removed "
		+ duplicates +" duplicates");
		 closeTheStatement();
	    return asicInfo;
    }
    public double getICC(long serNo) throws Exception
    {
            double icc = 0.;
            String asicSer = String.valueOf(serNo);
            String sqlStat = "SELECT tstabcd.MANAC FROM tests,tstabcd WHERE tests.ser_no="
		+asicSer+" AND tests.test_no=tstabcd.test_no ";
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStat.toString());
            recordCount = 0;
            boolean isText = resultSet.next();
            while(isText)
            {
                recordCount++;
                String iccStr = resultSet.getString(1);
                icc = Double.parseDouble(iccStr);
                isText = resultSet.next();
            }
            closeTheStatement();
            if(recordCount!=1)
            {
                System.out.println("JDBCAdapter::gelPakNoExists Error! There are "+ recordCount + " entries!");
                return -1.;
            }
            return icc;
   }
// Get the wafer serial numbers
  public boolean findWaferNos(Wafer wafer,long[] serialNos) throws Exception
  {
    long errorCode = 0;
// Drop a leading zero from the wafer number.
    String waferNo = wafer.getTitle().getWafer();
    if (waferNo.charAt(1) == '0')
         waferNo = "W" + waferNo.substring(2);
    String asicWafer = wafer.getTitle().getLot() +"-"+
                                  waferNo+" %";
    String sqlStat = "SELECT items.ser_no,items.mfr_ser_no FROM items WHERE items.mfr_ser_no like '"
+asicWafer+"'";
    Vector tileNames = new Vector();
    statement = connection.createStatement();
    resultSet = statement.executeQuery(sqlStat.toString());
    boolean outcome = false;
    recordCount = 0;
    boolean isText = resultSet.next();
    while (isText)
    {
       recordCount++;
       if (recordCount%100 == 0)
          System.out.println("Retrieved " + recordCount + " records so far...");
       String serNoStr = resultSet.getString(1);
       String mfrSer   = resultSet.getString(2);
// The next lines get the chip (x, y) coordinates from the " X" and " Y"
// parts of the manufacturer serial number.
       int xSt = mfrSer.indexOf(" X");
       int ySt = mfrSer.indexOf(" Y", xSt);
       boolean isPosition = xSt > 0 & ySt > 0;
       if ( ! isPosition)
       {
            System.out.println("JDBAsicNo:findWaferNos got no xp/yp in mfr="+mfrSer);
            return false;
       }
       int xp = Integer.valueOf(mfrSer.substring(xSt+2, ySt)).intValue();
       int yp = Integer.valueOf(mfrSer.substring(ySt+2)).intValue();
       int chip = wafer.ChipNumber(xp,yp);
       long serNo = Long.decode(serNoStr);
       serialNos[chip-1] = serNo;
       isText = resultSet.next();
    }
    System.out.println("Retrieved " + recordCount + " records in total.");
    closeTheStatement();
    if (recordCount < 256) return false;  // Not all retrieved.
    return true;
  }
  public void listASICReplacements(String minModNo,String maxModNo) throws Exception
  {
      Vector TABLE = new Vector();
      Vector headers = new Vector();
      headers.addElement("Module");headers.addElement("ReWork Location");
      headers.addElement("Date");headers.addElement("Replaced ASIC");
      headers.addElement("Position");
      TABLE.addElement(headers);
      sqlStat = new StringBuffer("SELECT assm_ser_no,locn_name,disassm_date,ser_no,posn FROM DISASSMLOGS where");
      sqlStat.append(" assm_ser_no>=? AND assm_ser_no <= ?");
      sqlStat.append(" AND ser_no NOT IN (SELECT ser_no FROM ASSM_ITEMS where assm_ser_no>=?" +
                       " AND assm_ser_no <= ?)");
      sqlStat.append(" ORDER BY disassm_date");
      PreparedStatement query = connection.prepareStatement(sqlStat.toString());
      statement = query;
      query.setString(1, minModNo);
      query.setString(2, maxModNo);
      query.setString(3, minModNo);
      query.setString(4, maxModNo);
      resultSet = query.executeQuery();
      recordCount = 0;
      boolean isText = resultSet.next();
      while(isText)
      {
          Vector tempRow = new Vector();
          String assmSerNo = resultSet.getString(1);
          tempRow.addElement(assmSerNo.substring(0,7)+"02"+assmSerNo.substring(9,14)); // Characters 7 and 8 shown as "02".
          tempRow.addElement(resultSet.getString(2));
          tempRow.addElement(DaveDBUtils.extractDate(resultSet.getString(3)));
          tempRow.addElement(resultSet.getString(4));
          tempRow.addElement(resultSet.getString(5));
          TABLE.addElement(tempRow);
          recordCount++;
          isText = resultSet.next();
       }
       closeTheStatement();
       reTable(TABLE);
       this.listingType = 20;
  }
}// end JDBCAdapter

////////////////////////////////////////////////////////////////////////////////
