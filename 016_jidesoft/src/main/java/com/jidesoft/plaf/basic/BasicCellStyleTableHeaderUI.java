/*
 * Swing table header UI that hands painting, preferred size and mouse input to a
 * TableHeaderUIDelegate built at install time. installDefaults creates the delegate, and
 * uninstallDefaults releases the delegate's listeners and drops it, so the mouse handler checks
 * for a missing delegate. When BasicLookAndFeelExtension.getFilters() returns non-null, the
 * delegate's class name is read from UIManager under the header's delegate class ID and
 * instantiated with the header and renderer pane. If that fails, a
 * BasicCellStyleTableHeaderUIDelegate is used instead. Most methods branch on that same filter
 * check.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.CellStyleTableHeader;
import com.jidesoft.plaf.DelegateTableHeaderUI;
import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.utils.ReflectionUtils;
import com.jidesoft.utils.SystemInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;

/** A base class for Basic L&F TableHeader UI. */
public class BasicCellStyleTableHeaderUI extends BasicTableHeaderUI implements DelegateTableHeaderUI
{
	/** The real TableHeader UI. */
	protected TableHeaderUIDelegate delegate;

	/**
	 * Holds the column last stored by setRolloverColumn, or -1 before any; getRolloverColumn
	 * returns it unchanged.
	 */
	private int rolloverColumn = -1;


	/** Creates a UI for the component
	 * 
	 * @param c the component
	 * @return the UI object */
	public static ComponentUI createUI(JComponent c)
	{
		return new BasicCellStyleTableHeaderUI();
	}


	@Override
	protected void installDefaults()
	{
	// BasicTableHeaderUI.installUI sets header and rendererPane before calling installDefaults,
	// and installs listeners after it. So the delegate can be built from both, and it already
	// exists when the mouse handler first runs.
	delegate=createHeaderUIDelegate();

	super.installDefaults();
	}


	@Override
	protected void uninstallDefaults()
	{
		super.uninstallDefaults();
		delegate.uninstallAllListeners();
		delegate = null;
	}


	@Override
	public void paint(Graphics g, JComponent c)
	{
		AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
		// When filters are present and the delegate is not the basic delegate type, the inherited
		// painting is used.
		if (filters != null && !(delegate instanceof BasicCellStyleTableHeaderUIDelegate))
		{
			super.paint(g, c);
			return;
		}
		((BasicCellStyleTableHeaderUIDelegate) delegate).paint(g, c);
	}


	@Override
	public Dimension getPreferredSize(JComponent c)
	{
		AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
		// Only the basic delegate type reports a size here; any other delegate, or no filters,
		// uses the inherited computation.
		if (filters != null && delegate instanceof BasicCellStyleTableHeaderUIDelegate)
			return ((BasicCellStyleTableHeaderUIDelegate) delegate).getPreferredSize(c);
		else
			return super.getPreferredSize(c);
	}


	/**
	 * With filters present, each failed step returns null: a header that is not a
	 * CellStyleTableHeader, a UIManager entry that is not a String, or a created object that is
	 * not a TableHeaderUIDelegate. The named class needs a constructor taking a JTableHeader and a
	 * CellRendererPane.
	 */
	private TableHeaderUIDelegate createDelegateFromUIDefaults()
	{
		AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
		Object o = header;
		if (filters != null)
		{
			if (!(header instanceof CellStyleTableHeader))
				return null;
			o = UIManager.getDefaults().get(((CellStyleTableHeader) header).getUIDelegateClassID());
			if (!(o instanceof String))
				return null;
			o = ReflectionUtils.createInstance((String) o,
														  new Class[]{JTableHeader.class,
														        CellRendererPane.class},
														  new Object[]{header, rendererPane});
			if (!(o instanceof TableHeaderUIDelegate))
				return null;
		}
		return (TableHeaderUIDelegate) o;
	}


