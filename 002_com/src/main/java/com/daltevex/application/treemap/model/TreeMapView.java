package com.daltevex.application.treemap.model;

import com.daltevex.render.TreeDataModel;

import javax.swing.ComboBoxModel;

/**
 * The tree map model the application's frame, panels and actions work on: the table view with
 * its variables and settings, plus the leaf test and whether the logo is shown.
 */
public interface TreeMapView extends TreeDataModel {

    public ComboBoxModel getBackgroundModel();

    /** True, if the node has no children. */
    public boolean isLeaf(Object item);

    public boolean isLogoVisible();

    public void setLogoVisible(boolean logoVisible);
}
