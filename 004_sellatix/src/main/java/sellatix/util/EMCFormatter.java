/*
 * Builds an HTML table of the error ids found in four catalog classes and prints it to standard
 * output, with the count of ids on standard error. main gathers the ids through addEids into a set
 * sorted by numeric id, writes the page header with the release given as the first argument, then
 * writes one row per id through dumpRow. Gaps in the numbering become gray rows that show the
 * unused range and its size.
 */
package sellatix.util;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Used to format the list of errors
 */
public class EMCFormatter {

    private static final String HTML_HEADER = "<!doctype html public \"-//w3c//dtd html 4.0 transitional//en\">\n" +
    "<html>\n" +
    "<head>\n" +
    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n" +
    "<meta name=\"GENERATOR\" content=\"EMCFormatter\">\n" +
    "<title>Error Message Catalog for Release ";

    private static final String HTML_HEADER_FIN = "</title>\n" +
    "</head>";

    private static final String HTML_FOOTER = "</html>";
    private static final String TABLE_BODY = "<body BGCOLOR=\"#ffffff\" TEXT=\"#000000\" LINK=\"#0000cc\" VLINK=\"#333399\">\n" +
        "<table BORDER=1 CELLSPACING=2 CELLPADDING=2>\n" +
        "<tr style=\"background-color: rgb(200, 200, 200)\"><td><b>Error ID</b></td><td><b>Type</b></td><td><b>Error Message</b></td></tr>";

    private static final String TABLE_END = "</table>\n" +
        "<font SIZE=2 FACE=\"arial, helvetica\"><br>\n" +
        "<table width=450 cellpadding=0 cellspacing=0>\n" +
        "<font color=#cccccc>&copy mmiv Example Corp.</font></td></tr></table></font>\n" +
        "</body>";

    private static final String TABLE_ROW = "<tr VALIGN=TOP>";
    private static final String TABLE_ROW_END = "</tr>";
    private static final String TABLE_ROW_GRAY = "<tr VALIGN=TOP  style=\"background-color: rgb(220, 220, 220)\">";
    
    private static final String TABLE_COL = "<td>";
    private static final String TABLE_COL_CENTER = "<td align=center> ";
    private static final String TABLE_COL_END = "</td>";
    private static final String TABLE_ROWC = "<tr VALIGN=TOP BGCOLOR=";

    private static final String BGCOLOR1 = "\"#cccccc\"";
    private static final String BGCOLOR2 = "\"#ccccff\"";

    /**
     * Loads the named class by reflection and adds each declared field whose name starts with EID
     * or WID as a wrapped id tagged with origin; get(null) requires those fields to be static. An
     * IllegalAccessException skips only that field, while any other failure, such as a missing
     * class, stops the scan of that class after printing the trace.
     */
    private static void addEids(String name, Set eSet, String origin) {
        Class errClass;
        try {
            errClass = EMCFormatter.class.getClassLoader().loadClass(name);
            Field flds[] = errClass.getDeclaredFields();
            for (int i=0; i<flds.length; i++) {
                Field fld = flds[i];
                if (fld.getName().startsWith("EID") || fld.getName().startsWith("WID")) {
                    try {
                    EID idObj = (EID)fld.get(null);
                    if (idObj instanceof EID) {
                        EID idobj = idObj;
                        eSet.add(new EIDW(idobj, origin));
                    }
                    }
                    catch(IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static final void main(String args[]) {
        String ver = "Unknown";
        if (args.length > 0) {
            ver = args[0];
        }

        // The comparator compares numeric ids only, so the TreeSet keeps just the first wrapper
        // added for a given id, and catalogs added earlier win on duplicates.
        Set eidSet = new TreeSet(new EidComparator());
        addEids("sellatix.util.KEMC", eidSet, "K");
        addEids("sellatix.util.CEMC", eidSet, "C");
        addEids("sellatix.util.NEMC", eidSet, "N");
        addEids("sellatix.util.EMC", eidSet, "E");

        System.out.print(HTML_HEADER + ver);
        System.out.println(HTML_HEADER_FIN);
        System.out.println(TABLE_BODY);

        EID lastEid = null;
        String idString, msgString, originString;
        for (Iterator it = eidSet.iterator(); it.hasNext() ;) {
            EIDW eidw = (EIDW)(it.next());
            EID eid = eidw.eid;
            
            // Example: if id 17 follows id 12, firstId is 13 and lastId is 16, giving one gray row
            // "13..16" marked Unused (4); a gap of a single id shows just that id with no count.
            if (lastEid != null) {
                if (eid.getId() > (lastEid.getId() + 1)) {
                    // There are ids that are not used

                    int firstId = lastEid.getId() + 1;
                    int lastId = eid.getId() - 1;
                    String countString = "";
                    
                    if (firstId == lastId) {
                        idString = Integer.toString(firstId);
                    }
                    else {
                        idString = "" + firstId + ".." + lastId;
                        int numAvail = lastId - firstId + 1;
                        countString = " (" + numAvail + ")";
                    }
                    dumpRow(idString, "", "Unused" + countString, TABLE_ROW_GRAY);

                }
            }

            idString = eid.getIdString();
            originString = eidw.origin;
            // Newlines become br tags so messages spanning several lines keep their breaks in the
            // HTML cell.
            msgString = eid.getMessage().replaceAll("\n", "<br>");
            dumpRow(idString, originString, msgString, TABLE_ROW);
            
            lastEid = eid;
        }
        System.out.println(TABLE_END);
        System.out.println(HTML_FOOTER);
        // The count goes to standard error so it stays out of the HTML written to standard output.
        System.err.println("EIDs parsed:" + eidSet.size());
    }
    
    /**
     * Writes one three-column row (id, centered origin, message), using rowColor as the opening
     * row tag and putting each piece on its own line.
     */
    private static void dumpRow(String idString, String origin, String msgString, String rowColor) {
        System.out.println(rowColor);
        System.out.println(TABLE_COL);
        System.out.println(idString);
        System.out.println(TABLE_COL_END);
        System.out.println(TABLE_COL_CENTER);
        System.out.println(origin);
        System.out.println(TABLE_COL_END);
        System.out.println(TABLE_COL);
        System.out.println(msgString);
        System.out.println(TABLE_COL_END);
        System.out.println(TABLE_ROW_END);
    }
}
