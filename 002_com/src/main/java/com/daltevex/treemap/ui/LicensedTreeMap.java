package com.daltevex.treemap.ui;

import com.daltevex.animation2.AnimationFactory;
import com.daltevex.license.License;
import com.daltevex.license.LicenseStatus;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.TreeMapModel;
import com.daltevex.ui.SwingUtil;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import org.jdesktop.animation.timing.Animator;

/**
* Tree map that shows a notice over its content unless a valid license is given.
*/
public class LicensedTreeMap extends ConfigurableTreeMap {

    /**
     * Reused across calls so that AnimationFactory.createAnimatedRange can take over the previous animation.
     */
    private Animator animation;
    /**
     * Creates a new tree map.
     */
    public LicensedTreeMap() {
        // A null style means ConfigurableTreeMap registers no style repainter and applies no
        // rendering hints.
        this(null);
    }

    private LicensedTreeMap(RenderHintsProvider style) {
        super(style);
    }

    /**
     * Sets the model for this tree map.
     *
     * @param treeModel the model for this tree map
     */
    @Override
    public void setTreeModel(TreeDataModel treeModel) {
        // The cast fails with ClassCastException unless the given data model is also a
        // TreeMapModel.
        setModel((TreeMapModel) treeModel);
    }

    @Override
    public void showLicenseStatus(License license) {
        // validate() is called again when building the message, so the text shows the status at
        // that moment.
        if (license == null || license.validate() != LicenseStatus.Valid) {
            String message;
            if (license == null) {
                // The same closing html tag is used on both branches.
                message = "<html><center>Unregistered<br>version</center><html>"; //$NON-NLS-1$
            } else {
                message = "<html><center>" + license.validate() + "</center><html>"; //$NON-NLS-1$ //$NON-NLS-2$
            }
            JLabel label = new JLabel(message);
            label.setForeground(Color.lightGray);
            label.setOpaque(false);

            // Create a panel with alpha
            JPanel panel = new DimmingPanel(this);

            panel.setOpaque(false);
            panel.setLayout(new OverlayLayout(panel));
            panel.add(label);

            label.setFont(label.getFont().deriveFont(Font.BOLD, 96f));
            // Index 0 in the popup layer puts the notice in front of the other popup-layer
            // children, over the tree map content.
            add(panel, JLayeredPane.POPUP_LAYER, 0);

            SwingUtil.centerComponent(this, panel);
        }
    }

  /** {@inheritDoc} */
  @Override
  public void setRanges(boolean animate, double minX, double maxX, double minY, double maxY) {
    // With animate false the duration is 0; the result may be null, which the else branch handles.
    this.animation = AnimationFactory.createAnimatedRange(this.animation, animate ? 700 : 0, true);
    if (this.animation != null) {
      // Both axes are added to one animation so they move together.
      this.animation.addTarget(new RangeTransition(this.getXRange(), minX, maxX));
      this.animation.addTarget(new RangeTransition(this.getYRange(), minY, maxY));
    } else {
      // The ranges take an extent, so max minus min is passed. For example, 10..30 gives extent
      // 20.
      this.getXRange().setStartAndExtent(minX, maxX - minX);
      this.getYRange().setStartAndExtent(minY, maxY - minY);
    }
    if (this.animation != null) {
      this.animation.start();
    }
  }
}
