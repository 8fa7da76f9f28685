package sellatix.util.gui;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * The client's scroll pane: a JScrollPane whose view takes the view port's background, so a
 * short table or list does not leave a differently coloured area below it.
 */
public class UScrollPane extends JScrollPane {

    public UScrollPane() {
        super();
    }

    public UScrollPane(Component view) {
        super(view);
        if (view != null) {
            getViewport().setBackground(view.getBackground());
        }
    }

    public UScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        if (view != null) {
            getViewport().setBackground(view.getBackground());
        }
    }

    public UScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
    }
}
