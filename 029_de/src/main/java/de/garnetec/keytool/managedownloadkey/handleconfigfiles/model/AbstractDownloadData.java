/*
 * Keeps the in-memory model of downloads, vehicle configurations, inspection profiles, download
 * certificates and properties, and serializes parts of it as XML strings. Lookups by vin, vrn and
 * equipment type go through findEquipmentDownload, and lookups by file name go through
 * getEquipmentDownload(String); both scan the shared equipmentDownloads set while holding its
 * lock. The quickcheck, breach, inspected-XML and reset methods all start from a snapshot taken by
 * getAllEquipmentDownloads. Subclasses supply the folder paths, the download XML and its
 * consistency flags. The constructor fixes the locale properties and naming convention before any
 * other call.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model;

import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.gui.dialog.PropertyWrapper;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.DownloadCertData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.CarDownloadConfig;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectionResult;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

/**
 * DownloadData holds all information exchanged between the licence manager and the key tool.
 */
public abstract class AbstractDownloadData implements DownloadDataIf, DownloadDataStoreIf, DownloadDataInitIf {

    /**
     * Natural-ordering TreeSet, so its elements must be mutually comparable; findCarDownloadConfig
     * scans it linearly by vin and vrn, and deleteVehicle removes from it.
     */
    protected TreeSet carDownloadConfigs; // car download configurations
    /**
     * Every access in this class except the size read in getValue synchronizes on this set;
     * getAllEquipmentDownloads hands out a copy so callers can iterate without holding the lock.
     */
    protected TreeSet equipmentDownloads; // known equipment downloads
    /**
     * Created with argument 0 and then kept in step with namingConvention by every
     * setNamingConvention call, including the one the constructor makes.
     */
    protected DownloadConfig downloadConfig = new DownloadConfig(0);

    /**
     * Also the value setAdvertismentURL falls back to when the given string cannot be parsed as a
     * URI.
     */
    protected String advertismentUrl = "http://www.vendor.example";
    protected String downloadIdentifier = "";
    /**
     * Three slots that start as null; getDownloadIdentifierArray reads the first character of
     * each, so every slot needs a non-empty string before it is called.
     */
    protected String[] downloadIdentifiers = new String[3];
    /**
     * addEquipmentDownload writes the same typed key to this table, vrnsByKey and equipmentTypes;
     * getVin, getVrn and getEqtType return the tables themselves, not copies.
     */
    protected Hashtable vinsByKey; // Key: vin + vrn + equipmentType.toString()
    protected Hashtable vrnsByKey; // Key: vin + vrn + equipmentType.toString()
    protected Hashtable equipmentTypes; // EquipmentTypes stored by key; Key: vin + vrn + equipmentType.toString()
    /**
     * Maps a download file name to its DownloadCertData; filled by addDownloadCert and written out
     * by getDownloadCertXmlString, without any locking.
     */
    Hashtable downloadCerts = new Hashtable();
    /**
     * Profile name to Properties; the default profile is picked by its isDefault property, and
     * setInspectionProfiles can replace the whole table.
     */
    private Hashtable inspectionProfiles = new Hashtable();
    /**
     * The consistency flags start true and change only through their matching set...IsConsistent
     * and set...IsInconsistent methods.
     */
    private boolean inspectedXmlConsistent = true;
    private boolean downloadCertConsistent = true;
    private boolean inspectionXmlConsistent = true;
    private boolean storedConsistent = true;
    protected String firstText;
    protected String secondText;
    protected String intText;
    protected String thirdText;
    protected String fourthText;
    protected String characterText;
    /**
     * Set by the constructor from the locale country: 1 for FR, 2 for ES, 0 otherwise.
     */
    protected int namingConvention = 0;

    protected Properties properties = new Properties(); // will contain all key tool properties
    protected Properties workshopDataProperties = new Properties(); // will contain the workshop data

    /**
     * Field initializers have already run when this body starts, so downloadConfig exists when
     * setNamingConvention forwards to it below.
     */
    public AbstractDownloadData()
    {
        carDownloadConfigs = new TreeSet();
        equipmentDownloads= new TreeSet();
        vinsByKey = new Hashtable();
        vrnsByKey = new Hashtable();
        equipmentTypes = new Hashtable();
        intText = "";
        firstText = "";
        secondText = "";
        thirdText = "";
        fourthText = "";
        characterText = "";
        storedConsistent = true;
        inspectionXmlConsistent = true;
        // The JVM default locale is read once; its country and language go into the keytool.common
        // properties, and the country picks the naming convention, e.g. fr_FR gives 1, es_ES gives
        // 2, and de_DE or a locale with an empty country gives 0.
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        setProperty("keytool.common.country", country);
        setProperty("keytool.common.language", locale.getLanguage());
        if (country.equals("FR")) {
            setNamingConvention(1);
        }
        else if (country.equals("ES")) {
            setNamingConvention(2);
        }
        else {
            setNamingConvention(0);
        }

    }

