/*
 * Builtin string functions as query plan nodes. create picks a subclass from the keyword token's
 * type. Each subclass constructor checks its argument count, registers its arguments with addArg
 * or addOptionalArg, and sets resultType. At run time the evaluate overload that matches the
 * number of operand registers computes the value and stores it with setResult. resolve replaces
 * the node with its cursor-bound first argument when the subclass reports a fast opcode and
 * createCursor succeeds.
 */
package com.fenvedex.core;

import java.util.regex.Pattern;

/**
 * A base class for builtin <tt>string</tt> functions.
 * 
 */
public abstract class FunctionNode extends PlanNode {

	/**
	 * Returns a new function by its keyword token and the first argument.
	 * 
	 * @param keyword The function's keyword token.
	 * @param firstArg The first argument.
	 * @return  The new function node.
	 * @throws InternalException on an unknown keyword.
	 */
	public static FunctionNode create(Token keyword, QueryNode firstArg) {
		int type = keyword.getType();
		// Only these seven type codes are accepted. IndexOfFunction and SubstringFunction are
		// built one-based here, so they report the names locate and subString.
		return switch (type) {
			case 87 -> new ConcatFunction(keyword, firstArg);
			case 114 -> new LengthFunction(keyword, firstArg);
			case 116 -> new IndexOfFunction(keyword, firstArg, false);
			case 117 -> new ToLowerFunction(keyword, firstArg);
			case 142 -> new TrimFunction(keyword, firstArg);
			case 147 -> new ToUpperFunction(keyword, firstArg);
			default -> {
				// A code other than the six above must equal 138, or this check fails.
				InternalException.check(type == 138);
				yield new SubstringFunction(keyword, firstArg, false);
			}
		};
	}
	
	// --------------
	// Implementation
	// --------------
	
	FunctionNode(Token keyword, QueryNode firstArg) {
		super(keyword, firstArg);
	}
	
	// ----------------------
	// Normalized Expressions
	// ----------------------
	

	@Override
	public QueryNode resolve(Variable literal) {
		
		// No fast operation for this function
		int code = fastOpcode();
		if (code < 0) {
			return this;
		}
		
		// The second argument is the operand handed to createCursor and bind.
		var lastOperand = firstArg.nextArg;
		var e = createCursor(literal, firstArg, lastOperand);
		if (e != null) {
			e.bind(this, lastOperand, code);
			
			// Unlink arguments
			firstArg.bound = null;
			firstArg.nextArg = null;
			
			// Return normalized function
			return firstArg;
		}

		// Default implementation
		return this;
	}
	
	
	/**
	 * A negative value means no fast path. StartsWithFunction returns 201, and LikeFunction
	 * returns 115 with two arguments, which lets resolve try a cursor.
	 */
	int fastOpcode() {
		return -1;
	}

	
	// -----
	// Built-In Functions
	// -----
	
	public static final class LengthFunction extends FunctionNode {
		public LengthFunction(Token keyword, QueryNode arg) {
			super(keyword, arg);
			
			checkArgCount(1, 1);
			addArg(arg);
			resultType = int.class;
		}
		
		@Override
		public void evaluate(Register value) {
			// String.length counts UTF-16 code units, so a character outside the BMP adds 2.
			String text = value.getValue().asString();
			setResult(IntValue.of(text.length()));
		}

		@Override
		String functionName() {
			return "length";
		}
	}
	
	public static final class ToLowerFunction extends FunctionNode {
		public ToLowerFunction(Token keyword, QueryNode arg) {
			super(keyword, arg);
			
			checkArgCount(1, 1);
			addArg(arg);
			resultType = String.class;
		}
		
		@Override
		public void evaluate(Register value) {
			String text = value.getValue().asString();
			// toLowerCase without arguments uses the default locale, so results can differ between
			// locales.
			String result = text.toLowerCase();
			setResult(StringValue.of(result));
		}

		@Override
		String functionName() {
			return "toLower";
		}
	}
	
