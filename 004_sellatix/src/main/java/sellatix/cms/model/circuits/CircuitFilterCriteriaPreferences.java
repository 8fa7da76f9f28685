/*
 * Stores the twelve persistent criteria of CircuitFilterCriteria under the circuitFilter group of
 * the shared Preferences store and reads them back. loadInto pushes each stored value through the
 * criteria's setters, and saveFrom reads each getter. Together they cover name, direction, optDir,
 * optChannel, status, serviceState, protectionType, type, shelf, slot, port and size. Int criteria
 * are kept as single properties. Port and size are kept as string arrays, converted by
 * strArr2intArr and intArr2strArr, and each uses its own encoding for null.
 */
package sellatix.cms.model.circuits;

import sellatix.util.Preferences;

public class CircuitFilterCriteriaPreferences {

    private static CircuitFilterCriteriaPreferences prefs;
    
    /**
     * Group name under which every key below is stored.
     */
    protected static final String ROOT_PREF = "circuitFilter";
    protected static final String NAME_PREF = "name";
    protected static final String DIR_PREF = "direction";
    protected static final String OPTDIR_PREF = "optDir";
    protected static final String OPTCHAN_PREF = "optChannel";
    protected static final String STATUS_PREF = "status";
    protected static final String SERVICESTATE_PREF = "serviceState";
    protected static final String PROT_PREF = "protectionType";
    protected static final String SLOT_PREF = "slot";
    protected static final String SHELF_PREF = "shelf";
    protected static final String PORT_PREF = "port";
    protected static final String TYPE_PREF = "type";
    protected static final String SIZE_PREF = "size";
    protected static final String PREF_IS_FILTER_ACTIVE = "isActive";

    
    protected Preferences preferences;

    /**
     * Singleton constructor.
     */
	private CircuitFilterCriteriaPreferences() {
		super();
    	preferences = Preferences.instance();
    }
	
    /**
     * Gets the shared instance of this singleton.
     * @return CircuitFilterCriteriaPreferences
     */
    public static CircuitFilterCriteriaPreferences instance() {
    	if (prefs == null) {
    		prefs = new CircuitFilterCriteriaPreferences();
    	}
		return prefs;
    }
	
	/**
	 * The criteria's setters skip values equal to the current ones, so loading stored defaults
	 * into a fresh instance marks nothing changed; only differing values set the changed flag.
	 */
	public void loadInto(CircuitFilterCriteria crite) {
        crite.setName(loadName());
        crite.setDirection(loadDirection());
        crite.setOptDir(loadOptDir());
        crite.setOptChannel(loadOptChNum());
        crite.setStatus(loadStatus());
        crite.setServiceState(loadServiceState());
        crite.setProtectionType(loadProtectionType());
        crite.setType(loadType());
        crite.setShelf(loadShelf());
        crite.setSlot(loadSlot());
        crite.setPort(loadPort());
        crite.setSize(loadSizes());
	}
    
    /**
     * Saves exactly the fields that loadInto restores, so a save followed by a load on a new
     * instance reproduces them.
     */
    public void saveFrom(CircuitFilterCriteria crite) {
    	this.saveName(crite.getName());
        this.saveDirection(crite.getDirection());
        this.saveOptDir(crite.getOptDir());
        this.saveOptChNum(crite.getOptChannel());
        this.saveStatus(crite.getStatus());
        this.saveServiceState(crite.getServiceState());
        this.saveProtectionType(crite.getProtectionType());
        this.saveType(crite.getType());
        this.saveShelf(crite.getShelf());
        this.saveSlot(crite.getSlot());
        this.savePort(crite.getPort());
        this.saveSizes(crite.getSize());		
    }
    
    public String loadName() {
        // Missing keys fall back to the same defaults the criteria fields start with: an empty
        // name here, ANY_DEFAULT for every int.
        return preferences.getProperty(ROOT_PREF, NAME_PREF, CircuitFilterCriteria.EMPTY_DEFAULT);
    }

    public void saveName(String n) {
        preferences.setProperty(ROOT_PREF, NAME_PREF, n);
    }


    public int loadDirection() {
        return preferences.getInt(ROOT_PREF, DIR_PREF, CircuitFilterCriteria.ANY_DEFAULT);
    }

    public void saveDirection(int dir) {
        preferences.setInt(ROOT_PREF, DIR_PREF, dir);
    }

    public int loadOptDir() {
        return preferences.getInt(ROOT_PREF, OPTDIR_PREF, CircuitFilterCriteria.ANY_DEFAULT);
    }

    public void saveOptDir(int optDir) {
        preferences.setInt(ROOT_PREF, OPTDIR_PREF, optDir);
    }

