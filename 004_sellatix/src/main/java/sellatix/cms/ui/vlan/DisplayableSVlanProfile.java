package sellatix.cms.ui.vlan;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeModelAndIndex;
import sellatix.cms.model.ISVlanProfile;
import sellatix.cms.model.ISVlanProfileModel;
import sellatix.cms.model.ISVlanProfileModels;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.SVlanProfile;
import sellatix.util.IDisposable;
import sellatix.util.SDebug;
import sellatix.util.UObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * One row of the SVLAN profile table: an editable copy of a profile together with the places it
 * was read from (file names as Strings, node profiles as INodeModelAndIndex). Rows are equal when
 * their profiles are equal, so the same profile read from several nodes or files shows as one row
 * with several sources. While observed, the row watches the node profiles it came from and tells
 * its observers when one changes (SVlanProfileChangedEvent) or goes away (DELETED).
 */
public class DisplayableSVlanProfile extends UObservable implements IDisposable, Observer, Cloneable
{
    private static final SDebug db = new SDebug("DisplayableSVlanProfile");

    private ISVlanProfile profile;
    private final Set<Object> sources = new LinkedHashSet<Object>();
    private boolean edited;
    private boolean disposed;
    private boolean passing = true;
    private boolean dirty;
    /** node profile models watched for this row, while it has observers */
    private final List<Observable> watched = new ArrayList<Observable>();

    public DisplayableSVlanProfile(ISVlanProfile profile, String modelSource)
    {
        this.profile = profile;
        if(modelSource != null) sources.add(modelSource);
    }

    public DisplayableSVlanProfile(ISVlanProfile profile, INodeModelAndIndex nmi)
    {
        this.profile = profile;
        if(nmi != null) sources.add(nmi);
    }

    private DisplayableSVlanProfile(ISVlanProfile profile, Collection<Object> sources)
    {
        this.profile = profile;
        this.sources.addAll(sources);
    }

    /** The node's profile behind a source, or null if the node no longer has it. */
    public static ISVlanProfileModel getModel(INodeModelAndIndex nmi)
    {
        if(nmi == null || nmi.nm == null) return null;
        try
        {
            ISVlanProfileModels models = nmi.nm.getISVlanProfileModels();
            return models == null ? null : models.getSVlanProfileModel(nmi.index);
        }
        catch(RuntimeException e)
        {
            if(db.on()) SDebug.printStackTrace(e);
            return null;
        }
    }

    /** The profiles held by the given rows, in order. */
    public static Collection getProfiles(Collection dsps)
    {
        ArrayList<ISVlanProfile> pl = new ArrayList<ISVlanProfile>(dsps.size());
        for(Iterator i = dsps.iterator(); i.hasNext(); )
            pl.add(((DisplayableSVlanProfile)i.next()).profile);
        return pl;
    }

    // ---- profile ----

    public String getName() { return profile.getName(); }

    public String getOrigName() { return profile.getOrigName(); }

    public short getCommittedInfoRate() { return profile.getCommittedInfoRate(); }

    public int getCommittedBurstSize() { return profile.getCommittedBurstSize(); }

    public short getPeakInfoRate() { return profile.getPeakInfoRate(); }

    public int getPeakBurstSize() { return profile.getPeakBurstSize(); }

    public boolean getLinkIntegrity() { return profile.getLinkIntegrity(); }

    /** @return null if the name may be used, else the reason it may not */
    public String checkName(String name)
    {
        try
        {
            SVlanProfile.checkName(name);
            return null;
        }
        catch(IllegalArgumentException e)
        {
            return e.getMessage();
        }
    }

    public void setName(String name)
    {
        profile.setName(name);
        edited = true;
    }

    public void setCommittedInfoRate(short v)
    {
        profile.setCommittedInfoRate(v);
        edited = true;
    }

    public void setCommittedBurstSize(int v)
    {
        profile.setCommittedBurstSize(v);
        edited = true;
    }

    public void setPeakInfoRate(short v)
    {
        profile.setPeakInfoRate(v);
        edited = true;
    }

    public void setPeakBurstSize(int v)
    {
        profile.setPeakBurstSize(v);
        edited = true;
    }

    public void setLinkIntegrity(boolean v)
    {
        profile.setLinkIntegrity(v);
        edited = true;
    }

    /** Clears the pending rename if it is from origName; true if it was. */
    public boolean clearOrigName(String origName)
    {
        if(origName == null || !origName.equals(profile.getOrigName())) return false;
        profile.clearOrigName();
        return true;
    }

