/*
 * Builds a token tree rooted at a QUERY token from the descriptor's query text, with each clause
 * optionally replaced by a clause string from the descriptor's options. parse runs the build
 * methods in a fixed order, and each one pulls its section from the one shared ExpressionParser,
 * so clauses must appear in the text in that order. For each clause, an option string that is
 * non-empty is parsed by its own fresh parser and replaces the text clause, while an empty string
 * drops it. Modifying descriptors take a separate path that builds FROM, a synthetic SELECT and
 * WHERE, then set the descriptor's kind.
 */
package com.fenvedex.core;

public final class QueryParser extends AbstractQuery {
	
	// token types that start a new query clause:
	private static final IntObjectMap TERMINATOR_SET = new IntObjectMap(21, 0.5F);

	static {
		// Membership only matters: each type maps to the map itself as a non-null marker, so a get
		// that is not null means the type starts a clause.
		IntObjectMap map = TERMINATOR_SET;
		map.put(132, map);
		map.put(103, map);
		map.put(164, map);
		map.put(150, map);
		map.put(166, map);
		map.put(165, map);
		map.put(167, map);
		map.put(104, map);
		map.put(129, map);
		map.put(168, map);
	}

	/**
	 * Every clause token is attached to this node, and parse returns it.
	 */
	private final Token root = new Token(67, "QUERY"); 
	private Token hint; // [HINT]
	private Token distinct; // DISTINCT 
	/**
	 * parseDelete and parseUpdate write distinct and kind back into this descriptor.
	 */
	private final QueryDescriptor descriptor;
	private final QueryOptions clauses;
	/**
	 * Passed to every ExpressionParser; several clauses parse differently when it is 1 or 2.
	 */
	private final int mode;
	private final ExpressionParser parser;
	private final Logger2 tokenizer;
	
    public QueryParser(Config config, QueryDescriptor descriptor) {
    	super(config);
    	this.tokenizer = config.getLogManager().getLogger("query.tokenizer");
    	this.descriptor = descriptor;
    	this.clauses = descriptor.options;
    	this.mode = descriptor.format;
    	final String query = this.descriptor.queryText;
    	// With no query text the parser stays null, and the select-query clauses come only from
    	// the option strings.
    	this.parser = query == null ? null : newParser(new TokenSource(null, query));
    }
    
    /**
     * When checkEnd is true, parser.end() runs after all clauses, so text left over after the last
     * clause the build methods consume is reported there.
     */
    public Token parse(boolean checkEnd) {
    	
    	// parse the sections:
    	if (descriptor.isModifying()) {
    		parseModification();
    		buildWhere();
    	} else {
	    	// Order matters: each call consumes its section from the shared parser, and a section
	    	// found out of order is not picked up by an earlier call.
	    	buildSelect();
	    	buildFrom();
	    	buildWhere();
	    	buildVariables();
	    	buildParameters();
	    	buildImports();
	    	buildGroupBy();
	    	buildOrderBy();
	    	buildRange();
    	}
    	
    	// check the end:
    	if (checkEnd && parser != null) {
    		parser.end();
    	}
    	
    	// return the root:
    	if (tokenizer.getComplexity() <= 100) {
    		tokenizer.record(root.describe());
    	}
    	return root;
    }

    
    /**
     * The statement must open with token 92 (DELETE path) or 146 (UPDATE path); anything else
     * raises a syntax error on the next token.
     */
    private void parseModification() {
    	if (parser.accept(92) != null) {
    		parseDelete();
    	} else if (parser.accept(146) != null) {
       		parseUpdate();
	    } else {
	    	throw parser.read().syntaxError().withDetail(" (UPDATE or DELETE is expected)");
	    } 
    }

    private void parseDelete() {
    	// parse the 'from' clause:
    	final Token from = buildFrom();
		if (from == null) {
			throw parser.read().syntaxError().withDetail(" (FROM is expected)");
		}
		// This is the first child of FROM, which parseFromItems makes the variable (or synthetic
		// "this"), so the SELECT names that variable.
		final Token class_ = from.firstChild();

		// build 'select' clause:
		final Token select = new Token(132, "SELECT");
		select.addAttribute(new Token(1, class_.text()));
		root.addAttribute(select);
		
		// mark for BULK_DELETE:
		descriptor.distinct = true;
		descriptor.kind = 5;
	}

