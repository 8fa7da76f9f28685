/*
 * Supplies the Spanish version of the TreeMapResource table. Frame position and size, logo colours
 * and the look-and-feel name match the base values, and width and height reuse the base class's
 * Integer objects, so a Spanish session opens at 1000 by 720 like the others. Menu, tab, control
 * and registration texts are translated, including the registration message. The about-box legal
 * texts and the antialiasing label keep their English wording. Accented letters are written as
 * Unicode escapes; for example, the escape for n-tilde makes the menu.layout.label value read
 * Diseño at run time. The _es suffix follows the java.util.ResourceBundle convention of base name
 * plus language code.
 */
package com.daltevex.application.treemap;

import java.awt.Color;

/**
 * Extends TreeMapResource so that its package-private width and height defaults are in scope, and
 * so an instance can be used wherever the base bundle type is expected.
 */
public class TreeMapResource_es extends TreeMapResource {

	/**
	 * Holds key and value rows in the same two-element form as the base table, with keys spelled
	 * exactly as there, action.preferences.lable included, so lookups line up across languages.
	 * For example, menu.help.label yields Ayuda here and Help in the base, while mainFrame.height
	 * yields 720 in both. Building this bundle also runs the base class's own table initializer,
	 * but getContents below returns only this array.
	 */
	private final Object[][] contents = { { "mainFrame.restoreOnStartup", Boolean.FALSE },
	        { "mainFrame.x", new Integer( -1 ) }, // x position of the main frame
	        { "mainFrame.y", new Integer( -1 ) }, // y position of the main frame
	        { "mainFrame.width", defaultWidth }, // width of the main frame
	        { "mainFrame.height", defaultHeight }, // height of the main frame

	        /*
	         * Menu labels
	         */

	        { "action.about.label", "Acerca de" },
	        { "action.antialiasing.label", "Antialiasing" },
	        { "action.cushion.label", "Amortiguadores" },
	        { "action.exit.label", "Salir" },
	        { "action.help.label", "Resumen" },
	        { "action.open.label", "Abrir" },
	        { "action.opendirectory.label", "Abrir Directorio" },
	        { "action.opendatabase.label", "Abrir Base de datos" },
	        { "action.reload.label", "Actualizar" },
	        { "action.save.label", "Guardar" },
	        { "action.saveas.label", "Guardar como" },
	        { "action.importsettings.label", "Configuraci\u00f3n de importaci\u00f3n" },
	        { "action.exportsettings.label", "Configuraci\u00f3n de exportaci\u00f3n" },
	        { "action.preferences.lable", "Preferencias" },
	        { "action.print.label", "Imprimir pantalla" },
	        { "action.copy.label", "Copiar al portapapeles" },
	        { "action.update.label", "Actualizaci\u00f3n" },

	        { "menu.file.label", "Archivo" },
	        { "menu.online.label", "Abierto de datos en l\u00ednea" },
	        { "menu.language.label", "Idioma" },
	        { "menu.options.label", "Opciones" },
	        { "menu.layout.label", "Dise\u00f1o" },
	        { "menu.algorithm.label", "Algoritmo" },
	        { "menu.aggregation.label", "Agregaci\u00f3n" },
	        { "menu.nesting.label", "Agrupamiento" },
	        { "menu.labeling.label", "Etiquetado" },
	        { "menu.scale.label", "Escala" },
	        { "menu.ordering.label", "Orden" },
	        { "menu.depth.label", "Profundidad" },
	        { "menu.help.label", "Ayuda" },

	        { "tab.filters.label", "Filtros" },
	        { "tab.details.label", "Detalles" },
	        { "tab.variables.label", "Variables" },
	        { "tab.layout.label", "Dise\u00f1o" },

	        { "about.license", "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions." },
	        { "about.thirdparty", "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)." },
	        { "about.copyright", "Copyright \u00a9 2005-2011 Sample Vendor Ltd. All Rights Reserved." },

	        { "control.search.title", "Filtrar mediante la b\u00fasqueda de valores" },
	        { "control.search.keyword", "Palabra clave" },
	        { "control.search.label", "Buscar" },
	        { "control.reset.label", "Reiniciar" },
	        { "control.display.title", "Ajustar la forma de los rect\u00e1ngulos" },
	        { "control.groupby.label", "Agrupar seg\u00fan:" },
	        { "control.label.label", "La etiqueta muestra:" },
	        { "control.background.label", "El fondo muestra:" },
	        { "control.size.label", "El tama\u00f1o representa:" },
	        { "control.height.label", "El altura representa:" },
	        { "control.color.label", "El color representa:" },
	        { "control.filter.title", "Filtrar con los valores de los deslizadores" },
	        { "control.search.hide.label", "No mostrar valores filtrados durante b\u00fasqueda " },
	        { "control.filter.hide.label", "No mostrar valores filtrados mediante deslizadores" },
	        { "control.log.label", "Mostrar en una escala logar\u00edtmica" },

	        { "username", "" },
	        { "licensekey", "" },
	        { "action.register.label", "Registrar" },
	        { "action.register.message", "Para comprar una licencia comercial, por favor visite http://www.samplevendor.example/" },
	        { "action.register.title", "Introduzca los datos de la licencia" },
	        { "action.register.panel.title", "Datos de la licencia" },
	        { "action.register.ok.label", "Aceptar" },
	        { "action.register.cancel.label", "Cancelar" },
	        { "action.register.try.label", "Intentar" },
	        { "action.register.username.label", "Nombre de usuario" },
	        { "action.register.key.label", "Clave de la licencia" },
	        { "action.register.empty.key", "No ha introducido la clave" },
	        { "action.register.empty.username", "No ha introducido el nombre de usuario" },
	        { "action.register.invalid.key", "Clave inv\u00e1lida" },
	        { "action.register.invalid.length", "Longitud de clave inv\u00e1lida" },
	        { "action.register.expired", "La clave ha expirado" },
	        { "action.register.unknown.error", "Error desconocido" },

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
		// Returns the Spanish table directly, without copying it, so a caller that changes an
		// entry changes what this bundle serves. The method is marked final, so no subclass can
		// return a different table.
		return contents;
	}

}
