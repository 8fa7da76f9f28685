/*
 * Builds the lower-order slice panel for one selected higher-order slice, with one slice component
 * per lower-order path. refreshPane drives everything: it clears the pane, calls init to sort the
 * map's lists into pathStateInfos, then hands index ranges of that array to createGroup, either
 * directly or through createTug3Group and createTug2Group, depending on the parent's circuit size.
 * createGroup swaps in the parent's selected slices where they match, and getTitleForBorder
 * supplies every border and label text from the same circuit size.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IPathStateInfo;
import sellatix.util.ComparisonUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LoSlicePane extends HoSlicePane
{
	private JPanel mainPane = null;//holds slices according to disposition of current ho slots
	
    public LoSlicePane(HoLoSliceDialog parent, Map holoMap)
    {
        super(parent, holoMap);
    }

    /**
     * Each key's list is sorted in place and copied into pathStateInfos, which is replaced for
     * every key, so the array ends up holding the list of the last key visited; a null map leaves
     * holoMap and pathStateInfos as they were.
     */
    private void init(Map holoMap)
    {
        if(holoMap == null)
        {
            if(db.on()) db.println("No HoLo available");
            return;
        }

        this.holoMap = holoMap;

        for(Iterator i = this.holoMap.keySet().iterator(); i.hasNext();)
        {
            final IPathStateInfo ipsi = (IPathStateInfo)i.next();
            final LinkedList loList = (LinkedList)this.holoMap.get(ipsi);
            // Collections.sort is stable, so entries with the same getTug2OrVtGroupNum value keep
            // their existing list order.
            Collections.sort(loList, new VTGroupComparator());
            pathStateInfos = new IPathStateInfo[loList.size()];
            for(int j = 0; j < loList.size(); j++)
            {
                final IPathStateInfo loip = (IPathStateInfo)loList.get(j);
                pathStateInfos[j] = loip;
            }
        }
    }

    protected void initContentPane()
    {
		super.initContentPane();
		setBorder(null);
    }

    protected JComponent createSlicePane()
    {
		return mainPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
    }

    public void setSelectedSlice(HoLoSlice slice, boolean selected)
    {
		parent.setSelectedSlice(slice, selected);
    }

	public void refreshPane(HoLoSlice slice, Map holoMap)
	{
		if(db.on()) db.println("LO.refreshPane...: " + (holoMap == null ? 0 : holoMap.size()));
		// Children are removed first, so each early return below leaves an empty pane; a slice in
		// state 1 also loses its border, while the null case keeps whatever border was set before.
		removeAll();
		if((slice != null) && (slice.getState() == 1))
		{
			if(db.on()) db.println("HO is NOT in selected state. No LO created");
			setBorder(null);
			return;
		}
		if((slice == null) || (holoMap == null))
		{
			if(db.on()) db.println("HO is null and loMap has no LO");
			return;
		}

		setBorder(BorderFactory.createTitledBorder(getTitleForBorder(slice.getNumber(), 1)));

		// init must run before any group is built, because every group reads its entries from
		// pathStateInfos.
		init(holoMap);

		final LinkedList vcgList = parent.getSelectedSliceList(slice);
		if(db.on()) db.println("HO " + slice + " has LO " + vcgList);

		final int circuitSize = parent.getCircuitSize();
		if(circuitSize == 0)
		{
			add(mainPane = new JPanel(new GridLayout(7, 1, 2, 10)));
			int startIdx = 0, endIdx = 0;
			// Seven rows of up to four entries: 28 entries fill indices 0-4 through 24-28, while
			// 10 entries give 0-4, 4-8, 8-10 and then four rows where start equals end, which
			// createGroup turns into empty panels.
			for(int i = 1; i < 8; i++)
			{
				endIdx = startIdx + 4;
				if(endIdx > pathStateInfos.length) endIdx = pathStateInfos.length;
				mainPane.add(createGroup(vcgList, 1, 4, startIdx, endIdx));
				startIdx = endIdx;
			}
		}
		else if(circuitSize == 11)
		{
			// Only the first three entries are shown, in a single row; e.g. 5 entries give indices
			// 0-3 and the other two are not laid out.
			add(mainPane = new JPanel(new GridLayout(1, 0, 2, 10)));
			final int startIdx = 0;
			int endIdx = startIdx + 3;
			if(endIdx > pathStateInfos.length) endIdx = pathStateInfos.length;
			mainPane.add(createGroup(vcgList, 1, 3, startIdx, endIdx));
		}
		else if(circuitSize == 10)
		{
			add(mainPane = new JPanel(new GridLayout(1, 1, 10, 10)));
			mainPane.add(createTug3Group(vcgList));
		}

		// Any other circuit size adds nothing below the border; validate then lays out whatever
		// children were added.
		validate();
	}

	protected JPanel createTug3Group(List<HoLoSlice> vcgList)
	{
		final JPanel groupPanel = new JPanel(new GridLayout(7, 1, 5, 5));
		// With circuit size 10 this titles the panel TUG3-1.
		groupPanel.setBorder(BorderFactory.createTitledBorder(getTitleForBorder(1, 2)));
		int startIdx = 0, endIdx = 0;
		// Up to seven groups of up to three entries, e.g. 21 entries give 0-3, 3-6 up to 18-21.
		for(int i = 1; i < 8 && startIdx < pathStateInfos.length; i++)
		{
			endIdx = startIdx + 3;
			if(endIdx > pathStateInfos.length) endIdx = pathStateInfos.length;
			groupPanel.add(createTug2Group(vcgList, startIdx, endIdx));
			startIdx = endIdx;
		}
		return groupPanel;
	}

	protected JPanel createTug2Group(List<HoLoSlice> vcgList, int start, int end)
	{
		final JPanel groupPanel = new JPanel(new GridLayout(1, 3, 22, 22));
		final JPanel content = new JPanel(new BorderLayout(10, 10));
		content.add(groupPanel, BorderLayout.CENTER);

		// Reads pathStateInfos[start], so start must be a valid index; createTug3Group stops
		// before start reaches the length.
		final short tug2 = pathStateInfos[start].getLoNum().getTug2OrVtGroupNum();
		content.add(new JLabel(getTitleForBorder(tug2, 3)), BorderLayout.WEST);

		groupPanel.add(createGroup(vcgList, 1, 3, start, end));

		return content;
	}

    protected JPanel createGroup(List<HoLoSlice> vcgList, int rows, int columns, int start, int end)
    {
        final JPanel groupPanel = new JPanel(new GridLayout(rows, columns, 2, 2));
        final JPanel content = new JPanel(new BorderLayout(5, 5));

        content.add(groupPanel, BorderLayout.CENTER);
        for(int i = start; i < end; i++)
        {
            // A fresh slice is made for each entry, but if the parent's selected list holds one
            // for which isSameAs is true, that instance is placed instead, so the pane shows the
            // object from the selected list.
            HoLoSlice slice = createSlice(pathStateInfos[i], 2, true);
            for(Iterator i2 = vcgList.iterator(); i2.hasNext();)
            {
                final HoLoSlice vcgSlice = (HoLoSlice)i2.next();
                if(vcgSlice.isSameAs(slice))
                {
                    slice = vcgSlice;
                    break;
                }
            }
            groupPanel.add(slice);
        }

        return content;
    }

	/**
	 * get the appropriate title for the border depending on
	 * circuit size
	 *
	 * @param number the tug3/vtg number
	 * @param mode the kind of title
	 * @return the title
	 */
	protected String getTitleForBorder(int number, int mode)
	{
		// Combinations not listed return null, e.g. circuit size 11 with mode 2; circuit size 10
		// with mode 3 and number 2 gives TUG2-2.
		String title = null;
		switch(parent.getCircuitSize())
		{
			case 0:
			{
				if(mode == 1)
					title = "STS-" + number + " :: VT";
				else if(mode == 2)
					title = "VTG-" + number;
				break;
			}
			case 10:
			{
				if(mode == 1)
					title = "VC4-" + number + " :: VC12";
				else if(mode == 2)
					title = "TUG3-" + number;
				else if(mode == 3)
					title = "TUG2-" + number;
				break;
			}
			case 11:
			{
				if(mode == 1)
					title = "VC4-" + number + " :: VC3";
				break;
			}
		}
		return title;
	}

    private class VTGroupComparator implements Comparator
    {
        public VTGroupComparator()
        {
        }

        /**
         * Orders path entries by their getTug2OrVtGroupNum values through ComparisonUtil.compare;
         * this is the only ordering init applies.
         */
        public int compare(Object h1, Object h2)
        {
            final IPathStateInfo s1 = (IPathStateInfo)h1;
            final IPathStateInfo s2 = (IPathStateInfo)h2;
            return ComparisonUtil.compare(s1.getLoNum().getTug2OrVtGroupNum(), s2.getLoNum().getTug2OrVtGroupNum());
        }
    }
}