    /**
     * Assignments are read as "[alias.]member = expression" items separated by token 9. When an
     * alias prefix is given, it must equal the first FROM variable. Each assignment becomes a "->"
     * token with the target and the expression as attributes.
     */
    private void parseUpdate() {
    	// parse the 'from' clause:
    	final Token from = new Token(103, "FROM");
    	parseFromItems(from, parser);
    	final String classAlias = from.firstChild().text();
		root.addAttribute(from);
		
		// build 'select' clause:
		final Token select = new Token(132, "SELECT"); 
		select.addAttribute(new Token(1, classAlias));
		root.addAttribute(select);
		
		// build 'fields' clause:
		ExpressionParser parser = this.parser;
		// Token 133 before the assignments is optional.
		parser.accept(133);
		do {
			// parse alias.member:
			Token alias = parser.accept(1);
			Token target;
			// With a dotted form, alias is the prefix and the member follows; otherwise the single
			// identifier is the target itself.
			if (parser.accept(6) != null) {
				if (!classAlias.equals(alias.text())) {
					throw alias.syntaxError();
				}
				target = parser.accept(1);
			} else {
				target = alias;
			}
			
			// expect '=':
			parser.accept(21);
			
			// parse the expression:
			Token expression = parser.parse();
			
			// build 'target' assignment:
			Token assign = new Token(75, "->");
			assign.addAttribute(target);
			assign.addAttribute(expression);

			// add 'target' assignment:
			select.addChild(assign);

	    } while (parser.accept(9) != null);
			
		// mark for BULK_UPDATE:
		descriptor.distinct = false;
		descriptor.kind = 4;
    }
    
    /**
     * The text must start with token 132 when a parser exists, because expect fails otherwise.
     */
    private void buildSelect() {
    	Token select = null;
    	if (parser != null) {
    		select = parser.expect(132);
        	parseSelectItems(select, parser);
    	}
    	
    	// build SELECT clause:
    	String result = clauses.result;
    	// A non-empty result option reparses the whole SELECT from that string. An empty one
    	// discards the parsed list, so the default below applies.
    	if (result != null) {
    		if (result.length() > 0) {
        		select = new Token(132, "SELECT");
        		final ExpressionParser resultParser = newParser(new TokenSource("Result", clauses.result));
        		parseSelectItems(select, resultParser);
        		resultParser.end();
    		} else {
    			select = null;
    		}
    	}
    	
    	// build default SELECT clause:
    	if (select == null) { // Default query result:
    		select = new Token(132, "SELECT");
    		if (distinct == null) {
    			distinct = new Token(94, "DISTINCT", "non-local");
    		}
    		// add the implicit/default query member:
    		select.addChild(new Token(169, "this"));
    	}
		
		// parse 'NEW':
		String newResult = null;
		// Token 164 in the text is followed by a type name; outside mode 2 it names the wrapper
		// type. The newType option overrides it, and an empty one cancels it.
		if (parser != null && mode != 2 ) {
			if (parser.accept(164) != null) {
				newResult = parser.parseTerm(false).text();
			}
		}
		
		// build 'NEW':
		String newProperty = clauses.newType;
    	if (newProperty != null) {
    		if (newProperty.length() > 0) {
    			newResult = newProperty;
    		} else {
    			newResult = null; // length == 0: reset NEW 
    		}
    	}
		if (newResult != null) {
			// wrap the selection with the NEW wrapper: 
			final Token member = select.firstChild();
			final Token bracket = new Token(14, "(");
			bracket.setFirstChild(member);
			bracket.addChild(new Token(15, ")"));
			final Token cls = new Token(1, newResult);
			cls.addAttribute(bracket);
			final Token new_ = new Token(122, "NEW");
			new_.addAttribute(cls);
			select.setFirstChild(new_);
		}

    	// hint and distinct come from parseSelectItems as a side effect, so a second call on the
    	// result option replaces what the query text set.
    	if (distinct != null) {
    		select.addAttribute(distinct);
    	}
    	if (hint != null) {
    		select.addAttribute(hint);
    	}
    	root.addChild(select);
    }

