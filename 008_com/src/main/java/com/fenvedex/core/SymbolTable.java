/*
 * Keeps the names a query compiler binds while building a query: parameters, declared and implicit
 * variables, and other named expressions, all in one map keyed by name. processAssignments and
 * processFetch read declaration tokens and register parameters and variables, while
 * resolveVariable creates implicit variables on demand as identifiers are met. The mode steers the
 * rules: in mode 1 names are case-sensitive and mixing declared with implicit parameters or
 * variables throws, and in mode 2 identifiers never resolve to variables. getVariables and
 * getParameters hand out the final arrays after sealing or finishing each entry.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

/**
 * Maps names to the parameters and variables of a query.
 */
final class SymbolTable {

    private final QueryCompiler context;

    private final int mode;
    private final TypeResolver typeResolver;
    private final QueryContext schema;

    /**
     * Variables in creation order; a variable's index is its position here, and entry 0 doubles as
     * 'this' in lookup.
     */
    private ObjectList variables = new ObjectList(4);

    /**
     * Set once a declared variable other than 'this' is bound; in mode 1 it makes creating an
     * implicit variable an error.
     */
    private boolean modified;

    private ObjectList parameters = new ObjectList(4);
    /**
     * Set by processAssignments; in mode 1 it makes declaring an implicit parameter an error.
     */
    private boolean parametersDeclared;
    /**
     * Holds variables, parameters and named expressions together; outside mode 1 each variable
     * also appears under a '*'-prefixed lowercase key.
     */
    private ObjectMap symbols = new ObjectMap(11, (float) 0.5);

    /**
     * True only while bindVariable builds its target node for a lazy binding; it is reset to false
     * right after the build.
     */
    boolean lazyMode;
    /**
     * True only while a fetch declaration is being bound; the finally in processFetch resets it.
     */
    private boolean fetching;

    public boolean isFetching() {
        return fetching;
    }

    SymbolTable(QueryCompiler context, int mode, TypeResolver typeResolver, QueryContext schema) {
        this.context = context;
        this.mode = mode;
        this.typeResolver = typeResolver;
        this.schema = schema;
    }

    /**
     * Each child of the assignments token carries a parameter name as its text and a type name as
     * its first child; the loop reads the first child before any null test, so that list is
     * expected to be non-empty.
     */
    public void processAssignments(Token context) {
        Token assignments = context.findChild(165);
        if (assignments == null)
            return;
        Token assignment = assignments.getFirstChild();
        do {
            String name = assignment.getText();
            Token type = assignment.getFirstChild();
            Class  sysType = typeResolver.resolveClass(type.getText(), type);
            addParameter(name, sysType, false);
        } while ((assignment = assignment.getNext()) != null);

        parametersDeclared = true;
    }

    /**
     * Returns null when there are no declarations or no fetch entry bound a variable; otherwise
     * the fetch step holds one row wrapper per fetched variable, in declaration order.
     */
    public NamedStep processFetch(Token context) {
        NamedStep fetchContext = null;
        Token    declarations = context.findChild(103);

        if (declarations == null)
            return null;

        Token declaration = declarations.getFirstChild();
        do {
            // Fetch entries get generated names from nextVariableName and are always bound lazily.
            if (declaration.getType() == 102) {
                fetching = true;
                try {
                    Variable var = bindVariable(nextVariableName(), declaration, declaration, true);
                    if (var != null) {
                        if (fetchContext == null)
                            fetchContext = new NamedStep(schema, "fetch");
                        var.markFetched();
                        fetchContext.addNode(this.context.expressionBuilder.wrapRow(var, declaration));
                    }
                } finally {
                    fetching = false;
                }
            }
            else {
                String name = declaration.getText();
                Token  expression = declaration.getFirstChild();
                // Token types 106 and 110 bind eagerly and 113 lazily through bindVariable; any
                // other expression is taken as a type name by bindSimple.
                switch (expression.getType()) {
                    case 106:
                    case 110: {
                        bindVariable(name, declaration, expression, false);
                        break;
                    }
                    case 113:{
                        bindVariable(name, declaration, expression, true);
                        break;
                    }
                    default: {
                        bindSimple(name, declaration, expression);
                    }
                }
                if (!"this".equals(name))
                    modified = true;
            }
        } while ((declaration = declaration.getNext()) != null);
        return fetchContext;
    }

