package com.fenvedex.core;

/**
 * A query plan that scans one B-Tree, either a type index of entity ids or a field index, for a
 * single variable.
 */
public final class BTreePlan extends QueryPlan {

	private final BTreeIndex target;
	private final IndexDescriptor2 condition;

	private boolean reverse;
	private Object criteria;

	private final QueryVariable variable;
	private final QueryVariable entityVariable;
	private final Register[] registers;

	public BTreePlan(QueryContext prg, QueryVariable variable, BTreeIndex idx, IndexDescriptor2 condition,
			Object criteria, Register... registers) {
		super(prg);
		this.variable = variable;
		target = idx;
		this.condition = condition;
		this.registers = registers;
		this.criteria = criteria;

		// Start with the values of the scanned variable
		vars = variable.getRowValues();

		// A type scan uses the variable's own row values as key values and depends on no other
		// variable, so its mask stays empty.
		if (idx.isType()) {
			keyVars = vars;
			varMask = BitMask.EMPTY;
		} else {
			// A field index depends on the ancestor at the index level plus the scanned variable
			// itself.
			varMask = variable.getAncestor(idx.getLevel()).getMask();
			varMask.set(this.variable.getBit());
		}
		varMasks = new BitMask[context.getVariables().length];
		varMasks[variable.getIndex()] = varMask;

		// Extend the values up to the containing entity variable
		if (!variable.getType().isEntityOrObject()) {
			// The row values are copied before being extended, so the variable's own row values
			// are left unchanged.
			vars = new RowValues(vars);
			QueryVariable embedding = variable;
			// Walks up the owners until the first entity or object variable; embedded owners that
			// are included share this plan's mask.
			while (true) {
				embedding = embedding.getNode().getOwner();
				if (embedding.getType().isEntityOrObject()) {
					break;
				}
				if (embedding.isIncluded()) {
					vars.add(embedding.getRowValues());
					varMasks[embedding.getIndex()] = varMask;
				}
			}
			vars.add(embedding.getRowValues());
			varMasks[embedding.getIndex()] = varMask;
			entityVariable = embedding;
		} else {
			entityVariable = variable;
		}

		// Calculate the estimated cost in case of multiple candidate plans
		cost = 10;
		int typeCount = idx.isType() ? variable.getTypeCount()
				: prg.getDatabase().getStore().getCount(idx.getIndexId(), 1);
		// The selectivity is raised to a power that grows with the type count, so with a
		// selectivity below 1 a larger count gives a smaller ratio. For example, a selectivity of
		// 0.1 with 100000 entries gives 0.1^2 = 0.01.
		double selectionRatio = Math.pow(condition.getSelectivity(), 1 + Math.log10(typeCount) / 5);

		// A ratio above 1 means no narrowing, so the cost scales with the full count.
		if (selectionRatio > 1) {
			// Full scan> multiply by the number of types
			cost *= typeCount;
		}
		cost *= selectionRatio;
	}

	@Override
	public void prepare(RowValues main, BitMask d) {

		// Call the super implementation
		super.prepare(main, d);

		// Prepare key filters
		if (condition instanceof ValueLiteral) {
			// Literal key filters must know the id length of the index to match keys correctly.
			int length = target.getIdLength();
			((ValueLiteral) condition).setKeyLength(length);
		}
	}

	// ----------------------------------------------------------------------------
	// QueryPlan concrete methods
	// ----------------------------------------------------------------------------

	/**
	 * Returns the rank of this plan, which is always 1.
	 */
	@Override
	public int getRank() {
		return 1;
	}

	public boolean isTypeScan() {
		return target.isType();
	}

	/**
	 * A type scan reuses the variable's key path; any other index is addressed by its index id
	 * alone.
	 */
	public BTreeKeyPath getKeyPath() {
		if (isTypeScan()) {
			return variable.getKeyPath();
		}
		return new BTreeKeyPath(target.getIndexId(), false, null);
	}

	/**
	 * Tests if the plan scans all keys in the B-Tree.
	 */
	@Override
	public boolean isUnbounded() {
		return condition == ValueSets.FULL;
	}

	@Override
	QueryVariable getVariable() {
		return variable;
	}

	/**
	 * Tests if the plan covers its variable.
	 */
	@Override
	boolean isCoverable() {
		// A type index always covers; a field index covers only when the condition spans the whole
		// id length.
		return target.isType() || condition.covers(target.getIdLength());
	}

	/**
	 * Tests if the keys of the index were modified.
	 */
	@Override
	public boolean isStale(RowValues row) {

		// The plan is stale whenever the row lacks any of the values it depends on.
		if (!row.containsAll(vars)) {
			return true;
		}

		// Type index> never stale
		if (target.isType()) {
			return false;
		}

		// Other index> stale if the sum of the epochs of the type indexes
		// differs from the epoch of the index
		Store log = context.getDatabase().getStore();
		long epoch = 0;
		// The epoch of a field index is compared with the sum of the epochs of all the subtypes of
		// the entity type, including the type itself. A difference means the index is behind its
		// types.
		int[] typeIds = ((EntityType) entityVariable.getType()).getSubTypeIds(true);
		for (int typeId : typeIds) {

			// Get the current epoch of the current type index
			epoch += log.getEpoch(typeId, -1L);
		}
		return epoch != log.getEpoch(target.getIndexId(), -1L);
	}