	/**
	 * Reads an optional hint (not in mode 2), an optional DISTINCT, then items separated by token
	 * 9, each added as a child of select.
	 */
	private void parseSelectItems(Token select, ExpressionParser p) {
		if (mode != 2) {
	    	hint = p.accept(161); // HINT 
	    }
	    distinct = p.accept(94); // expect DISTINCT
	    do {    		
    		// quick end detection:
	    	if (mode != 2) {
		    	Token next = p.peek();
				// Outside mode 2, reaching the end or a clause-starting token ends the list early.
				// An empty list then selects "this" as an attribute, and an implicit DISTINCT is
				// added.
				if (next == null || TERMINATOR_SET.get(next.type()) != null) {
					if (distinct == null) {
						distinct = new Token(94, "DISTINCT");
					}
					if (select.firstChild() == null) {
						select.addAttribute(new Token(169, "this"));
					}
					return;
				}			
	    	}
	    	// parse single bounded or unbounded item:
    		Token item = p.accept(122); // 'NEW'
	    	if (item != null) {
	    		item.addChild(p.parse()); 
	    	} else {
				// Except in mode 1, token 126 must be followed by a parenthesised expression; the
				// 126 token is dropped and only the inner expression is kept.
				if (mode != 1 && p.accept(126) != null) {
			    	p.expect(14);
		    		item = p.parse(); // top-level
			    	p.expect(15);
				} else {
		    		item = p.parse(); // top-level
				}
	    	}
			// With AS, the item is wrapped: the AS token holds the name and then the item as
			// attributes.
			Token as = p.accept(75); // expect 'AS'
			if (as != null) {
				final Token name = p.parseName(false);
				as.addAttribute(name);
				as.addAttribute(item);
				item = as;
			}   
    		select.addChild(item);
	    } while (p.accept(9) != null);
	}
	
	/**
	 * Returns the FROM token so parseDelete can reject a query without one. Mode 2 requires FROM;
	 * other modes accept its absence.
	 */
	private Token buildFrom() {
		Token from = null;
		if (this.parser != null) {
			if (mode == 2) {
				from = this.parser.expect(103);
			} else {
		    	from = this.parser.accept(103); // expect FROM
			}
			if (from != null) {
				parseFromItems(from, parser);
			}
		}
		
    	// A className option replaces any parsed FROM with a single "this" variable of that class.
    	// The "Exclude Subclasses" marker is added when includeSubclasses is false.
    	String className = this.clauses.className;
    	if (className != null) {
    		final boolean subclasses = this.clauses.includeSubclasses;
    		from = new Token(103, "FROM");
    		Token this_ = new Token(169, "this");
    		from.addChild(this_);
    		Token t = new Token(1, className);
    		this_.addChild(t);
    		if (!subclasses) {
    			t.addChild(new Token(162, "Exclude Subclasses"));
    		}
    	}

    	// add the root child: 
    	if (from != null) {
    		this.root.addChild(from);
    	}
    	return from;
	}

