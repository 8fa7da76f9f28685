package com.fenvedex.core;

public interface QueryHandler {
	
	void clearCaches();

	// The stamp represents the most recent storage stamp holding data modifications 
	void updateStamp(long stamp, int slots);

	Object execute(QueryRequest request, Object session);

	void reset();

}
