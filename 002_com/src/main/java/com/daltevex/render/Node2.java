/*
 * One cell of the singly linked queue; next is null at the tail, and value and owner never change.
 */
package com.daltevex.render;

/** A node for <tt>Queue</tt>.  
 */
final class Node2 { 
    
    public final Object value;
    public Node2 next;
	final TreeIterator owner;
    
    public Node2(TreeIterator owner, Object value, Node2 next) { 
    	this.owner = owner;
    	this.value = value;
        this.next = next; 
    }
}
