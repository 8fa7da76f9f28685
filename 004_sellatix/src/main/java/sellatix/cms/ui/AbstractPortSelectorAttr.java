/*
 * Builds cascading selectors for picking a port from a set of entities. loadAllPorts sorts each
 * entity into one of two groups. Passive ports are grouped by card only. All other ports are
 * grouped by shelf and then by card, with a side-to-shelves map kept when a side selector is
 * needed. updateCardModels then fills the combos down the chain: side, then shelf, then slot
 * (card), then port or MPO. Passive cards skip the side and shelf steps. Each step clears the
 * combos below it and loads the first entry, so the three maps must be filled before any of the
 * load methods run.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;

import java.awt.GridBagConstraints;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.DefaultListCellRenderer;

public abstract class AbstractPortSelectorAttr extends AbstractEntitySelectorAttr {
	// map sides to shelves
	private Map<String, Set<Integer>> sideMap = new TreeMap<>();
	// map a shelfId to a Map of cards and ports for that shelf
	private Map<Integer, TreeMap<IModuleModel, LinkedList<IEntityModel>>> portsMap = new TreeMap<>();
	// map of passive cards and ports
	private Map<IModuleModel, LinkedList<IEntityModel>> passivePortsMap = new TreeMap<>();

	public AbstractPortSelectorAttr(INodeModel selectedNode, String bindingName, DefaultListCellRenderer cellRenderer) {
		super(selectedNode, bindingName, cellRenderer);
	}

	protected AbstractPortSelectorAttr(INodeModel selectedNode, String bindingName, boolean loadAllPorts, DefaultListCellRenderer cellRenderer) {
		super(selectedNode, bindingName, loadAllPorts, cellRenderer);
	}

	protected AbstractPortSelectorAttr(INodeModel selectedNode, String bindingName, boolean loadAllPorts, DefaultListCellRenderer cellRenderer, GridBagConstraints propertySheetEntryLayout) {
		super(selectedNode, bindingName, loadAllPorts, cellRenderer, propertySheetEntryLayout);
	}

	/**
	 * The port is read from whichever combo loadCard or loadPassiveUnit filled: the MPO combo when
	 * the MPO selector is needed, else the port combo.
	 */
	public IEntityModel getPort() {
		if (isMPOSelectorNeeded())
			return mpoCB.getSelectedEntity();
		return portCB.getSelectedEntity();
	}

	// --------------------------------------------------------------------------

	public boolean isPassivePort() {
		IEntityModel port = getPort();
		return isPassivePort(port);
	}

	// --------------------------------------------------------------------------

	public void clearAllModels() {
		// The superclass models are cleared first, then the three grouping maps, so a reload never
		// mixes cards or shelves from an earlier entity array.
		super.clearAllModels();
		sideMap.clear();
		portsMap.clear();
		passivePortsMap.clear();
	}

	// --------------------------------------------------------------------------

	private String getSideLabel(IEntityModel ent) {
		int side = ent.getSide();
		return DwdmSide.getSideLabelFromOffset(side);
	}

	// --------------------------------------------------------------------------

	protected boolean skipThisEntity(IEntityModel ent) {
		// Hook for subclasses; returning true makes loadAllPorts drop the entity before it reaches
		// any map or combo.
		return false;
	}

	// --------------------------------------------------------------------------

	protected void loadAllPorts(IEntityModel[] entities) {
		// An empty array disables the selector and clears all models without loading any combo.
		if (entities.length > 0) {
			loading = true;
			clearAllModels();
			for (IEntityModel ent : entities) {
				if (ent == null)
					continue;
				if (skipThisEntity(ent))
					continue;

				// Passive ports bypass shelf and side grouping entirely and are keyed only by
				// their card.
				if (isPassivePort(ent)) {
					IModuleModel card = ent.getModuleModel();
					LinkedList<IEntityModel> portList = passivePortsMap.get(card);
					if (portList == null) {
						portList = new LinkedList<>();
						passivePortsMap.put(card, portList);
					}
					portList.add(ent);
				} else {
					Integer shelf = new Integer(ent.getShelfId());
					if (isSideSelectorNeeded()) {
						String side = getSideLabel(ent);
						sideCB.addItem(side);
						// Shelves collect per side label in a TreeSet, so they come out sorted and
						// unique; ports on shelves 2, 1, 2 under one label give {label=[1, 2]}.
						Set<Integer> shelfSet = sideMap.get(side);
						if (shelfSet == null) {
							shelfSet = new TreeSet<>();
							sideMap.put(side, shelfSet);
						}
						shelfSet.add(shelf);
					} else
						shelfCB.addItem(shelf);
					IModuleModel card = ent.getModuleModel();
					// Two-level grouping: shelf, then card, then ports in input order; TreeMap
					// keeps cards in their natural order, so the first card of a shelf is the
					// lowest one.
					TreeMap<IModuleModel, LinkedList<IEntityModel>> cards = portsMap.get(shelf);
					if (cards == null) {
						cards = new TreeMap<>();
						portsMap.put(shelf, cards);
					}
					LinkedList<IEntityModel> portList = cards.get(card);
					if (portList == null) {
						portList = new LinkedList<>();
						cards.put(card, portList);
					}
					portList.add(ent);
				} // else
			} // for (ent)

			boolean findPassive = isPassiveCardSelected();

			selectorCB.restoreSelection(findPassive);
			// When only one kind of port exists, the selection for the absent kind is removed:
			// true when there are no passive ports, false when there are no shelf ports.
			if (passivePortsMap.isEmpty())
				selectorCB.removeSelection(true);
			else if (portsMap.isEmpty())
				selectorCB.removeSelection(false);

			updateSelectorsAndLabels();

			updateCardModels(findPassive);
			loading = false;
		} // if (entities.length > 0)
		else {
			selectorCB.setEnabled(false);
			clearAllModels();
		}
	}

	// --------------------------------------------------------------------------
	protected void updateCardModels(boolean findPassive) {
		// Passive path: the slot combo gets every passive card in sorted order, and the first
		// card's ports are loaded straight away.
		if (isPassiveCardSelected()) {
			slotCB.clearModel();
			portCB.clearModel();
			mpoCB.clearModel();

			IModuleModel[] cards = passivePortsMap.keySet().toArray(new IModuleModel[] {});
			slotCB.loadModel(cards);
			if (cards.length > 0) {
				this.loadPassiveUnit(cards[0]);
			}
		} else {
			// Active path: the first side or the first shelf starts the cascade through
			// loadSelectedSide, loadSelectedShelf and loadSelectedCard.
			if (isSideSelectorNeeded()) {
				loadSelectedSide((String) sideCB.getItemAt(0));
			} else
				loadSelectedShelf((Integer) shelfCB.getItemAt(0));
		}
	}

	// --------------------------------------------------------------------------

	protected void loadSelectedSide(String side) {
		shelfCB.clearModel();
		// The shelves for the side come from sideMap in ascending order, and the lowest one is
		// loaded as the default.
		Set<Integer> shelfSet = sideMap.get(side);
		shelfCB.loadModel(shelfSet.toArray(new Integer[] {}));
		loadSelectedShelf((Integer) shelfCB.getItemAt(0));
	}

	// --------------------------------------------------------------------------

	protected void loadSelectedShelf(Integer shelf) {
		slotCB.clearModel();
		portCB.clearModel();
		mpoCB.clearModel();
		// A null shelf leaves the slot, port and MPO combos empty.
		if (shelf != null) {
			IModuleModel[] cards = filterCardsBySide(shelf);
			slotCB.loadModel(cards);
			if (cards.length > 0) {
				this.loadSelectedCard(cards[0]);
			}
		}
	}

	// --------------------------------------------------------------------------

	private IModuleModel[] filterCardsBySide(Integer shelf) {
		Map<IModuleModel, LinkedList<IEntityModel>> cards = portsMap.get(shelf);
		if (cards == null)
			return new IModuleModel[] {};
		// With a side selector, a card is kept only if at least one of its ports carries the
		// selected side's label; the TreeSet lists a card once even when several of its ports
		// match.
		if (isSideSelectorNeeded()) {
			String side = (String) sideCB.getSelectedItem();
			Set<IModuleModel> cardSet = new TreeSet<>();
			for (IModuleModel card : cards.keySet()) {
				LinkedList<IEntityModel> portList = cards.get(card);
				for (IEntityModel port : portList) {
					if (side.equals(getSideLabel(port)))
						cardSet.add(card);
				}
			}
			return cardSet.toArray(new IModuleModel[0]);
		}
		return cards.keySet().toArray(new IModuleModel[0]);
	}

	// --------------------------------------------------------------------------

	protected void loadSelectedCard(IModuleModel card) {
		// Dispatches on the current passive-or-active choice, so the same slot combo serves both
		// kinds of card.
		if (isPassiveCardSelected()) {
			loadPassiveUnit(card);
		} else {
			loadCard(card);
		}
	}

	// --------------------------------------------------------------------------

	private void loadCard(IModuleModel card) {
		if (card != null) {
			// The card's own shelf id finds its entry in portsMap, so the card must have been
			// grouped under that shelf by loadAllPorts.
			Integer shelf = new Integer(card.getShelfId());
			Map<IModuleModel, LinkedList<IEntityModel>> cardsMap = portsMap.get(shelf);
			LinkedList<IEntityModel> portList = cardsMap.get(card);
			if (isMPOSelectorNeeded()) {
				mpoCB.loadModel(portList);
			} else
				portCB.loadModel(portList);
		} else {
			portCB.clearModel();
			mpoCB.clearModel();
		}
	}

	// --------------------------------------------------------------------------
	protected void loadPassiveUnit(IModuleModel card) {
		// Passive ports come from passivePortsMap directly, with no shelf lookup.
		if (card != null) {
			LinkedList<IEntityModel> portList = passivePortsMap.get(card);
			if (isMPOSelectorNeeded()) {
				mpoCB.loadModel(portList);
			} else
				portCB.loadModel(portList);
		} else {
			portCB.clearModel();
			mpoCB.clearModel();
		}

	}
}
