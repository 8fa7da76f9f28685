/*
 * Turns a parsed token tree into a tree of QueryNode objects by dispatching on each token's type
 * code in buildNode and recursing through the build helpers. Operands and arguments are linked
 * through setNext, so most node constructors receive the head of a chain rather than an array. A
 * bare name is looked up first in the SymbolTable, then as a member of an implicit "this"
 * variable, and finally as a class name through the TypeResolver. Some helpers also act on the
 * QueryCompiler by appending join nodes or applying fetch plans, and nodes can be memoized per
 * token so that a later build of that token gets a WrapperNode around the earlier result. The
 * errorMapper field, when set, turns certain lookups into mapped errors; it is cleared while
 * subqueries and implicit joins are built.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.jdo.JDOHelper;

final class ExpressionBuilder {
    private final QueryCompiler queryContext;
    /**
     * Mode code passed to ParameterRules and compared with 2 in buildFieldAccess, where navigation
     * from a container type is refused in that mode.
     */
    private final int           queryMode;
    private final SymbolTable   symbolScope;
    private final MethodInvoker invoker;
    private final TypeResolver classResolver;
    private final QueryContext      planContext;
    /**
     * Created lazily by memoize; while it is null, buildNode skips the memo lookup entirely.
     */
    private ObjectMap            memo;
    /**
     * Null by default; when set, wrapRow rejects symbol variables and buildIdentifier maps
     * matching UserExceptions, reporting both on the parent token.
     */
    private ErrorMessage errorMapper;

    ExpressionBuilder(QueryCompiler queryContext, int queryMode,
                      TypeResolver classResolver, SymbolTable symbolScope,
                      QueryContext planContext) {
        this.queryContext = queryContext;
        this.queryMode = queryMode;
        this.classResolver = classResolver;
        this.symbolScope = symbolScope;
        this.invoker = new MethodInvoker(planContext);
        this.planContext = planContext;
    }

    void setErrorMapper(ErrorMessage errorMapper) {
        this.errorMapper = errorMapper;
    }

    /**
     * Builds each child of start in sibling order and adds it to a NamedStep; the do-while reads
     * firstChild before any null check, so start must have at least one child. With memoize set,
     * each child's node is recorded so a later build of the same token reuses it.
     */
    NamedStep buildNodes(Token start, boolean memoize) {
        NamedStep nodes = new NamedStep(planContext, start);
        Token cursor = start.firstChild();
        do {
            QueryNode node = buildNode(cursor);
            if (memoize)
                memoize(cursor, node);
            nodes.addNode(node);
        } while ((cursor = cursor.nextSibling()) != null);
        return nodes;
    }

    /**
     * A memoized token is returned as a fresh WrapperNode around the stored node, so each use site
     * gets its own node, with its own next link, over the same inner result.
     */
    QueryNode buildNode(Token token) {
        if (memo != null) {
            QueryNode memoized = (QueryNode) memo.get(token);
            if (memoized != null) {
                return new WrapperNode(token, memoized);
            }
        }

        Token child = token.firstChild();
        switch (token.getType()) {

            case 1:
            case 169:
                return buildIdentifier(token);

            case 2:
                return new LiteralNode(planContext, token, token.getValue(), token.getValueClass());

            case 6:
                return buildFieldOrCall(token);

            case 7:
            case 8:
                return buildParameter(token);

            case 14:
                return buildList(token);

            case 20:
            case 31:
                // These two codes build the same node as buildIn and then negate it.
                return new NotNode(token, buildIn(token));

            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                // Each of these eight codes is passed through unchanged as the comparison opcode.
                return buildBinary(token, token.getType());

            case 29:
                return new NotNode(token, buildCollectionNode(token));

            case 42:
            case 128:
                // buildChain flattens nested tokens of this same type into one sibling chain
                // before the OrNode is created.
                return new OrNode(token, buildChain(token, token.getType(), null));

            case 44:
            case 73:
                return new JoinNode(token, buildChain(token, token.getType(), null));

            case 51:
            case 52:
            case 55:
            case 56:
            case 57:
            case 121:
                return buildLogical(token);

            case 59:
                return buildTypedLiteral(token);

            case 61:
                // These two codes reuse opcodes 22 and 24 instead of their own type code.
                return buildBinary(token, 22);

            case 62:
                return buildBinary(token, 24);

            case 63:
                return buildCollectionTest(token);

            case 64:
                return new NotNode(token, buildCollectionTest(token));

            case 71:
            case 136:
            case 137:
                return LogicalNode.create(token, buildArguments(child));

            case 77:
            case 88:
            case 118:
            case 120:
            case 139:
                return buildSubquery(token);

            case 78:
                return buildAssignment(token);

            case 80:
            case 112:
            case 141:
                return new LiteralNode(planContext, token, token.getText(), String.class);

            case 87:
            case 114:
            case 116:
            case 117:
            case 138:
            case 142:
            case 147:
                // Without an argument list, these names resolve like plain identifiers.
                if (child == null) {
                    return buildIdentifier(token);
                }
                return FunctionNode.create(token, buildArguments(child));

            case 89:
                return planContext.keyNode(token);
            case 90:
                return planContext.entryNode(token);
            case 91:
                return planContext.valueNode(token);
            case 99:
                // Builds the single child directly and adds no node of its own.
                return buildNode(child);
            case 106:
            case 119:
                return buildIn(token);
            case 115:
                return buildCollectionNode(token);
            case 123:
                return buildUnary(token);
            case 134:
                return new CollectionOperation.SizeOperation(token, buildArguments(child), false);
            case 144:
                return buildConvert(token);
            case 170:
                return buildTypedAccess(token);
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
            case 187:
            case 188:
                // A DateNode is built only when the first child is an argument list (type 14);
                // otherwise the token resolves as a name.
                if (child != null && child.getType() == 14) {
                    return new DateNode(token, buildArguments(child));
                }
                return buildIdentifier(token);
            default:
                // Any other type must be 93, which wraps its child in a DescriptorNode;
                // QueryPlanner.applySorts reads a DescriptorNode as a descending sort key.
                InternalException.check(token.getType() == 93);
                return new DescriptorNode(buildNode(child));
        }
    }

    /**
     * Chooses the node kind from the slot's class: a variable becomes a VariableNode, a navigation
     * goes through NavigationNode.create, and any other slot is kept as a literal typed
     * SymbolVariable.class.
     */
    QueryNode wrapRow(Slot x, Token token) {
        // While an error mapper is active, a reference to a symbol variable is rejected and
        // reported on the parent token with the mapped message.
        if (errorMapper != null && x instanceof SymbolVariable) {
            Token errorToken = token.getParent();
            throw errorToken.error(errorMapper.format(errorToken.getText()));
        }

        if (x instanceof SymbolVariable) {
            return new VariableNode(planContext, (SymbolVariable) x, token);
        }

        if (x instanceof Navigation) {
            return NavigationNode.create(planContext, token, (Navigation) x);
        }
        return new LiteralNode(planContext, token, x, SymbolVariable.class);
    }

    void memoize(Token token, QueryNode node) {
        if (memo == null) {
            memo = new ObjectMap(11, 0.5f);
        }
        memo.put(token, node);
    }

    /**
     * Resolves a bare name in this order: a parameter in scope, any other symbol entry, a member
     * of the implicit "this" variable, and finally a class name, which becomes a literal of its
     * type id. A name bound to a chain of WrapperNodes yields one new WrapperNode around the
     * innermost node, so wrappers never nest here.
     */
    private QueryNode buildIdentifier(Token token) {
        String name = token.getText();
        Object entry = symbolScope.lookup(name);
        if (entry instanceof ParamNode) {
            return new PathNode(planContext, (ParamNode) entry, token);
        }
        if (entry != null) {
            if (entry instanceof QueryNode) {
                QueryNode inner = (QueryNode) entry;
                while (inner instanceof WrapperNode) {
                    inner = ((WrapperNode) inner).getInner();
                }
                return new WrapperNode(token, inner);
            }

            return wrapRow((Slot) entry, token);
        }

        // The name is tried as a field or call on "this" only when "this" is bound to a symbol
        // variable.
        entry = symbolScope.lookup("this");
        if (entry instanceof SymbolVariable) {
            try {
                // A synthetic token of type 169 resolves "this" through the same identifier path
                // as a written name.
                QueryNode self = buildNode(new Token(169, "this"));
                QueryNode node = buildMemberAccess(self, name, token);
                if (node != null) {
                    return node;
                }

            } catch (UserException e) {
                // Other UserExceptions from the member lookup are swallowed, so the class-name
                // fallback below still runs.
                if (errorMapper != null && errorMapper.matches(e)) {
                    Token errorToken = token.getParent();
                    throw errorToken.error(errorMapper.format(name));
                }
            }
        }

        try {
            Class type = classResolver.resolveClass(name, token);
            TypeIdValue id = classResolver.typeIdOf(type);
            return new LiteralNode(planContext, token, id);

        } catch (UserException e) {
            // Only an unknown-class error turns into the generic syntax error below; other
            // resolution errors propagate unchanged.
            if (!Messages.unknownClass.matches(e))
                throw e;
        }
        throw token.syntaxError();
    }

    /**
     * Accepts two parameter forms: type 7 needs a name that is valid for the query mode, and type
     * 8 needs a literal (type 2) child. Both are stored under the child text prefixed with ":", so
     * every use of the same name resolves to the single ParamNode declared on first use.
     */
    private QueryNode buildParameter(Token token) {
        Token target = token.firstChild();
        if (token.getType() == 7) {
            if (!ParameterRules.isValidName(target, queryMode)) {
                throw target.syntaxError();
            }
        } else {
            InternalException.check(token.getType() == 8);
            if (target.getType() != 2) {
                throw target.syntaxError();
            }
        }

        String name = ":" + target.getText();
        Object entry = symbolScope.lookup(name);
        if (entry == null) {
            entry = symbolScope.declareParameter(target);

        } else if (!(entry instanceof ParamNode)) {
            throw target.syntaxError(); // Parameter name is already in use in this scope.
        }

        return new PathNode(planContext, (ParamNode) entry, token);
    }

    /**
     * A child token means an argument list follows, so the name is a method call; otherwise it is
     * a field.
     */
    private QueryNode buildMemberAccess(QueryNode master, String name, Token token) {
        Token target = token.firstChild();
        if (target != null) { // call?
            return buildMethodCall(token, master, name, target);
        }
        return buildFieldAccess(token, master, token, name);
    }

    /**
     * Links the right operand behind the left one, so ComparisonOperation.create gets both through
     * one node. A missing right operand, or a type 15 token in its place, becomes a null literal.
     */
    private QueryNode buildBinary(Token token, int opCode) {
        Token targetFirst = token.firstChild();
        QueryNode left = buildNode(targetFirst);
        Token targetSecond = targetFirst.nextSibling();
        if (targetSecond == null || targetSecond.getType() == 15) {
            left.setNext(new LiteralNode(planContext, token, (Object) null, Object.class));
        } else {
            left.setNext(buildNode(targetSecond));
        }
        return ComparisonOperation.create(token, opCode, left);
    }

    /**
     * Expects an lvalue followed by a token whose children are rvalue and value. Two comparisons
     * are built, opcode 28 over lvalue and rvalue and opcode 26 over lvalue and value, then
     * chained and joined. The WrapperNode is needed because layer's next link already holds
     * rvalue, and a second node can carry its own next.
     */
    private QueryNode buildAssignment(Token assignToken) {

        Token lvalue = assignToken.firstChild();
        Token token = lvalue.nextSibling();
        Token rvalue = token.firstChild();
        Token valueToken = rvalue.nextSibling();

        QueryNode layer = buildNode(lvalue);
        layer.setNext(buildNode(rvalue));
        QueryNode vQuery = new WrapperNode(lvalue, layer);
        vQuery.setNext(buildNode(valueToken));

        // A navigation on the left is prepared before the comparisons that use it are created.
        if (layer instanceof NavigationNode) {
            Navigation member = ((NavigationNode) layer).getNav();
            member.prepare();
        }

        QueryNode aQuery = ComparisonOperation.create(assignToken, 28, layer);
        aQuery.setNext(ComparisonOperation.create(assignToken, 26, vQuery));

        return new JoinNode(assignToken, aQuery);
    }

    private QueryNode buildCollectionNode(Token token) {
        QueryNode args = buildArgumentList(token.firstChild());
        return new FunctionNode.LikeFunction(token, args);
    }

    /**
     * Flattens nested tokens of opCode type into one chain. For ((a op b) op c), the inner call
     * returns b→a, and c is then built with that chain as its continuation, giving c→b→a; operands
     * therefore come out in reverse source order.
     */
    private QueryNode buildChain(Token token, int opCode, QueryNode continuation) {
        if (token.getType() == opCode) {
            Token targetFirst = token.firstChild();
            QueryNode chain = buildChain(targetFirst, opCode, continuation);
            return buildChain(targetFirst.nextSibling(), opCode, chain);
        } else {
            QueryNode expr = buildNode(token);
            expr.setNext(continuation);
            return expr;
        }
    }

    /**
     * negateOp maps the child's type to a negated opcode; when one exists, other than 23 or 24,
     * the child is rebuilt directly as that comparison. Otherwise the child is wrapped in a
     * NotNode, and a double negation cancels by returning the operand of an inner NotNode.
     */
    private QueryNode buildUnary(Token token) {
        Token tokenFirst = token.firstChild();
        int op = ComparisonOperation.negateOp(tokenFirst.getType());
        if (op < 0 || op == 23 || op == 24) {
            QueryNode x = buildNode(tokenFirst);
            if (x instanceof NotNode) {
                return ((NotNode) x).getOperand();
            }
            return new NotNode(token, x);
        } else {
            return buildBinary(tokenFirst, op);
        }
    }

    private QueryNode buildLogical(Token token) {
        Token tokenFirst = token.firstChild();
        QueryNode left = buildNode(tokenFirst);

        Token tokenSecond = tokenFirst.nextSibling();
        // The second operand is optional; without it the logical node gets a single-node chain.
        if (tokenSecond != null) {
            left.setNext(buildNode(tokenSecond));
        }
        return LogicalNode.create(token, left);
    }

    private QueryNode buildConvert(Token token) {
        Token target = token.firstChild();
        // The child must be an argument list, and only its first entry is converted.
        InternalException.check(target.getType() == 14);
        QueryNode exp = buildNode(target.firstChild());
        return TypeExpression.createClassExpression(token, exp);
    }

    private QueryNode buildTypedLiteral(Token token) {
        QueryNode exp = buildNode(token.firstChild());
        // The cast target is the class named by this token's own text, not by its child.
        Class type = classResolver.resolveClass(token.getText(), null);
        return TypeExpression.createCast(token, exp, type);
    }

    private QueryNode buildTypedAccess(Token token) {
        Token target = token.firstChild();
        QueryNode exp = buildNode(target);
        // The second child carries the qualified class name that the first child is tested
        // against.
        Class type = classResolver.resolveClass(target.nextSibling().getQualifiedName(), null);
        return TypeExpression.createInstanceOf(token, exp, type);
    }

    /**
     * Handles target.name with optional arguments. With arguments, it first tries an instance call
     * on the built target; if that throws, it retries the target as a qualified class name for a
     * static call, with the name JDOHelper mapped directly to javax.jdo.JDOHelper. Without
     * arguments, it tries field access on the target, then a persistent member constant, then a
     * public static field of the named class. When a fallback fails too, the first exception is
     * rethrown.
     */
    private QueryNode buildFieldOrCall(Token token) {
        Token target = token.firstChild();
        Token targetNext = target.nextSibling();
        String name = targetNext.getText();

        // Name errors of the target are ignored at this point
        try {
            if (target.getType() == 6) {
                target.getQualifiedName();
            } else {
                target.getText();
            }
        } catch (UserException e) {
        }

        Token token1 = targetNext.nextSibling();
        // A following sibling that is not type 15 is the argument list of a call.
        if (token1 != null && token1.getType() != 15) {
            try {
                return buildMethodCall(token, buildNode(target), name, token1);

            } catch (RuntimeException e) {
                try {
                    // The target may be a qualified class name of a static method call
                    QueryNode args = buildArguments(token1);
                    String className = target.getQualifiedName();
                    Class type = "JDOHelper".equals(className) ? JDOHelper.class : classResolver.resolveClass(className, null);
                    return invoker.invoke(token, type, null, name, args);
                } catch (UserException e1) {
                    throw e;
                }
            }
        }

        try {
            QueryNode master = buildNode(target);
            return buildFieldAccess(token, master, targetNext, name);
        } catch (RuntimeException e) {
            Class type;
            try {
                String className = target.getQualifiedName();
                type = classResolver.resolveClass(className, null);
            } catch (Exception e1) {
                throw e;
            }

            try {
                QueryNode field = findPersistentField(type, name, token);
                if (field != null) {
                    return field;
                }

                // With no persistent member matching, a public field is read reflectively; only a
                // static one yields a literal, read with a null instance.
                Field f = type.getField(name);
                f.setAccessible(true);
                int m = f.getModifiers();
                if ((m & Modifier.STATIC) != 0) {
                    return new LiteralNode(planContext, token, f.get(null), f.getType());
                }
            } catch (NoSuchFieldException e1) {
            } catch (Exception e1) {
                throw e;
            }
            // A missing field or a non-static one ends in a field-not-found error naming the
            // resolved class.
            throw targetNext.error(Messages.fieldNotFound.format(name, type.getName()));
        }
    }

    /**
     * A "contains" call on a context plan node with a single argument becomes a join with the
     * variable that argument names, if the scope can resolve it against the node's cursor. Every
     * other call goes to the MethodInvoker with the built argument chain.
     */
    private QueryNode buildMethodCall(Token token, QueryNode master, String name, Token lastToken) {
        if ("contains".equals(name) && (master instanceof ContextPlanNode)) {

            CursorPlan cursor = ((ContextPlanNode) master).getContext();
            Token target2 = lastToken.firstChild();
            Token next2 = target2.nextSibling();

            if (cursor != null && (next2 == null || next2.getType() == 15)) {
                SymbolVariable x = symbolScope.resolveVariable(cursor, target2);
                if (x != null) {
                    return new JoinNode2(null, false, master, wrapRow(x, null));
                }
            }
        }

        QueryNode args = buildArguments(lastToken);
        return invoker.invoke(token, null, master, name, args);
    }

    /**
     * Builds the children of a type 14 list into one setNext chain, skipping type 15 tokens, and
     * returns its head. A list that is empty or starts with type 15 returns null, so callers must
     * accept null as "no arguments".
     */
    private QueryNode buildArguments(Token args) {
        InternalException.check(args.getType() == 14);
        Token first = args.firstChild();
        if (first == null || first.getType() == 15) return null;

        QueryNode node = buildNode(first);
        QueryNode cursor = node;
        while ((first = first.nextSibling()) != null) {
            if (first.getType() != 15) {
                QueryNode next = buildNode(first);
                cursor.setNext(next);
                cursor = next;
            }
        }
        return node;
    }

    /**
     * Resolves name against the entity type that the master node refers to. A mapped attribute
     * becomes an error if it is an array, a joined element variable if it is a collection, an
     * embedded navigation under a link node, or otherwise a MemberNode. An unmapped name falls
     * back to persistent member constants and public static fields of the Java class.
     */
    private QueryNode buildFieldAccess(Token token, QueryNode master, Token targetNext, String name) {
        OType type = master.getRegister().getOType();
        if (type == null) {
            throw Messages.invalidNavigation.format("unknown type", name);
        }

        OType refType = type.getTargetType();
        // Container types are refused in mode 2, and in every mode the target must be an entity
        // type.
        if ((type instanceof ContainerType) && queryMode == 2 || !(refType instanceof EntityType)) {
            throw Messages.invalidNavigation.format(type.getName(), name);
        }

        ClassMetadata cdef = ((EntityType) refType).getMetadata();
        if (cdef == null) {
            throw targetNext.error(Messages.fieldNotFound.format(name, type.getName()));
        }

        AttributeRef nav = cdef.findAttribute(name);
        if (nav != null) {
            MemberDef aDef = nav.getMemberDef();
            if (aDef.isArray()) {
                throw targetNext.error(Messages.fieldTransient.format(name, type.getName()));
            }

            // The join that links the new element variable to the master through its mappedBy
            // attribute is appended to the query rather than returned, so the returned node stands
            // for one collection element.
            if (aDef.isCollection()) {
                EntityType memberRef = (EntityType) nav.getRefType();
                SymbolVariable x = symbolScope.newVariable(memberRef.getSysType(), null);
                x.setLabel(aDef.getLabel());

                QueryNode node = new VariableNode(planContext, x, targetNext);
                // Only a VariableNode master gives the new variable a source.
                if (master instanceof VariableNode) {
                    x.setSource(((VariableNode) master).getVar());
                }
                String mappedBy = aDef.getMappedBy();
                ClassMetadata cdef2 = memberRef.getMetadata();
                AttributeRef nav2 = cdef2.findAttribute(mappedBy);
                QueryNode node2 = wrapRow((CursorPlan) x.findNav(nav2), targetNext);
                QueryNode join = new JoinNode2(null, symbolScope.lazyMode, node2, master);
                queryContext.appendNode(join);
                return node;
            }

            // A single WrapperNode layer is stripped before the LinkNode check.
            QueryNode layer = (master instanceof WrapperNode) ? ((WrapperNode) master).getInner() : master;
            if (layer instanceof LinkNode) {
                QueryNode node = buildEmbeddedAccess(token, targetNext, layer, type, nav);
                if (node != null) {
                    // When the master was wrapped, the embedded access is enclosed in an
                    // AnyAggregate with the fetch plan applied, instead of being returned bare.
                    if (layer == master) {
                        return node;
                    }
                    Aggregate.AnyAggregate aggregate = new Aggregate.AnyAggregate(targetNext, node);
                    queryContext.applyFetchPlan(aggregate);
                    return aggregate;
                }
            }
            return new MemberNode(token, master, name);
        }

        try {
            // Try to handle field as public Java field
            Class valueSys = type.getSysType();
            QueryNode node = findPersistentField(valueSys, name, token);
            if (node != null) {
                return node;
            }

            Field field = valueSys.getField(name);
            field.setAccessible(true);
            int m = field.getModifiers();
            // Only static fields become literals, read with a null instance; an instance field
            // falls through to the field-not-found error.
            if ((m & Modifier.STATIC) != 0) {
                if ((m & Modifier.FINAL) == 0) {
                    throw token.error(Messages.fieldNonFinalStatic.format(name, type.getName()));
                }
                return new LiteralNode(planContext, token, field.get(null), field.getType());
            }

        } catch (Exception e) {
        }
        throw targetNext.error(Messages.fieldNotFound.format(name, type.getName()));
    }

    /**
     * Scans the descriptor members of a persistable type for a label equal to name and returns the
     * first match's value as a literal typed by the member's Java class. Returns null for a
     * non-persistable type or when no label matches.
     */
    private QueryNode findPersistentField(Class type, String name, Token token) {
        OType valueType = classResolver.typeOf(type);
        if (valueType.isPersistable()) {
            for (MemberDef def : ((EntityType) valueType).getDescriptor().getMemberDefs()) {
                if (name.equals(def.getLabel())) {
                    return new LiteralNode(planContext,
                            token, def.getValue(),
                            def.getType().getSysType());
                }
            }
        }
        return null;
    }

    /**
     * Tries three node kinds to find the navigation for navDef: a variable node looks it up on its
     * variable, an IdNode of an embeddable type looks up a key value, and a context plan node
     * first gets or creates its variable. Returns null when none of them yields one, and the
     * caller then falls back to a MemberNode.
     */
    private QueryNode buildEmbeddedAccess(Token token, Token targetNext, QueryNode rvalue, OType type, AttributeRef navDef) {
        if (rvalue instanceof VariableNode) {
            SymbolVariable var = ((VariableNode) rvalue).getVar();
            Navigation member = var.findNav(navDef);
            if (member != null) {
                return wrapRow(member, targetNext);
            }
        }

        if ((rvalue instanceof IdNode) && type.isEmbeddable()) {
            IdNode idNode = (IdNode) rvalue;
            KeyNodeValue member = idNode.getVar().findKeyValue(idNode, navDef);
            if (member != null) {
                return wrapRow(member, targetNext);
            }
        } else if (rvalue instanceof ContextPlanNode) {
            SymbolVariable var = ensureVariable(rvalue);
            Navigation member = var.findNav(navDef);
            if (member != null) {
                return wrapRow(member, targetNext);
            }
        }
        return null;
    }

    /**
     * Returns the variable bound to a navigation node, creating it on the first call. The new
     * variable is typed by the navigation's target class and stored back on the navigation so
     * later calls reuse it. It is linked in by an appended node: an opcode 21 comparison for a
     * key-value navigation, otherwise a JoinNode2 using the scope's fetching flag.
     */
    private SymbolVariable ensureVariable(QueryNode rvalue) {
        NavigationNode navNode = (NavigationNode) rvalue;
        Navigation member = navNode.getNav();
        SymbolVariable x = member.getVariable();
        if (x == null) {
            OType type = member.getRegister().getOType();
            x = symbolScope.newVariable(type.getTargetType().getSysType(), member);
            member.setVariable(x);

            QueryNode node, expr;
            ErrorMessage originalErrorMapper = errorMapper;
            // Error mapping is suspended while the join of the new variable is built
            errorMapper = null;

            try {
                // With errorMapper cleared, wrapRow takes the VariableNode path and never reads
                // the parent of the null token.
                node = wrapRow(x, null);
                if (member instanceof KeyNodeValue) {
                    node.setNext(rvalue);
                    expr = ComparisonOperation.create(null, 21, node);

                } else {
                    expr = new JoinNode2(null, symbolScope.isFetching(), rvalue, node);
                }
                queryContext.appendNode(expr);

            } finally {
                // Restored in finally, so a failure while building the join leaves the mapper as
                // it was.
                errorMapper = originalErrorMapper;
            }
        }
        return x;
    }

    /**
     * Builds an aggregate and is allowed only while an error mapper is set. The mapper is cleared
     * during the argument build, so inner variables are not rejected by wrapRow, and then
     * restored. A leading type 94 child marks the aggregate unique and is skipped. The result gets
     * the fetch plan and is memoized, so a repeat of the same token yields a WrapperNode around
     * it.
     */
    private QueryNode buildSubquery(Token token) {
        ErrorMessage originalErrorMapper = errorMapper;
        if (originalErrorMapper == null) {
            throw token.error(Messages.invalidAggregateContext.format(token.getText()));
        }

        errorMapper = null;
        Token first = token.firstChild();
        InternalException.check(first.getType() == 14);
        Token token2 = first.firstChild();
        boolean unique;
        if (token2.getType() == 94) {
            token2 = token2.nextSibling();
            unique = true;
        } else {
            unique = false;
        }

        QueryNode arg = buildNode(token2);
        errorMapper = originalErrorMapper;
        Aggregate node = Aggregate.create(token, unique, arg);
        queryContext.applyFetchPlan(node);
        memoize(token, node);
        return node;
    }

    private QueryNode buildCollectionTest(Token token) {
        Token targetFirst = token.firstChild();
        QueryNode expr = buildNode(targetFirst);

        // The single child is the expression tested for emptiness.
        return new CollectionOperation.EmptyOperation(token, expr, false);
    }

    /**
     * Links left behind right, so right is the head of the chain. If right's type is unknown or a
     * collection, a contains operation is built; otherwise an opcode 22 comparison is built over
     * the two. A missing right side becomes a null literal.
     */
    private QueryNode buildIn(Token token) {
        Token left2 = token.firstChild();
        QueryNode left = buildNode(left2);
        Token right2 = left2.nextSibling();

        QueryNode right = (right2 != null) ? buildNode(right2) : new LiteralNode(planContext, token, (Object) null, Object.class);
        right.setNext(left);

        OType rvalueType = right.getRegister().getOType();
        if (rvalueType == null || rvalueType.isCollection()) {
            return new CollectionOperation.ContainsOperation(token, right);
        } else {
            return ComparisonOperation.create(token, 22, right);
        }
    }

    /**
     * Folds an argument list into one List literal of constants: a literal node contributes its
     * register value, and a parameter named with the "$$cmlp" prefix takes its value from the
     * compiler's argument map. A list that is exactly one other parameter is returned as that
     * parameter node. An element without a value is a syntax error on its parent token. An empty
     * list yields an empty List, since buildArguments returns null.
     */
    private QueryNode buildList(Token token) {
        QueryNode args = buildArguments(token);
        ObjectMap paraMap = (ObjectMap) queryContext.getArgs();
        ArrayList list = new ArrayList();
        for (QueryNode cursor = args; cursor != null; cursor = cursor.getNext()) {
            Register reg = cursor.getRegister();

            Object value = null;

            if (cursor instanceof LiteralNode) {
                value = reg.getValue();

            } else if (reg instanceof ParamNode) {
                String paraName = ((ParamNode) reg).getName();
                if (paraName != null && paraName.startsWith("$$cmlp")) {
                    value = paraMap.get(paraName);

                } else if (cursor == args && cursor.getNext() == null) {
                    return cursor;
                }
            }

            if (value == null) {
                throw cursor.getToken().getParent().syntaxError();
            }
            list.add(value);
        }
        return new LiteralNode(planContext, token, list, List.class);
    }

    // This rule initiates a chain of nodes.
    private QueryNode buildArgumentList(Token start) {
        // Unlike buildArguments, start is built unchecked; only the following siblings are tested,
        // and the chain ends at the first type 15 instead of skipping it.
        QueryNode node = buildNode(start);
        QueryNode cursor = node;
        Token cursorToken = start;
        while ((cursorToken = cursorToken.nextSibling()) != null && cursorToken.getType() != 15) {
            // Wrapper tokens are replaced by their first child.
            Token argToken = cursorToken;
            if (argToken.getType() == 99) {
                argToken = argToken.firstChild();
            }

            QueryNode next = buildNode(argToken);
            cursor.setNext(next);
            cursor = next;
        }
        return node;
    }
}
