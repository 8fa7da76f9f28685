/*
 * Lazily created singleton that coalesces power-balloon requests. The first sender that arrives
 * while none is pending starts a background thread. That thread disables the circuit tools when
 * balloons are shown and no FvNodePwrBalloonTask is running, calls powerPortIsReady on each queued
 * sender, then empties the queue. Senders arriving while one is queued are only logged, not
 * stored, so they get no callback. The isForCircuit flag is read by each new FvNodePwrBalloonTask.
 */
package com.cisco.fv.power;

import sellatix.util.IFvDebug;
import sellatix.util.view.fv.IPowerBallon;
import sellatix.util.view.fv.helper.FunctDebug;

import com.cisco.fv.FunctViewManagerDelegate;

import java.util.ArrayList;

public class PowerBallon {
	private static PowerBallon _this;
	private Thread pwrThread;
	private ArrayList<IPowerBallon> sender = new ArrayList<IPowerBallon>();
	private boolean isForCircuit;
	
	protected IFvDebug db = null;
	protected PowerBallon(){
		db = FunctDebug.instance().addChild("PowerBalloon", "Debug the Power Balloon Thread");
	}
	
	public static PowerBallon getInstance(){
		if (_this == null )
			_this = new PowerBallon();
		return _this;
	}

	public void startCalculation(IPowerBallon sender){
		if (this.sender.size()==0){
			if (db.on()) db.println("Start with sender = " + sender.toString());
			this.sender.add(sender);
			pwrThread = new Thread(new PowerBallonThread(), "Power Balloon Calculation");
			pwrThread.start();

		}
		else{
			if (db.on()) db.println("Added sender = " + sender.toString());
			
		}
	}
	public void setForCircuit(boolean forCircuit){
		this.isForCircuit=forCircuit;
	}

    public boolean isForCircuit(){
    	
		return isForCircuit;
	}


	private class PowerBallonThread implements Runnable {

		public void run() {
			if (FunctViewManagerDelegate.getInstance().isPowerVisible() && FvNodePwrBalloonTask.getRunningThread()==0)
				FunctViewManagerDelegate.getInstance().circuitTableAndToolsButtonEnable(false, false);
			try{
				for(int i=0; i< sender.size(); i++ ){
					if (db.on()) db.println("inform sender = " + sender.toString());
					sender.get(i).powerPortIsReady();
				}
				sender.clear();
				if (db.on()) db.println("clear all the senders");
			}
			catch (RuntimeException e) {
				// Emptying the queue on failure lets the next startCalculation start a new thread.
				sender.clear();
				if (db.on()) db.println("---- RuntimeException ----  clear all the senders");
			}
			

		}

	}

	public void dispose() {
		// Drops the singleton, so the next getInstance builds a fresh instance.
		_this=null;
		isForCircuit=false;
		this.sender.clear();
	}
}
