package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A tool bar with three areas: the user's buttons on the left, and on the right a user area
 * followed by a system area. add(component, area) puts a component at the end of its area; a
 * component added without an area goes to the left area.
 */
public class UToolBar extends JToolBar {

    public static final String LEFT_USER_AREA = "LeftUserArea";
    public static final String RIGHT_USER_AREA = "RightUserArea";
    public static final String RIGHT_SYSTEM_AREA = "RightSystemArea";

    private final JPanel left = area();
    private final JPanel rightUser = area();
    private final JPanel rightSystem = area();

    public UToolBar() {
        super();
        setFloatable(false);
        setLayout(new BorderLayout());
        JPanel right = new JPanel();
        right.setOpaque(false);
        right.setLayout(new BoxLayout(right, BoxLayout.X_AXIS));
        right.add(rightUser);
        right.add(rightSystem);
        super.addImpl(left, BorderLayout.WEST, -1);
        super.addImpl(right, BorderLayout.EAST, -1);
    }

    private static JPanel area() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        p.setOpaque(false);
        return p;
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        JPanel target = RIGHT_USER_AREA.equals(constraints) ? rightUser
            : RIGHT_SYSTEM_AREA.equals(constraints) ? rightSystem : left;
        target.add(comp, index);
        revalidate();
    }

    /** Removes the component from whichever area holds it. */
    public void remove(Component comp) {
        left.remove(comp);
        rightUser.remove(comp);
        rightSystem.remove(comp);
        revalidate();
        repaint();
    }
}
