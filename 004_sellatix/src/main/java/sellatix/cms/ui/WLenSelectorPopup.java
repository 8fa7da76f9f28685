/*
 * A modal Swing dialog that lets the user pick one wavelength Attribute from a tree grouped into C
 * Band and L Band, each split into Even and Odd, with an optional first-tunable entry at the top.
 * The caller passes a DefaultWLDialogValue holding the possible choices and the current value,
 * then calls start() to build the tree and install the close handler. Typing in the filter field
 * rebuilds the tree so it shows only entries whose text starts with the typed prefix. Selecting a
 * leaf writes the Attribute into the shared static value holder. OK keeps that value, while Cancel
 * or closing the window clears it to null.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Attribute;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class WLenSelectorPopup extends javax.swing.JDialog implements TreeSelectionListener, DocumentListener, ActionListener {

	/**
	 * Read-only view of the dialog's result; the constructor accepts only a DefaultWLDialogValue
	 * instance behind it.
	 */
	public static interface IWLDialogValue {
		public Attribute getValue();
	}
	
	/**
	 * Carries both directions of data: the caller fills possibleChoices and an initial value, and
	 * the dialog overwrites value on each tree selection and on cancel.
	 */
	public static class DefaultWLDialogValue implements IWLDialogValue {
		private Attribute currentValue = null;
		
		private WavelengthSets possibleChoices = null;
		
		public void setPossibleChoices(WavelengthSets newPossibleChoices) {
			possibleChoices = newPossibleChoices;
		}
		
		public WavelengthSets getPossibleChoices() {
			return possibleChoices;
		}


		public void setValue(Attribute newValue) {
			currentValue = newValue;
		}
		
		public Attribute getValue() {
			return currentValue;
		}
		
	}
	
	/**
	 * Groups the selectable wavelengths into four band and parity arrays; any of them may be null
	 * or empty, in which case fillTree shows no section for it.
	 */
	public static class WavelengthSets {
		private Attribute[] cbandEven = null,
									cbandOdd = null,
									lbandEven = null,
									lbandOdd = null;
								
		/**
		 * When true, fillTree adds the first-tunable wavelength as a top-level node, but only
		 * while the filter text is null or empty.
		 */
		private boolean firstTunable = false;
		/**
		 * Compared by getIntValue() against each rendered Attribute; matching entries are flagged
		 * by the renderer, not added to the tree.
		 */
		private Attribute[] tunableWavelength = null;
	
		public WavelengthSets(Attribute[] newCbandEven, Attribute[] newCbandOdd, Attribute[] newLbandEven, Attribute[] newLbandOdd, boolean newFirstTunable, Attribute[] newTunableWavelength) {

			cbandEven = newCbandEven;
			cbandOdd =	newCbandOdd;
			
			lbandEven = newLbandEven;
			lbandOdd = 	newLbandOdd;
			
			firstTunable = newFirstTunable;
			tunableWavelength = newTunableWavelength;
		}
		
		public boolean getFirstTunable() {
			return firstTunable;
		}
		
		public Attribute[] getTunableWavelength() {
			return tunableWavelength;
		}

		public Attribute[] getCbandEven() {
			return cbandEven;
		}

		public Attribute[] getCbandOdd() {
			return cbandOdd;
		}

		public Attribute[] getLbandEven() {
			return lbandEven;
		}

		public Attribute[] getLbandOdd() {
			return lbandOdd;
		}
		
	}
	
	public class TreeCellRenderer extends DefaultTreeCellRenderer {
		
		public TreeCellRenderer() {
			super();
		}
		
		/**
		 * Draws Attribute nodes without an icon and appends "**" to any wavelength whose int value
		 * appears in the tunable list; nodes holding plain labels such as band names keep the
		 * default look.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component toReturn = super.getTreeCellRendererComponent(jTree, value, selected, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode theNode = (DefaultMutableTreeNode)value;
			// The renderer component is reused for every cell, so the non-selection background is
			// reset first; otherwise a tunable row's colour would carry over to the next row
			// painted.
			setBackgroundNonSelectionColor(null);
			
			if (!(theNode.getUserObject() instanceof Attribute))
				return toReturn;

			setIcon(null);
		
			Attribute theAttr = (Attribute)theNode.getUserObject();
						
			boolean tunableWL = false;
			
			Attribute[] tunableValues = lambdaDialogValue.getPossibleChoices().getTunableWavelength();
			
			if (tunableValues != null) {
				for (int i = 0; i < tunableValues.length; i++) {
					// Null entries in the tunable array are skipped; the first int-value match
					// ends the scan.
					if ((tunableValues[i] != null) && (theAttr.getIntValue() == tunableValues[i].getIntValue())) {
						tunableWL = true;
						break;
					}
				}
			}
			
			// With a rendered text of, say, "1550" and a matching tunable value, the row reads
			// "1550**" and, when unselected, takes the north panel's background colour.
			if (tunableWL) {
				setText(getText() + "**");
								
				if (!selected)
					setBackgroundNonSelectionColor(northJPane.getBackground());
					
			}
						
			return this;
		}
	}
	
	private JPanel jPanel = null;
	
	private JPanel northJPane = null;
	
	private JPanel centerJPane = null;
	
	private JScrollPane jScrollPane = null;

	private JPanel jPanelFilter = null;
	
	private JLabel jLabelFilterByValue = null;
	
	private JTextField jTextFieldLambda = null;
	
	private Document lambdaDocument = null;
	
	private JTree jTree  = null;
	
	private JButton jButtonReset = null;
	
	private JPanel jPanelTreeManager = null;

	private JPanel jPanelOkButton = null;
	
	private JButton jButtonOK = null;
	
	private JButton jButtonCancel = null;

	private JPanel jPanelSelectedValue = null;
	
	private JPanel jPanelBottom = null;
	
	private JLabel jLabelSelectedValue2 = null;
	private JLabel jLabelSelectedValue  = null;

	private DefaultMutableTreeNode rootNode = null;
	
	/**
	 * Static, so every dialog instance and the inner renderer share the same holder; the
	 * constructor replaces it each time a dialog is built.
	 */
	public static DefaultWLDialogValue lambdaDialogValue = null;
	
	private TreeCellRenderer treeCellRenderer = null;
	private DefaultTreeModel treeModel;
	/**
	 * The node that fillTree should select after a rebuild; reset at the start of each fillTree
	 * call and set by branchCreation or the first-tunable check.
	 */
	private DefaultMutableTreeNode matchingNode;
	private static final SDebug db = new SDebug("WLenSelectorPopup");
	
	
	/**
	 * Only a leaf holding an Attribute counts as a choice; selecting a band or section label, or
	 * clearing the selection, stores null, blanks the label and disables OK, so OK can only
	 * confirm a real wavelength.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		
		DefaultMutableTreeNode 	newSelectedJNode = (DefaultMutableTreeNode)jTree.getLastSelectedPathComponent();
		Attribute 					selectedNode = null; 
		Object						objectFromJNode;
		String							labelJtree2Text = "";
		boolean							selected = false;
					
		if (newSelectedJNode != null) {
			objectFromJNode = newSelectedJNode.getUserObject();
			if (newSelectedJNode.isLeaf() && objectFromJNode instanceof Attribute) {					
				selectedNode = (Attribute)objectFromJNode;
				labelJtree2Text = selectedNode.toString();
				selected = true;
			}
		} 
		
		lambdaDialogValue.setValue(selectedNode);
		jLabelSelectedValue2.setText(labelJtree2Text);
		jButtonOK.setEnabled(selected);
		
	}

	
	//***********************************************************
	//
	// DocumentListener
	//
	//***********************************************************
	public void changedUpdate(DocumentEvent e) {
		if (db.on) db.println("Something has been changed.");
	}

	public void insertUpdate(DocumentEvent e) {
		if (db.on) db.println("Something has been inserted.");
		
		// Both insertions and removals rebuild the tree from the field's full current text, so
		// each keystroke refilters from scratch.
		jTextFieldLambdaChanged();
	}

	public void removeUpdate(DocumentEvent e) {
		if (db.on) db.println("Something has been removed.");
		
		jTextFieldLambdaChanged();
	}

	
	/**
	 * Passes a null attrToSelect, so after refiltering the only automatic selection is the
	 * single-remaining-wavelength case in fillTree.
	 */
	public void jTextFieldLambdaChanged() {
		
		String theFilterValue = jTextFieldLambda.getText();
		if (db.on) db.println("New filter value = \"" + theFilterValue + "\"");
		jLabelSelectedValue2.setText("");
		fillTree(theFilterValue, null);
		
		if (db.on) db.println("Tree rebuilt on \"" + theFilterValue + "\" filter match.");

	}
		
	
	public void expandAll() {
		int i = 0;
		
		if (db.on) db.print("Preparing to expand jTree ");
		
		// getRowCount() is re-read each pass because expanding a row inserts its children as new
		// rows, so nested sections are reached and expanded too.
		while (i < jTree.getRowCount()) {
			jTree.expandRow(i++);
			if (db.on) db.print(".");
		}
		
		if (db.on) db.println(" done (" + i +" rows).");

	}
	
	/**
	 * Routes clicks from the three buttons by comparing the event source with each button field:
	 * Reset empties the filter, OK keeps the stored value, Cancel clears it.
	 */
	public void actionPerformed(ActionEvent e) {
		Object				what = e.getSource();
		String				theObjectId;
		JButton resetButton,
						okButton,
						cancelButton;
		
		theObjectId = what.getClass().getName();
		if (theObjectId == "javax.swing.JButton") {
			resetButton = (JButton)what;
			if (resetButton == jButtonReset) {
				if (db.on) db.println("Reset button pressed");
				// Emptying the field fires removeUpdate, which rebuilds the tree with an empty
				// filter: every wavelength returns, and only the root and the two band nodes are
				// expanded.
				jTextFieldLambda.setText("");
				return;
			} 
			
			okButton = (JButton)what;
			if (okButton == jButtonOK) {
				if (db.on) db.println("OK button pressed");
				valueAndCloseDialog();
			} else {
				cancelButton = (JButton)what;
				if (cancelButton == jButtonCancel) {
					if (db.on) db.println("Cancel button pressed");
					closeDialog();
				}
			}
		}
	}

	/**
	 * @param owner
	 */
	public WLenSelectorPopup(Frame owner, IWLDialogValue selectedAttr) {
		super(owner, "Wavelength Selector", true);
		// The argument must be a DefaultWLDialogValue, otherwise this cast throws
		// ClassCastException; its possible choices must be set before start() or any rendering
		// runs.
		lambdaDialogValue = (DefaultWLDialogValue)selectedAttr;
		initialize();
		setLocationRelativeTo(owner);
	}
	
	public void start() {
		
		// Requires a non-null current value, since toString() is called on it. The null filter
		// adds every wavelength, so the node whose text equals the current value is present and
		// gets preselected.
		fillTree(null, lambdaDialogValue.getValue().toString());
		
		// Closing via the window frame is routed to closeDialog so it behaves like Cancel and
		// leaves a null value.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);	
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		jLabelFilterByValue = new JLabel();
		jLabelFilterByValue.setText("Filter by Value:");
		
		jTextFieldLambda = new JTextField();
		jTextFieldLambda.setText("");
		jTextFieldLambda.setPreferredSize(new Dimension(80, 20));

		lambdaDocument = jTextFieldLambda.getDocument();
		lambdaDocument.addDocumentListener(this);
				
		jButtonReset = new JButton();
		jButtonReset.setText("Reset");
		jButtonReset.setToolTipText("Reload all wlens and collapse all tree nodes");
		jButtonReset.addActionListener(this);

		jPanelFilter = new JPanel();
		jPanelFilter.add(jLabelFilterByValue, null);
		jPanelFilter.add(jTextFieldLambda, null);
		jPanelFilter.add(jButtonReset, null);
		
		JLabel jLabel = new JLabel();
		jLabel.setText("");
		JPanel jPanelTemp = new JPanel();
		jPanelTemp.add(jLabel);
		jPanelTreeManager = new JPanel();
		jPanelTreeManager.setLayout(new BorderLayout());
		jPanelTreeManager.add(jPanelTemp,  BorderLayout.WEST);
		
		jButtonCancel = new JButton();
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(this);
		jButtonOK = new JButton();
		jButtonOK.setText("OK");
		jButtonOK.addActionListener(this);
		
		jPanelOkButton = new JPanel();
		jPanelOkButton.add(jButtonOK, null);
		jPanelOkButton.add(jButtonCancel, null);
		
		jLabelSelectedValue = new JLabel();
		jLabelSelectedValue.setText("Selected Value:");

		jLabelSelectedValue2 = new JLabel();
		jLabelSelectedValue2.setText("");
		jLabelSelectedValue2.setPreferredSize(new Dimension(80, 20));
		
		jPanelSelectedValue = new JPanel();
		jPanelSelectedValue.add(jLabelSelectedValue, null);
		jPanelSelectedValue.add(jLabelSelectedValue2, null);
		
		jPanelBottom = new JPanel();
		jPanelBottom.setLayout(new BorderLayout());
		jPanelBottom.add(jPanelSelectedValue, BorderLayout.WEST);
		jPanelBottom.add(jPanelOkButton, BorderLayout.EAST);
		
		// This root only seeds the model; fillTree replaces both rootNode and the model root on
		// every rebuild.
		rootNode = new DefaultMutableTreeNode("Wavelengths");
		treeModel = new DefaultTreeModel(rootNode);
		jTree = new JTree(treeModel);
		jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeCellRenderer = new TreeCellRenderer();
		jTree.setCellRenderer(treeCellRenderer);
		jTree.addTreeSelectionListener(this);
		jTree.setShowsRootHandles(true);
		jTree.putClientProperty("JTree.lineStyle", "Angled");
								
		this.setSize(new Dimension(559, 303));
		// Must run last: getJPanel and its helpers add jPanelFilter, jPanelTreeManager,
		// jPanelBottom and jTree, which are created above, and adding a null component would
		// throw.
		this.setContentPane(getJPanel());

	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		// Built once and cached; later calls return the same panel.
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getnorthJPane(), BorderLayout.NORTH);
			jPanel.add(getcenterJPane(), BorderLayout.CENTER);
		}
		return jPanel;
	}
	
	/**
	 * This method initializes northJPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getnorthJPane() {
		if (northJPane == null) {
			northJPane = new JPanel();
			northJPane.setLayout(new BorderLayout());
			northJPane.add(jPanelFilter, BorderLayout.CENTER);
		}
		return northJPane;
	}
	
	/**
	 * This method initializes centerJPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getcenterJPane() {
		if (centerJPane == null) {
			centerJPane = new JPanel();
			centerJPane.setLayout(new BorderLayout());
			centerJPane.add(getJScrollPane(), BorderLayout.CENTER);
			centerJPane.add(jPanelTreeManager, BorderLayout.NORTH);
			centerJPane.add(jPanelBottom, BorderLayout.SOUTH);
		}
		return centerJPane;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(jTree);
		}
		return jScrollPane;
	}

	public void collapseAll() {
		
		if (db.on) db.print("Preparing to collapse jTree");
		// Collapses only row 0, the root, which hides the whole tree below it while each subnode's
		// own expanded state is kept.
		jTree.collapseRow(0);
		if (db.on) db.println(" . done.");

	}

	/**
	 * Nulls the value before disposing so the caller can tell a cancel from a confirmed choice.
	 */
	private void closeDialog() {
		
		lambdaDialogValue.setValue(null);
		dispose();
	
	}

	private void valueAndCloseDialog() {

		// Leaves the value as last set by valueChanged, which is always a leaf Attribute because
		// OK is enabled only then.
		dispose();
		
	}
	
	/**
	 * Rebuilds the whole tree. The filter is null on the first fill and the field text afterwards.
	 * attrToSelect is matched against each Attribute's toString(). Sections with no surviving
	 * entries and bands with no sections are left out, and the root is replaced in the model at
	 * the end.
	 */
	private void fillTree(String theFilterString, String attrToSelect) {
		DefaultMutableTreeNode theBand;
		DefaultMutableTreeNode theLBand;
		int wlCounter = 0;
		
		matchingNode = null;
		rootNode = new DefaultMutableTreeNode("Wavelengths");
		// An empty filter is treated like no filter here, so clearing the field brings the
		// first-tunable entry back.
		if (	(theFilterString == null || theFilterString.length() == 0)	&&
				lambdaDialogValue.getPossibleChoices().getFirstTunable()) {
				
			theBand = new DefaultMutableTreeNode(Wavelength.getFirstTunableWLAttr());
			rootNode.add(theBand);
			if (db.on) db.println("First tunable value added.");
										
			if (attrToSelect != null && attrToSelect.equals(Wavelength.getFirstTunableWLAttr().toString())) {
				matchingNode = theBand;
			}
				
		}
		
		
		// C band even
		int 								numChild;
		DefaultMutableTreeNode 		section;
		
		theBand = new DefaultMutableTreeNode("C Band");
		
		section = new DefaultMutableTreeNode("Even");
		branchCreation(section, theFilterString, lambdaDialogValue.getPossibleChoices().getCbandEven(), attrToSelect);
		// A node with no children is a leaf, so this yields 0 for an empty or fully filtered-out
		// section; only band wavelengths are counted, never the first-tunable node.
		numChild = section.isLeaf() ? 0 : section.getChildCount();
		wlCounter += numChild;
		if (numChild > 0) {
			theBand.add(section);
		}

		// C band odd
		section = new DefaultMutableTreeNode("Odd");
		branchCreation(section, theFilterString, lambdaDialogValue.getPossibleChoices().getCbandOdd(), attrToSelect);
		numChild = section.isLeaf() ? 0 : section.getChildCount();
		wlCounter += numChild;
		if (numChild > 0) {
			theBand.add(section);
		}
		
		// L band even
		theLBand = new DefaultMutableTreeNode("L Band");
		
		section = new DefaultMutableTreeNode("Even");
		branchCreation(section, theFilterString, lambdaDialogValue.getPossibleChoices().getLbandEven(), attrToSelect);
		numChild = section.isLeaf() ? 0 : section.getChildCount();
		wlCounter += numChild;
		if (numChild > 0) {
			theLBand.add(section);
		}

		// L band odd
		section = new DefaultMutableTreeNode("Odd");
		branchCreation(section, theFilterString, lambdaDialogValue.getPossibleChoices().getLbandOdd(), attrToSelect);
		numChild = (section.isLeaf()) ? 0 : section.getChildCount();
		wlCounter += numChild;
		if (numChild > 0) {
			theLBand.add(section);
		}
		
		// Because wlCounter ignores the first-tunable node, a filter that keeps no band entry
		// hides the tree even when that node was built.
		if (wlCounter == 0) {
			// No wavelength matches the filter: hide the tree
			treeModel.setRoot(null);
			jTree.setVisible(false);
		} else {
		
			if (!theBand.isLeaf()) {
				rootNode.add(theBand);
			}
			if (!theLBand.isLeaf()) {
				rootNode.add(theLBand);
			}

			treeModel.setRoot(rootNode);
			
			// A non-empty filter expands every row to show all matches; otherwise only the root
			// and the two band nodes open, leaving Even and Odd sections collapsed.
			if (theFilterString != null && theFilterString.length() != 0) {
				expandAll();
			} else {
				jTree.expandPath(new TreePath(rootNode.getPath()));
				jTree.expandPath(new TreePath(theBand.getPath()));
				jTree.expandPath(new TreePath(theLBand.getPath()));
			}
			jTree.setVisible(true);
						
			// A single remaining wavelength gets selected automatically
			if (matchingNode == null && wlCounter == 1) {
				// With a filter that leaves one wavelength, say only one entry under L Band / Odd,
				// wlCounter is 1 and the last band added is the only one with a section. Its first
				// section's first child is that wavelength. A first-tunable node, if present, is
				// added before the bands and so is never the last child here.
				theBand = (DefaultMutableTreeNode)rootNode.getLastChild();
				section = (DefaultMutableTreeNode)theBand.getChildAt(0);
				matchingNode = (DefaultMutableTreeNode)section.getChildAt(0);
			}

			if (matchingNode != null) {
				TreePath theTreePath = new TreePath(matchingNode.getPath());
				// Setting the selection fires valueChanged, which stores the Attribute and enables
				// OK, and the path is scrolled into view.
				jTree.setSelectionPath(theTreePath);
				jTree.scrollPathToVisible(theTreePath);
			}
		}
	}
	
	private void branchCreation(DefaultMutableTreeNode nodeWhereCreating, 
															String theFilterString, 
															Attribute[] theWLs, 
															String attrToSelect) {

		if (db.on) db.println("Branch under \"" + nodeWhereCreating.getUserObject() + "\" is being created.");
		// A null or empty array leaves the section without children, which fillTree then drops.
		if (theWLs == null || theWLs.length == 0) {
			return;
		}

		Attribute anAttr = null;
		DefaultMutableTreeNode tempNode;
		for (int i = 0;  i < theWLs.length; i++) {

			anAttr = theWLs[i];
			tempNode = new DefaultMutableTreeNode(anAttr);
												
			// A null filter keeps every wavelength. Otherwise the node text must start with the
			// filter, for example a filter of "15" keeps "1550" but drops "1610", and an empty
			// filter keeps all.
			if (theFilterString == null) {
				nodeWhereCreating.add(tempNode);
			} else {
				if (tempNode.toString().startsWith(theFilterString)) {
					nodeWhereCreating.add(tempNode);
				}
			}
			
			// Checked for every array element, filtered out or not; when several share the same
			// text, the last one seen, including those in later sections, wins.
			if (attrToSelect != null && anAttr.toString().equals(attrToSelect)) { 
				matchingNode = tempNode;
			}

		}
		
	}

}
