/*
 * Builds ElementNode trees that describe storage items (entities, slots, large values, pages,
 * types), exceptions, arrays and maps as labelled nodes with child nodes. Each method is static
 * and returns a new node. The array and map helpers add one child per element, keyed by its
 * position or by its map key.
 */
package com.fenvedex.core;

/**
 * Utilities of exception node creation.
 */
public final class ExnFactory {
	
	public static ElementNode entityNode(int entityId, Value primaryKey) {
		// "<entity-id-part>:<primary-key-part>"

		ValueArray value = new ValueArray("entity", entityId, primaryKey);		
		// The label joins the two parts with a colon, using the primary key's toString; for
		// example, entity id 5 with a key printing as 12 gives "5:12".
		return new ElementNode(null, entityId + ":" + primaryKey, value); 				
	}		
	
	public static ElementNode slotNode(String name, int entityId) {
		
		return new ElementNode(name, null, 
			new ValueArray("slot", entityId));		
	}
	
	public static ElementNode largeNode(String name, long largeId) {
		return new ElementNode(name, null, 
			new ValueArray("large", largeId));		
	}
	
	public static ElementNode pageNode(String name, int pageId) {
		return new ElementNode(name, null, 
			new ValueArray("page", pageId));
	}

	public static ElementNode pagesNode(int firstPageId, int pageCount) {
		return new ElementNode("Pages", null, 
			new ValueArray("pages", firstPageId, pageCount));
	}	
	
	public static ElementNode typeNode(Object name, int id) {
		// The id is used both as the node's second argument and inside the "type" value array.
		return new ElementNode("Type", id, new ValueArray("type", name, id));			
	}
	
	
	public static ElementNode intArrayNode(String name, int[] values) {
		ElementNode result = new ElementNode(name, values.length);
		
		// Each child is a type node named by its index, so {7, 9} yields typeNode(0, 7) and
		// typeNode(1, 9).
		for (int i = 0; i < values.length; i++)
			result.add(typeNode(i, values[i]));
		
		return result;
	}					
	
	public static ElementNode exceptionNode(Throwable throwable) {				
		ElementNode exn = new ElementNode("Exception", throwable.getClass().getName());
		exn.add("Exception-Class", throwable.getClass().getName());
		// The message node is skipped when the throwable has no message.
		if (throwable.getMessage() != null)
			exn.add("Message", throwable.getMessage());
		
		
		ElementNode trace = new ElementNode("Stack-Trace", null);
		// Adds one child per stack frame, labelled by the frame's toString, with file, class,
		// method and line-number children; getFileName may be null when the source file is
		// unknown.
		for (StackTraceElement se: throwable.getStackTrace()) 
			trace.add(new ElementNode(se.toString(), null, 
				new ElementNode("File", se.getFileName()),
				new ElementNode("Class-Name", se.getClassName()),
				new ElementNode("Method", se.getMethodName()),
				new ElementNode("Line-Number", se.getLineNumber())));  				
		
		exn.add(trace);
		return exn;
	}	
	
	public static ElementNode stringArrayNode(String name, String[] values) {
		
		ElementNode result = new ElementNode(name, values.length);
		for (int i = 0; i < values.length; i++)
			result.add(i, values[i]);
		return result;	
	}	
	
	public static ElementNode intValuesNode(String name, int[] values) {
		
		ElementNode result = new ElementNode(name, values.length);
		for (int i = 0; i < values.length; i++)
			result.add(i, Integer.valueOf(values[i]));
		return result;	
	}
	
	public static ElementNode longArrayNode(String name, long[] values) {
		
		ElementNode result = new ElementNode(name, values.length);
		for (int i = 0; i < values.length; i++)
			result.add(i, Long.valueOf(values[i]));
		return result;	
	}	
	
	public static ElementNode nodeArrayNode(String name, ExNode[] values) {
		ElementNode result = new ElementNode(name, values.length);
		// Each element is converted to a node and relabelled with its array index, so the child
		// order stays visible.
		for (int i = 0; i < values.length; i++)
			result.add(values[i].toNode().labeled(i));
		return result;			
	}	
	
	public static ElementNode mapNode(String name, ObjectMap map) {			
		// The entries array is sized from map.size() before fillEntries populates it; keys and
		// values are rendered with toString, so both must be non-null.
		ObjectMap.Entry[] entries = new ObjectMap.Entry[map.size()];
		map.fillEntries(entries);
		
		ElementNode result = new ElementNode(name, map.size());
		for (ObjectMap.Entry entry: entries)
			result.add(entry.key.toString(), entry.value.toString());			
		return result;			
	}
}
