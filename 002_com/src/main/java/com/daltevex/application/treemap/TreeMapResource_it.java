/*
 * Supplies the Italian entries of the treemap application's localized settings as a fixed table of
 * key/value rows, one two-cell Object array per row. The _it suffix on the class name is the form
 * java.util.ResourceBundle naming uses for a language-specific variant of a base name. The table
 * holds a startup flag, window geometry defaults, labels and messages for actions, menus, tabs,
 * filter controls and license registration, two logo colors and a look-and-feel name. Most text is
 * Italian, but some rows, such as the directory, database, clipboard and update actions and the
 * about texts, hold English. The one method, getContents, returns the table; nothing in this class
 * changes it after construction.
 */
package com.daltevex.application.treemap;

import java.awt.Color;

/**
 * Extends TreeMapResource and adds only the contents table and its accessor. defaultWidth and
 * defaultHeight are not declared here, so they resolve to members inherited from the superclass
 * side. Every row holds exactly two cells, the key String first and the value second, and a new
 * row needs the same shape. Keys are grouped by prefix (mainFrame., action., menu., tab., about.,
 * control., action.register., logo.) and are matched as written, so renaming one here without
 * changing the code that looks it up breaks that lookup. Values are not all text: a Boolean,
 * Integer objects, java.awt.Color constants and Strings sit side by side.
 */
public class TreeMapResource_it extends TreeMapResource {