	public static final class ToUpperFunction extends FunctionNode {
		public ToUpperFunction(Token keyword, QueryNode arg) {
			super(keyword, arg);
			
			checkArgCount(1, 1);
			addArg(arg);
			resultType = String.class;
		}
		
		@Override
		public void evaluate(Register value) {
			String text = value.getValue().asString();
			// The same default-locale rule as in ToLowerFunction applies.
			String result = text.toUpperCase();
			setResult(StringValue.of(result));
		}

		@Override
		String functionName() {
			return "toUpper";
		}
	}
	
	public static final class ConcatFunction extends FunctionNode {

		ConcatFunction(Token keyword, QueryNode firstArg) {
			super(keyword, firstArg);
			
			checkArgCount(1, Integer.MAX_VALUE);
			
			// Every argument in the chain is registered, from one up to any number.
			for (var node = this.firstArg; node != null; node = node.nextArg) {
				addArg(node);
			}
			resultType = String.class;
		}
		
		@Override
		public void evaluate() {
			
			var buffer = new StringBuilder(64);
			var node = firstArg;
			// Arguments are evaluated left to right, and the first null result ends the loop
			// before later arguments run. For example, concat('a', null, 'b') gives null, while
			// concat('a', 'b') gives "ab".
			do {
				node.evaluate();
				
				// A null argument makes the result null
				var result = node.getRegister();
				if (result.isNull()) {
					setNull();
					return;
				}
				
				buffer.append(result.getValue().asString());
				
			} while ((node = node.nextNode()) != null);

			setResult(StringValue.of(buffer.toString()));
		}

		@Override
		String functionName() {
			return "concat";
		}
	}
	
	public static final class IndexOfFunction extends FunctionNode {
		
		private final int indexBase;
		
		public IndexOfFunction(Token keyword, QueryNode firstArg, boolean zeroBased) {
			super(keyword, firstArg);
			
			resultType = int.class;
			// One-based (locate) shifts results up by one. Searching "hello" for "l" finds index 2
			// and returns 3. A miss (-1) becomes 0, or stays -1 when zero-based.
			indexBase = zeroBased ? 0 : 1;
			
			int count = checkArgCount(2, 3);
			addArg(firstArg);
			addArg(firstArg.nextArg);
			if (count == 3) {
				addOptionalArg(firstArg.nextArg.nextArg);
			}
		}
		
		@Override
		protected void evaluate(Register op1, Register op2) {
			int index = op1.getValue().asString().indexOf(op2.getValue().asString());
			setResult(new IntValue(index + indexBase));
		}
		
		@Override
		protected void evaluate(Register op1, Register op2, Register op3) {
			// The third operand is a start position in the same base, converted to zero-based
			// before String.indexOf. A negative start is treated as 0, and a start past the end
			// finds nothing unless the needle is empty.
			int index = op1.getValue().asString().indexOf(op2.getValue().asString(), op3.getValue().asInt() - indexBase);
			setResult(new IntValue(index + indexBase));
		}

		@Override
		String functionName() {
			return indexBase == 0 ? "indexOf" : "locate";
		}
	}
	
	public static final class SubstringFunction extends FunctionNode {
		
		private final int indexBase;
		
		public SubstringFunction(Token keyword, QueryNode firstArg, boolean zeroBased) {
			super(keyword, firstArg);
			int argCount = checkArgCount(2, 3);
			
			addArg(this.firstArg);
			addOptionalArg(this.firstArg.nextArg);
			if (argCount == 3) {
				addOptionalArg(this.firstArg.nextArg.nextArg);
			}
			resultType = String.class;
			indexBase = zeroBased ? 0 : 1;
		}
		
		@Override
		protected void evaluate(Register op1, Register op2) {
			String value = op1.getValue().asString();
			// The start is converted to zero-based, so subString('hello', 2) passes 1 to
			// substringFrom.
			int beginIndex = op2.getValue().asInt() - indexBase;
			setResult(StringValue.of(StringHelper.substringFrom(value, beginIndex)));
		}
		
