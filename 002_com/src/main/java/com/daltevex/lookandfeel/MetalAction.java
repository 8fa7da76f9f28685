/*
 * Switches Swing to the Metal look with either the default theme or the Ocean theme, chosen by the
 * theme name given at construction, and then refreshes the registered components. The theme object
 * is created on first use and reused on later calls.
 */
package com.daltevex.lookandfeel;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public class MetalAction extends LookAndFeelAction {
	private final String themeName;
	private MetalTheme theme;

	public MetalAction() {
		super("metal", "Metal");
		themeName = "default";
	}

	public MetalAction(String actionCommand, String title, String themeName) {
		super(actionCommand, title);
		this.themeName = themeName;
	}

	public boolean isAvailable() {
		return true;
	}

	public void actionPerformed(ActionEvent e) {
        try {
			if (theme == null) {
				// Only the exact name "ocean" selects OceanTheme, which is loaded by reflection;
				// if that class is missing, the default theme is used. Any other failure while
				// creating it goes to the outer catch and leaves the theme null, so the next call
				// tries again.
				if (themeName.equals("ocean")) {
					try {
						theme = (MetalTheme)Class.forName("javax.swing.plaf.metal.OceanTheme").newInstance();
					}
					catch (ClassNotFoundException ex) {
						theme = new DefaultMetalTheme();				
					}
				}
				else
					theme = new DefaultMetalTheme();				
			}

			// The theme has to be set before the Metal look is installed, because the look reads
			// the current theme when it installs its defaults.
			MetalLookAndFeel.setCurrentTheme(theme);

			UIManager.setLookAndFeel(new javax.swing.plaf.metal.MetalLookAndFeel());
			if (components != null) {
				for (Component c : components) {
					SwingUtilities.updateComponentTreeUI(c);
				}
			}
        } catch (Exception e2) {
            System.out.println("Couldn't load Metal L&F "+ e2);
			e2.printStackTrace();
        }
    }
}
