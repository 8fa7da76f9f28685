/*
 * Turns one query-expression node into B-tree scan plans for a single variable and hands each plan
 * to a task sink. planNode is the entry point: it first plans a bound-collection scan for a join
 * that registers the variable, then either plans the node against every field of the variable's
 * index definition or against each index descriptor whose required bits fit the node's dependency
 * bits. planChild dispatches on node type to the plan* helpers, which find the node's key position
 * in the index and build a slice range or filter. emitTask and buildRegisters assemble the
 * BTreePlan, and submitTask wraps plans in a NegativePlan while the deferred flag is set for the
 * operand of a NOT.
 */
package com.fenvedex.core;

/**
 * Builds B-tree query plans for a variable from the nodes of a query
 * expression and passes them to a task sink.
 */
final class ListenerPlanner {

  private final QueryContext store;
  private final Variable context;
  /**
   * Read only in planNode; when true, nodes that reach the descriptor loop get no index plans.
   */
  private boolean ignoreSubtree;
  private final TaskSink taskSink;
  /**
   * Set only around the recursive planChild call for a NotPredicate operand, so submitTask wraps
   * every plan made in that recursion in a NegativePlan.
   */
  private boolean deferred;

  ListenerPlanner(QueryContext store, Variable context,
      boolean ignoreSubtree, TaskSink taskSink) {
    this.store = store;
    this.context = context;
    this.ignoreSubtree = ignoreSubtree;
    this.taskSink = taskSink;
  }

  void planNode(QueryNode node) {
    // Accept JOINs if registered variable matches context
    if (node instanceof JoinNode2) {
      JoinNode2 expr = (JoinNode2) node;
      QueryNode sub = expr.getFirstChild();
      // Plans the join only when its collection expression does not depend on the variable and the
      // join registers this exact variable (identity comparison).
      if (sub.isIndependentOf(context) && expr.getVariable() == context) {
        // Instantiate a plan for the joined collection
        QueryPlan subPlan = new BoundCollectionPlan(store, context,
            sub, sub.getRegister());
        if (expr.isExtended()) {
          subPlan = new ExtendedPlan(subPlan);
        }
        submitTask(subPlan);
      }
    }

    // A null bit field skips this branch and goes on to the static-key check below; an empty one
    // plans every index field with emit true, so each field also gets a plain scan plan.
    BitField bitField = node.getDependencyBits(context.getId());
    if (bitField != null && bitField.cardinality() == 0) {

      // Plan every field of the variable's index definition
      IndexDef index = context.getIndexDef();
      if (index != null) {
        IndexField[] indexFields = index.getFields();
        for (IndexField field : indexFields) {
          planChild(node, field.getBTreeIndex(), false, true);
        }
      }

      // Nodes with empty dependency bits get no descriptor plans, even when the variable has no
      // index definition.
      return;
    }

    // A node for which hasStaticKey holds, with empty row values and the store's parameter
    // variables, gets no descriptor plans.
    if (ignoreSubtree || node.hasStaticKey(context, RowValues.EMPTY, store.getParamVars())) {
      return;
    }

    // Look for btree matchers
    for (IndexDescriptor idx : context.getIndexDescriptors()) {
      // A descriptor is used only when the bits required for its id mode are a subset of the
      // node's bits; these calls pass reverse true and emit only if the store reports the index
      // visible.
      if (context.getRequiredBits(idx.getIdMode()).isSubsetOf(bitField)) {
        // Use this index to create a sub plan
        planChild(node, idx, true, store.isVisible(idx));
      }
    }
  }