    /** A copy of the profile under a new name, with no pending rename. */
    public ISVlanProfile getCopyOfProfile(String name)
    {
        SVlanProfile p = new SVlanProfile(profile, name);
        p.clearOrigName();
        return p;
    }

    /** A row for the given profile with this row's sources. */
    public DisplayableSVlanProfile createNewDisplayableSVlanProfile(ISVlanProfile sp)
    {
        return new DisplayableSVlanProfile(sp, sources);
    }

    public boolean wasEdited() { return edited; }

    /**
     * Sets the edited flag. Clearing it reloads the profile from the first of its nodes that still
     * has it; returns false when no node could supply it (the caller then falls back to files).
     */
    public boolean setWasEdited(boolean edited)
    {
        this.edited = edited;
        if(edited) return true;
        for(INodeModelAndIndex nmi : getNodeSources())
        {
            ISVlanProfileModel pm = getModel(nmi);
            if(pm != null)
            {
                profile = new SVlanProfile(nmi.index, pm);
                return true;
            }
        }
        return false;
    }

    // ---- sources ----

    public int getNumSources() { return sources.size(); }

    public List<INodeModelAndIndex> getNodeSources()
    {
        ArrayList<INodeModelAndIndex> l = new ArrayList<INodeModelAndIndex>();
        for(Object s : sources)
            if(s instanceof INodeModelAndIndex) l.add((INodeModelAndIndex)s);
        return l;
    }

    public List<String> getFileSources()
    {
        ArrayList<String> l = new ArrayList<String>();
        for(Object s : sources)
            if(s instanceof String) l.add((String)s);
        return l;
    }

    /** The sources as shown to the user: file names and node names. */
    public Set getCopyOfSources()
    {
        LinkedHashSet<String> s = new LinkedHashSet<String>();
        for(Object o : sources)
            s.add(sourceName(o));
        return s;
    }

    private static String sourceName(Object o)
    {
        if(o instanceof INodeModelAndIndex)
        {
            INodeModelAndIndex nmi = (INodeModelAndIndex)o;
            return nmi.nm.getName();
        }
        return String.valueOf(o);
    }

    public INodeModelAndIndex getMatchingNodeSource(INodeModel nm)
    {
        for(INodeModelAndIndex nmi : getNodeSources())
            if(nmi.nm == nm) return nmi;
        return null;
    }

    /** The node source if it is this row's only source, else null. */
    public INodeModelAndIndex getModelIfSingleModelSourced()
    {
        if(sources.size() != 1) return null;
        Object s = sources.iterator().next();
        return (s instanceof INodeModelAndIndex) ? (INodeModelAndIndex)s : null;
    }

    private Object findSource(Object source)
    {
        if(source instanceof INodeModelAndIndex)
        {
            INodeModelAndIndex nmi = (INodeModelAndIndex)source;
            for(INodeModelAndIndex s : getNodeSources())
                if(s.nm == nmi.nm && s.index == nmi.index) return s;
            return null;
        }
        return sources.contains(source) ? source : null;
    }

    private boolean containsSource(Object source)
    {
        return findSource(source) != null;
    }

    /** Adds a source (file name or INodeModelAndIndex). */
    public void updateSource(Object source)
    {
        if(source == null || containsSource(source)) return;
        sources.add(source);
        syncWatching();
    }

    /**
     * A clone of this row that also holds dsp's sources and source; null if this row holds them
     * all already.
     */
    public DisplayableSVlanProfile updateSourceInClone(DisplayableSVlanProfile dsp, Object source)
    {
        ArrayList<Object> toAdd = new ArrayList<Object>();
        for(Object s : dsp.sources)
            if(!containsSource(s)) toAdd.add(s);
        if(source != null && !containsSource(source) && !toAdd.contains(source)) toAdd.add(source);
        if(toAdd.isEmpty()) return null;
        DisplayableSVlanProfile c = (DisplayableSVlanProfile)clone();
        for(Object s : toAdd)
            c.updateSource(s);
        return c;
    }

    /** True if this row holds all of dsp's sources and source. */
    public boolean containsSources(DisplayableSVlanProfile dsp, Object source)
    {
        for(Object s : dsp.sources)
            if(!containsSource(s)) return false;
        return source == null || containsSource(source);
    }

    /** True if both rows have the same sources. */
    public boolean equalSources(DisplayableSVlanProfile dsp)
    {
        return sources.size() == dsp.sources.size() && containsSources(dsp, null);
    }

