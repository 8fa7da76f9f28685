package com.ixroren.wallcooler.core.task;

import com.obmevel.app.core.component.ManagedComponent;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.task.Task;
import com.obmevel.util.xml.XmlSerializable;
import com.obmevel.util.xml.XmlUtil;
import com.ixroren.wallcooler.bridge2.Bridge;

import java.util.Vector;

import net.sourceforge.jpcap.B.U;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Process-wide task manager: getInstance() returns the one instance built at class load, but the
 * public constructor still lets other instances exist.
 */
public class TaskManager 
	extends 
		com.obmevel.util.task.TaskManager
	implements
		ManagedComponent, 
		XmlSerializable{

    //------------
    // CONSTANTS
    //------------
	private static TaskManager instance = new TaskManager();
	
    public final static String NAME = "HistoryManager";
    public final static String MAX_TASKS_TAG = "MaxTasks";
   
    static public TaskManager getInstance(){
    	return instance;
    }
    
	/**
	 * The manager starts with an empty, non-null list of task names.
	 */
	public TaskManager(){
		//---------------------------------
		// Start with an empty list of
		// task names
		//---------------------------------
        Vector<String> names = new Vector<String>();
        setNames(names);
	}

	/**
	 * Each factory creates the task through the shared instance and starts it before returning, so
	 * callers always receive a running task.
	 */
	static public Task newBridgeTask(
			Bridge bridge,
			String name) {
		
		// The bridge's user id and identity become the task's owner values.
		Task task = 
			getInstance().createTask("BRIDGE_TASK", 
					name,
					bridge.getUserId(),
					bridge.getIdentity());
		
		task.start();
		return task;
	}
	
	/**
	 * Account tasks carry the account uid and 0 in place of a bridge identity.
	 */
	static public Task newAccountTask(
			String name, 
			String actUID){
		
		Task task = 
			getInstance().
				createTask(
					"ACCOUNT_TASK", 
					name, 
					actUID, 
					0L);
		
		task.start();
		return task;
	}

	/**
	 * Admin tasks have no owner: a null uid and 0 identity.
	 */
	static public Task newAdminTask(
			String name){
		
		Task task = 
			getInstance().
				createTask(
					"ADMIN_TASK", 
					name, 
					null, 
					0L);
		task.start();
		return task;
	}
	
	static public Task newBridgeTaskWithAddresses(
			String name, 
			Bridge bridge, 
			long srcIP, 
			int srcPort,
			long dstIP,
			int dstPort
			) {
		
		// Addresses are set as properties after creation and before start, so they are present
		// once the task runs.
		Task task = 
			getInstance().createTask("BRIDGE_TASK", 
					name,
					bridge.getUserId(),
					bridge.getIdentity());
		
		// IP addresses are passed as longs and stored as formatted strings.
		task.setProperty("SRCADDR", IpUtil.format(srcIP));
		task.setProperty("DSTADDR", IpUtil.format(dstIP));
		task.setProperty("SRCPORT", srcPort);
		// The source port is stored as given, the destination port after passing through U.B.
		task.setProperty("DSTPORT", U.B(dstPort));
		
		task.start();
		return task;
	}
	
	
	static public Task newBridgeTaskWithHost(
			String name, 
			Bridge bridge, 
			String host, 
			int port) {
			
			Task task = 
				getInstance().createTask("BRIDGE_TASK", 
						name,
						bridge.getUserId(),
						bridge.getIdentity());
			
			// The host string is stored unresolved as DSTHOST.
			task.setProperty("DSTHOST", host);
			task.setProperty("DSTPORT", U.B(port));
			
			task.start();
			return task;
		}
	

    /**
     * Returns the name of the object
     */
    @Override
    public String getTypeName(){
    	return NAME;
    }

	@Override
	public void writeXml(Document doc, Element target){
    	// Only the task capacity is persisted; task names and tasks are not written.
    	XmlUtil.setInt(target, MAX_TASKS_TAG, getCapacity());
	}

	@Override
	public void readXml(Document doc, Element source){
		// The current capacity is the default, so a missing attribute leaves it unchanged.
		setHistorySize(XmlUtil.getInt(source, MAX_TASKS_TAG, getCapacity()));
	}

}
