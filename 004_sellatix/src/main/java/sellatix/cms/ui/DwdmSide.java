/*
 * Converts side ids to text and back: the low byte of an id is a side number from 1 to 20, shown
 * as a letter, and the high byte holds a working or protection role flag. A static SideEnum table,
 * filled once at class load, is the shared lookup for the text, parsing and getValue methods.
 * getSideFromOffset and getIndexOf map well-formed values both ways, for example 0x4003 and
 * "C(w)".
 */
package sellatix.cms.ui;

import java.util.ArrayList;
import java.util.List;

public class DwdmSide {
    public static final int UNKNOWN_SIDE_ID = 0;
    public static final int OMIDIR_SIDE_ID = 0;
    public static final String UNKNOWN_SIDE_LABEL = "Unknown";
    public static final String OMNIDIR_SIDE_LABEL = "Omnidir";
    private static final String ERROR_ON_SIDE_ID = "N/A";
    private static final int    SIDE_LABEL_MASK = 0x00ff;
    private static final int    SIDE_ROLE_MASK  = 0xff00;
    /**
     * Shifting by 14 turns 0x4000 into 1 (WORKING_SIDE_ROLE) and 0x8000 into 2
     * (PROTECTED_SIDE_ROLE), and getSideId shifts the other way.
     */
    private static final int    SIDE_ROLE_SHIFT = 14;
    private static final int    SIDE_WORKING_VALUE = 0x4000;
    private static final int    SIDE_PROTECT_VALUE = 0x8000;
    public static final int WORKING_SIDE_ROLE = 1;
    public static final int PROTECTED_SIDE_ROLE  = 2;
    public static final int NO_SIDE_ROLE  = 0;
    
    public static final int LEGACY = 2;
    
    public static final String SIDE_WORKING_STR = "(w)";
    public static final String SIDE_PROTECT_STR = "(p)";
    private DwdmSide(){}
   
    
    public static final int MAXSIDE = 20;
    /**
     * Entry i is named by the character 65+i and has ord i+1, giving "A"/1 through "T"/20; ord is
     * the number stored in an id's low byte.
     */
    private static final List<SideEnum> sideEnumList = new ArrayList<>();
    static {
        for (int i = 0; i < MAXSIDE; ++i) {
            String cltmp1 = new String(new char[]{(char)(65+i)});
            sideEnumList.add(new SideEnum(cltmp1, i+1));
        }
    }
    
    public static String[] getAllSides() {
        String[] ss = new String[sideEnumList.size()];
        for (int i = 0 ;i < sideEnumList.size(); ++i) {
            ss[i] = sideEnumList.get(i).toString();
        }
        return ss;
    }
    
    /**
     * Label 1-20 gives the letter plus a role suffix, label 0 gives "Unknown", and 21-255 give
     * "N/A"; for example 0x8001 yields "A(p)" and 0x0002 yields "B".
     */
    public static String getSideFromOffset(int ahadOffset) {
        int labelId = getSideLabelFromId(ahadOffset);
        if (labelId > 0 && labelId <= sideEnumList.size()) {
            return sideEnumList.get(labelId - 1).toString() +
                    getSideRoleString(ahadOffset);
        } else if (labelId == UNKNOWN_SIDE_ID) {
            return UNKNOWN_SIDE_LABEL;
        } else {
            return ERROR_ON_SIDE_ID;
        }
    }
    
    public static String getSideLabelFromOffset(int ahadOffset) {
        int labelId = getSideLabelFromId(ahadOffset);
        if (labelId > 0 && labelId <= sideEnumList.size()) {
            return sideEnumList.get(labelId - 1).toString();
        } else if (labelId == UNKNOWN_SIDE_ID) {
            return UNKNOWN_SIDE_LABEL;
        } else {
            return ERROR_ON_SIDE_ID;
        }
    }
    
    /**
     * Only a high byte of exactly 0x4000 or 0x8000 adds a suffix; any other, such as 0xC000, adds
     * nothing.
     */
    private static String getSideRoleString(int ahadOffset) {
        switch(ahadOffset & SIDE_ROLE_MASK) {
            case SIDE_WORKING_VALUE:
                return SIDE_WORKING_STR;
            case SIDE_PROTECT_VALUE:
                return SIDE_PROTECT_STR;
            default:
                return  "";
        }
    }
    public static int getSideRole(int ahadOffset) {
        return (ahadOffset & SIDE_ROLE_MASK) >> SIDE_ROLE_SHIFT;
    }
    
