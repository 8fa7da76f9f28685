/*
 * Keeps a named, observable set of node models. add and remove change the set under the domain's
 * lock, then tell observers which node changed. dispose empties the set and announces DELETED.
 */
package sellatix.cms.model;

import sellatix.util.SDebug;

import java.util.HashSet;

public class DomainModel extends CmsObservable {
    private String name = "";
    private HashSet nodeSet = new HashSet();
    
    public DomainModel(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    /**
     * Readers lock the domain itself and add and remove lock it too, so the two paths
     * exclude each other.
     */
    public synchronized int size() { return nodeSet.size(); }

    public synchronized boolean contains(NodeModel node) {
        return nodeSet.contains(node);
    }

    /**
     * Called after add and remove release the lock, so observers run without holding the domain.
     * It fires even when add found the node already present or remove found it absent.
     */
    private void sendUpdate(NodeModel data) {
        if(db.on) db.println("sendUpdate: domain="+name+" node="+data.getName());
        setChanged();
        notifyObservers(data);
    }

    void add(NodeModel node) {
        if(db.on) db.println("add: node="+node.getName()+" to domain="+name);
        synchronized(this) {
            nodeSet.add(node);
        }
        sendUpdate(node);
    }

    void remove(NodeModel node) {
        if(db.on) db.println("remove: node="+node.getName()+" from domain="+name);
        synchronized(this) {
            nodeSet.remove(node);
        }
        sendUpdate(node);
    }

    /**
     * Copies into a new array under the lock, giving callers a snapshot that later adds and
     * removes do not change.
     */
    public synchronized NodeModel[] getModelList() {
	return (NodeModel[]) nodeSet.toArray(new NodeModel[]{});
    }

    /**
     * Replaces the set rather than clearing it. Unlike add and remove, this notification runs
     * while the domain lock is held.
     */
    synchronized void dispose() {
        if(db.on) db.println("dispose: domain="+name);
        nodeSet = new HashSet();
        setChanged();
        notifyObservers(ModelUpdateType.DELETED);
    }

    /**
     * Shared by every domain; its on flag gates the log lines.
     */
    public static SDebug db = new SDebug("DomainModel");
}
