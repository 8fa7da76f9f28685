/*
 * Converts each result-set value into the object handed to the caller, choosing by the value's
 * runtime type. Change records and keyed blobs are loaded as objects through the detaching
 * context, type-id values become the system class of that type, and anything else is converted to
 * the declared type. bind must run first for fetch fields to be resolved on keyed-blob results.
 */
package com.fenvedex.core;

import javax.jdo.FetchPlan;

/**
 * Builds query results of a simple type.
 * 
 */
public class SimpleReferenceReader extends ResultBuilder {
    private final int classId;
    private FieldVisitor fetchHandler;
    private FetchPaths resolver;
    
    public SimpleReferenceReader(final String field,
                final Class type, final String[] fetchFields) {
        super(field, type, type.getName(), fetchFields, EMPTY);
        classId = ValueUtils.getTypeId(type);
    }
    
    @Override
    int kind() { return 1; }
    
    public final int getClassId() {
        return classId;
    }
    
    @Override
	public void bind(final TypeManager manager, final FieldVisitor fetchHandler) {
        super.bind(manager, fetchHandler);
        // Fetch paths are prepared only with a handler and at least one fetch field. Otherwise
        // resolver stays null and buildResult skips that step.
        if (fetchHandler != null && options.length > 0) {
            this.fetchHandler = fetchHandler;
            final EntityType et = (EntityType) manager.getType(type);
            resolver = new FetchPaths(et, options);
        }
    }
    
    @Override
	public Object buildResult(final VAL resultSetValue, final DetachingContext cc, 
            final boolean multipleResults, final FetchPlan fetchPlan, final int updateMode) {
        if (resultSetValue instanceof ChangeRecord) {
        	return cc.loadObject((ChangeRecord) resultSetValue, false, false, null,
        			fetchPlan, updateMode);
        } else if (resultSetValue instanceof KeyedBlobValue) {
            final KeyedBlobValue kv = (KeyedBlobValue) resultSetValue;
            final VAL innerKey = kv.getKey();
            final FetchTrace optimizer = new FetchTrace(cc, true);
            optimizer.setData(kv.getData());
            // A blob without a key is read as an element straight from its data. With a key, the
            // key must be a ChangeRecord and the trace is passed to loadObject.
            if (innerKey == null)
                return optimizer.readElement();
            final Object result = cc.loadObject((ChangeRecord) innerKey, false, false, optimizer, fetchPlan,
					updateMode);
            if (resolver != null) {
                fetchHandler.setValue(result, 1, resolver);
            }
            return result;
        } else if (resultSetValue instanceof TypeIdValue) {
            final int classId = ((TypeIdValue) resultSetValue).getTypeId();
            return cc.getTypes().getTypeById(classId).getSysType();
        } else {
            return resultSetValue.toObject(type);
        }
    }

    @Override
    String kindName() { return "Simple"; }
}
