/*
 * Holds the test results for one chip and classifies the chip from them. The no-argument
 * constructor sets placeholders, with x, y, qFactor and avOffset at -1. The Vector constructor
 * reads fourteen string columns of a database row and sets dataOK. The String constructor parses a
 * fixed-layout result line and keeps its Wafer. The classification methods combine nDead, nDefects
 * and bit masks applied to stat: digOK and heater feed dead, and dead gates only1bad and only2bad.
 */
package fennovik;

import java.util.Vector;

/** Chip is the class used to hold results for a single chip.
 */

public class Chip {
  Wafer theWafer;
  int x, y, nDead, nDefects, hybridSACode;

  long stat;
  float gain, noise, bestDelay0, bestDelay3, qFactor, avOffset, gainVariation;
  float iCC;
  boolean dataOK = false, trashed, assembled; // data come from the DB
  String location, mfrSerNo;
  String irradiated;
  long DBno; // DB serial number, if known (0 otherwise) 

  public Chip() {
    bestDelay0 = 0.0f;
    bestDelay3 = 0.0f;
    gainVariation = 0.0f;
    x = -1;
    theWafer = null;
    y = -1;
    gain = 0.0f;  // zeroing these ensures good row extent...
    noise = 0.0f;
    hybridSACode = -1;

    qFactor = -1.0f;
    avOffset = -1.0f;
    irradiated = "no";
    nDead = 0;
    nDefects = 0;
    stat = 0;  
    trashed = false;
    assembled = false;
  }

  public Chip(Vector v) {
    bestDelay0 = 0.0f;
    bestDelay3 = 0.0f;
    qFactor = 0.0f;
    // Columns are read by position 0 to 13 as Strings; a missing element or non-numeric text
    // throws from the parse calls.
    DBno = Long.parseLong((String)v.elementAt(0));
    mfrSerNo = (String)v.elementAt(1);
    location = (String)v.elementAt(2);
    int x_pos = mfrSerNo.indexOf("X");
    int y_pos = mfrSerNo.indexOf("Y");
    // The x digits run from just after X up to two characters before Y, so a serial ending X12-Y34
    // gives x 12 and y 34.
    x = Integer.parseInt(mfrSerNo.substring(x_pos+1,y_pos-1));
    y = Integer.parseInt(mfrSerNo.substring(y_pos+1));
    nDead = Integer.parseInt((String)v.elementAt(3));
    nDefects = Integer.parseInt((String)v.elementAt(4));
    gainVariation = Float.parseFloat((String)v.elementAt(5));
    gain = Float.parseFloat((String)v.elementAt(6));
    noise = Float.parseFloat((String)v.elementAt(7));
    avOffset = Float.parseFloat((String)v.elementAt(8));
    stat = Long.parseLong((String)v.elementAt(9));
    irradiated = (String)v.elementAt(10);
    // Only the exact string YES gives true; yes, Y or anything else gives false.
    trashed = ((String)v.elementAt(11)).equals("YES");
    iCC = Float.parseFloat(((String)v.elementAt(12)));
    assembled = ((String)v.elementAt(13)).equals("YES");
    dataOK = true;
  }