  /**
   * Type checks run in order, so a node is planned by the first branch that matches; a
   * FunctionNode of any other kind adds no specific plan but can still get the generic scan below.
   */
  private void planChild(QueryNode node, BTreeIndex idx, boolean reverse, boolean emit) {
    if (node instanceof ComparisonOperation) {
      planComparison((ComparisonOperation)node, false, idx);
    } else if (node instanceof LinkNode) {
      planLiteral(node, false, idx);
    } else if (node instanceof JoinNode2) {
      planJoin((JoinNode2)node, idx);
    } else if (node instanceof FunctionNode) {
      if (node instanceof FunctionNode.StartsWithFunction) {
        planPrefixMatch((FunctionNode.StartsWithFunction)node, idx);
      } else if (node instanceof FunctionNode.MatchesFunction) {
        planSuffixMatch((FunctionNode.MatchesFunction)node, idx);
      } else if (node instanceof FunctionNode.LikeFunction) {
        planRangeMatch((FunctionNode.LikeFunction)node, idx);
      }
    } else if (node instanceof CollectionOperation.ContainsOperation) {
      QueryNode left = ((PlanNode)node).getFirstChild();
      QueryNode right = left.getNext();
      planFirstSide(node, left, right, idx);
      planSecondSide(node, left, right, idx);
    } else if (node instanceof NotPredicate) {
      QueryNode subNode = ((NotPredicate) node).getFirstChild();
      if (subNode instanceof ComparisonOperation) {
        planComparison((ComparisonOperation)subNode, true, idx);
      } else if (subNode instanceof ContextPlanNode) {
        planLiteral(subNode, true, idx);
      }
      deferred = true;
      planChild(subNode, idx, reverse, emit);
      deferred = false;
    }

    // In reverse mode the sink buffers every register of the index; otherwise it holds the
    // variable's single register and targets the variable itself.
    if (emit) {
      // Create a B-Tree scan plan for given node
      Register[] arr;
      ValueSink2 sink;
      if (reverse) {
        arr = context.getRegisters(idx);
        RegisterBuffer buf = new RegisterBuffer(arr);
        sink = new ValueSink2(node, null, buf);
      } else {
        arr = new Register[] {context.getRegister()};
        sink = new ValueSink2(node, context, null);
      }
      // Position 0, prefix 0 and null limits give the slice no key bounds.
      SliceRange slice = new SliceRange(0, 0, null, null, sink, null);
      QueryPlan btPlan = new BTreePlan(store, context, idx, slice, node, arr);
      submitTask(btPlan);
    }
  }

  /**
   * Normalizes the comparison so that the left operand is the side that depends on the variable,
   * then picks slice limits from the operator code.
   */
  private void planComparison(PlanNode node, boolean reverse, BTreeIndex idx) {
    int operation = ((ComparisonOperation)node).getOpCode();
    QueryNode left = node.getFirstChild();
    QueryNode right = left.getNext();
    // A wrapper around the left operand is looked through for the dependency check and position
    // lookup.
    if (left instanceof WrapperNode) {
      left = ((WrapperNode)left).getFirstChild();
    }
    // When the left side does not depend on the variable, the operands are read again from the
    // node in swapped order and the operator is mirrored, so the left side is the variable-side
    // operand.
    if (left.isIndependentOf(context)) {
      // swap operands
      right = node.getFirstChild();
      left = right.getNext();
      operation = ComparisonOperation.mirrorOp(operation);
    }
    // Plans only when the variable side is a LinkNode and the other side does not depend on the
    // variable.
    if (left instanceof LinkNode && right.isIndependentOf(context)) {
      // Under a NOT the operator is replaced by its negation, and a negative result raises an
      // InternalException.
      if (reverse) {
        operation = ComparisonOperation.negateOp(operation);
        InternalException.requireTrue(operation >= 0);
      }
      // Operator codes 23 and 24 produce no plan.
      if (operation == 23 || operation == 24) {
        return;
      }
      Register updateTarget = right.getRegister();
      ClassLike field = right.getClassLike();
      int childIndex;
      int prefixSize;

      childIndex = left.getIndexPosition(idx, true);
      // A negative position means the operand is not a key of this index, so nothing is planned.
      if (childIndex < 0) {
        return;
      }
      prefixSize = left.getPrefixSize();
      // For a MAX_VALUE position or an IdNode, the value goes through a fresh prefix register and
      // the class is combined with a KeyClock over it; MAX_VALUE is then treated as position 0.
      if (childIndex == Integer.MAX_VALUE || left instanceof IdNode) {
        Register prefix = new Register(store, updateTarget.toString());
        field = ClockPair.combine(new KeyClock(updateTarget, prefix, childIndex, prefixSize), field);
        updateTarget = prefix;
        if (childIndex == Integer.MAX_VALUE) {
          childIndex = 0;
        }
      }

      StringMatchLiteral lowerLimit;
      StringMatchLiteral upperLimit;
      // Code 22 uses one literal as both limits, 25 and 26 take ANY as the lower limit, 27 and 28
      // leave the upper limit null, and the cases differ in the flag given to the literal.
      switch (operation) {

        // Code 21 submits its own plan with a NotNullFilter sink and returns instead of going
        // through emitTask.
        case 21: {
          lowerLimit = new StringMatchLiteral(updateTarget, true);
          SliceRange slice = new SliceRange(childIndex, prefixSize, lowerLimit, lowerLimit, NotNullFilter.INSTANCE, field);
          Register[] arr = this.buildRegisters(idx, childIndex, left);
          QueryPlan btPlan = new BTreePlan(store, context, idx, slice, node, arr);
          submitTask(btPlan);
          return;
        }

        case 22: {
          lowerLimit = upperLimit = new StringMatchLiteral(updateTarget, true);
          break;
        }

        case 25: {
          lowerLimit = StringMatchLiteral.ANY;
          upperLimit = new StringMatchLiteral(updateTarget, false);
          break;
        }

        case 26: {
          lowerLimit = StringMatchLiteral.ANY;
          upperLimit = new StringMatchLiteral(updateTarget, true);
          break;
        }

        case 27: {
          lowerLimit = new StringMatchLiteral(updateTarget, false);
          upperLimit = null;
          break;
        }

        default:
          // Any code not handled above must be 28, otherwise an InternalException is raised.
          InternalException.requireTrue(operation == 28);
          lowerLimit = new StringMatchLiteral(updateTarget, true);
          upperLimit = null;
      }

      emitTask(node, lowerLimit, upperLimit, childIndex, prefixSize, field,
          idx, left);
    }
  }