    public static int getSideLabelFromId(int ahadOffset) {
        return ahadOffset & SIDE_LABEL_MASK;
    }
    /**
     * Example: label 3 with role 1 gives (1 << 14) + 3 = 0x4003, which getSideFromOffset shows as
     * "C(w)".
     */
    public static int getSideId(int sideLabel, int sideRole) {
        return (sideRole << SIDE_ROLE_SHIFT) + sideLabel;
    }
    
    public static int getSideWorkingFromLabel(int sideLabel) {
        return getSideLabelFromId(sideLabel) | SIDE_WORKING_VALUE;
    }
    
    public static int getSideProtectFromLabel(int sideLabel) {
        return getSideLabelFromId(sideLabel) | SIDE_PROTECT_VALUE;
    }
    
    /**
     * Both special labels map to 0. Otherwise the first side whose name begins the text sets the
     * index, and a remainder of exactly "(w)" or "(p)" adds that role's bit, so "C(p)" gives
     * 0x8003 and "C(x)" gives 3. Unmatched text returns -1, and a null label throws at the first
     * equals.
     */
    public static int getIndexOf(String label) {
        int sideIndex = -1;
        if (label.equals(UNKNOWN_SIDE_LABEL)) {
            return UNKNOWN_SIDE_ID;
        } else if (label.equals(OMNIDIR_SIDE_LABEL)) {
            return OMIDIR_SIDE_ID;
        }
        for (int i = 0; i < sideEnumList.size(); ++i ) {
            String salabel = sideEnumList.get(i).toString();
            if (label.startsWith(salabel)) {
                sideIndex = i + 1;
                String roleStr = label.substring(salabel.length());
                if (roleStr != null) {
                    if (roleStr.equals(SIDE_WORKING_STR)) {
                        sideIndex += SIDE_WORKING_VALUE;
                    } else if (roleStr.equals(SIDE_PROTECT_STR)) {
                        sideIndex += SIDE_PROTECT_VALUE;
                    }
                }
                break;
            }
        }
        return sideIndex;
    }
    /**
     * Returns only the leading side letter, so "B(w)" gives "B"; unmatched text gives "Unknown".
     */
    public static String getLabelOf(String label) {
        for (int i = 0; i < sideEnumList.size(); ++i ) {
            if (label.startsWith(sideEnumList.get(i).toString())) {
                return sideEnumList.get(i).toString();
            }
        }
        return "Unknown";
    }
    
    /**
     * Depends on side names being one character long: "C(w)" has a role and "C" does not.
     */
    public static boolean isRolePresent(String str) {
        return (str.length() > 1);
    }
    
    public static int getMaxNumberSide() {
        return sideEnumList.size();
    }
    
    public static class SideEnum {
        private String name = ""; 
        private int ord = 0; 
        
        private SideEnum(String str,int ord ) 
        { 
            this.name=str; 
            this.ord=ord; 
        }
        
        public String toString() {
            return name;
        }
        
        public int toInt() {
            return ord;
        }
        
        /**
         * Two entries are equal when both their name and their ord match.
         */
        @Override
        public boolean equals(Object obj) {
            boolean flag = false;
            SideEnum sen = (SideEnum) obj;
            if (obj == null) return flag;
            if (sen.name.equals(name) && sen.ord == ord) flag = true;
                return flag; 
        }
    }
    
    /**
     * Returns the shared table itself, so a change made through it affects every lookup in this
     * class.
     */
    public static List<SideEnum> getSideEnumList() {
        return sideEnumList;
    }
    
    /**
     * Role bits are masked off before ord is compared, so 0x4003 and 3 both find "C". The result
     * is a new copy, or null if no side has that number.
     */
    public static SideEnum getValue(int index) {
        int matchIndex = getSideLabelFromId(index);
        SideEnum smatch = null;
        for (int i = 0; i < sideEnumList.size(); ++i ) {
            SideEnum scandidate = sideEnumList.get(i);
            if (matchIndex == scandidate.ord) {
                smatch = new SideEnum(scandidate.name, scandidate.ord);
                break;
            }
        }
        return smatch;
    }

    /**
     * Names are compared case-insensitively, so "c" finds "C"/3; returns a new copy, or null on no
     * match.
     */
    public static SideEnum getValue(String str) {
        SideEnum smatch = null;
        for (int i = 0; i < sideEnumList.size(); ++i ) {
            SideEnum scandidate = sideEnumList.get(i);
            if (scandidate.name.equalsIgnoreCase(str)) {
                smatch = new SideEnum(scandidate.name, scandidate.ord);
                break;
            }
        }
        
        return smatch;
    }
}
