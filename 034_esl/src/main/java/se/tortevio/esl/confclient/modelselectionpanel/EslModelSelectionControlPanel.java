/*
 * Provides the add, delete and duplicate buttons for the model list. The add button toggles a
 * JidePopup holding an AddEslModelPanel built from the storage's capabilities, whose selections go
 * directly to the AddEslModelPanel.Listener. Delete and duplicate pass the model last given to
 * setSelectedModel to this class's Listener, and are enabled only while that model is non-null.
 */
package se.tortevio.esl.confclient.modelselectionpanel;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideTitledBorder;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.commons.IconButton;

public class EslModelSelectionControlPanel extends JPanel {

	private Listener listener;
	private JButton addModelButton;
	private JButton deleteModelButton;
	private JButton copyModelButton;
	/**
	 * Created here and shared with AddEslModelPanel, which hides it after a choice.
	 */
	private JidePopup addModelPopup = new JidePopup();
	private EslModelConfiguration modelConf;

	public EslModelSelectionControlPanel(Listener listener, AddEslModelPanel.Listener addModelListener, EslConfigurationStorage storage) {
		super(new MigLayout("insets 0", "", ""));
		setBorder(new JideTitledBorder(""));
		this.listener = listener;

		final AddEslModelPanel addModelPanel = new AddEslModelPanel(storage.getEslCapabilities(), addModelListener, addModelPopup);
		addModelButton = new IconButton("/images/add_data_up.png", "/images/add_data_down.png");
		addModelButton.setToolTipText("Add an ESL model");
		addModelButton.setMargin(new Insets(0, 0, 0, 0));
		addModelPopup.getContentPane().add(addModelPanel);
		addModelPopup.setOwner(addModelButton);
		addModelPopup.setResizable(false);
		addModelPopup.setMovable(false);
		addModelPopup.setFocusable(true); // lets the barcode field in the popup take input
		// A click toggles the popup: a visible popup is hidden, and otherwise the panel is reset
		// before being shown under the button.
		addModelButton.addActionListener(e -> {
			if (addModelPopup.isPopupVisible()) {
				addModelPopup.hidePopup();
			} else {
				addModelPanel.clearBarcodeField();
				addModelPopup.showPopup(addModelButton);
			}
		});

		deleteModelButton = new IconButton("/images/del_sel_esl_mod_up.png", "/images/del_sel_esl_mod_down.png");
		deleteModelButton.setToolTipText("Delete the selected ESL model");
		deleteModelButton.setMargin(new Insets(0, 0, 0, 0));
		// Sends the stored selection; the button is disabled while none exists, so clicks arrive
		// only with a model.
		deleteModelButton.addActionListener(e -> this.listener.deleteModel(modelConf));

		copyModelButton = new IconButton("/images/dupl_sel_esl_mod_up.png", "/images/dupl_sel_esl_mod_down.png");
		copyModelButton.setToolTipText("Duplicate the selected ESL model");
		copyModelButton.setMargin(new Insets(0, 0, 0, 0));
		copyModelButton.addActionListener(e -> this.listener.copyModel(modelConf));

		add(addModelButton);
		add(deleteModelButton);
		add(copyModelButton);

		// The initial call disables delete and duplicate, because no model is selected yet.
		updateButtonsState();
	}

	/**
	 * Call whenever the table selection changes; passing null disables both model buttons.
	 */
	public void setSelectedModel(EslModelConfiguration modelConf) {
		this.modelConf = modelConf;
		updateButtonsState();
	}

	private void updateButtonsState() {
		deleteModelButton.setEnabled(modelConf != null);
		copyModelButton.setEnabled(modelConf != null);
	}

	public interface Listener {
		void deleteModel(EslModelConfiguration modelConf);

		void copyModel(EslModelConfiguration modelConf);
	}
}
