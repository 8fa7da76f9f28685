/*
 * Keeps the rows of an SVLAN profile table as a sorted list of DisplayableSVlanProfile objects in
 * rds, ordered by DSPComparator. Profiles reaching it through add calls or observer events are
 * merged by _add, so a row that compares equal to a new profile can take the new source instead of
 * a duplicate row being inserted. Node elements are watched directly, and profile collections and
 * row objects are registered with the ObservableManager om; notifications are handled in the two
 * update methods. Row reads and writes synchronize on rds's lock, while the static observedNes
 * map's monitor guards both node maps. deleteNeObservers takes the rds lock and then observedNes.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeModelAndIndex;
import sellatix.cms.model.ISVlanProfile;
import sellatix.cms.model.ISVlanProfileModel;
import sellatix.cms.model.ISVlanProfileModels;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.SVlanProfile;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.ContextedSDebug;
import sellatix.util.IDisposable;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.ObservableManager;
import sellatix.util.gui.row.ListRowDataSource;
import sellatix.util.gui.row.RowDataSource;
import sellatix.util.gui.row.RowDataSourceListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SVlanProfileRowDataSource implements RowDataSource,
IDisposable, IObserver, Observer
{
    /**
     * Name prefix for generated profiles; addNew and addNewCopy append a number, and getHighestNew
     * parses that number back out of row names.
     */
    private static final String NEW_PROFILE_PREFIX = "New Profile ";
    /**
     * Probe object used only to find, in the sorted list, where prefixed names begin; it is never
     * added as a row.
     */
    private static final DisplayableSVlanProfile NEW_PROFILE =
    new DisplayableSVlanProfile(new SVlanProfile(NEW_PROFILE_PREFIX), "None");
    
    /**
     * Static, so shared by every instance; used as an identity set (each key maps to itself), so
     * two distinct node models that are equal by equals() are tracked separately. Its monitor also
     * guards removedNes.
     */
    private static IdentityHashMap<INodeModel, Object> observedNes = new IdentityHashMap<INodeModel, Object>();
    /**
     * Node models marked by deleteNeObserver(nm, true); addNeObserver refuses them while marked,
     * and entries leave only when a whole-table deleteNeObservers clears the map.
     */
    private static IdentityHashMap<INodeModel, Object> removedNes = new IdentityHashMap<INodeModel, Object>();
    /**
     * Zero-length array passed to toArray so the snapshot is typed INodeModel[].
     */
    private static final INodeModel[] INODE_MODEL_ARRAY_TEMPLATE = new INodeModel[0];
    
    /**
     * Holds every row; its lock is what most public methods synchronize on.
     */
    private ListRowDataSource<DisplayableSVlanProfile> rds =
    new ListRowDataSource<DisplayableSVlanProfile>(DSPComparator.instance(),
    DisplayableSVlanProfile.class);
    
    /**
     * The anonymous subclass makes indexOf compare by reference (==) rather than equals, so
     * distinct row objects that compare equal are each registered and removed on their own.
     */
    private ObservableManager om =
    new ObservableManager(this, true)
    {
        protected int indexOf(Observable o)
        {
            int s = observables.size();

            for(int i = 0; i < s; i++)
            {
                if(observables.get(i) == o) return i;
            }

            return -1;
        }
    };
    
    /**
     * Turns passing on and sets this instance as the debug context read by Debug.dump; dispose
     * clears that context.
     */
    public SVlanProfileRowDataSource()
    {
        om.setPassing(true);
        db.setContext(this);
    }
    
    /**
     * Swaps the monitor that every synchronized block here uses, so it is only consistent if
     * called before other threads start using this source.
     */
    void setUnderlyingLock(Object lock)
    {
        rds.setLock(lock);
    }
    
    public DisplayableSVlanProfile getObjectAtRow(int row)
    {
        synchronized(rds.getLock())
        {
            return rds.getObjectAtRow(row);
        }
    }
    
    public int findEqualObject(DisplayableSVlanProfile dsp)
    {
        synchronized(rds.getLock())
        {
            return (rds.findEqualObject(dsp));
        }    
    }
    
    /**
     * The replace happens under the lock, but observation changes run after it is released; oldDsp
     * loses its registration and is disposed, newDsp gains one. Setting the same object again
     * leaves its registration as it was, since the test is by reference.
     */
    public int setObjectAtRow(int row, Object rowObj)
    {
        //
        // handles observation of displayable profiles
        //
        
        DisplayableSVlanProfile newDsp = (DisplayableSVlanProfile)rowObj;
        
        if(db.on())
            db.println("setObjectAtRow(" + row + ", " +
            dump(newDsp) + ")");
        
        DisplayableSVlanProfile oldDsp;
        int rval;
        
        synchronized(rds.getLock())
        {
            oldDsp = rds.getObjectAtRow(row);
            
            rval = rds.replace(row, newDsp);
        }
            
        if(oldDsp != newDsp)  // observe/unobserve as needed
        {
            if(oldDsp != null)
            {
                deleteObserver(oldDsp);
                if(oldDsp instanceof IDisposable)
                    ((IDisposable)oldDsp).dispose();
                    
            }
            if(newDsp != null)
            {
                addObserver(newDsp);
            }
        }
                    
        return rval;
    }
    
    /**
     * Asks rds to report a change for dsp so listeners can refresh it without the row being
     * replaced.
     */
    public void notifyRowChange(DisplayableSVlanProfile dsp)
    {
        if(db.on())
            db.println("notifyRowChange(" + dump(dsp) + ")");

        synchronized(rds.getLock())
        {
            rds.notifyChange(dsp);
        }
    }
    
    /**
     * Delegates to the row object's clone; any argument that is not a DisplayableSVlanProfile
     * throws ClassCastException.
     */
    public Object clone(Object toClone)
    {
        return ((DisplayableSVlanProfile)toClone).clone();
    }
    
    public int findSame(Object p)
    {
        synchronized(rds.getLock())
        {
            return (rds.findSame(p));
        }
    }

    /**
     * Drops all registrations in om, then releases the row list, then clears the debug context.
     */
    public void dispose()
    {
        om.reset();
        rds.dispose();
        db.clearContext();
    }
    
    /**
     * Returns true only when nm becomes newly observed; null, marked-removed and already-observed
     * nodes return false and change nothing.
     */
    public boolean addNeObserver(INodeModel nm)
    {
        boolean rval = false;
        
        if(nm == null) return rval;  // can this happen?
        
        synchronized(observedNes)
        {
            if(removedNes.get(nm) != null) return rval;  // delayed processing of UI removal

            if(observedNes.get(nm) != null) return rval;  // already observed

            rval = true;

            observedNes.put(nm, nm);
            // Looks up the network element by node id; if none exists only the node's profile
            // collection is watched.
            INetElement ne = Network.instance().getNetElem(nm.getNodeId());
            if(ne != null)
            {
                ne.addObserver((IObserver)this);
            }
        }
        
        // Registers the node's profile collection outside the observedNes lock; its ADDED events
        // deliver the node's profiles to update.
        ISVlanProfileModels models = nm.getISVlanProfileModels();
        if(models != null)
        {
            addSvlanProfileModelObserver(models);
        }

        if(db.on())
            db.println("addNeObserver(" + nm + ")");
        
        return rval;
    }
    
    /**
     * Returns a new list, so callers can iterate it while the map changes.
     */
    public Collection<INodeModel> getNeObservers()
    {
        return new ArrayList<INodeModel>(observedNes.keySet());
    }


    private void addSvlanProfileModelObserver(ISVlanProfileModels models)
    {
        om.addObservable((Observable)models);
    }
    

    private void addObserver(DisplayableSVlanProfile dsp)
    {
        addDisplayableSVlanProfileObserver(dsp);
        
        if(db.on())
            db.println("addObserver on: " + dump(dsp));
    }
    
    private void addDisplayableSVlanProfileObserver(DisplayableSVlanProfile dsp)
    {
        om.addObservable(dsp);
    }

    /**
     * Stops watching nm without marking it, so a later addNeObserver can watch it again.
     */
    public boolean deleteNeObserver(INodeModel nm)
    {
        return (deleteNeObserver(nm, false));
    }

    /**
     * Marking happens before the observed check, so with markRemoved true even a node not
     * currently observed is recorded and later refused by addNeObserver.
     */
    public boolean deleteNeObserver(INodeModel nm, boolean markRemoved)
    {
        // true returned if an observer on nm is actually deleted, not if
        // the ISVlanProfileModels are removed from the notification manager

        boolean rval = false;

        if(nm == null) return rval;  // can this happen?
        

        synchronized(observedNes)
        {
            if(markRemoved)
            {
                // mark for delayed processing of UI removal
                removedNes.put(nm, nm);
            }

            if(observedNes.get(nm) == null) return rval;  // not observed

            rval = true;

            observedNes.remove(nm);
            INetElement ne = Network.instance().getNetElem(nm.getNodeId());
            if(ne != null)
            {
                ne.deleteObserver((IObserver)this);
            }
        }

        ISVlanProfileModels models = nm.getISVlanProfileModels();
        
        if(models != null)
        {
            deleteSVlanProfileModelsObserver(models);
        }
        
        if(db.on())
            db.println("deleteNeObserver(" + nm + ")");
        
        return rval;
    }
    
    private void deleteSVlanProfileModelsObserver(ISVlanProfileModels models)
    {
        om.removeObservable((Observable)models);
    }
    
    /**
     * Snapshots and clears the observed map under its lock, then unregisters each node's profile
     * collection outside the lock.
     */
    public void deleteAllNeObservers()
    {
        if(db.on())
            db.println("deleteAllNeObservers()");
        
        INodeModel[] nodeModels = null;
        
        synchronized(observedNes)
        {
            nodeModels = observedNes.keySet().toArray(INODE_MODEL_ARRAY_TEMPLATE);
            observedNes.clear();
        }

        for(INodeModel nm : nodeModels)
        {
            ISVlanProfileModels models = nm.getISVlanProfileModels();

            if(models != null)
            {
                deleteSVlanProfileModelsObserver(models);
            }
        }
    }

    /**
     * Treats the call as whole-table when the index count equals the row count; for example 3
     * indices against a 3-row table drop every node observation and clear all removal marks.
     * Otherwise each source node of each listed row stops being observed and is marked removed.
     */
    public void deleteNeObservers(int[] rows)
    {
        int numRows = (rows == null) ? 0 : rows.length;

        if(numRows == 0) return;

        synchronized(rds.getLock())
        {
            if(rds.getRowCount() == numRows)  // all rows selected
            {
                deleteAllNeObservers();

                synchronized(observedNes)
                {
                    removedNes.clear();  // in case any marked for later
                }
            }
            else
            {
                for(int i = 0; i < numRows; i++)
                {
                    DisplayableSVlanProfile dsp = rds.getObjectAtRow(rows[i]);
                    if(dsp == null) continue;  // already deleted

                    for(INodeModelAndIndex nmi : dsp.getNodeSources())
                    {
                        deleteNeObserver(nmi.nm, true);
                    }
                }
            }
        }
    }

    /**
     * Same whole-table test and per-row handling as the index version, but taking the row objects
     * directly, so no null row check is made.
     */
    public void deleteNeObservers(Collection<DisplayableSVlanProfile> dsps)
    {
        int numRows = (dsps == null) ? 0 : dsps.size();

        if(numRows == 0) return;

        synchronized(rds.getLock())
        {
            if(rds.getRowCount() == numRows)  // all rows selected
            {
                deleteAllNeObservers();

                synchronized(observedNes)
                {
                    removedNes.clear();  // in case any marked for later
                }
            }
            else
            {
                for(DisplayableSVlanProfile dsp : dsps)
                {
                    for(INodeModelAndIndex nmi : dsp.getNodeSources())
                    {
                        deleteNeObserver(nmi.nm, true);
                    }
                }
            }
        }
    }

    /**
     * Unregisters dsp from om and logs the row with its observing state when debugging.
     */
    private void deleteObserver(DisplayableSVlanProfile dsp)
    {
        deleteDisplayableSVlanProfileObserver(dsp);
        
        if(db.on())
            db.println("deleteObserver on: " + dump(dsp));
    }
    
    private void deleteDisplayableSVlanProfileObserver(DisplayableSVlanProfile dsp)
    {
        om.removeObservable(dsp);
    }
    
    public int getRowCount()
    {
        synchronized(rds.getLock())
        {
            return rds.getRowCount();
        }
    }
    
    public void addRowDataSourceListener(RowDataSourceListener l)
    {
        rds.addRowDataSourceListener(l);
    }
    
    public void removeRowDataSourceListener(RowDataSourceListener l)
    {
        rds.removeRowDataSourceListener(l);
    }
    
    public Collection getAllObjects()
    {
        return getAllDisplayableSVlanProfiles();
    }
    
    /**
     * Returns the list's objects as read under the lock.
     */
    public Collection<DisplayableSVlanProfile> getAllDisplayableSVlanProfiles()
    {
        synchronized(rds.getLock())
        {
            return rds.getObjects();
        }    
    }
    
    /**
     * Collects edited rows in row order by scanning every row under the lock.
     */
    public List<DisplayableSVlanProfile> getAllEditedDisplayableSVlanProfiles()
    {
        synchronized(rds.getLock())
        {
            ArrayList<DisplayableSVlanProfile> dsps = new ArrayList<DisplayableSVlanProfile>();

            int numDsps = rds.getRowCount();

            for(int i = 0; i < numDsps; i++)
            {
                DisplayableSVlanProfile dsp = rds.getObjectAtRow(i);
                if(dsp.wasEdited()) dsps.add(dsp);
            }

            return dsps;
        }    
    }
    
    public Class<DisplayableSVlanProfile> getRowObjectClass()
    {
        return rds.getRowObjectClass();
    }

    /**
     * Wraps the profile with a model source string and merges it through _add; returns true only
     * if a new row was inserted.
     */
    public boolean add(ISVlanProfile p, String modelSource)
    {
        return add(new DisplayableSVlanProfile(p,
            modelSource));
    }
    
    public boolean add(DisplayableSVlanProfile dsp)
    {
        synchronized(rds.getLock())
        {
            return _add(dsp);
        }
    }
    
    /**
     * rval holds only the last _add result, so with a first profile inserted and a last one merged
     * the method returns false. Capacity is reserved up front for the case where no incoming
     * profile merges.
     */
    public boolean addAll(Collection<? extends DisplayableSVlanProfile> collection)
    {
        boolean rval = false;
        int size = collection.size();

        synchronized(rds.getLock())
        {
            rds.ensureCapacity(rds.getRowCount() + size);  // anticipate matching

            Iterator<? extends DisplayableSVlanProfile> i =
                collection.iterator();

            while(i.hasNext())
            {
                DisplayableSVlanProfile dsp = i.next();
                rval = _add(dsp);
            }
        }

        dumpAll("resulting DSP");

        return rval;   
    }
    
    /**
     * Prints every row only when debugging is on; getAllObjects takes the lock itself.
     */
    private void dumpAll(String descrip)
    {
        if(db.on())
        {
            Collection coll = getAllObjects();
            db.println(descrip + " size: " + coll.size());

            Iterator iter = coll.iterator();

            while(iter.hasNext())
            {
                DisplayableSVlanProfile dsp = (DisplayableSVlanProfile)iter.next();
                db.println("  " + dump(dsp));
            }
        }      
    }

    public void ensureCapacity(int minSize)
    {
        synchronized(rds.getLock())
        {
            rds.ensureCapacity(minSize);
        }    
    }
    
    /**
     * Numbers the copy one above the highest existing generated name, for example "New Profile 4"
     * when "New Profile 3" is the highest; its source is "None".
     */
    public DisplayableSVlanProfile addNewCopy(DisplayableSVlanProfile dsp)
    {
        synchronized(rds.getLock())
        {
            int nextProfile = getHighestNew() + 1;

            ISVlanProfile pf = dsp.getCopyOfProfile(NEW_PROFILE_PREFIX + nextProfile);
            DisplayableSVlanProfile newDsp =
            new DisplayableSVlanProfile(pf, "None");

            _add(newDsp);

            return newDsp;
        }
    }

    /**
     * All k profiles are numbered from one getHighestNew call and only then inserted, so with
     * highest 2 and k 3 they become 4... no: they become 3, 4 and 5. Returns the last one created,
     * or null when k is 0; a negative k makes the ArrayList constructor throw.
     */
    public DisplayableSVlanProfile addNew(int k)
    {
        DisplayableSVlanProfile newDsp = null;

        synchronized(rds.getLock())
        {
            ArrayList<DisplayableSVlanProfile> all =
                new ArrayList<DisplayableSVlanProfile>(k);

            int nextProfileStart = getHighestNew() + 1;

            for(int i = 0; i < k; i++)
            {
                ISVlanProfile pf = new SVlanProfile(NEW_PROFILE_PREFIX +
                    (nextProfileStart + i));

                newDsp = new DisplayableSVlanProfile(pf, "None");
                all.add(newDsp);
            }

            Iterator<DisplayableSVlanProfile> i = all.iterator();

            while(i.hasNext())
            {
                newDsp = i.next();
                _add(newDsp);
            }
            
            return newDsp;
        }
    }


    /**
     * Callers must hold the rds lock. A negative findMatchingRow result encodes an insertion point
     * as -(row+1), so -4 means start at row 3. The scan assumes prefixed names sit together from
     * there and stops at the first name without the prefix.
     */
    private int getHighestNew()
    {
        int startRow = rds.findMatchingRow(NEW_PROFILE);
        if(startRow < 0) startRow = -startRow - 1;

        int highest = 0;
        int count = rds.getRowCount();

        for(int row = startRow; row < count; row++)
        {
            DisplayableSVlanProfile dsp = rds.getObjectAtRow(row);
            
            String name = dsp.getName();
                
            // Rows after the first non-prefixed name are not examined.
            if(!name.startsWith(NEW_PROFILE_PREFIX)) break;  // finished
            
            String number = name.substring(NEW_PROFILE_PREFIX.length());
            
            try
            {
                // A suffix that is not an integer, such as "New Profile x", is skipped and logged
                // only when debugging is on.
                int i = Integer.parseInt(number);
                highest = i > highest ? i : highest;
            }
            catch(NumberFormatException nfe)
            {
                if(db.on()) db.printStackTrace(nfe);
            }
        }
        
        return highest;
    }
    
    /**
     * Merges with no source; used by add, addNewCopy, addNew and the multi-source CHANGED path.
     */
    private boolean _add(DisplayableSVlanProfile dsp)
    {
        return _add(dsp, null);
    }

    /**
     * Callers must hold the rds lock. With no matching row, or matching rows but none equal, dsp
     * is inserted at the encoded position and true is returned. With equal rows, an unedited row
     * able to take the source (mrow) and an unedited row already holding it (drow) are sought; the
     * clone replaces mrow's row and drow is removed. Returns true only when a new row was
     * inserted.
     */
    private boolean _add(DisplayableSVlanProfile dsp, Object source)
    {

        boolean echo = db.on();

        if(echo)
            db.println("_add(" + dump(dsp) + 
                (source != null ? ", " +
                    source : "") + 
                    ")");

        boolean profileAdded = false;
        
        int startRow = rds.findMatchingRow(dsp);
        
        // A negative result encodes the insertion row as -(result+1), for example -3 means row 2.
        int matchingRow = rds.firstMatchingRow(dsp, startRow);
        
        if(matchingRow < 0)  // insert it
        {
            profileAdded = true;
            int finalInsertionRow = -(matchingRow + 1);

            if(source != null)
                dsp.updateSource(source);

            rds.add(finalInsertionRow, dsp);

            // Rows with no sources are inserted but not registered with om.
            if(dsp.getNumSources() > 0)
                addObserver(dsp);  // don't add if mirror copy

            
        }
        else  // at least one equal displayable profile
        {
            // Negative again means no equal row, with the insertion position encoded the same way.
            int existingEqualRow = rds.nextEqualRow(matchingRow, dsp, startRow);
            
            if(existingEqualRow < 0)  // no existing equal (create copy)
            {
                profileAdded = true;
                int finalInsertionRow = -(existingEqualRow + 1);

                if(source != null)
                    dsp.updateSource(source);

                rds.add(finalInsertionRow, dsp);

                if(dsp.getNumSources() > 0)
                {
                    if(echo)
                        db.println("..._add - no equal - addObserver");

                    addObserver(dsp);  // don't add if mirror copy
                }
            }
            else  // existing displayable profile with same name and port
            {
                if(echo)
                    db.println("..._add - existing equal starting at row: " + existingEqualRow);

                DisplayableSVlanProfile drow = null; // to delete
                int drowi = -1;                      // to delete index
                DisplayableSVlanProfile mrow = null; // to update
                int mrowi = -1;                      // to update index
                DisplayableSVlanProfile rrow = null; // to replace w/ clone of mrow, profile not dirty
                
                
                int inspectRow = existingEqualRow;
                int firstInspectRow = inspectRow;                
                DisplayableSVlanProfile inspect = null;  // last row inspected
                
                // Walks successive equal rows until both candidates are found or nextEqualRow
                // returns a negative value; edited rows are never chosen as mrow or drow.
                while(inspectRow >= 0)
                {
                    if(echo && firstInspectRow != inspectRow)
                    {
                        db.println("..._add - existing equal considering row: " + inspectRow);
                    }

                    inspect = rds.getObjectAtRow(inspectRow);
                    
                    
                    if(mrow == null && !inspect.wasEdited())
                    {
                        // updateSourceInClone gives a clone with the source merged in, or null
                        // when this row cannot take it; only the first non-null result is kept.
                        DisplayableSVlanProfile newEq = inspect.updateSourceInClone(dsp, source);  // should have same name
                        if(newEq != null)  // found object to update
                        {
                            mrow = newEq;
                            mrowi = inspectRow;
                            
                            if(echo)
                                db.println("..._mrow found : " + mrowi);
                        }
                    }
                    
                    
                    if(drow == null && !inspect.wasEdited() &&
                        inspect.containsSources(dsp, source))  // same device/port
                    {
                        drow = inspect;
                        drowi = inspectRow;
                        
                        if(echo)
                            db.println("..._drow found : " + drowi);
                    }
                    
                    
                    if(mrow != null && drow != null) break;
                    
                    inspectRow = rds.nextEqualRow(inspectRow + 1, dsp, startRow);
                } // end while on existing equal
                
                                
                // A drow is removed only when an mrow takes over; otherwise drowi is reset and no
                // row is deleted.
                if(mrow == null) drowi = -1;
                    
                if(echo && mrowi >= 0 && drowi >= 0)
                    db.println("mrow: " + mrowi + " / drow: " + drowi);

                // Removing a row below mrowi first leaves mrowi valid: with mrowi 2 and drowi 5,
                // deleting row 5 does not move row 2.
                if(drowi >= 0 && drowi > mrowi)  // remove drow before replacing mrow 
                {
                    rds.remove(drowi, drow);
                    deleteObserver(drow);
                    drow.dispose();
                    drow = null;  // just in case
                }
                
                                
                if(mrow != null)
                {
                    // rrow is the object occupying mrowi before replacement, checked afterwards to
                    // decide which object om should hold.
                    rrow = rds.getObjectAtRow(mrowi);
                    
                    if(echo)
                        db.println("..._add - replace: " + dump(mrow));
                    // Looks for a row whose sources already equal mrow's; -1 leaves only mrowi to
                    // replace. When rrowi equals mrowi no replace is made here.
                    int rrowi = _findEqual(mrow);
                    
                    if(echo)
                        db.println("...rrow: " + rrowi);

                    if(rrowi < 0)
                    {
                        rds.replace(mrowi, mrow);
                    }
                    else  // rrow w/ matching sources already exists
                    {
                        // Both rows are replaced with mrow. Replacing shifts no rows, so mrowi
                        // still points at the row to update.
                        if(rrowi != mrowi)
                        {
                            rds.replace(rrowi, mrow);
                            rds.replace(mrowi, mrow);
                        }                  
                    }
                    
                    // When rrow reports disposed, its registration moves to mrow so om holds the
                    // object now in the row; otherwise, with no source given, the clone is
                    // disposed.
                    if(rrow.isDisposed())
                    {
                        if(echo)
                        {
                            db.println("..._add - replaced w/ clone - addObserver");
                            db.println("...drow: " + drowi + ", mrow: " + mrowi);
                        }

                        deleteObserver(rrow);
                        addObserver(mrow);
                    }
                    else if(source == null)
                    {
                        mrow.dispose();  // not needed...mirror copy
                    }
                }
                
                
                // A drow above mrowi is removed only after the replace, because deleting row 1
                // first would shift mrow from row 2 to row 1 and leave mrowi pointing at the wrong
                // row.
                if(drowi >= 0 && drowi < mrowi)  // remove drow after adding mrow
                {
                    rds.remove(drowi, drow);
                    deleteObserver(drow);
                    drow.dispose();
                    drow = null;  // just in case
                }

                
                // With neither candidate found, no row changes, so a change is reported at the
                // first inspected row, passing inspect, the last row object examined.
                if(mrowi < 0 && drowi < 0)  // just a status change?
                {
                    rds.notifyChange(firstInspectRow, inspect);
                }
            }
        } // end if(matchingRow < 0) else ...
        
        return profileAdded;
    } // end _add(...)
    
    /**
     * Scans rows until it finds an edited row whose original name equals dsp's name and which
     * contains dsp's sources or source; that row is only logged.
     */
    private boolean doesHaveRenamedEdit(DisplayableSVlanProfile dsp, Object source)
    {
        boolean rval = false;
        
        int numDsps = rds.getRowCount();
        String spName = dsp.getName();
        DisplayableSVlanProfile renamed = null;
        
        for(int i = 0; i < numDsps && !rval; i++)
        {
            DisplayableSVlanProfile existingDsp = rds.getObjectAtRow(i);
            
            rval = existingDsp.wasEdited() &&
                spName.equals(existingDsp.getOrigName()) &&
                existingDsp.containsSources(dsp, source);
            
            if(rval) renamed = existingDsp;
        }
        
        if(db.on() && rval)
        {
            db.println("doesHaveRenamedEdit(" + dsp + ", " + source + ") returned true");
            db.println("...for match: " + renamed);
        }
        
        return rval;
    }
    
    /**
     * Asks every row to clear origName and counts those whose clearOrigName returned true; it
     * visits all rows and does not stop early.
     */
    private int clearMatchingOrigName(String origName)
    {
        int count = 0;
        
        int numDsps = rds.getRowCount();
        
        for(int i = 0; i < numDsps; i++)
        {
            DisplayableSVlanProfile existingDsp = rds.getObjectAtRow(i);
            if(existingDsp.clearOrigName(origName)) count++;
        }
        
        if(db.on())
            db.println("clearMatchingOrigName(" + origName + ") returned: " + count);
        
        return count;
    }
    
    /**
     * The probe is built from a String or INodeModelAndIndex source; any other source type leaves
     * canonical null. Returns false only when no row matches by comparator; a match whose source
     * is not found still returns true and changes nothing.
     */
    public boolean remove(ISVlanProfile cloneProfile, Object source)
    {
        boolean spFound = true;
        DisplayableSVlanProfile canonical = null;
        INodeModelAndIndex nmi = null;
        
        if(source instanceof String)
        {
            String modelSource = (String)source;
            canonical = new DisplayableSVlanProfile(cloneProfile, modelSource);
        }
        else if(source instanceof INodeModelAndIndex)
        {
            nmi = (INodeModelAndIndex)source;
            canonical = new DisplayableSVlanProfile(cloneProfile, nmi);
        }
                
        synchronized(rds.getLock())
        {
            int startRow = rds.findMatchingRow(canonical);
            
            int matchingRow = rds.firstMatchingRow(canonical, startRow);
            
            if(matchingRow < 0)
            {
                spFound = false;
            }
            else // remove from existing displayable profile w/ same name
            {         
                int existingRow = rds.nextEqualRow(matchingRow,
                    canonical, startRow);

                // A negative nextEqualRow means no equal row, so nothing is removed.
                DisplayableSVlanProfile existingDsp = existingRow < 0 ? null :
                rds.getObjectAtRow(existingRow);
                
                boolean sourceFound = false;
                
                if(existingDsp != null && source instanceof String)
                {
                    String modelSource = (String)source;
                    sourceFound = existingDsp.removeSource(modelSource);
                }
                else if(existingDsp != null && nmi != null)
                {
                    sourceFound = existingDsp.removeSource(nmi);
                }

                if(sourceFound)  // replace w/ clone putting clone in & orig out
                {
                    // A row left with zero sources is removed and disposed; otherwise it is
                    // replaced by a clone, and the clone keeps a registration only when the
                    // original reports disposed.
                    if(existingDsp.getNumSources() == 0)  // delete it
                    {
                        rds.remove(existingRow, existingDsp);
                        existingDsp.dispose();
                        deleteObserver(existingDsp);
                    }
                    else  // replace it
                    {
                        DisplayableSVlanProfile newDsp =
                            (DisplayableSVlanProfile)existingDsp.clone();
                        
                        rds.replace(existingRow, newDsp);
                        
                        if(existingDsp.isDisposed()) 
                        {
                            deleteObserver(existingDsp);
                            addObserver(newDsp);
                        }
                        else
                        {
                            newDsp.dispose();
                        }
                    }
                }
            }
        }
        
        return spFound;
    }
    
    /**
     * Callers must hold the rds lock. Walks the equal rows from the first match and returns the
     * first whose sources equal canonical's, or -1 when none do or canonical is null.
     */
    private int _findEqual(DisplayableSVlanProfile canonical)
    {
        int rval = -1;
        
        if(canonical == null) return rval;
        
        int startRow = rds.findMatchingRow(canonical);
        
        int matchingRow = rds.firstMatchingRow(canonical, startRow);
        
        if(matchingRow < 0) return rval;  // none found         
        
        int existingRow = matchingRow;
        
        do  // assume >= 0 to start
        {
            existingRow = rds.nextEqualRow(existingRow, canonical, startRow);
            
            if(existingRow < 0) break;
            
            DisplayableSVlanProfile existingDsp = 
            rds.getObjectAtRow(existingRow);
            
            if(existingDsp.equalSources(canonical))
            {
                rval = existingRow;
                
                if(db.on())
                    db.println("found at row " + rval + " EQUAL sp: " + dump(existingDsp));
                
                break;
            }
            
            // Steps past a rejected row so the next nextEqualRow call resumes after it.
            existingRow++;  // might try again
        }
        while(true);
        
        
        return rval;
    }
    
    /**
     * Removes by object; on success the row loses its registration, but it is not disposed here.
     */
    private boolean remove(DisplayableSVlanProfile dsp)
    {
        boolean delete = false;
        
        if(dsp == null) return delete;  // not found
        
        if(db.on())
            db.println("remove(" + dump(dsp) + ")");
        
        synchronized(rds.getLock())
        {
            int row = rds.remove(dsp);

            if(row >= 0)
            {
                delete = true;
                deleteObserver(dsp);
            }
        }
        
        return delete;
    }
    
    /**
     * Row objects are captured before removal because indices shift as rows go; registrations and
     * disposal are handled after the lock is released. Returns the count reported by rds.remove.
     */
    public int remove(int[] rows)
    {
        int numRows = rows == null ? 0 : rows.length;
        
        DisplayableSVlanProfile[] removedRows =
            new DisplayableSVlanProfile[numRows];
        
        int numRemoved = 0;
        
        synchronized(rds.getLock())
        {
            // save off row objects
            
            for(int i = 0; i < numRows; i++)
            {
                removedRows[i] =
                    rds.getObjectAtRow(rows[i]);
            }
            
            // perform remove
            
            numRemoved = rds.remove(rows);
        }
        
        for(int i = 0; i < numRows; i++)
        {
            DisplayableSVlanProfile dsp = removedRows[i];
            if(dsp == null) continue;
            
            deleteObserver(dsp);
            dsp.dispose();
        }
        
        return numRemoved;
    }
    
    /**
     * Node observations are dropped first; rows are copied and cleared under the lock, then
     * disposed outside it. numProfiles is read without the lock and only sizes the copy list.
     */
    public void clear()
    {
        deleteAllNeObservers();
        
        int numProfiles = rds.getRowCount();
        ArrayList<DisplayableSVlanProfile> allRemoved = null;
        
        synchronized(rds.getLock())
        {
            allRemoved = new ArrayList<DisplayableSVlanProfile>(numProfiles);
            rds.copy(allRemoved);
            rds.clear();  // then clear
        }
        
        for(DisplayableSVlanProfile dsp : allRemoved)
        {        
            dsp.dispose();
        }
    }
    
    /**
     * Appends " observing" when this instance is among the row's observers; other objects print
     * via toString, and null prints as "null".
     */
    public String dump(Object o)
    {
        if(o instanceof DisplayableSVlanProfile)
        {
            DisplayableSVlanProfile dsp = (DisplayableSVlanProfile)o;
            
            String rval = "";
            
            if(dsp.isObserver((IObserver)this))
                rval = " observing";
            
            return dsp.toString() + rval;
        }
        else
        {
          return o == null ? "null" : o.toString();
        }    
    }
    
    /**
     * Stops at the first edited row; an empty table gives false.
     */
    public boolean wereAnyEdited()
    {
        boolean any = false;

        synchronized(rds.getLock())
        {
            int numDsps = rds.getRowCount();

            for(int i = 0; i < numDsps && !any; i++)
            {
                DisplayableSVlanProfile dsp =
                    rds.getObjectAtRow(i);

                any = dsp.wasEdited();
            }
        }

        return any;        
    }

    /**
     * Each given profile is located by equality in the table, and the stored row's flag is
     * checked, not the argument's; profiles not in the table are ignored.
     */
    public boolean wereAnyEdited(Collection<DisplayableSVlanProfile> dsps)
    {
        boolean any = false;

        synchronized(rds.getLock())
        {
            Iterator<DisplayableSVlanProfile> iter = dsps.iterator();

            while(iter.hasNext())
            {
                DisplayableSVlanProfile dsp = iter.next();

                int row = rds.findEqualObject(dsp);

                if(row >= 0 &&
                    (
                        rds.getObjectAtRow(row)).wasEdited())
                {
                    any = true;
                    break;
                }
            }
        }

        return any;
    }

    /**
     * Returns a message naming the first repeated name, for example A for the names A, B, A, or
     * null when the names are unique or the collection is null or empty; names compare by String
     * equality.
     */
    public String checkToBeStoredProfiles(Collection<DisplayableSVlanProfile> dsps)
    {
        if(dsps == null || dsps.size() == 0) return null;

        String rval = null;

        HashSet<String> names = new HashSet<String>(dsps.size());
        Iterator<DisplayableSVlanProfile> iter = dsps.iterator();

        while(iter.hasNext())
        {
            DisplayableSVlanProfile dsp = iter.next();
            String name = dsp.getName();

            if(names.contains(name))
            {
                rval = "Stored SVLAN profiles must have unique names. The name: " +
                    name +
                    " is stored more than once.";
                break;
            }

            names.add(name);
        }

        return rval;
    }

    /**
     * Sets om's mode first, then each row's; rows are read under the lock and updated outside it.
     */
    public void setPassing(boolean passing)
    {
        om.setPassing(passing);
        
        Collection<DisplayableSVlanProfile> dsps = null;

        synchronized(rds.getLock())
        {
            dsps = rds.getObjects();
        }
        
        for(DisplayableSVlanProfile dsp : dsps)
        {
            dsp.setPassing(passing);
        }
    }
    
    /**
     * Dirty when om's blocking-mode controller state is above zero, or else when any row reports
     * dirty; the row scan stops at the first one.
     */
    public boolean isDirty()
    {
        boolean rval = false;

        rval = om.getBlockingModeControllerState() > 0;

        if(rval) return rval;

        Collection<DisplayableSVlanProfile> dsps = null;

        synchronized(rds.getLock())
        {
            dsps = rds.getObjects();
        }

        for(DisplayableSVlanProfile dsp : dsps)
        {
            if((rval = dsp.isDirty())) break;
        }

        return rval;
    }

    /**
     * Rows are read under the lock and each asked to refresh from its nodes outside it.
     */
    public void forceNeRefresh()
    {
        Collection<DisplayableSVlanProfile> dsps = null;

        synchronized(rds.getLock())
        {
            dsps = rds.getObjects();
        }

        for(DisplayableSVlanProfile dsp : dsps)
        {
            dsp.forceNeRefresh();
        }
    }

    /**
     * Stops watching nm, then removes nm as a source from every row; rows left with no sources
     * stay in the table.
     */
    public void removeSource(INodeModel nm)
    {
        deleteNeObserver(nm);

        Collection<DisplayableSVlanProfile> dsps = null;

        synchronized(rds.getLock())
        {
            dsps = rds.getObjects();
        }

        for(DisplayableSVlanProfile dsp : dsps)
        {
            dsp.removeSource(nm);
        }
    }

    //observer stuff
    public void update( java.util.Observable o,
        Object arg )
    {
        // Events from sources that are not IObservable are ignored.
        if( o instanceof IObservable )
        {
            update( (IObservable) o, arg );
        }
    }

    /**
     * Dispatches on the event: a network element's DELETED drops that node as a source;
     * SVlanProfileChangedEvent merges the profile and re-dispatches its eventType; DELETED from a
     * row removes it; CHANGED from a row rebuilds or re-merges it; ADDED from a profile collection
     * merges each of its profiles.
     */
    public void update(IObservable o, Object arg)
    {
        if( o instanceof INetElement )
        {
            INetElement ne = (INetElement)o;

            // Network-element events other than DELETED are ignored.
            if( arg == ModelUpdateType.DELETED )
            {
                removeSource(ne.getNodeModel());
            }
        }
        else if( arg instanceof SVlanProfileChangedEvent )
        {
            SVlanProfileChangedEvent event = (SVlanProfileChangedEvent)arg;

            if(db.on())
            {
                db.println("update: received SVlanProfileChangedEvent " + event);
                db.println("...o was: " + o);
            }

            // The event's node and index become the merge source, so _add can attach them to an
            // existing equal row.
            INodeModelAndIndex nmi = event.nmi;
            DisplayableSVlanProfile dsp =
            new DisplayableSVlanProfile(event.sourceProfile, nmi);
            
            boolean added;

            synchronized(rds.getLock())
            {
                added = _add(dsp, nmi);
            }

            if(db.on())
            {
                if(added)
                {
                    db.println("...added    dsp: " + dump(dsp));
                }
                else
                {
                    db.println("...changed  dsp: " + dump(dsp));
                }
                
                db.println("...existing dsp: " + dump(o));
            }

            // Re-dispatching with the event's type lets, for example, a DELETED type remove o when
            // o is a row object.
            if( event.eventType != null )
                update( o, event.eventType );
        }
        else if(arg == ModelUpdateType.DELETED)
        {
            if(db.on())
                db.println("update: received DELETED event from " + o);

            if(o instanceof DisplayableSVlanProfile)
            {
                remove((DisplayableSVlanProfile)o);
            }
        }
        else if(arg == ModelUpdateType.CHANGED)
        {
            if(db.on())
                db.println("update: received CHANGED event from " + o);
            
            if(o instanceof DisplayableSVlanProfile)
            {
                DisplayableSVlanProfile dsp = (DisplayableSVlanProfile)o;
                
                // A row fed by a single node is rebuilt from that node's current model; a row fed
                // by several is re-merged as it stands, with no source.
                INodeModelAndIndex nmi = dsp.getModelIfSingleModelSourced();
                
                if(nmi != null)
                {
                    ISVlanProfileModel pm =
                    DisplayableSVlanProfile.getModel(nmi);
                    
                    if(pm != null)
                    {
                        if(db.on())
                            db.println("new single-NE-source dsp: " + nmi);

                        ISVlanProfile p = (ISVlanProfile)pm.clone();

                        if(p != null)  // always should be
                        {
                            DisplayableSVlanProfile dsp2 =
                            new DisplayableSVlanProfile(p, nmi);
                            
                            add(dsp2);
                        }
                    }
                }
                else
                {
                    if(db.on())
                        db.println("multiple-NE-source dsp: " + dump(dsp));

                    synchronized(rds.getLock())
                    {
                        _add(dsp);
                    }
                }
            }
        }
        else if(arg == ModelUpdateType.ADDED)
        {
            if(db.on())
                db.println("update: received ADDED event from " + o);
            
            if(o instanceof ISVlanProfileModels)
            {
                ISVlanProfileModels models = (ISVlanProfileModels)o;
                
                ArrayList<ISVlanProfileModel> profileModels = new ArrayList<ISVlanProfileModel>();
                
                try
                {
                    // A CTCUserException here skips the whole batch and is logged only when
                    // debugging is on.
                    models.getSVlanProfileModels(profileModels);

                    synchronized(rds.getLock())
                    {
                        Iterator<ISVlanProfileModel> iter = profileModels.iterator();

                        while(iter.hasNext())
                        {
                            ISVlanProfileModel pm = iter.next();
                            
                            ISVlanProfile p = (ISVlanProfile)pm.clone();

                            if(p == null) continue;
                            
                            // The row is built with no source and the node and index are passed to
                            // _add, which attaches them while inserting or merging.
                            INodeModelAndIndex nmi = new INodeModelAndIndex(pm);
                            
                            DisplayableSVlanProfile dsp =
                            new DisplayableSVlanProfile(p, (INodeModelAndIndex)null);
                             
                            _add(dsp, nmi);
                        }
                    }
                }
                catch(CTCUserException cuex)
                {
                    if(db.on())
                    {
                        db.println("error encountered during the handling of a " +
                            "SVlanProfileModels ADDED event");
                        db.printStackTrace(cuex);
                    }
                }
            }
        }
        else if(db.on())
        {
            db.println("update: received unhandled event " + arg + " from " + o);
        }
    }

    /**
     * Debug channel whose context is a data source; dump lists each row, marking with * those
     * registered with om, then the names of the shared observed and removed nodes.
     */
    public static class Debug extends ContextedSDebug<SVlanProfileRowDataSource>
    {
        public Debug(String name)
        {
            super(name);
        }

        public final void dump()
        {
            SVlanProfileRowDataSource srds = getContext();

            if(srds == null) return;

            Collection<DisplayableSVlanProfile> dsps = null;

            dsps = srds.getAllDisplayableSVlanProfiles();

            println("# of DPs: " + dsps.size());

            for(DisplayableSVlanProfile dsp: dsps)
            {
                db.print("  " + srds.dump(dsp));

                // Checks registration with om, while srds.dump checks this data source itself as
                // an observer.
                if(dsp.isObserver(srds.om))
                {
                    db.println("*");
                }
                else
                {
                    db.println("");
                }
            }

            // Holds the same monitor that add and delete use, so the two maps are printed as one
            // consistent snapshot.
            synchronized(observedNes)
            {
                println("observed NEs: " + observedNes.size());
                for(INodeModel nm: observedNes.keySet())
                {
                    db.println("  " + nm.getName());
                }

                println("removed NEs: " + removedNes.size());
                for(INodeModel nm : removedNes.keySet())
                {
                    db.println("  " + nm.getName());
                }
            }
        }
    }

    /**
     * Static, so every instance logs through one channel; the constructor sets its context and
     * dispose clears it.
     */
    private static Debug db = new Debug("SVlanProfileRowDataSource");
}