	/**
	 * Each item becomes a child of FROM: a variable token whose child is its class, or, for an IN
	 * item, a variable whose IN attribute holds the path. In mode 1 or when modifying, the first
	 * class item returns at once, so later comma items are not read.
	 */
	private void parseFromItems(Token from, ExpressionParser p) {
		items: do {    			
			// parse a class item or an IN item:
			Token as;
			// IN items (token 106) are recognised only outside mode 1.
			if (mode == 1 || (as = p.accept(106)) == null) {
		
				// parse the class name:
				final Token cls = p.parseTerm(false);
				
				// parse the optional AS for a class:
				p.accept(75);
				    			
				// parse the variable (or implicit 'this'):
				Token variable;
		    	// Mode 2 requires an explicit name; other modes take an identifier or token 169,
		    	// and otherwise make an implicit "this".
		    	if (mode == 2) {
		    		variable = p.parseName(false);
		    	} else {
	    			variable = p.accept(1);
	    			if (variable == null) {
		    			variable = p.accept(169);
		    			if (variable == null) {
		    				variable = new Token(169, "this");
		    			}
		    		}
		    	}
		    	
				// parse the {EXCLUDE SUBCLASSES} clause:
		    	if (mode != 2) {
			    	// Token 162 must be followed by 163, and the 162 token is attached under the
			    	// class.
			    	final Token this_ = p.accept(162);
			    	if (this_ != null) {
			    		p.expect(163);
				    	cls.addChild(this_);
				    }
		    	}
		    	
		    	// add the variable: 
			    from.addChild(variable);
			    
			    // set the class: 	
			    variable.addChild(cls);

				// parse the JOIN/FETCH items:
				if (mode != 1 && !descriptor.isModifying()) {
			    	// Loops over join forms: 113 with an optional 130 then 110, or 108 then a
			    	// required 110, or a bare 110.
			    	for (;;) {
			    		Token join;
				    	if ((join = p.accept(113)) != null) {
					    	p.accept(130);
					    	p.expect(110);
				    	} else if (p.accept(108) != null) {
				    		join = p.expect(110);
					    } else {
					    	join = p.accept(110);
				    	} 
			    		// continue with the next comma separated item when no JOIN found:
			    		if (join == null) {
			    			// A labeled continue on the do-while jumps to its condition, so the
			    			// next comma-separated FROM item is read, or the method ends.
			    			continue items;
			    		}
			    		
				    	// parse the optional 'ON' token:
				    	final Token on = p.accept(102);
				    	// parse the path expression:
					    final Token that = p.parse();
					    // The joined expression must have type 6; otherwise the error points at
					    // the first token located in it.
					    if (that.type() != 6) {
					    	final Token first = that.locate();
					    	throw first.syntaxError(ErrorMessages.unexpectedQueryToken.format(first.text()));
					    }
				    	
				    	// handle JOIN with ON:
						if (on != null) {
					    	// add the ON: 
					    	from.addChild(on);
					    	// An ON join adds no variable: the ON token, holding the path, goes
					    	// straight under FROM, and the loop looks for more joins.
					    	on.addChild(that);
					    	continue;
					    }
				    	
					   	// take the variable for the FETCH/JOIN:
					   	p.accept(75);
					   	// Otherwise the join gets its own variable, under which the join token and
					   	// then the path are nested.
					   	final Token that_ = p.parseName(false);
				    	from.addChild(that_);
			    	
				    	// add the JOIN:
				    	that_.addChild(join);
				    	join.addChild(that);
			    		// repeat the loop for more FETCH:
			    	}
				}
				return;
		    }
	    	// IN item form: "(path) [AS] identifier".
	    	p.expect(14);
    		final Token path = p.parse();
	    	p.expect(15);
		    p.accept(75);
		    final Token var = p.accept(1);
	    	from.addChild(var);
	    	var.addAttribute(as); // IN
	    	as.addAttribute(path);
		} while (p.accept(9) != null);
	}

	/**
	 * A non-empty filter option replaces the text's WHERE condition, and an empty filter removes
	 * it.
	 */
	private void buildWhere() {
		Token where = null;
		if (parser != null) {
    		where = parser.accept(150); // expect 'WHERE'
			if (where != null) {
				where.addAttribute(parser.parse());
			}
		}

    	String filter = clauses.filter;
    	if (filter != null) {
    		if (filter.length() > 0) {
    			where = new Token(150, "WHERE");
    			final ExpressionParser whereParser = newParser(new TokenSource("Filter", filter));
    			where.addAttribute(whereParser.parse());
    			whereParser.end();
    		} else {
    			where = null; // length == 0: reset WHERE 
    		}
    	}

    	// add the root child: 
    	if (where != null) {
    		root.addChild(where);
    	}
	}

	/**
	 * Declared variables are appended to the existing FROM token, or dropped if there is none.
	 * Setting the variables option, even to an empty string, nulls from, so variables in the text
	 * are still read but not added.
	 */
	private void buildVariables() {
    	Token from = root.find(103);
    	
		// build VARIABLES clause:
		String variables = clauses.variables;
    	if (variables != null) {
    		if (variables.length() > 0) {
    			final ExpressionParser varsParser = newParser(new TokenSource("Variables", variables));
    			parseVariables(from, varsParser);
    			varsParser.end();
    		}
    		from = null;
    	}

    	if (parser != null && mode != 2) {
	    	if (parser.accept(166) != null) {
		    	parseVariables(from, parser);
		    }
    	}
	}

