package sellatix.cms.model;

import sellatix.util.DetailedLog;
import sellatix.util.SDebug;
import sellatix.util.SortableProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class provides the implementation of a Exporter/Importer of an
 * ISVlanProfile List.
 */
public class SVlanProfileImportExporter implements
        ISVlanProfileImportExporter
{
    private static final String PREFIX = "svlan.profile.";

    private static final int PREFIX_LEN = PREFIX.length();

    private static final String VERSION_PROP = "version";

    private static final String CIR_PROP = ("committedinforate");

    private static final String CBS_PROP = ("committedburstsize");

    private static final String PIR_PROP = ("peakinforate");

    private static final String PBS_PROP = ("peakBurstSize");

    private static final String CF_PROP = ("couplingflag");

    private static final String CM_PROP = ("colormode");

    private static final String LI_PROP = ("linkintegrity");

    /**
     * Provide singleton instance
     */
    private static SVlanProfileImportExporter instance = new SVlanProfileImportExporter();

    /**
     * @return the singleton instance
     */
    public static SVlanProfileImportExporter instance()
    {
        return instance;
    }

    /**
     * Create the private constructor. Use instance() method to obtain instance
     */
    private SVlanProfileImportExporter()
    {
    }

    /**
     * Store the provided collection of profiles onto the specified output
     * stream.
     * 
     * @param col
     *            the collection that contains a list of svlan profiles to be
     *            stored.
     * 
     * @param comments
     *            string
     * 
     * @param ostream
     *            the output stream to write the Profiles to.
     * 
     * @exception IOException
     *                if writing to output stream failed
     */
    public void store(Collection<? extends ISVlanProfile> col, String comments, OutputStream ostream)
            throws IOException
    {
        if (ostream == null)
        {
            throw new IllegalArgumentException("OutputStream must be non-null");
        }

        SortableProperties props = new SortableProperties(null);
        props.setSortedKeys(true);

        // A version key is always written even for an empty collection; load skips it because it
        // has no dot after the prefix.
        props.setProperty(PREFIX + VERSION_PROP, "1.0");

        final Iterator<? extends ISVlanProfile> I = col.iterator();
        while (I.hasNext())
        {
            toProps(I.next(), props);
        }

        try
        {
            props.store(ostream, comments);
        }
        finally
        {
            // The stream is closed whether or not the write succeeds; callers must not use it
            // again afterwards.
            ostream.close();
        }
    }

    /**
     * Moves information from ISVlanProfile into the provided Properties
     * 
     * @param profile
     *            to convert to properties
     * @param props
     *            to contain properties
     */
    private static void toProps(final ISVlanProfile profile,
            final Properties props)
    {
        final String name = profile.getName();

        // The profile name is placed inside the key, and load takes the name from the text between
        // the prefix and the last dot, so a name that contains dots comes back cut off on import.
        final String PROF = PREFIX + name + ".";

        props.setProperty(PROF + CIR_PROP, Short.toString(profile
                .getCommittedInfoRate()));
        props.setProperty(PROF + CBS_PROP, Integer.toString(profile
                .getCommittedBurstSize()));
        props.setProperty(PROF + PIR_PROP, Short.toString(profile
                .getPeakInfoRate()));
        props.setProperty(PROF + PBS_PROP, Integer.toString(profile
                .getPeakBurstSize()));
        props.setProperty(PROF + CF_PROP, Boolean.toString(profile
                .getCouplingFlag()));
        props.setProperty(PROF + CM_PROP, Boolean.toString(profile
                .getColorMode()));
        props.setProperty(PROF + LI_PROP, Boolean.toString(profile
                .getLinkIntegrity()));
    }

    /**
     * Load Profiles into col from istream.
     * 
     * @param col
     *            the collection that contains the list of svlan profiles loads
     *            into.
     * 
     * @param istream
     *            the input stream to read the Profiles from.
     * 
     * @param fileName
     *            is the file name used for detailed logging
     * 
     * @param dlog
     *            is parent log
     * 
     * @return true if all is OK
     * 
     * @exception IOException
     *                if reading from the input stream failed
     */
    public boolean load(Collection<? super ISVlanProfile> col, InputStream istream,
            String fileName, DetailedLog dlog) throws IOException
    {
        boolean err = false;

        if (istream == null)
        {
            throw new IllegalArgumentException("InputStream must be non-null");
        }

        final Properties props = new Properties();
        try
        {
            props.load(istream);
        }
        finally
        {
            // The input stream is always closed here, even when reading fails.
            istream.close();
        }

        final Map<String, String> names = processNames(props);
        final Iterator<String> I = names.keySet().iterator();

        while (I.hasNext())
        {
            final String propName = I.next();
            final String name = names.get(propName);

            ISVlanProfile profile = null;

            // Only IllegalArgumentException is caught, and NumberFormatException is a subclass of
            // it, so a bad number only skips that one profile. A missing property makes decode
            // throw NullPointerException, which is not caught and ends the whole load.
            try
            {
                profile = new SVlanProfile(name);
                fromProps(props, profile, fileName);
            }
            catch (final IllegalArgumentException e)
            {
                err = true;
                if (db.on())
                {
                    SDebug.printStackTrace(e);
                }

                if (dlog != null)
                {
                    final String msg = "an error occurred while loading " +
                            "SVLAN profile: '" + name + "' from file: " + fileName;

                    dlog.addChild(new DetailedLog(3, msg, e));
                    dlog.updateTime();
                }

                continue;
            }

            col.add(profile);
        }

        // Returns false if any profile was skipped; profiles that loaded without error are still
        // added to col.
        return !(err);
    }

    /**
     * Scans the properties keys for the known prefix and returns a Map of
     * configured SVLAN Profile names. Names equal to "Defaults" are skipped.
     */
    private static Map<String, String> processNames(final Properties props)
    {
        final Map<String, String> names = new HashMap<String, String>();

        // svlan.profile.xyz.prop=stuff
        //
        // where xyz is the name of the profile

        final Enumeration keys = props.propertyNames();
        while (keys.hasMoreElements())
        {
            final String key = (String) keys.nextElement();

            if (!key.startsWith(PREFIX))
            {
                continue;
            }

            final int i = key.lastIndexOf(".");
            // Keys with no dot after the prefix, such as "svlan.profile.version", give i <=
            // PREFIX_LEN and are skipped.
            if (i <= PREFIX_LEN)
            {
                continue;
            }

            final String name = key.substring(PREFIX_LEN, i);
            final String propName = PREFIX + name;

            // if name does not exist, we have a new name
            // (each profile has several properties in the props file)
            //
            // don't save any name that is "Defaults", the default profile
            // name.
            if (names.get(propName) == null && !name.equals("Defaults"))
            {
                names.put(propName, name);
            }
        }

        return names;
    }

    /**
     * Retrieve SVLAN Profile information from the specified props.
     * 
     * @param props
     *            the properties that contain the SVLAN Profile information.
     * 
     * @param profile
     *            the profile to populate.
     */
    private static void fromProps(final Properties props,
            final ISVlanProfile profile, final String fileName)
    {
        final String name = profile.getName();

        if (db.on())
        {
            db.println("decoding profile '" + name + "' from: " + fileName);
        }

        final String PROF = PREFIX + name + ".";

        // get/store the configuration values
        profile.setCommittedInfoRate(Short.decode(props.getProperty(
                PROF + CIR_PROP)).shortValue());

        profile.setCommittedBurstSize(Integer.decode(props.getProperty(
                PROF + CBS_PROP)).intValue());

        profile.setPeakInfoRate(Short.decode(props.getProperty(
                PROF + PIR_PROP)).shortValue());

        profile.setPeakBurstSize(Integer.decode(props.getProperty(
                PROF + PBS_PROP)).intValue());

        // parseBoolean reads a missing value as false. The coupling flag and color mode setters
        // ignore what they are given anyway.
        profile.setCouplingFlag(Boolean.parseBoolean(props.getProperty(
                PROF + CF_PROP)));

        profile.setColorMode(Boolean.parseBoolean(props.getProperty(
                PROF + CM_PROP)));

        profile.setLinkIntegrity(Boolean.parseBoolean(props.getProperty(
                PROF + LI_PROP)));
    }

    /**
     * Test exporter/importer
     * 
     * @param args
     *            not used
     * @exception IOException
     *                if writing or reading the test file failed
     */
    public static void main(String[] args) throws IOException
    {
        SVlanProfileImportExporter tool = SVlanProfileImportExporter
                .instance();

        SVlanProfile p1 = new SVlanProfile(0,
                "some profile", (short) 1, 2, (short) 3, 4, true, false, true);

        final String name = "profiles.txt";

        final File file = new File(name);

        final FileOutputStream ostream = new FileOutputStream(file);

        final List<ISVlanProfile> list = new ArrayList<ISVlanProfile>();
        list.add(p1);

        System.out.println("# stored profile: " + p1);

        tool.store(list, "profile import/export unit test", ostream);

        System.out.println("# profiles stored: " + list.size());

        // reload list
        list.clear();

        tool.load(list, new FileInputStream(file), name, null);

        System.out.println("# profiles loaded: " + list.size());

        // compare loaded profile with the stored one
        final ISVlanProfile p2 = list.get(0);
        System.out.println("# loaded profile: " + p2);
        // The input values 2 and 4 are taken as burst sizes; true is passed for the coupling flag
        // but is not stored, so the printed equality compares false with false.
        System.out.println("# loaded profile equals stored profile: " + p2.equals(p1));
    }

    private static final SDebug db = new SDebug("SVlanProfileImportExporter");
}
