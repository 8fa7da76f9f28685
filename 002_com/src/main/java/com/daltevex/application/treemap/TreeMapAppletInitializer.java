/*
 * Builds the applet's tree map from its HTML parameters. run first turns the display parameters
 * into a TreeMap XML element with Configuration and Layout children, applies the language
 * parameter to the default locale and resolves the data file URL. It then opens the data source
 * and hands the source, its table model and the XML to a TreeRenderer. It checks the licence
 * parameters and lays a translucent overlay message over the applet when they fail. Last it
 * installs the menu bar and the split pane that shows the map, all sharing the Settings given to
 * the constructor.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.render.TreeRenderer;
import com.daltevex.data.reader.ParserConfig;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.license.License;
import com.daltevex.license.LicenseStatus;
import com.daltevex.license2.LicenseCheck;
import com.daltevex.license2.RegisterAction;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.swing.action.ExitAction;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;
import com.daltevex.ui.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.RenderingHints;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.sql.SQLException;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.OverlayLayout;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * Holds the applet and settings that run reads; nothing is built until run is called.
 */
class TreeMapAppletInitializer implements Runnable {
    final TreeMapApplet applet;
    /**
     * Shared settings: its store feeds the exit action, and the same object goes to the action
     * registry, the register action, the menu bar and the panel.
     */
    private final Settings controller;

    TreeMapAppletInitializer(TreeMapApplet applet, Settings controller) {
        this.applet = applet;
        this.controller = controller;
    }

