/*
 * Base for the functional view's dockable frames. Each constructor passes its debug object, key
 * and icon on to CTCDockableFrame and then calls init, which sets the initial mode to
 * framed-docked, the given side and a side position index. Only the four-argument key constructor
 * takes an index; the others use 0.
 */
package com.cisco.fv.gui.dockFrame;

import sellatix.util.KDebug;

import com.cisco.newSwing.framework.CTCDockableFrame;
import com.cisco.newSwing.framework.ICTCDockContext;

import javax.swing.Icon;

public abstract class AbstractFunctionalDockableFrame extends CTCDockableFrame {

	public AbstractFunctionalDockableFrame(KDebug dbg,Icon frameIcon, ICTCDockContext.IDockContextPos pos) {
		super(dbg, frameIcon);
		init(pos, 0);
	}

	public AbstractFunctionalDockableFrame(KDebug dbg, String key,Icon frameIcon,  ICTCDockContext.IDockContextPos pos) {
		super(dbg, key, frameIcon);
		init(pos, 0);
	}

	public AbstractFunctionalDockableFrame(KDebug dbg, String key, ICTCDockContext.IDockContextPos pos) {
		super(dbg, key);
		init(pos, 0);
	}
	
	public AbstractFunctionalDockableFrame(KDebug dbg, String key, ICTCDockContext.IDockContextPos pos, int index){
		super(dbg, key);
		init(pos, index);
	}
	
	private void init(ICTCDockContext.IDockContextPos pos, int sideIndex){
        setInitMode(ICTCDockContext.IDockContextMode.STATE_FRAMEDOCKED);
        setInitSide(pos);
        setSidePositionIndex(sideIndex);
	}

}
