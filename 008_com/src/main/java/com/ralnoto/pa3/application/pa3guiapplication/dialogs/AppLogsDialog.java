/*
 * Configures an AppFileChooser in one of two modes, chosen by the selection mode passed in. With
 * JFileChooser.FILES_ONLY it opens .pa3 log files, marks them with the application icon and lists
 * only folders and .pa3 files; any other mode makes it an import picker with its own title and
 * approve text. showOpenDialog places the chooser from the stored start path and returns the
 * chosen path, or null on cancel.
 */
package com.ralnoto.pa3.application.pa3guiapplication.dialogs;

import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.resources.Pa3ImageFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

public class AppLogsDialog
{
	private JFileChooser m_TestChooser = null;
	private String m_CurrentPath;

	public AppLogsDialog(String aStartFolder, int aSelectionMode)
	{
		// Read-only here, unlike the export dialog; the setting is global and applies to choosers
		// built after it.
		UIManager.put("FileChooser.readOnly", Boolean.TRUE);
		UIManager.put("FileChooser.filesOfTypeLabelText", "Files of type"); // TODO:  i18n
		m_TestChooser = new AppFileChooser();

		m_TestChooser.setPreferredSize(new Dimension(800, 600));
		m_TestChooser.setMultiSelectionEnabled(false);
		m_TestChooser.setFileSelectionMode(aSelectionMode);

		Action details = m_TestChooser.getActionMap().get("viewTypeList");
		details.actionPerformed(null);

		if (aSelectionMode == JFileChooser.FILES_ONLY)
		{
			m_TestChooser.setDialogTitle(AppStringFactory.Dialog.OPEN_LOG_TITLE);
			m_TestChooser.setFileView(new FileView()
				{
					@Override
					public Icon getIcon(File aFile)
					{
						// The suffix test is case-sensitive, so "run.PA3" gets the default icon
						// and is not listed by the filter below.
						if (aFile.getName().endsWith(".pa3"))
						{
							return Pa3ImageFactory.getImageIcon("/com/ralnoto/pa3/frm/resources/images/common/PA_icon_16x16.png");
						}

						return null; // Use default icons.
					}
				});
			m_TestChooser.setAcceptAllFileFilterUsed(false);
			m_TestChooser.addChoosableFileFilter(new FileFilter()
				{
					@Override
					public boolean accept(File aFile)
					{
						// Directories must pass so the user can navigate into folders.
						return aFile.isDirectory() || aFile.getName().endsWith(".pa3");
					}

					@Override
					public String getDescription()
					{
						return AppStringFactory.Dialog.OPEN_FILE_FILTER;
					}
				});
		}
		else
		{
			m_TestChooser.setApproveButtonText(AppStringFactory.Dialog.IMPORT_BUTTON_TEXT);
			m_TestChooser.setDialogTitle(AppStringFactory.Dialog.IMPORT_LOG_TITLE);
		}

		m_TestChooser.setName(this.getClass().getSimpleName());

		if (aStartFolder != null)
		{
			m_CurrentPath = aStartFolder;
			// A start path such as "/logs/run.pa3" is preselected so it shows when the chooser
			// opens.
			if (m_CurrentPath.endsWith(".pa3")) // Edit file
			{
				m_TestChooser.setSelectedFile(new File(m_CurrentPath));
			}
		}
	}

	public String showOpenDialog(Component aParent)
	{
		if (m_CurrentPath != null && m_CurrentPath.length() > 0)
		{
			File currentItem = m_TestChooser.getFileSystemView().createFileObject(m_CurrentPath);

			// In file mode the path itself is set as the current directory, and JFileChooser falls
			// back to its parent when it is a file; in other modes the parent is opened and the
			// path is selected inside it.
			if (m_TestChooser.getFileSelectionMode() == JFileChooser.FILES_ONLY)
			{
				m_TestChooser.setCurrentDirectory(currentItem.getAbsoluteFile());
			}
			else
			{
				m_TestChooser.setCurrentDirectory(currentItem.getParentFile());
				m_TestChooser.setSelectedFile(currentItem);
			}
		}

		m_TestChooser.setFileHidingEnabled(true);

		if (m_TestChooser.showOpenDialog(aParent) == JFileChooser.APPROVE_OPTION)
		{
			return m_TestChooser.getSelectedFile().toString();
		}

		return null;
	}

}