  public Chip(String data, Wafer wafer) {
    nDead = 0;
    nDefects = 0;
    bestDelay0 = 0.0f;
    bestDelay3 = 0.0f;
    gainVariation = 0.0f;
    stat = 0;
    gain = 0.0f;  // zeroing these ensures good row extent...
    noise = 0.0f;
    qFactor = -1.0f;
    avOffset = -1.0f;
    
    theWafer = wafer;
    // A line shorter than 27 characters marks the chip as having no data: x and y become -1 and
    // the zeroed results are kept.
    if (data.length() < 27) {
      x = -1;
      y = -1;
      return;
    }
    data = checkForNaN(data);
    // The first four characters hold x and y, two digits each, which are read at the end. The rest
    // is a space-separated token list. For example, "0312 1 0 2 55.25 1200.5 3.5" gives nDead 1,
    // nDefects 0, stat 2, gain 55.25, noise 1200.5, bestDelay0 3.5, x 3 and y 12.
    String str = data.substring(4);
    str = str.trim();
    int loc = str.indexOf(' ');
    // Returning at any of these checks happens before x and y are parsed, so both stay at their
    // default of 0.
    if (loc <0) return;
    nDead = SafeInt(str.substring(0,loc));
    str = str.substring(loc);
    str = str.trim();
    loc = str.indexOf(' ');
    if (loc <0) return;
    nDefects = SafeInt(str.substring(0,loc));
    str = str.substring(loc);
    str = str.trim();
    loc = str.indexOf(' ');
    if (loc <0) return;
    stat = Long.parseLong(str.substring(0,loc));
    str = str.substring(loc);
    str = str.trim();
    loc = str.indexOf(' ');
    if (loc <0) return;
    gain = (Double.valueOf(str.substring(0,loc))).floatValue();
    str = str.substring(loc);
    str = str.trim();
    if (str.length() < 1) return;
    loc = str.indexOf(' ');
    // Fields after noise are optional and are read in the order bestDelay0, qFactor, avOffset,
    // bestDelay3, gainVariation. Any that are missing keep the values set at the top, for example
    // bestDelay0 0 and qFactor -1.
    if (loc <0) {
      noise = (Double.valueOf(str)).floatValue();
      bestDelay0 = 0.0f;
    }
    else {
      noise = (Double.valueOf(str.substring(0,loc))).floatValue();
      str = str.substring(loc);
      str = str.trim();
      loc = str.indexOf(' ');
      if (loc <0) {
	bestDelay0 = (Double.valueOf(str)).floatValue();
      }
      else {
	bestDelay0 = (Double.valueOf(str.substring(0,loc))).floatValue();
	str = str.substring(loc);
	str = str.trim();
	loc = str.indexOf(' ');
	qFactor = (Double.valueOf(str.substring(0,loc))).floatValue();
	str = str.substring(loc);
	str = str.trim();
	loc = str.indexOf(' ');
	if (loc <0) {
	  avOffset = (Double.valueOf(str)).floatValue();
	}
	else {
	  avOffset = (Double.valueOf(str.substring(0,loc))).floatValue();
	  str = str.substring(loc);
	  str = str.trim();
	  loc = str.indexOf(' ');
	  if (loc <0) {
	    bestDelay3 = (Double.valueOf(str)).floatValue();
	  }
	  else {
	    bestDelay3 = (Double.valueOf(str.substring(0,loc))).floatValue();
	    str = str.substring(loc);
	    str = str.trim();
	    gainVariation = (Double.valueOf(str)).floatValue();
	  }
	}
      }
    }

    x = SafeInt(data.substring( 0,2));
    y = SafeInt(data.substring( 2,4));
  }

  public int SafeInt(String intstr) {
    // Leading zeros are stripped because Integer.decode reads a leading 0 as octal: "08" would
    // fail, but becomes "8". The loop keeps one character, so "00" gives 0. The input must be
    // non-empty.
    while ((intstr.charAt(0)=='0') && (intstr.length() > 1)) {
      intstr = intstr.substring(1);
    }      
    return Integer.decode(intstr);
  }

//Get methods