	/**
	 * @return the customized TableHeaderUIDelegate if there is one. Otherwise, returns the default delegate.
	 */
	protected TableHeaderUIDelegate createHeaderUIDelegate()
	{
		AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
		TableHeaderUIDelegate delegate = createDelegateFromUIDefaults();
		if (filters != null && delegate == null)
			return createDefaultDelegate();
		else
			return delegate;
	}


	/**
	 * Creates the default TableHeaderUIDelegate.
	 *
	 * @return the default delegate.
	 */
	protected TableHeaderUIDelegate createDefaultDelegate()
	{
		return new BasicCellStyleTableHeaderUIDelegate(header, rendererPane);
	}


	@Override
	public TableHeaderUIDelegate getHeaderUIDelegate()
	{
		return delegate;
	}


	@Override
	public int getRolloverColumn()
	{
		return rolloverColumn;
	}


	@Override
	public void setRolloverColumn(int rolloverColumn)
	{
		// With filters present, storing the current value again returns with no notification, and
		// below JDK 6 the column is stored without calling rolloverColumnUpdated. Otherwise the
		// old and new columns are passed on: moving from -1 to 2 stores 2 and calls
		// rolloverColumnUpdated(-1, 2).
		AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
		int oldColumn = this.rolloverColumn;
		int column = rolloverColumn;
		if (filters != null)
		{
			if (oldColumn == rolloverColumn)
				return;
			this.rolloverColumn = rolloverColumn;
			// rolloverColumnUpdated is only available from JDK 6 on
			if (!SystemInfo.isJdk6Above())
				return;
			column = oldColumn;
		}
		rolloverColumnUpdated(column, this.rolloverColumn);
	}


	@Override
	protected MouseInputListener createMouseInputListener()
	{
		return new MouseInputHandler();
	}


	public class MouseInputHandler extends BasicTableHeaderUI.MouseInputHandler
	{
		public MouseInputHandler()
		{
			super();
		}


		@Override
		public void mouseClicked(MouseEvent e)
		{
			AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
			super.mouseClicked(e);
			// While filters are present, a missing delegate (after uninstallDefaults) or a
			// disabled header stops forwarding; the inherited handling above has already run.
			if (filters != null && delegate == null)
				return;
			if (filters != null && !header.isEnabled())
				return;
			delegate.mouseClicked(e);
		}


		@Override
		public void mousePressed(MouseEvent e)
		{
			AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
			if (filters != null && delegate == null)
				return;
			if (filters != null && !header.isEnabled())
				return;
			// Unlike clicks and moves, presses reach only the delegate; the inherited press
			// handling is not called.
			delegate.mousePressed(e);
		}


		@Override
		public void mouseMoved(MouseEvent e)
		{
			AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
			super.mouseMoved(e);
			if (filters != null && delegate == null)
				return;
			if (filters != null && !header.isEnabled())
				return;
			delegate.mouseMoved(e);
		}


		@Override
		public void mouseDragged(MouseEvent e)
		{
			AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
			if (filters != null && delegate == null)
				return;
			if (filters != null && !header.isEnabled())
				return;
			// Drags, like presses, bypass the inherited handler, so column dragging and resizing
			// here depend on the delegate.
			delegate.mouseDragged(e);
		}


		@Override
		public void mouseReleased(MouseEvent e)
		{
			AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
			if (filters != null && delegate != null && header.isEnabled())
			{
				// The delegate sees the release before the inherited handler, which runs in every
				// case.
				delegate.mouseReleased(e);
			}
			super.mouseReleased(e);
		}


		@Override
		public void mouseEntered(MouseEvent e)
		{
			AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
			super.mouseEntered(e);
			if (filters != null && delegate == null)
				return;
			if (filters != null && !header.isEnabled())
				return;
			delegate.mouseEntered(e);
		}


		@Override
		public void mouseExited(MouseEvent e)
		{
			AbstractFilter[] filters = BasicLookAndFeelExtension.getFilters();
			super.mouseExited(e);
			if (filters != null && delegate == null)
				return;
			if (filters != null && !header.isEnabled())
				return;
			delegate.mouseExited(e);
		}
	}
}
