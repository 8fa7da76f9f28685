/*
 * Panel that draws a 26-pixel-high title banner. Each paint first runs the normal panel painting,
 * then has the look-and-feel's BasicPainter fill a chevron background over a slightly widened
 * rectangle. It then draws the title in bold white 16-point Arial on top. The painter is fetched
 * again on every updateUI, so a look-and-feel change replaces it. setTitle triggers a repaint, and
 * main shows the panel in a test frame.
 */
package com.jidesoft.pane;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.BasicPainter;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

class TitlePane extends JPanel {
    private BasicPainter _painter = null;
    private Rectangle rect = null;
    private Font font = null;
    private String _title = "Courier";

    public TitlePane() {
        super();
        font = new Font("Arial", Font.BOLD, 16);
        // Only the preferred height is fixed; the width still comes from the panel's own preferred
        // size.
        Dimension dim = getPreferredSize();
        dim.height = 26;
        setPreferredSize(dim);

        this.updateUI();
    }

    public void updateUI() {
        super.updateUI();
        _painter = (BasicPainter) UIDefaultsLookup.get("Theme.painter");
    }


    public void paint(Graphics g) {
        super.paint(g);

        // The bounds are shifted 4 pixels left and widened by 6. For example, x=0 and width=100
        // become x=-4 and width=106.
        rect = getBounds();
        rect.width = rect.width + 6;
        rect.x = rect.x - 4;

        _painter.paintChevronBackground(this, g, rect, 0, 0);
        g.setFont(font);
        g.setColor(Color.WHITE);
        // The title text starts 10 pixels from the left with its baseline at 18, inside the
        // 26-pixel height.
        JideSwingUtilities.drawString(this, g, _title, 10, 18);
    }


    public void setTitle(String title) {
        _title = title;
        this.repaint();
    }

    public static void main(String[] args) {

        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

        JFrame frame = new JFrame("Test TitleBannerPane");
        TitlePane tp = new TitlePane();
        tp.setTitle("Hello world");
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(tp, BorderLayout.NORTH);

        frame.getContentPane().add(pane);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
                // Closing the test frame ends the whole JVM.
                System.exit(0);
            }
        });
        frame.setSize(100, 300);
        frame.setVisible(true);
    }

}
