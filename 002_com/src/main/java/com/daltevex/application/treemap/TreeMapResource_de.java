/*
 * Supplies the German version of the TreeMapResource table. Geometry entries, logo colours and the
 * look-and-feel name carry the same values as the base table, and width and height are even the
 * same shared Integer objects. Menu, tab, control and most registration texts are translated,
 * while the about-box legal texts and several registration prompts are kept in English. Non-ASCII
 * letters are written as Unicode escapes so the source stays ASCII; for example, the escape for
 * u-umlaut turns the control.reset.label value into Zurücksetzen at run time. The _de suffix
 * follows the java.util.ResourceBundle convention of base name plus language code.
 */
package com.daltevex.application.treemap;

import java.awt.Color;

/**
 * Extends TreeMapResource so that defaultWidth and defaultHeight resolve from the base class, and
 * so an instance can be used wherever the base bundle type is expected.
 */
public class TreeMapResource_de extends TreeMapResource {

	/**
	 * This private table is separate from the base table, which this class cannot reach. Keys
	 * follow the base spellings, including action.preferences.lable, so a lookup finds the German
	 * text under the same name. A lookup of menu.file.label here gives Datei where the base gives
	 * File, while mainFrame.width gives 1000 in both. Constructing this bundle also builds the
	 * base table through the superclass field initializer, but getContents below only ever returns
	 * this one.
	 */
	private final Object[][] contents = { { "mainFrame.restoreOnStartup", Boolean.FALSE },
	        { "mainFrame.x", new Integer( -1 ) }, // x position of the main frame
	        { "mainFrame.y", new Integer( -1 ) }, // y position of the main frame
	        { "mainFrame.width", defaultWidth }, // width of the main frame
	        { "mainFrame.height", defaultHeight }, // height of the main frame

	        /*
	         * Menu labels
	         */

	        { "action.about.label", "\u00dcber" },
	        { "action.antialiasing.label", "Kantengl\u00e4ttung" },
	        { "action.cushion.label", "Kissen" },
	        { "action.exit.label", "Beenden" },
	        { "action.help.label", "Hilfethemen" },
	        { "action.open.label", "Offnen" },
	        { "action.opendirectory.label", "Offnen Ordner" },
	        { "action.opendatabase.label", "Offnen Datenbank" },
	        { "action.reload.label", "Neu laden" },
	        { "action.save.label", "Speichern" },
	        { "action.saveas.label", "Speichern unter" },
	        { "action.importsettings.label", "Import-Einstellungen" },
	        { "action.exportsettings.label", "Export-Einstellungen" },
	        { "action.preferences.lable", "Einstellungen" },
	        { "action.print.label", "Bildschirm Drucken" },
	        { "action.copy.label", "In die Zwischenablage kopieren" },
	        { "action.update.label", "Auf Aktualisierungen pr\u00fcfen" },

	        { "menu.file.label", "Datei" },
	        { "menu.online.label", "\u00d6ffnen Online-Daten" },
	        { "menu.language.label", "Sprache" },
	        { "menu.options.label", "Optionen" },
	        { "menu.layout.label", "Anordnung" },
	        { "menu.algorithm.label", "Algorithmus" },
	        { "menu.aggregation.label", "Anh\u00e4ufung" },
	        { "menu.nesting.label", "Verschachtelung" },
	        { "menu.labeling.label", "Auszeichnung" },
	        { "menu.scale.label", "Ma\u00dfstab" },
	        { "menu.ordering.label", "Sortieren" },
	        { "menu.depth.label", "Tiefe" },
	        { "menu.help.label", "Hilfe" },

	        { "tab.filters.label", "Filter" },
	        { "tab.details.label", "Details" },
	        { "tab.variables.label", "Variablen" },
	        { "tab.layout.label", "Anordnung" },

	        { "about.license", "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions." },
	        { "about.thirdparty", "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)." },
	        { "about.copyright", "Copyright \u00a9 2005-2011 Sample Vendor Ltd. All Rights Reserved." },

	        { "control.search.title", "Durch Suche gefilterte Werte ausblenden" },
	        { "control.search.keyword", "Stichwort" },
	        { "control.search.label", "Suchen" },
	        { "control.reset.label", "Zur\u00fccksetzen" },
	        { "control.display.title", "Die Darstellung der Rechtecke anpassen" },
	        { "control.groupby.label", "Gruppieren nach:" },
	        { "control.label.label", "Die Beschriftung zeigt:" },
	        { "control.background.label", "Der Hintergrund zeigt:" },
	        { "control.size.label", "Die Gr\u00f6sse stellt dar:" },
	        { "control.height.label", "Die H\u00f6he stellt dar:" },
	        { "control.color.label", "Die Farbe stellt dar:" },
	        { "control.filter.title", "Mit den Slidern Werte herausfiltern" },
	        { "control.search.hide.label", "Durch Suche gefilterte Werte ausblenden" },
	        { "control.filter.hide.label", "Durch Slider gefilterte Werte ausblenden" },
	        { "control.log.label", "Werte Logarithmisch anzeigen" },

	        { "username", "" },
	        { "licensekey", "" },
	        { "action.register.label", "Registrieren" },
	        { "action.register.message", "To evaluate or purchase a commercial license, please visit http://www.samplevendor.example/" },
	        { "action.register.title", "Enter License Data" },
	        { "action.register.panel.title", "License data" },
	        { "action.register.ok.label", "Ok" },
	        { "action.register.cancel.label", "Annullieren" },
	        { "action.register.try.label", "Probieren" },
	        { "action.register.username.label", "User name" },
	        { "action.register.key.label", "License key" },
	        { "action.register.empty.key", "Der Schl\u00fcssel ist lehr" },
	        { "action.register.empty.username", "Der Username ist lehr" },
	        { "action.register.invalid.key", "Der Schl\u00fcssel ist nicht g\u00fcltig" },
	        { "action.register.invalid.length", "The length of the key is invalid" },
	        { "action.register.expired", "Der Schl\u00fcssel ist verfallen" },
	        { "action.register.unknown.error", "Unbekannter Fehler" },

	        /*
	         * Look and feel
	         */

	        { "logo.macroColor", Color.darkGray },
	        { "logo.focusColor", Color.white },

	        { "lookandfeel", "synthetica-bluemoon" } };


	/* (non-Javadoc)
	 * @see com.daltevex.application.treemap.TreeMapResource#getContents()
	 */
	@Override
	protected final Object[][] getContents() {
		// Returns this class's table. The method is final, so a further subclass cannot swap in
		// another table. No copy is made, so writes through the returned array change what this
		// bundle serves.
		return contents;
	}

}
