/*
 * Exports the current treemap to a file chosen in a save dialog, in the format of the active
 * filter. PNG and SVG are produced by painting the component, PowerPoint by building a slide from
 * the treemap's shapes, HTML as a page whose script draws the rectangles on a canvas, and anything
 * else as the underlying table. setTreeMap enables the action and supplies shapes, colors and
 * size, and setComponent supplies what is painted, so both are expected before the action runs.
 * The displayed name follows the store through ExportActionListener.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.data.export.TableModelAdapter;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.data.DataModelWriter;
import com.daltevex.application.treemap.model.TreeMapView;
import com.daltevex.error.ErrorReporter;
import com.daltevex.filing.fileio.DefaultFileSelectionModel;
import com.daltevex.filing.fileio.FileChooserComponent;
import com.daltevex.filing.fileio.FileChooserPanel;
import com.daltevex.filing.fileio.FileUtils2;
import com.daltevex.filing.fileio.SelectionBinder;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.HtmlFileFilter;
import com.daltevex.filing.fileio.filter.PngFileFilter;
import com.daltevex.filing.fileio.filter.PowerPointFileFilter;
import com.daltevex.filing.fileio.filter.SvgFileFilter;
import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;
import com.daltevex.treemap.ui.ConfigurableTreeMap;
import com.daltevex.ui.swing.MainFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.apache.poi.hslf.model.AutoShape;
import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.ShapeGroup;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.RichTextRun;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Exports the current view.
 *
 */
public class TreeMapExportAction extends AbstractAction {
    private final MainFrame parent;
    private TreeMapView treeMap;
    private ConfigurableTreeMap component;
    /**
     * When false, only PNG and SVG are offered; when true, the data, HTML and PowerPoint filters
     * are added ahead of them.
     */
    private final boolean includeExtraFormats;

    private static final ExtensionFileFilter pngFilter = new PngFileFilter();
    /**
     * The data filter is the reader of the primary data source factory, fetched once when the
     * class loads.
     */
    private static final ExtensionFileFilter csvFilter = DataSourceFactory.getPrimaryFactory().getReader();
    private static final ExtensionFileFilter htmlFilter = new HtmlFileFilter();
    private static final ExtensionFileFilter pptFilter = new PowerPointFileFilter();
    private static final ExtensionFileFilter svgFilter = new SvgFileFilter();

    public TreeMapExportAction(final MainFrame parent, final Store store, final Settings settings, boolean includeExtraFormats) {
        this.parent = parent;
        this.includeExtraFormats = includeExtraFormats;
        // The name is set before any listener exists, so the action has a label even when store is
        // null.
        updateActionName(store);

        // update action name dynamically
        if (store != null) {
            store.addListener(new ExportActionListener(this, store));
        }
    }

    public void setTreeMap(TreeMapView treeMap) {
        this.treeMap = treeMap;
        setEnabled(treeMap != null);
    }

    public void setComponent(ConfigurableTreeMap component) {
        this.component = component;
    }

