package com.ralnoto.pa3.application.pa3guiapplication.components;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * Spinner component for setting focus time property.
 * 
 */
public class AppFocusTimeComponent extends JSpinner {

    private static final long serialVersionUID = 3922536318403951523L;

    /**
     * @param aModel
     *            - spinner models - specific editor for setting time value
     */
    public AppFocusTimeComponent(SpinnerModel aModel) {
        super();
        setModel(aModel);
    }
}
