/*
 * Process-wide holder of the help definitions, created once in a static initializer. reload parses
 * a help XML file, and load replaces the lists of top-level URLs, menus and groups. The find
 * methods search those lists in order for the first entry that AddressUtil.matches accepts, and
 * openUrl and browse2 hand an href to the desktop browser.
 */
package com.ixroren.wallcooler.console.help2;

import com.obmevel.util.AddressUtil;
import com.obmevel.util.Log;
import com.obmevel.util.xml.XmlUtil;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HelpManager
{
	private static HelpManager INSTANCE = null;

	public Vector<HelpUrl> urls = new Vector<HelpUrl>();

	public Vector<HelpMenu> menus = new Vector<HelpMenu>();

	public Vector<HelpGroup> groups = new Vector<HelpGroup>();

	private boolean			 usedOldFile	= false;
	private long			 lastNewFileLength	= 0;

	static
	{
		INSTANCE = new HelpManager();
	}

	public static HelpManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * help-new.xml is read whenever it exists and its length differs from the last one loaded, so
	 * a rewrite of the same length is not picked up. help.xml is read only while usedOldFile is
	 * false, and any successful load sets that flag. For example, a first call with only help.xml
	 * present loads it and returns true, and the next call parses nothing and returns false.
	 */
	public boolean reload()
	{
		boolean success = false;
		Document doc = null;
		File file = new File("./settings/help.xml");
		long oldFileLength = file.length();
		File newFile = new File("./settings/help-new.xml");
		
		// see if there's a newer one
		if (newFile.exists() && 
				(newFile.length() != lastNewFileLength))
		{
			doc = XmlUtil.parseFile(newFile.getPath());
			if (doc != null)
			{
				lastNewFileLength = newFile.length();
				usedOldFile = true;
				Log.debug("New HelpFile Loaded");
			}
		}
		else if (usedOldFile == false)
		{
			doc = XmlUtil.parseFile(file.getPath());
			if (doc != null)
			{
				usedOldFile = true;
				Log.debug("Old HelpFile Loaded");
			}
		}

		if (doc != null)
		{
			load(doc.getDocumentElement());
			success = true;
		}

		return success;
	}

	public void load(Element elem)
	{
		urls.clear();
		urls.addAll(HelpUrl.parseUrls(elem));

		menus.clear();
		menus.addAll(HelpMenu.parseMenus(elem));

		groups.clear();
		groups.addAll(HelpGroup.parseGroups(elem));
	}

	public HelpUrl findUrl(String id)
	{
		HelpUrl url = null;

		for (HelpUrl test : urls)
		{
			if (AddressUtil.matches(test.getId(),id))
			{
				url = test;
				break;
			}
		}

		Log.debug("HelpUrl   '"+id+"' "+(url!=null?"found":"not found"));

		return url;
	}

	/**
	 * Returns an empty string instead of null when no URL matches.
	 */
	public String getUrl(String id)
	{
		HelpUrl url = findUrl(id);

		return (url != null) ? url.getHref() : "";
	}

	public HelpMenu findMenu(String id)
	{
		for (HelpMenu test : menus)
		{
			if (AddressUtil.matches(test.getLabel(),id))
			{
				return test;
			}
		}
		return null;
	}


	public HelpGroup findGroup(String id)
	{
		HelpGroup group = null;

		for (HelpGroup test : groups)
		{
			if (AddressUtil.matches(test.getId(),id))
			{
				group = test;
				break;
			}
		}

		Log.debug("HelpGroup '"+id+"' "+(group!=null?"found":"not found"));

		return group;
	}

	public static void openUrl(HelpUrl url)
	{
		if (url != null) browse2(url.getHref());
	}

	/**
	 * A null string is ignored, and any failure building the URI or opening the browser is printed
	 * rather than thrown.
	 */
	public static void browse2(String urlString)
    {
        if (urlString != null) {
            try {
                Desktop.getDesktop().browse(new URI(urlString));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
