package ZenveRio;

/** One IV scan of a module (test DetModIV): where and when it was taken, its QC
 * status, the temperature and the leakage currents at 150V, 350V and 500V,
 * corrected to 20C. A current that could not be had is NaN.
 * @see ModuleIVInfo
 */
public class ModuleIV {

    String date;
    String location;
    String status;
    String temperature;
    double i150;
    double i350;
    double i500;

    /** Constructor. */
    ModuleIV(String date,String location,String status,String temperature,
             double i150,double i350,double i500){
        this.date=date;
        this.location=location;
        this.status=status;
        this.temperature=temperature;
        this.i150=i150;
        this.i350=i350;
        this.i500=i500;
    }

    /** The temperature of the scan in C, as stored. */
    public String getTemperature(){
        return temperature;
    }

    /** The current at 150V, corrected to 20C. */
    public double geti150(){
        return i150;
    }

    /** The current at 350V, corrected to 20C. */
    public double geti350(){
        return i350;
    }

    /** The current at 500V, corrected to 20C. */
    public double geti500(){
        return i500;
    }

    /** Where the scan was taken. */
    public String getLocation(){
        return location;
    }

    /** The date of the scan. */
    public String getDate(){
        return date;
    }

    /** "Pass", "PROBLEM" or "FAIL". */
    public String getStatus(){
        return status;
    }
}