    /**
     * Every step runs inside one try block, so an IOException or SQLException at any point is
     * printed and all later steps, including adding the tree map panel, are skipped.
     */
    public void run() {
        try {
            String fileUrl = applet.getParameter("fileURL");
            String username = applet.getParameter("username");
            String key = applet.getParameter("key");
            String format = applet.getParameter("format");

            String language = applet.getParameter("language");
            // When the parameter is absent, expert is false; when present, Boolean.parseBoolean
            // gives true only for "true" in any letter case, so "yes" or "1" also give false.
            boolean expert = applet.getParameter("expert") != null ? Boolean.parseBoolean(applet.getParameter("expert")) : false;

            // Root element handed to the TreeRenderer; Configuration and Layout are appended even
            // when no matching parameter is set, and their children appear in the order of the
            // checks below.
            Element rootElement = new Element("TreeMap");
            {
                Element configurationElement = new Element("Configuration");
                Element layoutElement = new Element("Layout");
                rootElement.appendChild(configurationElement);
                rootElement.appendChild(layoutElement);

                // GroupBy
                String groupBy = applet.getParameter("groupBy");
                if (groupBy != null) {
                    Element groupByElement = new Element("GroupBy");
                    // Each token of groupBy becomes one Variable child with a name attribute, in
                    // token order; GroupBy is appended even if no token results.
                    StrTokenizer tokens = ParserConfig.createMultiDelimiter().createTokens(groupBy);
                    while (tokens.hasNext()) {
                        final String variableName = tokens.nextToken();
                        Element variableElement = new Element("Variable");
                        variableElement.addAttribute(new Attribute("name", variableName));
                        groupByElement.appendChild(variableElement);
                    }
                    configurationElement.appendChild(groupByElement);
                }

                // Size, Color and Height carry the parameter in a variableName attribute, while
                // Colormap and every Layout child below use a name attribute.
                if (applet.getParameter("size") != null) {
                    Element sizeElement = new Element("Size");
                    sizeElement.addAttribute(new Attribute("variableName", applet.getParameter("size")));
                    configurationElement.appendChild(sizeElement);
                }
                if (applet.getParameter("color") != null) {
                    Element colorElement = new Element("Color");
                    colorElement.addAttribute(new Attribute("variableName", applet.getParameter("color")));
                    configurationElement.appendChild(colorElement);
                }
                if (applet.getParameter("height") != null) {
                    Element heightElement = new Element("Height");
                    heightElement.addAttribute(new Attribute("variableName", applet.getParameter("height")));
                    configurationElement.appendChild(heightElement);
                }

                // label
                String label = applet.getParameter("label");
                if (label != null) {
                    Element labelElement = new Element("Label");
                    // Label is built like GroupBy: one Variable child per token, kept in order.
                    StrTokenizer tokens = ParserConfig.createMultiDelimiter().createTokens(label);
                    while (tokens.hasNext()) {
                        final String variableName = tokens.nextToken();
                        Element variableElement = new Element("Variable");
                        variableElement.addAttribute(new Attribute("name", variableName));
                        labelElement.appendChild(variableElement);
                    }
                    configurationElement.appendChild(labelElement);
                }

                // Background stores its parameter under variableName, like Size.
                if (applet.getParameter("background") != null) {
                    Element heightElement = new Element("Background");
                    heightElement.addAttribute(new Attribute("variableName", applet.getParameter("background")));
                    configurationElement.appendChild(heightElement);
                }

                if (applet.getParameter("colormap") != null) {
                    Element heightElement = new Element("Colormap");
                    heightElement.addAttribute(new Attribute("name", applet.getParameter("colormap")));
                    configurationElement.appendChild(heightElement);
                }

                // Layout parameter
                if (applet.getParameter("algorithm") != null) {
                    // Each Layout parameter maps one-to-one to a child element named after it that
                    // holds the raw parameter text; no value is checked here.
                    Element heightElement = new Element("Algorithm");
                    heightElement.addAttribute(new Attribute("name", applet.getParameter("algorithm")));
                    layoutElement.appendChild(heightElement);
                }
                if (applet.getParameter("aggregation") != null) {
                    Element heightElement = new Element("Aggregation");
                    heightElement.addAttribute(new Attribute("name", applet.getParameter("aggregation")));
                    layoutElement.appendChild(heightElement);
                }
                if (applet.getParameter("scale") != null) {
                    Element heightElement = new Element("Scale");
                    heightElement.addAttribute(new Attribute("name", applet.getParameter("scale")));
                    layoutElement.appendChild(heightElement);
                }
                if (applet.getParameter("nesting") != null) {
                    Element heightElement = new Element("Nesting");
                    heightElement.addAttribute(new Attribute("name", applet.getParameter("nesting")));
                    layoutElement.appendChild(heightElement);
                }
                if (applet.getParameter("ordering") != null) {
                    Element heightElement = new Element("Ordering");
                    heightElement.addAttribute(new Attribute("name", applet.getParameter("ordering")));
                    layoutElement.appendChild(heightElement);
                }
                if (applet.getParameter("depth") != null) {
                    Element heightElement = new Element("Depth");
                    heightElement.addAttribute(new Attribute("name", applet.getParameter("depth")));
                    layoutElement.appendChild(heightElement);
                }
                if (applet.getParameter("labeling") != null) {
                    Element heightElement = new Element("Labeling");
                    heightElement.addAttribute(new Attribute("name", applet.getParameter("labeling")));
                    layoutElement.appendChild(heightElement);
                }
                if (applet.getParameter("rendering") != null) {
                    Element heightElement = new Element("Rendering");
                    heightElement.addAttribute(new Attribute("name", applet.getParameter("rendering")));
                    layoutElement.appendChild(heightElement);
                }

            }

            // Change locale (use format language_country)
            if (language != null) {
                String countryName = "";
                // For "fr_CA" the split gives language "fr" and country "CA"; everything after the
                // first underscore is kept, so "sr_RS_Latn" gives country "RS_Latn". For "de" the
                // current default country is kept.
                if (language.indexOf("_") >= 0) {
                    countryName = language.substring(language.indexOf("_") + 1);
                    language = language.substring(0, language.indexOf("_"));
                } else {
                    countryName = Locale.getDefault().getCountry();
                }
                System.err.println(language + "; " + countryName);
                // This sets the default locale for the whole JVM, not only this applet, and does
                // so before any of the components below are created.
                Locale.setDefault(new Locale(language, countryName));
            }

            // Without a format parameter the data source is opened with the format "TreeMap"; the
            // same string also goes to the action registry.
            if (format == null) {
                format = "TreeMap";
            }

            Object file = null;
            URL dataFileUrl;
            if (fileUrl != null) {
                try {
                    // Try absolute url first
                    dataFileUrl = new URL(fileUrl);
                } catch (MalformedURLException e) {
                    // Try relative url reference
                    dataFileUrl = new URL(applet.getDocumentBase(), fileUrl);
                } catch (AccessControlException e) {
                    // Try relative url reference
                    dataFileUrl = new URL(applet.getDocumentBase(), fileUrl);
                }
            } else {
                // With no fileURL, a fixed, already percent-encoded file name beside the page is
                // loaded.
                dataFileUrl = new URL(applet.getDocumentBase(), "Forbes%20Global%202000%20-%202009.mtm");
            }

            // Settings
            final Store store = controller.getStore();

            // Rendering
            RenderHintsProvider renderHintsProvider = new DefaultRenderingHintsModel();
            // Both antialiasing hints are on before the provider is shared with the registry, menu
            // bar and panel.
            renderHintsProvider.setHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            renderHintsProvider.setHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // Import file
            final DataSource dataSource = DataSourceFactory.createDataSource(dataFileUrl, format);
            // The table model is created with no parent component; the renderer combines it with
            // the source and the parameter XML built above.
            final TreeRenderer treeMapDocument = new TreeRenderer(dataSource, dataSource.createTableModel((Component) null), rootElement);

            RegisterAction registerAction = new RegisterAction(TreeMapApplet.appInfo);
            // Only the username and key parameters are checked here; the register action receives
            // the settings model later, after the action registry exists.
            License checkLicense = registerAction.checkLicense(username, key);
            if (checkLicense.validate() != LicenseStatus.Valid) {
                showOverlayMessage("<html><center>Invalid<br>license</center><html>");
            } else {
                // A valid licence on a page not loaded from a file still shows the overlay when
                // the host does not end with the username: host maps.example.org passes for
                // username example.org but not for example.com.
                if (checkLicense.validate() == LicenseStatus.Valid && !applet.getDocumentBase().getProtocol().equals("file")) {
                    if (!applet.getDocumentBase().getHost().endsWith(username)) {
                        showOverlayMessage("<html><center>Unregistered<br>version</center><html>");
                    }
                }
            }

            // The exit action gets only the store, whereas the launcher's also gets its frame and
            // settings.
            ExitAction exitAction = new ExitAction(store);
            ActionRegistry actionRegistry = new ActionRegistry(format, null, applet.getApplet(), TreeMapApplet.appInfo, exitAction, null, controller, renderHintsProvider, expert);
            actionRegistry.updateTreeMap(treeMapDocument);
            registerAction.setModel(controller);
            // LicenseCheck runs only for pages not opened from a local file, the same condition as
            // the host test above.
            if (!applet.getDocumentBase().getProtocol().equals("file")) {
                LicenseCheck.checkLicense(TreeMapApplet.appInfo, registerAction, null);
            }

            // The applet passes true as the menu bar's first argument and false for expert, where
            // the launcher passes false and its expert option.
            applet.setJMenuBar(new TreeMapMenuBar(true, actionRegistry, applet.getApplet(), controller, false, renderHintsProvider));

            JSplitPane treeMapPanel = new TreeMapPanel(applet.getApplet(), actionRegistry, treeMapDocument, controller, renderHintsProvider);
            // Adding and validating before resetToPreferredSizes lets the split pane set its
            // divider from laid-out preferred sizes; the final validate lays out the moved
            // divider.
            applet.getContentPane().add(treeMapPanel);
            applet.getContentPane().validate();
            applet.validate();
            applet.repaint();
            treeMapPanel.resetToPreferredSizes();
            applet.validate();

        } catch (IOException e) {
            // Failures are only printed to standard error, leaving the applet without a tree map
            // panel.
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers the applet with a large message: a light gray, bold, 96-point HTML label inside a
     * non-opaque TranslucentPanel, so the content beneath still shows.
     */
    private void showOverlayMessage(String message) {
        JLabel label = new JLabel(message);
        label.setForeground(Color.lightGray);
        label.setOpaque(false);
        JPanel panel = new TranslucentPanel(this);
        panel.setOpaque(false);
        // OverlayLayout stacks children on top of each other; with one child it sizes the panel to
        // the label.
        panel.setLayout(new OverlayLayout(panel));
        panel.add(label);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 96f));

        // POPUP_LAYER puts the panel above the content pane and menu bar, and index 0 puts it in
        // front of anything already in that layer.
        applet.getLayeredPane().add(panel, JLayeredPane.POPUP_LAYER, 0);
        SwingUtil.centerComponent(applet.getApplet(), panel);
    }

}
