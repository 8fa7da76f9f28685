/*
 * Joins two child plans so that the right plan is evaluated for the rows of the left. When the
 * left side is not matched, the constructor looks for a right plan that can run as a batch: a
 * B-tree type scan or a bound collection reached through a single-valued member. With a batch
 * plan, createCursor returns an execution context, and execute gathers keys from every left row
 * before running the batch in a single store call. Without one, a MultiVarCursor walks both
 * children. setFilter must run before execution because it builds the batch result and source key
 * buffers.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

/**
 * A plan that combines two variables.
 *
 */
public final class MultiVarPlan extends QueryPlan {
    private final QueryPlan left;

    private final QueryPlan right;

    private final boolean dedupe;

    private final RowValues parentVars;

    private final BitSet2 keyBits;

    private QueryPlan batchPlan;

    private boolean wrapped;

    private FilterPlan filterPlan;

    private boolean sorted;

    private RegisterBuffer batchKey;

    private ClassLike batchCursor;

    private Register batchRegister;

    private RegisterBuffer batchResult;

    private RegisterBuffer sourceKey;

    public MultiVarPlan(QueryPlan left, QueryPlan right, boolean dedupe,
            RowValues parentVars, BitSet2 varBits) {
        super(left.program);
        this.left = left;
        this.right = right;
        this.dedupe = dedupe;
        this.parentVars = parentVars;
        this.keyBits = varBits;
        this.matched = this.right.matched;
        this.mergeFrom(left, right);
        // Example: a left cost of 10 and a right cost of 4 give 10 * 4 * 4 = 160.
        this.cost = left.cost * right.cost * Math.min(left.cost, right.cost);
        // Batching is attempted only when the left plan is not matched and the system property
        // below is not set.
        if (!this.left.matched && !this.noMultiVarBatch)
            this.buildBatch();
    }

    // System property that disables batch execution of the right plan
    private static final boolean noMultiVarBatch = Boolean.getBoolean("objectdb.temp.no-multivar-batch");

    /**
     * Unwraps an optional FilterPlan and then an optional EqualityPlan from the right plan, and
     * accepts what remains as the batch plan only in the two shapes checked below. Otherwise
     * batchPlan stays null and the plan runs row by row.
     */
    private void buildBatch() {
        QueryPlan plan = this.right;
        FilterPlan filter = null;
        if (plan instanceof FilterPlan) {
            filter = (FilterPlan)plan;
            plan = filter.child;
        }
        boolean isEquality = false;
        if (plan instanceof EqualityPlan) {
            EqualityPlan equalityPlan = (EqualityPlan)plan;
            isEquality = true;
            plan = equalityPlan.child;
        }
        if (plan instanceof BTreePlan) {
            BTreePlan btreePlan = (BTreePlan)plan;
            // A B-tree qualifies only as a type scan over exactly one variable, and only if its
            // condition supplies a key buffer.
            if (btreePlan.isTypeScan() && btreePlan.findVar().getCount() == 1) {
                IndexDescriptor2 condition = btreePlan.getCondition();
                this.batchKey = condition.getKey();
                this.batchCursor = condition.getCursor();
                if (this.batchKey != null)
                    this.batchPlan = plan;
            }
        }
        else if (plan instanceof BoundCollectionPlan && plan.findVar().getType().isEntity() && isEquality) {
            QueryNode query = ((BoundCollectionPlan)plan).query;
            Register register = ((BoundCollectionPlan)plan).register;
            if (query instanceof ContextPlanNode) {
                OType type = ((ContextPlanNode)query).getMemberNav().getMember().getType();
                if (!type.isCollection() && !type.isObject()) {
                    this.batchPlan = plan;
                    this.batchKey = new RegisterBuffer(register);
                    this.batchRegister = register;
                }
            }
        }
        // The filter and the equality flag are kept only when a batch plan was found, so that
        // createCursor can reapply them.
        if (this.batchPlan != null) {
            this.filterPlan = filter;
            this.wrapped = isEquality;
        }
    }

