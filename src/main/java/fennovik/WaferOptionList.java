package fennovik;

import java.awt.Canvas;

/** for storing the options in one place
*/
public class WaferOptionList extends Canvas
{
    /**
     * Options 0 to 19 have fixed names. Each index from here upward stands for an info bit, index
     * minus 20.
     */
    int infoBitStart=20;
    
    /** return the name of the option represented by a number
     * @param number the number
     * @return the name of the option
     */
    public String name(int number)
    {
	String ret=" ";
        switch(number){
        case 0: ret="Gain";  break;
        case 1: ret="Noise"; break;
        case 2: ret="Number Dead"; break;
        case 3: ret="Number Defects"; break;
        case 4: ret="Status"; break;
        case 5: ret="Dig. OK"; break;
        case 6: ret="Pick Map"; break;
        case 7: ret="Gel Pak 1"; break;
        case 8: ret="Gel Pak 2"; break;
        case 9: ret="Gel Pak 3"; break;
        case 10: ret="Gel Pak 4"; break;
        case 11: ret="Gel Pak 5"; break;
        case 12: ret="Gel Pak 6"; break;
        case 13: ret="Best Strobe 0"; break;
        case 14: ret="Best Strobe 3";  break;
        case 15: ret="Radiate Map"; break;
        case 16: ret="q factor"; break;
        case 17: ret="Av offset"; break;
        case 18: ret="Gain variation"; break;
        case 19: ret="hybrid SA";  break;
	
        // Also reached for negative numbers, e.g. -1 gives "Bit -21".
        default: ret="Bit "+(number-infoBitStart); break;
        }
        return ret;
    }

    /** return flag to indicate if the type is a gelpak map 
     * @param number the number
     * @return true if the number is a gel pak
     */
    public boolean isGelPak(int number)
    {
        // Only indices 7 to 12, "Gel Pak 1" to "Gel Pak 6", count as gel pak maps.
        if((number > 6) && (number <= 12)) return true;
        else return false;
    }

    /** return flag to indicate if the type is a bit
     * @param number the number
     * @return the bit if the number is a bit (-1 if not)
     */
    public int whichBit(int number)
    {
	// For example, 25 gives bit 5, and anything below 20 gives -1.
	int ret=number-infoBitStart;
	if(ret < 0) return -1;
	else return ret;
    }

    /** get start of info bit
     *
     * @return the bit start
     */	
    public int getInfoBitStart(){return infoBitStart;}

    /**
     * 20 + 1 + 32 = 53 options, indices 0 to 52, so the last one is "Bit 32".
     */
    public int nOptions(){return(infoBitStart+1+32);}

}
