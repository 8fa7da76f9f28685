/*
 * Holds the default English table of settings and display text for the treemap application:
 * main-frame geometry, menu, tab and control labels, about-box text, registration dialog text,
 * logo colours and the look-and-feel name. Entries are stored as key and value rows, which
 * getContents hands to ResourceBundleBase. The German, Spanish and French subclasses supply their
 * own tables with keys drawn from this one. They read the shared width and height defaults from
 * here, so the default frame size is the same in every language. TreeMapApplet passes this class
 * to LocalizedSettings together with the default locale.
 */
package com.daltevex.application.treemap;

import com.daltevex.settings.ResourceBundleBase;

import java.awt.Color;

/**
 * Each row of the table is a two-element array holding the key string and then its value. Lookup
 * is by exact key spelling, so names such as action.preferences.lable must be written identically
 * in every locale table. Values keep their Java types: a caller reading mainFrame.width gets an
 * Integer, mainFrame.restoreOnStartup a Boolean that starts as false, and logo.focusColor a
 * java.awt.Color rather than a string. The lookandfeel entry names the same look and feel that
 * TreeMapApplet.init hard-codes, and the -1 values for mainFrame.x and mainFrame.y are repeated in
 * every locale table.
 */
public class TreeMapResource extends ResourceBundleBase {
  /*
   * Default values for options
   */

  static final Integer defaultWidth = new Integer(1000);
  /**
   * Width and height are package-private statics so the locale subclasses put these very same
   * Integer objects into their tables, giving a 1000 by 720 default frame in every language.
   * Changing a value here changes all locales at once. The -1 x and y entries are instead written
   * separately in each table, so they have to be changed in each file.
   */
  static final Integer defaultHeight = new Integer(720);

  /*
   * Options
   */

  private final Object[][] contents = {{"mainFrame.restoreOnStartup", Boolean.FALSE},
                                       {"mainFrame.x", new Integer(-1)},                          // x position of the main frame
                                       {"mainFrame.y", new Integer(-1)},                          // y position of the main frame
                                       {"mainFrame.width", defaultWidth},                         // width of the main frame
                                       {"mainFrame.height", defaultHeight},                       // height of the main frame

                                       /*
                                        * Menu labels
                                        */

                                       {"action.about.label", "About"},
                                       {"action.antialiasing.label", "Antialiasing"},
                                       {"action.cushion.label", "Cushion"},
                                       {"action.exit.label", "Exit"},
                                       {"action.help.label", "Content"},
                                       {"action.open.label", "Open"},
                                       {"action.opendirectory.label", "Open Directory"},
                                       {"action.opendatabase.label", "Open Database"},
                                       {"action.reload.label", "Reload"},
                                       {"action.save.label", "Save"},
                                       {"action.saveas.label", "Save As"},
                                       {"action.export.label", "Export"},
                                       {"action.importsettings.label", "Import Settings"},
                                       {"action.exportsettings.label", "Export Settings"},
                                       {"action.preferences.lable", "Preferences"},
                                       {"action.print.label", "Print"},
                                       {"action.copy.label", "Copy to Clipboard"},
                                       {"action.update.label", "Check for Update"},

                                       {"menu.file.label", "File"},
                                       {"menu.online.label", "Open Online Data"},
                                       {"menu.language.label", "Language"},
                                       {"menu.options.label", "Options"},
                                       {"menu.layout.label", "Layout"},
                                       {"menu.algorithm.label", "Algorithm"},
                                       {"menu.aggregation.label", "Aggregation"},
                                       {"menu.nesting.label", "Nesting"},
                                       {"menu.labeling.label", "Labeling"},
                                       {"menu.scale.label", "Scale"},
                                       {"menu.ordering.label", "Ordering"},
                                       {"menu.depth.label", "Depth"},
                                       {"menu.help.label", "Help"},

                                       {"tab.filters.label", "Filters"},
                                       {"tab.details.label", "Details"},
                                       {"tab.variables.label", "Variables"},
                                       {"tab.layout.label", "Layout"},

                                       {"about.license", "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions."},
                                       {"about.thirdparty", "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)."},
                                       {"about.copyright", "Copyright \u00a9 2005-2011 Sample Vendor Ltd. All Rights Reserved."},

                                       {"control.search.title", "Filter through the search of values"},
                                       {"control.search.keyword", "Keyword"},
                                       {"control.search.label", "Search"},
                                       {"control.reset.label", "Reset"},
                                       {"control.display.title", "Control the appearance of the rectangles"},
                                       {"control.groupby.label", "Group by:"},
                                       {"control.label.label", "The label shows:"},
                                       {"control.background.label", "The background shows:"},
                                       {"control.size.label", "The size represents:"},
                                       {"control.height.label", "The height represents:"},
                                       {"control.color.label", "The color represents:"},
                                       {"control.filter.title", "Filter with the slider values"},
                                       {"control.search.hide.label", "Hide values filtered by the search"},
                                       {"control.filter.hide.label", "Hide values filtered by the sliders"},
                                       {"control.log.label", "Display values with logarithmic scale"},

                                       {"username", ""},
                                       {"licensekey", ""},
                                       {"action.register.label", "Register"},
                                       {"action.register.message", "To evaluate or purchase a commercial license, please visit http://www.samplevendor.example/"},
                                       {"action.register.title", "Enter License Data"},
                                       {"action.register.panel.title", "License data"},
                                       {"action.register.ok.label", "Ok"},
                                       {"action.register.cancel.label", "Cancel"},
                                       {"action.register.try.label", "Try"},
                                       {"action.register.username.label", "User name"},
                                       {"action.register.key.label", "License key"},
                                       {"action.register.empty.key", "The key is empty"},
                                       {"action.register.empty.username", "The username is empty"},
                                       {"action.register.invalid.key", "The key is invalid"},
                                       {"action.register.invalid.length", "The length of the key is invalid"},
                                       {"action.register.expired", "The key has expired"},
                                       {"action.register.unknown.error", "Unknown error"},

                                       /*
                                         * Look and feel
                                         */

                                       {"logo.macroColor", Color.darkGray},
                                       {"logo.focusColor", Color.white},

                                       {"lookandfeel", "synthetica-bluemoon"}
  };

  /**
   * Returns the table that the field initializer built when this bundle was constructed. Each
   * locale subclass declares its own private table under the same name; because private fields are
   * not inherited, it overrides this method to return that table instead.
   */
  @Override
  protected Object[][] getContents() {
    // The array itself is returned, not a copy, so a caller that writes into it changes the
    // entries this bundle serves from then on.
    return contents;
  }

  private static final String[] keys = {"mainFrame.restoreOnStartup",
                                        "mainFrame.x", "mainFrame.y",
                                        "mainFrame.width", "mainFrame.height",
                                        "username", "licensekey",
                                        "lookandfeel"
  };

}
