/*
 * Supplies the drop-down for a date combo box: a popup menu holding a list bound to the combo box
 * model and a month calendar, and serving as the ComboPopup that the UI delegate installs. Picking
 * a day fires the month view's action, which closes the popup and pushes the chosen day into the
 * editor and the combo box. One Handler listens to the combo box for mouse presses, key presses
 * and property changes. It toggles the popup and forwards keys to the calendar. Popup visibility
 * events are relayed to the combo box as well. installingUI and uninstallingUI attach and detach
 * the list model and the property listener.
 */
package de.javasoft.swing.plaf.datecombobox;

import de.javasoft.plaf.synthetica.MonthViewUI;
import de.javasoft.swing.DateComboBox;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.ComboPopup;

import org.jdesktop.swingx.JXMonthView;

/**
 * The ComboBox popup class.
 */
public class DateComboBoxPopup extends JPopupMenu implements ComboPopup
	{
	/**
	 * generated serialVersionUID
	 */
	private static final long		serialVersionUID	= -2125831396907754915L;
	JComboBox						comboBox;
	JList							list;
	private Handler					handler;
	DateComboBoxMonthView			monthView;

	/**
	 * Shared zero-size model that uninstallingUI puts on the list, so the list no longer points at
	 * the combo box model.
	 */
	private static final ListModel	EmptyListModel		= new EmptyListModelClass();

	protected boolean				hasEntered			= false;

	public DateComboBoxPopup(JComboBox comboBox)
		{
		super();
		setName("DateComboBoxPopup");
		this.comboBox = comboBox;
		// Copies the combo box setting once; later changes arrive through the Handler's
		// lightWeightPopupEnabled branch.
		setLightWeightPopupEnabled(this.comboBox.isLightWeightPopupEnabled());
		list = createList();
		list.setName("ComboBox.list");
		list.setOpaque(false);
		add(list);
		// The list must exist first because the list's mouse handling forwards to this month view.
		monthView = new DateComboBoxMonthView((DateComboBox) comboBox, this);
		monthView.setTraversable(true);
		monthView.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
					{
					// Closes the popup before writing the value, then fills the editor (if
					// editable) with the first selected day.
					hide();
					if (comboBox.isEditable() && !monthView.isSelectionEmpty())
						{
						comboBox.getEditor().setItem(monthView.getSelection().first());
						}
					if (monthView.getSelection().size() > 0)
						{
						// Hands the picked day, the combo box's current selected item and the
						// calendar's time zone to DateComboBoxEditor.getDateTime, and stores the
						// resulting Date on the combo box.
						Date d = DateComboBoxEditor.getDateTime(monthView.getSelection().first(), (Date) comboBox.getSelectedItem(), monthView.getTimeZone());
						((DateComboBox) comboBox).setDate(d);
						}
					}
			});

		// Binds the combo box model to the list and registers the Handler;
		// DateComboBoxUI.createPopup calls this again when it reuses an existing popup.
		installingUI();
		}

	@Override
	public void updateUI()
		{
		// JPopupMenu's constructor calls updateUI before the fields are assigned, so monthView and
		// the list can still be null here.
		if (monthView != null)
			{
			// Reinstalls the calendar's defaults so it follows a look-and-feel change; assumes its
			// UI is a MonthViewUI.
			MonthViewUI ui = (MonthViewUI) monthView.getUI();
			ui.installDefaults();
			}
		if (getList() != null)
			{
			getList().updateUI();
			}
		super.updateUI();
		}

	public JXMonthView getMonthView()
		{
		return monthView;
		}

	void installingUI()
		{
		list.setModel(comboBox.getModel());

		handler = new Handler(this);
		comboBox.addPropertyChangeListener(handler);
		}

	@Override
	protected void firePopupMenuWillBecomeVisible()
		{
		super.firePopupMenuWillBecomeVisible();
		// Relays the event so listeners registered on the combo box are notified too, not only
		// those on the popup.
		comboBox.firePopupMenuWillBecomeVisible();
		}

	@Override
	protected void firePopupMenuWillBecomeInvisible()
		{
		super.firePopupMenuWillBecomeInvisible();
		comboBox.firePopupMenuWillBecomeInvisible();
		}

	@Override
	protected void firePopupMenuCanceled()
		{
		super.firePopupMenuCanceled();
		comboBox.firePopupMenuCanceled();
		}

	protected JList createList()
		{
		// Mouse events on the list skip the list's own handling and go to the month view.
		return new JList()
			{
				/**
				 * generated serialVersionUID
				 */
				private static final long	serialVersionUID	= 1494046847830802401L;

				@Override
				public void processMouseEvent(MouseEvent e)
					{
					monthView.processMouseEvent(e);
					}
			};
		}

	@Override
	public boolean isFocusTraversable()
		{
		// Returning false keeps keyboard focus on the combo box, whose key listener forwards keys
		// to the calendar.
		return false;
		}

	protected void togglePopup()
		{
		if (isVisible())
			{
			hide();
			}
		else
			{
			show();
			}
		}

	@Override
	public void show()
		{
		// right-to-left: align the popup with the right edge of the combo box
		int y = comboBox.getHeight();
		int x = 0;
		ComponentOrientation o = comboBox.getComponentOrientation();
		if (!o.isLeftToRight())
			{
			// Example: combo width 200 and popup width 260 give x = -60, so the popup extends left
			// and the right edges line up.
			x = comboBox.getWidth() - this.getPreferredSize().width;
			}

		show(comboBox, x, y);
		}

	@Override
	public void hide()
		{
		// Closes the popup by clearing the menu selection path, but only when this popup is on
		// that path.
		MenuSelectionManager manager = MenuSelectionManager.defaultManager();
		MenuElement[] selection = manager.getSelectedPath();
		for (int i = 0; i < selection.length; i++)
			{
			if (selection[i] == this)
				{
				manager.clearSelectedPath();
				break;
				}
			}
		// The repaint runs whenever any menu path was selected, even one not containing this
		// popup.
		if (selection.length > 0)
			comboBox.repaint();
		}

	public JList getList()
		{
		return list;
		}

	public MouseListener getMouseListener()
		{
		return handler;
		}

	public MouseMotionListener getMouseMotionListener()
		{
		// Only press and key events are handled, so no motion listener is supplied.
		return null;
		}

	public KeyListener getKeyListener()
		{
		return handler;
		}

	public void uninstallingUI()
		{
		comboBox.removePropertyChangeListener(handler);
		list.setModel(EmptyListModel);
		}

	/**
	 * Model that always reports size 0 and null elements and ignores listeners, so one shared
	 * instance works for every list.
	 */
	static class EmptyListModelClass implements Serializable, ListModel
		{
		/**
		 * generated serialVersionUID
		 */
		private static final long	serialVersionUID	= 5906623665344402502L;

		public int getSize()
			{
			return 0;
			}

		public Object getElementAt(int index)
			{
			return null;
			}

		public void addListDataListener(ListDataListener l)
			{
			}

		public void removeListDataListener(ListDataListener l)
			{
			}
		}

	class Handler implements KeyListener, MouseListener, PropertyChangeListener
		{
		final DateComboBoxPopup	popup;

		Handler(DateComboBoxPopup popup)
			{
			this.popup = popup;
			}

		@Override
		public void mouseClicked(MouseEvent e)
			{
			}

		@Override
		public void mousePressed(MouseEvent e)
			{
			// Presses on the list are skipped because the list already forwards them to the month
			// view.
			if (e.getSource() == popup.list)
				return;
			if (SwingUtilities.isLeftMouseButton(e) && popup.comboBox.isEnabled())
				{
				if (popup.comboBox.isEditable())
					{
					Component comp = popup.comboBox.getEditor().getEditorComponent();
					if ((!(comp instanceof JComponent)) || ((JComponent) comp).isRequestFocusEnabled())
						{
						comp.requestFocus();
						}
					((DateComboBoxEditor) popup.comboBox.getEditor()).commit();
					if (!popup.monthView.isSelectionEmpty())
						{
						popup.comboBox.getEditor().setItem(popup.monthView.getSelection().first());
						popup.monthView.ensureDateVisible();
						}
					}
				else if (popup.comboBox.isRequestFocusEnabled())
					{
					popup.comboBox.requestFocus();
					}
				// Focus is moved first, then the popup opens or closes.
				popup.togglePopup();
				}
			}

		@Override
		public void mouseReleased(MouseEvent e)
			{
			}

		@Override
		public void mouseEntered(MouseEvent e)
			{
			}

		@Override
		public void mouseExited(MouseEvent e)
			{
			}

		@Override
		public void propertyChange(PropertyChangeEvent e)
			{
			// The Handler is only registered on the combo box, so the event source is that combo
			// box.
			JComboBox comboBox = (JComboBox) e.getSource();
			String propertyName = e.getPropertyName();
			if ("renderer".equals(propertyName))
				{
				popup.list.setCellRenderer(comboBox.getRenderer());
				// Closes an open popup once the list renderer has been swapped.
				if (popup.isVisible())
					{
					popup.hide();
					}
				}
			else if ("componentOrientation".equals(propertyName))
				{
				ComponentOrientation o = (ComponentOrientation) e.getNewValue();
				// Applies a new orientation to the popup and separately to the month view,
				// skipping it when the popup already has it.
				if (o != popup.getComponentOrientation())
					{
					popup.applyComponentOrientation(o);
					popup.monthView.applyComponentOrientation(o);
					}
				}
			else if ("lightWeightPopupEnabled".equals(propertyName))
				{
				popup.setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());
				}
			}

		@Override
		public void keyTyped(KeyEvent e)
			{
			}

		@Override
		public void keyPressed(KeyEvent evt)
			{
			// Alt+Down, and any key with a modifier, returns early and never reaches the calendar.
			boolean hitSubItem = evt.getKeyCode() == KeyEvent.VK_DOWN && evt.getModifiers() == InputEvent.ALT_MASK;
			if (hitSubItem || evt.getModifiers() != 0)
				return;
			// Down, Up or Space opens a closed popup and is not passed on; when the popup is
			// already open, these keys go to the calendar.
			if (evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_SPACE)
				{
				if (!popup.isVisible())
					{
					popup.show();
					return;
					}
				}
			// Escape and Enter close an open popup but still fall through to the calendar below.
			if (evt.getKeyCode() == KeyEvent.VK_ESCAPE || evt.getKeyCode() == KeyEvent.VK_ENTER)
				{
				if (popup.isVisible())
					{
					popup.hide();
					}

				}

			// All remaining unmodified keys reach the month view, which handles calendar
			// navigation.
			popup.monthView.processKeyEvent(evt);

			}

		@Override
		public void keyReleased(KeyEvent e)
			{
			}
		}

	}