    /**
     * Implicit parameters are stored under ':' plus their name, keeping them apart from declared
     * parameters of the same name.
     */
    ParamNode declareParameter(Token id) {
        if (mode == 1 && parametersDeclared)
            throw id.locate(ErrorMessages.mixedVariables.error());

        return addParameter(id.getText(), null, true);
    }
    
    /**
     * Every call appends to parameters even when the name repeats; the map then keeps only the
     * latest node for that key.
     */
    ParamNode addParameter(String name, Class sysType, boolean ordinal) {
        ParamNode parameter = new ParamNode(schema, name, sysType);
        parameters.add(parameter);
        if (ordinal)
            name = ':' + name;
        symbols.put(name, parameter);
        return parameter;
    }

    private void bindSimple(String name, Token context, Token expression) {
        try {
            Class sysType = typeResolver.resolveClass(expression.getText(), expression);
            // The variable counts as automatic only when the type token has no children.
            addVariable(name, sysType, expression.getFirstChild() == null, null);
        } catch (ClassLoadException e) {
            // locate ties the load failure to the expression token before it is rethrown.
            expression.locate(e);
            throw e;
        }
    }

    /**
     * If the target builds to an existing variable, name becomes an alias for it and nothing is
     * added. If it builds to a named variable source, a new variable of the source's element type
     * is created and a join or comparison node linking it to the source is appended to the
     * compiler. Any other result throws unexpectedJoinScope.
     */
    private Variable bindVariable(String name, Token context, Token expression, boolean lazyBuild) {
        Token target = expression.getFirstChild();

        ExpressionBuilder builder = this.context.expressionBuilder;
        this.lazyMode = lazyBuild;
        QueryNode  child = builder.buildNode(target);
        this.lazyMode = false;
        if (child instanceof VariableNode) {
            Variable variable = ((VariableNode) child).getVariable();
            symbols.put(name, variable);
            if (lazyBuild)
                variable.markLazy();
            return variable;
        }
        else if (child instanceof NamedVariableNode) {
            NamedVariableNode namedChild = (NamedVariableNode) child;
            VariableSource source        = (VariableSource) namedChild.getSource();
            Class sysType                = source.getTarget().getElementType().getSysType();

            Variable variable = addVariable(name, sysType, true, source);
            if (lazyBuild)
                variable.markLazy();

            QueryNode parent;
            // A context plan gets a join of the source row and the new variable's row; any other
            // source is wrapped under the variable's row and passed to ComparisonOperation.create
            // with operator 21.
            if (child instanceof ContextPlanNode) {
                parent = new JoinNode2(expression, lazyBuild, builder.wrapRow(source, expression), builder.wrapRow(variable, context));
            }
            else {
                parent = builder.wrapRow(variable, context);
                parent.addChild(child);
                parent = ComparisonOperation.create(expression, 21, parent);
            }
            this.context.appendNode(parent);
            return variable;
        }
        throw target.getLeaf().locate(ErrorMessages.unexpectedJoinScope.error(expression.getFirstChild().getLeaf().getText()));
    }