    public boolean removeSource(String fileSource)
    {
        boolean rval = sources.remove(fileSource);
        return rval;
    }

    public boolean removeSource(INodeModelAndIndex nmi)
    {
        Object s = findSource(nmi);
        if(s == null) return false;
        sources.remove(s);
        syncWatching();
        return true;
    }

    /** Drops every source on the node; true if there was one. */
    public boolean removeSource(INodeModel nm)
    {
        boolean rval = false;
        for(INodeModelAndIndex nmi : getNodeSources())
        {
            if(nmi.nm == nm)
            {
                sources.remove(nmi);
                rval = true;
            }
        }
        if(rval) syncWatching();
        return rval;
    }

    // ---- node profile watching ----

    public void addObserver(Observer observer)
    {
        super.addObserver(observer);
        syncWatching();
    }

    public void deleteObserver(Observer observer)
    {
        super.deleteObserver(observer);
        syncWatching();
    }

    /** Watches the node profiles of the node sources while someone observes this row. */
    private void syncWatching()
    {
        ArrayList<Observable> want = new ArrayList<Observable>();
        if(!disposed && countObservers() > 0)
        {
            for(INodeModelAndIndex nmi : getNodeSources())
            {
                ISVlanProfileModel pm = getModel(nmi);
                if(pm instanceof Observable) want.add((Observable)pm);
            }
        }
        for(Iterator<Observable> i = watched.iterator(); i.hasNext(); )
        {
            Observable o = i.next();
            if(!want.contains(o))
            {
                o.deleteObserver(this);
                i.remove();
            }
        }
        for(Observable o : want)
        {
            if(!watched.contains(o))
            {
                o.addObserver(this);
                watched.add(o);
            }
        }
    }

    /** A node profile behind this row changed or went away. */
    public void update(Observable o, Object arg)
    {
        if(disposed) return;
        if(!passing)
        {
            dirty = true;
            return;
        }
        INodeModelAndIndex nmi = null;
        for(INodeModelAndIndex s : getNodeSources())
        {
            ISVlanProfileModel pm = getModel(s);
            if(pm == o || (pm == null && arg == ModelUpdateType.DELETED)) { nmi = s; break; }
        }
        if(db.on()) db.println("update(" + o + ", " + arg + ") source: " + nmi);
        if(nmi == null) return;

        ISVlanProfileModel pm = getModel(nmi);
        if(pm == null || arg == ModelUpdateType.DELETED)
        {
            // the row goes with its last source unless the user edited it
            removeSource(nmi);
            setChanged();
            notifyObservers(sources.isEmpty() && !edited ? ModelUpdateType.DELETED : ModelUpdateType.CHANGED);
        }
        else if(!edited)  // an edited row keeps the user's values
        {
            ISVlanProfile p = new SVlanProfile(nmi.index, pm);
            if(sources.size() == 1)
            {
                profile = p;  // mirror of the node profile
                setChanged();
                notifyObservers(ModelUpdateType.CHANGED);
            }
            else
            {
                // the node's copy now differs from this row: it moves to a row of its own
                removeSource(nmi);
                setChanged();
                notifyObservers(new SVlanProfileChangedEvent(nmi, p,
                    sources.isEmpty() ? ModelUpdateType.DELETED : ModelUpdateType.CHANGED));
            }
        }
    }

    public void setPassing(boolean passing)
    {
        this.passing = passing;
    }

    /** True if node changes arrived while not passing. */
    public boolean isDirty()
    {
        return dirty;
    }

    /** Reloads an unedited row from its nodes after changes were held back. */
    public void forceNeRefresh()
    {
        dirty = false;
        if(!edited) setWasEdited(false);
    }

    // ---- life cycle ----

    public boolean isDisposed() { return disposed; }

    public void dispose()
    {
        disposed = true;
        syncWatching();
        deleteObservers();
    }

    public Object clone()
    {
        DisplayableSVlanProfile c = new DisplayableSVlanProfile((ISVlanProfile)profile.clone(), sources);
        c.edited = edited;
        c.passing = passing;
        return c;
    }

    public boolean equals(Object o)
    {
        return (o instanceof DisplayableSVlanProfile) && profile.equals(((DisplayableSVlanProfile)o).profile);
    }

    public int hashCode()
    {
        return profile.hashCode();
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(String.valueOf(profile));
        sb.append("; sources: ");
        for(Object s : sources)
            sb.append(sourceName(s)).append(" ");
        if(edited) sb.append("(edited)");
        if(disposed) sb.append("(disposed)");
        return sb.toString();
    }
}