    //TreeMapResource_it
    private final Object[][] contents = {
            {
                    "mainFrame.restoreOnStartup", Boolean.FALSE      }

            ,
            {
                    "mainFrame.x",                 new Integer(-1)
            }                                                        ,
            {
                    "mainFrame.y",                 new Integer(-1)
            }                                                        ,
            {
                    "mainFrame.width",             defaultWidth
            }                                                        ,
            {
                    "mainFrame.height",            defaultHeight
            }                                                        ,
            {
                    "action.about.label",          "Circa"

            }
            ,
            {
                    "action.antialiasing.label",   "Antialiasing"}

            ,
            {
                    "action.cushion.label",        "Cuscino"
            }                                       ,
            {
                    "action.exit.label",           "Uscita"
            }                                       ,
            {
                    "action.help.label",           "Contenuto"
            }
            ,
            {
                    "action.open.label",           "Aperto"

            }                                       ,
            {
                    "action.opendirectory.label",  "Open Directory"
            }                                       ,
            {
                    "action.opendatabase.label",   "Open Database"
            }

            ,
            {
                    "action.reload.label",         "Ricaricare"
            }                                       ,
            {
                    "action.save.label",           "Salvare"
            }                                       ,
            {
                    "action.saveas.label",         "Salva con nome"
            }                                       ,
            {
                    "action.importsettings.label", "Importa Impostazioni"
            }                                       ,
            {
                    "action.exportsettings.label", "Esporta Impostazioni"
            }                                       ,
            {
                    "action.preferences.lable",    "Preferenze"
            }                                       ,
            {
                    "action.print.label",          "Stampa"
            }                                       ,
            {
                    "action.copy.label",           "Copy to Clipboard"
            }                                       ,
            {
                    "action.update.label",         "Check for Update"
            }

            ,
            {
                    "menu.file.label",             "File"
            }        ,
            {
                    "menu.online.label",           "Open Online Data"

            }                                       ,
            {
                    "menu.language.label",         "Lingua"
            }                                       ,
            {
                    "menu.options.label",          "Opzioni"
            }                                       ,
            {
                    "menu.layout.label",           "Layout"
            }                                       ,
            {
                    "menu.algorithm.label",        "Algorithm"
            }                                       ,
            {
                    "menu.aggregation.label",      "Aggregation"
            }                                       ,
            {
                    "menu.nesting.label",          "Nesting"
            }                                       ,
            {
                    "menu.labeling.label",         "Etichettatrici"
            }                                       ,
            {
                    "menu.scale.label",            "Scale"
            }                                       ,
            {
                    "menu.ordering.label",         "Ordering"
            }                                       ,
            {
                    "menu.depth.label",            "Depth"
            }                                       ,
            {
                    "menu.help.label",             "Aiuto"
            }


            ,
            {
                    "tab.filters.label",           "Filtri"

            }                                       ,
            {
                    "tab.details.label",           "Dettagli"
            }                                       ,
            {
                    "tab.variables.label",         "Variabili"
            }                                       ,
            {
                    "tab.layout.label",            "Layout"
            }                                       ,
            {
                    "about.license",               "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions."
            }                                       ,
            {
                    "about.thirdparty",            "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)."
            }                                       ,
            {
                    "about.copyright",             "Copyright \u00a9 2005-2011 Example Corp. All Rights Reserved."
            }

            ,
            {
                    "control.search.title",        "Filtro attraverso la ricerca di valori"
            }                                       ,
            {
                    "control.search.keyword",      "Parola chiave"
            }                                       ,
            {
                    "control.search.label",        "Ricerca"
            }                                       ,
            {
                    "control.reset.label",         "Reset"
            }                                       ,
            {
                    "control.display.title",       "Controllare l'aspetto dei rettangoli"
            }                                       ,
            {
                    "control.groupby.label",       "Gruppo di:"
            }                                       ,
            {
                    "control.label.label",         "L'etichetta mostra:"
            }                                       ,
            {
                    "control.background.label",    "Lo sfondo mostra:"
            }                                       ,
            {
                    "control.size.label",          "Le dimensioni rappresentano:"
            }                                       ,
            {
                    "control.height.label",        "L'altezza rappresentano:"
            }                                       ,
            {
                    "control.color.label",         "Rappresentano il colore:"
            }                                       ,
            {
                    "control.filter.title",        "Filtro con il dispositivo di scorrimento valori"
            }                                       ,
            {
                    "control.search.hide.label",   "Nascondi valori filtrati attraverso la ricerca"
            }                                       ,
            {
                    "control.filter.hide.label",   "Nascondi valori filtrati attraverso i cursori"
            }                                       ,
            {
                    "control.log.label",           "Visualizzazione valori con scala logaritmica"
            }

            ,
            {
                    "username",                    ""
            }                                       ,
            {
                    "licensekey",                  ""
            }                                       ,
            {
                    "action.register.label",       "Registrati"
            }                                       ,
            {
                    "action.register.message",
                    "To evaluate or purchase a commercial license, please visit http://www.vendor.example/"
            }                                   ,
            {
                    "action.register.title",
                    "Enter License Data"
            }                                   ,
            {
                    "action.register.panel.title",
                    "License data"
            }                                   ,
            {
                    "action.register.ok.label",    "Ok"
            }                                   ,
            {
                    "action.register.cancel.label", "Cancellare"
            }                                   ,
            {
                    "action.register.try.label",    "Provare"
            }                                   ,
            {
                    "action.register.username.label",   "User name"
            }                                   ,
            {
                    "action.register.key.label",    "License key"
            }                                   ,
            {
                    "action.register.empty.key",
                    "The key is empty"
            }                                   ,
            {
                    "action.register.empty.username",
                    "The username is empty"
            }                                   ,
            {
                    "action.register.invalid.key",
                    "The key is invalid"
            }                                   ,
            {
                    "action.register.invalid.length",
                    "The length of the key is invalid"
            }                                   ,
            {
                    "action.register.expired",
                    "The key has expired"
            }                                   ,
            {
                    "action.register.unknown.error",
                    "Unknown error"
            }


            ,
            {
                    "logo.macroColor",            Color.darkGray    }
            ,
            {
                    "logo.focusColor",            Color.white
            }
            // LOOK AND FEEL
            ,
            {
                    "lookandfeel",                  "synthetica-bluemoon" }
    };


    /**
     * Returns the table built by the contents field initializer. Java runs instance field
     * initializers only after the superclass constructor has returned, so a call made while
     * TreeMapResource is still being constructed would get null here; any call after construction
     * gets the full table. Because the values have mixed types, code reading a key gets an Object
     * and has to cast it to the type stored for that key. For example, mainFrame.restoreOnStartup
     * holds Boolean.FALSE, mainFrame.x and mainFrame.y hold Integer objects with value -1, and
     * logo.focusColor holds Color.white, while the label keys hold Strings.
     */
    @Override
    protected Object[][] getContents() {
        // The field's own array is returned, not a copy. The final modifier fixes the reference
        // only, not the elements, so a caller that assigns into the outer array or into one of its
        // rows changes what every later call on this instance returns. The field is not static, so
        // each instance builds its own outer array and rows. The Boolean.FALSE and Color constants
        // stored in them are shared objects, while the Integer rows get fresh objects because they
        // use new Integer.
        return contents;
    }
}
