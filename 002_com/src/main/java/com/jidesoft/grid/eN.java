package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Table model with a name column and a value column for a list of eJ items, optionally grouped into categories.
 */
public class eN extends hB implements cu, fR, PropertyChangeListener {
	private List k;

	private List f;

    private HashMap g;

    private PropertyChangeSupport h_3;

    private String i;

    private int j = 0;

    private int c = 0;

    private boolean d = true; // true by default.

    protected boolean a = false;

    private Comparator e = null;

    public eN() {
    }

    public eN(List items) {
    	a(items);
	}

    /**
     * Sets the domain items of this model.
     *
     * @param items property list
     */
    public void a(List items) {
    	if (items == null) {
    		items = new ArrayList();
    	}
        this.k = items;
        e(items);
        f();
    }

	/**
	 * Registers this model with each eJ in the list and, for items whose c() is true,
	 * with their children as well.
	 *
	 * @param value the items to register with.
	 */
	private void e(List value) {
		for (Object item : value) {
			if (item instanceof eJ) {
				((eJ) item).b(this);
				((eJ) item).a(this);
				if (((eJ) item).c()) {
					e(((eJ) item).j());
				}
			}
		}
	}

	public Comparator a() {
		return e;
	}

    /**
     * Constructs a visible list from the top level items().
     *
     * @param items the items
     * @return the visible items.
     */
    protected List b(List items) {
        // Mode 1 gives a flat list sorted by a() or, when that is null, by q(), and filtered
        // through b(eJ), which subclasses may override.
        if (c() == 1) {
            // We need a copy of items, we don't want to sort items directly.
            List sortedItems = new ArrayList();
            for (Object item : items) {
                sortedItems.add((eJ) item);
            }
            if (a() != null) {
                java.util.Collections.sort(sortedItems, a());
            }
            else {
                java.util.Collections.sort(sortedItems, new eO(this));
            }

            List visibleItems1 = new ArrayList();
            for (Object sortedItem : sortedItems) {
                eJ item1 = (eJ) sortedItem;

                // Every shown item gets D() as its parent, so items from a grouped refresh do not
                // keep a category as parent.
                item1.a((cx) D());

                if (!b(item1)) {
                    visibleItems1.add(item1);
                }
            }

            return visibleItems1;
        }

        else if (c() == 2) {
            // We need a copy of items, we don't want to sort items directly.
            List sortedItems = new ArrayList();
            for (Object item : items) {
                sortedItems.add((eJ) item);
            }

            List visibleItems1 = new ArrayList();
            for (Object sortedItem : sortedItems) {
                eJ item1 = (eJ) sortedItem;

                item1.a((cx) D());

                if (!a(item1)) {
                    visibleItems1.add(item1);
                }
            }

            return visibleItems1;
        }

        // Any mode other than 1 or 2 builds category rows: each item is placed under the category
        // named by t(), or under the Misc category when t() is null or empty.
        if (f == null) {
            f = new ArrayList();
        }
        if (g == null) {
            g = new HashMap();
        }

        String miscName;

        // If the Misc name cannot be read, "Misc" is used and the error is printed, so the list
        // can still be built.
        try {
            miscName = h();
        } catch (Throwable e) {
            miscName = "Misc";
            System.out.println(e.getMessage() + " " + e.getCause());
        }

        // ensure all top-most properties have a tab
        for (Object item : items) {
            eJ field = (eJ) item;
            String name = field.t();
            if (name != null && name.length() != 0) {
                // A category already in g is reused across refreshes, so the same eJ object stays
                // in f instead of a duplicate being added.
                if (g.get(field.t()) != null) {
                    continue;
                }
                eJ category = a(name);
                g.put(name, category);
                if (!f.contains(category)) {
                    f.add(category);
                }
            }
            else {
                if (g.get(miscName) == null) {
                    eJ category = a(miscName);
                    // Only the Misc category is marked here; other categories start from whatever
                    // a(String) sets, and any whose c() is false are dropped further down.
                    category.c(true);
                    g.put(miscName, category);
                    if (!f.contains(category)) {
                        f.add(category);
                    }
                }
            }
        }

        // clear properties from last refresh
        for (Object visibleItem : f) {
            eJ item = (eJ) visibleItem;
            // Children are cleared for every category whose c() is true before refilling, so a
            // refresh never adds an item twice.
            if (!item.c()) {
                continue;
            }
            item.j().clear();
        }

        // map the properties to the top level tablist.
        for (Object item : items) {
            eJ field = (eJ) item;

            // Hidden items are skipped before grouping, so a category whose children are all
            // hidden still shows as an empty row.
            if (a(field)) {
                continue;
            }

            String name = field.t();
            if (name == null || name.length() == 0) {
                name = miscName;
            }

            eJ category = (eJ) g.get(name);
            if (category != null) {
                category.a((cx) null);
                category.a((Object) field);
            }
        }

        // remove top level entries whose c() is false
        for (int i = f.size() - 1; i >= 0; i--) {
            eJ item = (eJ) f.get(i);
            if (!item.c()) {
                f.remove(item);
                g.remove(item.p());
            }
        }

        // A positive i() sorts the categories in natural order, a negative one sorts then
        // reverses, and zero keeps them in first-seen order.
        if (i() > 0) {
            Collections.sort(f);
            return f;
        }
        if (i() < 0) {
            Collections.sort(f);
            Collections.reverse(f);
        }
        return f;

    }

