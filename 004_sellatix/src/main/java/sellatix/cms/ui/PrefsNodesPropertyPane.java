/*
 * Edits named groups of nodes kept in preferences under "ctc.nodes": index "0", "1", … holds a
 * group name and "<index>.members" holds its member list, read until the first missing index. A
 * sorted map from name to list pane drives the tabs, so tabs stay in name order, and the Create,
 * Delete and Rename buttons change that map and the tabs together. store wipes the path and
 * rewrites the groups under fresh consecutive indices, and also copies the "Topology Hosts" group
 * to ctc/topology.hosts. The static methods read the same layout without a pane, and getGroupNames
 * seeds a "Topology Hosts" group from ctc/topology.hosts when no group is stored.
 */
package sellatix.cms.ui;

import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.AbstractPropertyPane;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.SellatixDialog;

import com.cisco.ctc.CtcApplication;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PrefsNodesPropertyPane extends AbstractPropertyPane
  implements ActionListener
{
    /**
     * Group whose members store also writes to ctc/topology.hosts; getGroupNames uses the same
     * name when seeding a group from those hosts.
     */
    public static final String DEF_TOPO_HOSTS = "Topology Hosts";
    private static final String PATH = "ctc.nodes";
    public static final String MEMBERS = ".members";
    private static final String TOPO_HOSTS_PATH = "ctc";
    private static final String TOPO_HOSTS_KEY = "topology.hosts";
    /**
     * Appended to the tab name and map key of the group that matches the application's current
     * additional node group; store strips it before writing the name.
     */
    private static final String CUR_LOGIN = " (current login node group)";
    
    /**
     * Shared by every instance and by the static lookup methods.
     */
    private static Preferences prefs = Preferences.instance();
    
    private JTabbedPane tp;
    /**
     * Keyed by group name, which may carry the CUR_LOGIN suffix, and kept in sorted order; holds
     * the same panes that the tabs show.
     */
    private TreeMap map;
    private JButton createPB;
    private JButton deletePB;
    private JButton renamePB;

    private static final SDebug db = new SDebug("PrefsNodePropertyPane");

    public PrefsNodesPropertyPane(String aName, AbstractPropertySheet aPane)
    {
        super(aName, aPane);
        tp = new JTabbedPane();
        map = new TreeMap();
        setLayout(new BorderLayout());
        add(tp);
        createPB = new JButton("Create Group");
        deletePB = new JButton("Delete Group");
        renamePB = new JButton("Rename Group");
        
        JPanel pb = new JPanel(new FlowLayout());
        pb.add(createPB);
        pb.add(deletePB);
        pb.add(renamePB);
        
        createPB.addActionListener(this);
        deletePB.addActionListener(this);
        renamePB.addActionListener(this); 
        
        add(pb, BorderLayout.NORTH);

        load();
    }
    
    /* (non-Javadoc)
     * @see sellatix.util.gui.AbstractPropertyPane#store()
     */
    public void store()
    {
        // Everything under the path is removed first and the groups are rewritten as 0..n-1 in
        // name order, so a deleted group leaves no gap to stop the index scan early; e.g. groups B
        // and A become 0=A and 1=B.
        prefs.removeAllProperties(PATH, "");
        int nn = 0;
        Iterator it = map.keySet().iterator();
        while(it.hasNext())
        {
            String curNum = Integer.toString(nn);
            String name = (String)it.next();

            PrefsStringArrayPropertyPane pane = (PrefsStringArrayPropertyPane)map.get(name);

            // Strips the login suffix so the stored name is the plain group name.
            int index;
            if((index = name.indexOf(CUR_LOGIN)) > 0)
                name = name.substring(0, index);
            
            prefs.setProperty(PATH, curNum, name);
            // The wipe above erased each group's old entries, so every pane is marked dirty before
            // it writes its members under its new index.
            pane.setDirty(true);
            pane.store(PATH, curNum + MEMBERS);
            
            // Compared after the suffix is stripped, so the topology copy is also made when this
            // group is the current login group.
            if(name.equals(DEF_TOPO_HOSTS))
            {
                pane.store(TOPO_HOSTS_PATH, TOPO_HOSTS_KEY);
            }
            
            nn++;
        }
        
        try
        {
            prefs.store();
        }
        catch (FileNotFoundException e)
        {
            db.printStackTrace(e);
        }
        catch (IOException e)
        {
            db.printStackTrace(e);
        }
    }

    /* (non-Javadoc)
     * @see sellatix.util.gui.AbstractPropertyPane#load()
     */
    public void load()
    {
        // Tabs and map are rebuilt from scratch; this pane is removed as a listener first, and
        // notifyAllPropertyEditors runs only after every tab is back.
        removePropertyChangeListener((Container) this);
        tp.removeAll();
        map.clear();
        
        String name = null;
        // Scans consecutive indices and stops at the first missing one, so with entries 0, 1 and
        // 3, group 3 is never loaded. A repeated name replaces the earlier pane in the map.
        for (int iii = 0;; iii++)
        {
            String curNum = Integer.toString(iii);
            name = prefs.getProperty(PATH, curNum, null);
            if (name == null)
                break;
            createPane(name).load(PATH, curNum + MEMBERS);
        }
        
        // Tabs are added only after all groups are read, so they follow the map's sorted order
        // rather than index order.
        Iterator it = map.keySet().iterator();
        while(it.hasNext())
        {
            name = (String)it.next();
            tp.add(name, (PrefsStringArrayPropertyPane)map.get(name));
        }
        
        notifyAllPropertyEditors(this);
        syncPB();
    }

    private void syncPB()
    {
        // Delete and Rename act on the selected tab, so they are enabled only while at least one
        // group exists.
        boolean anyGroups = map.size() >0;
        deletePB.setEnabled(anyGroups);
        renamePB.setEnabled(anyGroups);
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object result = null;
        
        if(evt.getSource() == createPB)
        {
            result = SellatixDialog.inputDialog(this, "Enter New Login Group Name", "Create New Login Group",
                    null, "");
            
            // A null dialog result skips creation; a name already in use gets a numeric suffix
            // from getUniqueGroup.
            if(result != null)
            {
                PrefsStringArrayPropertyPane pane = createPane(getUniqueGroup(result.toString()));
                removePropertyChangeListener((Container) this);
                insertPane(pane);
                notifyAllPropertyEditors(this);
                pane.setDirty(true);
            }
        }
        else if(evt.getSource() == deletePB)
        {
            // Acts on the selected tab; its name is the map key, including the login suffix when
            // present.
            PrefsStringArrayPropertyPane pane = (PrefsStringArrayPropertyPane)tp.getSelectedComponent();
            String name = pane.getName();
            map.remove(name);
            pane.setDirty(true);
            removePropertyChangeListener((Container) this);
            tp.remove(pane);
            notifyAllPropertyEditors(this);
        }
        else if(evt.getSource() == renamePB)
        {
            PrefsStringArrayPropertyPane pane = (PrefsStringArrayPropertyPane)tp.getSelectedComponent();
            String name = pane.getName();
            
            result = SellatixDialog.inputDialog(this, "Enter New Login Group Name", "Create New Login Group For " + 
                    name, null, name);
            
            if(result != null)
            {
                // The old name is removed before getUniqueGroup runs, so entering the same name
                // again keeps it unchanged; the pane keeps its member list and is reinserted at
                // its sorted position.
                map.remove(name);
                tp.remove(pane);
                String newGroup = getUniqueGroup(result.toString());
                map.put(newGroup, pane);
                pane.setName(newGroup);
                insertPane(pane);
                pane.setVisible(true);
                pane.setDirty(true);
            }
        }
        syncPB();       
    }

    private void insertPane(PrefsStringArrayPropertyPane pane)
    {
        // The tab goes at the name's position in the map's sorted key order; e.g. with keys A and
        // C, inserting B gives index 1.
        String name = pane.getName();
        map.put(name, pane);
        
        int index = 0;
        Iterator it = map.keySet().iterator();
        while(it.hasNext())
        {
            if(name == (String)it.next())
            {
                tp.insertTab(name, null, pane, null, index);
                tp.setSelectedComponent(pane);
                break;
            }
            index++;
        }
    }
    
    private PrefsStringArrayPropertyPane createPane(String name)
    {
        // The pane is built with the plain name, but its component name and map key get the
        // CUR_LOGIN suffix when the name equals the application's additional node group.
        PrefsStringArrayPropertyPane pane = new PrefsStringArrayPropertyPane(name, (AbstractPropertySheet)parent, prefs);
        String currentLoginGroupName = CtcApplication.instance().getAdditionalNodeGroup();
        if(name.equals(currentLoginGroupName))
            name = name + CUR_LOGIN;
        pane.setName(name);
        map.put(name, pane);
        return pane;
    }
    
    private String getUniqueGroup(String name)
    {
        /** The set of group names. */
        Set names = map.keySet();
        String desiredName = name;
        int ordinal = 0;
        // Appends -0, -1, … until the name is free; e.g. if Lab and Lab-0 exist, Lab yields Lab-1.
        while(map.get(desiredName) != null)
        {
            desiredName = name + "-" + ordinal;
            ordinal++;
        }
        return desiredName;
    }
    
    public static Set getGroupNames()
    {
        // Sorted set of stored names, read until the first missing index.
        Set nameSet = new TreeSet();
        
        String name = null;
        for (int iii = 0;; iii++)
        {
            String curNum = Integer.toString(iii);
            name = prefs.getProperty(PATH, curNum, null);
            if (name == null)
                break;
            nameSet.add(name);
        }

        // With no stored groups, an existing topology hosts list is registered as group 0 named
        // Topology Hosts; this only sets the properties and does not call prefs.store. Exceptions
        // are logged at finer level, and the set is then returned as it stands.
        if (nameSet.isEmpty())
        {
            try
            {
                String[] hosts = 
                    prefs.getPropertyArray(TOPO_HOSTS_PATH, TOPO_HOSTS_KEY, null);
                if (hosts != null)
                {
                    prefs.setProperty(PATH, "0", DEF_TOPO_HOSTS);
                    prefs.setPropertyArray(PATH, "0" + MEMBERS, hosts);
                    nameSet.add(DEF_TOPO_HOSTS);
                }
            }
            catch (Exception e)
            {
                db.finer("Exception in getGroupNames() " + e);
            }
        }
        
        return nameSet;
    }
    
    /**
     * Returns the nodes registered under the specified group name.
     * @param groupName -  group name.
     */
    public static String[] getGroupMembers(String groupName)
    {

        String name = null;
        // Returns the members stored at the first index whose name matches; an exception while
        // reading them, or no matching name, gives an empty array.
        for (int iii = 0;; iii++)
        {
            String curNum = Integer.toString(iii);
            name = prefs.getProperty(PATH, curNum, null);
            if (name == null)
                break;
            if(name.equals(groupName))
            {
                try
                {
                    return prefs.getPropertyArray(PATH, curNum + MEMBERS, null);
                }
                catch(Exception e)
                {
                    break;
                }
            }
        }
        return new String[0];
    }
    
    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.PrefsNodesPropertyPane;
    }

}
