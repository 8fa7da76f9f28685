/*
 * Presents a read-only, folder-only AppFileChooser in list view for picking a result folder. It
 * reopens at the start folder on every call and returns the chosen folder's path, or null on
 * cancel.
 */
package com.ralnoto.pa3.application.pa3guiapplication.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.UIManager;

public class AppResultFolderDialog
{
	private JFileChooser m_TestChooser;
	private String m_CurrentPath;

	/**
	 * A null start folder leaves m_CurrentPath null, so showOpenDialog keeps the chooser's default
	 * directory.
	 */
	public AppResultFolderDialog(String aStartFolder)
	{
		UIManager.put("FileChooser.readOnly", Boolean.TRUE);
		UIManager.put("FileChooser.filesOfTypeLabelText", "Files of type");
		m_TestChooser = new AppFileChooser();

		m_TestChooser.setPreferredSize(new Dimension(800, 600));
		m_TestChooser.setMultiSelectionEnabled(false);
		m_TestChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// Switches the chooser from the details view set by AppFileChooser to the list view.
		Action details = m_TestChooser.getActionMap().get("viewTypeList");
		details.actionPerformed(null);

		m_TestChooser.setName(this.getClass().getSimpleName());

		if (aStartFolder != null)
		{
			m_CurrentPath = aStartFolder;
		}
	}

	public String showOpenDialog(Component aParent)
	{
		if (m_CurrentPath != null && m_CurrentPath.length() > 0)
		{
			File currentItem = m_TestChooser.getFileSystemView().createFileObject(m_CurrentPath);
			m_TestChooser.setCurrentDirectory(currentItem.getAbsoluteFile());
		}

		m_TestChooser.setFileHidingEnabled(true);

		if (m_TestChooser.showOpenDialog(aParent) == JFileChooser.APPROVE_OPTION)
		{
			return m_TestChooser.getSelectedFile().toString();
		}

		return null;
	}

}
