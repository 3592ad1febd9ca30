/*
 * STAND-IN for the outside uploader program UploadItemData, which registers parts in the SCT
 * production database. Usage: java UploadItemData FILE USER PASSWORD
 *
 * FILE is an item file (.itm) as Barrels/newRegistrationFrame.java and fennovik/GelPak.java write
 * it: one block per item, starting with a line "%Item", then "Key : value" lines (Serno, ctype,
 * EDate, ASSM, PASS, Initls, LocnName, Mfr, MSerno, RDate); lines starting with '#' are comments.
 * Each item becomes one row of the table items (ser_no, mfr_ser_no = MSerno, ctype, locn_name,
 * assembled = ASSM, trashed 'NO', mfr), each item in its own transaction, through the Oracle
 * driver stand-in (database named by SCTDB_URL). The whole file is checked first: if anything is
 * wrong (missing or malformed fields or dates, unknown location, serial already registered)
 * <FILE>.log gets the reason and no rows are written. USER and PASSWORD are not checked.
 * Output: a first line, then per item a line with its serial and "DB transaction commited.".
 */

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.Vector;

public class UploadItemData {

    public static void main(String[] args) {
        String file = UploadCommon.begin("UploadItemData", args);
        String user = args.length > 1 ? args[1] : "";
        String password = args.length > 2 ? args[2] : "";

        Connection c = null;
        Vector items;
        try {
            System.out.println("Get the data from " + file);
            items = readItems(file);
            c = UploadCommon.connect(user, password);
            System.out.println("Connection to the DB established.");
            check(c, items);
        } catch (Exception e) {
            UploadCommon.writeLog(file, file + ": " + e.getMessage());
            System.exit(1);
            return;
        }

        System.out.println("Object processing begin ...");
        int failed = 0;
        for (int i = 0; i < items.size(); i++) {
            Hashtable item = (Hashtable) items.elementAt(i);
            String serNo = (String) item.get("SERNO");
            System.out.println("Item ...    " + serNo);
            try {
                PreparedStatement ps = c.prepareStatement("INSERT INTO items (ser_no, mfr_ser_no,"
                    + " ctype, locn_name, assembled, trashed, mfr) VALUES (?, ?, ?, ?, ?, 'NO', ?)");
                ps.setLong(1, Long.parseLong(serNo));
                ps.setString(2, (String) item.get("MSERNO"));
                ps.setString(3, (String) item.get("CTYPE"));
                ps.setString(4, (String) item.get("LOCNNAME"));
                ps.setString(5, (String) item.get("ASSM"));
                ps.setString(6, (String) item.get("MFR"));
                ps.executeUpdate();
                ps.close();
                c.commit();
                System.out.println("DB transaction commited.");
            } catch (Exception e) {
                UploadCommon.rollback(c);
                UploadCommon.appendLog(file, "Item " + serNo + " not stored: " + e.getMessage());
                failed++;
            }
        }
        System.out.println("Item Objects processed");
        try {
            c.close();
        } catch (Exception e) {
        }
        System.exit(failed == 0 ? 0 : 1);
    }

    /** The items of the file, each a Hashtable of its upper-case keys (no blanks) to values. */
    static Vector readItems(String file) throws Exception {
        Vector lines = UploadCommon.readLines(file);
        Vector items = new Vector();
        Hashtable item = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.elementAt(i)).trim();
            if (line.length() == 0 || line.startsWith("#")) continue;
            if (line.equalsIgnoreCase("%Item")) {
                item = new Hashtable();
                items.addElement(item);
                continue;
            }
            int colon = line.indexOf(':');
            if (item == null || colon < 0)
                throw new Exception("line " + (i + 1) + " not understood: " + line);
            String key = line.substring(0, colon).replaceAll("\\s", "").toUpperCase();
            if (item.put(key, line.substring(colon + 1).trim()) != null)
                throw new Exception("line " + (i + 1) + ": " + key + " given twice in one %Item");
        }
        if (items.size() == 0) throw new Exception("no %Item found");
        Hashtable seen = new Hashtable();
        for (int i = 0; i < items.size(); i++) {
            item = (Hashtable) items.elementAt(i);
            String serNo = (String) item.get("SERNO");
            try {
                UploadCommon.parseSerial(serNo);
            } catch (Exception e) {
                throw new Exception("item " + (i + 1) + ": " + e.getMessage());
            }
            serNo = serNo.trim();
            item.put("SERNO", serNo);
            String where = "item " + serNo;
            if (seen.put(serNo, serNo) != null) throw new Exception(where + " listed twice");
            String[] needed = { "CTYPE", "LOCNNAME" };
            for (int k = 0; k < needed.length; k++) {
                String v = (String) item.get(needed[k]);
                if (v == null || v.length() == 0) throw new Exception(where + ": no " + needed[k]);
            }
            String[] dates = { "EDATE", "RDATE" };
            for (int k = 0; k < dates.length; k++) {
                String v = (String) item.get(dates[k]);
                if (v == null || v.length() == 0) continue;
                try {
                    UploadCommon.parseDate(v);
                } catch (Exception e) {
                    throw new Exception(where + ": " + dates[k] + ": " + e.getMessage());
                }
            }
            String assm = (String) item.get("ASSM");
            if (assm == null || assm.length() == 0) assm = "NO";
            assm = assm.toUpperCase();
            if (!assm.equals("YES") && !assm.equals("NO"))
                throw new Exception(where + ": ASSM must be YES or NO, not " + assm);
            item.put("ASSM", assm);
            if (!item.containsKey("MSERNO")) item.put("MSERNO", "");
            if (!item.containsKey("MFR")) item.put("MFR", "");
        }
        return items;
    }

    /** Checks the items against the database: known location, serial not yet registered. */
    static void check(Connection c, Vector items) throws Exception {
        for (int i = 0; i < items.size(); i++) {
            Hashtable item = (Hashtable) items.elementAt(i);
            String serNo = (String) item.get("SERNO");
            if (UploadCommon.itemExists(c, Long.parseLong(serNo)))
                throw new Exception("item " + serNo + " is already registered");
            String locn = (String) item.get("LOCNNAME");
            if (!UploadCommon.locationExists(c, locn))
                throw new Exception("item " + serNo + ": unknown location " + locn);
        }
    }
}
