package com.ralnoto.pa3.application.pa3guiapplication.components;

import com.ralnoto.pa3.application.pa3guiapplication.resources.AppImageFactory;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * Spinner UI whose arrow buttons are drawn only from image icons, without border or background.
 */
public class AppSpinnerUiComponent extends BasicSpinnerUI {
    
    /**
     * Creates a Ui for spinner component
     * 
     * @param aComponent
     *            component that is supposed to have the default UI
     * 
     * @return default UI
     */
    public static ComponentUI createUI(final JComponent aComponent) {
        return new AppSpinnerUiComponent();
    }
    
    /**
     * Creates the button that decrements the value of the spinner
     * 
     * @return default go back button
     */
    protected Component createPreviousButton() {
        Component component = createButton(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_down_unlocked.png"));
        // The names let the two arrow buttons be found by name, for example in automated UI tests.
        component.setName("Button_SpinnerDown");
        if (component != null) {
            installPreviousButtonListeners(component);
        }
        return component;
    }
    
    /**
     * Creates a button that increments the value of the spinner
     * @return next go forward button
     */
    protected Component createNextButton() {
        Component component = createButton(AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/custom/custom_spinner_up_unlocked.png"));
        component.setName("Button_SpinnerUp");
        if (component != null) {
            installNextButtonListeners(component);
        }
        return component;
    }
    
    private Component createButton(final ImageIcon aImageIcon) {
        JButton arrowButton = new JButton(aImageIcon);
        // The button is sized to the icon, so the spinner arrows take exactly the image size.
        arrowButton.setPreferredSize(new Dimension(aImageIcon.getIconWidth(), aImageIcon.getIconHeight()));
        arrowButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        arrowButton.setBackground(null);
        arrowButton.setBorderPainted(false);
        arrowButton.setContentAreaFilled(false);
        // The button is opaque, but its background is null and the content area is not filled.
        arrowButton.setOpaque(true);
        // The arrows cannot take keyboard focus, so focus stays in the spinner editor.
        arrowButton.setFocusable(false);
        return arrowButton;
    }
}
