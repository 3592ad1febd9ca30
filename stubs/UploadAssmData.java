/*
 * STAND-IN for the outside uploader program UploadAssmData, which records assemblies in the SCT
 * production database. Usage: java UploadAssmData FILE USER PASSWORD
 *
 * FILE is an assembly file (.jassm) as Barrels/newAssemblyFrameTree.java and
 * fennovik/GelPak.writeDBfile write it: a line "%Assembly", a line "ASSEMBLY ITEM : <serial>",
 * then one line per component "<serial> <position> <date>" (date dd/mm/yyyy; the other forms
 * UploadCommon.parseDate reads are taken too); lines starting with '#' are comments. A file may
 * hold several %Assembly blocks. Each assembly is stored in one transaction, through the Oracle
 * driver stand-in (database named by SCTDB_URL): one assm_items row per component (assm_ctype
 * and ctype from items) and the components marked assembled = 'YES' in items. The whole file is
 * checked first: if anything is wrong (malformed line, unregistered item, component already
 * assembled or listed twice) <FILE>.log gets the reason and no rows are written. USER and
 * PASSWORD are not checked.
 * Output: a first line, then per assembly a line with its serial and "DB transaction commited.".
 */

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.Vector;

public class UploadAssmData {

    public static void main(String[] args) {
        String file = UploadCommon.begin("UploadAssmData", args);
        String user = args.length > 1 ? args[1] : "";
        String password = args.length > 2 ? args[2] : "";

        Connection c = null;
        Vector assemblies;
        try {
            System.out.println("Get the data from " + file);
            assemblies = readAssemblies(file);
            c = UploadCommon.connect(user, password);
            System.out.println("Connection to the DB established.");
            check(c, assemblies);
        } catch (Exception e) {
            UploadCommon.writeLog(file, file + ": " + e.getMessage());
            System.exit(1);
            return;
        }

        System.out.println("Object processing begin ...");
        int failed = 0;
        for (int i = 0; i < assemblies.size(); i++) {
            Assembly a = (Assembly) assemblies.elementAt(i);
            System.out.println("Assembly ...    " + a.serNo);
            try {
                PreparedStatement ins = c.prepareStatement("INSERT INTO assm_items (assm_ser_no,"
                    + " assm_ctype, assm_date, ser_no, ctype, posn) VALUES (?, ?, ?, ?, ?, ?)");
                PreparedStatement upd = c.prepareStatement(
                    "UPDATE items SET assembled = 'YES' WHERE ser_no = ?");
                for (int k = 0; k < a.parts.size(); k++) {
                    Part p = (Part) a.parts.elementAt(k);
                    ins.setLong(1, a.serNo);
                    ins.setString(2, a.ctype);
                    ins.setDate(3, p.date);
                    ins.setLong(4, p.serNo);
                    ins.setString(5, p.ctype);
                    ins.setInt(6, p.posn);
                    ins.executeUpdate();
                    upd.setLong(1, p.serNo);
                    upd.executeUpdate();
                }
                ins.close();
                upd.close();
                c.commit();
                System.out.println("DB transaction commited.");
            } catch (Exception e) {
                UploadCommon.rollback(c);
                UploadCommon.appendLog(file, "Assembly " + a.serNo + " not stored: " + e.getMessage());
                failed++;
            }
        }
        try {
            c.close();
        } catch (Exception e) {
        }
        System.exit(failed == 0 ? 0 : 1);
    }

    /** One assembly of the file. */
    static class Assembly {
        long serNo = -1;
        String ctype;
        Vector parts = new Vector();
    }

    /** One component line. */
    static class Part {
        long serNo;
        int posn;
        java.sql.Date date;
        String ctype;
    }

    /** The assemblies of the file. */
    static Vector readAssemblies(String file) throws Exception {
        Vector lines = UploadCommon.readLines(file);
        Vector assemblies = new Vector();
        Assembly a = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.elementAt(i)).trim();
            String where = "line " + (i + 1) + ": ";
            if (line.length() == 0 || line.startsWith("#")) continue;
            if (line.equalsIgnoreCase("%Assembly")) {
                a = new Assembly();
                assemblies.addElement(a);
                continue;
            }
            if (a == null) throw new Exception(where + "no %Assembly before " + line);
            if (line.toUpperCase().startsWith("ASSEMBLY ITEM")) {
                int colon = line.indexOf(':');
                if (colon < 0 || a.serNo >= 0) throw new Exception(where + "not understood: " + line);
                try {
                    a.serNo = UploadCommon.parseSerial(line.substring(colon + 1));
                } catch (Exception e) {
                    throw new Exception(where + e.getMessage());
                }
                continue;
            }
            Vector v = UploadCommon.splitValues(line);
            if (v.size() < 3) throw new Exception(where + "expected <serial> <position> <date>: " + line);
            Part p = new Part();
            try {
                p.serNo = UploadCommon.parseSerial((String) v.elementAt(0));
                p.posn = Integer.parseInt((String) v.elementAt(1));
                StringBuffer date = new StringBuffer((String) v.elementAt(2));
                for (int k = 3; k < v.size(); k++) date.append(' ').append((String) v.elementAt(k));
                p.date = UploadCommon.parseDate(date.toString());
            } catch (NumberFormatException e) {
                throw new Exception(where + "bad position: " + line);
            } catch (Exception e) {
                throw new Exception(where + e.getMessage());
            }
            a.parts.addElement(p);
        }
        if (assemblies.size() == 0) throw new Exception("no %Assembly found");
        for (int i = 0; i < assemblies.size(); i++) {
            a = (Assembly) assemblies.elementAt(i);
            if (a.serNo < 0) throw new Exception("assembly " + (i + 1) + ": no ASSEMBLY ITEM line");
            if (a.parts.size() == 0) throw new Exception("assembly " + a.serNo + ": no components");
        }
        return assemblies;
    }

    /** Checks the assemblies against the database and fills in the component types. */
    static void check(Connection c, Vector assemblies) throws Exception {
        Hashtable seen = new Hashtable();
        for (int i = 0; i < assemblies.size(); i++) {
            Assembly a = (Assembly) assemblies.elementAt(i);
            a.ctype = UploadCommon.itemField(c, a.serNo, "ctype");
            if (a.ctype == null) throw new Exception("assembly item " + a.serNo + " is not registered");
            for (int k = 0; k < a.parts.size(); k++) {
                Part p = (Part) a.parts.elementAt(k);
                String where = "assembly " + a.serNo + ", component " + p.serNo + ": ";
                if (p.serNo == a.serNo) throw new Exception(where + "is the assembly itself");
                if (seen.put(new Long(p.serNo), "") != null) throw new Exception(where + "listed twice");
                p.ctype = UploadCommon.itemField(c, p.serNo, "ctype");
                if (p.ctype == null) throw new Exception(where + "not registered");
                if ("YES".equals(UploadCommon.itemField(c, p.serNo, "assembled")))
                    throw new Exception(where + "already assembled");
            }
        }
    }
}
