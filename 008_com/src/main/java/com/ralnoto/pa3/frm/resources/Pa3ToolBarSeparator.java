package com.ralnoto.pa3.frm.resources;

import com.jidesoft.swing.PartialEtchedBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is used to add a separator into the Tool Bar.<br>
 * The separator is based on a PartialEtchedBorder.
 *
 */
public class Pa3ToolBarSeparator extends JPanel {

    /**
     * The layout uses zero horizontal and vertical gaps, so the centered separator line is the
     * only content of the fixed-width panel.
     */
    private static final long serialVersionUID = -1220402090602070116L;

    /** Paint the separator panel background in blue */
    private static boolean m_DebugEnabled = false;

    /** Total width of the panel holding the separator */
    private static final int DEFAULT_WIDTH_MARGIN = 10;

    /** Default width for the separator */
    private static final int DEFAULT_SEPARATOR_WIDTH = 2;

    /** Default height for the separator */
    private static final int DEFAULT_SEPARATOR_HEIGHT = 24;

    /** Component whose preferred height is used for the separator */
    private Component m_ReferenceComponent = null;

    /**
     * Contruct a separator
     */
    public Pa3ToolBarSeparator(Component aReferenceComponent) {

        // The layout uses zero horizontal and vertical gaps, so the centered separator line is the
        // only content of the fixed-width panel.
        super(new FlowLayout(FlowLayout.CENTER, 0, 0));
        m_ReferenceComponent = aReferenceComponent;
        createSeparator();

    }

    /**
     * Enable / Disable debug
     *
     * @param aDebug
     *            true if debug is enabled
     */
    public static void setDebug(boolean aDebug) {
        // This is only read in createSeparator, so it affects separators constructed afterwards.
        m_DebugEnabled = aDebug;
    }

    // -----------------------------------------------------------------------
    // -----------------------------------------------------------------------

    /**
     * Create a separator
     */
    private void createSeparator() {

        // Compute height
        int lHeight = DEFAULT_SEPARATOR_HEIGHT;

        if (m_ReferenceComponent != null) {
            // The height is taken once, at construction, and a later size change of the reference
            // component is not followed.
            lHeight = m_ReferenceComponent.getPreferredSize().height;
        }

        // Set height and width
        int lWidth = DEFAULT_WIDTH_MARGIN;
        // The minimum, maximum and preferred sizes are all set equal, so layouts cannot stretch or
        // shrink the panel. For example, with a 24 px reference the panel is 10x24.
        setSize(lWidth, lHeight);
        setMinimumSize(new Dimension(lWidth, lHeight));
        setMaximumSize(new Dimension(lWidth, lHeight));
        setPreferredSize(new Dimension(lWidth, lHeight));

        JLabel lSeparator = new JLabel();
        lSeparator.setName("Separator"); //$NON-NLS-1$
        // 12 is the mask of the sides that get the etched line
        lSeparator.setBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, 12));
        // Inside the 10 px wide panel, the centered 2 px label leaves 4 px on each side.
        lWidth = DEFAULT_SEPARATOR_WIDTH;
        lSeparator.setSize(lWidth, lHeight);
        lSeparator.setMinimumSize(new Dimension(lWidth, lHeight));
        lSeparator.setMaximumSize(new Dimension(lWidth, lHeight));
        lSeparator.setPreferredSize(new Dimension(lWidth, lHeight));

        add(lSeparator);

        if (m_DebugEnabled) {
            // Debug only: this colours the panel area around the separator so its bounds are
            // visible.
            setBackground(Color.BLUE);
        }

    }

}