    protected eJ a(String name) {
        return new hK(name);
    }

    /**
     * Tells whether the property is left out of the visible list.
     *
     * @param property the eJ.
     * @return true if the property is left out.
     */
    protected boolean a(eJ property) {
        // An item is hidden when D() is true, or when C() is true and j() is false.
        return property.D() || (property.C() && !j());
    }

    /**
     * Test if the property is excluded. Default behavior is using the result of a(eJ). If it's true, it
     * means it should be excluded here. However you may change this behavior if the filter is a property based filter.
     *
     * @param property the eJ.
     * @return true if the property is excluded.
     */
    protected boolean b(eJ property) {
        return a(property);
    }

    public int c() {
		return c;
	}

	public List e() {
		return k;
	}

   /**
     * If you change the items or properties of those items, you have to call this method to make sure the change is effective.
     */
   public void f() {
        r_();
    }

	@Override
	public void c(List list) {
		// The list is copied, so the caller's list is never the one kept as k, and every element
		// must be an eJ or the cast fails.
		this.k = new ArrayList();
		for (Object item : list) {
			k.add((eJ) item);
		}
		e(k);
		f();
	}
    /**
     * {@inheritDoc}
     */
    @Override
    public void r_() {
        // No rows are built until a list of items has been set.
        if (e() != null) {
            super.c(b(e()));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        eJ property = a(row);
        if (property == null) {
            return;
        }
        // Only column 1 of an item whose v() is true takes edits; other calls are ignored.
        if (column != 1 || !property.v()) {
            return;
        }

        Object oldObject = property.o();

        // An equal value returns early, so no event is fired and no cell is repainted.
        if (com.jidesoft.swing.aJ.a(oldObject, value)) { // don't set value if it's same.
            return;
        }
        property.f(value);
        // Listeners are told under the name u(), with the old value read before f(value) replaces
        // it.
        a(property.u(), oldObject, value);
        fireTableCellUpdated(row, column);

        // notify the dependents
        cx observer = property.l();
        // This walks up the chain of l() and repaints each eJ in it that is among the current
        // rows.
        while (observer != null) {
            if (observer instanceof eJ) {
                int index = c((eJ) observer);
                if (index != -1) {
                    fireTableCellUpdated(index, column);
                }
                observer = observer.l();
            }
            else {
                observer = observer.l();
            }
        }

        // notify the dependents2
        List dependent = property.B();
        // Items named in B() are found by u() among the rows and repainted; names with no matching
        // row are skipped.
        if (dependent == null) {
            return;
        }
        List dependents = property.B();
        for ( Object dependent1 : dependents) {
            String name = (String) dependent1;
            eJ prop = b(name);
            if (prop == null) {
                continue;
            }
            int index = c(prop);
            if (index != -1) {
                fireTableCellUpdated(index, column);
            }
        }
    }

    /**
     * Checks if the cell at given row/column is editable or not.
     *
     * @param row    row index.
     * @param column column index.
     * @return true if the cell is editable.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        if (column == 0) {
            return false;
        }

        eJ property = a(row);
        // a(row) is used directly, so a row with no item fails here rather than returning false.
        return property.v();
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0) {
            return cY.a(Locale.getDefault()).getString("Table.name");
        }

        return cY.a(Locale.getDefault()).getString("Table.value");
    }

    public int getColumnCount() {
        return 2;
    }

    public eJ a(int row) {
        return (eJ) k(row);
    }

    public int c(eJ item) {
        return a((fp) item);
    }

    public eJ b(String text) {
        if (B() != null) {
            if (text == null) {
                return null;
            }
            if (text.trim().length() == 0) {
                return null;
            }

            for (int i = 0; i < B().size(); i++) {
                Object o = B().get(i);
                // Category rows are skipped, so a category never matches a name.
                if (o instanceof hK) {
                    continue;
                }
                eJ item = (eJ) o;
                if (text.equals(item.u())) {
                    return item;
                }
            }
        }

        return null;
    }

    @Override
    public com.jidesoft.b.j a(int row, int column) {
        if (column == 1) {
            eJ property = a(row);
            if (property != null) {
                return property.x();
            }
        }
        return null;
    }

    @Override
    public cr b(int row, int column) {
        if (column == 1) {
            eJ property = a(row);
            if (property != null) {
                return property.y();
            }
        }
        return null;
    }

	@Override
	public Class c(int row, int column) {
		if (column == 1) {
			eJ property = a(row);
			if (property != null) {
				return property.s();
			}
		}

		return null;
	}

    /**
     * Is the eJ at this row a category.
     *
     * @param row the row index.
     * @return true if it's a category.
     */
    public boolean b(int row) {
        eJ property = a(row);
        if (property == null) {
            return false;
        }
        return property.w();
    }

    protected synchronized void a(String name, Object oldValue, Object newValue) {
        if (h_3 == null) {
            return;
        }
        h_3.firePropertyChange(name, oldValue, newValue);
    }

    /**
     * Gets the name of the Misc category.
     *
     * @return the name of the Misc category.
     */
    public String h() {
        return i == null ? cY.a(Locale.getDefault()).getString("Table.misc") : i;
    }

    public int i() {
        return j;
    }

    public boolean j() {
        return d;
    }

    public bp e(int row, int column) {
    	eJ item = a(row);
    	if (item == null) {
    		return null;
    	}
    	else if (item.w()) {
    		// A category row spans one row across both columns.
    		return new bp(row, 0, 1, getColumnCount());
    	}
        return null;
    }

    @Override
    protected boolean b(fp row) {
        return b((eJ) row);
    }

    /**
     * Tells whether this model is ready to display.
     *
     * @return always true.
     */
    public boolean d() {
        return true;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof eJ) {
            eJ item = (eJ) evt.getSource();
            if ("name".equals(evt.getPropertyName())) {
                // Changes to "name" refresh column 0 and changes to "value" refresh column 1.
                item.f(0);
            }
            else if ("value".equals(evt.getPropertyName())) {
                item.f(1);
            }
        }
        else {
            // Events from other sources are matched by p() against the property name, and only the
            // first match is refreshed.
            for (Object object : e()) {
                if (object instanceof eJ) {
                    eJ gridPropertyAdapter = (eJ) object;
                    if (gridPropertyAdapter.p().equals(evt.getPropertyName())) {
                        gridPropertyAdapter.f(1);
                        break;
                    }
                }
            }
        }
    }

    public int h(int row, int column) {
        if (column == 1) {
            eJ property = a(row);
            if (property != null) return property.G();
        }
        return 0;
    }
}
