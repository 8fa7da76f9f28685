/*
 * Implements the JPA CriteriaBuilder factory, handing back query, selection, ordering, parameter
 * and expression objects while holding no state besides the metamodel given to the constructor.
 * Most methods reduce to a few Expressions helpers: literal, predicate, expression and function.
 * They pass the operands and the query-language text fragments in reading order, for example x, "
 * BETWEEN ", min, " AND ", max. Overloads that take plain Java values wrap them with literal and
 * delegate to the expression-taking overload, so each operator is assembled in one place. Some
 * tests on literal collections are answered in Java instead of in query text, and the update,
 * delete and treat factories throw UnsupportedOperationException.
 */
package com.fenvedex.jpa.criteria;

import com.fenvedex.jpa.MetamodelImpl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.persistence.Tuple;
import javax.persistence.criteria.CollectionJoin;
import javax.persistence.criteria.CompoundSelection;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.ListJoin;
import javax.persistence.criteria.MapJoin;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;
import javax.persistence.criteria.SetJoin;
import javax.persistence.criteria.Subquery;

/**
 * Final, and apart from the metamodel it carries no fields, so one instance can serve any number
 * of queries built from it.
 */
public final class CriteriaBuilderImpl implements CriteriaBuilder {
	
	/**
	 * Handed to every CriteriaQueryImpl this builder creates; it is fixed at construction and
	 * never replaced.
	 */
	final private MetamodelImpl m_metamodel;
	
	/**
	 * No null check is made: a null metamodel is stored as it is and only surfaces in the queries
	 * created later.
	 */
	public CriteriaBuilderImpl(MetamodelImpl p_metamodel) {
		m_metamodel = p_metamodel;
	}

	@Override
	public <T> CriteriaQuery<T> createQuery(Class<T> p_resultClass) {
		// Every query form funnels through here, so createQuery() and createTupleQuery() differ
		// only in the result class they pass, Object and Tuple respectively.
		return new CriteriaQueryImpl<T>(m_metamodel, p_resultClass);
	}

	@Override
	public CriteriaQuery<Object> createQuery() {
		return createQuery(Object.class);
	}

	@Override
	public CriteriaQuery<Tuple> createTupleQuery() {
		return createQuery(Tuple.class);
	}
	
	@Override
	public <Y> CompoundSelection<Y> construct(Class<Y> p_resultClass, Selection<?>... p_selections) {
		// Of the three compound-selection factories, construct is the only one that passes true
		// for the boolean argument; array and tuple pass false and differ only in the result
		// class, Object[] versus Tuple.
		return new CriteriaElement.CompoundSelectionImpl<Y>(p_resultClass, true, p_selections);
	}
	
	@Override
	public CompoundSelection<Object[]> array(Selection<?>... p_selections) {
		return new CriteriaElement.CompoundSelectionImpl<Object[]>(Object[].class, false, p_selections);
	}
	
	@Override
	public CompoundSelection<Tuple> tuple(Selection<?>... p_selections) {
		return new CriteriaElement.CompoundSelectionImpl<Tuple>(Tuple.class, false, p_selections);
	}
	
	@Override
	public Order asc(Expression<?> p_expression) {
		// The boolean fixes the sort direction: asc passes true and desc passes false for the same
		// expression.
		return new CriteriaQueryImpl.OrderImpl(p_expression, true);
	}
	
	@Override
	public Order desc(Expression<?> p_expression) {
		return new CriteriaQueryImpl.OrderImpl(p_expression, false);
	}
	
	@Override
	public <T> ParameterExpression<T> parameter(Class<T> p_parameterClass, String p_name) {
		// The name is passed through as given; the one-argument overload below relies on this by
		// passing null for an unnamed parameter.
		return new Expressions.ParameterImpl<T>(p_parameterClass, p_name);
	}

	@Override
	public <T> ParameterExpression<T> parameter(Class<T> p_parameterClass) {
		return parameter(p_parameterClass, null);
	}

	@Override
	public <T> Expression<T> literal(T p_value) {
		// Each overload below that accepts a plain Java value routes it through this method before
		// building its operator.
		return Expressions.literal(p_value);
	}

	/**
	 * Produces exactly what literal(null) produces; the returned expression keeps nothing of the
	 * class passed in.
	 */
	@Override
	public <T> Expression<T> nullLiteral(Class<T> resultClass) {
		// resultClass is a no-op here
		return Expressions.literal(null);
	}

