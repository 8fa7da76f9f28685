/*
 * Holds a named fetch group's paths, nested group names and post-load and implicit flags. writeTo
 * serializes these fields, and readAll reads them back in the same order. Equality depends on the
 * name alone.
 */
package com.fenvedex.core;

/**
 * Meta-data for fetch-group of persistable class.
 */
public final class FetchGroupDescriptor extends ComponentDescriptor {
	
	/**
	 * readAll returns the shared EMPTY array when the count is zero. ENTITIES is an implicit group
	 * named "entities" with no nested groups or paths, and it is not post-load.
	 */
	public static final FetchGroupDescriptor[] EMPTY = new FetchGroupDescriptor[0];
	public static final FetchGroupDescriptor ENTITIES = 
		new FetchGroupDescriptor("entities", TypeHelper.EMPTY_STRINGS, FetchPath.EMPTY, 
			false, true);
	
	// the name of the fetch-group:
	private final String name;
	
	// the nested fetch-groups of this fetch-group:
	private final String[] nestedGroupNames;
	
	// the paths in this fetch-group:
	private final FetchPath[] paths;
	
	// if this fetch-group is post-load:
	private final boolean postLoad;
	
	// if a system-defined fetch group, i.e., declared automatically:
	private final boolean implicit;
	
	public FetchGroupDescriptor(String name, String[] nestedGroupNames, FetchPath[] paths, 
		boolean postLoad, boolean implicit) {
		
		this.name = name;
		this.postLoad = postLoad;
		// Null or empty nested names become the shared empty array, so getNestedGroupNames never
		// returns null; paths are stored as given.
		this.nestedGroupNames = (nestedGroupNames != null && nestedGroupNames.length > 0 ? 
			nestedGroupNames : TypeHelper.EMPTY_STRINGS);
		this.paths = paths;
		this.implicit = implicit;
	}
	
	@Override
	public String getLabel() {
		return name;
	}
	
	public String[] getNestedGroupNames() {
		return nestedGroupNames;
	}
	
	public FetchPath[] getPaths() {
		return paths;
	}
		
	public boolean isPostLoad() {
		return postLoad;
	}		
	
	public boolean isImplicit() {
		return implicit;
	}	 	
	
	@Override
	public void writeTo(ByteWriter w, boolean structure) {
		
		// The layout is: a zero byte, the name, a zero byte, the nested names, the paths, a zero
		// byte, then the two flags. read skips each zero byte in the same order, so both methods
		// must change together.
		w.writeByte(0);
		w.writeString(name);
		w.writeByte(0);
		w.writeStrings(nestedGroupNames);
		// The structure flag is passed through to every path's serialization.
		ComponentDescriptor.writeAll(paths, w, structure);		
		w.writeByte(0);
		w.writeBoolean(postLoad);
		w.writeBoolean(implicit);
	}
	
	private static FetchGroupDescriptor read(ByteReader r) {
		FetchGroupDescriptor result;
		
		r.skip(1);
		String name = r.readString();
		
		r.skip(1);
		String[] nestedGroups = r.readStrings();
		
		FetchPath[] paths = FetchPath.readAll(r);
		
		r.skip(1);
		boolean postLoad = r.readBoolean();
		boolean implicit = r.readBoolean();
		
		result = new FetchGroupDescriptor(name, nestedGroups, paths, postLoad, implicit);
		
		return result;
	}
	
	static FetchGroupDescriptor[] readAll(ByteReader r) {
		// Expects an int count before the group records, then reads exactly that many records.
		int count = r.readInt();
		if (count == 0)
			return EMPTY;
		
		FetchGroupDescriptor[] groups = new FetchGroupDescriptor[count];
		for (int i = 0; i < count; i++)
			groups[i] = read(r);
		return groups;
	}
	
	@Override
	public boolean equals(Object o) {		
		// Two descriptors with the same name are equal even if their paths or flags differ.
		return o instanceof FetchGroupDescriptor && name.equals(((FetchGroupDescriptor) o).name);
	}
	
	public ElementNode toNode() {			
		ElementNode e = new ElementNode("Fetch-Group", name);
		e.add("Name", name);
		// The nested names become children keyed by their array index.
		e.add(ExnFactory.stringArrayNode("Nested", nestedGroupNames));
		e.add("postLoad", String.valueOf(postLoad));
		e.add("isImplicit", String.valueOf(implicit));
		e.put("Paths", paths);
		return e;
	}	
	
	@Override
	public LogNode describe() {
		LogNode node = new LogNode("fetchGroup");		
		node.put("name", name);
		node.put("nestedGroups", new ObjectList(nestedGroupNames));
		node.put("postLoad", String.valueOf(postLoad));
		node.put("isImplicit", String.valueOf(implicit));
		// Adds one child log node per fetch path, in array order.
		for (int i = 0, length = paths.length; i < length; i++)
			node.add(paths[i].describe());
		return node;
	}
}