    /**
     * Both comparisons must succeed, so the check covers properties missing on either side.
     */
    public boolean hasSameProperties(final DownloadData downloadData) {
        // Reads the other object's properties field directly, so the comparison sees its live
        // table rather than the copy that getProperties would return.
        boolean retVal = PropertyWrapper.compareProp(properties, downloadData.properties);
        retVal = retVal && PropertyWrapper.compareProp(downloadData.properties, properties);
        return retVal;
    }

    @Override
    public void deleteVehicle(String vin, String vrn) throws KeyToolException {
        // Only SVA and mass memory entries are deleted; card downloads for the same vehicle stay.
        // The first call already removes the car configuration, so the second finds none, and if
        // the SVA delete throws, the mass memory entry is left untouched.
        this.deleteVehicle(vin, vrn, EquipmentType.DOWNLOAD_SVA);
        this.deleteVehicle(vin, vrn, EquipmentType.DOWNLOAD_MASSMEMORY);
    }

    @Override
    public void deleteVehicle(String vin, String vrn, EquipmentType equipmentType) throws KeyToolException {

        // The configuration is matched on vin and vrn only, so deleting any single equipment type
        // also removes the vehicle's car download configuration.
        DownloadConfig downloadConfig = findCarDownloadConfig(vin, vrn);
        EquipmentDownload equipmentDownload = findEquipmentDownload(vin, vrn, equipmentType);

        if (downloadConfig != null) {
            carDownloadConfigs.remove(downloadConfig);
        }
        // Files are deleted before the entry leaves the set: a file that does not exist is
        // skipped, but one that exists and cannot be deleted throws KeyToolException 264. The
        // entry and its lookup keys then remain, while files deleted earlier in the loop are
        // already gone.
        if (equipmentDownload != null) {
            final Collection<String> downloadFilenames = equipmentDownload.getFileNames();
            final Iterator<String> iteratorDownloadFilenames = downloadFilenames.iterator();
            String fileName = "";
            while (iteratorDownloadFilenames.hasNext()) {
                fileName = equipmentDownload.getFullFileName(iteratorDownloadFilenames.next());
                File fileToDelete = new File(fileName);
                if (fileToDelete.exists() && !fileToDelete.delete()) {
                    throw new KeyToolException(264);
                }
            }
            synchronized (equipmentDownloads) {
                equipmentDownloads.remove(equipmentDownload);
            }
        }
        // Both the plain vin + vrn key and the typed vin + vrn + type key are removed from
        // vrnsByKey and vinsByKey.
        vrnsByKey.remove(vin + vrn);
        vinsByKey.remove(vin + vrn);
        vrnsByKey.remove(vin + vrn + equipmentType.toString());
        vinsByKey.remove(vin + vrn + equipmentType.toString());
    }

    /**
     * @param str String to be capitalized.
     * @return The capitalized String.
     */

    public String capitalize( String str )
    {
        // Null and "" come back unchanged; otherwise only the first character is upper-cased with
        // the default locale, e.g. "download" gives "Download" and "aBC" gives "ABC".
        String retVal = "";
        if (( str == null ) || (str.length() == 0) )
        {
            retVal = str;
        }
        else
        {
            retVal = str.substring( 0, 1 ).toUpperCase() + str.substring( 1 );
        }
        return retVal;
    }

    /** {@inheritDoc} */
    @Override
    public Collection getAllEquipmentDownloads() {
        // The copy is taken under the lock and keeps the set's natural ordering.
        final Collection ret = new TreeSet();
        synchronized (equipmentDownloads) {
            ret.addAll(equipmentDownloads);
        }
        return ret;
    }

