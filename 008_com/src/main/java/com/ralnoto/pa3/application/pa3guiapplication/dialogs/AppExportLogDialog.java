/*
 * Wraps an AppFileChooser as a folder picker for exporting logs, with one entry in the file-type
 * box for each export module name. Each of these filters accepts only directories, so switching
 * the format never changes what is listed, and the chosen filter's description is reported back as
 * the module. The constructor sets up the chooser once, and each showOpenDialog call reopens it at
 * the stored start folder and returns the picked path and module in a map.
 */
package com.ralnoto.pa3.application.pa3guiapplication.dialogs;

import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class AppExportLogDialog
{
	private JFileChooser m_TestChooser;
	private String m_CurrentPath;
	public static final String SELECTED_EXPORT_PATH = "Path";
	public static final String SELECTED_EXPORT_MODULE = "ExportModuleName";

	public AppExportLogDialog(String aStartFolder, List<String> aExportModules)
	{
		// UIManager values are global and are read when a chooser's UI is installed, so they must
		// be set before the chooser below is built; they also reach any chooser created later.
		UIManager.put("FileChooser.readOnly", Boolean.FALSE);
		UIManager.put("FileChooser.filesOfTypeLabelText", "Choose Export format");
		m_TestChooser = new AppFileChooser();

		ArrayList<FileFilter> filters = new ArrayList<FileFilter>();

		m_TestChooser.setPreferredSize(new Dimension(800, 600));
		m_TestChooser.setMultiSelectionEnabled(false);
		m_TestChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// Change to JList Dialog.
		Action details = m_TestChooser.getActionMap().get("viewTypeList");
		details.actionPerformed(null);
		m_TestChooser.setDialogTitle(AppStringFactory.Dialog.EXPORT_LOG_TITLE);
		// With modules ["CSV", "XML"] this builds two filters, and the first one, "CSV", becomes
		// the current filter.
		for (final String format : aExportModules )
		{
			filters.add(new FileFilter()
				{
					@Override
					public boolean accept(File aFile)
					{
						return aFile.isDirectory();
					}

					@Override
					public String getDescription()
					{
						return format;
					}
				});
		}

		for (FileFilter filter : filters )
		{
			m_TestChooser.addChoosableFileFilter(filter);
		}

		if (!filters.isEmpty())
		{
			m_TestChooser.setFileFilter(filters.get(0));
		}
		m_TestChooser.setAcceptAllFileFilterUsed(false);
		m_TestChooser.setApproveButtonText(AppStringFactory.Dialog.EXPORT_BUTTON_TEXT);

		m_TestChooser.setName(this.getClass().getSimpleName());

		if (aStartFolder != null)
		{
			m_CurrentPath = aStartFolder;
		}
	}

	/**
	 * Returns an empty map on cancel; on approval it holds SELECTED_EXPORT_PATH and
	 * SELECTED_EXPORT_MODULE, each only when the chooser reports a value, e.g. {Path=/data/out,
	 * ExportModuleName=CSV}.
	 */
	public Map<String, String> showOpenDialog(Component aParent)
	{
		Map<String, String> selectedData = new HashMap<String, String>();

		// m_CurrentPath is never updated, so every call starts at the constructor's folder rather
		// than the last one browsed; a null or empty start folder keeps the chooser's own
		// directory.
		if (m_CurrentPath != null && m_CurrentPath.length() > 0)
		{
			File currentItem = m_TestChooser.getFileSystemView().createFileObject(m_CurrentPath);
			m_TestChooser.setCurrentDirectory(currentItem.getAbsoluteFile());
		}

		m_TestChooser.setFileHidingEnabled(true);

		if (m_TestChooser.showOpenDialog(aParent) == JFileChooser.APPROVE_OPTION)
		{
			if (m_TestChooser.getSelectedFile() != null)
			{
				selectedData.put(SELECTED_EXPORT_PATH, m_TestChooser.getSelectedFile().toString());
			}
			if (m_TestChooser.getFileFilter() != null)
			{
				selectedData.put(SELECTED_EXPORT_MODULE, m_TestChooser.getFileFilter().getDescription());
			}
		}

		return selectedData;
	}

}
