/*
 * Builds a right-click menu of four stacking-order commands for one drawn component. Each item
 * asks the client's current view to reorder the given field. It then calls viewUpdated, which
 * reports a page-level data change and reselects only that component's shape. The editor thus
 * shows the new order with the same item still selected.
 */
package se.tortevio.esl.confclient.drawingeditor.tools;

import java.util.Collections;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponent;
import se.tortevio.esl.confclient.drawingeditor.editor.DrawEditorComponent;
import se.tortevio.eslconfig.configpojo.ESLField;

class PopupMenu extends JPopupMenu {

	/**
	 * s is the component shown in the editor and f is the configuration field behind it; the
	 * reordering acts on f and the reselection acts on s.
	 */
	PopupMenu(DrawComponent<?> s, ESLField f, DrawEditorComponent editor) {
		JMenuItem bringToFront = new JMenuItem("Bring to Front");
		JMenuItem bringForward = new JMenuItem("Bring Forward");
		JMenuItem sendBackward = new JMenuItem("Send Backward");
		JMenuItem sendToBack = new JMenuItem("Send to Back");
		
		bringToFront.addActionListener(e -> {
			ClientState.getSingleton().getView().getView().bringToFront(f);
			viewUpdated(editor, s);
		});
		bringForward.addActionListener(e -> {
			ClientState.getSingleton().getView().getView().bringForward(f);
			viewUpdated(editor, s);
		});
		sendBackward.addActionListener(e -> {
			ClientState.getSingleton().getView().getView().sendBackward(f);
			viewUpdated(editor, s);
		});
		sendToBack.addActionListener(e -> {
			ClientState.getSingleton().getView().getView().sendToBack(f);
			viewUpdated(editor, s);
		});
		
		add(bringToFront);
		add(bringForward);
		add(sendBackward);
		add(sendToBack);
	}

	/**
	 * The whole selection is cleared before the single shape is selected, so only that shape ends
	 * up selected even if others were selected when the menu opened.
	 */
	private void viewUpdated(DrawEditorComponent editor, DrawComponent s) {
		ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
		editor.selectAll(false);
		editor.selectShapes(Collections.singletonList(s.getDrawShape()));
	}

}
