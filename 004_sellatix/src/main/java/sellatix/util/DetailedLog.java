/*
 * Holds one log entry: a description, an optional throwable and Swing Action, a timestamp, a type
 * clamped to DL_NONE..DL_ERROR, and a list of child entries. The children form a tree that
 * prettyPrint walks recursively. Each level is indented three spaces deeper than its parent, and a
 * stack trace is printed at the same depth as the children.
 */
package sellatix.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;

// Log entry with a description, an optional throwable and action, and child entries.
public class DetailedLog
{
	private String desc;
	private Throwable exc;
	private long time;
	/**
	 * Created lazily, so it stays null until a child is added or getChildren is called.
	 */
	private List list;
	private int type;
	private Action action;
	
	public static final int DL_NONE = 0;
	public static final int DL_INFO = 1;
	public static final int DL_WARNING = 2;
	public static final int DL_ERROR = 3;
	private static final String INDENT = "   ";
	
	public DetailedLog(int type)
	{
		this(type, null, null);
	}
	
	public DetailedLog(String s)
	{
		this(DL_NONE, s, null);
	}
	
	public DetailedLog(int type, String s)
	{
		this(type, s, null);
	}
	
	// Constructor.
	public DetailedLog(int type, String s, Exception e)
	{
		this(type, s, (Throwable)e);
	}

	// Constructor.
	public DetailedLog(int type, String sTmp, Throwable e)
	{
		desc = sTmp;
		exc = e;
		time = System.currentTimeMillis();
		// Any out-of-range type falls back to DL_NONE; for example, 7 or -1 becomes 0.
		if ((type < DL_NONE)
		|| (type > DL_ERROR))
		{
			type = DL_NONE;
		}
		this.type = type;
	}
	
	public String getDesc()
	{
		return desc;
	}
	
	public void setDesc(String s)
	{
		desc = s;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		if ((type < DL_NONE)
		|| (type > DL_ERROR))
		{
			type = DL_NONE;
		}
		this.type = type;
	}
	
	public Exception getException()
	{
		// An Error or other non-Exception throwable gives null here, while getThrowable still
		// returns it.
		return (exc instanceof Exception) ? (Exception)exc : null;
	}

	public Throwable getThrowable()
	{
		return exc;
	}
	
	public void setException(Exception e)
	{
		exc = e;
	}
	
	public long getTime()
	{
		return time;
	}
	
	public void updateTime()
	{
		time = System.currentTimeMillis();
	}
	
	public void setAction(Action action)
	{
		this.action = action;
	}
	
	public Action getAction()
	{
		return action;
	}
	
	// Add a child DetailedLog.
	public void addChild(DetailedLog dl)
	{
		if (dl != null)
		{
			if (list == null)
			{
				list = new LinkedList();
			}
			list.add(dl);
		}
	}

	// Add a child Collection.
	public void addChild(Collection c)
	{
		if (c != null)
		{
			if (list == null)
			{
				// The collection's elements are copied into a new list. printDl casts every child
				// to DetailedLog, so the collection must hold only DetailedLog entries.
				list = new LinkedList(c);
			}
			else
			{
				list.addAll(c);
			}
		}
	}
	
	public List getChildren()
	{
		// Returns the live list, creating an empty one first, so callers can add to it directly.
		if(list == null)
		{
			list = new LinkedList();
		}
		return list;
	}

	// Clear list
	public void clear()
	{
		if (list != null)
		{
			list.clear();
		}
	}
	
	// Get the number of DLs that have been added.
	public int getChildCount()
	{
		if(list == null)
		{
			return 0;
		}
		else
		{
			return list.size();
		}
	}
	
	public String toString()
	{
		return getDesc();
	}
	
	public void prettyPrint(PrintWriter writer)
	{
		printDl(writer, "");
	}
	
	private void printDl(PrintWriter writer, String indent)
	{
		// String.valueOf turns a null description into the text "null" instead of failing.
		String localDesc = String.valueOf(desc);
		if(action != null)
		{
			// A null desc is printed as "null", with or without an action; fine.
			localDesc += "[action: " + action.getValue(Action.NAME) + "]";
		}
		printShift(writer, localDesc, indent);
		String subIndent = null;
		if(exc != null)
		{
			writer.println();
			StringWriter sw = new StringWriter();
			exc.printStackTrace(new PrintWriter(sw));
			// Children use this same subIndent, so they line up with the stack trace.
			subIndent = indent + INDENT;
			printShift2(writer, sw.toString(), subIndent);
		}
		List children = getChildren();
		int size = children.size();
		if(size > 0)
		{
			if(subIndent == null)
			{
				subIndent = indent + INDENT;
			}
			Iterator iterator = children.iterator();
			while (iterator.hasNext())
			{
				DetailedLog child = (DetailedLog)iterator.next();
				writer.println();
				child.printDl(writer, subIndent);
			}
		}
	}
	
	private void printShift(PrintWriter writer,
			String text,
			String indent)
	{
		int startPos = 0;
		while(true)
		{
			writer.print(indent);
			// Each newline-separated piece gets the indent. For example, "a\nb" with indent "   "
			// prints "   a" and "   b", and text ending in '\n' prints a final line holding only
			// the indent.
			int endPos = text.indexOf('\n', startPos);
			if(endPos < 0)
			{
				writer.println(text.substring(startPos));
				return;
			}
			else
			{
				writer.println(text.substring(startPos, endPos));
			}
			startPos = endPos + 1;
		}
	}
	
	private void printShift2(
			PrintWriter writer,	String text, String indent)
	{
		int startPos = 0;
		while (true)
		{
			writer.print(indent);
			// Only one tab at the start of a line is replaced with INDENT, so a stack line "\tat
			// X" prints as the indent plus "   at X".
			if (text.indexOf('\t', startPos) == startPos)
			{
				writer.print(INDENT);
				++startPos;
			}
			int endPos = text.indexOf('\n', startPos);
			if (endPos < 0)
			{
				writer.println(text.substring(startPos));
				return;
			}
			else
			{
				writer.println(text.substring(startPos, endPos));
			}
			startPos = endPos + 1;
		}
	}
}
