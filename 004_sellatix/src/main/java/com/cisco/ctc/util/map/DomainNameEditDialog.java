/*
 * A modal dialog asks for a domain name, either to create a domain or to rename one, depending on
 * the mode. The constructor prefills the text field with the old name, selects it all, and blocks
 * until the dialog is dismissed. OK rejects a name the toolkit already holds as a domain, or one
 * longer than 32 characters, by showing an error and keeping the dialog open. An accepted name
 * sets isOk; in rename mode, a non-empty changed name is also reported to the toolkit through
 * domainNameChanged.
 */
package com.cisco.ctc.util.map;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DomainNameEditDialog extends JDialog
	implements ActionListener
{

	//constants------------------------------------------
	public static final int CREATE=1;
	public static final int RENAME=2;

	private static final String CREATE_TITLE="Create Domain";
	private static final String RENAME_TITLE="Rename Domain";

	private static final String OK="OK";
	private static final String CANCEL="Cancel";

	private static final int MARGIN=5;

	private JButton okButton,cancelButton;
	private JTextField nameTF;

	private MapToolkit mtk;
	private int mode;
	private boolean ok=false;
	private String oldName;

	public DomainNameEditDialog(MapToolkit mtk, String oldName,int mode)
	{
		// Only CREATE gets the create title; any other mode value gets the rename title.
		super(JOptionPane.getFrameForComponent(mtk),
			  (mode==CREATE?CREATE_TITLE:RENAME_TITLE),true);
		addWindowListener(new WindowAdapter()
						  {
							  public void windowClosing(WindowEvent e)
							  {
								  dispose();
							  }
						  }
		);

		this.mtk=mtk;
		this.mode=mode;
		this.oldName=oldName;

		Container cp=getContentPane();
		cp.setLayout(new BorderLayout());
		cp.add(getComponentPanel(),BorderLayout.CENTER);
		cp.add(getButtonPanel(),BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(mtk);
		setVisible(true);
	}

	//private methods------------------------------------
	private JPanel getComponentPanel()
	{
		JPanel p=new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER,MARGIN,MARGIN));
		p.add(new JLabel("Name: "));

		nameTF=new JTextField(32);

		p.add(nameTF);

		// Selecting all the prefilled text means typing replaces the old name.
		nameTF.setText(oldName);
		nameTF.selectAll();

		return p;
	}


	private JPanel getButtonPanel()
	{
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER,MARGIN,MARGIN));
		p.add(okButton=makeActionButton(OK));
		p.add(cancelButton=makeActionButton(CANCEL));

		return p;
	}

	private JButton makeActionButton(String text)
	{
		JButton b = new JButton(text);
		b.addActionListener(this);
		return b;
	}

	/**
	 * Overrides Component.getName, so calling getName on this dialog returns the typed text rather
	 * than a component name.
	 */
	public String getName()
	{
		return nameTF.getText();
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource()==okButton)
		{
			if (mtk.containsDomain(getName()))
			{
				ErrorMsg.displayError(mtk.getGraphWindow(),NEMC.EID_DOMAIN_NAME_EXISTS);
				return;
			}
			
			// The length limit is inclusive, so 32 characters pass and 33 are rejected.
			if (getName().length()>32)
			{
				ErrorMsg.displayError(mtk.getGraphWindow(),NEMC.EID_DOMAIN_NAME_TOO_LONG_PARAM_1,"32");
				return;
			}
			
			ok=true;
			
			if (mode==RENAME)
			{
				String name=getName();
				// A null, empty or unchanged name sends no rename notice, but ok has already been
				// set to true.
				if (oldName!=null && name!=null && name.length()>0 && !oldName.equals(name))
				{
					mtk.domainNameChanged(oldName,name);
				}
			}
		}
		dispose();
	}

	//package-private -----------------------------------
	boolean isOk()
	{
		return ok;
	}

}