    /** {@inheritDoc} */
    @Override
    public Collection getAllQuickcheckFiles(long utcInspectionDate) {
        // Works on a snapshot, so downloads added meanwhile are not seen. Only mass memory
        // downloads count, and a file is kept when it is a quick check whose timestamp equals the
        // argument exactly, e.g. with an argument of 500 a file stamped 500 is kept and one
        // stamped 501 is not.
        final Collection<String> result = new ArrayList<String>();
        final Collection downloads = getAllEquipmentDownloads();

        for (final Iterator it = downloads.iterator(); it.hasNext(); ) {
            final EquipmentDownload equipment = (EquipmentDownload) it.next();
            if (equipment.getEquipmentType() == EquipmentType.DOWNLOAD_MASSMEMORY) {
                for (final Iterator<String> files = equipment.getFileNames(true, this).iterator(); files.hasNext(); ) {
                    final String fineName = files.next();
                    // A plain == on longs, so the argument must use the same unit that
                    // getTimestampDate returns.
                    if (equipment.isQuickCheck(fineName) && utcInspectionDate == equipment.getTimestampDate(fineName)) {
                        result.add(fineName);
                    }
                }
            }
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public Collection getAllQuickcheckFiles() {
        // Same scan without the date filter; the result is an ArrayList, so it keeps the file
        // names in snapshot order and does not remove duplicates.
        final Collection result = new ArrayList<String>();
        final Collection downloads = getAllEquipmentDownloads();

        for (final Iterator it = downloads.iterator(); it.hasNext(); ) {
            final EquipmentDownload equipment = (EquipmentDownload) it.next();
            if (equipment.getEquipmentType() == EquipmentType.DOWNLOAD_MASSMEMORY) {
                for (final Iterator<String> files = equipment.getFileNames(true, this).iterator(); files.hasNext(); ) {
                    final String fineName = files.next();
                    if (equipment.isQuickCheck(fineName)) {
                        result.add(fineName);
                    }
                }
            }
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public Collection getAllQuickcheckDates(final boolean ascending) {
        final Collection downloads = getAllEquipmentDownloads();

        // The TreeSet drops equal timestamps, and descending order negates Long.compareTo, whose
        // result is -1, 0 or 1, e.g. 300, 100, 200 comes out as 100, 200, 300 ascending and 300,
        // 200, 100 descending.
        final Collection quickcheckDate = new TreeSet(new Comparator() {
            @Override
            public int compare(final Object o1, final Object o2) {
                return compareDates((Long) o1, (Long) o2);
            }

            private int compareDates(Long o1, Long o2) {
                if (ascending) {
                    return o1.compareTo(o2);

                } else {
                    return -o1.compareTo(o2);
                }
            }
        });

        for (final Iterator it = downloads.iterator(); it.hasNext(); ) {
            final EquipmentDownload equipment = (EquipmentDownload) it.next();
            if (equipment.getEquipmentType() == EquipmentType.DOWNLOAD_MASSMEMORY) {
                for (final Iterator<String> files = equipment.getFileNames(true, this).iterator(); files.hasNext(); ) {
                    final String fineName = files.next();
                    if (equipment.isQuickCheck(fineName)) {
                        // The long timestamp is boxed to Long here, which is the type the
                        // comparator casts both arguments to.
                        quickcheckDate.add(equipment.getTimestampDate(fineName));
                    }
                }
            }
        }

        return quickcheckDate;
    }

    /**
     * @return Returns the configFolder.
     */
    @Override
    public abstract String getConfigFolder();

    /**
     * @return Returns the downloadFolder.
     */
    @Override
    public abstract String getDownloadFolder();

    /**
     * Returns the download identifier in the form xxxxx#
     * @return downloadIdentifier Returns the downloadIdentifier with a capitalized first letter.
     */
    @Override
    public String getDownloadIdentifier()
    {
        // An empty identifier gives ""; otherwise only the first character is upper-cased with
        // Character.toUpperCase, which ignores the locale, e.g. "truck1" gives "Truck1".
        String retVal = "";
        if (downloadIdentifier.length() > 0)
        {
            retVal = Character.toUpperCase(downloadIdentifier.charAt(0)) + downloadIdentifier.substring(1);
        }
        return retVal;
    }

    /**
     * Returns the download identifier in the form xxxxx# for SD Card usage
     * @return downloadIdentifiers Returns the downloadIdentifiers for the SD card.
     */
    @Override
    public String[] getDownloadIdentifierArray()
    {
        // The result has the same length as the field, so the default field gives three entries,
        // each capitalized like getDownloadIdentifier.
        String[] retVal = new String[downloadIdentifiers.length];
        if (downloadIdentifiers.length > 0)
        {
            for (int i=0; i<downloadIdentifiers.length; i++)
            {
                retVal[i] = Character.toUpperCase(downloadIdentifiers[i].charAt(0)) + downloadIdentifiers[i].substring(1);
            }
        }
        return retVal;
    }

    /**
     * @return Returns the download XML file content as a String.
     */
    @Override
    public abstract String getDownloadXmlString();

    /**
     * The flag is ignored, and the live table is returned, so changes made by callers show up
     * here.
     */
    @Override
    public Hashtable getEqtType(boolean all)
    {
        return equipmentTypes;
    }

    /**
     * @param fileName name of a download file
     * @return the equipment download containing the file, or null
     */
    @Override
    public EquipmentDownload getEquipmentDownload(final String fileName)
    {
        // Linear scan that stops at the first download whose isExisting accepts the name, because
        // retVal stays non-null once a match is found; null when no download owns the file.
        EquipmentDownload retVal = null;
        synchronized (equipmentDownloads) {
            Iterator it = equipmentDownloads.iterator();
            while (it.hasNext() && retVal == null)
            {
                retVal = (EquipmentDownload) it.next();
                if (!retVal.isExisting(fileName))
                {
                    retVal = null;
                }
            }
        }
        return retVal;
    }

    @Override
    public ArrayList getEquipmentDownload(String vin, String vrn)
    {
        // The list holds at most one download per type, always in the order driver, workshop,
        // control and company card, then mass memory, then SVA; k only takes values 0 to 5, so the
        // default branch is never taken.
        ArrayList retVal = new ArrayList();
        EquipmentDownload equipmentDownload;
        EquipmentType equipmentType = EquipmentType.RESERVED;
        for (int k=0; k<6; k++)
        {
            switch (k)
            {
                case 0:
                    equipmentType = EquipmentType.DOWNLOAD_DRIVER_CARD;
                    break;

                case 1:
                    equipmentType = EquipmentType.DOWNLOAD_WORKSHOP_CARD;
                    break;

                case 2:
                    equipmentType = EquipmentType.DOWNLOAD_CONTROL_CARD;
                    break;

                case 3:
                    equipmentType = EquipmentType.DOWNLOAD_COMPANY_CARD;
                    break;

                case 4:
                    equipmentType = EquipmentType.DOWNLOAD_MASSMEMORY;
                    break;

                case 5:
                    equipmentType = EquipmentType.DOWNLOAD_SVA;
                    break;

                default:
                    break;

            }
            equipmentDownload = findEquipmentDownload(vin, vrn, equipmentType);
            if (equipmentDownload != null)
            {
                retVal.add(equipmentDownload);
            }
        }
        return retVal;
    }

    @Override
    public EquipmentDownload addEquipmentDownload(String vin, String vrn, EquipmentType equipmentType)
    {
        // Makes a new entry without looking for an existing one, writes the same typed key to all
        // three lookup tables, and only then adds the entry to the set under its lock.
        EquipmentDownload equipmentDownload = new EquipmentDownload(vin, vrn, equipmentType, this);
        vinsByKey.put(vin + vrn + equipmentType.toString(), vin);
        vrnsByKey.put(vin + vrn + equipmentType.toString(), vrn);
        equipmentTypes.put(vin + vrn + equipmentType.toString(), equipmentType);
        synchronized (equipmentDownloads) {
            equipmentDownloads.add(equipmentDownload);
        }
        return equipmentDownload;

    }

    @Override
    public EquipmentDownload getEquipmentDownload(String vin, String vrn, EquipmentType equipmentType)
    {
        // Thin wrapper, so the result is null when no download matches all three values.
        EquipmentDownload equipmentDownload = findEquipmentDownload(vin, vrn, equipmentType);
        return equipmentDownload;
    }

    @Override
    public boolean isEquipmentDownloadExisting(String vin, String vrn, EquipmentType equipmentType)
    {
        EquipmentDownload equipmentDownload = findEquipmentDownload(vin, vrn, equipmentType);
        return (equipmentDownload != null);
    }

    /**
     * Entries of the requested type are kept only if they list at least one file name, so empty
     * downloads are left out.
     */
    @Override
    public Collection getEquipmentDownloadByType (EquipmentType equipmentType)
    {
        EquipmentDownload equipmentDownload;
        ArrayList retVal = new ArrayList();
        synchronized (equipmentDownloads) {
            for (Iterator it = equipmentDownloads.iterator(); it.hasNext(); )
            {
                equipmentDownload = (EquipmentDownload) it.next();
                if (equipmentDownload.getEquipmentType() == equipmentType)
                {
                    ArrayList fileNames = equipmentDownload.getFileNames();
                    if (fileNames.size() > 0)
                    {
                        retVal.add(equipmentDownload);
                    }
                }
            }
        }
        return retVal;
    }

    @Override
    public Collection getEquipmentDownloadTypes()
    {
        EquipmentDownload equipmentDownload;
        // Key and value are the same Integer, so each type value appears once however many
        // downloads share it; Hashtable gives the values in no defined order.
        Hashtable equipmentDownlods = new Hashtable();
        Integer equipmentTypeValue;

        synchronized (equipmentDownloads) {
            for (Iterator it = equipmentDownloads.iterator(); it.hasNext(); )
            {
                equipmentDownload = (EquipmentDownload) it.next();
                equipmentTypeValue = equipmentDownload.getEquipmentType().getIntValue();
                equipmentDownlods.put(equipmentTypeValue, equipmentTypeValue);
            }
        }
        return equipmentDownlods.values();
    }

    /**
     * Returns the complete XML string for the inspected.xml.
     * @return inspected XML string
     */
    @Override
    public String getInspectedXmlString()
    {
        // Writes the XML header and an inspected root with version 1, then one inspection result
        // per quickcheck file at indent level 1. Each file name is resolved back to its download
        // through getEquipmentDownload(String).
        StringBuffer strBuf = new StringBuffer();
        Iterator files;

        strBuf.append ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        strBuf.append ("<inspected version=\"1\" >\n");

        files = getAllQuickcheckFiles().iterator();
        while (files.hasNext())
        {
            String fileName = (String) files.next();
            strBuf.append(getEquipmentDownload(fileName).getInspectionResult(fileName).toXmlString(1));
        }
        strBuf.append("\n</inspected>");
        return strBuf.toString();
    }

    @Override
    public Hashtable getInspectionProfiles ()
    {
        return inspectionProfiles;
    }

    @Override
    public int getNamingConvention()
    {
        return namingConvention;
    }

    /**
     * @param fileName name of a download file
     * @return the timestamp of the file, or the current time in seconds if the file is unknown
     */
    @Override
    public long getOverallInspectionDate( String fileName ) {
        // A known file gives its stored timestamp. An unknown file gives the current time cut to
        // whole seconds, e.g. 1234567 ms becomes 1234.
        long retVal = System.currentTimeMillis();
        EquipmentDownload eqDownload = getEquipmentDownload(fileName);
        if(eqDownload != null){
            retVal = eqDownload.getTimestampDate(fileName);
        }
        else {
            retVal = retVal / 1000;
        }
        return retVal;
    }

    /**
     * Returns a copy of the key tool properties.
     * @return Properties object with the key tool properties
     */
    @Override
    public Properties getProperties()
    {
        // The copy keeps later changes by the caller out of the key tool properties; setProperties
        // is the way to change them.
        Properties prop = new Properties();
        prop.putAll(properties);
        return prop;
    }

    @Override
    public Properties getWorkshopDataProperties()
    {
        Properties prop = new Properties();
        prop.putAll(workshopDataProperties);
        return prop;
    }


    /**
     * @return Returns the propFolder.
     */
    @Override
    public abstract String getPropFolder();

    /**
     * @return String Returns the quarantine folder.
     */
    @Override
    public String getQuarantine()
    {
        // The subfolder name is appended directly with a backslash, so getDownloadFolder must
        // already end in a separator, e.g. "dl\" gives "dl\quarantine\".
        return getDownloadFolder() + "quarantine\\";
    }


    /**
     * Returns the complete XML string for the stored.xml.
     * @return stored XML string
     */
    @Override
    public String getStoredXmlString()
    {
        // Writes the header and a stored root with version 2, then each download's XML in set
        // order; the loop holds the lock so no other locked method changes the set while it is
        // written.
        StringBuffer strBuf = new StringBuffer();
        Iterator it;

        strBuf.append ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        strBuf.append ("<stored version=\"2\" >\n");
        EquipmentDownload ed;
        synchronized (equipmentDownloads) {
            for (it = equipmentDownloads.iterator(); it.hasNext(); )
            {
                ed = (EquipmentDownload) it.next();
                strBuf.append(ed.getXmlString());
            }
        }
        strBuf.append("\n</stored>");
        return strBuf.toString();
    }

    @Override
    public String getValue(String propName)
    {
        // Only NOOFDOWNLOADS is answered, matched in any letter case, with the number of entries
        // in the set; any other name gives "".
        String retVal = "";

        if (propName.toUpperCase().equals("NOOFDOWNLOADS"))
        {
            retVal = Integer.toString(equipmentDownloads.size());
        }
        return retVal;
    }

    @Override
    public Hashtable getVin(boolean all )
    {
        // The flag is ignored, and the live typed-key table is returned.
        return vinsByKey;
    }

    @Override
    public String getVin (String fileName, boolean all)
    {
        // "" when the file belongs to no download.
        String retVal = "";
        EquipmentDownload eq = getEquipmentDownload(fileName);
        if(eq != null){
            retVal = eq.getVin();
        }
        return retVal;
    }

    @Override
    public Enumeration getVinVrnKeys (boolean all)
    {
        // Enumerates the vin + vrn + type keys currently held in vinsByKey.
        return vinsByKey.keys();
    }

    @Override
    public Hashtable getVrn(boolean all )
    {
        return vrnsByKey;
    }

    @Override
    public String getVrn (String fileName, boolean all)
    {
        String retVal = "";
        EquipmentDownload eq = getEquipmentDownload(fileName);
        if(eq != null){
            retVal = eq.getVrn();
        }
        return retVal;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasBreaches(final long utcInspectionDate) {
        // Stops at the first quickcheck file of that date whose inspection result reports
        // breaches, and returns false when the date has no quickcheck files.
        final Iterator inspected = getAllQuickcheckFiles(utcInspectionDate).iterator();
        boolean retVal = false;

        while (inspected.hasNext() && !retVal) {
            final String fileName = (String) inspected.next();
            final EquipmentDownload eqDownload = getEquipmentDownload(fileName);
            final InspectionResult inspectionResult = eqDownload.getInspectionResult(fileName);
            retVal = inspectionResult.hasBreaches();
        }

        return retVal;
    }


    @Override
    public boolean hasCardDownload(String vin, String vrn)
    {
        // The non-short-circuit |= runs all four lookups, each a full scan of the set; mass memory
        // and SVA downloads do not count as card downloads.
        boolean retVal = false;
        retVal |= hasCardDownload(vin, vrn, EquipmentType.DOWNLOAD_DRIVER_CARD);
        retVal |= hasCardDownload(vin, vrn, EquipmentType.DOWNLOAD_WORKSHOP_CARD);
        retVal |= hasCardDownload(vin, vrn, EquipmentType.DOWNLOAD_CONTROL_CARD);
        retVal |= hasCardDownload(vin, vrn, EquipmentType.DOWNLOAD_COMPANY_CARD);

        return retVal;
    }

    @Override
    public boolean hasCardDownload(String vin, String vrn, EquipmentType equipmentType)
    {
        boolean retVal = false;
        // Same test as isEquipmentDownloadExisting, done for one card type.
        retVal |= (findEquipmentDownload(vin, vrn, equipmentType) != null);
        return retVal;
    }

    @Override
    public boolean hasMassmemoryDownload(String vin, String vrn)
    {
        return (findEquipmentDownload(vin, vrn, EquipmentType.DOWNLOAD_MASSMEMORY) != null);
    }

    @Override
    public boolean hasSVASpecificDownload(String vin, String vrn)
    {
        return (findEquipmentDownload(vin, vrn, EquipmentType.DOWNLOAD_SVA) != null);
    }


    @Override
    public boolean isCarDownloadConfigExisting(String vin, String vrn, boolean all)
    {
        // The flag is ignored, and only vin and vrn are matched.
        boolean retVal = (findCarDownloadConfig(vin, vrn) != null);
        return retVal;
    }

    /**
     * @return Returns true if the download files are consistent.
     */
    @Override
    public abstract boolean isDownloadConsistent();

    /**
     * @return Returns true if the download files on SD card are consistent.
     */
    @Override
    public abstract boolean isDownloadSDCardConsistent();


    /**
     * Returns if the file name is known to the system.
     * @param fileName name of a download file
     * @return true if the object is known
     */
    @Override
    public boolean isFileNameKnown(final String fileName) {
        // Holds the lock for the whole scan and stops as soon as one download knows the name.
        boolean retVal = false;
        synchronized (equipmentDownloads) {
            for(final Iterator it = equipmentDownloads.iterator(); it.hasNext() && !retVal;) {
                final EquipmentDownload equipmentDownload = (EquipmentDownload) it.next();
                retVal = equipmentDownload.isExisting(fileName);
            }
        }
        return retVal;
    }

    /**
     * @param fileName name of a download file
     * @return true if the file has an inspection result that is not unchecked
     */
    @Override
    public boolean isInspectedObjectKnown(final String fileName ) {
        // False when the file is unknown, has no inspection result, or its result is still
        // unchecked.
        boolean ret = false;
        EquipmentDownload eqDownload = getEquipmentDownload(fileName);
        final InspectionResult inspectionResult = eqDownload == null ? null : eqDownload.getInspectionResult(fileName);
        if(inspectionResult != null){
            if (!inspectionResult.isUnchecked()) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean isInspectedXMLConsistent()
    {
        return inspectedXmlConsistent;
    }

    /**
     * @return consistent state flag
     */
    @Override
    public boolean isInspectionXMLConsistent() {
        return inspectionXmlConsistent;
    }

    /**
     * Returns true when key tool properties are loaded and available.
     */
    @Override
    public abstract boolean isKeyToolsPropAvailable();

    /**
     * @return Returns true if workshop data properties are available.
     */
    @Override
    public final boolean isWorkshopDataPropAvailable() {
        // Becomes true once any workshop property is merged in; setWorkshopProperties only adds
        // entries and this class never clears them.
        return workshopDataProperties.size() > 0;
    }

    @Override
    public boolean isSDCard() {
        // Base answer for non-SD storage; the method is not final, so subclasses can override it.
        return false;
    }

    /**
     * Returns the state of the stored xml consistency check
     * @return boolean consistency state
     */
    @Override
    public boolean isStoredConsistent()
    {
        return storedConsistent;
    }

    /**
     * @param vin vehicle identification number
     * @param vrn vehicle registration number
     * @return the matching car download configuration, or null
     */
    protected CarDownloadConfig findCarDownloadConfig(String vin, String vrn)
    {
        // Returns the first configuration whose vin and vrn both match, or null; each stored
        // configuration must return non-null vin and vrn, since equals is called on them.
        Iterator it;
        CarDownloadConfig carDownloadConfig = null;
        CarDownloadConfig downloadConfig;

        for (it = carDownloadConfigs.iterator(); it.hasNext() && carDownloadConfig == null; )
        {
            downloadConfig = (CarDownloadConfig) it.next();
            if (downloadConfig.getVin().equals(vin) && downloadConfig.getVrn().equals(vrn))
            {
                carDownloadConfig = downloadConfig;
            }
        }
        return carDownloadConfig;

    }

    /**
     * @param vin vehicle identification number
     * @param vrn vehicle registration number
     * @param equipmentType type of the download
     * @return the matching equipment download, or null
     */
    protected EquipmentDownload findEquipmentDownload(String vin, String vrn, EquipmentType equipmentType)
    {
        // Returns the first download matching vin and vrn by equals and the type by identity, or
        // null; most per-vehicle queries in this class come through here.
        EquipmentDownload equipmentDownload = null;

        synchronized (equipmentDownloads) {
            for (Iterator it = equipmentDownloads.iterator(); it.hasNext() && equipmentDownload == null; )
            {
                EquipmentDownload download = (EquipmentDownload) it.next();
                if (download.getVin().equals(vin) && download.getVrn().equals(vrn) && download.getEquipmentType() == equipmentType)
                {
                    equipmentDownload = download;
                }
            }
        }
        return equipmentDownload;
    }


    /** {@inheritDoc} */
    @Override
    public int sendData(final byte[] data, final boolean crypted) throws SystemException, KeyException, KeyToolException {
        // nothing is sent; a fixed status code is returned
        return 2;
    }

    /**
     * Sets the download XML file status to "consistent".
     */
    @Override
    public abstract void setDownloadXMLIsConsistent();

    /**
     * Sets the download XML file status to "inconsistent".
     */
    @Override
    public abstract void setDownloadXMLIsInconsistent();

    /**
     * Sets the SD card download XML file status to "consistent".
     */
    @Override
    public abstract void setDownloadXMLSDCardIsConsistent();

    /**
     * Sets the SD card download XML file status to "inconsistent".
     */
    @Override
    public abstract void setDownloadXMLSDCardIsInconsistent();

    @Override
    public void setInspectedXMLIsConsistent()
    {
        inspectedXmlConsistent = true;
    }

    @Override
    public void setInspectedXMLIsInconsistent()
    {
        inspectedXmlConsistent = false;
    }

    @Override
    public void setInspectionProfiles(Hashtable profiles)
    {
        // Stores the caller's table itself, so later setInspectionConfig calls write into that
        // same Hashtable.
        inspectionProfiles = profiles;
    }

    @Override
    public void setInspectionXMLIsConsistent() {
        inspectionXmlConsistent = true;
    }

    @Override
    public void setInspectionXMLIsInconsistent() {
        inspectionXmlConsistent = false;
    }

    @Override
    public void setNamingConvention(final int namingConventionId) {
        // Delegates with initialSetting true, which is how the constructor's call reaches
        // downloadConfig.
        setNamingConvention(namingConventionId, true);
    }

    /**
     * @param namingConventionId The naming convention id to set.
     */
    @Override
    public void setNamingConvention(final int namingConventionId, final boolean initialSetting) {
        // The field is stored first and then forwarded, so namingConvention and downloadConfig
        // stay the same.
        namingConvention = namingConventionId;
        downloadConfig.setNamingConvention(namingConvention, initialSetting);
    }

    /**
     * Adds the given properties to the key tool properties
     */
    @Override
    public void setProperties(Properties prop)
    {
        // Merges the entries: given keys overwrite existing ones, other existing keys stay, and
        // nothing is removed.
        properties.putAll(prop);
    }

    @Override
    public void setWorkshopProperties(Properties prop)
    {
        // Merges into the workshop data in the same way, without removing entries.
        workshopDataProperties.putAll(prop);
    }

    @Override
    public void setStoredXMLIsConsistent()
    {
        storedConsistent = true;
    }

    @Override
    public void setStoredXMLIsInconsistent()
    {
        storedConsistent = false;
    }


    @Override
    public Properties getDefaultInspectionConfig ()
    {
        // Takes the first profile the Hashtable enumerates. If its isDefault is missing or FALSE
        // in any case, the rest are scanned and the last one with isDefault TRUE wins; if none has
        // it, the first stays. An empty table gives null, and a first profile with any other
        // value, e.g. "yes", is kept without a scan.
        Properties defaultConfig = null;
        Properties tempConfig;
        Enumeration profileNames = inspectionProfiles.keys();
        String profileName = "";

        if (profileNames.hasMoreElements())
        {
            profileName = (String) profileNames.nextElement();
            defaultConfig = (Properties) inspectionProfiles.get(profileName);
        }
        if (defaultConfig != null && defaultConfig.getProperty("isDefault", "FALSE").toUpperCase().equals("FALSE"))
        {
            while (profileNames.hasMoreElements())
            {
                profileName = (String) profileNames.nextElement();
                tempConfig = (Properties) inspectionProfiles.get(profileName);
                if (tempConfig.getProperty("isDefault", "FALSE").toUpperCase().equals("TRUE"))
                {
                    defaultConfig = tempConfig;
                }
            }
        }
        return defaultConfig;
    }

    @Override
    public String getDefaultInspectionConfigName ()
    {
        // Same choice as getDefaultInspectionConfig but returns the profile name, and "" when
        // there are no profiles; the length check keeps the scan going when the first name is
        // empty.
        String defaultConfigName = "";
        Properties tempConfig;
        Enumeration profileNames = inspectionProfiles.keys();
        String profileName = "";

        if (profileNames.hasMoreElements())
        {
            profileName = (String) profileNames.nextElement();
            defaultConfigName = profileName;
        }
        if (profileName.length() == 0
                || ((Properties) inspectionProfiles.get(profileName)).getProperty("isDefault", "FALSE").toUpperCase().equals("FALSE"))
        {
            while (profileNames.hasMoreElements())
            {
                profileName = (String) profileNames.nextElement();
                tempConfig = (Properties) inspectionProfiles.get(profileName);
                if (tempConfig.getProperty("isDefault", "FALSE").toUpperCase().equals("TRUE"))
                {
                    defaultConfigName = profileName;
                }
            }
        }
        return defaultConfigName;
    }


    @Override
    public void setInspectionConfig(String name, Properties values)
    {
        // A profile with the same name is replaced.
        inspectionProfiles.put(name, values);
    }

    @Override
    public String getAdvertismentURL() {
        return advertismentUrl;
    }

    @Override
    public void setAdvertismentURL(String advertismentURL) {
        // The value is stored first, then parsed with java.net.URI; only the syntax is checked, so
        // a string with a space such as "a b" falls back to the default while any well-formed URI
        // is kept.
        this.advertismentUrl = advertismentURL;

        try {
            URI uri = new URI(advertismentURL);
        } catch (URISyntaxException e) {
            this.advertismentUrl = "http://www.vendor.example";
        }
    }

    @Override
    public void resetInspectedXml() {
        // Writes -2 into all three check results of each quickcheck file's inspection result; each
        // file must resolve to a download through getEquipmentDownload(String).
        Collection files = getAllQuickcheckFiles();
        for (final Iterator it = files.iterator(); it.hasNext(); ) {
            final String fileName = (String) it.next();
            final EquipmentDownload eqDownload = getEquipmentDownload(fileName);
            InspectionResult inspectionResult = eqDownload.getInspectionResult(fileName);
            inspectionResult.setCheckResults(-2, -2, -2);
        }
    }

    /**
     * Gets the calibration folder name.
     *
     * @return Returns String contains calibration file path
     */
    @Override
    public String getCalibrationFolder() {
        // The subfolder is appended with a backslash, so the download folder must end in a
        // separator.
        return this.getDownloadFolder() + "Calibration\\";
    }

    /**
     * Gets the calibration report folder name.
     *
     * @return contains calibration report file path
     */
    @Override
    public String getCalibrationReportFolder() {
        // Built the same way as the calibration folder, from the download folder plus a fixed
        // subfolder.
        return this.getDownloadFolder() + "Reports\\";
    }

    /**
     * Creates a mass memory download entry with a generated file name and the given timestamp.
     */
    @Override
    public void createDownloadEntry(final String vin, final String vrn, final long currentTimeMillis) {
        // The file name is DL_ plus the timestamp, e.g. 1500 gives "DL_1500", and the same value
        // is passed as all three times to addDownload. Only the set is updated here; the vin and
        // vrn lookup tables are written by addEquipmentDownload.
        final String fileName = "DL_"+Long.toString(currentTimeMillis);//create fake download file name
        final EquipmentDownload eqDownload = new EquipmentDownload(vin, vrn, EquipmentType.DOWNLOAD_MASSMEMORY, this);
        eqDownload.addDownload(fileName, currentTimeMillis, currentTimeMillis, currentTimeMillis, "", EquipmentType.DOWNLOAD_MASSMEMORY, false);
        synchronized (equipmentDownloads) {
            equipmentDownloads.add(eqDownload);
        }
    }

    /**
     * Returns true if a download certificate is stored for the file.
     * @param fileName name of a download file
     * @return true if a certificate is known
     */
    @Override
    public boolean hasDownloadCert(final String fileName) {
        // Matched on the exact file name string.
        return downloadCerts.containsKey(fileName);
    }

    /**
     * @param fileName name of a download file
     * @param downloadCertData certificate data for the file
     */
    @Override
    public void addDownloadCert(final String fileName, final DownloadCertData downloadCertData) {
        // A second certificate for the same file name replaces the first.
        downloadCerts.put(fileName, downloadCertData);
    }

    /**
     * Sets the download certificate XML file status to "consistent".
     */
    @Override
    public void setDownloadCertXMLIsConsistent()  {
        downloadCertConsistent = true;
    }

    /**
     * Sets the download certificate XML file status to "inconsistent".
     */
    @Override
    public void setDownloadCertXMLIsInconsistent() {
        downloadCertConsistent = false;
    }

    /**
     * @return Returns true if the download certificate file is consistent.
     */
    @Override
    public boolean isDownloadCertConsistent() {
        return downloadCertConsistent;
    }

    @Override
    public String getDownloadCertXmlString() {
        // Writes a CERTIFICATES root with version 1 and one fragment per stored certificate, in
        // the Hashtable's undefined order.
        final StringBuffer strBuf = new StringBuffer();
        DownloadCertData data;
        Iterator it;

        strBuf.append ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        strBuf.append ("<CERTIFICATES version=\"1\" >\n");
        for (it = downloadCerts.values().iterator(); it.hasNext(); )
        {
            data = (DownloadCertData) it.next();
            strBuf.append(data.getXmlString());
        }
        strBuf.append("\n</CERTIFICATES>");
        return strBuf.toString();
    }

    @Override
    public DownloadCertData getDownloadCertData(final String fileName) {
        // Null when no certificate is stored under that name.
        return (DownloadCertData) downloadCerts.get(fileName);
    }
}
