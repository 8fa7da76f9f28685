/*
 * Builds the functional view's menu bar and graph toolbar around one shared NfvMenuToolListener,
 * and keeps the toggle pairs that must stay in step. The constructor creates the listener, menu
 * bar and toolbar, installs the menu bar on the dialog's frame, adds the extra entries through
 * FunctionalMenuToolbarCreator, and places the toolbar at the top of the container. Each
 * SyncButton holds a toolbar toggle and its menu twin, so synchronizeButtons can keep their
 * pressed state matched, while enableButtons and destroy act on those pairs.
 */
package com.cisco.fv.gui;

import sellatix.cms.ui.functional.FunctMenuBar;
import sellatix.util.view.fv.helper.FunctException;

import com.cisco.fv.gui.dockFrame.FrameMenuToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

public class NfvMenuToolBar {

	//Reference position
	private static final int BUTTON_POS = 0;
	/**
	 * Indexes into the two-element arrays returned by FunctionalMenuToolbarCreator: the toolbar
	 * button is at 0 and the menu item at 1.
	 */
	private static final int MENU_POS = 1;

	private FunctionalNetworkToolBar toolBar;
	private FunctMenuBar menuBar;
	private NfvMenuToolListener listener;

	//TOOLS
	private SyncButton powerButtons;
	private SyncButton spanLossButtons;
	private SyncButton magnifyButtons;
	private SyncButton pvButton;
	/**
	 * Refresh is kept as a plain array rather than a SyncButton, so it is enabled with the others
	 * but never synchronized.
	 */
	private AbstractButton[] refreshButtons;

	/**
	 * Pairs a toolbar toggle with its menu item and tracks one pressed flag for both.
	 */
	private class SyncButton {
		AbstractButton[] button;
		private boolean pressed;

		public boolean isPressed(){
			return this.pressed;
		}

		public void removeActionListener(int pos, NfvMenuToolListener listener){
			this.button[pos].removeActionListener(listener);
		}

		/**
		 * Returns false if toPress is neither element. For the menu item, the flag flips and the
		 * toolbar toggle is set to match: if pressed was false and the menu item is clicked,
		 * pressed becomes true and the toolbar toggle becomes selected. For the toolbar toggle,
		 * the flag simply copies that toggle's own selection.
		 */
		public boolean synch(AbstractButton toPress ){
			for(int i = 0; i < button.length; i++){
				if (button[i] != null){
					if (button[i] == toPress){
						if (i == MENU_POS){
							pressed = !pressed;
							button[BUTTON_POS].setSelected(pressed);
						}else{
							pressed = toPress.isSelected();
						}
						return true;
					}
				}
			}
			return false;
		}
		public void setEnabled(boolean enable){
			for(int i = 0; i < button.length; i++){
				if (button[i] != null){
						button[i].setEnabled(enable);
				}
			}
		}
		public SyncButton(AbstractButton[] button){
			this.button = button;
			this.pressed = false;
		}
	}

	/**
	 * Constructor for custom menuBar and toolBar
	 * @param fd
	 * @param parentInstance
	 * @param graph
	 */
	public NfvMenuToolBar(FunctionalNetworkDialog fd, Container parentInstance, Component graph) throws FunctException {

		// Created first because the menu bar, the toolbar and the menu builder all take it.
		this.listener = new NfvMenuToolListener(fd, this);

		//MENU BAR
		menuBar = new FunctMenuBar(this.listener);
		listener.addMenu(this.menuBar);

		//TOOL BAR
		toolBar = new FunctionalNetworkToolBar(listener, graph);

		//Actions extra all menu
		menuBar.createMenuBar(true, true);
		// createMenuBar runs before the menu bar is installed and before any extra entries are
		// inserted into its sections.
		fd.getFrame().setJMenuBar(menuBar);

		FunctionalMenuToolbarCreator menuBuilder = new FunctionalMenuToolbarCreator(menuBar, toolBar, listener);

		//ADD EXTRA BUTTONT
		this.addExtraButton(menuBuilder);

		//DOCKABLE FRAME CREATE
		menuBuilder.addOtherMenuToolbar(new FrameMenuToolBar(this.menuBar));

		//Fill Helper menu
		menuBar.creatHelpMenuBar();

		parentInstance.add(toolBar, BorderLayout.NORTH);
	}