  /**
   * A boolean node at a key position becomes an exact match on TRUE, or on FALSE under a NOT, with
   * a prefix size of 1.
   */
  private void planLiteral(QueryNode node, boolean reverse, BTreeIndex idx) {
    int childIndex = node.getIndexPosition(idx, true);
    if (childIndex >= 0) {
      BooleanValue literal = reverse ? BooleanValue.FALSE : BooleanValue.TRUE;
      StringMatchLiteral lowerLimit = new StringMatchLiteral(new UpdateOperation(literal), true);

      emitTask(node, lowerLimit, lowerLimit, childIndex, 1, null,
              idx, node);
    }
  }

  private void planPrefixMatch(FunctionNode.StartsWithFunction node, BTreeIndex idx) {
    QueryNode left = node.getFirstChild();
    QueryNode right = left.getNext();

    // Needs only the pattern side to be free of the variable; the filter is keyed to the position
    // of the left operand in the index.
    if (right.isIndependentOf(context)) {
      int childIndex = left.getIndexPosition(idx, true);
      if (childIndex >= 0) {

        StringPrefixFilter filter = new StringPrefixFilter(childIndex, right.getRegister(), right.getClassLike(), right);
        Register[] arr = this.buildRegisters(idx, childIndex, left);

        QueryPlan btPlan = new BTreePlan(store, context, idx, filter, node, arr);
        submitTask(btPlan);
      }
    }
  }

  private void planSuffixMatch(FunctionNode.MatchesFunction node, BTreeIndex idx) {
    QueryNode left = node.getFirstChild();
    QueryNode right = left.getNext();

    if (right.isIndependentOf(context)) {
      int childIndex = left.getIndexPosition(idx, true);
      if (childIndex >= 0) {

        // The final flag is true only when the key is the first field of the index, position 0.
        PatternFilter filter = new PatternFilter(childIndex, right.getRegister(), right.getClassLike(), childIndex == 0, right);
        Register[] arr = this.buildRegisters(idx, childIndex, left);

        QueryPlan btPlan = new BTreePlan(store, context, idx, filter, node, arr);
        submitTask(btPlan);
      }
    }
  }

