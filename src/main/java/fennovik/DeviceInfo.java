package fennovik;

import java.util.Hashtable;

/**
 * The choices of the end-cap device selection pane, by number: 0 first serial, 1 last serial,
 * 2 test institute, 3 current location, 4 device type index (see
 * endCapModuleSelectionPane.getDeviceInfo).
 */
public class DeviceInfo {

    private Hashtable values = new Hashtable();

    /** Stores value under key; a null value clears the key. */
    public void put(int key, String value) {
        if (value == null) values.remove(new Integer(key));
        else values.put(new Integer(key), value);
    }

    /** Gives the value stored under key, or null when none is. */
    public String get(int key) {
        return (String) values.get(new Integer(key));
    }
}