	/**
	 * The Print, View and Tools sections are added before any item goes into them. File is not
	 * added here, so the Export entry needs a File section that already exists.
	 */
	private void addExtraButton(FunctionalMenuToolbarCreator helper){
		//ADD VIEW MENU POSITION
		this.menuBar.addMenu("Print", KeyEvent.VK_P);
		this.menuBar.addMenu("View", KeyEvent.VK_V);
		this.menuBar.addMenu("Tools", KeyEvent.VK_T);

		//SINGLE CLICK BUTTON==============================
		//RESET NODE CONTENT ZOOM
		helper.addMenuAndToolBarToggle("View", "/images/icons/FVResetZoom.gif",
				"Reset Nodes Zoom", KeyEvent.VK_Z);

		//FIT TO VIEW
		helper.addMenuAndToolBar("View", "/ilog/views/swing/showall.gif",
				"Fit to View", KeyEvent.VK_V);

		//PRINT
		helper.addMenuAndToolBar("Print", "/ilog/views/util/print/resources/printer.gif",
				"Print...", KeyEvent.VK_P);

		//EXPORT
		helper.addMenuBar("File", "/images/icons/export16.gif",
				"Export...", KeyEvent.VK_O);

		//BITMAP
		helper.addMenuBar("Print", "/ilog/views/util/print/resources/printer.gif",
				"Print to Bitmap", KeyEvent.VK_B);

		//SELECT AREA
		helper.addMenuBar("Print", "/ilog/views/swing/select.gif",
				"Select area to print", KeyEvent.VK_S);

		helper.addMenuBar("Print", null,
				"Clear selected area", KeyEvent.VK_C);

		//TOGGLE BUTTON=================================
		//MAGNIFIER
		this.magnifyButtons = new SyncButton( helper.addMenuAndToolBarToggle("View", "/ilog/views/interactor/beans/images/IlvMagnifyInteractorColor16.gif",
				"Magnifier", KeyEvent.VK_M));

		//SHOW POWER
		this.powerButtons = new SyncButton( helper.addMenuAndToolBarToggle("Tools", "/images/icons/FVPower.gif",
				"Show Power", KeyEvent.VK_P));

		//SPAN-LOSS
		this.spanLossButtons = new SyncButton( helper.addMenuAndToolBarToggle("Tools", "/images/icons/FVSpanLoss.gif",
				"Show SpanLoss", KeyEvent.VK_P));

		//PATCH |VERIFICATION
		this.pvButton = new SyncButton( helper.addMenuAndToolBarToggle("Tools", "/images/icons/FVPatchVerify.gif",
				"Verify Patchcords", KeyEvent.VK_V));

		//REFRESH POWER INFORMATION
		this.refreshButtons = helper.addMenuAndToolBarToggle("Tools", "/images/icons/FVrefresh.gif",
				"Refresh Power Info", KeyEvent.VK_R);

		//CLOSE ALL EXPANDED NODES
		helper.addMenuAndToolBarToggle("Tools", "/images/icons/FVCloseAll.gif",
				"Close Expanded Nodes", KeyEvent.VK_A);
	}

	/**
	 * Enable or disable the power, span loss, patchcord and refresh buttons.
	 *
	 * @param value
	 */
	public void enableButtons(boolean value){

		// The magnifier is not touched here, so it stays enabled whatever value is passed.
		if (powerButtons != null){
			powerButtons.setEnabled(value);
		}

		if (spanLossButtons != null){
			spanLossButtons.setEnabled(value);
		}

		if (this.pvButton != null){
			this.pvButton.setEnabled(value);
		}

		if (this.refreshButtons != null){
			for(int i = 0; i < this.refreshButtons.length; i++){
				if (this.refreshButtons[i] != null)
					this.refreshButtons[i].setEnabled(value);
			}
		}
	}

	/**
	 * Removes the shared listener only from the toolbar button of each synchronized pair, then
	 * destroys the listener and drops the reference to it.
	 */
	public void destroy(){
		//REMOVE LISTENERS
		if (this.powerButtons != null){
			this.powerButtons.removeActionListener(BUTTON_POS, this.listener);
		}

		if (this.spanLossButtons != null){
			this.spanLossButtons.removeActionListener(BUTTON_POS, this.listener);
		}

		if (this.magnifyButtons != null){
			this.magnifyButtons.removeActionListener(BUTTON_POS, this.listener);
		}

		if (this.pvButton != null){
			this.pvButton.removeActionListener(BUTTON_POS, this.listener);
		}

		this.listener.destroy();
		this.listener = null;
	}

	/**
	 * The groups are tried in a fixed order, and the first one that owns toPress returns its
	 * updated state. A button that belongs to none of them, such as refresh or a menu-only entry,
	 * raises NfvMenuTollBarException.
	 */
	public boolean synchronizeButtons( AbstractButton toPress) throws NfvMenuTollBarException {
		//Manager TollBar Synhcronization Releted DATA
		if (this.pvButton != null && this.pvButton.synch(toPress)){
			return this.pvButton.isPressed();
		}else if (this.spanLossButtons != null && this.spanLossButtons.synch(toPress)){
			return this.spanLossButtons.isPressed();
		}else if (this.powerButtons != null && this.powerButtons.synch(toPress)){
			return this.powerButtons.isPressed();
		}else if (this.magnifyButtons != null && this.magnifyButtons.synch(toPress)){
			return this.magnifyButtons.isPressed();
		}else{
			throw new NfvMenuTollBarException(toPress.getName() + " is a non Valid Button ");
		}
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing NfvMenuToolBar instance, which
	 * synchronizeButtons has.
	 */
	public class NfvMenuTollBarException extends Exception{
		public NfvMenuTollBarException(String message){
			super(message);
		}
	}


}
