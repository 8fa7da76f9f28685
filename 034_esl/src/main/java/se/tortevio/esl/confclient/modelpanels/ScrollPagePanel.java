/*
 * Lays out a horizontal row of ScrollPreviewComponent pages and tracks which one is selected. The
 * previewComponents list mirrors the child components in order, followed by one glue component, so
 * list positions are also child positions. A click on a preview is mapped back to its list index
 * by the shared clickListener and passed to select. select marks that page and sends one
 * ActionEvent carrying actionCommand to every registered listener, while setSelected marks it
 * without notifying anyone.
 */
package se.tortevio.esl.confclient.modelpanels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Description: A set of preview images and text field that is visible in a scrollpane
 */
class ScrollPagePanel extends JPanel {


    private List<ScrollPreviewComponent> previewComponents = new ArrayList<>();
    private ScrollPreviewComponent selected = null;
    private ActionListener clickListener;
    private List<ActionListener> actionListeners = new ArrayList<>();
    private String actionCommand;
    private int selectedIndex;

    ScrollPagePanel() {

        setLayout(new MigLayout("flowx"));

        clickListener = actionevent -> {
            int selected = previewComponents.indexOf(actionevent.getSource());
            select(selected);

        };

    }

    public void add(ScrollPreviewComponent component) {
        add(previewComponents.size(), component);
    }


    /**
     * Rebuilds every child so the new component lands at index with the glue still last, then
     * renumbers pages from 0. The width is the count times the added component's image width, so
     * three 120-pixel previews give 360; the height is the image height + 15.
     */
    public void add(int index, ScrollPreviewComponent component) {
        removeAll();
        component.addActionListener(clickListener);
        previewComponents.add(index, component);
        setPreferredSize(new Dimension(previewComponents.size() * component.getImageWidth(),
                component.getImageHeight() + 15));
        setSize(new Dimension(previewComponents.size() * component.getImageWidth(),
                component.getImageHeight() + 15));
        for (Component c : previewComponents) {
            add(c);
        }
        add(Box.createHorizontalGlue());
        renumberPages();
    }

    public void remove(int i) {
        // Child i matches list entry i because both keep the same order. After removal the
        // remaining pages are renumbered and page 0 is selected, which notifies the listeners.
        super.remove(i);

        ScrollPreviewComponent component = previewComponents.remove(i);
        setPreferredSize(new Dimension(previewComponents.size() * component.getImageWidth(),
                component.getImageHeight() + 15));
        setSize(new Dimension(previewComponents.size() * component.getImageWidth(),
                component.getImageHeight() + 15));
        renumberPages();
        select(0);

    }

    private void renumberPages() {

        int pageNo = 0;
        for (ScrollPreviewComponent preview : previewComponents) {
            preview.setPage(pageNo++);
        }
    }

    /**
     * Moves the highlight and sets selectedIndex without notifying action listeners.
     */
    public void setSelected(int index) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = previewComponents.get(index);
        selected.setSelected(true);
        selectedIndex = index;
        repaint();

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(l);
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    private void select(int selected) {

        selectedIndex = selected;
        setSelected(selected);

        for (ActionListener l : actionListeners) {
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
        }
    }

    void refreshSelected(){
        // Refreshes only the page at selectedIndex, unlike refresh(), which covers every page.
        ScrollPreviewComponent component = previewComponents.get(selectedIndex);
        component.refresh();
    }

    /**
     * Refresh all screen views in this pagepanel
     */
    void refresh(){
        for (ScrollPreviewComponent component:previewComponents){
            component.refresh();
        }
    }
}
