/*
 * Holds the breach events found for one inspection, taken either from card data or from a vehicle
 * unit download, and answers time-window queries over them. Subclasses fill the sorted event sets:
 * registration, VDO, VDO acceleration, fault and other events. The query methods filter those sets
 * using the limitation timestamps given to setLimitations. Every filter takes the later of the
 * requested start and the stored limitation as its lower bound, so limitations should be set
 * before querying. Breach days come from flooring event timestamps to day boundaries and are
 * returned newest first.
 */
package de.garnetec.keytool.modules.breach.checking.eu;

import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Base class for EU breach checking, based either on card data or on digital
 * tachograph mass memory data.
 */
public abstract class AbstractBreachCheckingEU implements BreachCheckingIf {

    /**
     * Set only by the constructors: true for the card constructor, false for the mass memory one,
     * and read back through isCardBased.
     */
    private boolean cardBased = true;
    protected ArrayList breachList = new ArrayList();
    protected Locale locale = Locale.getDefault();
    /**
     * A TreeSet without a comparator sorts by natural ordering, so every stored item must be
     * comparable with the others; the other event sets follow the same rule.
     */
    protected TreeSet regEvents = new TreeSet();
    protected TreeSet vdoEvents = new TreeSet();
    protected TreeSet vdoAccelerationEvents = new TreeSet();
    protected CardDataInterface cardData;
    protected TreeSet faultEvents = new TreeSet();
    protected TreeSet newEvents = new TreeSet();
    protected InspectionConfig inspectionConfig;
    protected DeviceMaster deviceMaster;
    /**
     * Lower time bounds per category, all 0 until setLimitations is called. A value of 0 together
     * with an end of 0xFFFFFFFF lets filterEvents return a whole set without checking any
     * timestamps.
     */
    protected long regLimitation = 0l;
    protected long vdoLimitation = 0l;
    protected long vdoAccelerationLimitation = 0l;
    protected TreeSet otherEvents = new TreeSet();
    /**
     * Starts true and can only be lowered, through updateParsingResult.
     */
    protected boolean parsedOk = true;
    protected Translation translation;

    /**
     * Constructor for card based breach checking.
     */
    public AbstractBreachCheckingEU(final CardDataInterface cardDataInterface, final Translation translation, final InspectionConfig inspectionConfig) {
        super();
        cardData = cardDataInterface;
        this.translation = translation;
        cardBased = true;
        this.inspectionConfig = inspectionConfig;
    }

    /**
     * Constructor for mass memory based breach checking.
     */
    public AbstractBreachCheckingEU(DeviceMaster massmemoryDownload, final Translation translation, final InspectionConfig inspectionConfig) {
        super();
        this.translation = translation;
        this.deviceMaster = massmemoryDownload;
        cardBased = false;
        this.inspectionConfig = inspectionConfig;
    }

    @Override
    public Collection getBreaches() {
        TreeSet breaches = new TreeSet();
        // Both queries use the stored limitation as start and 0xFFFFFFFF as end, so this returns
        // every registration and VDO breach at or after its category's limitation. The TreeSet
        // merges them in natural order and drops items that compare equal.
        breaches.addAll(getRegBreaches(regLimitation, 0xFFFFFFFFL));
        breaches.addAll(getVdoBreaches(vdoLimitation, 0xFFFFFFFFL));
        return breaches;
    }

    @Override
    public Collection getBreachDays(long limitationReg, long limitationVDO) {
        // Day starts are Long keys ordered newest first by negating the natural comparison, so a
        // day reported by more than one category appears only once.
        TreeSet days = new TreeSet(new Comparator() {

            @Override
            public int compare(Object x0, Object x1) {
                return compareDescending((Long) x0, (Long) x1);
            }

            public int compareDescending(Long o1, Long o2) {
                int retVal = o1.compareTo(o2);
                return -retVal;
            }
        });

        // registrations
        days.addAll(collectBreachDays(limitationReg, regLimitation, regEvents));
        // vdo events
        days.addAll(collectBreachDays(limitationVDO, vdoLimitation, vdoEvents));
        // VDO acceleration events
        days.addAll(collectBreachDays(limitationVDO, vdoAccelerationLimitation, vdoAccelerationEvents));

        return days;
    }

    private Collection collectBreachDays(long limitation, long limitationRegVOD, TreeSet breachListEvents) {
        // Uses the later of the two bounds; for example, a requested 1000 with a stored 5000 gives
        // 5000.
        long totalLimitation = (limitation >= limitationRegVOD) ? limitation : limitationRegVOD;

        Hashtable daysWithBreaches = new Hashtable();
        BreachItem item = null;
        // Fault and other events are included on every call, so their days appear for each of the
        // three categories that getBreachDays collects.
        Iterator it = faultEvents.iterator();
        // faults, events
        while (it.hasNext()) {
            item = (BreachItem) it.next();
            if (item.getTimestamp() >= totalLimitation) {
                // Keyed by the day start, so several events on one day collapse into one entry.
                // Only the keys are used later, so it does not matter which item overwrites which.
                daysWithBreaches.put(new Long(truncateTime(item.getTimestamp(), 86400l)), item);
            }
        }
        // given events
        it = breachListEvents.iterator();
        while (it.hasNext()) {
            item = (BreachItem) it.next();
            if (item.getTimestamp() >= totalLimitation) {
                daysWithBreaches.put(new Long(truncateTime(item.getTimestamp(), 86400l)), item);
            }
        }
        // other events
        it = otherEvents.iterator();
        while (it.hasNext()) {
            item = (BreachItem) it.next();
            if (item.getTimestamp() >= totalLimitation) {
                daysWithBreaches.put(new Long(truncateTime(item.getTimestamp(), 86400l)), item);
            }
        }
        Enumeration enumDays = daysWithBreaches.keys();
        TreeSet days = new TreeSet(new Comparator() {

            @Override
            public int compare(Object x0, Object x1) {
                return compareDescending((Long) x0, (Long) x1);
            }

            public int compareDescending(Long o1, Long o2) {
                int retVal = o1.compareTo(o2);
                return -retVal;
            }
        });
        // Copies the keys into a descending set, because Hashtable enumeration has no defined
        // order.
        while (enumDays.hasMoreElements()) {
            days.add(enumDays.nextElement());
        }
        return days;
    }

