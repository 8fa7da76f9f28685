package com.jidesoft.editor;

import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.Sticky;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 * A base implementation to show an IntelliHints component using JList as its main UI. In most cases, you can just implement this interface:
 * {@link #updateHints(Object)}
 */
public abstract class AbstractListCodeEditorIntelliHints extends AbstractCodeEditorIntelliHints {

    private JList list;
    private JideScrollPane scrollPane;
    protected KeyStroke[] _keyStrokes;
    /**
     * The default is 100, applied by ScrollableHintList to the preferred viewport width.
     */
    private int minimumPopupWidth = 100;

    public AbstractListCodeEditorIntelliHints(CodeEditor editor) {
        super(editor);
    }

    public JComponent createHintsComponent() {
        JPanel hintsComponent = new JPanel(new BorderLayout());
        list = createList();
        // At most 10 rows show. ScrollableHintList shrinks this when there are fewer items.
        list.setVisibleRowCount(10);
        new Sticky(list);
        scrollPane = new JideScrollPane(getList());
        // The list never takes focus. Keys reach it only through the editor's delegated bindings.
        getList().setFocusable(false);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.getHorizontalScrollBar().setFocusable(false);
        hintsComponent.add(scrollPane, BorderLayout.CENTER);
        return hintsComponent;
    }

    /**
     * Creates the list that will display the hints.
     *
     * @return the list.
     */
    protected JList createList() {
        return new ScrollableHintList(this);
    }

    /**
     * Get the list that displays the hints.
     *
     * @return list.
     */
    protected JList getList() {
        return list;
    }

    protected void setListData(Object[] data) {
        // Anchor, lead and selection are cleared before the data changes, so getSelectedHint is
        // null until the user picks a hint and ENTER falls back to the default button.
        clearListSelection();
        getList().setListData(data);
        if (scrollPane != null) scrollPane.setViewportView(getList());
    }

    protected void setListData(Vector<?> listData) {
        clearListSelection();
        getList().setListData(listData);
        if (scrollPane != null) scrollPane.setViewportView(getList());
    }

    private void clearListSelection() {
        getList().getSelectionModel().setAnchorSelectionIndex(-1);
        getList().getSelectionModel().setLeadSelectionIndex(-1);
        getList().getSelectionModel().clearSelection();
    }

    public Object getSelectedHint() {
        return getList().getSelectedValue();
    }

    public JComponent getDelegateComponent() {
        return getList();
    }

    public KeyStroke[] getDelegateKeyStrokes() {
        // Built lazily because the superclass constructor calls this before this class's
        // constructor body runs. It must not rely on fields set there, such as the list.
        if (_keyStrokes == null) {
            _keyStrokes = new KeyStroke[]{
                    KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),        // Delegate DOWN, UP, PAGE UP, PAGE DOWN, HOME, END to LIST
                    KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)
            };
        }
        return _keyStrokes;
    }

    /**
     * Get the minimum popup width.
     *
     * @return the minimum popup width. The default is 100.
     */
    public int getMinimumPopupWidth() {
        return minimumPopupWidth;
    }

    /**
     * Sets the minimum popup width.
     *
     * @param minimumPopupWidth the minimum popup width.
     */
    public void setMinimumPopupWidth(int minimumPopupWidth) {
        this.minimumPopupWidth = minimumPopupWidth;
    }
}