	@Override
	public boolean usesKeyRegister(Register key) {
		return target.isType() && key == entityVariable.getRegister();
	}

	@Override
	public boolean isOrderedBy(JoinNode2 on) {
		QueryVariable var = variable;
		// Climbs from the scanned variable through its owners, looking for the join variable keyed
		// by the parent's key register.
		Register key = on.getParent().getKeyRegister();
		while (true) {
			CursorPlan node = var.getNode();
			if (var == on.getJoinVariable() && node.getKey() == key) {
				return true;
			}
			// Stop at the first entity variable
			if (var.getType().isEntity()) {
				return false;
			}
			var = node.getOwner();
		}
	}

	// ----------------------------------------------------------------------------
	// Public Plan features
	// ----------------------------------------------------------------------------

	public BTreeIndex getTarget() {
		return target;
	}

	public IndexDescriptor2 getCondition() {
		return condition;
	}

	/**
	 * Combine two B-Tree plans into a single one handled by a single cursor.
	 *
	 * @param plan
	 *            to combine
	 *
	 * @param ntt
	 *            the operator that combines the plans: 73 for a logical and,
	 *            otherwise a logical or.
	 *
	 * @return a new combined plan, or null if the plans cannot be combined.
	 */
	public BTreePlan combine(BTreePlan plan, int ntt) {

		// If variable or index not equal> we cannot combine these plans
		if (variable != plan.variable) {
			return null;
		}
		if (target != plan.target) {
			return null;
		}

		// Only plans of at most one segment each can be merged into one value set; a null
		// intersection or union means no combination.
		if (condition.getSegmentCount() <= 1 && plan.condition.getSegmentCount() <= 1) {
			IndexDescriptor2 vsp = ntt == 73 ? condition.intersect(plan.condition)
					: condition.union(plan.condition);
			if (vsp == null) {
				return null;
			}

			// Combine the registers
			Register[] aregs = registers.clone();
			// Each null register is filled from the other plan at the same position, so both
			// arrays must have the same length.
			for (int i = 0; i < aregs.length; i++) {
				if (aregs[i] == null) {
					aregs[i] = plan.registers[i];
				}
			}

			// Update the criteria
			StringBuilder sb = new StringBuilder(128);
			sb.append(ntt == 73 ? "and" : "or");
			sb.append('(');
			sb.append(criteria);
			sb.append(',');
			sb.append(plan.criteria);
			sb.append(')');

			// Create a new plan and return it
			return new BTreePlan(context, variable, target, vsp, sb.toString(), aregs);
		}
		return null;
	}

	// ----------------------------------------------------------------------------
	// Fetch implementation
	// ----------------------------------------------------------------------------

	@Override
	Object[] getKeyValues() {

		// No keys if batched
		if (isBatched()) {
			return null;
		}

		// If index scan
		if (!isTypeScan()) {
			return variable.getIndexKeys(target);
		}

		// If type scan
		int idSize = ((EntityType) target).getIdLength();
		Object[] keys = new Object[idSize];
		for (int segment = 0; segment < idSize; segment++) {
			keys[segment] = new Object[] { variable, segment };
		}
		return keys;
	}

	@Override
	void setReverse() {
		this.reverse = true;
	}

	@Override
	public Cursor2 createCursor(boolean forward) {

		// The direction is taken from the plan's mode
		forward = !direction.isBackward();

		if (isBatched()) {
			BatchContext vob = getBatchContext();
			if (target instanceof EntityType) {
				return new BatchCursor(context, entityVariable, forward, this, null, vob, null);
			}
			return new BatchCursor(context, entityVariable, registers, this, null, vob, null);
		}
		if (target instanceof EntityType) {
			return createIdCursor(forward);
		}
		BTreeKeyPath bts = new BTreeKeyPath(target.getIndexId(), false, null);
		return new BTreeCursor(context, entityVariable, registers, bts, condition, reverse);
	}

	private boolean isBatched() {
		// The system property objectdb.temp.no-btree-batch turns batching off for all plans.
		return condition instanceof BatchValueSet && !NO_BATCH;
	}

	private static final boolean NO_BATCH = Boolean.getBoolean("objectdb.temp.no-btree-batch");

