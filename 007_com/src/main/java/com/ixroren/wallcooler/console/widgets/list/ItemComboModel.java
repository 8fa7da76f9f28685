package com.ixroren.wallcooler.console.widgets.list;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Keeps a list of {@link NetworkItem}s and shows them either in a list of its own (optionally
 * with an "Add..." button) or in a given combo box; selection, activation and add requests go to
 * the registered {@link ListItemListener}s.
 */
public class ItemComboModel {

	private final Vector<NetworkItem> items = new Vector<NetworkItem>();
	private final Vector<ListItemListener> listeners = new Vector<ListItemListener>();
	private final JComboBox combo;
	private final DefaultListModel<NetworkItem> listModel;
	private final JList<NetworkItem> list;
	private final JPanel view;
	private NetworkItem selected;
	private boolean adjusting;
	private int layoutStyle;
	private int options;

	/** A list with an "Add..." button. */
	public ItemComboModel() {
		this(true);
	}

	/** A list, with an "Add..." button when addable. */
	public ItemComboModel(boolean addable) {
		combo = null;
		listModel = new DefaultListModel<NetworkItem>();
		list = new JList<NetworkItem>(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new ItemRenderer());
		list.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && !adjusting) {
				select(list.getSelectedValue());
			}
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && selected != null) {
					fireActivated(selected);
				}
			}
		});
		list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && selected != null) {
					fireActivated(selected);
				}
			}
		});
		view = new JPanel(new BorderLayout());
		view.setOpaque(false);
		view.add(new JScrollPane(list), BorderLayout.CENTER);
		if (addable) {
			JButton add = new JButton(new AbstractAction("Add...") {
				public void actionPerformed(ActionEvent e) {
					fireAddRequested();
				}
			});
			add.setName("Add");
			view.add(add, BorderLayout.SOUTH);
		}
	}

	/** The items shown in the given combo box. */
	@SuppressWarnings("unchecked")
	public ItemComboModel(JComboBox comboBox) {
		combo = comboBox;
		listModel = null;
		list = null;
		view = null;
		combo.setModel(new DefaultComboBoxModel());
		combo.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED && !adjusting) {
				select((NetworkItem) e.getItem());
			}
		});
		combo.setRenderer(new ItemRenderer());
	}

	// ------------------------------------------------------------------ listeners

	public void addListItemListener(ListItemListener l) {
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	public void addListener(ListItemListener l) {
		addListItemListener(l);
	}

	public void setItemListener(ListItemListener l) {
		listeners.clear();
		addListItemListener(l);
	}

	void fireActivated(NetworkItem item) {
		for (ListItemListener l : new Vector<ListItemListener>(listeners)) {
			l.onItemActivated(item);
		}
	}

	void fireAddRequested() {
		for (ListItemListener l : new Vector<ListItemListener>(listeners)) {
			l.onAddRequested();
		}
	}

	private void select(NetworkItem item) {
		NetworkItem old = selected;
		selected = item;
		if (old != item) {
			for (ListItemListener l : new Vector<ListItemListener>(listeners)) {
				l.onSelectionChanged(old, item);
			}
		}
	}

	// ------------------------------------------------------------------ items

	@SuppressWarnings("unchecked")
	public void addItem(NetworkItem item) {
		items.addElement(item);
		adjusting = true;
		try {
			if (combo != null) {
				combo.addItem(item);
				if (selected == null) {
					combo.setSelectedItem(null);
				}
			} else {
				listModel.addElement(item);
			}
		} finally {
			adjusting = false;
		}
	}

	public void clear() {
		items.clear();
		adjusting = true;
		try {
			if (combo != null) {
				combo.removeAllItems();
			} else {
				listModel.clear();
			}
		} finally {
			adjusting = false;
		}
		select(null);
	}

	public void clearItems() {
		clear();
	}

	public void removeAllItems() {
		clear();
	}

	public int size() {
		return items.size();
	}

	public int getItemCount() {
		return size();
	}

	public NetworkItem findItem(String key) {
		for (NetworkItem item : items) {
			if (key != null && key.equals(item.getNetworkId())) {
				return item;
			}
		}
		return null;
	}

	/** The values of all items, in list order, in an array of the given type. */
	public Object[] getItems(Object[] type) {
		Object[] result = (Object[]) Array.newInstance(type.getClass().getComponentType(), items.size());
		for (int i = 0; i < result.length; i++) {
			result[i] = items.get(i).getValue();
		}
		return result;
	}

	public Object[] toArray(Object[] type) {
		return getItems(type);
	}

	// ------------------------------------------------------------------ selection

	public NetworkItem getSelectedItem() {
		return selected;
	}

	public String getSelectedKey() {
		return selected != null ? selected.getNetworkId() : null;
	}

	/** Selects the item with the key; an unknown or null key clears the selection. */
	public void selectByKey(String key) {
		NetworkItem item = findItem(key);
		if (combo != null) {
			combo.setSelectedItem(item);
		} else {
			if (item != null) {
				list.setSelectedValue(item, true);
			} else {
				list.clearSelection();
			}
		}
		select(item);
	}

	public void selectKey(String key) {
		selectByKey(key);
	}

	public void setSelectedKey(String key) {
		selectByKey(key);
	}

	public void selectIndex(int index) {
		if (index >= 0 && index < items.size()) {
			selectByKey(items.get(index).getNetworkId());
		}
	}

	public void resetSelection() {
		selectByKey(null);
	}

	// ------------------------------------------------------------------ view

	public JComponent getComponent() {
		return combo != null ? combo : view;
	}

	public JComponent getView() {
		return getComponent();
	}

	/** Repaints the view after items changed in place. */
	public void refresh() {
		Component c = getComponent();
		c.revalidate();
		c.repaint();
	}

	public void notifyChanged() {
		refresh();
	}

	public void setVisibleCount(int rows) {
		if (list != null) {
			list.setVisibleRowCount(rows);
		} else {
			combo.setMaximumRowCount(rows);
		}
	}

	public void setLayoutStyle(int style) {
		this.layoutStyle = style;
	}

	public void setOptions(int options) {
		this.options = options;
	}

	/** Drops the listeners' pending state: nothing is kept beyond the items. */
	public void dispose() {
		adjusting = false;
	}

	class ItemRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
			if (value instanceof NetworkItem) {
				NetworkItem item = (NetworkItem) value;
				label.setIcon(item.getIcon());
				String sub = item.getSubtitle();
				label.setText(sub != null && layoutStyle != 0 ? "<html>" + item + "<br><small>" + sub + "</small></html>" : item.toString());
				label.setEnabled(item.isAvailable());
				label.setToolTipText(item.getDescription());
			}
			return label;
		}
	}
}