		@Override
		protected void evaluate(Register op1, Register op2, Register op3) {
			String value = op1.getValue().asString();
			int beginIndex = op2.getValue().asInt();
			int endIndex = op3.getValue().asInt();
			// Zero-based passes both indexes through. One-based shifts only the start down by one
			// and leaves the end for substringOneBased.
			setResult(StringValue.of(indexBase == 0 ?
					StringHelper.substring(value, beginIndex, endIndex) : StringHelper.substringOneBased(value, beginIndex - 1, endIndex)));
		}

		@Override
		String functionName() {
			return indexBase == 0 ? "substring" : "subString";
		}
	}
	
	public static final class TrimFunction extends FunctionNode {
		
		private final boolean trimLeading;
		private final boolean trimTrailing;
		
		public TrimFunction(Token keyword, QueryNode firstArg) {
			super(keyword, firstArg);
			
			QueryNode n = firstArg;
			// An optional leading mode token picks which sides are trimmed and is dropped by
			// moving firstArg past it. Without one, both sides are trimmed.
			switch (n.getToken().getType()) {
				case 112:
					// LEADING
					trimLeading = true;
					trimTrailing = false;
					n = n.nextNode();
					this.firstArg = firstArg = n;
					break;
				case 141:
					// TRAILING
					trimLeading = false;
					trimTrailing = true;
					n = n.nextNode();
					this.firstArg = firstArg = n;
					break;
				// BOTH has no break: after skipping its token it falls into default to set both
				// flags.
				case 80:
					// BOTH
					n = n.nextNode();
					this.firstArg = firstArg = n;					
				default:
					trimLeading = true;
					trimTrailing = true;
					break;
			}
			
			resultType = String.class;
			// The count check and registration run after firstArg has moved past any mode token,
			// so n is the first real argument.
			int argCount = checkArgCount(1, 2);
			addArg(n);
			if (argCount == 2) {
				addArg(n.nextArg);
			}
		}
		
		@Override
		protected void evaluate(Register op1) {
			String value = op1.getValue().asString();
			setResult(StringValue.of(trimChars(value, ' ')));
		}

		@Override
		protected void evaluate(Register op1, Register op2) {
			String trimSequence = op1.getValue().asString();
			// With two operands, the first is the trim set and the second is the value. Only the
			// first char of the set is used, and an empty set falls back to a space.
			char trimChar = (trimSequence.isEmpty()) ? ' ' : trimSequence.charAt(0);
			String value = op2.getValue().asString();
			setResult(StringValue.of(trimChars(value, trimChar)));
		}
		
		/**
		 * Scans inward from the chosen ends while chars equal trimChar. The trailing scan stops at
		 * beginIndex, so an all-trim value ends up empty. Trimming 'x' from "xxabx" gives "ab",
		 * and from "xxx" gives "".
		 */
		private String trimChars(String value, char trimChar) {
			int beginIndex = 0;
			int endIndex = value.length();
			
			if (trimLeading) {
				while (beginIndex < endIndex && value.charAt(beginIndex) == trimChar) {
					beginIndex++;
				}
			}
			if (trimTrailing) {
				while (endIndex > beginIndex && value.charAt(endIndex - 1) == trimChar) {
					endIndex--;
				}
			}
			
			// Returning the same instance skips a copy when nothing was trimmed.
			if (beginIndex == 0 && endIndex == value.length()) {
				// Original value
				return value;
			}
			
			return StringHelper.substring(value, beginIndex, endIndex);
		}

		@Override
		String functionName() {
			return !trimLeading ? "trimTrailing" : !trimTrailing ? "trimLeading" : "trim";
		}
	}
	
	public static final class MatchesFunction extends FunctionNode {
		
