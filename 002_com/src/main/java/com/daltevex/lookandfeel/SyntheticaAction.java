/*
 * Installs a Synthetica look given by its class name and keeps the action's selected and enabled
 * state in line with the running UI. License entries are put into UIManager once, when the class
 * loads, before any instance can set a look. Each instance registers a ThemeChangeListener, so its
 * selected flag follows later look changes. actionPerformed sets the look, adjusts the font for
 * some locales, refreshes the registered components and sends every failure to ErrorReporter.
 */
package com.daltevex.lookandfeel;

import com.daltevex.error.ErrorReporter;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.util.OS;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Action to change the UI style to Synthetica style.
 */
public class SyntheticaAction extends LookAndFeelAction {
	private final String className;
	private final boolean decorated;

	static {
		UIManager.put("Synthetica.license.info",
		              new String[] {
				              "Licensee=Example Company",
				              "LicenseRegistrationNumber=LICENSE_REGISTRATION_NUMBER",
				              "Product=Synthetica",
				              "LicenseType=Small Business License",
				              "ExpireDate=--.--.----",
				              "MaxVersion=2.999.999"});

		UIManager.put("Synthetica.license.key", "SYNTHETICA_LICENSE_KEY");

		UIManager.put("SyntheticaAddons.license.info",
		              new String[] {"Licensee=Example Company", "LicenseRegistrationNumber=LICENSE_REGISTRATION_NUMBER",
		                            "Product=SyntheticaAddons", "LicenseType=Small Business License",
		                            "ExpireDate=--.--.----",
		                            "MaxVersion=1.999.999"});
		UIManager.put("SyntheticaAddons.license.key", "SYNTHETICA_ADDONS_LICENSE_KEY");
	}

	public SyntheticaAction(String actionCommand, String title, String className) {
		this(actionCommand, title, className, false);
	}

	public SyntheticaAction(String actionCommand, String title, String className, boolean decorated) {
		super(actionCommand, title);
		this.className = className;
		this.decorated = decorated;

		// Every instance adds its own listener. It runs on each UIManager property change and
		// reads isCurrent again.
		UIManager.addPropertyChangeListener(new ThemeChangeListener(this));

		// Both flags are set here from the current look and from whether the class can be found.
		// After this, only the listener updates the selected flag.
		setSelected(isCurrent());
		setEnabled(isAvailable());
	}

	public boolean isAvailable() {
		Object klazz = null;
		try {
			// Passing false for initialize only checks that the class can be found and does not
			// run its static initializers. The context class loader makes classes visible to the
			// current thread findable.
			klazz = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			// A missing class makes the action unavailable unless a subclass returns true from
			// usesFallback.
			return usesFallback();
		}

		return klazz != null;
	}

	/**
	 * Whether a fallback stands in when the theme class is missing; no fallback look is configured for these
	 * actions.
	 */
	protected boolean usesFallback() {
		return false;
	}

	public boolean isCurrent() {
		// This is an exact class-name match, so a subclass of the configured look does not count
		// as current.
		return UIManager.getLookAndFeel().getClass().getName().equals(className);
	}

	public void actionPerformed(ActionEvent e) {
		if (decorated) {
			javax.swing.JFrame.setDefaultLookAndFeelDecorated(true);
			javax.swing.JDialog.setDefaultLookAndFeelDecorated(true);
		}

		try {
			SyntheticaLookAndFeel.setLookAndFeel(className, true, !usesFallback());
			// The font is changed after setLookAndFeel so that it applies to the look that was
			// just installed. Locales other than Chinese and Japanese keep the look's own font.
			if ("zh".equals(Locale.getDefault().getLanguage()) || "ja".equals(Locale.getDefault().getLanguage())) {
				SyntheticaLookAndFeel.setFont("Dialog", 12);
			}
			if (components != null) {
				for (Component component : components) {
					// On Mac, frames are re-shown so the new look and feel takes effect
					if ((OS.getCurrentOS() == OS.Mac) && (component instanceof JFrame)) {
						final JFrame frame = (JFrame) component;
						frame.dispose();
						frame.setVisible(true);
					}
					SwingUtilities.updateComponentTreeUI(component);
				}
			}
		} catch (NoClassDefFoundError e2) {
			ErrorReporter.getInstance().report(e2);
		} catch (RuntimeException e3) {
			ErrorReporter.getInstance().report(e3);
		} catch (Exception e4) {
			ErrorReporter.getInstance().report(e4);
		} catch (Error e5) {
			ErrorReporter.getInstance().report(e5);
		}
	}


	public String getClassName() {
		return className;
	}
}