	/**
	 * Groups separated by token 10 each hold a type and names separated by token 9. Brackets after
	 * the type apply to every name in the group, and brackets after a name only to that name. A
	 * separator followed by the end of input stops the loops.
	 */
	private void parseVariables(Token from, ExpressionParser p) {
		do {
			// parse type & name:
			Token type = p.parseTerm(false);
			int attrIndent = p.countBrackets();
			do {
				Token name = p.parseName(false);
				if (QueryKeywords.isKeyword(name.text())) {
					throw name.syntaxError(ErrorMessages.unexpectedQueryKeyword.format(name.text()).withDetail(": Identifier (not keyword) is expected"));
				}
			
				// quick move of the brackets into the type node: 
				Token varType = type;
				// Example: "int[] a[], b" gives a the type "int[][]" and b "int[]".
				int brackets = attrIndent + p.countBrackets();
				if (brackets > 0) {
					String text = type.text();
					while (brackets-- > 0) {
						text += "[]";
					}
					varType = new Token(1, text, null, null, type.getStart(), type.getEnd(), type.getLine());
				}
							
				// link with the variable type:
			    name.addChild(varType);	
				
				// add the variable:
				if (from != null) {
					from.addChild(name);
				}
			} while (p.accept(9) != null && p.peek() != null);
		} while (p.accept(10) != null && p.peek() != null);
	}

    /**
     * Text parameters are read only outside mode 2. A non-empty parameters option replaces them,
     * and an empty one removes them.
     */
    private void buildParameters() {
		Token defs = null;
    	if (parser != null && mode != 2) {
	    	defs = parser.accept(165);
	    	if (defs != null) {
		    	parseParameters(defs, parser);
		    }
    	}
    	
		// build PARAMETERS clause:
		String parameters = clauses.parameters;
    	if (parameters != null) {
    		if (parameters.length() > 0) {
    			defs = new Token(165, "PARAMETERS");
    			final ExpressionParser parParser = newParser(new TokenSource("Parameters", parameters));
    			parseParameters(defs, parParser);
    			parParser.end();
    		} else {
    			defs = null; // length == 0: reset PARAMETERS 
    		}
    	}
    	
    	if (defs != null) {
	    	root.addChild(defs);
    	}
	}

	/**
	 * Like parseVariables, but with one name per type; for example, "String[] s[]" gives s the
	 * type "String[][]".
	 */
	private void parseParameters(Token definitions, ExpressionParser p) {
		do {
			Token type = p.parseTerm(false);
			int attrIndent = p.countBrackets();
			Token name = p.parseName(false);
			if (QueryKeywords.isKeyword(name.text())) {
				throw name.syntaxError(ErrorMessages.unexpectedQueryKeyword.format(name.text()).withDetail(": Identifier (not keyword) is expected"));
			}
		
			// quick move of the brackets into the type node: 
			attrIndent += p.countBrackets();
			if (attrIndent > 0) {
				String text = type.text();
				while (attrIndent-- > 0) {
					text += "[]";
				}
				type = new Token(1, text, null, null, type.getStart(), type.getEnd(), type.getLine());
			}
					
		    name.addChild(type);
			definitions.addChild(name);
		} while (p.accept(9) != null && p.peek() != null);
	}

	/**
	 * An IMPORT block in the text is read only outside mode 2. A non-empty imports option replaces
	 * it, and an empty one removes it.
	 */
	private void buildImports() {
		Token imports = null;
    	if (parser != null && mode != 2) {
    		imports = parseImports(parser);
    	}
    	// parse IMPORT clause:
    	String importText = clauses.imports;
    	if (importText != null) {
    		if (importText.length() > 0) {
    			final ExpressionParser impParser = newParser(new TokenSource("Imports", importText));
    			imports = parseImports(impParser);
    			impParser.end();
    		} else {
    			imports = null;
    		}
    	}
    	if (imports != null) {
			root.addChild(imports);
		}
	}

	private Token parseImports(ExpressionParser p) {
		final Token import_ = p.accept(167);
		if (import_ == null) {
			return null;
		}
		// The loop goes on only while token 10 is directly followed by another token 167, so
		// imports repeat as "167 term 10 167 term"; a trailing 10 is consumed.
		do {
    		final Token pkg = p.parseTerm(true);
			import_.addChild(pkg);
		} while (p.accept(10) != null && p.accept(167) != null);
		return import_;
	}

