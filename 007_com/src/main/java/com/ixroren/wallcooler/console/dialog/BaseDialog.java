package com.ixroren.wallcooler.console.dialog;

import com.ixroren.wallcooler.console.help2.HelpManager;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Modal dialog of the console with a banner (title, description, icon) above its content and a
 * button panel below; a Help button opens the help page named by {@link #getDialogId()}.
 */
public abstract class BaseDialog extends com.jidesoft.dialog.StandardDialog {

	private String bannerTitle = "";
	private String bannerDescription = "";
	private ImageIcon bannerIcon;
	private BannerPanel banner;

	public BaseDialog(Frame owner, String title) {
		super(owner, title, true);
	}

	/** The name of the dialog in the help file (and its component name). */
	protected abstract String getDialogId();

	public void setBannerTitle(String title) {
		bannerTitle = title;
		if (banner != null) {
			banner.setTitle(title);
		}
	}

	public void setBannerDescription(String description) {
		bannerDescription = description;
		if (banner != null) {
			banner.setSubtitle(description);
		}
	}

	public void setBannerIcon(Icon icon) {
		bannerIcon = icon instanceof ImageIcon ? (ImageIcon) icon : null;
		if (banner != null) {
			banner.setTitleIcon(bannerIcon);
		}
	}

	public void setIcon(Icon icon) {
		setBannerIcon(icon);
	}

	public void setDialogIcon(Icon icon) {
		setBannerIcon(icon);
	}

	public void setHeading(String text) {
		setBannerTitle(text);
	}

	public void setTitleText(String text) {
		setBannerTitle(text);
	}

	public void setDescription(String text) {
		setBannerDescription(text);
	}

	public void setMessage(String text) {
		setBannerDescription(text);
	}

	public void setDialogTitle(String title) {
		setTitle(title);
	}

	@Override
	public JComponent createBannerPanel() {
		banner = new BannerPanel(bannerTitle, bannerDescription, bannerIcon);
		banner.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		return banner;
	}

	/** The button panel with the Help button; subclasses add theirs. */
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttons = new ButtonPanel();
		buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		final String helpUrl = HelpManager.getInstance().getUrl(getDialogId());
		if (helpUrl.length() > 0) {
			JButton help = new JButton(new AbstractAction("Help") {
				public void actionPerformed(ActionEvent e) {
					HelpManager.browse2(helpUrl);
				}
			});
			help.setName(HELP);
			buttons.addButton(help, ButtonPanel.HELP_BUTTON);
		}
		return buttons;
	}

	/** Shows the dialog modally, centred on its owner, and returns how it was closed. */
	public int showDialog() {
		setName(getDialogId());
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return getDialogResult();
	}

	public int getResult() {
		return showDialog();
	}
}
