/*
 * Renders list entries that may be a single Variable or an array of them as a label with a type
 * icon and the variable's name. An array is reduced to its first element; an empty array becomes a
 * BlankItem, and a longer array gets a trailing ", ..." mark. The icon is chosen by testing the
 * variable's type against a fixed sequence of classes. Any value that is not a Variable renders as
 * a new empty label.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.daltevex.data.type.HierarchyElement;
import com.daltevex.data.type.series.Series;
import com.daltevex.render.BlankItem;
import com.daltevex.render.Variable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public class AttributeCellRenderer extends DefaultListCellRenderer {

    /**
     * The icons are loaded once, from resources next to this class, and every renderer instance
     * shares them.
     */
    private static final Icon autoIcon = new ImageIcon(AttributeCellRenderer.class.getResource("auto.png"));
    private static final Icon textIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_form-text-box-16.png"));
    private static final Icon numericIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_form-numerical-field-16.png"));
    private static final Icon dateIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_form-date-field-16.png"));
    private static final Icon popArtIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_filters-pop-art-16.png"));
    private static final Icon titleIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_chart-toggle-title-16.png"));
    private static final Icon chatIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_help-chat.png"));
    private static final Icon reportIcon = new ImageIcon(AttributeCellRenderer.class.getResource("sc_dbreportopen.png"));

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        boolean hasMore = false;
        // A multi-selection arrives as an array. For example, three variables show the first one's
        // name followed by ", ...", while an empty array shows the blank entry with the auto icon.
        if (value instanceof Object[]) {
            final Object[] values = (Object[]) value;
            if (values.length > 0) {
                hasMore = values.length > 1;
                value = values[0];
            } else {
                value = new BlankItem();
            }
        }
        if (value instanceof Variable) {
            Variable variable = (Variable) value;

            // The superclass call applies the selection colors, font and focus border.
            // DefaultListCellRenderer returns itself, a JLabel, so the cast holds.
            Component rendered = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            final JLabel label = (JLabel) rendered;

            String text = "";
            // BlankItem is tested first because it is itself a Variable. Its text is a single
            // space, so the label keeps a normal row height.
            if (variable instanceof BlankItem) {
                text = " ";
                label.setIcon(autoIcon);
            } else if (Number.class.isAssignableFrom(variable.getType())) {
                label.setIcon(numericIcon);
                text = variable.getName();
            } else if (Color.class.isAssignableFrom(variable.getType())) {
                label.setIcon(popArtIcon);
                text = variable.getName();
            } else if (Date.class.isAssignableFrom(variable.getType())) {
                label.setIcon(dateIcon);
                text = variable.getName();
            } else if (Series.class.isAssignableFrom(variable.getType())) {
                label.setIcon(titleIcon);
                text = variable.getName();
            } else if (Icon.class.isAssignableFrom(variable.getType()) || Image.class.isAssignableFrom(variable.getType())) {
                label.setIcon(chatIcon);
                text = variable.getName();
            } else if (HierarchyElement.class.isAssignableFrom(variable.getType())) {
                label.setIcon(reportIcon);
                text = variable.getName();
            } else {
                label.setIcon(textIcon);
                text = variable.getName();
            }

            if (hasMore) {
                text += ", ...";
            }
            label.setText(text);
            return rendered;
        } else {
            // Values that are not variables get a fresh, unstyled label, so they show no selection
            // highlight.
            JLabel emptyLabel = new JLabel();
            return emptyLabel;
        }
    }
}
