package com.fenvedex.core;

import com.fenvedex.spi.OType;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.TupleElement;

/*
 * Compiles a query into a query program.
 */
public final class QueryCompiler extends AbstractQuery {
	
	// testMode exposes the last compiled plan and root to tests
	public static boolean testMode = Boolean.getBoolean("objectdb.test");
	/**
	 * Overwritten by every compile while testMode is set; with no lock, concurrent compiles leave
	 * whichever plan was written last.
	 */
	public static QueryPlan lastProgram;
	public static QueryNode lastRoot;
	
	private final SymbolTable selectionResolver;
	private final TypeResolver classResolver;
	final ExpressionBuilder filterBuilder;
	
	// Query related data
	private final QueryDescriptor descriptor;
	private Object args;
	private boolean distinct; // true if query is distinct
	private final Token tokens; // root token of the parsed query
	private final Token selectToken; // the SELECT token
	private final Token whereToken; // the WHERE token
	// Query program context and result data:
	private final QueryContext2 context; // compilation context
	private final QueryContext program; // the new query program
	private ResultBuilder resultBuilder; // query result builder
	
	// Join chain
	private QueryNode headNode; // the head of the join chain (or NULL when no joins)
	private QueryNode tailNode; // the tail of the join chain
	
	/**
	 * Parsing, symbol tables and alias detection all happen here, so a constructed compiler
	 * already holds the parsed query; compile() must still be called once to build the program.
	 */
	public QueryCompiler(QueryDescriptor descriptor, final Object args, ObjectOperations storage, TypeManager context) {
		super(context.getConfig());
		// Must run before parsing, because the parser and the program read the descriptor's
		// options and ensureDefaults fills in the default options when they are null.
		descriptor.ensureDefaults();
		this.descriptor = descriptor;
		this.args = args;
		// Parse the query into tokens
		tokens = new QueryParser(config, this.descriptor).parse(true);
		whereToken = tokens.find(150);
		selectToken = tokens.find(132);
		// Every query is expected to contain a SELECT token; without one the compiler stops here
		// with an internal error.
		InternalException.check(selectToken != null);
		// Construct the compilation context
		this.context = new QueryContext2(config);
		// Build the initial program
		program = new QueryContext(storage, context, this.descriptor);
		// Set the initial root step
		this.context.root = new NamedStep(program, tokens);
		// Construct the symbol tables and the expression builder
		classResolver = new TypeResolver(program.getTypeContext());
		// Built after the program so the symbol table can register variables into it, and before
		// readImports so it shares the same resolver.
		selectionResolver = new SymbolTable(this, descriptor.format, classResolver, program);
		filterBuilder = new ExpressionBuilder(this, descriptor.format, classResolver, selectionResolver, program);
		// Detect imports and aliases
		classResolver.readImports(tokens);
		// The resolver is handed to the program only when imports were found.
		if (!classResolver.isEmpty()) program.setTypeResolver(classResolver);
		selectionResolver.declareVariables(tokens);
		NamedStep aliases = selectionResolver.buildAliasStep(tokens);
		// With no aliases the root step gets no alias child and aliasStep stays null.
		if (aliases != null) {
			// Attach the alias step
			NamedStep initialStep = this.context.root;
			this.context.aliasStep = aliases;
			initialStep.add(aliases);
		}
	}
	
	public Object getArgs() {
		return args;
	}
	
	public QueryContext compile() {
		// Analyze the query clauses
		analyze();
		// Store data in the new query program
		program.setResultNames(selectionResolver.getResultNames());
		program.setResultNodes(selectionResolver.getResultNodes());
		// Validate result types
		validateResultTypes();
		// Append the join chain to the WHERE step
		attachWhere();
		// Apply the context to the program
		context.applyTo(program);
		// Log the resulting abstract model
		if (context.logEnabled) {
			context.logger.logNode(toLog());
		}
		// Build a query plan
		QueryPlan plan;
		QueryPlanner planner = new QueryPlanner(descriptor, context, program);
		// A null plan means no planner plan; in FETCH mode the ids gathered by the fetch step are
		// used instead.
		if ((plan = planner.buildPlan()) != null) {
			planner.prepare(plan);
		} else if (context.fetchMode) {
			context.fetchIds = context.fetchStep.getIds();
		}
		// The plan and the root are published only when the objectdb.test system property was true
		// at class load.
		if (testMode) { lastProgram = plan; lastRoot = context.root; }
		// Complete the program with the resulting context
		program.complete(
				plan,
				distinct,
				context.fetchIds,
				context.fetchData,
				resultBuilder);
		return program;
	}
	
