/*
 * First-in first-out singly linked list: enqueue appends a cell at the tail, while dequeue and
 * peek read the head and throw NoSuchElementException when it is empty. Every cell is stamped with
 * the owner passed to the constructor.
 */
package com.daltevex.render;

import java.util.NoSuchElementException;

/** A queue. */
final class Queue { 
    
	final TreeIterator owner;
	Node2 head, tail;


	Queue(TreeIterator owner) {
		this.owner = owner;
	}
    
    public void enqueue(Object value) { 
        if (head == null) { head = tail = new Node2(owner, value, null); }
        else              { tail.next = new Node2(owner, value, null); tail = tail.next; }
    }
    
    public Object dequeue() {
        if (head == null) throw new NoSuchElementException("No more elements");
        Object value = head.value;
        final Node2 oldHead = head;
        head = head.next;
        // Clearing tail on the last removal lets the next enqueue restart the list from head;
        // otherwise the old head is unlinked from the rest.
        if (head == null) { tail = null; }
        else              { oldHead.next = null; }
        return value;
    }
    
    public Object peek() {
        if (head == null) { throw new NoSuchElementException("No more elements"); }
        return head.value;
    }
    
    
    public boolean isEmpty() { 
        if   (head == null) { return true;  }
        else                { return false; }
    }  
    
}
