/*
 * Turns compiled query information into a single executable plan. buildPlan either binds the first
 * variable to a new "local" register, when nonLocal is set, or asks a WherePlanner for candidate
 * plans from the filter. The candidates are wrapped for filters, fetches, groups, distinct and
 * sorts in that fixed order, then sorted, and the first one is chosen. Aggregate plans are merged
 * on top afterwards, and prepare sets the chosen plan's level and initializes it with the query's
 * bind and variable bits.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

public final class QueryPlanner {
    private final QueryDescriptor queryFlags;
    private final QueryContext2  queryInfo;
    private final QueryContext       planContext;

    QueryPlanner(QueryDescriptor queryFlags, QueryContext2  queryInfo,
                 QueryContext     planContext) {
        this.queryFlags = queryFlags;
        this.queryInfo = queryInfo;
        this.planContext = planContext;
    }

    QueryPlan buildPlan() {
        if (queryFlags.nonLocal) {
            return buildLocalPlan();
        }

        QueryPlan plan = null;
        // An empty query skips planning, so the result is null or made of aggregate plans alone.
        if (!queryInfo.isEmpty()) {
            NamedStep filter = queryInfo.filter;
            QueryNode filterNode = (filter != null) ? filter.getRoot() : null;
            plan = finishPlans(new WherePlanner(filterNode, queryInfo, planContext).build());
        }
        return applyLinkFetches(plan);
    }

    /**
     * Creates and finishes the plan that binds the first variable to a "local" register.
     */
    private QueryPlan buildLocalPlan() {
        Register src = new Register(planContext, "local");
        planContext.addRegister(src);

        // Only the first declared variable is bound here; the other variables are handled by the
        // wrappers added in applyFilters.
        SymbolVariable x = planContext.getVariables()[0];
        QueryPlan plan = new BindPlan(planContext, x, null, src);
        if (queryInfo.filter != null) {
            plan = FilterPlan.wrap(plan, x, queryInfo.filter.getRoot());
        }
        return finishPlans(new QueryPlan[]{plan});
    }

    /**
     * Each step replaces array entries with wrappers in place, so order matters: sorting comes
     * last, so a SortPlan wraps any group or distinct wrapper. An empty array returns null;
     * otherwise the first plan after sorting is returned.
     */
    private QueryPlan finishPlans(QueryPlan[] plans) {
        if (plans.length == 0) return null;

        applyFilters(plans);
        applyFetchFields(plans);
        applyGroups(plans);
        applyDistinct(plans);
        applySorts(plans);

        // At log levels of 200 or below, the sorted candidates are described and logged before the
        // pick.
        if (queryInfo.log.getLevel() <= 200) {
            ArrayUtil.sort(plans);
            DescriptorNode2 finalPlansNode = new DescriptorNode2("finalPlans");
            for (int i = 0; i < plans.length; i++) {
                finalPlansNode.add(plans[i].describe(true));
            }
            queryInfo.log.write(finalPlansNode);
        }
        ArrayUtil.sort(plans);
        return plans[0];
    }

    /**
     * Wraps a plan in a VariableFilterPlan for each variable whose mask, merged with varBits, is
     * not fully covered by the plan's provided bits, so a plan can gain several wrappers. bdef is
     * read once, so every check is made against the unwrapped plan.
     */
    private void applyFilters(QueryPlan[] plans) {
        for (int i = plans.length; i-- > 0; ) {
            QueryPlan plan = plans[i];

            Bits bdef = plan.getProvided();
            for (SymbolVariable x : planContext.getVariables()) {
                // The mask is copied so the merge with varBits leaves the variable's own mask
                // unchanged.
                Bits xdef = x.getBitMask().copy();
                xdef.or(queryInfo.varBits);
                if (!bdef.containsAll(xdef)) {
                    plans[i] = new VariableFilterPlan(plans[i], x);
                }
            }
        }
    }

    private void applyGroups(QueryPlan[] plans) {
        ObjectList groupValId = queryInfo.groupList;
        if (groupValId != null) {
            for (int i = plans.length; i-- > 0; ) {
                plans[i] = new GroupPlan(plans[i], queryInfo.groupRegs, queryInfo.groupCount, groupValId);
            }
        }
    }

    /**
     * Collects the entity-typed output registers and wraps each plan in a FetchNode for those it
     * does not produce itself. For example, with outputs A and B, a plan producing A gets a
     * FetchNode for B only, and a plan producing both stays as it is.
     */
    private void applyFetchFields(QueryPlan[] plans) {
        if (queryFlags.distinct || queryFlags.unique) return;

        ObjectList fields = new ObjectList(4);
        for (Object item : queryInfo.outputs.getItems()) {
            Register src = (Register) item;
            OType type = src.getOType();
            if (type != null && type.isEntity()) {
                fields.add(src);
            }
        }

        int fcount = fields.size();
        if (fcount == 0) return;

        Register[] farr = new Register[fcount];
        fields.copyTo(farr);

        for (int i = plans.length; i-- > 0; ) {
            QueryPlan p0 = plans[i];

            // The collection list is reused as scratch space for each plan.
            fields.clear();
            for (Register r0 : farr) {
                if (!p0.produces(r0)) {
                    fields.add(r0);
                }
            }

            if (!fields.isEmpty()) {
                Register[] left = new Register[fields.size()];
                fields.copyTo(left);
                plans[i] = new FetchNode(p0, left);
            }
        }
    }

    /**
     * When the query is nonLocal, grouped, or has a distinct comparator, every plan gets a
     * DistinctPlan. Otherwise only plans that refer to an entity variable named directly in the
     * distinct list are wrapped.
     */
    private void applyDistinct(QueryPlan[] plans) {
        ObjectList distinctRegs = queryInfo.distinctRegs;
        if (distinctRegs == null) return;

        NamedStep distinct = queryInfo.distinct;
        boolean remote = queryFlags.nonLocal ||
                         queryInfo.groupRegs != null ||
                         distinct.createComparator() != null;
        if (remote) {
            for (int i = plans.length; i-- > 0; ) {
                plans[i] = new DistinctPlan(plans[i], distinct, null, distinctRegs);
            }
        } else {
            RowValues left = new RowValues(planContext, false);

            QueryNode expr = distinct.getRoot();
            while (expr != null) {
                // The next link is taken before unwrapping, because the list is chained through
                // the outer nodes.
                QueryNode next = expr.getNext();
                if (expr instanceof WrapperNode) {
                    expr = ((WrapperNode) expr).getInner();
                }

                if (expr instanceof VariableNode) {
                    SymbolVariable x = ((VariableNode) expr).getVar();
                    if (x.getType().isEntity()) {
                        left.add(x);
                    }
                }
                expr = next;
            }

            for (int i = plans.length; i-- > 0; ) {
                QueryPlan plan = plans[i];
                if (plan.refersTo(left)) {
                    plans[i] = new DistinctPlan(plan, distinct, null, distinctRegs);
                }
            }
        }
    }

    /**
     * Flattens the sort keys into parallel arrays: a DescriptorNode marks a key descending and is
     * unwrapped, then one WrapperNode and one AnyAggregate layer are removed, so the key is the
     * register of the underlying expression. A plan that binds all scount keys itself is finished
     * as it is; any other plan is wrapped in a SortPlan.
     */
    private void applySorts(QueryPlan[] plans) {
        NamedStep sortTokens = queryInfo.sorts;
        if (sortTokens == null)
            return;

        int scount = sortTokens.countNodes();
        QueryNode[] nodes = new QueryNode[scount];
        Register[] regs = new Register[scount];
        boolean[] desc = new boolean[scount];

        QueryNode cursor = sortTokens.getRoot();
        int i = 0;
        while (cursor != null) {
            QueryNode next = cursor.getNext();
            if (cursor instanceof DescriptorNode) {
                desc[i] = true;
                cursor = ((DescriptorNode) cursor).getInner();
            }

            if (cursor instanceof WrapperNode) {
                cursor = ((WrapperNode) cursor).getInner();
            }

            if (cursor instanceof Aggregate.AnyAggregate) {
                cursor = ((Aggregate.AnyAggregate) cursor).getInner();
            }

            nodes[i] = cursor;
            regs[i] = cursor.getRegister();
            cursor = next;
            i++;
        }

        ClassLike clock = ClockFactory.create(queryInfo.clockSource, sortTokens.createComparator());
        RegisterArray res0 = new RegisterArray(regs);
        res0.attach(queryInfo.orderFlags);

        for (int m0 = plans.length; m0-- > 0; ) {
            QueryPlan plan0 = plans[m0];

            int n = plan0.bindSorts(nodes, desc, 0, queryInfo.sortFlags);
            if (n != scount) {
                plans[m0] = new SortPlan(plan0, regs, desc, res0, clock, sortTokens.getOrderFlags());
            } else {
                plans[m0].finish();
            }
        }
    }

    /**
     * Walks the aggregates from last to first, merging each one over the plan built so far, or
     * taking it as the base when there is none. For aggregates [a0, a1] over base p, the result is
     * Merge(a0, Merge(a1, p)).
     */
    private QueryPlan applyLinkFetches(QueryPlan plan) {
        ObjectList aggregates = queryInfo.aggregates;
        if (aggregates != null) {
            int acount = aggregates.size();
            for (int i = acount; i-- > 0; ) {
                AggregatePlan aplan = new AggregatePlan(planContext, (Aggregate) aggregates.get(i));
                if (plan == null) {
                    plan = aplan;
                } else {
                    plan = new MergePlan(aplan, plan, false, RowValues.EMPTY, new Bits());
                }
            }
        }
        return plan;
    }

    void prepare(QueryPlan plan) {
        if ((plan instanceof SortPlan) || (plan instanceof DistinctPlan)) {
            // Sort and distinct plans clear the shared clock source before initialization.
            queryInfo.clockSource = null;
        }
        plan.setLevel(1);
        plan.init(queryInfo.bindBits, queryInfo.varBits);
    }
}
