/*
 * Keeps an in-memory most-recently-used list of tunnel addresses and mirrors it into the shared
 * Preferences under the numbered keys tunnel.0, tunnel.1 and so on, in one section. The single
 * instance loads the list on first access. setMruTunnel moves a tunnel to the front and saves,
 * deleteTunnel can save at once or leave saving to the caller, and the lookup methods read the
 * list in its current order. lastKey remembers the highest key index stored, so that saving a
 * shorter list can erase the keys it leaves behind.
 */
package com.cisco.sot;

import sellatix.util.Preferences;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;


// Most-recently-used list of TL1 tunnel addresses, persisted in the preferences.
public class Tl1TunnelAddrBook {
    private static final String PREFS_PREFIX = "ctc.sotl1";
    private static final String PREFS_TUNNEL = "tunnel.";

    private LinkedList mrulist = new LinkedList(); // most-recently-used tunnels, newest first
    private static Tl1TunnelAddrBook _instance;
    /**
     * Highest tunnel.N index known to be in the preferences, or -1 when there is none; save uses
     * it to know how far to clear.
     */
    private int lastKey=-1;

    private Tl1TunnelAddrBook() {
        super();
        load();
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one book and the preferences
     * are loaded once.
     */
    synchronized static public Tl1TunnelAddrBook instance() {
        if(_instance==null) {
            _instance = new Tl1TunnelAddrBook();
        }

        return _instance;
    }

    public void setMruTunnel(Tl1TunnelAddr t) {
        // Removing an equal entry first (same IP, PNE TID and port) keeps a single copy, and the
        // one save after addFirst persists both changes.
        deleteTunnel(t, false);
        mrulist.addFirst(t);
        save();
    }

    public Tl1TunnelAddr[] getTunnels() {
        return (Tl1TunnelAddr[])(mrulist.toArray(new Tl1TunnelAddr[0]));
    }

    /**
     * Hosts keep the order of their first occurrence, so the most recent comes first; hosts
     * compare as exact strings, so a name and its IP count as two.
     */
    public String[] getUniqueGneHosts() {
        LinkedList list = new LinkedList();
        HashSet hset = new HashSet();
        Iterator iter = mrulist.iterator();

        while(iter.hasNext()) {
            Tl1TunnelAddr t = (Tl1TunnelAddr)iter.next();
            if(!hset.contains(t.host)) {
              list.addLast(t.host);
              hset.add(t.host);
            }
        }
  
        return (String[])(list.toArray(new String[0]));        
    }

    /**
     * Only the first equal entry is removed; with saveImmediately false the caller must save
     * later, as setMruTunnel does.
     */
    public void deleteTunnel(Tl1TunnelAddr tnl, boolean saveImmediately) {
        Iterator iter = mrulist.iterator();

        while(iter.hasNext()) {
            Tl1TunnelAddr t = (Tl1TunnelAddr)iter.next();
            if(t.equals(tnl)) {
                iter.remove();
                if(saveImmediately) save();
                return;
            }
        }
    }

    public Tl1TunnelAddr[] getTunnelFromGneHost(String gneHost) {
        LinkedList list = new LinkedList();
        Iterator iter = mrulist.iterator();

        while(iter.hasNext()) {
            Tl1TunnelAddr t = (Tl1TunnelAddr)iter.next();
            if(t.host.equals(gneHost)) {
              list.add(t);
            }
        }
        return (Tl1TunnelAddr[])(list.toArray(new Tl1TunnelAddr[0]));
    }



    private void save() {
        Preferences prefs = Preferences.instance();
        Iterator iter = mrulist.iterator();

        // write every tunnel, then clear keys left over from a longer list
        for(int i=0;;i++) {
            String key = PREFS_TUNNEL + i;
            if(iter.hasNext()) {
                Tl1TunnelAddr t = (Tl1TunnelAddr)iter.next();
                prefs.setProperty(PREFS_PREFIX, key, t.getPersistedValue());
            }
            else if( i > lastKey ) {
                lastKey = mrulist.size() - 1;
                //Store and return
                try {
                    prefs.store();
                }
                catch (IOException ioe) {

                }
                return;
            }
            else {
                prefs.removeProperty(PREFS_PREFIX, key);
            }
        }

    }

    private void load() {
        Preferences prefs = Preferences.instance();
        // Reading stops at the first missing index, so entries after a gap are never loaded.
        for(int i=0;;i++) {
          String key = PREFS_TUNNEL + i;
          String value = prefs.getProperty(PREFS_PREFIX, key, null);
          if(value==null) {
            // no more stored tunnels
            return;
          }
            
          try {
            // An entry that fails to parse is logged and skipped, and lastKey stays at the last
            // index that parsed.
            Tl1TunnelAddr t = new Tl1TunnelAddr(value);

            mrulist.addLast(t);
            lastKey = i;

          }
          catch(Exception e) {
            e.printStackTrace();
          }

        }
    }


    /**
     * Uses Tl1TunnelAddr.equals, so a tunnel that differs only in encoding, GNE TID or credentials
     * still counts as present.
     */
    public boolean tunnelExists(Tl1TunnelAddr tnl) {
        Iterator iter = mrulist.iterator();

        while(iter.hasNext()) {
            Tl1TunnelAddr t = (Tl1TunnelAddr)iter.next();
            if(t.equals(tnl)) {
                return true;
            }
        }
        return false;
    }

}
