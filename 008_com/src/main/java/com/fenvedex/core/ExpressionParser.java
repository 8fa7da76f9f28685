package com.fenvedex.core;

/**
 * A TokenParser responsible for the parsing of ObjectDB queries.
 */
public final class ExpressionParser extends TokenParserBase {
	/**
	 * A stack of pending work, used instead of recursion. A non-negative entry
	 * is a rule to apply; a negative entry is the complement of the index of a
	 * token that is linked to the current token.
	 */
	private final IntArrayList pending = new IntArrayList(16);

	private Token current;

	public ExpressionParser(final Config cfg, final TokenSource tks, final int mask) {
		super(cfg, tks, mask);
	}

	/**
	 * Parses an expression and returns its root token.
	 */
	public Token parse() {
		current = null;
		// Parsing starts from rule 1, which through expectRule's fall-through pushes rules 1 to 5.
		pending.clear();

		expectRule(1);

		// The stack is LIFO, so entries run in reverse of the order they were pushed.
		final IntArrayList pending = this.pending;
		while (!pending.isEmpty()) {
			final int pendingEntry = popPending();
			// An entry such as ~3 (-4) names token 3. That token is linked to the current subtree,
			// and the root is then found by walking up parents.
			if (pendingEntry < 0) {
				final Token dependent = tokens[~pendingEntry];
				dependent.link(current);
				current = dependent;
				// Move up to the outermost parent token
				while (current.getParent() != null) {
					current = current.getParent();
				}
			} else if (lookahead != null || isClauseStart(pendingEntry)) {
				applyRule(pendingEntry);
			}
		}

		return current;
	}

	/**
	 * Tells whether a rule is applied also when no token is left.
	 */
	private boolean isClauseStart(final int token) {
		switch (token) {
			case 5, 8, 13, 14, 16, 18, 19 -> {
				return true;
			}
			default -> {
				return false;
			}
		}
	}

	private void applyRule(final int pendingEntry) {
		switch (pendingEntry) {
			case 1 -> parseRule(128, 2, -1, 1);
			case 2 -> parseRule(73, 3, -1, 2);
			case 3 -> parseRule(42, 4, -1, 3);
			case 4 -> parseRule(44, 5, -1, 4);
			case 5 -> parseSequence();
			case 6 -> {
				if (isAt(22) || isAt(24)
						|| isAt(21) || isAt(23)) {
					parseRule(-1, 7, -1, 6);
				}
			}
			case 7 -> {
				switch (lookahead.getType()) {
					case 20, 106 -> parseSuffix();
					case 25, 26, 27, 28, 31, 119, 170 ->
						parseRule(-1, -1, -1, 7);
					case 29, 115 ->
						parseRule(-1, 10, 9, 7);
					case 32, 78 ->
						parseRule(-1, 10, 8, 7);
					default -> {/* Terminate */}
				}
			}
			case 8 -> {
				require(73);
				parseRule(-1, 10, -1, -1);
			}
			case 9 -> {
				if (isAt(99)) {
					parseRule(-1, -1, -1, -1);
				}
			}
			case 10 -> parseOptionalAlias();
			case 11 -> {
				if (isAt(55) || isAt(56)) {
					parseRule(-1, 12, -1, 11);
				}
			}
			case 12 -> {
				if (isAt(51) || isAt(52) || isAt(121)) {
					parseRule(-1, 13, -1, 12);
				}
			}
			case 13 -> parseOperand();
			case 14 -> parseIdentifier();
			case 15 -> parseCall();
			case 16 -> {
				require(15);
				current.link(advance());
			}
			case 17 -> parseJoin();
			case 18 -> parseSort();
			case 19 -> {
				require(15);
				current = advance();
			}
			default -> {
				InternalException.requireTrue(pendingEntry == 20);
				parseNot();
			}
		}
	}

	private void parseSequence() {
		while (isAt(123) && !"!".equals(lookahead.getText())) {

			pushNext();
			advance();
		}
		expectRule(6);
	}


	/**
	 * A negative nextToken applies unconditionally. The pushes run reversed: the rule chain first,
	 * then the separator, then linking this token, then the postfix rule.
	 */
	private void parseRule(final int nextToken, final int rule, final int sep, final int postfix) {
		if (nextToken < 0 || isAt(nextToken)) {
			if (postfix >= 0) {
				pushToken(postfix);
			}
			pushNext();
			if (sep >= 0) {
				pushToken(sep);
			}
			expectRule(rule);
			lookahead.link(current);
			advance();
		}
	}

	private void parseSuffix() {
		lookahead.link(current);
		pushNext();
		advance();
		if (isAt(14)) {
			parseCondition();
		} else {
			expectRule(-1);
		}
	}

	/**
	 * Links a following postfix token to the current token.
	 */
	private void parseOptionalAlias() {
		if (lookahead.isPostfix()) {
			lookahead.link(current);
			current = advance();
		}
	}

