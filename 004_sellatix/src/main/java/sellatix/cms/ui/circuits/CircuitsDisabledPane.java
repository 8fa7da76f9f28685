/*
 * Fills the Circuits tab while circuit management mode is off, showing a single button that turns
 * the mode on. Clicking it switches the application flag, and the enclosing CircuitsTabbedView
 * then re-enters, so its getCircuitsPane replaces this pane with a working circuits pane. The
 * usual page lifecycle methods do nothing here because the pane has no data to load or release.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IModel;
import sellatix.cms.ui.CSHelpButtonPane;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import com.cisco.ctc.CtcApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This is shown in the Circuits tab when Circuit Management is disabled.
 */

public class CircuitsDisabledPane extends CircuitsPane
{
    private JButton enablePB = null;

    /**
     * Used to find the tabbed view that currently holds this pane when the button is clicked.
     */
    private TabbedView parentView=null;

    public CircuitsDisabledPane(String name, IModel uiModel, TabbedView view)
    {
        super(name, uiModel, view);

        this.parentView = view;
        if ( db.on() )
        {
            db.println("ParentView: " + parentView);
        }

        enablePB = new JButton("Enable Circuit Management");
        enablePB.addActionListener(this);
        enablePB.setToolTipText("Circuit Management is not enabled.");
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        btnPanel.add(enablePB);

        setLayout(new BorderLayout());
        CSHelpButtonPane buttonPanel = new CSHelpButtonPane(NetCSHelpConst.CircuitsDisabledPane);
        add(btnPanel, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    // ---------------- parent methods overridden/handled differently ----------------
    public void leavingPage()
        throws Exception
    {
        return;
    }
    public void enteringPage()
    {
        return;
    }
    public void refresh()
    {
        return;
    }

    /**
     * The only listener this pane registers is the one on its button.
     */
    protected void removeActionListeners()
    {
        enablePB.removeActionListener(this);
    }
    // ---------------- end overridden  methods ----------------

    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == enablePB)
        {
            // The listener is removed first so further clicks do nothing while the view is being
            // rebuilt.
            removeActionListeners();

            // This assumes the current pane of the parent view is the CircuitsTabbedView that
            // contains this placeholder.
            CircuitsTabbedView ctv =
                (CircuitsTabbedView)parentView.getCurrentPane();

            try
            {
                if (db.on())
                {
                    db.println("Current pane : " + ctv);
                }

                // The mode has to be on before enteringPage, because getCircuitsPane checks it to
                // decide whether to swap in the real circuits pane.
                CtcApplication.instance().setCktMgtMode(true);

                // Showing is toggled off and back on around enteringPage, so the rebuilt content
                // goes through a hide-and-show cycle.
                ctv.setShowing(false);
                ctv.enteringPage();
                ctv.setShowing(true);
            }
            catch (Exception e)
            {
                if (db.on())
                    db.println("Exception " + e + " entering pane " + ctv);
                ErrorMsg.displayError(this, NEMC.EID_NAV_ENTER_PAGE_ERROR_PARAM_1, ctv);
            }
        }
    }

    private static final SDebug db = new SDebug("CircuitsDisabledPane");
}