	@Override
	public Predicate equal(Expression<?> p_expression1, Expression<?> p_expression2) {
		// Comparison operators are passed as bare text without surrounding spaces, unlike word
		// operators such as " LIKE " or " IS NULL", which carry their own spaces.
		return Expressions.predicate(p_expression1, "=", p_expression2);
	}

	@Override
	public Predicate equal(Expression<?> p_expression1, Object p_object) {
		// The value is turned into a literal first, so equal(x, 5) builds the same predicate as
		// equal(x, literal(5)).
		return equal(p_expression1, literal(p_object));
	}

	@Override
	public Predicate notEqual(Expression<?> p_expression1, Expression<?> p_expression2) {
		return Expressions.predicate(p_expression1, "<>", p_expression2);
	}

	@Override
	public Predicate notEqual(Expression<?> p_expression1, Object p_object) {
		return notEqual(p_expression1, literal(p_object));
	}
	
	@Override
	public <Y extends Comparable<? super Y>> Predicate greaterThan(Expression<? extends Y> p_expression1,
			Expression<? extends Y> p_expression2) {
		// greaterThan and gt emit the same ">" predicate; they differ only in the operand types
		// they accept, Comparable versus Number, and the same holds for the ge, lt and le pairs
		// below.
		return Expressions.predicate(p_expression1, ">", p_expression2);
	}

	@Override
	public <Y extends Comparable<? super Y>> Predicate greaterThan(Expression<? extends Y> p_expression, Y p_y) {
		return greaterThan(p_expression, literal(p_y));
	}

	@Override
	public Predicate gt(Expression<? extends Number> p_expression1, Expression<? extends Number> p_expression2) {
		// Identical operator text to greaterThan, so a query built with either method reads the
		// same.
		return Expressions.predicate(p_expression1, ">", p_expression2);
	}

	@Override
	public Predicate gt(Expression<? extends Number> p_expression, Number p_number) {
		return gt(p_expression, literal(p_number));
	}

	@Override
	public <Y extends Comparable<? super Y>> Predicate greaterThanOrEqualTo(
			Expression<? extends Y> p_expression1, Expression<? extends Y> p_expression2) {
		return Expressions.predicate(p_expression1, ">=", p_expression2);
	}

	@Override
	public <Y extends Comparable<? super Y>> Predicate greaterThanOrEqualTo(
			Expression<? extends Y> p_expression, Y p_y) {
		return greaterThanOrEqualTo(p_expression, literal(p_y));
	}

	@Override
	public Predicate ge(Expression<? extends Number> p_expression1, Expression<? extends Number> p_expression2) {
		return Expressions.predicate(p_expression1, ">=", p_expression2);
	}

	@Override
	public Predicate ge(Expression<? extends Number> p_expression, Number p_number) {
		return ge(p_expression, literal(p_number));
	}

	@Override
	public <Y extends Comparable<? super Y>> Predicate lessThan(Expression<? extends Y> p_expression1,
			Expression<? extends Y> p_expression2) {
		return Expressions.predicate(p_expression1, "<", p_expression2);
	}

	@Override
	public <Y extends Comparable<? super Y>> Predicate lessThan(Expression<? extends Y> p_expression, Y p_y) {
		return lessThan(p_expression, literal(p_y));
	}

	@Override
	public Predicate lt(Expression<? extends Number> p_expression1, Expression<? extends Number> p_expression2) {
		return Expressions.predicate(p_expression1, "<", p_expression2);
	}

	@Override
	public Predicate lt(Expression<? extends Number> p_expression, Number p_number) {
		return lt(p_expression, literal(p_number));
	}

	@Override
	public <Y extends Comparable<? super Y>> Predicate lessThanOrEqualTo(Expression<? extends Y> p_expression1,
			Expression<? extends Y> p_expression2) {
		return Expressions.predicate(p_expression1, "<=", p_expression2);
	}

	@Override
	public <Y extends Comparable<? super Y>> Predicate lessThanOrEqualTo(Expression<? extends Y> p_expression, Y p_y) {
		return lessThanOrEqualTo(p_expression, literal(p_y));
	}

	@Override
	public Predicate le(Expression<? extends Number> p_expression1, Expression<? extends Number> p_expression2) {
		return Expressions.predicate(p_expression1, "<=", p_expression2);
	}

	@Override
	public Predicate le(Expression<? extends Number> p_expression, Number p_number) {
		return le(p_expression, literal(p_number));
	}

