package sellatix.util.gui;

import sellatix.util.SDebug;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A JPanel with a GridBagLayout and useful add and set methods for handling
 * GridBagConstraints setup.
 *
 */
public class GridBagPanel extends    JPanel {

    /**
     * Create a new GridBagPanel.
     */
    public GridBagPanel() {
        super();
        // Every helper below sets constraints through gbl, so this layout must stay installed.
        setLayout(gbl);
    }

    /**
     * Make item then fill horizontally
     */
    public void fillHorizontal() {
        fill(GridBagConstraints.HORIZONTAL);
    }

    /**
     * Make item then fill vertically
     */
    public void fillVertical() {
        fill(GridBagConstraints.VERTICAL);
    }

    /**
     * Make item then fill in both directions
     */
    public void fillBoth() {
        fill(GridBagConstraints.BOTH);
    }

    /**
     * Make item then don't fill
     */
    public void fillNone() {
        fill(GridBagConstraints.NONE);
    }

    /**
     * Make item hang to north
     */
    public void anchorNorth() {
        anchor(GridBagConstraints.NORTH);
    }

    /**
     * Make item hang to east
     */
    public void anchorEast() {
        anchor(GridBagConstraints.EAST);
    }

    /**
     * Make item then hang to south
     */
    public void anchorSouth() {
        anchor(GridBagConstraints.SOUTH);
    }

    /**
     * Make item then hang to west
     */
    public void anchorWest() {
        anchor(GridBagConstraints.WEST);
    }

    /**
     * Make item then hang to center
     */
    public void anchorCenter() {
        anchor(GridBagConstraints.CENTER);
    }

    /**
     * Make item then fill in X and Y directions
     * @param x weight of X dimension of window to occupy
     * @param y weight of Y dimension of window to occupy
     */
    public void fillBoth(int x, int y) {
        // Weights are clamped to 0..100. Example: fillBoth(150, -3) sets weightx to 100 and
        // weighty to 0.
        if (x < 0) {
            x = 0;
        }
        else if (x > 100) {
            x = 100;
        }
        if (y < 0) {
            y = 0;
        }
        else if (y > 100) {
            y = 100;
        }
        gbc.fill    = GridBagConstraints.BOTH;
        gbc.weightx = x;
        gbc.weighty = y;
    }


    /**
     * Add a component to the panel.
     * @param c component to add
     * @param x grid X position
     * @param y grid Y position
     * @param width  width of component in terms of cells
     * @param height height of component in terms of cells
     */
    public void add(Component c, int x, int y,
                    int width, int height) {
        gbc.gridx       = x;
        gbc.gridy       = y;
        gbc.gridwidth   = width;
        gbc.gridheight  = height;
        // GridBagLayout copies gbc when the component is added, so gbc can change afterwards.
        // Fill, anchor and insets carry over to later adds; only the padding is reset.
        add(c, gbc);
        // clear mutating attribution
        gbc.ipady = 0;
        gbc.ipadx = 0;
    }

    /**
     * Add a component to the panel and have it add the rest of the cells
     * to the row.
     * @param c component to add
     * @param x grid X position
     * @param y grid Y position
     */
    public void addRemainder(Component c, int x, int y) {
        gbc.gridx       = x;
        gbc.gridy       = y;
        // REMAINDER makes this component the last cell of its row.
        gbc.gridwidth   = GridBagConstraints.REMAINDER;
        gbc.gridheight  = 1;
        // Unlike add, this path does not reset ipadx and ipady. Padding set by pad() therefore
        // also applies to the next component.
        gbl.setConstraints(c, gbc);
        add(c);
    }

    /**
     * Short cut to add single cell to x,y put it into cell x,y
     * @param c component to add
     * @param x grid X position
     * @param y grid Y position
     */
    public void add(Component c, int x, int y) {
        add(c, x, y, 1, 1);
    }

    /**
     * Add a label with the given text to the panel.
     * @param s string to add
     * @param x grid X position
     * @param y grid Y position
     */
    public void add(String s, int x, int y) {
        add(new JLabel(s), x, y);
    }

    /**
     * Set internal pad dimension of component. The padding is
     * cleared again after the next add call.
     * @param y pad for y direction
     * @param x pad for x direction
     */
    public void pad(int y, int x) {
        gbc.ipady = y;
        gbc.ipadx = x;
    }

    /**
     * Set spacing around component
     * @param x margin in x direction
     * @param y margin in y direction
     */
    public void inset(int x, int y) {
        // Insets takes top, left, bottom, right, so x goes to both sides and y to top and bottom.
        gbc.insets = new Insets(y, x, y, x);
    }

    /**
     * Set spacing around component
     * @param top margin on top
     * @param left margin on left
     * @param bottom margin on bottom
     * @param right margin on right
     */
    public void inset(int top, int left, int bottom, int right) {
        gbc.insets = new Insets(top, left, bottom, right);
    }

    /**
     * Set no spacing around component
     */
    public void inset() {
        gbc.insets = new Insets(0,0,0,0);
    }

    /**
     * Set anchor for the component to the predefined value.
     * @param align how to anchor this component
     */
    public void align(int align) {
        anchor(align);
    }

    /**
     * Set anchor for the component to the predefined value.
     * @param anchor how to anchor this component
     */
    public void anchor(int anchor) {
        gbc.anchor  = anchor;
    }

    /**
     * Set the fill of the next component, with the full weight.
     * @param fill how to fill this component, with default of
     * completely filling window
     */
    public void fill(int fill) {
        // 100 is the top of the clamped weight range.
        fill(fill, 100);
    }

    /**
     * Fill in direction of this component.
     * @param fill how to fill this component (from predefined values)
     * @param weight ranging 0..100 of bias of space to fill
     */
    public void fill(int fill, int weight) {
        // Clamped like fillBoth(int, int). Example: 250 becomes 100.
        if (weight < 0) {
            weight = 0;
        }
        else if (weight > 100) {
            weight = 100;
        }
        switch (fill) {
            case GridBagConstraints.NONE:
                gbc.fill    = fill;
                gbc.weightx = 0;
                gbc.weighty = 0;
                break;
            case GridBagConstraints.BOTH:
                gbc.fill    = fill;
                gbc.weightx = weight;
                gbc.weighty = weight;
                break;
            // HORIZONTAL and VERTICAL set only their own axis's weight. The other axis keeps
            // whatever an earlier call left.
            case GridBagConstraints.HORIZONTAL:
                gbc.fill    = fill;
                gbc.weightx = weight;
                break;
            case GridBagConstraints.VERTICAL:
                gbc.fill    = fill;
                gbc.weighty = weight;
                break;
            // An unknown fill leaves gbc untouched and is only reported when debug tracing is on.
            default:
                if ( db.on() ) {
                    db.println( fill + " <unrecognized fill>");
                }
        }
    }

    protected GridBagLayout         gbl = new GridBagLayout();
    /**
     * Shared by every add. Each setter affects all later components until it is changed again.
     */
    protected GridBagConstraints    gbc = new GridBagConstraints();
    protected static final SDebug db = new SDebug("GridBagPanel");
}