    @Override
    public int adjustLimit(int limit) {
        // The left plan's adjusted limit becomes the input for the right plan.
        int adjusted = left.adjustLimit(limit);
        return right.adjustLimit(adjusted);
    }

    @Override
    public void setFilter(RowValues vars, BitSet2 bits) {
        super.setFilter(vars, bits);
        // If either side is a fast-read plan, both sides receive the caller's filter unchanged.
        if (this.left instanceof FastReadPlan || this.right instanceof FastReadPlan) {
            this.left.setFilter(vars, bits);
            this.right.setFilter(vars, bits);
        }
        else {
            // Otherwise the right side is filtered first, so its variable is available when the
            // left side's filter is built.
            this.right.setFilter(vars, bits);
            Variable var = this.right.findVar();
            // Copying keeps the caller's bits intact. The left side must also provide keyBits, but
            // not the bits that the right variable itself reads or writes.
            if (this.keyBits != null) {
                bits = bits.copy();
                bits.orWith(this.keyBits);
                bits.andNotWith(var.getReadBits());
                bits.andNotWith(var.getWriteBits());
            }
            // The left filter also covers the parent variables and the right variable.
            RowValues leftVars = new RowValues(vars);
            leftVars.addAll(this.parentVars);
            leftVars.add(var);
            this.left.setFilter(leftVars, bits);
            if (this.batchPlan != null) {
                // This extends the caller's vars in place with the batch plan's filter variables.
                // The bits are copied again and narrowed to the batch plan's filter bits before
                // the result buffer is built.
                vars.union(this.batchPlan.filterVars);
                bits = bits.copy();
                bits.andWith(this.batchPlan.filterBits);
                this.batchResult = this.program.buildVob(vars, bits);
                this.sourceKey = this.right.toVob();
                // sorted is true when the batch plan filters on its own variable.
                this.sorted = this.batchPlan.filterVars.includes(this.batchPlan.findVar());
            }
        }
    }

    @Override
    public int getDepth() {
        return this.left.getDepth() + this.right.getDepth();
    }

    /**
     * Cacheable only without a batch plan and if both sides are cacheable.
     */
    @Override
    boolean isCacheable() {
        return this.batchPlan == null && this.left.isCacheable() && this.right.isCacheable();
    }

    @Override
    public boolean matches(RowValues vars) {
        boolean flag = this.left.matches(vars);
        // When the left side does not match, an optional right side without a batch plan counts as
        // no match; in every other case the right side decides.
        if (!flag)
            flag = this.batchPlan == null && this.isOptionalRight() ? false : this.right.matches(vars);
        return flag;
    }

    @Override
    public boolean accepts(Register reg) {
        return this.left.accepts(reg) || this.right.accepts(reg);
    }

    @Override
    public int consumeKeys(QueryNode[] nodes, boolean[] flags, int index,
            IdentitySet identities) {
            // The right side continues from the offset the left returns, and it is not consulted
            // when that offset is zero or negative.
            int ofs = this.left.consumeKeys(nodes, flags, index, identities);
            if (ofs > 0)
                ofs = this.right.consumeKeys(nodes, flags, ofs, identities);
            return ofs;
        }

    @Override
    Object[] getPlanObjects() {
        // This plan has no plan objects of its own; any call raises InternalException.
        throw new InternalException();
    }

    @Override
    void flushPending() {
        this.left.flushPending();
        this.right.flushPending();
    }

    @Override
    public void setFinished() {
        super.setFinished();
        this.left.setFinished();
        this.right.setFinished();
    }

    @Override
    public Cursor2 createCursor(boolean reverse) {
        // A batch plan that is not finished yields an execution context acting as the cursor. It
        // binds the batch variable when the right side was wrapped in an equality plan and applies
        // the filter plan's dedupe setting.
        if (this.batchPlan != null && !this.finished) {
            Variable var = this.batchPlan.findVar();
            ExecutionContext context = new ExecutionContext(this.program, var, this.sorted, this, this.batchResult, this.sourceKey, null);
            if (this.wrapped)
                context.bindVariable(var);
            if (this.filterPlan != null)
                context.setFilter(this.filterPlan.dedupe);
            return context;
        }
        // Without batching, a MultiVarCursor combines both children and is told whether the right
        // side is optional.
        return new MultiVarCursor(this.left.createCursor(reverse), this.right
                .createCursor(reverse), this.isOptionalRight());
    }