	/**
	 * The order matters: WHERE must exist before the join chain is attached, and GROUP BY /
	 * DISTINCT must run before SELECT, because it sets the error mapper and distinctList that the
	 * SELECT analysis checks.
	 */
	public void analyze() {
		// Analysis order - WHERE, GROUP BY / HAVING, SELECT clause, result range
		resolveFilter();				// WHERE condition
		analyzeConditions();			// GROUP BY and HAVING conditions
		analyzeSelect();				// SELECT expressions
		analyzeOrderBy();				// result range
	}
	
	public Set getSelectedFieldNames() {
		return new HashSet(Arrays.asList(selectionResolver.getResultNames()));
	}
	
	// Build a tuple description of SELECT fields
	public TupleElement[] getTupleElements() {
		ResultBuilder[] elementBuilders;
		// A SimpleReferenceReader is a single column; any other builder is treated as a composite
		// whose children are the columns.
		if (resultBuilder instanceof SimpleReferenceReader) {
			// A single result, not a tuple
			elementBuilders = new ResultBuilder[] { resultBuilder };
		} else {
			elementBuilders = resultBuilder.getChildren();
		}
		TupleElement[] elements = new TupleElement[elementBuilders.length];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = new TupleElementImpl(i, elementBuilders[i].getName(), elementBuilders[i].getType());
		}
		return elements;
	}
	
	// Validate the correctness of the result types 
	private void validateResultTypes() {
		int queryType = descriptor.kind;
		QueryNode q = context.selectStep.getChild();
		QueryVariable[] mainVars = program.getVariables();
		// For kind 4 every named result column must be a single-valued field of the one main
		// entity, with a compatible type.
		if (queryType == 4) {
			// Confirm the result fields match the classes
			InternalException.check(mainVars.length == 1);
			EntityType clazz = (EntityType) mainVars[0].getType();
			for (ResultBuilder rb: resultBuilder.getChildren()) {
				path: {
					String name = rb.getName();
					// Unnamed result columns are skipped and not checked against the entity.
					if (name == null) break path;
					AttributeRef fld = clazz.getMemberTable().get(name);
					if (fld == null) throw ErrorMessages.fieldNotFound.create(name, clazz.getName());
					OType fldType = fld.getType();
					if (fldType.isMulti()) throw ErrorMessages.fieldInvalidInUpdate.create(name, fldType.getName());
					Class nativeType = fldType.getSysType();
					Class resultType = rb.getType();
					if (!TypeHelper.isCompatible(nativeType, resultType)) {
						throw ErrorMessages.notCastable.create(resultType.getName(), nativeType.getName());
					}
				}
			}
		} else if (descriptor.isReadOnly()) {
			// One WrapperNode level is removed so that a wrapped variable still counts as a plain
			// variable selection.
			if (q instanceof WrapperNode) q = ((WrapperNode) q).getChild(); 
			// Read-only kinds may select only the first main variable itself, with no expressions
			// and no tuple.
			if (!(resultBuilder instanceof SimpleReferenceReader)
					|| !(q instanceof VariableNode)
					|| ((VariableNode) q).getVariable() != mainVars[0]) {
				Token t = selectToken.getFirstChild();
				throw t.error(ErrorMessages.nonSelectQuery.create(t.getText()));
			}
		}
	}
	
	// Analyze and attach the WHERE condition
	private void resolveFilter() {
		if (whereToken == null) return;
		NamedStep newRoot = filterBuilder.buildStep(whereToken, false);
		// The WHERE expression must be boolean; the error points at the last token of the
		// condition.
		if (!TypeHelper.isBooleanType(newRoot.getChild().getValueType(), true)) throw whereToken.getFirstChild().getLast().error(ErrorMessages.nonBooleanWhere.create());
		NamedStep oldRoot = context.root;
		context.whereStep = newRoot;
		oldRoot.add(newRoot);
	}
	
	// Append a query node (JOIN) to the join chain
	void appendNode(QueryNode node) {
		if (headNode == null) {
			// The first JOIN node starts the chain as both head and tail.
			headNode = tailNode = node;
		} else {
			tailNode.setNext(node);
			tailNode = node;
		}
	}
	
	// Attach the join chain to the WHERE step
	private void attachWhere() {
		if (headNode != null) {
			NamedStep whereOperator = context.whereStep;
			if (whereOperator == null) {
				whereOperator = new NamedStep(program, "where");
				NamedStep oldRoot = context.root;
				context.whereStep = whereOperator;
				oldRoot.add(whereOperator);
			}
			QueryNode q = whereOperator.getChild();
			// An existing JoinNode gets the new chain appended after the last node of its child
			// list.
			if (q instanceof JoinNode) {
				QueryNode qq = ((JoinNode) q).getChild();
				while (qq.getNext() != null) qq = qq.getNext();
				qq.setNext(headNode);
			} else if (q == null && headNode == tailNode) {
				whereOperator.add(headNode);
			} else {
				// Otherwise the old WHERE child is linked after the chain and the whole chain is
				// wrapped in a new JoinNode.
				tailNode.setNext(q);
				whereOperator.setChild(new JoinNode(null, headNode));
			}
		}
	}
	
	private void analyzeConditions() {
		Token groupByToken = tokens.find(104);
		Token havingToken = tokens.find(105);
		if (groupByToken != null) {
			// GROUP BY, HAVING, INTO and ORDER BY are all rejected for read-only query kinds.
			if (descriptor.isReadOnly()) throw groupByToken.error(ErrorMessages.nonSelectQuery.create(groupByToken.getText()));
			context.groupList = new ObjectList(4);
			context.groupStep = filterBuilder.buildStep(groupByToken, true);
			context.root.add(context.groupStep);
			// Once grouping applies, later expression errors are reported as invalid aggregate
			// results.
			filterBuilder.setErrorMapper(ErrorMessages.invalidAggregateResult);
		} else if (selectToken != null && selectToken.isDistinct()) {
			// Handle a DISTINCT query as grouping
			context.groupList = new ObjectList(4);
			// Without WHERE and HAVING
			if (whereToken == null && havingToken == null) {
				context.distinctList = new ObjectList(4);
				context.orderStep = null;
			}
			distinct = true;
			filterBuilder.setErrorMapper(ErrorMessages.invalidAggregateResult);
		}
		if (havingToken != null) {
			if (descriptor.isReadOnly()) throw havingToken.error(ErrorMessages.nonSelectQuery.create(havingToken.getText()));
			context.havingStep = filterBuilder.buildStep(havingToken, false);
			context.root.add(context.havingStep);
		}
	}	
	
	void applyFetchPlan(Aggregate agg) {
		context.addAggregate(agg);
	}
	
	private void analyzeSelect() {
		// SELECT value statements
		Token t = selectToken.getFirstChild();
		context.selectStep = new NamedStep(program, selectToken);
		context.root.add(context.selectStep);
		// Consume the DISTINCT word
		if (t.getType() == 161) {
			distinct = true;
			t = t.getNext();
		}
		// Consume the FETCH keyword
		Token fetchToken = null;
		if (t.getType() == 94) {
			// FETCH turns fetch mode on unless the descriptor is non-local and the token has the
			// "non-local" modifier.
			if (!descriptor.nonLocal || !"non-local".equals(t.getModifier())) {
				context.fetchMode = true;
			}
			fetchToken = t;
			t = t.getNext();
		}
		Token intoToken = tokens.find(129);
		// A DISTINCT-only query never gets a fetch step, even in fetch mode.
		if (context.fetchMode && context.distinctList == null) {
			// Add the ID selector step to the program
			context.fetchStep = new NamedStep(program, fetchToken);
			context.fetchList = new ObjectList(4);
		}
		// Allocate the result builders
		ResultBuilder[] builders = buildResultBuilders(t);
		// Form the result builder
		if (descriptor.refresh) {
			resultBuilder = new TupleResultBuilder(null, Object.class, Object.class.getName(), builders);
		} else if (builders.length == 1) {
			resultBuilder = builders[0];
		} else {
			resultBuilder = new ArrayResultBuilder(null, Object.class, Object.class.getName(), builders);
		}
		// Append the ORDER BY chain
		if (intoToken != null) {
			if (descriptor.isReadOnly()) throw intoToken.error(ErrorMessages.nonSelectQuery.create(intoToken.getText()));
			// The DISTINCT/FETCH order restriction applies unless the
			// objectdb.temp.no-distinct-order-restrictions property is set.
			if (context.fetchMode && !noDistinctOrder) filterBuilder.setErrorMapper(ErrorMessages.invalidDistinctOrder);
			context.orderStep = filterBuilder.buildStep(intoToken, false);
			context.root.add(context.orderStep);
		}
	}
	
	// Allows either checking or ignoring the DISTINCT and FETCH order restriction
	private static final boolean noDistinctOrder = Boolean.getBoolean("objectdb.temp.no-distinct-order-restrictions");
	
	private ResultBuilder[] buildResultBuilders(Token t) {
		// Determine number of values
		int numOfValues = 0;
		Token value = t;
		while (value != null) {
			// Tokens of type 15 are not counted, but the loop below still walks tokens in order
			// from the first one; the count fixes how many are built, not which tokens are
			// skipped.
			if (value.getType() != 15) numOfValues++;
			value = value.getNext();
		}
		// Allocate result builder array
		ResultBuilder[] builders = new ResultBuilder[numOfValues];
		// Parse the SELECT values and form the result builders
		value = t;
		for (int i = 0; i < builders.length; i++) {
			builders[i] = buildResultBuilder(value);
			value = value.getNext();
		}
		return builders;
	}
	
	private ResultBuilder buildResultBuilder(Token t) {
		String id;
		// For an aliased value, id is the alias text; otherwise it is the text of the expression's
		// last token.
		if (t.getType() == 75) {
			t = t.getFirstChild();
			id = t.getNext().getText();
		} else {
			id = t.getLast().getText();
		}
		if (t.getType() == 122) return buildEntityResultBuilder(t, id);
		// Resolve the expression
		QueryNode q = filterBuilder.buildNode(t);
		// In fetch mode the node is added to the fetch step and memoized, and then built again, so
		// the SELECT step receives the node the builder returns for the memoized token.
		if (context.fetchStep != null) {
			context.fetchStep.add(q);
			filterBuilder.memoize(t, q);
			q = filterBuilder.buildNode(t);
		}
		context.selectStep.add(q);
		// Register the alias
		if (id != null) selectionResolver.put(id, q);
		// Confirm a managed container is not selected
		Class type = q.getValueType();
		// An unknown value type is treated as Object, so the container check and the builder
		// always get a class.
		if (type == null) type = Object.class;
		if (TypeHelper.isManagedContainer(type)) {
			throw ErrorMessages.invalidAggregateResultExpr.create(q.getValueType().getName(), id);
		}
		// Return the builder
		if (q instanceof OidSelector) {
			((OidSelector) q).setForceOid();
			return new IdResultBuilder(id, q.getValueType());
		} else if (q instanceof IdNode && ((IdNode) q).getKeyFields().size() > 1) {
			return new EmbeddedIdResultBuilder(id, type);
		} else {
			// All wrapper levels are removed so the variable's path is found under any wrapping.
			for (; q instanceof WrapperNode; q = ((WrapperNode) q).getChild());
			String[] path = TypeHelper.EMPTY_STRINGS;
			if (q instanceof VariableNode) {
				path = ((VariableNode) q).getVariable().getPath();
			}
			return new SimpleReferenceReader(id, type, path);
		}
	}
	
	// Build a result builder for a constructor expression
	private ResultBuilder buildEntityResultBuilder(Token t, String columnId) {
		InternalException.check(t.getType() == 122);
		String className;
		t = t.getFirstChild();
		if (t.getType() == 6) {
			Token part = t.getFirstChild();
			className = part.getLast().getText();
			t = part.getNext();
		} else {
			className = t.getText();
			t = t.getFirstChild();
		}
		// Token type 14 holds the argument list; a name part before it is appended to the class
		// name with a dot.
		if (t.getType() != 14) {
			// Append the next name part to the class name
			className += '.' + t.getText();
			t = t.getNext();
		}
		Class knownType;
		try {
			knownType = classResolver.resolveClass(className, t);
			// Replace class name with a full one
			className = knownType.getName();
		} catch (ClassLoadException cnfe) {
			knownType = Object.class;
		}
		InternalException.check(t.getType() == 14);
		t = t.getFirstChild();
		// Parse the nested elements and form the result builder
		ResultBuilder[] builders = buildResultBuilders(t);
		// A constructor with one argument that already has the target type returns that argument's
		// builder, with no wrapping object.
		if (builders.length == 1) {
			String name = builders[0].getType().getName();
			if (className.equals(name)) return builders[0];
			if (builders[0] instanceof SimpleReferenceReader) {
				SimpleReferenceReader srb = (SimpleReferenceReader) builders[0]; 
				int type = ValueUtil.getTypeCode(knownType);
				// The single argument is also reused when the class and the reader share the same
				// negative type code.
				if (type < 0 && type == srb.getTypeCode()) {
					return builders[0];
				}
			}
		}
		// An abstract Map type is instantiated as a HashMap
		if ((knownType.getModifiers() & Modifier.ABSTRACT) != 0 && Map.class.isAssignableFrom(knownType)) {
			knownType = HashMap.class;
			className = knownType.getName();
		}
		return new ObjectResultBuilder(columnId, knownType, className, builders);
	}
	
	private void analyzeOrderBy() {
		Token orderByToken = tokens.find(168);
		if (orderByToken == null) return;
		if (descriptor.isReadOnly()) throw orderByToken.error(ErrorMessages.nonSelectQuery.create(orderByToken.getText()));
		Token t = orderByToken.getFirstChild(); 
		// Offset and limit expressions
		ValueExpression offsetExpr = buildOrderExpression(t);
		t = t.getNext();
		ValueExpression limitExpr = buildOrderExpression(t);
		program.setRange(offsetExpr, limitExpr);
	}
	
	private ValueExpression buildOrderExpression(Token t) {
		switch (t.getType()) {
		case 2:
			// A literal is accepted only when it is a Number; any other constant raises
			// invalidResultRange.
			Object constant = t.getValue();
			if (constant instanceof Number) {
				ValueExpression reg = new ValueExpression(program, String.valueOf(constant));
				reg.setValue(constant);
				return reg;
			}
			throw t.error(ErrorMessages.invalidResultRange.create(String.valueOf(t.getValue())));
		case 1:
		case 7:
		case 8:
			QueryNode q = filterBuilder.buildNode(t);
			if (q.getExpression() instanceof ParamNode) {
				ParamNode param = (ParamNode) q.getExpression();
				// Make sure an unknown parameter is treated as a long value
				if (param.getValueClass() == null) param.setValueClass(long.class);
				return q.getExpression();
			}
			break;
		}
		// Any other expression, including a non-parameter result of types 1, 7 or 8, is rejected
		// as an invalid range.
		throw t.error(ErrorMessages.invalidResultRange.create(t.getText()));
	}

	public DescriptorNode2 toLog() {
		DescriptorNode2 info = new DescriptorNode2("queryCompilation");
		info.setAttribute("query", descriptor);
		info.addChild(selectionResolver.toLogNode());
		info.addChild(context.toLogNode());
		return info;
	}
	
}