		/**
		 * Caches the last regex string and its compiled Pattern per node, so repeated evaluations
		 * with the same pattern compile it once.
		 */
		private String lastRegex;
		private Pattern compiledPattern;
		
		public MatchesFunction(Token keyword, QueryNode firstArg) {
			super(keyword, firstArg);
			
			checkArgCount(2, 2);
			addArg(firstArg);
			addArg(firstArg.nextArg);
			resultType = boolean.class;
		}
		
		@Override
		protected void evaluate(Register input, Register pattern) {
			String regex = pattern.getValue().asString();
			if (!regex.equals(lastRegex)) {
				lastRegex = regex;
				// An invalid regex makes Pattern.compile throw PatternSyntaxException.
				compiledPattern = Pattern.compile(regex);
			}
			
			String value = input.getValue().asString();
			// matches requires the whole value to match, not just a substring.
			setBooleanResult(compiledPattern.matcher(value).matches());
		}
		
		@Override
		String functionName() {
			return "matches";
		}
	}
	
	public static final class StartsWithFunction extends FunctionNode {
		public StartsWithFunction(Token keyword, QueryNode firstArg) {
			super(keyword, firstArg);
			
			checkArgCount(2, 2);
			addArg(firstArg);
			addArg(firstArg.nextArg);
			resultType = boolean.class;
		}
		
		@Override
		int fastOpcode() {
			return 201;
		}
		
		@Override
		protected void evaluate(Register text, Register prefix) {
			var value = text.getValue();
			var prefixValue = prefix.getValue();
			// The comparison is delegated to the Value objects rather than to their string forms.
			setResult(value.startsWith(prefixValue));
		}

		@Override
		String functionName() {
			return "startsWith";
		}
	}
	
	public static final class EndsWithFunction extends FunctionNode {
		public EndsWithFunction(Token keyword, QueryNode firstArg) {
			super(keyword, firstArg);
			
			checkArgCount(2, 2);
			addArg(firstArg);
			addArg(firstArg.nextArg);
			resultType = boolean.class;
		}
		
		@Override
		protected void evaluate(Register text, Register suffix) {
			String value = text.getValue().asString();
			String suffixValue = suffix.getValue().asString();
			// An empty suffix always matches.
			setBooleanResult(value.endsWith(suffixValue));
		}
		
		@Override
		String functionName() {
			return "endsWith";
		}
	}
	
	public static final class LikeFunction extends FunctionNode {
		
		/**
		 * Holds the last LikePattern built. It is reused while its matches check accepts the
		 * current pattern and escape, and rebuilt otherwise.
		 */
		private LikePattern likeMatcher;
		
		public LikeFunction(Token keyword, QueryNode firstArg) {
			super(keyword, firstArg);
			
			resultType = boolean.class;
			int count = checkArgCount(2, 3);
			
			addArg(firstArg);
			addArg(firstArg.nextArg);
			if (count == 3) {
				addArg(firstArg.nextArg.nextArg);
			}
		}
		
		@Override
		int fastOpcode() {
			// Only the two-argument form offers the fast opcode. With an escape argument, resolve
			// keeps the function node.
			return getArgCount() == 2 ? 115 : -1;
		}
		
		@Override
		protected void evaluate(Register string, Register pattern) {
			var patternValue = pattern.getValue();
			// The two-argument form checks the cache with a null escape.
			if (likeMatcher == null || !likeMatcher.matches(patternValue, null)) {
				likeMatcher = new LikePattern(patternValue.asString(), null);
			}
			setResult(likeMatcher.match(string.getValue()));
		}
		
		@Override
		protected void evaluate(Register string, Register pattern, Register escape) {
			var p = pattern.getValue();
			var e = escape.getValue().asString();
			
			if (likeMatcher == null || !likeMatcher.matches(p, e)) {
				likeMatcher = new LikePattern(p.asString(), e);
			}
			setResult(likeMatcher.match(string.getValue()));
		}
		
		@Override
		String functionName() {
			return "like";
		}
	}
}