    /**
     * The right side is optional when dedupe is set and the right plan is not matched.
     */
    private boolean isOptionalRight() {
        return this.dedupe && !this.right.matched;
    }

    @Override
    public void execute(Store store, RegisterBuffer keys,
            ExecutionContext context, Object state) {
        // buildBatch only ever assigns a BTreePlan or a BoundCollectionPlan, so the else branch
        // handles the bound-collection case.
        if (this.batchPlan instanceof BTreePlan) {
            this.executeMultiBatch(store, keys, context);
        }
        else {
            this.executeMultiPerRow(store, keys, context);
        }
    }

    /**
     * Executes a batch for which the batch plan is a btree plan.
     */
    private void executeMultiBatch(Store store, RegisterBuffer keys, ExecutionContext context) {
        // Collects one key value per left-cursor step into a temporary store, then hands the
        // resulting byte stream, together with the B-tree key path, to the store in a single call.
        TempStore tempStore = new TempStore(this.program.getConfig(), true, "MultiVarQP_");
        // With dedupe, a value, or a value and key pair, that was already seen is not stored
        // again.
        ObjectSet seen = this.dedupe ? new ObjectSet(101, 0.5f) : null;
        Cursor2 cursor = this.left.createCursor(false);
        for (cursor.reset(); cursor.hasNext(); /* ignored */) {
            // we need to reset the batch cursor
            if (this.batchCursor != null)
                this.batchCursor.setOwner(null);
            Value val = this.batchKey.getValue();
            if (seen == null) {
                // When outer keys are present, each value is stored as a pair with the current key
                // value.
                if (keys != null)
                    val = new PairValue3(val, keys.getValue());
                tempStore.add(val);
            }
            else {
                if (keys != null) {
                    Value key = keys.getValue();
                    // The seen set holds a ValueArray of the value and the key, while the store
                    // receives a PairValue3 of the same two values.
                    ValueArray pair = new ValueArray(new Value[] {val, key});
                    if (!seen.contains(pair)) {
                        seen.add(pair);
                        tempStore.add(new PairValue3(val, key));
                    }
                }
                else {
                    if (!seen.contains(val)) {
                        seen.add(val);
                        tempStore.add(val);
                    }
                }
            }
        }
        // execute the batch plan based on the found keys
        ByteStream values = tempStore.finish();
        // An empty stream skips the store call. release runs in a finally block, so the stream is
        // freed even if the store call throws.
        if (values.size() != 0L) {
            // execute the batch on the BTree
            BTreePlan btreePlan = (BTreePlan)this.batchPlan;
            try {
                store.removeEntry(btreePlan.getKeyPath(), values, context);
            }
            finally {
                values.release();
            }
        }
    }

