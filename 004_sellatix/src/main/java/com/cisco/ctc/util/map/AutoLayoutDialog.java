/*
 * A modal dialog lets the user choose which nodes and domains of the toolkit's map graph are held
 * fixed during auto layout. The constructor builds a checkable list from the graph's nodes and
 * skips external nodes. Items are sorted by display text, and each box starts from the node's
 * current fixed flag. The constructor then shows the dialog, and because it is modal the
 * constructor returns only after the dialog is dismissed. OK copies every box's state back to its
 * node and sets the flag read by isOk, while Cancel or closing the window leaves the nodes
 * unchanged.
 */
package com.cisco.ctc.util.map;

import sellatix.util.gui.CheckableItem;
import sellatix.util.gui.CheckableList;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

public class AutoLayoutDialog extends JDialog
	implements ActionListener
{

	//constants------------------------------------------
	private static final String TITLE="Auto Layout";
	private static final String OK="OK";
	private static final String CANCEL="Cancel";
	private static final int MARGIN=5;

	private JButton okButton,cancelButton;
	private CheckableList ckList;

	private MapToolkit mtk;
	private MapGraph graph;
	/**
	 * Becomes true only when OK is pressed; callers read it through isOk after the blocking
	 * constructor has returned.
	 */
	private boolean ok=false;

	public AutoLayoutDialog(MapToolkit mtk)
	{
		// The owner frame is found from the toolkit component, and the final argument makes the
		// dialog modal, so setVisible(true) at the end of the constructor blocks.
		super(JOptionPane.getFrameForComponent(mtk),TITLE,true);
		addWindowListener(new WindowAdapter()
						  {
							  public void windowClosing(WindowEvent e)
							  {
								  dispose();
							  }
						  }
		);

		this.mtk=mtk;
		// The graph is read once, so the list shows the nodes present when the dialog opens.
		graph=mtk.getMapGraph();

		Container cp=getContentPane();
		cp.setLayout(new BorderLayout());
		cp.add(getListPanel(),BorderLayout.CENTER);
		cp.add(getButtonPanel(),BorderLayout.SOUTH);

		// Must run after getListPanel, because it fills the ckList created there.
		populateLB();

		// The dialog is packed before setLocationRelativeTo so that its size is known when it is
		// centred; it is made visible last because that call blocks.
		pack();
		setLocationRelativeTo(mtk);
		setVisible(true);

	}

	//private methods------------------------------------
	private JPanel getListPanel()
	{
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createEmptyBorder(MARGIN,MARGIN,MARGIN,MARGIN));

		ckList=new CheckableList();
		ckList.setVisibleRowCount(6);

		p.add(new JLabel("Select the nodes and domains to exclude from Auto Layout:"),BorderLayout.NORTH);
		p.add(new UScrollPane(ckList),BorderLayout.CENTER);

		return p;
	}

	private JPanel getButtonPanel()
	{
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER,MARGIN,MARGIN));
		p.add(okButton=makeActionButton(OK));
		p.add(cancelButton=makeActionButton(CANCEL));

		JButton h=mtk.getAutoLayoutHelpButton();
		// The help button is optional; when the toolkit returns null, only OK and Cancel are
		// shown.
		if (h!=null)
		{
			p.add(h);
		}

		return p;
	}

	private JButton makeActionButton(String text)
	{
		JButton b = new JButton(text);
		b.addActionListener(this);
		return b;
	}

	/**
	 * Only OK and Cancel are registered here through makeActionButton; Cancel falls through and
	 * disposes without touching any node.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource()==okButton)
		{
			setFixedNodes();
			ok=true;
		}
		dispose();
	}

	//package-private -----------------------------------
	boolean isOk()
	{
		return ok;
	}

	private void populateLB()
	{
		ArrayList list=new ArrayList();
		Node node[]=graph.getNodes();
		for (int ii=0;ii<node.length;ii++)
		{
			Node n=node[ii];
			// External nodes never appear in the list, so their fixed flag is never changed by
			// this dialog.
			if (n instanceof ExternalMapNode) continue;

			if (n instanceof MapNode)
			{
				// Wrapping the node in NodeInfo gives the item its display text, and the second
				// argument presets the check box from the node's fixed flag.
				list.add(new CheckableItem(new NodeInfo(n),n.isFixed()));
			}
			else if (n instanceof MapDomain)
			{
				list.add(new CheckableItem(new NodeInfo(n),n.isFixed()));
			}
		}

		// Items are sorted by their case-sensitive text, so domains sort among plain names by
		// their "domain: " prefix; for example "Zeta", "alpha", "domain: east" come out in that
		// order because uppercase letters sort before lowercase ones.
		if (list.size()>1)
		{
			Collections.sort(list,new Comparator()
							 {
								 public int compare(Object a,Object b)
								 {
									 CheckableItem e1=(CheckableItem)a;
									 CheckableItem e2=(CheckableItem)b;
									 return e1.toString().compareTo(e2.toString());
								 }
							 }
			);
		}

		ckList.setListData((CheckableItem[])list.toArray(new CheckableItem[0]));
	}

	/**
	 * A checked item becomes fixed and an unchecked one becomes unfixed, so every listed node is
	 * overwritten, not only the ones the user changed.
	 */
	private void setFixedNodes()
	{
		ListModel model=ckList.getModel();
		for (int ii=0;ii<model.getSize();ii++)
		{
			CheckableItem item=(CheckableItem)model.getElementAt(ii);
			((NodeInfo)item.getObject()).getNode().setFixed(item.isSelected());
		}
	}


	//inner classes--------------------------------------
	class NodeInfo
	{
		private Node node;

		public NodeInfo(Node node)
		{
			this.node=node;
		}

		public Node getNode()
		{
			return node;
		}

		/**
		 * A null name becomes "unknown", and domains get a "domain: " prefix, so an unnamed domain
		 * shows as "domain: unknown".
		 */
		public String toString()
		{
			String name=node.getName();
			if (name==null) name="unknown";
			if (node instanceof MapDomain)
				return "domain: "+name;
			else
				return name;
		}
	}

}