	private void parseOperand() {
		requireToken();
		// Skip all prefix unary operators
		while (lookahead.isPrefix()) {
			pushNext();
			advance();
			requireToken();
		}
		switch (lookahead.getType()) {
			case 1, 7 -> {
				parseIdentifier();
				pushToken(15);
				pushToken(17);
			}
			case 2, 89, 90, 91 -> {
				current = advance();
				pushToken(15);
			}
            case 8 -> {
                current = advance();
                final Token paren = consume(2);
                // The token following type 8 must be of type 2 with an int value type.
                if (paren.getValueType() != int.class) {
                    throw paren.error();
                }
                current.addChild(paren);
            }
			case 14 -> {
				pushToken(15);
				pushToken(16);
				expectRule(1);
				advance();
			}
			case 71, 87, 114, 116, 117, 134, 136, 137, 138, 147,
					181, 182, 183, 184, 185, 186, 187, 188 -> {
				parseIdentifier();
				pushToken(17);
			}
			case 77, 88, 118, 120, 139 -> parseComparison(true);
			case 142 -> parseIn();
			case 144 -> parseComparison(false);
			case 169 -> {
				parseIdentifier();
				pushToken(15);
			}
			default -> throw lookahead.error();
		}
	}

	private void parseIdentifier() {
		requireToken();
		Token castTarget = null;
		if (isAt(7)) {
			castTarget = lookahead;
			advance();
			requireToken();
		}
		// Only the first character is checked, against Java identifier-start rules.
		if (!Character.isJavaIdentifierStart(lookahead.getText().charAt(0))) {
			throw lookahead.error().append(" (expected identifier)");
		}
		if (castTarget != null) {
			castTarget.addChild(lookahead);
			current = castTarget;
		} else {
			current = lookahead;
		}
		advance();
	}

	private void parseCall() {
		if (isAt(6)) {
			pushToken(15);
			pushToken(17);
			pushNext();
			pushToken(14);
			lookahead.link(current);
			advance();
		}
	}

	private void parseJoin() {
		if (isAt(14)) {
			current.link(lookahead);
			parseCondition();
		}
	}

	private void parseCondition() {
		// The position is complemented before advance, so it names the token consumed here.
		final int pos = ~position;
		advance();

		pushToken(pos);
		pushToken(19);

		// At end of input or at type 15 only rule 19 is pending; otherwise a sort rule and a
		// nested expression are pushed above it.
		if (lookahead == null || isAt(15)) {
			return;
		}
		pushToken(pos);
		pushToken(18);
		pushToken(pos);
		expectRule(1);
	}

	private void parseSort() {
		// The position entry pushed just below rule 18 is still on the stack and is popped here,
		// whether or not a sort follows.
		final int pos = popPending();
		if (consumeIf(9) != null) {
			pushToken(pos);
			pushToken(18);
			pushToken(pos);
			expectRule(1);
		}
	}

	private void parseComparison(final boolean isUnary) {
		final Token parent = advance();
		final int pos = ~position;

		final Token operandToken = consume(14);
		parent.addChild(operandToken);
		if (isAt(94)) {
			operandToken.addChild(advance());
		}

		pushToken(pos);
		pushToken(19);
		pushToken(pos);
		expectRule(1);
	}

	/**
	 * Parses an operator followed by an operand token, an optional modifier
	 * token and a following expression.
	 */
	private void parseIn() {
		final Token parent = advance();
		final int pos = ~position;

		final Token operandToken = consume(14);
		parent.addChild(operandToken);
		if (isAt(112) || isAt(141) || isAt(80)) {
			operandToken.addChild(advance());
		}

		pushToken(pos);
		pushToken(19);

		if (!isAt(15)) {
			if (consumeIf(103) == null) {
				pushToken(pos);
				pushToken(20);
			}
			pushToken(pos);
			expectRule(1);
		}
	}

	private void parseNot() {
		// As in parseSort, the position pushed below rule 20 is popped first.
		final int pos = popPending();
		if (consumeIf(103) != null) {
			pushToken(pos);
			expectRule(1);
		}
	}

	private void pushToken(final int token) {
		pending.add(token);
	}

	/**
	 * Pushes the given rule together with the rules that follow it.
	 */
	private void expectRule(final int rule) {
		// Each case falls through to push every later rule in its chain. For example, rule 3
		// pushes 3, 4 and 5, and rule 6 pushes 6, 7, 10, 11, 12 and 13. Any value not listed,
		// including -1, pushes only 13.
		switch (rule) {
			case 1:
				pushToken(1);
				// fall through
			case 2:
				pushToken(2);
				// fall through
			case 3:
				pushToken(3);
				// fall through
			case 4:
				pushToken(4);
				// fall through
			case 5:
				pushToken(5);
				break;
			case 6:
				pushToken(6);
				// fall through
			case 7:
				pushToken(7);
				// fall through
			case 10:
				pushToken(10);
				// fall through
			case 11:
				pushToken(11);
				// fall through
			case 12:
				pushToken(12);
				// fall through
			default:
				pushToken(13);
				break;
		}
	}

	/**
	 * Pushes the complemented index of the current token onto the pending stack.
	 */
	private void pushNext() {
		pushToken(~position);
	}

	/**
	 * Pops the top entry of the pending stack.
	 */
	private int popPending() {
		return pending.pop();
	}
}