    public int loadOptChNum() {
        return preferences.getInt(ROOT_PREF, OPTCHAN_PREF, CircuitFilterCriteria.ANY_DEFAULT);
    }

    public void saveOptChNum(int optNum) {
        preferences.setInt(ROOT_PREF, OPTCHAN_PREF, optNum);
    }

    public int loadStatus() {
        return preferences.getInt(ROOT_PREF, STATUS_PREF, CircuitFilterCriteria.ANY_DEFAULT);
    }

    public void saveStatus(int sta) {
        preferences.setInt(ROOT_PREF, STATUS_PREF, sta);
    }

    public int loadServiceState() {
        return preferences.getInt(ROOT_PREF, SERVICESTATE_PREF, CircuitFilterCriteria.ANY_DEFAULT);
    }

    public void saveServiceState(int stat) {
        preferences.setInt(ROOT_PREF, SERVICESTATE_PREF, stat);
    }

    public int loadProtectionType() {
        return preferences.getInt(ROOT_PREF, PROT_PREF, CircuitFilterCriteria.ANY_DEFAULT);
    }

    public void saveProtectionType(int prot) {
        preferences.setInt(ROOT_PREF, PROT_PREF, prot);
    }

    public int loadSlot() {
        return preferences.getInt(ROOT_PREF, SLOT_PREF, CircuitFilterCriteria.ANY_DEFAULT);
    }

    public void saveSlot(int slot) {
        preferences.setInt(ROOT_PREF, SLOT_PREF, slot);
    }
    
    public int loadShelf() {
        return preferences.getInt(ROOT_PREF, SHELF_PREF, CircuitFilterCriteria.ANY_DEFAULT);
    }

    public void saveShelf(int shelf) {
        preferences.setInt(ROOT_PREF, SHELF_PREF, shelf);
    }

    public int[] loadPort() {
        int[] port = strArr2intArr(preferences.getPropertyArray(ROOT_PREF, PORT_PREF, null));
        // An empty stored array becomes null, matching how savePort writes a null port, so an
        // unset port reads back as null.
        if (port != null && port.length == 0) port = null;
        return port;
    }

    public void savePort(int[] por) {
        if (por == null) {
            // A null port is written as an empty array because intArr2strArr cannot take null;
            // loadPort turns the empty array back into null.
            String[] porCopy = new String[0];
            preferences.setPropertyArray(ROOT_PREF, PORT_PREF, porCopy);
        } else {
            preferences.setPropertyArray(ROOT_PREF, PORT_PREF, intArr2strArr(por));
       }
    }

    public int loadType() {
        return preferences.getInt(ROOT_PREF, TYPE_PREF, CircuitFilterCriteria.ANY_DEFAULT);
    }

    public void saveType(int typ) {
        preferences.setInt(ROOT_PREF, TYPE_PREF, typ);
    }

    public int[] loadSizes() {
        int[] siz = strArr2intArr(preferences.getPropertyArray(ROOT_PREF, SIZE_PREF, null));
        // A single stored entry of ANY_DEFAULT is the marker saveSizes writes for null, so it
        // becomes null again; a size list of just [-1] is read as null too.
        if (siz != null && siz.length == 1) {
            if (siz[0] == CircuitFilterCriteria.ANY_DEFAULT) siz = null;
        }
        return siz;
    }

    public static int[] strArr2intArr(String[] str) {
        // Parses each entry as a decimal int, e.g. ["3", "12"] gives [3, 12]; a non-numeric entry
        // throws NumberFormatException, which loadPort and loadSizes do not catch.
        if (str == null) return null;
        int[] ret = new int[str.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new Integer(str[i]).intValue();
        }
        return ret;
    }

    public static String[] intArr2strArr(int[] i) {
        // Precondition: i must not be null, since its length is read at once; savePort and
        // saveSizes replace null before calling. For example, [1, -1] gives ["1", "-1"].
        String[] ret = new String[i.length];
        for (int n = 0; n < i.length; n++) {
            ret[n] = new Integer(i[n]).toString();
        }
        return ret;
    }

    /**
     * Saves the sizes.
     * If siz is null, CircuitFilterCriteria.ANY_DEFAULT is used instead.
     */
    public void saveSizes(int[] siz) {
        if (siz == null) {
           int[] temp = {CircuitFilterCriteria.ANY_DEFAULT};
           siz = temp;
        }
        // Written in the same string-array form as the port, e.g. [4, 8] is stored as ["4", "8"].
        preferences.setPropertyArray(ROOT_PREF, SIZE_PREF, intArr2strArr(siz));
    }


}