	@Override
	public <Y extends Comparable<? super Y>> Predicate between(Expression<? extends Y> p_literal,
			Expression<? extends Y> p_min, Expression<? extends Y> p_max) {
		// The range test passes five pieces in reading order: the tested value, " BETWEEN ", the
		// lower bound, " AND ", the upper bound.
		return Expressions.predicate(p_literal, " BETWEEN ", p_min, " AND ", p_max);
	}

	@Override
	public <Y extends Comparable<? super Y>> Predicate between(Expression<? extends Y> p_expression, Y p_y, Y p_y1) {
		// Both bounds are wrapped separately, so between(x, 1, 10) passes x, literal 1 and literal
		// 10 to the overload above.
		return between(p_expression, literal(p_y), literal(p_y1));
	}

	@Override
	public Predicate isFalse(Expression<Boolean> p_expression) {
		// The false test negates the isTrue predicate with not() rather than comparing against a
		// FALSE literal.
		return isTrue(p_expression).not();
	}

	@Override
	public Predicate isTrue(Expression<Boolean> p_expression) {
		// A boolean expression becomes a predicate by being wrapped alone, with no operator text.
		return Expressions.predicate(p_expression);
	}

	@Override
	public Predicate isNull(Expression<?> p_expression) {
		return Expressions.predicate(p_expression, " IS NULL");
	}

	@Override
	public Predicate isNotNull(Expression<?> p_expression) {
		return Expressions.predicate(p_expression, " IS NOT NULL");
	}

	@Override
	public Predicate and(Expression<Boolean> p_expression1, Expression<Boolean> p_expression2) {
		// The two-expression form builds a CompoundPredicate straight from the expressions without
		// first turning them into predicates.
		return new Expressions.CompoundPredicate(Predicate.BooleanOperator.AND, p_expression1, p_expression2);
	}

	@Override
	public Predicate and(Predicate... p_restrictions) {
		// A null or empty argument list yields conjunction(), so and() with no restrictions
		// matches every row instead of building a compound predicate with no terms.
		if (p_restrictions == null || p_restrictions.length == 0) {
			return conjunction();
		}
		return new Expressions.CompoundPredicate(Predicate.BooleanOperator.AND, p_restrictions);
	}

	@Override
	public Predicate conjunction() {
		// The always-true predicate is an actual TRUE literal wrapped as a predicate.
		return Expressions.predicate(Expressions.literal(Boolean.TRUE));
	}

	@Override
	public Predicate or(Expression<Boolean> p_expression1, Expression<Boolean> p_expression2) {
		return new Expressions.CompoundPredicate(Predicate.BooleanOperator.OR, p_expression1, p_expression2);
	}

	@Override
	public Predicate or(Predicate... p_restrictions) {
		// By the same rule, or() with no restrictions becomes disjunction(), the FALSE literal,
		// which matches no row.
		if (p_restrictions == null || p_restrictions.length == 0) {
			return disjunction();
		}
		return new Expressions.CompoundPredicate(Predicate.BooleanOperator.OR, p_restrictions);
	}

	@Override
	public Predicate disjunction() {
		return Expressions.predicate(Expressions.literal(Boolean.FALSE));
	}

	@Override
	public Predicate not(Expression<Boolean> p_restriction) {
		// The restriction is wrapped as a predicate first so that not() can be called on it, even
		// when the argument is a plain boolean expression.
		return Expressions.predicate(p_restriction).not();
	}

	@Override
	public <N extends Number> Expression<N> sum(Expression<? extends N> p_expression1, Expression<? extends N> p_expression2) {
		// The Java type handed over is Number.class whatever N is, so a sum of two Integer
		// expressions is not typed as Integer; diff, prod and quot do the same.
		return Expressions.expression(Number.class, p_expression1, "+", p_expression2);
	}

	@Override
	public <N extends Number> Expression<N> sum(Expression<? extends N> p_expression, N p_number) {
		// Literal-wrapping overloads keep operand order: sum(x, 2) passes x then 2, and sum(2, x)
		// passes 2 then x.
		return sum(p_expression, literal(p_number));
	}

	@Override
	public <N extends Number> Expression<N> sum(N p_number, Expression<? extends N> p_expression) {
		return sum(literal(p_number), p_expression);
	}

	@Override
	public <N extends Number> Expression<N> diff(Expression<? extends N> p_expression1, Expression<? extends N> p_expression2) {
		return Expressions.expression(Number.class, p_expression1, "-", p_expression2);
	}

	@Override
	public <N extends Number> Expression<N> diff(Expression<? extends N> p_expression, N p_number) {
		return diff(p_expression, literal(p_number));
	}

