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
    Vector testNumberList=new Vector();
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
    JDBCAdapter() throws Exception{
        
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
    
    
}// end JDBCAdapter

////////////////////////////////////////////////////////////////////////////////
