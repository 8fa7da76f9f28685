/*
 * Lists circuits that can be merged into the circuit being edited, and runs the merge. On first
 * entry, the pane installs a MergeMatcher in the table's circuit filter. Each entry, and each
 * click of the refresh button, starts a FilterThread unless one is already running. That thread
 * fills the shared linedupCircuits list from the CircuitMergeFilter and switches the matcher to
 * testing membership in that list. The merge button confirms the selection, may rename an
 * open-ended VCAT pair, opens a CircuitMergeDialog and blocks until mergeProcessFinished() is
 * called, then may run a second, loose pass.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.circuits.CircuitFilter;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.CircuitMergeFilter;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitMergeOperator;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ui.TabbedView;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.matcher.AbstractMatcher;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CedMergePane extends CircuitsPane
{
	/**
	 * Button labels; actionPerformed tells the buttons apart by object reference, not by these
	 * strings.
	 */
	public static final String MERGE = "Merge...";
	public static final String STRICT_MERGE = "Strict Merge";
	public static final String LOOSE_MERGE = "Loose Merge";
	public static final String FILTER = "Refresh Aligned Circuits";

	/**
	 * The merge target taken from the view's model; MergeMatcher hides it from the table, and
	 * destroy sets it to null.
	 */
	private INetCircuit ckt;
	private JButton mergePB;
	private JButton filterPB;
	private JLabel filterProcessLabel;

	/* If the user clicks on the filter button, we need to save
	 * the list of linedup circuits for later filtering
	 */
	private List linedupCircuits = Collections.synchronizedList(new ArrayList());
	/**
	 * False until a FilterThread completes a search; after that MergeMatcher checks membership in
	 * linedupCircuits instead of asking mergeFilter, and nothing here switches it back.
	 */
	private boolean linedupFilterOn = false;
	private CircuitMergeFilter mergeFilter;

	/**
	 * Guards mergeProcessFinished: mergeCircuits waits on this lock and mergeProcessFinished()
	 * sets the flag and notifies.
	 */
	private Object mergeProcessLock = new Object();
	private boolean mergeProcessFinished;

	/**
	 * Set while a FilterThread runs so filterCircuits does not start a second search.
	 */
	private boolean inFiltering;
	private static final SDebug db = new SDebug("CedMergePane");

	// Constructors.
	public CedMergePane(TabbedView view)
	{
		super("", null, view);

		if (db.on()) db.println("<init>: start");

		// The cast requires the view's UI model to be a NetCircuitModel, otherwise a
		// ClassCastException is thrown.
		ckt = ((NetCircuitModel) view.getUiModel()).getNetCircuit();

		// Built over the current circuit; both the mergeability test and the lined-up search go
		// through it.
		mergeFilter = new CircuitMergeFilter(ckt);

		if (db.on()) db.println("<init>: finish");
	}  // constructor.
	// Inherited methods.

	@Override
	public void destroy()
	{
		if (db.on()) db.println("destroy");

		synchronized (this)
		{
			ckt = null;
		}

		super.destroy();
	}  // destroy.

	/** @see sellatix.cms.ui.circuits.CircuitsPane#getButtonBar */
	@Override
	protected JPanel getButtonBar()
	{
		JPanel p = createHorizontalPanel(null);

		p.setLayout(new FlowLayout(FlowLayout.CENTER));

		filterProcessLabel = new JLabel("Finding Aligned Circuits...");
		filterProcessLabel.setForeground(Color.red);
		filterProcessLabel.setVisible(false);
		p.add(filterProcessLabel);

		mergePB = makeActionButton(MERGE);
		mergePB.setEnabled(false);
		p.add(mergePB);

		filterPB = makeActionButton(FILTER);
		filterPB.setEnabled(true);
		filterPB.setToolTipText("Display only circuits with cross-connects aligned with the current circuit");
		p.add(filterPB);

		// The scope choice offers only Network and is stored in the inherited field, not placed on
		// this bar.
		scopeCB = new JComboBox(new Object[]
		{
			"Network"
		});

		return p;
	}  // getButtonBar.

	@Override
	protected void syncButtons(boolean resync)
	{
		if (db.on())
		{
			// -1 marks a missing table so the debug text can report it.
			int nSel = (table == null) ? -1 : table.getSelectedRowCount();
			int nTot = (table == null) ? -1 : table.getRowCount();
			String s;
			if (nSel == -1 || nTot == -1)
				s = "table is null";
			else
			{
				s = String.valueOf(nSel) + "/" + String.valueOf(nTot) + " (Sel/Tot)";
				// Flags an impossible count, e.g. 5 selected of 3 rows prints "5/3 (Sel/Tot) !!!".
				if (nSel > nTot)
					s += " !!!";
			}
			db.println("syncButtons " + s);
		}

		if (table != null && table.getSelectedRowCount() > 0)
			enableComponent(mergePB);
		else
			mergePB.setEnabled(false);
	}  // syncButtons.

	@Override
	public void enteringPage()
	{
		// Read before super.enteringPage() so the first-entry test reflects the state before the
		// superclass runs.
		boolean isLoading = !isInited();
		super.enteringPage();

		if (isLoading)
		{
			// On startup, set the table filter to a mergability filter.
			CircuitFilter filter = getCircuitFilter();
			// Clears any existing criteria before the merge matcher is added.
			filter.setFilterCriteria(null);
			filter.addMatcher(new MergeMatcher());
			filter.setMergeFilterActive(true);
		}

		filterCircuits();
	}  // enteringPage.

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();

		if (source == mergePB)
			mergeCircuits();
		else if (source == filterPB)
			filterCircuits();
	}  // actionPerformed.

	@Override
	protected void loadCircuitFilterPreferences()
	{
	}  // loadCircuitFilterPreferences.

	private void mergeCircuits()
	{
		// An empty array means nothing to merge, so no dialog is shown.
		INetCircuit[] mergeCkts = getSelectedCircuits("Merge In", false);

		if (mergeCkts.length == 0)
			return;

		// Add the circuits to merge to a list along with the
		// active circuit.
		List ckts = new ArrayList();
		// The current circuit goes first: the VCAT checks and the merge dialog treat index 0 as
		// the target and index 1 as the first selected circuit.
		ckts.add(ckt);
		ckts.addAll(Arrays.asList(mergeCkts));

		//---------
		// Make sure user knows what is going on.
		String modelInst = mergeCkts.length > 1 ? "s" : "";
		String msg = "CTC will merge the selected circuit" + modelInst + " into the " + "current circuit." + "\nTraffic will not be affected."
				+ "\n\nIs it OK to continue?";
		String title = "Merge Circuits";
		if (!SellatixDialog.yesNoDialog(this, msg, title))
			return;

		//-------
		// If both circuits are open ended VCAT, rename them to master and
		// child before merging.

		NetVcatCircuit ckt0 = null, ckt1 = null;
		INetCircuit iNetckt0 = (INetCircuit) ckts.get(0);
		INetCircuit iNetckt1 = (INetCircuit) ckts.get(1);
		NetVcatCircuit masterCktClone = null;
		NetVcatCircuit childCktClone = null;
		// Reset before the dialog opens so the wait below is not skipped because of a previous
		// merge's flag.
		mergeProcessFinished = false;

		// Only the first two list entries are checked; further selected circuits take no part in
		// the renaming.
		if (iNetckt0.isOpenEndedVcatCircuit() && iNetckt1.isOpenEndedVcatCircuit())
		{
			ckt0 = NetCircuitMergeOperator.getNetVcatCircuit(iNetckt0);
			ckt1 = NetCircuitMergeOperator.getNetVcatCircuit(iNetckt1);

			String vcbody = "CTC will rename the participating VCAT circuits during the Merge.\n"
					+ "The Child Vcat circuit will go to PARTIAL state. \n\n" + "Is it OK to continue?";

			// If either lookup returns null, no renaming happens and the merge goes ahead.
			if (ckt0 != null && ckt1 != null)
			{
				// Neither circuit has been renamed yet.
				if (!ckt0.getCircuitName().endsWith("_Master") && !ckt1.getCircuitName().endsWith("Child") && !ckt0.getCircuitName().endsWith("_Child")
						&& !ckt1.getCircuitName().endsWith("_Master"))
				{
					// Only the current circuit is validated; a failure shows its message and
					// aborts before anything is renamed.
					try
					{
						NetCircuitMergeOperator.validate(iNetckt0);
					}
					catch (Exception ex)
					{
						SellatixDialog.errorDialog(this, ex.getMessage());
						return;
					}

					if (!SellatixDialog.yesNoDialog(this, vcbody, title))
						return;

					try
					{
						// A failed rename is only printed, and the merge still proceeds.
						ckt0.rename(ckt0.getCircuitName() + "_Master");

					}
					catch (CircuitProvError ex)
					{
						ex.printStackTrace();
					}

					try
					{
						ckt1.rename(ckt1.getCircuitName() + "_Child");
					}
					catch (CircuitProvError ex)
					{
						ex.printStackTrace();
					}

					// Pause before starting the merge.
					try
					{
						// Blocks the calling thread for 5 seconds after renaming, before the merge
						// dialog starts.
						Thread.sleep(5000);

					}
					catch (InterruptedException ex)
					{
					}
				}
				// Already renamed: continue only if the current circuit is the master.
				else if (!ckt0.getCircuitName().endsWith("_Master") || !ckt1.getCircuitName().endsWith("_Child"))
				{
					// A message appears only when the current circuit lacks _Master; a master
					// paired with a circuit lacking _Child returns silently.
					if (!ckt0.getCircuitName().endsWith("_Master"))
						SellatixDialog.errorDialog(this, "Please select " + ckt1.getCircuitName() + " as the master during merging.");

					return;
				}
			}
		}

		//---------
		// Attempt to merge into one circuit. 
		CircuitMergeDialog dialog = new CircuitMergeDialog(this, ckts, 0);

		// Wait until the merge process finishes.
		synchronized (mergeProcessLock)
		{
			// Checking the flag covers a merge that finished before this thread reached the wait,
			// which would otherwise block indefinitely.
			if (!mergeProcessFinished)
				try
				{
					mergeProcessLock.wait();
				}
				catch (InterruptedException ex)
				{
					SDebug.printStackTrace(ex);
				}
		}

		// If not needing a loose merge, we are done.
		if (!dialog.needLooseMerge())
			return;

		// Merge into two or more segments.
		msg = "The selected circuit" + modelInst + " cannot be completely merged into the current circuit." + "\nDisjoint remnants of the selected circuit"
				+ modelInst + " might" + " remain after the merge." + "\n\nIs it OK to continue?";
		title = "Merge Circuits";

		if (!SellatixDialog.yesNoDialog(this, msg, title))
			return;

		try
		{
			// Another 5-second pause before the second pass.
			Thread.sleep(5000);
		}
		catch (InterruptedException ex)
		{
		}

		// Reopens the dialog on the same circuit list with mode 1 once the user accepts a loose
		// merge.
		dialog = new CircuitMergeDialog(this, ckts, 1);

	}  // mergeCircuits.

	/**
	 * Wakes mergeCircuits, which waits on the lock after opening a dialog; the flag stays true
	 * until the next merge resets it.
	 */
	protected void mergeProcessFinished()
	{
		synchronized (mergeProcessLock)
		{
			mergeProcessFinished = true;
			mergeProcessLock.notifyAll();
		}
	}

	private void filterCircuits()
	{
		// A request made during a running search is dropped, not queued.
		if (inFiltering)
			return;

		// The search runs off the calling thread; FilterThread handles the buttons and label
		// itself.
		new FilterThread().start();
	}

	private List findLinedupCircuits()
	{
		return mergeFilter.findLinedupCircuits();
	}

	@Override
	protected void removeActionListeners()
	{
		mergePB.removeActionListener(this);
	}

	/** Matcher used to filter circuits available to merge.
	 */
	private class MergeMatcher extends AbstractMatcher
	{

		@Override
		public boolean doesMatch(Object o)
		{
			INetCircuit ckt2 = (INetCircuit) o;
			// Compare active circuit to the one just passed in.
			if (ckt2 == ckt)
				return false;

			// Before any search completes, any circuit mergeFilter accepts passes; afterwards only
			// lined-up circuits pass, even mergeable ones.
			if (!linedupFilterOn)
				return mergeFilter.isMergeable(ckt2);
			else
				return linedupCircuits.contains(ckt2);
		}

		public Object getCriteria()
		{
			return null;
		}

		public Object[] getMetadata()
		{
			return null;
		}
	}  // class MergeMatcher.

	class FilterThread extends Thread
	{
		@Override
		public void run()
		{
			// Both buttons stay disabled and the label stays shown for the whole search.
			inFiltering = true;
			filterProcessLabel.setVisible(true);
			mergePB.setEnabled(false);
			filterPB.setEnabled(false);
			List filterList = findLinedupCircuits();

			if (db.on()) db.println("Find " + filterList.size() + " lined up circuits");

			if (db.on()) db.println("set linedup filter on");

			linedupFilterOn = true;

			// Contents are replaced in place so the matcher keeps reading the same list object.
			linedupCircuits.clear();
			linedupCircuits.addAll(filterList);

			// The filtered table may or may not change based on the results of
			// filter.  Only re-filter the table if the number of
			// circuits changed, based on filter results.
			if (linedupCircuits.size() != getAllCircuits().size())
			{
				filterChanged();
			}

			filterPB.setEnabled(true);

			// Merge comes back only if a row is still selected after the refilter.
			if (table != null && table.getSelectedRowCount() > 0)
				enableComponent(mergePB);
			filterProcessLabel.setVisible(false);
			inFiltering = false;
		}
	}
}  // CedMergePane class
