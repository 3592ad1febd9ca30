package fennovik;

import java.awt.Font;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/** 
Pane for choosing a date with day, month and year JComboBox's. The date parts are
handled only as Strings. The day box is shown only when the constructor flag is positive.
*/

public class DatePaneDB extends JPanel {

   public JComboBox year;
   /**
    * Index = year - 2000, from "2000" to the current year. setTodaysDate depends on this, so the
    * list must start at "2000" and stay in order.
    */
   String[] theYears = yearsToNow();
   public JComboBox month;
   String[] theMonths = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
   public JComboBox day;
   
   public DatePaneDB( int flag )
   {
     year = new JComboBox(theYears);
     month = new JComboBox(theMonths);
     year.setEditable( false );
     month.setEditable( false );

     day = new JComboBox();
     // Days are zero-padded ("01" to "31") so setDate can match strings of the same form.
     for ( int i = 1; i < 32; i++ )
     {
       String theF = ( i < 10 ? "0" : "" );
       String theN = Integer.toString( i );
       day.addItem( theF+theN );
     }
     day.setEditable( false );
     
     day.setFont(new Font("SansSerif", Font.PLAIN, 12));
     // The day box is always built and set by setTodaysDate, but it is only shown when flag > 0.
     if( flag > 0 ) add( day );
     month.setFont(new Font("SansSerif", Font.PLAIN, 12));
     add(month);
     year.setFont(new Font("SansSerif", Font.PLAIN, 12));
     add( year );
   }
   
   /** Default to the system date. */
   public void setTodaysDate()
   {
     Date d = new Date();
     // A SHORT date in the US locale has the form M/d/yy. For example, "3/7/05" gives month 3, day
     // 7 and year index 5, which selects "2005". The years run to the current one, so it is
     // always in the list.
     String today = DateFormat.getDateInstance( DateFormat.SHORT , new Locale("en", "US") ).format( d );
     int x = today.indexOf( "/" );
     String   t_month = today.substring( 0 , x );
     int xx = today.indexOf( "/" , x+1 );
     String   t_day = today.substring( x+1 , xx );
     String   t_year = today.substring( xx+1 );
     int iyear = Integer.parseInt( t_year );
     if( iyear >= 0 && iyear < theYears.length ) year.setSelectedIndex( iyear );
     int imonth = Integer.parseInt( t_month );
     if( imonth >= 1 && imonth <= 12 ) month.setSelectedIndex( imonth-1 );
     int iday = Integer.parseInt( t_day );
     if( iday >= 1 && iday <= 31 ) day.setSelectedIndex( iday-1 );
   }

   /** Select the given day, month and year strings. */  
   public void setDate( String d , String m , String y )
   {
     // The boxes are not editable, so a string that is not in a list, such as "7" or "Mar", leaves
     // that box unchanged.
     day.setSelectedItem( d );
     month.setSelectedItem( m );
     year.setSelectedItem( y );
   }

   /** The selected date as the upload files write it, dd/mm/yyyy, e.g. "07/03/2005". */
   public String getDate()
   {
     String m = Integer.toString( month.getSelectedIndex()+1 );
     if( m.length() < 2 ) m = "0"+m;
     return (String)day.getSelectedItem()+"/"+m+"/"+(String)year.getSelectedItem();
   }

   /** The years from 2000 to the current one, as Strings. */
   static String[] yearsToNow()
   {
     int thisYear = Calendar.getInstance().get( Calendar.YEAR );
     String[] years = new String[thisYear-1999];
     for( int i = 0; i < years.length; i++ ) years[i] = Integer.toString( 2000+i );
     return years;
   }
   
}
