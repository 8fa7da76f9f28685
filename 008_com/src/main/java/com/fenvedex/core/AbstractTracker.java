package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.Tracker;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Base tracker implementation exposing lazy inverse navigation hooks.
 */
public abstract class AbstractTracker extends Tracker implements Serializable {

	/**
	 * Loads an inverse reference lazily for one-to-one attributes.
	 */
	protected final void loadLazyInverse(int index) {
		// The outer test admits only index >= 0, so the whole-member branch below is reached only
		// if a negative index were passed in and is never taken through this path.
		if (!noLazyInverse && index >= 0) {
			EntityType entityType;
			if (this instanceof EmbeddedTracker) {
				entityType = ((EmbeddedTracker)this).getEntityType();
			} else {
				entityType = (EntityType)getType();
			}
			// Loading runs under the entity type's lock, so two trackers of the same type never
			// query inverse references concurrently.
			synchronized (entityType.getLock()) {
				if (index >= 0) {
					AttributeRef member = entityType.getMembers().getByIndex(index);
					if (member.getRelation().isInverse()) {
						loadInverseRef(member);
					}
				} else {
					AttributeRef[] members = entityType.getMembers().getAll().toArray();
					for (AttributeRef member : members) {
						loadInverseRef(member);
					}
				}
			}
		}
	}
	/**
	 * Queries and stores the value only while the member is still unloaded, so a value already
	 * present is never overwritten.
	 */
	private void loadInverseRef(AttributeRef member) {
		Object object = getObject();
		if (member.isNotLoaded(object)) {
			member.setValue(object, member.queryInverse(newEntityRef(), (QueryRunnerImpl)getQueryRunner()));
		}
	}

	/**
	 * Temporary property to disable lazy loading of inverse o2o references.
	 */
	public final static boolean noLazyInverse = Boolean.getBoolean("objectdb.temp.no-lazy-o2o-inverse");

	/**
	 * Extracts collection values into the supplied collection instance.
	 */
	@Override
	public void extractCollection(final Collection target, OType type, final byte[] fieldData) {
		// A fresh reader is set on the field bytes for each call, so no read position is shared
		// between extractions.
		OReader reader = newTypeReader();
		reader.setData(fieldData);
		((CollectionType)type).readInto(reader, target);
	}

	/**
	 * Extracts map values into the supplied map instance.
	 */
	@Override
	public void extractMap(final Map target, OType type, final byte[] fieldData) {
		OReader reader = newTypeReader();
		reader.setData(fieldData);
		((MapType)type).readInto(reader, target);
	}

	/**
	 * Does nothing by default.
	 */
	protected void afterLoad() {
	}


}
