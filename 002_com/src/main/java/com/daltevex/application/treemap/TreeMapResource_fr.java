package com.daltevex.application.treemap;

import java.awt.Color;

/**
 * Extends TreeMapResource so that defaultWidth and defaultHeight resolve from the base class, and
 * so an instance can be used wherever the base bundle type is expected.
 */
public class TreeMapResource_fr extends TreeMapResource {

	/**
	 * This private table is separate from the base table and uses the same row form of key then
	 * value. Key spellings, including action.preferences.lable, match the base exactly, so each
	 * lookup finds its French text under the same name. For example, action.open.label gives
	 * Charger here and Open in the base, while mainFrame.width gives 1000 in both. Constructing
	 * this bundle also builds the base table through the superclass initializer, but only this
	 * array is returned below.
	 */
	private final Object[][] contents = { { "mainFrame.restoreOnStartup", Boolean.FALSE },
	        { "mainFrame.x", new Integer( -1 ) }, // x position of the main frame
	        { "mainFrame.y", new Integer( -1 ) }, // y position of the main frame
	        { "mainFrame.width", defaultWidth }, // width of the main frame
	        { "mainFrame.height", defaultHeight }, // height of the main frame

	        /*
	         * Menu labels
	         */

	        { "action.about.label", "A propos de" },
	        { "action.antialiasing.label", "Lissage" },
	        { "action.cushion.label", "Coussins" },
	        { "action.exit.label", "Sortir" },
	        { "action.help.label", "Sommaire" },
	        { "action.open.label", "Charger" },
	        { "action.opendirectory.label", "Charger r\u00e9pertoire" },
	        { "action.opendatabase.label", "Charger base de donn\u00e9es" },
	        { "action.reload.label", "Recharger" },
	        { "action.save.label", "Enregistrer" },
	        { "action.saveas.label", "Enregistrer sous" },
	        { "action.importsettings.label", "Importer les r\u00e9glages" },
	        { "action.exportsettings.label", "Exporter les r\u00e9glages" },
	        { "action.preferences.lable", "Pr\u00e9f\u00e9rences" },
	        { "action.print.label", "Imprimer \u00e9cran" },
	        { "action.copy.label", "Copie dans le presse-papiers" },
	        { "action.update.label", "V\u00e9rifier les mises \u00e0 jour" },

	        { "menu.file.label", "Fichier" },
	        { "menu.online.label", "Charger donn\u00e9es en ligne" },
	        { "menu.language.label", "Langue" },
	        { "menu.options.label", "Options" },
	        { "menu.layout.label", "Agencement" },
	        { "menu.algorithm.label", "Algorithme" },
	        { "menu.aggregation.label", "Agr\u00e9gation" },
	        { "menu.nesting.label", "Imbrication" },
	        { "menu.labeling.label", "Etiquetage" },
	        { "menu.scale.label", "\u00c9chelle" },
	        { "menu.ordering.label", "Ordre" },
	        { "menu.depth.label", "Profondeur" },
	        { "menu.help.label", "Aide" },

	        { "tab.filters.label", "Filtres" },
	        { "tab.details.label", "D\u00e9tails" },
	        { "tab.variables.label", "Variables" },
	        { "tab.layout.label", "Agencement" },

	        { "about.license", "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions." },
	        { "about.thirdparty", "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)." },
	        { "about.copyright", "Copyright \u00a9 2005-2011 Sample Vendor Ltd. All Rights Reserved." },

	        { "control.search.title", "Filtrer via la recherche de valeurs" },
	        { "control.search.keyword", "Mot cl\u00e9" },
	        { "control.search.label", "Chercher" },
	        { "control.reset.label", "R\u00e9initialiser" },
	        { "control.display.title", "Ajuster l'aspect des rectangles" },
	        { "control.groupby.label", "Grouper par:" },
	        { "control.label.label", "Le label montre:" },
	        { "control.background.label", "L'arri\u00e8re plan montre:" },
	        { "control.size.label", "La taille repr\u00e9sente:" },
	        { "control.height.label", "La hauteur repr\u00e9sente:" },
	        { "control.color.label", "La couleur repr\u00e9sente:" },
	        { "control.filter.title", "Filtrer avec les valeurs des glissoires" },
	        { "control.search.hide.label", "Cacher les valeurs filtr\u00e9s durant la recherche" },
	        { "control.filter.hide.label", "Cacher les valeurs filtr\u00e9s \u00e0 l'aide des glissoires" },
	        { "control.log.label", "Afficher avec une \u00e9chelle logarithmique" },

	        { "username", "" },
	        { "licensekey", "" },
	        { "action.register.label", "Enregistrement" },
	        { "action.register.message", "Pour \u00e9valuer ou acheter une license commerciale, veuillez visiter http://www.samplevendor.example/" },
	        { "action.register.title", "Enterer les donn\u00e9es de la license" },
	        { "action.register.panel.title", "Donn\u00e9es de la license" },
	        { "action.register.ok.label", "Ok" },
	        { "action.register.cancel.label", "Annuler" },
	        { "action.register.try.label", "Essayer" },
	        { "action.register.username.label", "Nom d'utilisateur" },
	        { "action.register.key.label", "Cl\u00e9" },
	        { "action.register.empty.key", "La cl\u00e9 est vide" },
	        { "action.register.empty.username", "Le nom d'utilisateur est vide" },
	        { "action.register.invalid.key", "Der cl\u00e9 n'est pas valide" },
	        { "action.register.invalid.length", "La longueur de la cl\u00e9 n'est pas valide" },
	        { "action.register.expired", "La cl\u00e9 a expir\u00e9e" },
	        { "action.register.unknown.error", "Erreur inconnue" },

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
		// Returns the French table directly, without copying it, so writes into the returned array
		// change what this bundle serves. The method is marked final, so a further subclass cannot
		// substitute another table.
		return contents;
	}

}