	@Override
	public <N extends Number> Expression<N> diff(N p_number, Expression<? extends N> p_expression) {
		// Order matters here: diff(x, 2) stands for x - 2, while diff(2, x) stands for 2 - x.
		return diff(literal(p_number), p_expression);
	}
	
	@Override
	public <N extends Number> Expression<N> prod(Expression<? extends N> p_expression1, Expression<? extends N> p_expression2) {
		return Expressions.expression(Number.class, p_expression1, "*", p_expression2);
	}

	@Override
	public <N extends Number> Expression<N> prod(Expression<? extends N> p_expression, N p_number) {
		return prod(p_expression, literal(p_number));
	}

	@Override
	public <N extends Number> Expression<N> prod(N p_number, Expression<? extends N> p_expression) {
		return prod(literal(p_number), p_expression);
	}
	
	@Override
	public Expression<Number> quot(Expression<? extends Number> p_expression1, Expression<? extends Number> p_expression2) {
		return Expressions.expression(Number.class, p_expression1, "/", p_expression2);
	}

	@Override
	public Expression<Number> quot(Expression<? extends Number> p_expression, Number p_number) {
		return quot(p_expression, literal(p_number));
	}

	@Override
	public Expression<Number> quot(Number p_number, Expression<? extends Number> p_expression) {
		// As with diff, quot(10, x) divides the literal 10 by x, not x by 10.
		return quot(literal(p_number), p_expression);
	}

	@Override
	public Expression<Integer> mod(Expression<Integer> p_expression1, Expression<Integer> p_expression2) {
		// Modulo is emitted as the two-argument MOD function rather than an infix operator, and
		// its result is typed Integer.
		return Expressions.function(Integer.class, "MOD", p_expression1, p_expression2);
	}

	@Override
	public Expression<Integer> mod(Expression<Integer> p_expression, Integer p_integer) {
		return mod(p_expression, literal(p_integer));
	}

	@Override
	public Expression<Integer> mod(Integer p_integer, Expression<Integer> p_expression) {
		return mod(literal(p_integer), p_expression);
	}

	@Override
	public <N extends Number> Expression<N> neg(Expression<N> p_expression) {
		// Negation is a unary prefix: the "-" text comes before the single operand, and the
		// operand's own Java type is kept, so negating a Long expression stays typed as Long.
		return Expressions.expression(p_expression.getJavaType(), "-", p_expression);
	}

	@Override
	public <N extends Number> Expression<N> abs(Expression<N> p_expression) {
		// abs, sum, max and min take their result type from the operand's getJavaType, while sqrt
		// and avg always declare Double.
		return Expressions.function(p_expression.getJavaType(), "ABS", p_expression);
	}

	@Override
	public Expression<Double> sqrt(Expression<? extends Number> p_expression) {
		return Expressions.function(Double.class, "SQRT", p_expression);
	}
	
	@Override
	public Expression<Long> count(Expression<?> p_expression) {
		return Expressions.function(Long.class, "COUNT", p_expression);
	}
	
	@Override
	public Expression<Long> countDistinct(Expression<?> p_expression) {
		// Built from text pieces rather than through function, since DISTINCT must sit inside the
		// parentheses before the argument: "COUNT(DISTINCT ", the operand, then ")".
		return Expressions.expression(Long.class, "COUNT(DISTINCT ", p_expression, ")");
	}
	
	@Override
	public <N extends Number> Expression<N> sum(Expression<N> p_expression) {
		return Expressions.function(p_expression.getJavaType(), "SUM", p_expression);
	}

	@Override
	public Expression<Double> sumAsDouble(Expression<Float> p_expression) {
		// sumAsDouble and sumAsLong emit the same SUM call as sum; only the declared result type
		// widens, Float to Double and Integer to Long.
		return Expressions.function(Double.class, "SUM", p_expression);
	}

	@Override
	public Expression<Long> sumAsLong(Expression<Integer> p_expression) {
		return Expressions.function(Long.class, "SUM", p_expression);
	}
	
	@Override
	public <N extends Number> Expression<Double> avg(Expression<N> p_expression) {
		// The declared type is Double for any numeric input, so averaging an Integer column is
		// typed as Double.
		return Expressions.function(Double.class, "AVG", p_expression);
	}
	
	@Override
	public <N extends Number> Expression<N> max(Expression<N> p_expression) {
		return Expressions.function(p_expression.getJavaType(), "MAX", p_expression);
	}