    /**
     * Executes a batch which is a bound collection per row.
     */
    private void executeMultiPerRow(Store store, RegisterBuffer keys, ExecutionContext context) {
        // For each left row, the batch register is read. A ChangeRecord is added directly;
        // anything else causes the whole bound collection to be walked and each element to be
        // added. The collected rows are executed as one lock list, and both the list and the
        // collector are released in finally blocks.
        BoundCollectionPlan boundPlan = (BoundCollectionPlan)this.batchPlan;
        Variable var = boundPlan.findVar();
        Cursor2 cursor = boundPlan.createCursor(false);
        EvictionContext collector = new EvictionContext(this.program.getConfig(), true, "MultiVarQP_");
        ObjectSet seen = this.dedupe ? new ObjectSet(101, 0.5f) : null;
        try {
            Cursor2 cur = this.left.createCursor(false);
            for (cur.reset(); cur.hasNext(); /* ignored */) {
                // see what we've got from the batch register
                Value val = this.batchRegister.get();
                if (val instanceof ChangeRecord) {
                    this.addRowToBatch((ChangeRecord)val, keys, collector, seen);
                }
                else {
                    // iterate the bound collection and add each of its values
                    for (cursor.reset(); cursor.hasNext(); /* ignored */) {
                        val = var.getRegister().get();
                        // A null element makes the context skip instead of being added to the
                        // batch.
                        if (val.isNull())
                            context.skip();
                        else
                            this.addRowToBatch((ChangeRecord)val, keys, collector, seen);
                    }
                }
            }
            // Locks are executed only when the finished list is non-empty.
            LockList locks = collector.finish();
            try {
                // Execute the batch!
              if (locks.toArray().length > 0)
                  this.executeLocks(store, locks, context);
            }
            finally {
                locks.release();
            }
        }
        finally {
            collector.release();
        }
    }

    /**
     * Adds one record's value to the collector under the record's index, paired with the current
     * key value when keys are given. With dedupe, the seen set is keyed on the record itself, or
     * on the record and key, not on the extracted value.
     */
    private void addRowToBatch(ChangeRecord record, RegisterBuffer keys, EvictionContext collector, ObjectSet seen) {
        int index = record.getIndex();
        Value val = record.getValue();
        if (seen == null) {
            if (keys != null)
                val = new PairValue3(val, keys.getValue());
            collector.add(index, val);
        }
        else {
            if (keys != null) {
                Value key = keys.getValue();
                ValueArray pair = new ValueArray(new Value[] {record, key});
                if (!seen.contains(pair)) {
                    seen.add(pair);
                    collector.add(index, new PairValue3(val, key));
                }
            }
            else {
                if (!seen.contains(record)) {
                    seen.add(record);
                    collector.add(index, val);
                }
            }
        }
    }

    @Override
    public Explanation describe(Explanation exp) {
        // The left step's explanation is added under exp but not returned; only the right step's
        // result is returned.
        this.explainStep(this.left, exp);
        return this.explainStep(this.right, exp);
    }

    private Explanation explainStep(QueryPlan plan, Explanation exp) {
        Variable var = plan.findVar();
        // Nested MultiVarPlans and plans without a variable describe themselves directly, with no
        // header lines.
        if (plan instanceof MultiVarPlan || var == null) {
            return plan.describe(exp);
        }
        ObjectList lines = new ObjectList(4);
        StringBuilder builder = new StringBuilder(128);
        String s;
        builder.append("Process ").append(var.getDescription());
        s = builder.toString();
        lines.add(s);
        // Kind 0 adds no extra line, kind 1 refers to step 1, and any other kind refers to all the
        // steps above.
        switch(exp.getKind()) {
          case 0:
            break;
          case 1:
            lines.add("  (for every result of step 1)");
            break;
          default:
            lines.add("  (for every result tuple of the steps above)");
            break;
        }
        lines.add(pad(s));
        // The step explanation nests under exp, and the child plan then describes itself into it.
        Explanation stepExp = new Explanation(exp, lines.toArray());
        plan.describe(stepExp);
        return stepExp;
    }

    @Override
    public DescriptorNode2 createLog(boolean child) {
        DescriptorNode2 node = new DescriptorNode2("multiVarPlan");
        this.logPlan(node);
        if (child) {
            node.add(this.left.createLog(true));
            node.add(this.right.createLog(true));
        }
        return node;
    }

    @Override
    public String toString() {
        // Produces text such as "a:leftPlan <x> b:rightPlan" and omits the name prefix for a side
        // without a variable.
        StringBuilder builder = new StringBuilder(64);
        Variable var = this.left.findVar();
        if (var != null)
            builder.append(var.getName()).append(':');
        builder.append(this.left);
        builder.append(" <x> ");
        var = this.right.findVar();
        if (var != null)
            builder.append(var.getName()).append(':');
        builder.append(this.right);
        return builder.toString();
    }

}
