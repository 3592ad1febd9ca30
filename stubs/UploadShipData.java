/*
 * STAND-IN for the outside uploader program UploadShipData, which registers a shipment in the
 * SCT production database. Usage: java UploadShipData FILE USER PASSWORD
 *
 * FILE is a shipment file (.shp) as fennovik/newShipmentTableFrame.java and
 * fennovik/GelPak.writeShippingfile write it: a line "%Shipment", header lines "KEY : value"
 * (SHIP DATE dd/mm/yyyy, SENDER PERSON, SENDER LOCATION, DEST PERSON, DEST LOCATION, CARRIER NAME,
 * CARRIER REF, REFERENCES, NO PACKS, WEIGHT), a line "%ShipItem", then one serial number per
 * line (a wafer is followed by the serials of its ASICs; a 0 stands for an ASIC not found and is
 * skipped). Lines starting with '#' are comments and other lines starting with '%' (GelPak slot
 * markers) are skipped. The shipment is stored in one transaction through the Oracle driver
 * stand-in (database named by SCTDB_URL): a ship row with the next free ship_no, one ship_items
 * row per item (recvd 'NO'), and the items' location set to 'Unknown' (in transit) until the
 * shipment is received. The whole file is checked first: if anything is wrong (malformed line,
 * unknown location, unregistered item, item listed twice) <FILE>.log gets the reason and no rows
 * are written. USER and PASSWORD are not checked.
 * Output: a first line, "Shipitem Object processed" with the serial per item, then
 * "Shipment number : N" and "DB transaction commited.".
 */

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.Vector;

public class UploadShipData {

    public static void main(String[] args) {
        String file = UploadCommon.begin("UploadShipData", args);
        String user = args.length > 1 ? args[1] : "";
        String password = args.length > 2 ? args[2] : "";

        Connection c = null;
        Hashtable header = new Hashtable();
        Vector serials = new Vector();
        java.sql.Date shipDate;
        try {
            System.out.println("Get the data from " + file);
            shipDate = readShipment(file, header, serials);
            c = UploadCommon.connect(user, password);
            System.out.println("Connection to the DB established.");
            String[] locations = { "SENDER LOCATION", "DEST LOCATION" };
            for (int i = 0; i < locations.length; i++) {
                String locn = (String) header.get(locations[i]);
                if (!UploadCommon.locationExists(c, locn))
                    throw new Exception(locations[i] + ": unknown location " + locn);
            }
            for (int i = 0; i < serials.size(); i++) {
                long serNo = ((Long) serials.elementAt(i)).longValue();
                if (!UploadCommon.itemExists(c, serNo))
                    throw new Exception("item " + serNo + " is not registered");
            }
        } catch (Exception e) {
            UploadCommon.writeLog(file, file + ": " + e.getMessage());
            System.exit(1);
            return;
        }

        System.out.println("Object processing begin ...");
        long shipNo;
        try {
            shipNo = UploadCommon.nextKey(c, "ship", "ship_no");
            PreparedStatement ps = c.prepareStatement("INSERT INTO ship (ship_no, locn_name,"
                + " dest_locn_name, ship_date) VALUES (?, ?, ?, ?)");
            ps.setLong(1, shipNo);
            ps.setString(2, (String) header.get("SENDER LOCATION"));
            ps.setString(3, (String) header.get("DEST LOCATION"));
            ps.setDate(4, shipDate);
            ps.executeUpdate();
            ps.close();
            PreparedStatement ins = c.prepareStatement("INSERT INTO ship_items (ship_no, ser_no,"
                + " last_mod, recvd) VALUES (?, ?, ?, 'NO')");
            PreparedStatement upd = c.prepareStatement(
                "UPDATE items SET locn_name = 'Unknown' WHERE ser_no = ?");
            java.sql.Date today = UploadCommon.today();
            for (int i = 0; i < serials.size(); i++) {
                long serNo = ((Long) serials.elementAt(i)).longValue();
                ins.setLong(1, shipNo);
                ins.setLong(2, serNo);
                ins.setDate(3, today);
                ins.executeUpdate();
                upd.setLong(1, serNo);
                upd.executeUpdate();
            }
            ins.close();
            upd.close();
            c.commit();
        } catch (Exception e) {
            UploadCommon.rollback(c);
            UploadCommon.writeLog(file, file + ": shipment not stored: " + e.getMessage());
            System.exit(1);
            return;
        }
        for (int i = 0; i < serials.size(); i++)
            System.out.println("Shipitem Object processed " + serials.elementAt(i));
        System.out.println("Shipment number : " + shipNo);
        System.out.println("DB transaction commited.");
        try {
            c.close();
        } catch (Exception e) {
        }
        System.exit(0);
    }

    /**
     * Reads the file: header values into header (keys upper case, single blanks), the item
     * serials (Long) into serials. Returns the ship date.
     */
    static java.sql.Date readShipment(String file, Hashtable header, Vector serials)
            throws Exception {
        Vector lines = UploadCommon.readLines(file);
        int section = 0; // 1 in %Shipment, 2 in %ShipItem
        Hashtable seen = new Hashtable();
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.elementAt(i)).trim();
            String where = "line " + (i + 1) + ": ";
            if (line.length() == 0 || line.startsWith("#")) continue;
            if (line.equalsIgnoreCase("%Shipment")) {
                if (section != 0) throw new Exception(where + "only one shipment per file");
                section = 1;
                continue;
            }
            if (line.equalsIgnoreCase("%ShipItem")) {
                if (section != 1) throw new Exception(where + "%ShipItem without %Shipment");
                section = 2;
                continue;
            }
            if (section == 1) {
                int colon = line.indexOf(':');
                if (colon < 0) throw new Exception(where + "not understood: " + line);
                String key = line.substring(0, colon).trim().replaceAll("\\s+", " ").toUpperCase();
                header.put(key, line.substring(colon + 1).trim());
            } else if (section == 2) {
                if (line.startsWith("%")) continue;
                String s = (String) UploadCommon.splitValues(line).elementAt(0);
                if (s.matches("0+")) continue;
                long serNo;
                try {
                    serNo = UploadCommon.parseSerial(s);
                } catch (Exception e) {
                    throw new Exception(where + e.getMessage());
                }
                if (seen.put(s, s) != null) throw new Exception(where + "item " + s + " listed twice");
                serials.addElement(new Long(serNo));
            } else {
                throw new Exception(where + "no %Shipment before " + line);
            }
        }
        if (section == 0) throw new Exception("no %Shipment found");
        String[] needed = { "SHIP DATE", "SENDER LOCATION", "DEST LOCATION" };
        for (int k = 0; k < needed.length; k++) {
            String v = (String) header.get(needed[k]);
            if (v == null || v.length() == 0) throw new Exception("no " + needed[k]);
        }
        if (serials.size() == 0) throw new Exception("no items listed under %ShipItem");
        return UploadCommon.parseDate((String) header.get("SHIP DATE"));
    }
}