  private void planRangeMatch(FunctionNode.LikeFunction node, BTreeIndex idx) {
    QueryNode left = node.getFirstChild();
    QueryNode right = left.getNext();

    if (right.isIndependentOf(context)) {
      int childIndex = left.getIndexPosition(idx, true);
      if (childIndex >= 0) {

        Register matching;
        Register escape;
        // An optional third argument supplies the escape register; without it the escape is null
        // and only the pattern register is used.
        QueryNode postfix = right.getNext();
        if (postfix != null) {
          matching = right.getRegister();
          escape = postfix.getRegister();
        } else {
          matching = right.getRegister();
          escape = null;
        }

        LikeFilter filter = new LikeFilter(childIndex, matching, escape, right.getClassLike(), childIndex == 0, right);
        Register[] arr = this.buildRegisters(idx, childIndex, left);

        QueryPlan btPlan = new BTreePlan(store, context, idx, filter, node, arr);
        submitTask(btPlan);
      }
    }
  }

  /**
   * Tries both orientations of the join, and each side may submit its own plan.
   */
  private void planJoin(JoinNode2 node, BTreeIndex idx) {
    QueryNode left = node.getFirstChild();
    QueryNode right = left.getNext();
    planFirstSide(node, left, right, idx);
    planSecondSide(node, left, right, idx);
  }

  private void planFirstSide(QueryNode node, QueryNode left, QueryNode right, BTreeIndex idx) {
    if (left.isIndependentOf(context)) {
      int idLength = right.getIndexPosition(idx, true);
      // For example, on an index with id length 1, a right operand at position 0 gets a ValueScan
      // plan, as does a MAX_VALUE position on any index; other positions get nothing.
      if ((idLength == 0 && idx.getIdLength() == 1) || idLength == Integer.MAX_VALUE) {
        ValueScan filter = new ValueScan(left.getRegister(), left.getClassLike(), null, left);

        Register[] arr = this.buildRegisters(idx, idLength, right);

        QueryPlan subPlan = new BTreePlan(store, context, idx, filter, node, arr);
        if (node.isExtended()) {
          subPlan = new ExtendedPlan(subPlan);
        }
        submitTask(subPlan);
      }
    }
  }

  private void planSecondSide(QueryNode node, QueryNode left, QueryNode right, BTreeIndex idx) {
    if (right.isIndependentOf(context)) {
      // Looks up the left operand with the flag false, and only position 0 is planned, as an exact
      // match on the right side's register with prefix size 1.
      int idLength = left.getIndexPosition(idx, false);
      if (idLength == 0) {
        StringMatchLiteral lowerLimit = new StringMatchLiteral(right.getRegister(), true);

        emitTask(node, lowerLimit, lowerLimit, idLength, 1, right.getClassLike(),
                idx, left);
      }
    }
  }

  private void emitTask(QueryNode node, LockSpecPlaceholder lowerLimit, LockSpecPlaceholder upperLimit,
                        int childIndex, int prefixSize, ClassLike field,
                        BTreeIndex idx, QueryNode matchNode
  ) {
    // Unlike the generic scan in planChild, these slices have no sink.
    SliceRange slice = new SliceRange(childIndex, prefixSize, lowerLimit, upperLimit, null, field);

    Register[] arr = buildRegisters(idx, childIndex, matchNode);

    QueryPlan btPlan = new BTreePlan(store, context, idx, slice, node, arr);
    submitTask(btPlan);
  }

  /**
   * For example, if the variable's registers for an index are [r0, r1, r2] and childIndex is 1,
   * the result is [r0, nodeRegister, r2]; a generated index gets just [nodeRegister].
   */
  private Register[] buildRegisters(BTreeIndex idx, int childIndex, QueryNode node) {
    Register[] arr;
    if (idx.isGenerated()) {
      arr = new Register[] {node.getRegister()};
    } else {
      // clone gives a new array, so the variable's own register array is left unchanged by the
      // assignment below.
      arr = context.getRegisters(idx).clone();
      arr[childIndex] = node.getRegister();
    }
    return arr;
  }


  private void submitTask(QueryPlan subPlan) {
    if (deferred) {
      subPlan = new NegativePlan(subPlan);
    }
    taskSink.add(subPlan);
  }
}
