/*
 * Builds a tree of fetch paths. addPath splits a path at its first '#' or '.' and resolves the
 * head as a member of the given entity type. The head is stored in children either as a flags
 * value for a plain leaf or as a node that receives the rest of the path recursively. Array,
 * collection and map members get their own node kinds through addArrayPath, addCollectionPath and
 * addMapPath, which strip the #element, #key or #value tokens and check the element, key or value
 * type. An unknown member or a misplaced token raises invalidFetchPath.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

/**
 * Base class for the nodes of a fetch path tree.
 */
abstract class FetchPathNode extends FieldTraversal {

	/**
	 * Values are of mixed kinds: an int of flags for a leaf field, or a SimpleFieldSchema,
	 * ArrayVisitor, CollectionFieldSchema or FieldTypeMap. Each add method checks the kind with
	 * instanceof before reusing an entry and replaces an entry of any other kind.
	 */
	ObjectMap children = new ObjectMap(11, 0.5f); // field name to flags or child node
	boolean	fetchAll;

	/**
	 * Adds a relative path to the current tree.
	 */
	final void addPath(String relativePath, OType ty, int flags) {
		String subPath;
		int dot = 0;
		// Path parts are separated only by '#' and '.'
		int len = relativePath.length();
		while (dot < len && relativePath.charAt(dot) != '#' && relativePath.charAt(dot) != '.') {
			dot++;
		}
		int subPos = dot < len ? dot : -1;

		String fieldName = subPos < 0 ? relativePath : StringHelper.substringTo(relativePath, subPos);
		subPath = "";
		if (subPos >= 0) {
			// A '.' separator is skipped, but a '#' stays in subPath, so "tags#element.name" gives
			// field "tags" and subPath "#element.name", while "owner.name" gives "owner" and
			// "name".
			if (relativePath.charAt(dot) == '.') {
				subPos++;
			}
			subPath = StringHelper.substringFrom(relativePath, subPos);
		}

		// Lookup the field in the entity type
		AttributeRef mem = ((EntityType)ty).getMembers().getByName(fieldName);
		if (mem == null) {
			throw ErrorMessages.invalidFetchPath.newException(relativePath, ty.getName());
		}
		OType fty = mem.getType();

		if (fty.isArray()) {
			addArrayPath(relativePath, ty, flags, fieldName, fty, subPath);
		}
		else if (fty.isCollection()) {
			addCollectionPath(relativePath, ty, flags, fieldName, fty, subPath);
		}
		else if (fty.isMap()) {
			addMapPath(relativePath, ty, flags, fieldName, fty, subPath);
		}
		else if (subPath.length() == 0) {
			// An existing entry, such as a node made by a longer path, is kept, so a plain path
			// never overwrites a deeper one.
			if (children.get(fieldName) == null) {
				children.put(fieldName, flags);
			}
		}
		else {
			// Only entity-typed members can have nested paths; a nested path through a basic field
			// is rejected.
			if (!(fty instanceof EntityType)) {
				throw ErrorMessages.invalidFetchPath.newException(relativePath, ty.getName());
			}
			Object fsObj = children.get(fieldName);
			// A leaf flags entry stored earlier is not a node, so it is replaced by a fresh
			// SimpleFieldSchema and its flags are dropped.
			FetchPathNode child = fsObj instanceof FetchPathNode ? (FetchPathNode)fsObj : null;
			if (child == null) {
				child = new SimpleFieldSchema();
				children.put(fieldName, child);
			}
			child.addPath(subPath, fty, flags);
		}
	}

	private void addArrayPath(String relativePath, OType ty, int flags, String fieldName, OType fty, String subPath) {
		Object object = children.get(fieldName);
		ArrayVisitor avs = object instanceof ArrayVisitor ? (ArrayVisitor)object : null;
		if (avs == null) {
			avs = new ArrayVisitor();
			children.put(fieldName, avs);
		}
		
		// Arrays require the #element token before any deeper path, as in "arr#element.x". After
		// the token is stripped, the rest must start with '.' and the element type must be an
		// entity. Without a deeper path, the flags go to avs.index.
		if (subPath.length() > 0) {
			String keyword = "#element";
			if (subPath.startsWith(keyword)) {
				String remaining = StringHelper.substringFrom(subPath, keyword.length());
				subPath = remaining;
			} else {
				throw ErrorMessages.invalidFetchPath.newException(relativePath, ty.getName()).append(" (#element is expected)");
			}			
		}

		if (subPath.length() > 0) { // Relative elements
			char c = subPath.charAt(0);
			if (c != '.') {
				throw ErrorMessages.invalidFetchPath.newException(relativePath, ty.getName()).append(" (. is expected)");
			}
			OType ety = ((ContainerType)fty).getElementType();
			if (!(ety instanceof EntityType)) {
				throw ErrorMessages.invalidFetchPath.newException(relativePath, ty.getName()).append(" (element type " + ety.getName() + ")");
			}
			subPath = StringHelper.substringFrom(subPath, 1);
			avs.addField(subPath, ety, flags);
		} else {
			avs.index = flags;
		}
		
	}

