package com.jidesoft.combobox;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import com.jidesoft.swing.ScrollPanel;

/**
 * A popup panel with an empty border that holds a scroll panel.
 */
public class ComboPopupPanel2 extends ComboPopupPanel {

    private ScrollPanel scrollPane;

    /**
     * Constructs a <code>ComboPopupPanel2</code>.
     */
    public ComboPopupPanel2() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // createScrollPane is called from this constructor, so an override runs before the
        // subclass's own field initializers.
        add(scrollPane = createScrollPane());
    }

    protected ScrollPanel createScrollPane() {
        return new ScrollPanel();
    }

}
