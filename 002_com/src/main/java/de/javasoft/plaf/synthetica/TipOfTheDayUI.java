/*
 * A Swing UI delegate for JXTipOfTheDay that lays out an image panel on the west and, to its
 * right, a bold heading above a tip area, and shows the current tip inside that area.
 * installComponents builds this layout, and showCurrentTip swaps the component in tipArea. The
 * shown component is kept in currentTipComponent so the next call can remove it first. A tip that
 * is a Component is shown as is, an Icon goes into a label, and any other value becomes text. That
 * text is either HTML in a read-only JTextPane or plain text in a TextAreaLabel, both inside a
 * transparent scroll pane.
 */
package de.javasoft.plaf.synthetica;

import de.javasoft.swing.TextAreaLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.html.HTMLEditorKit;

import org.jdesktop.swingx.JXTipOfTheDay;
import org.jdesktop.swingx.plaf.UIManagerExt;
import org.jdesktop.swingx.plaf.basic.BasicTipOfTheDayUI;

/**
 * UI delegate of TipOfTheDay dialog
 */
@SuppressWarnings("serial")
public class TipOfTheDayUI extends BasicTipOfTheDayUI  {
    
    /**
     * Creates the UI delegate for the given tipOfTheDay.
     * 
     * @param tipOfTheDay the tipOfTheDay component for this instance
     */
    public TipOfTheDayUI(final JXTipOfTheDay tipOfTheDay) {
        super(tipOfTheDay);
    }

    /**
     * Creates the UI delegate.
     * 
     * @param jc
     *            the Dialog that will use the UI delegate
     */
    public static ComponentUI createUI(final JComponent jc) {
        // The cast requires jc to be a JXTipOfTheDay; any other component throws
        // ClassCastException.
        return new TipOfTheDayUI((JXTipOfTheDay) jc);
    }