    public void actionPerformed(ActionEvent event) {
        DefaultFileSelectionModel fileSelectionModel = new DefaultFileSelectionModel();
        FileChooserComponent fileChooserComponent = new FileChooserPanel(fileSelectionModel);

        // choose selected file name
        final File file;
        // The suggested name comes from the parent's current file, or otherwise from its file
        // name, and is given the SVG extension.
        if (parent.getFile() != null) {
            file = parent.getFile();
        } else {
            final String fileName = parent.getFileName();
            file = new File(fileName);
        }

        final File selectedFile = FileUtils2.withExtension(file, svgFilter.getExtension());
        fileChooserComponent.setSelectedFile(selectedFile);

        // The order of the addFilter calls is the order the chooser lists the formats in.
        if (includeExtraFormats) {
            fileChooserComponent.addFilter(csvFilter);
            fileChooserComponent.addFilter(htmlFilter);
            fileChooserComponent.addFilter(pptFilter);
        }

        fileChooserComponent.addFilter(pngFilter);
        fileChooserComponent.addFilter(svgFilter);
        SelectionBinder binder = new SelectionBinder(fileSelectionModel, fileChooserComponent);

        final JFileChooser fileChooser = fileChooserComponent.getChooser();
        // Refreshes the chooser's directory listing before the dialog opens.
        fileChooser.rescanCurrentDirectory();

        int returnVal = fileChooser.showSaveDialog(parent);
        File selectFile = fileChooser.getSelectedFile();
        javax.swing.filechooser.FileFilter fileFilter = fileChooser.getFileFilter();

        // test extension
        if (!fileFilter.accept(selectFile)) {
            if (fileFilter instanceof ExtensionFileFilter) {
                ExtensionFileFilter extensionFileFilter = (ExtensionFileFilter) fileFilter;
                selectFile = FileUtils2.withExtension(selectFile, extensionFileFilter.getExtension());
            }
        }

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Only an explicit Yes overwrites. Closing the confirmation dialog returns CLOSED_OPTION,
            // which aborts like No.
            if (selectFile.exists()) {
                int i = JOptionPane.showConfirmDialog(parent, "File " + selectFile.getName() + " already exist! Overwrite?", "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (i != JOptionPane.YES_OPTION) {
                    return;
                }
            }

            // The format is picked by comparing the active filter with the static filter
            // instances; any other filter, such as the data filter, falls through to the data
            // export at the end.
            if (fileFilter.equals(pngFilter)) {
                // The image has the treemap's current pixel size with an alpha channel, and the
                // component paints into it at that size.
                final BufferedImage image = new BufferedImage(treeMap.getSize().width, treeMap.getSize().height, BufferedImage.TYPE_INT_ARGB);
                final Graphics2D g2d = image.createGraphics();

                component.paint(g2d);

                try {
                    ImageIO.write(image, "png", selectFile);
                } catch (IOException e) {
                    ErrorReporter.getInstance().report(e);
                }

                // The graphics context is released after the write attempt; write errors go to the
                // error reporter.
                g2d.dispose();
            } else if (fileFilter.equals(pptFilter)) {
                try {
                    SlideShow slideShow = new SlideShow();
                    Slide slide = slideShow.createSlide();
                    Dimension pageSize = slideShow.getPageSize();

                    // scale the tree map to fit the page
                    ShapeGroup shapeGroup = new ShapeGroup();
                    // Example: a 720x540 page and a 1420x530 treemap give factors 710/1420 = 0.5
                    // and 530/530 = 1.0. The smaller one, 0.5, keeps the aspect ratio and yields a
                    // 710x265 group anchored at (5, 137).
                    int margin = 5;
                    double resizeFactor = Math.min((double) (pageSize.width - 2 * margin) / treeMap.getSize().width,
                            (double) (pageSize.height - 2 * margin) / treeMap.getSize().height);
                    int width = (int) (treeMap.getSize().width * resizeFactor);
                    int height = (int) (treeMap.getSize().height * resizeFactor);
                    shapeGroup.setAnchor(new Rectangle((pageSize.width - width) / 2, (pageSize.height - height) / 2, width, height));
                    // The group's coordinate space is the treemap's own pixel size, so child
                    // shapes keep their unscaled treemap bounds and are mapped into the anchor.
                    shapeGroup.setCoordinates(new Rectangle2D.Double(0, 0, treeMap.getSize().width, treeMap.getSize().height));
                    slide.addShape(shapeGroup);

                    // background
                    for (Object item : treeMap.getAncestors(treeMap.getRoot())) {
                        if (!treeMap.isLeaf(item)) {
                            Color color = treeMap.getColor(item);
                            if (color == null) {
                                color = Color.gray;
                            }
                            Color backgroundColor = treeMap.getSettings().getHeaderBackgroundColor();

                            Rectangle bounds = treeMap.getShape(item).getBounds();
                            TextBox textBox = new TextBox(shapeGroup);
                            textBox.setAnchor(bounds);
                            textBox.setText(item.toString());
                            textBox.setWordWrap(TextBox.WrapNone);
                            textBox.setHorizontalAlignment(TextBox.AlignCenter);
                            Font headerFont = treeMap.getSettings().getHeaderFont();
                            RichTextRun rt = textBox.getTextRun().getRichTextRuns()[0];
                            // The header font is scaled by the same factor and capped at the box
                            // height: a 14 pt font at factor 0.5 becomes 7, and a box only 5 high
                            // caps it at 5.
                            rt.setFontSize(Math.min(bounds.height, (int) (headerFont.getSize() * resizeFactor)));
                            rt.setEmbossed(true);
                            rt.setFontColor(treeMap.getSettings().getHeaderForegroundColor());
                            textBox.setMarginTop(0);
                            textBox.setMarginLeft(0);
                            textBox.setMarginRight(0);
                            textBox.setMarginBottom(0);
                            textBox.setFillColor(backgroundColor);
                            shapeGroup.addShape(textBox);
                        }
                    }

                    // leaves
                    TreeSet<Shape> shapes = new TreeSet<Shape>(new ShapeOrderComparator());
                    for (Object item : treeMap.getAncestors(treeMap.getRoot())) {
                        if (treeMap.isLeaf(item)) {
                            Color color = treeMap.getColor(item);
                            Rectangle bounds = treeMap.getShape(item).getBounds();

                            AutoShape autoShape = new AutoShape(org.apache.poi.hslf.model.ShapeTypes.Rectangle, shapeGroup);
                            autoShape.setAnchor(bounds);
                            autoShape.setLineColor(color);
                            autoShape.setFillColor(color);
                            autoShape.setMarginTop(0);
                            autoShape.setMarginLeft(0);
                            autoShape.setMarginRight(0);
                            autoShape.setMarginBottom(0);
                            shapes.add(autoShape);

                            TextBox textBox = new TextBox(shapeGroup);
                            textBox.setAnchor(bounds);
                            textBox.setFillColor(null);
                            textBox.setText(item.toString());
                            textBox.setWordWrap(TextBox.WrapNone);
                            RichTextRun richTextRun = textBox.getTextRun().getRichTextRuns()[0];
                            // The label font is scaled like the header font and is likewise capped
                            // at the tile height.
                            richTextRun.setFontSize(Math.min(bounds.height, (int) (treeMap.getSettings().getLabelingFont().getSize() * resizeFactor)));
                            textBox.setMarginTop(0);
                            textBox.setMarginLeft(0);
                            textBox.setMarginRight(0);
                            textBox.setMarginBottom(0);
                            shapes.add(textBox);
                        }
                    }

                    // The sorted leaf shapes are appended after all headers, so they follow the
                    // headers in the group.
                    for (Shape shape : shapes) {
                        shapeGroup.addShape(shape);
                    }

                    // The whole slide show is written in one call; IO errors only print a stack
                    // trace.
                    FileOutputStream out = new FileOutputStream(selectFile);
                    slideShow.write(out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileFilter.equals(htmlFilter)) {
                try {
                    // The page is written line by line; its draw function runs on body load and
                    // fills the rectangles on the canvas's 2D context.
                    PrintStream printWriter = new PrintStream(new BufferedOutputStream(new FileOutputStream(selectFile)));
                    printWriter.println("<html>");
                    printWriter.println(" <head> ");
                    printWriter.println("   <script type=\"application/javascript\">  ");
                    printWriter.println("    function draw() {  ");
                    printWriter.println("      var canvas = document.getElementById(\"canvas\"); ");
                    printWriter.println("      if (canvas.getContext) {  ");
                    printWriter.println("        var ctx = canvas.getContext(\"2d\");  ");

                    // draw groups
                    for (Object item : treeMap.getAncestors(treeMap.getRoot())) {
                        if (!treeMap.isLeaf(item)) {
                            Color color = treeMap.getColor(item);
                            if (color == null) {
                                color = Color.gray;
                            }

                            // groups
                            Rectangle bounds = treeMap.getShape(item).getBounds();
                            // Only red, green and blue are written and any alpha is dropped;
                            // Color(255,128,0) becomes rgb(255,128,0).
                            printWriter.println("        ctx.fillStyle = \"rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")\"; ");
                            printWriter.println("        ctx.fillRect (" + bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height + ");  ");
                        }
                    }

                    // draw leaves
                    for (Object item : treeMap.getAncestors(treeMap.getRoot())) {
                        if (treeMap.isLeaf(item)) {
                            Color color = treeMap.getColor(item);

                            // tiles
                            Rectangle bounds = treeMap.getShape(item).getBounds();
                            printWriter.println("        ctx.fillStyle = \"rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")\"; ");
                            printWriter.println("        ctx.fillRect (" + bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height + ");  ");
                        }
                    }

                    printWriter.println("");
                    printWriter.println("      }  ");
                    printWriter.println("    }  ");
                    printWriter.println("  </script>");
                    printWriter.println("</head>  ");
                    printWriter.println(" <body onload=\"draw();\">  ");
                    // The canvas uses the treemap's pixel size, the same space as the bounds in
                    // the fillRect calls.
                    printWriter.println("   <canvas id=\"canvas\" width=\"" + treeMap.getSize().width + "\" height=\"" + treeMap.getSize().height + "\"></canvas>  ");
                    printWriter.println(" </body>  ");
                    printWriter.println("");
                    printWriter.println("");
                    printWriter.println("");
                    printWriter.println("");
                    printWriter.println("");
                    printWriter.println("</html>");
                    printWriter.flush();
                    printWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileFilter.equals(svgFilter)) {
                // Get a DOMImplementation.
                DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

                // Create an instance of org.w3c.dom.Document.
                String svgNS = "http://www.w3.org/2000/svg";
                Document document = domImpl.createDocument(svgNS, "svg", null);

                // Create an instance of the SVG Generator.
                SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

                // The same component painting used for PNG is recorded as SVG elements in the DOM
                // document instead of as pixels.
                component.paint(svgGenerator);

                // Finally, stream out SVG to the selected file using
                // UTF-8 encoding.
                boolean useCSS = true; // we want to use CSS style attributes
                Writer out = null;
                try {
                    out = new OutputStreamWriter(new FileOutputStream(selectFile), "UTF-8");
                    svgGenerator.stream(out, useCSS);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (SVGGraphics2DIOException e) {
                    e.printStackTrace();
                }
            } else {
                // Data export: the treemap's table model is written with a tab
                // as the separator.
                DataModelWriter.write(new TableModelAdapter(treeMap.getTableModel()), selectFile, "\t", true, true, "");
            }
        }
    }

    /**
     * Uses the store's "action.export.label" text when present and "Export" otherwise, then
     * appends an ellipsis, so a missing key gives "Export...". ExportActionListener calls it again
     * on every store event.
     */
    void updateActionName(Store store) {
        String name = "Export";
        if (store != null && store.contains("action.export.label")) {
            name = (String) store.get("action.export.label");
        }
        putValue(NAME, name + "...");
    }
    
}
