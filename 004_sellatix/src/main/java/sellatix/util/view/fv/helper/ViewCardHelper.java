/*
 * Looks up card and port graphs in the view graph held by a ViewManagerToolKit. The search goes
 * two levels deep: the toolkit's children are domains, and each ViewDomainGrapher holds cards
 * keyed by the card index as a string. getGraphPortByIndex reduces a port index to its card key
 * and asks that card for the port. hasBandPort decides from the card's equipment type and the port
 * model.
 */
package sellatix.util.view.fv.helper;

import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvOpticsPortModel;
import sellatix.util.view.fv.IViewGraph;
import sellatix.util.view.fv.ViewCardGrapher;
import sellatix.util.view.fv.ViewDomainGrapher;
import sellatix.util.view.fv.ViewManagerToolKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ViewCardHelper {

	/**
	 * getGraphCardByIndex()
	 * 
	 * @param cardIndex
	 * @return IViewGraph
	 */
	public static IViewGraph getGraphCardByIndex(int cardIndex, ViewManagerToolKit toolKit) {
		IViewGraph cardGraph = null;
		HashMap<String, IViewGraph> children = toolKit.getGraphChildren();
		if (children == null)
			return null;

		// look in the domains.
		Iterator<IViewGraph> iter = children.values().iterator();
		// Domains are visited in HashMap order, which is unspecified, and the first domain holding
		// the key wins; within a domain, the regular cards are checked before getTxpGraphCards.
		while (iter.hasNext()) {
			IViewGraph aDomain = iter.next();
			if (aDomain instanceof ViewDomainGrapher) {
				HashMap<String, IViewGraph> cards = aDomain.getGraphChildren();
				String key = String.valueOf(cardIndex);
				if (cards.containsKey(key)) {
					cardGraph = cards.get(key);
					break;
				}
				cards = ((ViewDomainGrapher) aDomain).getTxpGraphCards();
				if (cards.containsKey(key)) {
					cardGraph = cards.get(key);
					break;
				}
			}
		}
		return cardGraph;
	}

	/**
	 * getCardsByType()
	 * 
	 * @param eqTypes
	 * @return the cards whose equipment type is one of eqTypes
	 */
	public static List<ViewCardGrapher> getCardsByType(ViewManagerToolKit toolKit, int[] eqTypes) {
		List<ViewCardGrapher> cards = getListofCards(toolKit);
		List<ViewCardGrapher> filteredCardList = new ArrayList<>();
		for (Iterator<ViewCardGrapher> iter = cards.iterator(); iter.hasNext();) {
			ViewCardGrapher card = iter.next();
			for (int i = 0; i < eqTypes.length; i++) {
				if (card.getCardModel().getEqType() == eqTypes[i]) {
					filteredCardList.add(card);
					// Setting i to eqTypes.length ends the inner loop at the first match, so a
					// card is added at most once even when eqTypes lists a type twice.
					i = eqTypes.length;
				}
			}
		}
		return filteredCardList;
	}

	/**
	 * Collects only the cards in each domain's getGraphChildren map, not those from
	 * getTxpGraphCards; the list is empty, never null, when the toolkit has no children.
	 */
	public static List<ViewCardGrapher> getListofCards(ViewManagerToolKit toolKit) {
		List<ViewCardGrapher> listofCards = new ArrayList<>();
		HashMap<String, IViewGraph> children = toolKit.getGraphChildren();
		if (children == null)
			return listofCards;

		// look in the domains.
		Iterator<IViewGraph> iter = children.values().iterator();
		while (iter.hasNext()) {
			IViewGraph aDomain = iter.next();
			if (aDomain instanceof ViewDomainGrapher) {
				HashMap<String, IViewGraph> cards = aDomain.getGraphChildren();
				Iterator<IViewGraph> cardIter = cards.values().iterator();
				while (cardIter.hasNext()) {
					IViewGraph cardGraph = cardIter.next();
					if (cardGraph instanceof ViewCardGrapher)
						listofCards.add((ViewCardGrapher) cardGraph);
				}
			}
		}
		return listofCards;
	}

	/**
	 * getGraphPortByIndex()
	 * 
	 * @param portIndex
	 * @return IViewGraph
	 */
	public static IViewGraph getGraphPortByIndex(int portIndex, ViewManagerToolKit toolKit) {
		IViewGraph portGraph = null;
		// Clearing the low 8 bits and adding 1 gives the card key: 0x0305 becomes 0x0300 + 1 =
		// 0x0301 (769). The full port index is then passed to the card.
		int baseIndex = (portIndex & ~0xff) + 1;
		IViewGraph cardGraph = getGraphCardByIndex(baseIndex, toolKit);
		if (cardGraph != null) {
			portGraph = ((ViewCardGrapher) cardGraph).getPortGraphByIndex(portIndex);
		}
		return portGraph;
	}

	public static boolean hasBandPort(IFvOpticsPortModel portModel, IFvCardModel cardModel) {
		if (cardModel == null)
			return false;
		boolean isPacketCardWithBandPort = true;
		//
		// Only these equipment types can have a band port; for them the
		// port decides through its OCH type.

		switch (cardModel.getEqType()) {
			case 131:
			case 132:
			case 191:
			case 192:
			case 241:
			case 242:
			case 263:
			case 264:
			case 265:
			case 267:
			case 268:
			case 269:
				isPacketCardWithBandPort = true;
				break;
			default:
				isPacketCardWithBandPort = false;
				break;
		}
		// Listed equipment types return the port's OCH flag, or false for a null port; every other
		// type returns false.
		return isPacketCardWithBandPort == true ? portModel == null ? false : portModel.isOchType() : isPacketCardWithBandPort;
	}

}
