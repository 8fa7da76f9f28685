/*
 * Lets the user pick an entity through a column of combo box rows: card type, side, shelf, slot or
 * unit, port and MPO. Each row is a SelectorAttr that places a label and a combo box on the next
 * GridBagLayout row of a shared container. Every combo box reports to actionPerformed, which
 * routes each change to an abstract loader or notify hook so subclasses can refill the rows below.
 * The loading flag is shared state: while it is true, events are ignored, so reloads and
 * selections made by code do not re-enter those hooks.
 */
package sellatix.cms.ui;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOpticsPortModel;
import sellatix.cms.model.NoSuchEquipment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public abstract class AbstractEntitySelectorAttr extends JPanel implements ActionListener {

    /**
     * While true, actionPerformed returns at once; setEntity, clearAllModels and
     * SelectorAttr.loadModel save the old value and restore it, so an outer true survives nested
     * calls.
     */
    protected boolean loading = false;
    /**
     * The only two items of the type selector; isPassiveCardSelected tests the selection against
     * PASSIVE_CARD with equals.
     */
    private final static String OPTICAL_CARD = "Optical Card";
    private final static String PASSIVE_CARD = "Passive Card";
    private final static String TYPE_LABEL = "Type: ";
    private final static String SIDE_LABEL = "Side: ";
    private final static String SHELF_LABEL = "Shelf: ";
    private final static String SLOT_LABEL = "Slot: ";
    private final static String UNIT_LABEL = "Unit: ";
    private final static String MPO_LABEL = "MPO: ";

    /**
     * The selector rows are null until initUI runs and are replaced on each rebuild.
     */
    protected SelectorAttr sideCB;
    protected SelectorAttr shelfCB;
    protected EntitySelectorAttr slotCB;
    protected EntitySelectorAttr portCB;
    protected MPOSelectorAttr mpoCB;
    protected TypeSelectorAttr selectorCB;

    protected StringBuffer warningMessage = null;
    /**
     * Renderer given to every EntitySelectorAttr row except the MPO row, which uses
     * MPOCellRenderer.
     */
    private final DefaultListCellRenderer entityCR;
    /**
     * May be null, in which case isMultishelf is false and the shelf row is not needed by default.
     */
    private INodeModel nm;
    private JPanel container;
    /**
     * Last port passed to notifyPortSelected, so the same port is not reported twice; reset by
     * clearAllModels.
     */
    private IEntityModel notifiedPort = null;

    protected AbstractEntitySelectorAttr(INodeModel nm, String title, boolean myUI, DefaultListCellRenderer entityCR) {
        this(nm, title, myUI, entityCR, null);
    }

    /**
     * With myUI false, the rows are built at once into this panel from gbc, or from default
     * constraints when gbc is null. With myUI true, only the container is recorded and the
     * subclass must call initUI later. Because initUI can run from here, subclass overrides of the
     * isXxxNeeded methods and of initOtherUIComponent run before the subclass constructor body.
     */
    protected AbstractEntitySelectorAttr(INodeModel nm, String title, boolean myUI, DefaultListCellRenderer entityCR, GridBagConstraints gbc) {
        this.nm = nm;
        this.entityCR = entityCR;

        setLayout(new GridBagLayout());
        if (title != null) setBorder(BorderFactory.createTitledBorder(title));
        
        if (!myUI) initUI(this, gbc, false);
        else container = this;
    }

    /**
     * Always builds the rows at once with default constraints.
     */
    public AbstractEntitySelectorAttr(INodeModel nm, String title, DefaultListCellRenderer entityCR) {
        this(nm, title, false, entityCR, null);
    }

    /**
     * Rebuilds every row in this panel after removing its current components.
     */
    protected void initUI() {
        initUI(this, null, true);
    }

    /**
     * Row order is creation order, because each SelectorAttr increments gbc.gridy before placing.
     * Example with the default gbc (gridy 0): type on row 1, side on 2, shelf on 3, slot on 4,
     * port on 5 and MPO on 6. Extra components then continue from gridy 6.
     */
    protected void initUI(JPanel container, GridBagConstraints gbc, boolean removeAll) {
        // Read before the selectors are recreated, so a rebuild keeps the old type choice; on the
        // first build selectorCB is null and this is false.
        boolean passiveCard = isPassiveCardSelected();

        this.container = container != null ? container : this;
        if (removeAll) this.container.removeAll();
        if (gbc == null) {
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(5, 5, 0, 0);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            // Resulting insets are top 5, left 5, bottom 15, right 0.
            gbc.insets.bottom = 15;
        }

        selectorCB = new TypeSelectorAttr(gbc, isCardSelectorNeeded(), passiveCard);
        sideCB = new SelectorAttr(SIDE_LABEL, gbc, isSideSelectorNeeded());
        shelfCB = new SelectorAttr(SHELF_LABEL, gbc, !passiveCard && isShelfSelectorNeeded());
        slotCB = new EntitySelectorAttr(passiveCard ? UNIT_LABEL : SLOT_LABEL, gbc, isSlotSelectorNeeded());
        portCB = new EntitySelectorAttr(getPortLabel() + ": ", gbc, isPortSelectorNeeded());
        mpoCB =  new MPOSelectorAttr(gbc, isMPOSelectorNeeded());
        
        initOtherUIComponent(gbc);
        
        // Listeners go on first and every row is then disabled; SelectorAttr.setEnabled only
        // enables a row later if it holds more than one item.
        setActionListeners(true);
        setAllEnabled(false);
    }

    /**
     * Hook for subclasses to add rows below MPO; gbc.gridy still holds the MPO row index, so it
     * must be incremented before adding.
     */
    protected void initOtherUIComponent(GridBagConstraints gbc) {};

    protected void addUIComponent(JComponent comp, GridBagConstraints gbc) {
        container.add(comp, gbc);
    }

    /**
     * Pins each needed row to the single value taken from m: loadModel(Object) clears the row,
     * leaves it disabled and adds one item. An empty JComboBox selects the first item added to it.
     */
    protected void initRO (IEntityModel m) throws AbstractCmsNoSuchEntityException, NoSuchEquipment {
        loading = true;
        boolean passivePort = isPassivePort(m);
    
        // setCardSelected also disables the type row, so the card type cannot be changed
        // afterwards.
        if (isCardSelectorNeeded()) selectorCB.setCardSelected(passivePort);
        // A passive port has no side or shelf, so those rows are hidden instead of loaded.
        if (!passivePort) {
            if (isSideSelectorNeeded()) sideCB.loadModel(getSideLabel(m));
            if (isShelfSelectorNeeded())  shelfCB.loadModel(new Integer(m.getShelfId()));
        } else {
            sideCB.setVisible(false);
            shelfCB.setVisible(false);
        }
        if (isSlotSelectorNeeded()) slotCB.loadModel(m.getModuleModel());
        // When both are needed, only the MPO row is loaded and the port row is left untouched.
        if (isMPOSelectorNeeded()) mpoCB.loadModel(m);
        else if (isPortSelectorNeeded()) portCB.loadModel(m);
        loading = false;
    }

    /**
     * Only selects items already in the rows; nothing is added. A non-editable JComboBox ignores a
     * selection that is not in its list, so m must match the loaded entities.
     */
    protected void setEntity(IEntityModel m) {
        boolean oldLoading = loading;
        loading = true;
        boolean passivePort = isPassivePort(m);
    
        if (isCardSelectorNeeded()) selectorCB.setCardSelected(passivePort);
        if (!passivePort) {
            if (isSideSelectorNeeded()) sideCB.setSelectedItem(getSideLabel(m));
            if (isShelfSelectorNeeded()) shelfCB.setSelectedItem(new Integer(m.getShelfId()));
        } else {
            sideCB.setVisible(false);
            shelfCB.setVisible(false);
        }
        if (isSlotSelectorNeeded()) slotCB.setSelectedEntity(m.getModuleModel());
        if (isMPOSelectorNeeded()) mpoCB.setSelectedEntity(m);
        else if (isPortSelectorNeeded()) portCB.setSelectedEntity(m);
        loading = oldLoading;
    }

    /**
     * True when every needed row is settled. Slot and port need exactly one item, while shelf and
     * side allow zero or one, and the type row must be disabled. Example: a slot row with two
     * modules makes the result false.
     */
    public boolean fullOfInfo() {
        boolean info = true;
        if (isSlotSelectorNeeded()) info &= slotCB.getSize() == 1;
        if (isPortSelectorNeeded()) info &= portCB.getSize() == 1;
        if (isShelfSelectorNeeded()) info &= shelfCB.getSize() <= 1;
        if (isCardSelectorNeeded()) info &= !selectorCB.isEnabled();
        if (isSideSelectorNeeded()) info &= sideCB.getSize() <= 1;
        return info;
    }

    /**
     * initUI appends ": " to this when labelling the port row.
     */
    public String getPortLabel() {
        return "Port";
    }

    // CLEAR
    protected void clearAllModels() {
        // Clearing runs under loading so emptying the combo boxes calls no hooks. The type
        // selector is not cleared.
        boolean oldLoading = loading;
        loading = true;
        // Reset so that the next port selection is reported even if it is the same entity as
        // before.
        notifiedPort = null;
        sideCB.clearModel();
        shelfCB.clearModel();
        slotCB.clearModel();
        portCB.clearModel();
        mpoCB.clearModel();
        loading = oldLoading;
    }

    /**
     * Only the shelf row's visibility follows the new node; the other rows keep their contents.
     */
    protected void setNodeModel(INodeModel nm) {
        this.nm = nm;
        shelfCB.setVisible(isMultishelf());
    }

    /**
     * Run after the card type changes; side and shelf are hidden for passive cards and the slot
     * row is relabelled as a unit row.
     */
    protected void updateSelectorsAndLabels() {
        boolean passiveCard = isPassiveCardSelected();
        sideCB.setVisible(isSideSelectorNeeded() && !passiveCard);
        shelfCB.setVisible(isShelfSelectorNeeded() && !passiveCard);
        slotCB.setLabel(passiveCard ? UNIT_LABEL : SLOT_LABEL);
    }

    protected abstract boolean isCardSelectorNeeded();
    protected abstract boolean isSideSelectorNeeded();
    /**
     * By default a shelf row appears only on multishelf nodes.
     */
    protected boolean isShelfSelectorNeeded(){ return isMultishelf(); }
    protected boolean isSlotSelectorNeeded(){ return true; }
    protected abstract boolean isPortSelectorNeeded();
    protected abstract boolean isMPOSelectorNeeded();

    protected abstract void loadSelectedSide(String selSide);
    protected abstract void loadSelectedShelf(Integer selShelf);
    protected abstract void loadSelectedCard(IModuleModel selCard);
    protected abstract void updateCardModels(boolean passiveCard);
    /**
     * Called from actionPerformed only for a non-null port that differs from the last one
     * reported.
     */
    protected void notifyPortSelected(IEntityModel m){ /*does nothing*/ };
    protected void notifyMPOSelected(IEntityModel m){ /*does nothing*/ };

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Drops events caused by code that loads or selects items.
        if (loading) return;
        Object obj = ae.getSource();
        // The source is matched by identity against each combo box; the casts rely on each row
        // holding the matching item type.
        if (sideCB.getCB() == obj) loadSelectedSide((String) sideCB.getSelectedItem());
        else if (shelfCB.getCB() == obj) loadSelectedShelf((Integer) shelfCB.getSelectedItem());
        else if (slotCB.getCB() == obj) loadSelectedCard((IModuleModel) slotCB.getSelectedEntity());
        else if (portCB.getCB() == obj) {
            // The null test skips events from an emptied row, and the identity test stops a
            // repeated event for the same port from notifying again.
            if (portCB.getSelectedEntity() != null && portCB.getSelectedEntity() != notifiedPort) {
                notifiedPort = portCB.getSelectedEntity();
                notifyPortSelected(notifiedPort);
            }
        } else if (mpoCB.getCB() == obj) {
            notifyMPOSelected(mpoCB.getSelectedEntity());
        } else if (selectorCB.getCB() == obj) {
            // Read once so updateSelectorsAndLabels and updateCardModels act on the same card
            // type.
            boolean passiveCard = isPassiveCardSelected();
            updateSelectorsAndLabels();
            updateCardModels(passiveCard);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="UI control methods">
    private void setActionListeners(boolean set) {
        portCB.setListener(set);
        mpoCB.setListener(set);
        slotCB.setListener(set);
        shelfCB.setListener(set);
        sideCB.setListener(set);
        selectorCB.setListener(set);
    }

    /**
     * Passing true does not enable rows with zero or one item, because SelectorAttr.setEnabled
     * also needs more than one item.
     */
    private void setAllEnabled(boolean set) {
        portCB.setEnabled(set);
        mpoCB.setEnabled(set);
        slotCB.setEnabled(set);
        shelfCB.setEnabled(set);
        sideCB.setEnabled(set);
        selectorCB.setEnabled(set);
    }

    /**
     * The node must both provide the feature and report itself multishelf; a null node gives
     * false.
     */
    private boolean isMultishelf() {
        return nm != null && nm.provides(Feature.MULTISHELF) && nm.isMultishelf();
    }

    /**
     * Entities that are not optics ports count as not passive.
     */
    protected static boolean isPassivePort(IEntityModel m) {
        return m instanceof IOpticsPortModel ? ((IOpticsPortModel) m).isPassivePort() : false;
    }
    
    private String getSideLabel(IEntityModel m) {
        return DwdmSide.getSideLabelFromOffset(m.getSide());
    }

    /**
     * False before selectorCB exists, which is the case during the first initUI.
     */
    protected boolean isPassiveCardSelected() {
        return selectorCB != null ? selectorCB.isPassiveCardSelected() : false;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Inner classes">
    protected class SelectorAttr {

        protected DefaultComboBoxModel model;
        protected JLabel label;
        protected JComboBox cb;
        private int gridy;

        /**
         * Puts the label in column 0 and the combo box in column 1 of the next row, leaving
         * gbc.gridx at 1. The preferred width is fixed at 160 pixels, and the height comes from
         * JComboBox.
         */
        private SelectorAttr(String labelText, GridBagConstraints gbc, ListCellRenderer r, boolean set) {
            gbc.gridx = 0;
            gbc.gridy = ++gbc.gridy;
            label = new JLabel(labelText);
            container.add(label, gbc);

            gbc.gridx = 1;
            model = new DefaultComboBoxModel();
            cb = new JComboBox(model) {

                @Override
                public Dimension getPreferredSize() {
                    Dimension d = super.getPreferredSize();
                    d.width = 160;
                    return d;
                }
            };
            if (r != null) cb.setRenderer(r);
            container.add(cb, gbc);

            // A hidden row keeps its grid index, but GridBagLayout gives invisible components no
            // space.
            setVisible(set);
            this.gridy = gbc.gridy;
        }

        private SelectorAttr(String labelText, GridBagConstraints gbc, boolean set) {
            this(labelText, gbc, null, set);
        }

        protected void setListener(boolean set) {
            if (set) cb.addActionListener(AbstractEntitySelectorAttr.this);
            else cb.removeActionListener(AbstractEntitySelectorAttr.this);
        }

        protected void setLabel(String l) {
            label.setText(l);
        }

        /**
         * The row is disabled before it is emptied and stays disabled until something enables it.
         */
        public void clearModel() {
            cb.setEnabled(false);
            model.removeAllElements();
        }

        /**
         * Sorts objs in place, so the items must be mutually Comparable. The row is enabled only
         * with two or more items. Example: old selection B with new items C, B, A: the model
         * becomes A, B, C and B is selected again, all under loading.
         */
        public void loadModel(Object objs[]) {
            Object oldVal = getSelectedItem();
            boolean oldLoading = loading;
            if (oldVal != null && Arrays.asList(objs).contains(oldVal)) loading = true;
            model.removeAllElements();
            Arrays.sort(objs);
            for (int i = 0; i < objs.length; i++) {
                model.addElement(objs[i]);
            }
            cb.setEnabled(objs.length > 1);

            // When the previous value is in the new list, the whole reload and its re-selection run
            // under loading, so reloading fires no selection hooks. If the old value is absent
            // from the new list, JComboBox keeps its current selection.
            if (oldVal != null) {
                setSelectedItem(oldVal);
            }
            loading = oldLoading;
        }

        /**
         * Leaves a single disabled item; it does not set loading itself, so callers that need
         * silence must set it.
         */
        protected void loadModel(Object obj) {
            clearModel();
            cb.addItem(obj);
        }

        /**
         * Items equal to an existing one are skipped; the row becomes enabled once it holds two
         * items.
         */
        protected void addItem(Object obj) {
            if (model.getIndexOf(obj) == -1) model.addElement(obj);
            cb.setEnabled(model.getSize() > 1);
        }

        public Object getItemAt(int index) {
            return model.getElementAt(index);
        }

        protected int getSize() {
            return model.getSize();
        }

        protected Object getSelectedItem() {
            return cb.getSelectedItem();
        }

        public void setSelectedItem(Object obj) {
            cb.setSelectedItem(obj);
        }

        protected boolean isEnabled() {
            return cb.isEnabled();
        }

        public void setEnabled(boolean set) {
            cb.setEnabled(set && model.getSize() > 1);
        }

        protected void setVisible(boolean set) {
            label.setVisible(set);
            cb.setVisible(set);
        }

        public JComboBox getCB() {
            return cb;
        }

        /**
         * Row index recorded at construction, for subclasses that place extra components on the
         * same row.
         */
        public int gridy() {
            return gridy;
        }
    }

    // Allows to change the perspective to handle OPTICAL_CARD & PASSIVE_CARD vectors.
    protected class TypeSelectorAttr extends SelectorAttr {

        /**
         * Adding the first item to an empty DefaultComboBoxModel selects it, so optical is
         * selected unless isPassive.
         */
        private TypeSelectorAttr(GridBagConstraints gbc, boolean set, boolean isPassive) {
            super(TYPE_LABEL, gbc, set);
            model.addElement(OPTICAL_CARD);
            model.addElement(PASSIVE_CARD);
            if (isPassive) model.setSelectedItem(PASSIVE_CARD);
        }

        private boolean isPassiveCardSelected() {
            Object obj = cb.getSelectedItem();
            return obj == null ? false : obj.equals(PASSIVE_CARD);
        }

        /**
         * Locks the type row to one card type by disabling it.
         */
        private void setCardSelected(boolean isPassive) {
            model.setSelectedItem(isPassive ? PASSIVE_CARD : OPTICAL_CARD);
            setEnabled(false);
        }

        /**
         * Adds back whichever type items are missing; duplicates are skipped, and with both
         * present the row is enabled again. True selects PASSIVE_CARD.
         */
        public void restoreSelection(boolean removePassive) {
            addItem(OPTICAL_CARD);
            addItem(PASSIVE_CARD);
            if (removePassive) model.setSelectedItem(PASSIVE_CARD);
        }

        /**
         * Leaves one item; if the removed item was selected, DefaultComboBoxModel selects the
         * remaining one.
         */
        public void removeSelection(boolean isPassive) {
            model.removeElement(isPassive ? PASSIVE_CARD : OPTICAL_CARD);
            setEnabled(false);
        }
    }

    /**
     * Row whose items are entity models, drawn by entityCR unless another renderer is given.
     */
    protected class EntitySelectorAttr extends SelectorAttr {

        private EntitySelectorAttr(String labelText, GridBagConstraints gbc, boolean set) {
            super(labelText, gbc, entityCR, set);
        }

        private EntitySelectorAttr(String labelText, GridBagConstraints gbc, ListCellRenderer r, boolean set) {
            super(labelText, gbc, r, set);
        }

        private EntitySelectorAttr(String labelText, GridBagConstraints gbc) {
            this(labelText, gbc, true);
        }

        public void setSelectedEntity(int index) {
            cb.setSelectedIndex(index);
        }

        /**
         * The cast relies on the row holding only IEntityModel items.
         */
        public IEntityModel getSelectedEntity() {
            return (IEntityModel) cb.getSelectedItem();
        }

        public void setSelectedEntity(IEntityModel entity) {
            cb.setSelectedItem(entity);
        }

        /**
         * Goes through the array loader, which sorts the list, so the entities must be Comparable.
         */
        protected void loadModel(LinkedList<IEntityModel> models) {
            super.loadModel(models.toArray(new IEntityModel[0]));
        }
    }

    protected class MPOSelectorAttr extends EntitySelectorAttr {

        private MPOSelectorAttr(GridBagConstraints gbc, boolean set) {
            super(MPO_LABEL, gbc, new MPOCellRenderer(), set);
        }
    }

    /**
     * Calls super first for selection colours, then shows getMPOString for optics ports, toString
     * for other values and empty text for null.
     */
    class MPOCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            String description = "";

            if (value instanceof IOpticsPortModel) {
                description = ((IOpticsPortModel) value).getMPOString();
            } else {
                if (value != null) description = value.toString();
            }

            setText(description);

            return this;
        }
    }
    //</editor-fold>
}