    @Override
    public CardDataInterface getCardData() {
        return this.cardData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection getRegBreaches(long utcStarttime, long utcEndtime) {
        return this.filterEvents(this.regEvents, utcStarttime, utcEndtime, regLimitation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection getVdoBreaches(long utcStarttime, long utcEndtime) {
        Collection ret = this.filterEvents(this.vdoEvents, utcStarttime, utcEndtime, vdoLimitation);
        // filterEvents returns a new set on each call, so adding the acceleration breaches here
        // leaves vdoEvents unchanged.
        ret.addAll(this.filterEvents(this.vdoAccelerationEvents, utcStarttime, utcEndtime, vdoAccelerationLimitation));
        return ret;
    }

    @Override
    public Collection getAllBreaches(long utcStarttimeReg, long utcStarttimeVDO, long utcEndtime) {
        TreeSet processedItem = new TreeSet();
        processedItem.addAll(this.getRegBreaches(utcStarttimeReg, utcEndtime));
        processedItem.addAll(this.getVdoBreaches(utcStarttimeVDO, utcEndtime));
        return processedItem;
    }

    @Override
    public DeviceMaster getDeviceMaster() {
        return deviceMaster;
    }

    @Override
    public boolean isDeviceMasterMissing() {
        return deviceMaster == null;
    }

    /** The overspeeding breaches are kept with the other events of the vehicle unit. */
    @Override
    public Collection getOverspeedingBreaches(long utcStarttime, long utcEndtime) {
        return this.filterEvents(this.otherEvents, utcStarttime, utcEndtime, regLimitation);
    }

    /* (non-Javadoc)
	 * @see de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf#hasRegBreaches()
     */
    @Override
    public boolean hasRegBreaches() {
        // Start and border are both regLimitation, so the window runs from regLimitation through
        // 0xFFFFFFFF. With regLimitation 0, the shortcut in filterEvents takes the whole set.
        return !this.filterEvents(this.regEvents, regLimitation, 0xFFFFFFFFL,
                regLimitation).isEmpty();
    }

    /* (non-Javadoc)
     * @see de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf#hasVdoBreaches()
     */
    @Override
    public boolean hasVdoBreaches() {
        boolean ret1 = !this.filterEvents(this.vdoEvents, vdoLimitation,
                0xFFFFFFFFL, vdoLimitation).isEmpty();
        boolean ret2 = !this.filterEvents(this.vdoAccelerationEvents,
                this.vdoAccelerationLimitation, 0xFFFFFFFFL,
                this.vdoAccelerationLimitation).isEmpty();
        // Both checks run before they are combined, each with its own limitation.
        return ret1 || ret2;
    }

    @Override
    public boolean isCardBased() {
        return cardBased;
    }

    @Override
    public boolean isParsedOk() {
        return parsedOk;
    }

    /* (non-Javadoc)
	 * @see de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf#setLimitations(long, long, long)
     */
    @Override
    public void setLimitations(long limitationReg, long limitationVDO,
            long limitationVDOacceleration) {
        this.regLimitation = limitationReg;
        this.vdoLimitation = limitationVDO;
        this.vdoAccelerationLimitation = limitationVDOacceleration;
    }

    /**
     * Combines the given parsing result with the previous ones; once a
     * parsing has failed, the result stays failed.
     */
    public void updateParsingResult(boolean parsingOK) {
        this.parsedOk &= parsingOK;
    }

    public abstract void clearData();

    /*- private methods ********************************************************/
    /**
     * Returns all breaches (if the effective start time is 0 and
     * <code>utcEndtime==0xFFFFFFFF</code>) or returns the breaches between
     * the later of the start time and the border time and the end time.
     *
     * @param utcRegVDOBorderTime The time where REG events are changing to VDO
     * events.
     */
    private Collection filterEvents(TreeSet data, long utcStarttime, long utcEndtime, long utcRegVDOBorderTime) {
        // For example, a start of 100 with a border of 500 gives 500. An item at 400 is then
        // dropped, and one at 600 is kept if it is not after the end; both bounds are inclusive.
        long totalLimitation = (utcStarttime >= utcRegVDOBorderTime) ? utcStarttime : utcRegVDOBorderTime;

        TreeSet processedItem = new TreeSet();
        BreachItem item = null;
        Iterator it = data.iterator();

        // The whole set is copied only when the effective start is 0 and the end is exactly
        // 0xFFFFFFFF. Any other end, even a larger one, goes through the per-item check.
        if ((totalLimitation == 0l) && (utcEndtime == 0xFFFFFFFFL)) {
            processedItem.addAll(data);
        } else {
            while (it.hasNext()) {
                item = (BreachItem) it.next();
                if ((item.getTimestamp() >= totalLimitation) && (item.getTimestamp() <= utcEndtime)) {
                    processedItem.add(item);
                }
            }
        }
        return processedItem;
    }

    private long truncateTime(long timeValue, long offset) {
        // Floors to a multiple of offset; for example, 90000 with 86400 gives 86400. A negative
        // timeValue rounds towards zero instead, because Java's remainder keeps the sign of the
        // dividend.
        return (timeValue - (timeValue % offset));
    }
}
