package com.obmevel.util.filter;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 *
 * <p>Description: FileExtensionFilter provides FileFilter extension filter capabilities.</p>
 */
public class 	FileExtensionFilter extends FileFilter
{
	/* Type unknown text and hidden file text */
	private static String typeUnknownText = "Type Unknown";
	private static String hiddenFileText = "Hidden File";
	/**
	 * Keys are lower-cased extensions without the dot; the stored value is only a presence marker,
	 * so lookups test for non-null.
	 */
	private Hashtable extensions = null;
	private String description = null;
	private String fullDescription = null;
	private boolean showExtensions = true;

	/**
	 *   Constructor that provides for all extensions to be used.
	 */
	public FileExtensionFilter()
	{
		extensions = new Hashtable();
	}

	/**
	 *   Constructor that provides a filter extension.
	 */
	public FileExtensionFilter(String extension)
	{
		this(extension, null);
	}

	/**
	 *   Constructor that provides a filter extension and description.
	 */
	public FileExtensionFilter(String extension, String description)
	{
		this();
		if (extension != null) addExtension(extension);
		if (description != null) setDescription(description);
	}

	/**
	 *   Constructor that provides a filter extension list.
	 */
	public FileExtensionFilter(String[] extensionList)
	{
		this(extensionList, null);
	}

	/**
	 *   Constructor that provides a filter extension list and description.
	 */
	public FileExtensionFilter(String[] extensionList, String description)
	{
		this();
		for (int i=0; i < extensionList.length; i++)
		{
			addExtension(extensionList[i]);
		}
		if (description != null) setDescription(description);
	}


	/**
	 * Return true if this file should be shown in the directory pane,
	 * false if it shouldn't.
	 */
	@Override
	public boolean accept(File file)
	{
		// Directories always pass so the chooser can still navigate; a null file or a name with no
		// usable extension is rejected.
		boolean extensionAccepted = (file != null && (file.isDirectory()
			|| (extensionOf(file) != null && extensions.get(extensionOf(file)) != null)));
		return extensionAccepted;
	}

	/**
	 * Return the extension portion of the file's name
	 */
	public String extensionOf(File file)
	{
		String ext = null;
		if (file != null)
		{
			String s = file.getName();
			int i = s.lastIndexOf('.');
			// A dot at index 0 (".profile") or at the end ("name.") yields no extension, so such
			// files return null.
			if (i > 0 &&  i < s.length() - 1)
			{
				// Lower-casing here matches the lower-cased keys, so "A.HTML" is accepted by a
				// filter built with "html".
				ext = s.substring(i+1).toLowerCase();;
			}
		}
		return ext;
	}


	/**
	 * Adds a filetype "dot" extension to filter against.
	 *
	 * For example: the following code will create a filter that filters out all
	 * files except those that end in ".html":
	 *     FileExtensionFilter filter = new FileExtensionFilter();
	 *     filter.addExtension("html");
	 */
	public void addExtension(String extension)
	{
		if (extensions == null) extensions = new Hashtable(5);
		// Adding an extension invalidates the cached description so it is rebuilt on the next
		// call.
		extensions.put(extension.toLowerCase(), this);
		fullDescription = null;
	}


	/**
	 * Returns the human readable description of this filter. For
	 * example: "JPEG and GIF Image Files (.jpg, .gif)"
	 */
	@Override
	public String getDescription()
	{
		if (fullDescription == null)
		{
			// The extension list is appended whenever extensions are shown or no description was
			// given; with a description set and showExtensions false, the description is used
			// alone.
			if (description == null || isShowExtensions())
			{
				fullDescription = (description == null ? "(" : description + " (");

				// build the description from the extension list
				Enumeration keys = extensions.keys();
				if (keys != null && keys.hasMoreElements())
				{
					fullDescription += "." + (String) keys.nextElement();
					while (keys.hasMoreElements())
					{
						fullDescription += ", ." + (String) keys.nextElement();
					}
				}
				// With no description and no extensions the result is "()".
				fullDescription += ")";
			}
			else
			{
				fullDescription = description;
			}
		}
		return fullDescription;
	}


	/**
	 * Sets the human readable description of this filter. For
	 * example: filter.setDescription("Gif and JPG Images");
	 */
	public void setDescription(String value)
	{
		description = value;
		fullDescription = null;
	}


	/**
	 * Determines whether the extensions should show in the description.
	 */
	public void setShowExtensions(boolean value)
	{
		showExtensions = value;
		fullDescription = null;
	}


	/**
	 * Returns whether the extensions should show in the description field.
	 */
	public boolean isShowExtensions()
	{
		return showExtensions;
	}


}
