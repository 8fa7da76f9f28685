package com.fenvedex.core;

import javax.jdo.FetchPlan;

/**
 * Result builder for embedded-id (compound-id) values.
 */
public final class EmbeddedIdResultBuilder extends SimpleReferenceReader {

	// the embedded-id type:
	private EntityType type;
	
	// the fields of the embedded-id type:
	private FieldSet fields;
	
	public EmbeddedIdResultBuilder(String sectionName, Class compoundIdClass) {
		super(sectionName, compoundIdClass, TypeHelper.EMPTY_STRINGS);
	}
	
	/**
	 * type and fields are set only here, so bind must run before buildResult.
	 */
	@Override
	public void bind(TypeManager typeMapper, FieldVisitor logger) {		
		super.bind(typeMapper, logger);
		this.type = (EntityType) typeMapper.getType(entityClass); 		
		this.fields = type.getClassMetadata().getContentMembers(); // all the fields of the compound-id		
	}
	
	@Override
	int kind() {
		return 6;
	}
	
	@Override
	public Object buildResult(Value value,
		DetachingContext ors, boolean loadFields,
		FetchPlan fetchPlan, int flush) { 
		
		// The new instance is filled from the value by fields.matches. A false result raises
		// EMBEDDED_ID_MISMATCH for the type.
		Object result = type.newInstance();
		if (!fields.matches(result, false, value, null, ors))		
			throw MSS.EMBEDDED_ID_MISMATCH.newException(type.getName());
		
		return result;
	}			
	
	@Override
	String kindName() { return "Eid"; } 
}