  /** Check if the data for this chip okay.
   * @return              Do we have data for this chip?        */
  public boolean dataOK() {
    return dataOK;
  }
  public long getDBNo() {
    return DBno;
  }
  public float getICC() {
    return iCC;
  }
  public String getMfrSerNo() {
    return mfrSerNo;
  }
  public String checkForNaN(String theStr) {
    // replace each "nan" by "000" so that the values can be parsed

    int locNaN = theStr.indexOf("nan");
    if (locNaN < 0) return theStr;
    System.out.println("Chip::checkForNaN found nan in:"+theStr);
    String temp = "";
    // Each "nan" is swapped for "000" of the same length, so the fixed x and y columns and the
    // token spacing stay aligned. The recursion repeats until no "nan" is left.
    if (locNaN > 0) temp = theStr.substring(0,locNaN)+"000"+theStr.substring(locNaN+3);
    else            temp = "000"+theStr.substring(locNaN+3);
    return checkForNaN(temp);
  }
  public String getLocation() {
    return location;
  }
  public String getIrradiated() {
    return irradiated;
  }
  public boolean getTrashed() {
    return trashed;
  }
  public boolean getAssembled() {
    return assembled;
  }
  public void set(int i, int j, int k) {
    x = i;
    y = j;
  }
  public int x()
  {
    return x;
  }
  public int y()
  {
    return y;
  }
  public int test()
  {
    // The value returned is always 3, whatever data was loaded.
    return 3;
  }
  public float gain()
  {
    return gain;
  }
  public float noise()
  {
    return noise;
  }
  public float bestDelay(int gr)
  {
    // Only groups 0 and 3 are stored; any other value of gr gives -1.
    if (gr == 0)
      return bestDelay0;
    else {
      if (gr == 3)
	return bestDelay3;
      else
	return -1.0f;
    }
  }
  public int nDead()
  {
    return nDead;
  }
  public int nDeadOtherwiseOK()
  {
    // If stat has any bit of this mask set, 0x80 (128) is returned in place of nDead.
    if ((status() & 0xfdff1fcL) != 0)
      return 0x80;
    return nDead;
  }
  public int nDefects()
  {
    return nDefects;
  }
  public long status()
  {
    return stat;
  }
  public float qFactor()
  {
    return qFactor;
  }
  public float avOffset()
  {
    return avOffset;
  }
  public float gainVariation()
  {
    return gainVariation;
  }
  public boolean digOK()
  {
    // A chip fails if it has more than 50 defects or any bit of this mask is set in stat; for
    // example 51 defects with stat 2 fails.
    if (nDefects() > 50) return false;
    if ((status() & 0x30141fcL) != 0) return false;
    return true;
  }
  public boolean perfect()
  {
    // True only when stat is exactly 2; any extra bit makes the chip not perfect.
    if (status() == 2) return true;
    return false;
  }
  public boolean only1bad(int type)
  {
    if (dead()) return false;
    // Types 4 and 5 accept a perfect chip outright. With one dead channel, types 1, 4 and 5 pass,
    // type 2 needs bit 0x400 clear, and type 3 needs it set. With two dead channels, only types 5
    // and 6 pass.
    if ((type == 4) || (type == 5)) {
      if (perfect()) return true;
    }
    if ((status() & 0xfdff1fcL) != 0) return false;
    if (nDead == 1) {
      if ((type == 1) || (type == 4) || (type == 5))  return true;
      boolean lowOcc = (status() & 0x400) > 0;
      if ((type == 2) && !lowOcc) return true;
      if ((type == 3) && lowOcc) return true;
    }
    if (nDead == 2) {
      if ((type == 5) || (type == 6)) return true;
    }
    return false;
  }
  public boolean only2bad()
  {
    if (dead()) return false;
    if ((status() & 0xfdff1fcL) != 0) return false;
    if (nDead == 2)  return true;
    return false;
  }
  public boolean heater()
  {
    if (!digOK()) return false;
    if ((status() & 0xfdff1fcL) != 0) return false;
    // A digitally good chip with 3 to 20 dead channels and none of the masked bits counts as a
    // heater. dead() then treats it as dead, so such chips never reach the only1bad and only2bad
    // counts.
    if ((nDead >= 3) && (nDead <= 20))  return true;
    return false;
  }
  public boolean dead()
  {
    if (!digOK()) return true;
    // A chip is dead if it fails digOK, has more than 10 dead channels, or is a heater; heater is
    // checked last because it calls digOK again.
    if (nDead > 10) return true;
    if (heater()) return true;
    return false;
  }

  public void setHybridSACode(int code) {
    hybridSACode = code;
  }
  public int getHybridSACode() {
    return hybridSACode;
  }
}