	@Override
	public <X extends Comparable<? super X>> Expression<X> greatest(Expression<X> p_expression) {
		// greatest and least reuse the MAX and MIN names, so Comparable values that are not
		// numbers, such as strings, get the same aggregates.
		return Expressions.function(p_expression.getJavaType(), "MAX", p_expression);
	}

	@Override
	public <N extends Number> Expression<N> min(Expression<N> p_expression) {
		return Expressions.function(p_expression.getJavaType(), "MIN", p_expression);
	}

	@Override
	public <X extends Comparable<? super X>> Expression<X> least(Expression<X> p_expression) {
		return Expressions.function(p_expression.getJavaType(), "MIN", p_expression);
	}

	@Override
	public Expression<String> concat(Expression<String> p_expression1, Expression<String> p_expression2) {
		// The String overloads wrap the text as a literal and keep its position, so concat("a", x)
		// places the literal before x.
		return Expressions.function(String.class, "CONCAT", p_expression1, p_expression2);
	}

	@Override
	public Expression<String> concat(Expression<String> p_expression, String p_string) {
		return concat(p_expression, literal(p_string));
	}

	@Override
	public Expression<String> concat(String p_string, Expression<String> p_expression) {
		return concat(literal(p_string), p_expression);
	}

	@Override
	public Expression<Integer> length(Expression<String> p_x) {
		return Expressions.function(Integer.class, "LENGTH", p_x);
	}

	@Override
	public Predicate like(Expression<String> p_x, Expression<String> p_pattern) {
		return Expressions.predicate(p_x, " LIKE ", p_pattern);
	}

	@Override
	public Predicate like(Expression<String> p_x, String p_pattern) {
		return like(p_x, literal(p_pattern));
	}

	@Override
	public Predicate like(Expression<String> p_x, Expression<String> p_pattern, Expression<Character> p_escapeChar) {
		// The escape form adds " ESCAPE " and the escape expression after the pattern, five pieces
		// in reading order.
		return Expressions.predicate(p_x, " LIKE ", p_pattern, " ESCAPE ", p_escapeChar);
	}

	@Override
	public Predicate like(Expression<String> p_x, Expression<String> p_pattern, char p_escapeChar) {
		return like(p_x, p_pattern, literal(p_escapeChar));
	}

	@Override
	public Predicate like(Expression<String> p_x, String p_pattern, Expression<Character> p_escapeChar) {
		return like(p_x, literal(p_pattern), p_escapeChar);
	}

	@Override
	public Predicate like(Expression<String> p_x, String p_pattern, char p_escapeChar) {
		// Resolves in two steps: the char is wrapped first, calling the String-pattern overload
		// with an escape expression, which then wraps the pattern; like(x, "a!%", '!') ends as the
		// five-piece predicate over x, the literal "a!%" and the literal '!'.
		return like(p_x, p_pattern, literal(p_escapeChar));
	}

	@Override
	public Predicate notLike(Expression<String> p_x, Expression<String> p_pattern) {
		// The negation is built into the operator text " NOT LIKE " rather than applied with not()
		// to a like predicate.
		return Expressions.predicate(p_x, " NOT LIKE ", p_pattern);
	}

	@Override
	public Predicate notLike(Expression<String> p_x, String p_pattern) {
		return notLike(p_x, literal(p_pattern));
	}

	@Override
	public Predicate notLike(Expression<String> p_x, Expression<String> p_pattern, Expression<Character> p_escapeChar) {
		return Expressions.predicate(p_x, " NOT LIKE ", p_pattern, " ESCAPE ", p_escapeChar);
	}

	@Override
	public Predicate notLike(Expression<String> p_x, Expression<String> p_pattern, char p_escapeChar) {
		return notLike(p_x, p_pattern, literal(p_escapeChar));
	}

	@Override
	public Predicate notLike(Expression<String> p_x, String p_pattern, Expression<Character> p_escapeChar) {
		return notLike(p_x, literal(p_pattern), p_escapeChar);
	}

	@Override
	public Predicate notLike(Expression<String> p_x, String p_pattern, char p_escapeChar) {
		// Same two-step wrapping as the matching like overload, ending in the " NOT LIKE " ... "
		// ESCAPE " predicate.
		return notLike(p_x, p_pattern, literal(p_escapeChar));
	}

	@Override
	public Expression<Integer> locate(Expression<String> p_x, Expression<String> p_pattern) {
		return Expressions.function(Integer.class, "LOCATE", p_x, p_pattern);
	}

	@Override
	public Expression<Integer> locate(Expression<String> p_x, String p_pattern) {
		return locate(p_x, literal(p_pattern));
	}