	private void addCollectionPath(String relativePath, OType ty, int flags, String fieldName, OType fty, String subPath) {
		Object cfs = children.get(fieldName);
		CollectionFieldSchema cfts = cfs instanceof CollectionFieldSchema ? (CollectionFieldSchema)cfs : null;
		if (cfts == null) {
			cfts = new CollectionFieldSchema();
			children.put(fieldName, cfts);
		}

		// Strip the #element token if specified
		if (subPath.length() > 0) {
			String keyword = "#element";
			if (subPath.startsWith(keyword)) {
				String remaining = StringHelper.substringFrom(subPath, keyword.length());
				subPath = remaining;
			}
		}
		
		if (subPath.length() > 0) {
			if (subPath.charAt(0) == '.') {
				subPath = StringHelper.substringFrom(subPath, 1);
			}
			OType ety = ((ContainerType)fty).getElementType();
			if (!(ety instanceof EntityType)) {
				throw ErrorMessages.invalidFetchPath.newException(relativePath, ty.getName()).append(" (element type " + ety.getName() + ")");
			}
			cfts.addElementPath(subPath, ety, flags);
		} else {
			cfts.flags = flags;
		}
	}

	private void addMapPath(String relativePath, OType ty, int flags, String fieldName, OType fty, String subPath) {
		Object mfs = children.get(fieldName);
		FieldTypeMap mfts = null;
			
		// The empty case is taken by this first branch, so a bare map path sets size here and the
		// second branch sees only paths that start with #value. A subpath that starts with neither
		// token adds nothing.
		if (subPath.length() == 0 || subPath.startsWith("#key")) {

			if (subPath.length() > 0) {
				subPath = StringHelper.substringFrom(subPath, "#key".length());
			}
			
			mfts = mfs instanceof FieldTypeMap ? (FieldTypeMap)mfs : null;
			if (mfts == null) {
				mfts = new FieldTypeMap();
				children.put(fieldName, mfts);
			}
			if (subPath.length() > 0) {
				char c = subPath.charAt(0);
				if (c != '.') {
					throw ErrorMessages.invalidFetchPath.newException(relativePath, ty.getName()).append(" (. is expected)");
				}
				// Key paths need a persistable key type; for example "m#key.name" adds "name"
				// under the key type.
				OType kty = ((ContainerType)fty).getKeyType();
				if (!kty.isPersistable()) {
					throw ErrorMessages.invalidFetchPath.newException(relativePath, ty.getName()).append(" (key type " + kty.getName() + ")");
				}
				mfts.addKey(StringHelper.substringFrom(subPath, 1), kty, flags);
			} else {
				mfts.size = flags;
			}

		} else if (subPath.length() == 0 || subPath.startsWith("#value")) {
		
			if (subPath.length() > 0) {
				subPath = StringHelper.substringFrom(subPath, "#value".length());
			}

			mfts = mfs instanceof FieldTypeMap ? (FieldTypeMap)mfs : null;
			if (mfts == null) {
				mfts = new FieldTypeMap();
				children.put(fieldName, mfts);
			}
			if (subPath.length() > 0) {
				char c = subPath.charAt(0);
				if (c != '.') {
					throw ErrorMessages.invalidFetchPath.newException(relativePath, ty.getName()).append(" (. is expected)");
				}
				// Map values are resolved through the container's element type.
				OType vty = ((ContainerType)fty).getElementType();
				if (!vty.isPersistable()) {
					throw ErrorMessages.invalidFetchPath.newException(relativePath, ty.getName()).append(" (value type " + vty.getName() + ")");
				}
				mfts.addValue(StringHelper.substringFrom(subPath, 1), vty, flags);
			} else {
				mfts.size = flags;
			}
		}
	}

	@Override public boolean isFetchAll() {
		return fetchAll;
	}
}
