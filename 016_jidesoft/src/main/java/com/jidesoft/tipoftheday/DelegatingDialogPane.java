/*
 * Builds the tip-of-the-day pane by handing the banner, content and button panel work to the
 * owning TipOfTheDayDialog. The handoff happens only while TipOfTheDayDialog.getControlFlags()
 * returns a non-null array. Each of the three booleans is set once and never cleared, so a pane
 * hands off each panel at most once. Resource text is always looked up through the dialog.
 */
package com.jidesoft.tipoftheday;

import com.jidesoft.dialog.ButtonPanel;

import javax.swing.JComponent;

/**
 * Dialog pane that delegates panel creation and resource lookup to the owning dialog.
 * Each create method delegates only on its first call; later calls use the default pane behavior.
 */
class DelegatingDialogPane extends TipOfTheDayDialogPane {
	private boolean bannerBuilding = false;
	private boolean buttonPanelBuilding = false;
	private boolean contentBuilding = false;
	final TipOfTheDayDialog dialog;

	DelegatingDialogPane(TipOfTheDayDialog delegatingDialog) {
		super();
        dialog = delegatingDialog;
    }

	@Override
	  public JComponent createBannerPanel()
	  {
	    // Only whether the flags array is null is checked; its elements are never read.
	    int[] flags = TipOfTheDayDialog.getControlFlags();
	    JComponent temp = this;
	    if (flags != null)
	    {
	      if (!((DelegatingDialogPane) temp).bannerBuilding)
	      {
	        // The flag is set before the handoff, so any later call on this pane takes the super
	        // path, even one made while the dialog is still building the panel.
	        bannerBuilding = true;
	        return this.dialog.createBannerPanel();
	      }
	      temp = super.createBannerPanel();
	    }
	    return temp;
	  }
	
	@Override
    public JComponent createContentPanel() {
		int[] flags = TipOfTheDayDialog.getControlFlags();
	    JComponent temp = this;
	    if (flags != null)
	    {
	      if (!((DelegatingDialogPane) temp).contentBuilding)
	      {
	        contentBuilding = true;
	        return this.dialog.createContentPanel();
	      }
	      temp = super.createContentPanel();
	    }
	    return temp;
    }

    @Override
    public ButtonPanel createButtonPanel() {
    	int[] flags = TipOfTheDayDialog.getControlFlags();
	    if (flags != null)
	    {
	      if (!buttonPanelBuilding)
	      {
	        buttonPanelBuilding = true;
	        return dialog.createButtonPanel();
	      }
	    }
        return super.createButtonPanel();
    }

    @Override
    public String getResourceString(String string) {
        return dialog.getResourceString(string);
    }
}