	@Override
	public Expression<Integer> locate(Expression<String> p_x, Expression<String> p_pattern, Expression<Integer> p_from) {
		return Expressions.function(Integer.class, "LOCATE", p_x, p_pattern, p_from);
	}

	@Override
	public Expression<Integer> locate(Expression<String> p_x, String p_pattern, int p_from) {
		// Both the pattern and the int start position are wrapped as literals, so locate(x, "ab",
		// 3) passes x, literal "ab" and literal 3 to LOCATE.
		return locate(p_x, literal(p_pattern), literal(p_from));
	}

	@Override
	public Expression<String> lower(Expression<String> p_x) {
		return Expressions.function(String.class, "LOWER", p_x);
	}

	@Override
	public Expression<String> substring(Expression<String> p_x, Expression<Integer> p_from) {
		return Expressions.function(String.class, "SUBSTRING", p_x, p_from);
	}

	@Override
	public Expression<String> substring(Expression<String> p_x, int p_from) {
		// The one-argument form passes only the start position; substring(x, 2) gives SUBSTRING
		// with x and literal 2 and no length.
		return substring(p_x, literal(p_from));
	}

	@Override
	public Expression<String> substring(Expression<String> p_x, Expression<Integer> p_from, Expression<Integer> p_len) {
		return Expressions.function(String.class, "SUBSTRING", p_x, p_from, p_len);
	}

	@Override
	public Expression<String> substring(Expression<String> p_x, int p_from, int p_len) {
		// Both ints are wrapped, so substring(x, 2, 4) passes x, literal 2 and literal 4 to the
		// three-argument form.
		return substring(p_x, literal(p_from), literal(p_len));
	}

	@Override
	public Expression<String> trim(Expression<String> p_x) {
		// Only this trim uses the function form; the others build "TRIM(" ... " FROM " ... ")"
		// text so a trim character or spec can sit before FROM.
		return Expressions.function(String.class, "TRIM", p_x);
	}

	@Override
	public Expression<String> trim(Expression<Character> p_t, Expression<String> p_x) {
		return Expressions.expression(String.class, "TRIM(", p_t, " FROM ", p_x, ")");
	}

	@Override
	public Expression<String> trim(char p_t, Expression<String> p_x) {
		return trim(literal(p_t), p_x);
	}

	@Override
	public Expression<String> trim(Trimspec p_ts, Expression<String> p_x) {
		// The Trimspec constant itself is passed as one of the pieces between the text fragments;
		// turning it into query text is left to Expressions.expression.
		return Expressions.expression(String.class, "TRIM(", p_ts, " FROM ", p_x, ")");
	}

	@Override
	public Expression<String> trim(Trimspec p_ts, Expression<Character> p_t, Expression<String> p_x) {
		// The full form orders its pieces as spec, a single space, the character, then " FROM "
		// and the string, e.g. LEADING, " ", literal 'x', " FROM ", s, ")".
		return Expressions.expression(String.class, "TRIM(", p_ts, " ", p_t, " FROM ", p_x, ")");
	}

	@Override
	public Expression<String> trim(Trimspec p_ts, char p_t, Expression<String> p_x) {
		return trim(p_ts, literal(p_t), p_x);
	}

	@Override
	public Expression<String> upper(Expression<String> p_x) {
		return Expressions.function(String.class, "UPPER", p_x);
	}
	
	@Override
	public Expression<Date> currentDate() {
		// The current date, time and timestamp are keyword-only expressions with no operand and no
		// parentheses, typed with the java.sql classes.
		return Expressions.expression(Date.class, "CURRENT_DATE");
	}

	@Override
	public Expression<Time> currentTime() {
		return Expressions.expression(Time.class, "CURRENT_TIME");
	}

	@Override
	public Expression<Timestamp> currentTimestamp() {
		return Expressions.expression(Timestamp.class, "CURRENT_TIMESTAMP");
	}
	
	@Override
	public <C extends Collection<?>> Predicate isEmpty(Expression<C> p_collection) {
		// Literal collections are evaluated directly
		if (p_collection instanceof Expressions.CollectionExpression) {
			// An empty literal collection gives a predicate over the TRUE literal and a non-empty
			// one a predicate over FALSE; no IS EMPTY text is produced.
			return Expressions.predicate(literal(((Expressions.CollectionExpression) p_collection).isEmpty()));
		}
		return Expressions.predicate(p_collection, " IS EMPTY");
	}