    /**
     * Installs all the components for this UI.
     * 
     */
    protected void installComponents() {
        tipPane.setLayout(new BorderLayout());
        JPanel backIconPanel = new JPanel() {
            private static final long serialVersionUID = -8214509584793918142L;

            private Image image;

            {
                // The image path comes from UIManager and is resolved as a resource relative to
                // SyntheticaLookAndFeel; it is loaded once when the panel is created.
                String icon = UIManager.getString("Synthetica.tipOfTheDay.icon");
                ImageIcon backIcon = new ImageIcon(SyntheticaLookAndFeel.class.getResource(icon));
                image = backIcon.getImage();
            }

            @Override
            public Dimension getPreferredSize() {
                // The preferred size equals the image's size, so the WEST slot of the BorderLayout
                // is exactly as wide as the picture.
                return new Dimension(image.getWidth(null), image.getHeight(null));
            }
            
            @Override
            protected void paintComponent(final Graphics g) {
                g.drawImage(image, 0, 0, null);
            }
        };
        tipPane.add(backIconPanel, BorderLayout.WEST);

        // build the east panel
        JPanel eastPanel = new JPanel(new BorderLayout());
        eastPanel.setName("JXTipOfTheDay.EastPanel");

        JLabel tipLabel = new JLabel(UIManagerExt.getString("TipOfTheDay.didYouKnowText", tipPane.getLocale())) {
            private static final long serialVersionUID = -3777618872544570049L;

            @Override
            public void paintComponent(final Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                // Text antialiasing is switched on before the label paints its text.
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                super.paintComponent(g2);
            }
        };
        // In the NORTH slot only the height of 32 counts; the width is stretched to fill the east
        // panel.
        tipLabel.setPreferredSize(new Dimension(50, 32));
        tipLabel.setOpaque(true);
        tipLabel.setBackground(SyntheticaLookAndFeel.getColor("TextField.background", tipPane));
        // A 2-pixel bottom line in the pane's background color separates the heading from the tip
        // area, with 4 pixels of padding inside.
        tipLabel.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, tipPane.getBackground()),
                BorderFactory.createEmptyBorder(4, 4, 4, 4)));
        // The heading turns bold and 4 points larger; for example, 12 becomes 16.
        tipLabel.setFont(tipLabel.getFont().deriveFont(Font.BOLD, tipLabel.getFont().getSize() + 4.0F));
        eastPanel.add(tipLabel, BorderLayout.NORTH);

        tipArea = new JPanel(new BorderLayout()); // must be BorderLayout
        // in order to stretch
        // the actual tip
        // component through
        tipArea.setName("JXTipOfTheDay.TipPanel");
        tipArea.setOpaque(true);
        tipArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        tipArea.setBackground(SyntheticaLookAndFeel.getColor("TextField.background", tipPane));
        eastPanel.add(tipArea);
        tipPane.add(eastPanel);
        // The outline uses the pane's own background color, so it frames the content without a
        // visible contrasting line.
        tipPane.setBorder(new LineBorder(tipPane.getBackground()));

    }

    /**
     * change the current tip displayed on this component's view to the tip indicated by the tipIndex property of this
     * component's tipOfTheDay
     */
    protected void showCurrentTip() {

        // The previous tip must be removed first, or tipArea would hold two children.
        if (currentTipComponent != null) {
            tipArea.remove(currentTipComponent);
        }

        int idx = tipPane.getCurrentTip();
        // this allows for clients to do things like the following:
        // tipOfTheDay.setTipModel(null)
        // tipOfTheDay.setTipOfTheTipIndex(-1)
        //
        // with list of tips, the tipModel will never be null (XXX should we
        // support this?), but the index should be -1...
        if (idx == -1) {
            // With index -1 a blank white label is shown.
            JLabel tempLabel = new JLabel();
            tempLabel.setOpaque(true);
            tempLabel.setBackground(Color.WHITE);
            currentTipComponent = tempLabel;
            tipArea.add(currentTipComponent);
            return;
        }

        // With no model or no tips an empty label is shown.
        if ((tipPane.getModel() == null) || (tipPane.getModel().getTipCount() == 0)) {
            currentTipComponent = new JLabel();
        } else if ((idx < 0) && (idx >= tipPane.getModel().getTipCount())) {
            currentTipComponent = new JLabel();
        } else {
            // The tip value is taken from the model at the current index and then shown according
            // to its type.
            Object tip = tipPane.getModel().getTipAt(idx).getTip();
            if (tip instanceof Component) {
                currentTipComponent = (Component) tip;
            } else if (tip instanceof Icon) {
                currentTipComponent = new JLabel((Icon) tip);
            } else {
                JScrollPane scroller = new JScrollPane();
                scroller.setBorder(null);
                // The scroll pane and its viewport are both non-opaque so the tipArea background
                // shows through.
                scroller.setOpaque(false);
                scroller.putClientProperty("Synthetica.opaque", Boolean.valueOf(false));
                scroller.getViewport().setOpaque(false);
                scroller.setBorder(null);
                
                // A null tip becomes an empty string and goes down the plain-text path.
                String s = tip == null ? "" : tip.toString();
                // The check ignores case but not leading spaces: "<HTML><b>x</b>" takes the HTML
                // path, while " <html>x" is shown as plain text.
                if (s.toLowerCase().startsWith("<html>")) {
                    JTextPane textPane = new JTextPane();
                    HTMLEditorKit editorkit = new HTMLEditorKit();
                    textPane.setEditorKit(editorkit);
                    textPane.setContentType("text/html");
                    textPane.setText(s);
                    textPane.setEditable(false);
                    // HTML tips are shown 2 points larger than the text pane's default font.
                    textPane.setFont(textPane.getFont().deriveFont(textPane.getFont().getSize() + 2.0F));
                    textPane.setBorder(null);
                    textPane.setMargin(null);
                    textPane.setOpaque(false);
                    textPane.putClientProperty("Synthetica.opaque", Boolean.valueOf(false));
                    scroller.getViewport().setView(textPane);
                } else {
                    TextAreaLabel label = new TextAreaLabel(s);
                    label.setFocusable(true);
                    label.setFont(label.getFont().deriveFont(label.getFont().getSize() + 2.0F));
                    scroller.getViewport().setView(label);
                }
                currentTipComponent = scroller;
            }
        }

        // Adding without a constraint puts the tip in the BorderLayout center, so it is stretched
        // over tipArea. Revalidate and repaint are needed because the child changed after layout.
        tipArea.add(currentTipComponent);
        tipArea.revalidate();
        tipArea.repaint();
    }
}