	/**
	 * GROUP must be followed by token 81. A HAVING without GROUP is rejected at once. A non-empty
	 * grouping option replaces both the groups and the HAVING.
	 */
	private void buildGroupBy() {
		Token grouping = null;
		Token having = null;
		if (this.parser != null) {
	    	final Token group = this.parser.accept(104);
	    	if (group != null) {
		    	this.parser.expect(81);
		    	this.parseGroupItems(group, parser);
		    	grouping = group;
		    	having = this.parseHaving(parser);
		    	
		    } else {
		    	final Token having_ = this.parser.accept(105);
		    	if (having_ != null) {
		    		throw ErrorMessages.unexpectedQueryToken.format(having_.text()).withDetail(" with no 'Group By'");
		    	}
		    }
    	}

		// pre-parse the GROUP BY clause:
    	String groupText = this.clauses.grouping;
    	if (groupText != null) {
    		if (groupText.length() > 0) {
    			grouping = new Token(104, "GROUP");
    			final ExpressionParser groupParser = newParser(new TokenSource("Grouping", groupText));
    			parseGroupItems(grouping, groupParser);
    			having = parseHaving(groupParser);
    			groupParser.end();
    		} else {
    			grouping = null; // length == 0: reset GROUP 
    		}
    	}
    	
    	// add the root children: 
    	if (grouping != null) {
    		root.addChild(grouping);
    	}
    	if (having != null) {
    		root.addChild(having);
    	}
	}

	/**
	 * Each comma-separated expression becomes a child of group.
	 */
	protected final void parseGroupItems(Token group, ExpressionParser p) {
		do {
    		group.addChild(p.parse());
		} while (p.accept(9) != null);
	}

	/**
	 * Returns null when no HAVING follows, and otherwise the HAVING token carrying its condition
	 * as an attribute.
	 */
	protected final Token parseHaving(ExpressionParser p) {
    	Token having = p.accept(105);
    	if (having != null) {
    		having.addAttribute(p.parse());
    	}
    	return having;
    }

	/**
	 * ORDER must be followed by token 81. A non-empty ordering option replaces the text clause,
	 * and an empty one removes it.
	 */
	private void buildOrderBy() {
		Token order = null;
		if (this.parser != null) {
	    	order = this.parser.accept(129);
	    	if (order != null) {
		    	this.parser.expect(81);
		    	this.parseOrderItems(order, parser);
	    	}
		}

		// parse ORDER BY clause:
    	String orderText = this.clauses.ordering;
    	if (orderText != null) {
    		if (orderText.length() > 0) {
    			final ExpressionParser orderParser = newParser(new TokenSource("Ordering", orderText));
    			order = new Token(129, "ORDER");
    			parseOrderItems(order, orderParser);
    			orderParser.end();
    		} else {
    			order = null; // length == 0: reset ORDER 
    		}
    	}
    	
    	// add the children: 
    	if (order != null) {
    		this.root.addChild(order);
    	}
	}

	/**
	 * An item followed by token 93 is wrapped under that token as its child; otherwise an optional
	 * token 76 is consumed and the item is kept as is.
	 */
	protected final void parseOrderItems(Token order, ExpressionParser p) {
		do {
			Token item = p.parse();
			Token direction = p.accept(93);
			if (direction != null) {
				direction.addChild(item);
				item = direction;
			} else {
				p.accept(76);
			}
			order.addChild(item);
		} while (p.accept(9) != null);
	}	
	
	/**
	 * The text RANGE is read only outside mode 2. A non-empty range option replaces it, and an
	 * empty one removes it.
	 */
	private void buildRange() {
		Token range = null;
		if (parser != null) {
	    	if (mode != 2) {
	    		range = parser.accept(168);
				if (range != null) {
					parseRange(range, parser);
				}
	    	}
    	}
		String rangeText = this.clauses.range;
    	if (rangeText != null) {
    		if (rangeText.length() > 0) {
    			range = new Token(168, "RANGE");
    			final ExpressionParser groupParser = newParser(new TokenSource("Range", rangeText));
    			parseRange(range, groupParser);
    			groupParser.end();
    		} else {
    			range = null; // length == 0: reset RANGE 
    		}
    	}
    	if (range != null) {
    		root.addChild(range);
    	}
	}

    /**
     * Takes exactly two expressions separated by the token 9, added as children in that order.
     */
    private final void parseRange(Token range, ExpressionParser p) {
		range.addChild(p.parse());
		p.expect(9);
		range.addChild(p.parse());
	}

	/**
	 * Option-string parsers share the environment and mode, so the mode rules apply to them as to
	 * the query text.
	 */
	private ExpressionParser newParser(TokenSource ts) {
		return new ExpressionParser(environment, ts, mode);
    }

}
