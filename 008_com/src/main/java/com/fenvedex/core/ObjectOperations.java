/*
 * Declares operations on an object: its name and dirty, new and deleted state, value updates and
 * removal reported to a ResultSink, and id generation with snapshot load and save. It also covers
 * section allocation, raw field writes, key matching, index and list creation, and filtered
 * counts. No behavior is defined here beyond the inherited interfaces.
 */
package com.fenvedex.core;

public interface ObjectOperations extends MetadataSource, ExNode, Describable {

	String getName();
	
	boolean isDirty();
	
	boolean isNew();

	boolean isDeleted();
	
	Store getMetadata();

	void setValue(BTreeKeyPath key, Value value, ResultSink sink);
	
	void removeValue(LockList modes, ResultSink sink);
	
	void setValueAt(BTreeKeyPath key, Value value, boolean secondary, int depth, ResultSink sink);
	
	Object invoke(QueryRequest request, TypeManager typeManager);
	
	long nextId(long fieldsId);
	
	Snapshot loadSnapshot(long fieldsId);

	void remove(long fieldsId);

	void saveSnapshot(Snapshot snapshot);

	long allocate(SectionId id, LockList locks, long objectRefBytes);

	void store(SectionId storedHeader, LockList modes, long objectId);

	void writeField(SectionId sectionId, long pageOffset, int size, Value value, int unit,
					int flags);

	void writeField(SectionId sectionId, long writeFlags, LockList modes, int unit, int size);

	boolean matchesKey(SectionId fieldId, String className, long pageOffset, boolean typedKey);

	void setName(String name);

	void addIndexes(String... keyPaths);

	BaseTask createIndex(String name, ObjectMap replacement);

	TaskTarget createList(String name, ObjectMap replacement);

	long count(Filter filter);
}