	@Override
	public <C extends Collection<?>> Predicate isNotEmpty(Expression<C> p_collection) {
		// Literal collections are evaluated directly
		if (p_collection instanceof Expressions.CollectionExpression) {
			// The emptiness test is inverted in Java with !, so a non-empty literal collection
			// yields the TRUE literal.
			return Expressions.predicate(literal(!((Expressions.CollectionExpression) p_collection).isEmpty()));
		}
		return Expressions.predicate(p_collection, " IS NOT EMPTY");
	}
	
	@Override
	public <E, C extends Collection<E>> Predicate isMember(Expression<E> p_elem, Expression<C> p_collection) {
		// MEMBER OF places the element first and the collection second.
		return Expressions.predicate(p_elem, " MEMBER OF ", p_collection);
	}
	
	@Override
	public <E, C extends Collection<E>> Predicate isMember(E p_elem, Expression<C> p_collection) {
		// Literal collections are evaluated directly
		if (p_collection instanceof Expressions.CollectionExpression) {
			// The Java contains check decides the outcome, so testing 3 against a literal
			// collection holding 1, 2 and 3 yields a predicate over the TRUE literal.
			return Expressions.predicate(literal(((Expressions.CollectionExpression) p_collection).contains(p_elem)));
		}
		// For a collection that is not a literal, the element is wrapped and the expression
		// overload builds the MEMBER OF text.
		return isMember(literal(p_elem), p_collection);
	}

	@Override
	public <E, C extends Collection<E>> Predicate isNotMember(Expression<E> p_elem, Expression<C> p_collection) {
		return Expressions.predicate(p_elem, " NOT MEMBER OF ", p_collection);
	}

	@Override
	public <E, C extends Collection<E>> Predicate isNotMember(E p_elem, Expression<C> p_collection) {
		// Literal collections are evaluated directly
		if (p_collection instanceof Expressions.CollectionExpression) {
			// Inverted contains check: testing 4 against a literal collection of 1, 2 and 3 yields
			// the TRUE literal.
			return Expressions.predicate(literal(!((Expressions.CollectionExpression) p_collection).contains(p_elem)));
		}
		return isNotMember(literal(p_elem), p_collection);
	}

	@Override
	public <C extends Collection<?>> Expression<Integer> size(C p_collection) {
		// The size is read at once in Java, so a three-element list becomes the literal 3 and
		// later changes to the list are not reflected; a null collection throws
		// NullPointerException here.
		return literal(p_collection.size());
	}
	
	@Override
	public <C extends Collection<?>> Expression<Integer> size(Expression<C> p_collection) {
		// Literal collections are evaluated directly
		if (p_collection instanceof Expressions.CollectionExpression) {
			// A literal collection is counted in Java; only other collection expressions emit the
			// SIZE function.
			return literal(((Expressions.CollectionExpression) p_collection).size());
		}
		return Expressions.function(Integer.class, "SIZE", p_collection);
	}
	
	@Override
	public <K, M extends Map<K, ?>> Expression<Set<K>> keys(M p_map) {
		// keys and values wrap the map's keySet and values views as literals; a null map throws
		// NullPointerException.
		return literal(p_map.keySet());
	}

	@Override
	public <V, M extends Map<?, V>> Expression<Collection<V>> values(M p_map) {
		return literal(p_map.values());
	}
	
	@Override
	public <T> In<T> in(Expression<? extends T> p_expression) {
		// Returns an In builder around the tested expression; the candidate values are added to
		// that builder afterwards.
		return new Expressions.InImpl<T>(p_expression);
	}

	@Override
	public Predicate exists(Subquery<?> p_subquery) {
		// The opening parenthesis travels in the first text piece, so the pieces read "EXISTS(",
		// the subquery, ")".
		return Expressions.predicate("EXISTS(", p_subquery, ")");
	}
	
	@Override
	public <Y> Expression<Y> all(Subquery<Y> p_subquery) {
		// ALL, ANY and SOME wrap the subquery as a function argument and take the subquery's
		// result type as their own.
		return Expressions.function(p_subquery.getResultType(), "ALL", p_subquery);
	}

	@Override
	public <Y> Expression<Y> any(Subquery<Y> p_subquery) {
		return Expressions.function(p_subquery.getResultType(), "ANY", p_subquery);
	}

	@Override
	public <Y> Expression<Y> some(Subquery<Y> p_subquery) {
		return Expressions.function(p_subquery.getResultType(), "SOME", p_subquery);
	}