    /**
     * Returns null whenever the identifier is to be read some other way: in mode 2, for a token
     * not of type 1, for a known symbol that is not a variable, for a reserved word, or for a
     * field of the 'this' entity. A known variable is rebound to the given cursor; otherwise a new
     * one is created.
     */
    Variable resolveVariable(CursorPlan source, Token context) {
        if (mode == 2)
            return null; // identifiers can only be bound to parameters and values in mode 2

        if (context.getType() != 1)
            return null;

        // normal identifier

        String name = context.getText();
        Object symbol = lookup(name);
        if (symbol != null) {
            if (symbol instanceof Variable) {
                Variable var = (Variable) symbol;
                var.setCursor(source);
                return var;
            }
            return null;
        }

        // variable doesn't exist

        if (QueryKeywords.isReserved(name, mode))
            return null;

        Object thisSymbol = lookup("this");
        if (thisSymbol instanceof Variable) {
            EntityType eType = (EntityType) ((Variable) thisSymbol).getValueType();
            if (eType.getFields().findField(name) != null)
                return null; // defined field -- treat as a field
        }

        // now let's create a new variable

        OType type = source.getTarget().getType();
        // A multi-valued target gives its element type; any other target gives Object.
        Class eClass = Object.class;
        if (type.isMulti())
            eClass = ((ContainerType) type).getElementType().getSysType();

        // This check follows all the early returns, so in mode 1 only the actual creation of an
        // implicit variable after declared ones throws.
        if (mode == 1 && modified)
            throw context.locate(ErrorMessages.mixedVariables.error());

        Variable variable = addVariable(name, eClass, true, source);
        return variable;
    }

    Variable newVariable(Class cls, VariableSource source) {
        return addVariable(nextVariableName(), cls, true, source);
    }

    /**
     * Returns the first free name in the sequence v$1, v$2 and so on; with v$1 and v$2 taken it
     * gives v$3.
     */
    private String nextVariableName() {
        int i = 1;
        while (true) {
            String name = "v$" + i;
            Object symbol = lookup(name);
            if (symbol == null)
                return name;
            i++;
        }
    }

    private Variable addVariable(String name, Class cls, boolean auto, VariableSource source) {
        int index = variables.size();
        Variable variable = new Variable(schema, index, name, cls, auto);
        if (source instanceof CursorPlan)
            variable.setCursor((CursorPlan) source);
        variables.add(variable);
        symbols.put(name, variable);
        // Example: a variable named 'Emp' is stored under 'Emp' and '*emp', so a lookup of 'EMP'
        // finds it through the second key.
        if (mode != 1)
            symbols.put('*' + name.toLowerCase(), variable); // for case insensitive symbol lookup
        return variable;
    }

    public void put(String name, QueryNode expression) {
        symbols.put(name, expression);
    }

    /**
     * Looks for a symbol by name. Unless the mode is 1, case is ignored.
     *
     * @param name the name of the symbol to look for
     * @return The symbol with the name specified or null if not found
     */

    Object lookup(String name) {
        Object object = symbols.get(name);
        if (object == null && mode != 1)
            object = symbols.get('*' + name.toLowerCase()); // lowercase
        if (object == null && "this".equals(name) && variables.size() > 0)
            object = variables.get(0); // the first variable serves as 'this'
        return object;
    }

    public Variable[] getVariables() {
        int len = variables.size();
        Variable[] array = new Variable[len];
        variables.toArray(array);
        for (int i = 0; i < len; i++) {
            Variable variable = array[i];
            variable.seal();
        }
        return array;
    }

    public ParamNode[] getParameters() {
        int len = parameters.size();
        ParamNode[] array = new ParamNode[len];
        parameters.toArray(array);
        for (int i = 0; i < len; i++) {
            ParamNode parameter = array[i];
            parameter.finish();
        }
        return array;
    }

    public DescriptorNode2 describe() {
        DescriptorNode2 root = new DescriptorNode2("symbolManager");

        DescriptorNode2 node = root.addChild("parameters");
        int parLen = parameters.size();
        for (int i = 0; i < parLen; i++)
            node.add(((ParamNode) parameters.get(i)).describeParameter());

        node = root.addChild("variables");
        int varLen = variables.size();
        for (int i = 0; i < varLen; i++)
            node.add(((Variable) variables.get(i)).describeVariable());

        return root;
    }
}