	private Cursor2 createIdCursor(boolean forward) {

		// Collect the type ids of the variable
		IntObjectMap matches = new IntObjectMap(11, 0.5f);
		// The map is used as a set of the type ids that may still match; the type filter can
		// remove entries from it.
		int[] vvIds = variable.getTypeIds();
		for (int i : vvIds) {
			matches.put(i, Boolean.TRUE);
		}

		// If the range is a slice with a type filter> reduce the filter and
		// the matching types
		IndexDescriptor2 vsp = condition;
		Filter flr = vsp.getFilter();
		if (vsp instanceof SliceRange && flr instanceof TypeCondition) {

			Filter rwf = (Filter) ((TypeCondition) flr).reduce(variable, matches);
			// Only a filter that changed after reduction rebuilds the range. A range with no
			// bounds and no remaining filter becomes the full range.
			if (flr != rwf) {

				// New filter>
				int cm = vsp.getFirstSegment();
				int comp = vsp.getSegmentCount();
				BoundSpec gg = vsp.getLowerBound();
				BoundSpec nn = vsp.getUpperBound();

				// If no bounds and no filter remain> use the full range, otherwise
				// create a new slice range
				ClassLike ft = vsp.getClassLike();
				if (gg == null && nn == null && rwf == null) {
					vsp = ValueSets.FULL;
				} else {
					vsp = new SliceRange(cm, comp, gg, nn, rwf, ft);
				}
			}
		}

		// If no matches> return the empty cursor
		if (matches.isEmpty()) {
			return EmptyCursor.INSTANCE;
		}

		// Build a key path of the matching type ids
		int[] ids = new int[matches.size()];
		matches.copyKeysTo(ids);
		BTreeKeyPath bts = null;
		// The chain is built in reverse order of ids, each new path linking to the one before it.
		for (int i : ids) {
			bts = new BTreeKeyPath(i, false, bts);
		}
		return new BTreeCursor(context, entityVariable, forward, bts, vsp, reverse);
	}

	// ----------------------------------------------------------------------------
	// Batch implementation
	// ----------------------------------------------------------------------------

	@Override
	public void applyBatch(Store act, BatchContext root, BatchCursor tai, Object rem) {

		// A B-Tree plan must be the root of batching, so no outer batch context is allowed.
		InternalException.check(root == null);

		// Get the criteria for this plan (guaranteed to be a batch value set)
		BatchValueSet probe = (BatchValueSet) condition;
		probe.initialize();

		// Get the filter to be used for eliminating non-matching values
		Filter flr = probe.getFilter();

		// The eviction context must be closed in all cases, and the lock list must be released
		// even when applying the locks fails.
		EvictionContext evc = new EvictionContext(context.getCache(), true, "BTreeQP_");
		try {

			Register source;
			RegisterCursor src;
			if (target.isType()) {
				src = new RegisterCursor(variable, source = variable.getRegister(),
						(Register) probe.getValuesRegister(), false);
			} else {
				src = new RegisterCursor(null, source = new Register(context, "batch"),
						(Register) probe.getValuesRegister(), false);
			}
			src.open();
			while (src.next()) {

				VAL val = null;
				Value value = source.getValue();

				// filter
				if (flr != null && !flr.accept(0, value)) {
					continue;
				}

				if (target.isType()) {
					// Extract the id from a change record
					if (value instanceof ChangeRecord) {
						ChangeRecord rfv = (ChangeRecord) value;
						evc.add(rfv.getTypeId(), rfv.getObjectId());
						continue;
					}

					// Apply the value to all the types of the variable
					int[] vvIds = variable.getTypeIds();
					for (int i : vvIds) {
						evc.add(i, value);
					}
					continue;
				}

				// Non-type index
				evc.add(target.getIndexId(), value);
			}

			LockList vls = evc.toLockList();
			if (vls.getEntries().length > 0) {
				try {
					act.applyLocks(vls, tai);
				} finally {
					vls.release();
				}
			}
		} finally {
			evc.close();
		}
	}

	// ----------------------------------------------------------------------------
	// Explain implementation
	// ----------------------------------------------------------------------------

	@Override
	public ExplainNode explain(ExplainNode parent) {

		// Build the first line
		StringBuilder sb = new StringBuilder(128);
		sb.append("Scan ");

		Class type = variable.getJavaClass();
		sb.append(target.getDisplayName(type));
		if (reverse) {
			sb.append(" reversely");
		}
		String list = sb.toString();

		// Build the second line
		StringBuilder line = new StringBuilder(128);
		line.append("locating ");
		// A null criteria means a full scan, and the explanation then has only two lines.
		if (criteria == null) {
			line.append("all the ");
		}
		line.append(variable.getDescription());
		if (criteria == null) {
			return new ExplainNode(parent, list, line + ".");
		}
		line.append(" that satisfy: ");
		String nd = line.toString();

		// Build the third line
		StringBuilder builder = new StringBuilder(128);
		String expression = "  " + criteria + '.';

		return new ExplainNode(parent, list, nd, expression);
	}

	// ----------------------------------------------------------------------------
	// Utility methods
	// ----------------------------------------------------------------------------

	@Override
	public DescriptorNode2 toNode(boolean deep) {
		DescriptorNode2 nd = new DescriptorNode2("btreePlan");
		describeTo(nd);
		nd.setAttribute("variable", variable.getName());
		return nd;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(64);
		if (target.isType()) {
			EntityType idx = (EntityType) target;
			builder.append("type(").append(StringHelper.quote(idx.getName()));
		} else {
			IndexDescriptor idx = (IndexDescriptor) target;
			builder.append("index(").append(idx.toString());
		}
		builder.append(condition).append(')');
		return builder.toString();
	}
}
