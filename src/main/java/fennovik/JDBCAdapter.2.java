package fennovik;
import ZenveRio.barrelMetrologyData;
import ZenveRio.endcapMetrologyData;
import guiUtilities.myTableAdapter;
import java.util.Vector;

public class JDBCAdapter extends myTableAdapter implements
                               DBAccessInfo,DBDetectorsInfo,barrelMetrologyData,
                               endcapMetrologyData{
       
        StringBuffer sqlStat;
        
        public int listingType=0;
        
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
	  String detmfr=sqlStat.toString();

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
	  String defes=sqlStat.toString();
	  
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
	  String deiv=sqlStat.toString();
	  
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
	  String depv=sqlStat.toString();
	  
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
	  String dedef=sqlStat.toString();
	 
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
	  String moreques=sqlStat.toString();
          // summary listing
          listingType=8;
           
	  reTable(createSummaryList(detmfr,defes,deiv,depv,dedef,moreques,fillVectorMaxLimits()));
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
	  String detmfr=sqlStat.toString();

          sqlStat=new StringBuffer("SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
          sqlStat.append(" FROM tests,defects");
          sqlStat.append(" WHERE tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
  	  sqlStat.append(" AND defects.test_no=tests.test_no");
	  sqlStat.append(" AND tests.test_name='DetMfrSheet'");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String defes=sqlStat.toString();
         
	  sqlStat=new StringBuffer("SELECT ");
	  sqlStat.append("tests.ser_no,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature");
	  sqlStat.append(" FROM tests,tstdetivs");
          sqlStat.append(" WHERE tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
	  
          sqlStat.append(" AND tests.test_name='DetIVscan'");
	  sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String deiv=sqlStat.toString();
         
	  sqlStat=new StringBuffer("SELECT tests.ser_no,tstdetopts.v_dep FROM tests,tstdetopts");
          sqlStat.append(" WHERE tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
  	  
	  sqlStat.append(" AND tests.test_name='DetVDep'");
	  sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String depv=sqlStat.toString();
            
	  sqlStat=new StringBuffer("SELECT tests.ser_no FROM tests");
          sqlStat.append(" WHERE tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
	  
          sqlStat.append(" AND tests.test_name='DetDefect'");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String dedef=sqlStat.toString();

	  sqlStat=new StringBuffer("SELECT ");
	  sqlStat.append("tests.ser_no,tests.test_name,tests.problem,tests.pass");
	  sqlStat.append(" FROM tests");
          sqlStat.append(" WHERE tests.ser_no IN ("+
                            "SELECT ship_items.ser_no FROM ship_items"+
                            " WHERE ship_items.ship_no="+shipId+")");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String moreques=sqlStat.toString();
          
	  return createSummaryList(detmfr,defes,deiv,depv,dedef,moreques,fillVectorMaxLimits());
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
	  String detmfr=sqlStat.toString();

          sqlStat=new StringBuffer("SELECT tests.ser_no,tests.test_no,chan_1st,chan_last");
          sqlStat.append(" FROM tests,defects");
          sqlStat.append(" WHERE tests.ser_no IN ("+getSerials+")");
  	  sqlStat.append(" AND defects.test_no=tests.test_no");
	  sqlStat.append(" AND tests.test_name='DetMfrSheet'");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String defes=sqlStat.toString();
         
	  sqlStat=new StringBuffer("SELECT ");
	  sqlStat.append("tests.ser_no,tstdetivs.i_leak_150,tstdetivs.i_leak_350,tstdetivs.temperature");
	  sqlStat.append(" FROM tests,tstdetivs");
          sqlStat.append(" WHERE tests.ser_no IN ("+getSerials+")");
		  
          sqlStat.append(" AND tests.test_name='DetIVscan'");
	  sqlStat.append(" AND tstdetivs.test_no=tests.test_no AND tstdetivs.temperature>0");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String deiv=sqlStat.toString();
         
	  sqlStat=new StringBuffer("SELECT tests.ser_no,tstdetopts.v_dep FROM tests,tstdetopts");
        sqlStat.append(" WHERE tests.ser_no IN ("+getSerials+")");
  	  
	  sqlStat.append(" AND tests.test_name='DetVDep'");
	  sqlStat.append(" AND tstdetopts.test_no=tests.test_no");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String depv=sqlStat.toString();
            
	  sqlStat=new StringBuffer("SELECT tests.ser_no FROM tests");
        sqlStat.append(" WHERE tests.ser_no IN ("+getSerials+")");
	  
          sqlStat.append(" AND tests.test_name='DetDefect'");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String dedef=sqlStat.toString();

	  sqlStat=new StringBuffer("SELECT ");
	  sqlStat.append("tests.ser_no,tests.test_name,tests.problem,tests.pass");
	  sqlStat.append(" FROM tests");
        sqlStat.append(" WHERE tests.ser_no IN ("+getSerials+")");
	  sqlStat.append(" ORDER BY tests.ser_no,tests.test_no");
	  String moreques=sqlStat.toString();
          
          // summary listing
          listingType=8;
	  return createSummaryList(detmfr,defes,deiv,depv,dedef,moreques,limits);
  }
    
}
