/*
 * Placeholder ViewPanel holding only which kind of addition it stands for. Every ViewPanel query
 * returns null and every other operation does nothing. Lombok generates getAddfor, and equality
 * depends on addfor alone, so two placeholders of the same kind are equal.
 */
package se.tortevio.esl.confclient.modelpanels;

import javax.swing.JPanel;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.modelpanels.fieldstable.EslFieldsTable;
import se.tortevio.serverapi.enums.ViewType;

/**
 * Dummy panel used for "Add Price"/"Add Info" panels.
 */
@Getter
@EqualsAndHashCode
public class ViewDummyPanel extends JPanel implements ViewPanel {
	
	/**
	 * The two kinds a placeholder can stand for.
	 */
	enum AddFor { PRICE, INFO };
	private final AddFor addfor;

	ViewDummyPanel(AddFor addfor) {
		this.addfor = addfor;
	}

	@Override
	public ViewType getViewType() {
		return null;
	}

	@Override
	public ViewEntry getViewEntry() {
		return null;
	}
	
	@Override
	public EslFieldsTable getEslFieldsTable() {
		return null;
	}
	

	@Override
	public void refresh() {
		// Not needed.
	}

	@Override
	public void destroyImage() {
		// Not needed.
	}

	@Override
	public void selectAll(boolean select) {
		// Not needed.
	}

	@Override
	public EslIpfView getIpfView() {
		return null;
	}
}