	@Override
	public <R> Case<R> selectCase() {
		// The case, simple case and coalesce builders are all created with Object.class as their
		// Java type, whatever R or T is.
		return new Expressions.CaseImpl<R>(Object.class);
	}

	@Override
	public <C, R> SimpleCase<C, R> selectCase(Expression<? extends C> p_expression) {
		return new Expressions.SimpleCaseImpl<C, R>(Object.class, p_expression);
	}

	@Override
	public <T> Coalesce<T> coalesce() {
		return new Expressions.CoalesceImpl<T>(Object.class);
	}

	@Override
	public <Y> Expression<Y> coalesce(Expression<? extends Y> p_x, Expression<? extends Y> p_y) {
		// The two-argument coalesce and nullif are also typed Object.class rather than the type of
		// their arguments.
		return Expressions.function(Object.class, "COALESCE", p_x, p_y);
	}

	@Override
	public <Y> Expression<Y> coalesce(Expression<? extends Y> p_x, Y p_y) {
		// The fallback value is wrapped as a literal, so coalesce(x, 0) passes x and literal 0 to
		// COALESCE.
		return coalesce(p_x, literal(p_y));
	}

	@Override
	public <Y> Expression<Y> nullif(Expression<Y> p_x, Expression<?> p_y) {
		return Expressions.function(Object.class, "NULLIF", p_x, p_y);
	}

	@Override
	public <Y> Expression<Y> nullif(Expression<Y> p_x, Y p_y) {
		return nullif(p_x, literal(p_y));
	}
	
	
	@Override
	public <T> Expression<T> function(String p_name, Class<T> p_type, Expression<?>... p_args) {
		// Name and type trade places for the Expressions helper; the cast to Object[] passes the
		// array itself as the helper's variable arguments, so each expression arrives as a
		// separate argument.
		return Expressions.function(p_type, p_name, (Object[]) p_args);
	}
	

	@Override
	public Expression<Integer> toInteger(Expression<? extends Number> p_number) {
		// The operand is passed alone with the target class, so no cast or function name is added
		// and only the declared Java type changes, e.g. toLong on an Integer expression is typed
		// Long.
		return Expressions.expression(Integer.class, p_number);
	}

	@Override
	public Expression<Long> toLong(Expression<? extends Number> p_number) {
		return Expressions.expression(Long.class, p_number);
	}

	@Override
	public Expression<Float> toFloat(Expression<? extends Number> p_number) {
		return Expressions.expression(Float.class, p_number);
	}

	@Override
	public Expression<Double> toDouble(Expression<? extends Number> p_number) {
		return Expressions.expression(Double.class, p_number);
	}

	@Override
	public Expression<BigInteger> toBigInteger(Expression<? extends Number> p_number) {
		return Expressions.expression(BigInteger.class, p_number);
	}

	@Override
	public Expression<BigDecimal> toBigDecimal(Expression<? extends Number> p_number) {
		return Expressions.expression(BigDecimal.class, p_number);
	}

	@Override
	public Expression<String> toString(Expression<Character> p_character) {
		// Same approach for a Character expression, which is retyped as String with no text added.
		return Expressions.expression(String.class, p_character);
	}
	
	@Override
	public <T> CriteriaUpdate<T> createCriteriaUpdate(Class<T> p_targetEntity) {
		// Bulk update and delete criteria are not available from this builder; both factories
		// throw UnsupportedOperationException without looking at the entity class.
		throw new UnsupportedOperationException();
	}

	@Override
	public <T> CriteriaDelete<T> createCriteriaDelete(Class<T> p_targetEntity) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public <X, T, V extends T> Join<X, V> treat(Join<X, T> join, Class<V> type) {
		// Each treat overload, for joins, paths and roots alike, throws
		// UnsupportedOperationException, so downcasting within a criteria query is not available
		// through this builder.
		throw new UnsupportedOperationException();
	}

	@Override
	public <X, T, E extends T> CollectionJoin<X, E> treat(CollectionJoin<X, T> join, Class<E> type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <X, T, E extends T> SetJoin<X, E> treat(SetJoin<X, T> join, Class<E> type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <X, T, E extends T> ListJoin<X, E> treat(ListJoin<X, T> join, Class<E> type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <X, K, T, V extends T> MapJoin<X, K, V> treat(MapJoin<X, K, T> join, Class<V> type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <X, T extends X> Path<T> treat(Path<X> path, Class<T> type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <X, T extends X> Root<T> treat(Root<X> root, Class<T> type) {
		throw new UnsupportedOperationException();
	}
}
