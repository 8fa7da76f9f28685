package com.ralnoto.pa3.application.pa3datastore.filter;

import com.ralnoto.pa3.application.pa3datastore.exceptions.AppFilterParserException;
import com.ralnoto.pa3.application.pa3datastore.models.filter.AppFilterTokenData;
import com.ralnoto.pa3.application.pa3datastore.models.filter.AppFilterTokenDescriptor;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements the token splitter used for filtering data.
 *
 */
public class AppFilterTokenizer {

	// enumeration for all available token types
	public enum TOKEN_TYPE {
		START_TOKEN,
		BRACE_OPEN,
		BRACE_CLOSE,
		COMPARE_EQUAL_NOT_EQUAL,
		COMPARE_GREATER_LESSER,
		BOOLEAN_OPERANDS_AND_OR,
		BOOLEAN_OPERANDS_NOT,
		USER_VARIABLE_TEXT_TYPE,
		USER_VARIABLE_NUMERIC_TYPE,
		STRING_NUMERIC_DATA,
		STRING_TEXT_DATA,
		PA3_TIMESTAMP_DATA,
		NOT_TOKEN,
		STOP_TOKEN,
		NULL,
		EXIST,
		NOT_EXIST,
		TIMESTAMP
	}

	// private
	/** Defines the token pattern used for splitting the expression. */
	private List<AppFilterTokenDescriptor> m_TokensRef;

	/** Defines the token data used for further processing. */
	private List<AppFilterTokenData> m_TokensData;

	/**
	 * Constructor
	 */
	public AppFilterTokenizer() {
		m_TokensRef = new ArrayList<AppFilterTokenDescriptor>();
		m_TokensData = new ArrayList<AppFilterTokenData>();
	}

	/**
	 * Add a token to the internal pattern/token_id list
	 * @param aPatternString regular expression to be associated to the token to be added
	 * @param aTokenType token_type to which the pattern will be associated how to be returned
	 */
	public void add(String aPatternString, TOKEN_TYPE aTokenType) {
		// The pattern is anchored to the start of the text and wrapped in a group, so it can only
		// match a token at the current position.
		m_TokensRef.add(new AppFilterTokenDescriptor(Pattern.compile("^(" + aPatternString + ")"), aTokenType)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * cut an input expression to the registered tokens
	 * @param aExpressionString expression to be cut
	 * @throws AppFilterParserException in case of error during parsing
	 */
	public void tokenize(String aExpressionString) {

		// Outer whitespace is trimmed, so an empty or blank expression yields no tokens and no
		// error.
		String _Str = aExpressionString.trim();

		// Tokens from an earlier call are discarded; getTokens returns this same list, so its
		// contents change on the next tokenize.
		m_TokensData.clear();

		while (!_Str.equals("")) { //$NON-NLS-1$

			boolean _match = false;
			// iterate over the registered tokens in the order they were added; the first match wins
			for (AppFilterTokenDescriptor _ref : m_TokensRef) {

				// check if it matches
				Matcher matcher = _ref.getPattern().matcher(_Str);
				// Descriptors are tried in the order they were added and the first match wins, so
				// more specific patterns must be added before general ones.
				if (matcher.find()) {
					// match found

					// remove found token
					_match = true;
					String _tokenStr = matcher.group().trim();
					// replaceFirst removes only the anchored match, and trimming afterwards lets
					// tokens be separated by any whitespace.
					_Str = matcher.replaceFirst("").trim(); //$NON-NLS-1$

					// add to internal token list
					m_TokensData.add(new AppFilterTokenData(_ref.getTokenType(), _tokenStr));
					break;
				}
			}

			if (!_match) {
				// When no pattern matches, the exception carries the unparsed rest of the
				// expression.
				throw new AppFilterParserException(Pa3StringFactory.DataBase.DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING + " " + _Str); //$NON-NLS-1$
			}
		}
	}

	/** Returns a list of all tokens created by the tokenizer. */
	public List<AppFilterTokenData> getTokens() {
		return m_TokensData;
	}
}
