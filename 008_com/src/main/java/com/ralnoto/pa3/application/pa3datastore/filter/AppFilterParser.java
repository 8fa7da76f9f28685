/*
 * Translates a small filter language into a SQL-like WHERE fragment over $1.publicDataItems
 * entries and $1 fields. The language has comparisons of variables with quoted text, numbers, NULL
 * or quoted timestamps, joined by &&, ||, !, parentheses and existence tests. The constructor
 * registers regex patterns with an AppFilterTokenizer. parseBasicFilter tokenizes the input and
 * walks the tokens once, passing each operator token to a helper together with its previous and
 * next token, with START_TOKEN and STOP_TOKEN sentinels at the ends. Helpers append to the shared
 * m_ResultWhere or throw AppFilterParserException, which parseBasicFilter turns into false plus a
 * stored message. getResultWhere, getParseError and isValid report only the most recent parse.
 */
package com.ralnoto.pa3.application.pa3datastore.filter;

import static com.ralnoto.pa3.frm.resources.Pa3StringFactory.DataBase.DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING;
import static com.ralnoto.pa3.frm.resources.Pa3StringFactory.DataBase.DB_BASIC_FILTER_ERROR_UNBALANCED_STRING;
import static com.ralnoto.pa3.frm.resources.Pa3StringFactory.DataBase.DB_BASIC_FILTER_ERROR_UNEXPECTED_EOS_STRING;
import static com.ralnoto.pa3.frm.resources.Pa3StringFactory.DataBase.DB_BASIC_FILTER_ERROR_UNKNOWN_STRING;
import static com.ralnoto.pa3.frm.resources.Pa3StringFactory.DataBase.DB_BASIC_FILTER_NUMBER_ERROR_STRING;
import static com.ralnoto.pa3.frm.resources.Pa3StringFactory.DataBase.DB_BASIC_FILTER_UNKNOWN_TOKEN_ERROR_STRING;

import com.ralnoto.pa3.application.pa3datastore.exceptions.AppFilterParserException;
import com.ralnoto.pa3.application.pa3datastore.filter.AppFilterTokenizer.TOKEN_TYPE;
import com.ralnoto.pa3.application.pa3datastore.models.filter.AppFilterTokenData;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;

import org.apache.log4j.Logger;

/******************************************************************************************************************************
 * DataStore - FilterParser
******************************************************************************************************************************/
public class AppFilterParser
{
    /**
     * Object to access log
     */
    private Logger m_Logger = Logger.getLogger(AppFilterParser.class);
    /**
     * Object to perform tokenization
     */
    private AppFilterTokenizer m_Tokenizer = new AppFilterTokenizer();
    /**
     * Variable to store parsed filter string
     */
    private String m_ResultWhere = "";
    /**
     * Variable to record parser error message
     */
    private String m_LastParseError = "";
    /**
     * Variable to record if last parse was succeeded
     */
    private boolean m_IsValid = false;
    /**
     * Variable to store the last basic filter string
     */
    private String m_BasicFilterStr;


    /**
     * Constructor: Instantiate Filter Parser
     *
     * @param aTextVariable Pattern of the text variable names; "key|value" when null or empty
     */
    public AppFilterParser(String aTextVariable)
    {
        // Fixed pattern that produces USER_VARIABLE_NUMERIC_TYPE tokens; comparison helpers emit
        // these as a direct field such as "$1.timestamp" rather than a map lookup.
        String keyNumericVariable = "timestamp";
        // aTextVariable is registered as a regular expression, so alternatives separated by | each
        // become text variables; their matched text is later used as the key inside
        // $1.publicDataItems['...'].
        String keyTextVariable = (aTextVariable == null || aTextVariable.isEmpty()) ? "key|value" : aTextVariable;
        // Each add pairs a regex with the token type assigned to text it matches; parseBasicFilter
        // dispatches solely on these types, so a new pattern needs a matching case there.
        m_Tokenizer.add("\\(", TOKEN_TYPE.BRACE_OPEN);
        m_Tokenizer.add("\\)", TOKEN_TYPE.BRACE_CLOSE);
        m_Tokenizer.add("\\=\\=|\\!\\=", TOKEN_TYPE.COMPARE_EQUAL_NOT_EQUAL);
        m_Tokenizer.add("\\>\\=|\\<\\=|\\<|\\>", TOKEN_TYPE.COMPARE_GREATER_LESSER);
        m_Tokenizer.add("\\&\\&|\\|\\|", TOKEN_TYPE.BOOLEAN_OPERANDS_AND_OR);
        m_Tokenizer.add("\\!", TOKEN_TYPE.BOOLEAN_OPERANDS_NOT);
        m_Tokenizer.add(keyTextVariable, TOKEN_TYPE.USER_VARIABLE_TEXT_TYPE);
        m_Tokenizer.add(keyNumericVariable, TOKEN_TYPE.USER_VARIABLE_NUMERIC_TYPE);
        // Accepts a quoted duration with or without a leading day count, such as "3d 10:20:30.400"
        // or "10:20:30.400"; comparison helpers strip the quotes and convert it to milliseconds
        // via Pa3TimeStamp.
        m_Tokenizer.add("\"((\\d{1,2}d \\d{2}:\\d{2}:\\d{2}.\\d{3})|(\\d{2}:\\d{2}:\\d{2}.\\d{3}))\"", TOKEN_TYPE.PA3_TIMESTAMP_DATA);
        // Digit runs only, so negative numbers or decimals are not numeric data; the value is
        // range-checked later with Long.parseLong.
        m_Tokenizer.add("[0-9]+", TOKEN_TYPE.STRING_NUMERIC_DATA);
        // Text literals in single or double quotes; formatSqlString later rewrites the
        // double-quoted form into a single-quoted SQL literal.
        m_Tokenizer.add("\\'[^\\']*\\'|\"[^\"]*\"", TOKEN_TYPE.STRING_TEXT_DATA);
        // Captures the rest of the input after NOT; parseExcludeTextData accepts it only as the
        // final token and copies its text verbatim into the result.
        m_Tokenizer.add("NOT(.*)", TOKEN_TYPE.NOT_TOKEN);
        m_Tokenizer.add("NULL", TOKEN_TYPE.NULL);
        // Existence tests carry no key of their own; parseBasicFilter takes the key from the token
        // just before them.
        m_Tokenizer.add("IS EXIST", TOKEN_TYPE.EXIST);
        m_Tokenizer.add("IS NOT EXIST", TOKEN_TYPE.NOT_EXIST);
    }

    /**
     * Method to convert/escape special characters to SQL format
     *
     * @param aSqlString String to escape special characters
     * @return Formatted String data
     */
    private String formatSqlString(String aSqlString)
    {
        // Null or empty input yields null, not an empty literal.
        if (aSqlString == null || aSqlString.isEmpty()) return null;
        // Literal % must be escaped before * is turned into %, otherwise the wildcards created on
        // the next line would also be escaped.
        String searchStr = aSqlString.replace("%", "\\%");
        searchStr = searchStr.replace("*", "%");
        // Example: "a*b?c%" (with double quotes) becomes "a%b_c\%" after these three replacements,
        // then 'a%b_c\%' below.
        searchStr = searchStr.replace("?", "_");
        // The length check keeps a lone double quote from counting as both the opening and the
        // closing quote; single-quoted input is returned unchanged apart from the wildcard
        // replacements.
        if (searchStr.length() > 1 && searchStr.startsWith("\"") && searchStr.endsWith("\"")) {
            // Embedded single quotes are doubled so the value stays one SQL literal, e.g. "it's"
            // becomes 'it''s'.
            searchStr = "'" + searchStr.substring(1, searchStr.length() - 1).replace("'", "''") + "'";
        }
        return (searchStr);
    }

    /**
     * Method to get the last basic filter parsed
     *
     * @return Last basic filter parsed
     */
    public String getBasicFilter()
    {
        // Holds the raw input of the latest parseBasicFilter call whether or not it succeeded;
        // null before the first call.
        return m_BasicFilterStr;
    }

    /**
     * Method to parse filter string to a structured where string
     *
     * @param aFilterString Input filter string
     * @return true if parse success otherwise false
     */
    public boolean parseBasicFilter(String aFilterString)
    {
        // Reset all result state so getters reflect only this call; m_IsValid stays false until
        // the very end, so every early return or exception leaves the parse marked invalid.
        m_ResultWhere = "";
        m_LastParseError = "";
        m_IsValid = false;
        m_BasicFilterStr = aFilterString;
        AppFilterTokenData prevToken, currToken, nextToken;
        // A sentinel previous token for the first real token lets neighbour checks recognise the
        // start of input.
        prevToken = new AppFilterTokenData(TOKEN_TYPE.START_TOKEN, "");
        // Incremented for each '(' and decremented for each ')'; it must be zero after the loop or
        // the parse fails as unbalanced.
        int braceCounter = 0;
        m_Logger.info(String.format("FILTER STRING : %s ", aFilterString));
        try
        {
            // Parse the filter string
            m_Tokenizer.tokenize(aFilterString);
            // Operand tokens append nothing; operator tokens emit a whole clause built from their
            // neighbours. Each token is therefore visited with both its predecessor and its
            // successor. If the tokenizer yields no tokens, the loop is skipped and the parse
            // succeeds with an empty clause.
            for (int i = 0; i < m_Tokenizer.getTokens().size(); i++)
            {
                // Reorder the token into prev/next and current token for easier processing
                if (i > 0)
                {
                    prevToken = m_Tokenizer.getTokens().get(i - 1);
                }
                currToken = m_Tokenizer.getTokens().get(i);
                if (i < m_Tokenizer.getTokens().size() - 1)
                {
                    nextToken = m_Tokenizer.getTokens().get(i + 1);
                }
                else
                {
                    // A sentinel after the last token lets helpers report an unexpected end of
                    // input.
                    nextToken = new AppFilterTokenData(TOKEN_TYPE.STOP_TOKEN, "");
                }

                m_Logger.info(String.format("FILTER TOKEN Data: %s ", currToken.getTokenData()));

                // Process the parsed token
                switch (currToken.getTokenType())
                {
                    case BRACE_OPEN:
                        // Both brace helpers throw on a misplaced brace and otherwise return 1,
                        // which is added here and subtracted for ')'.
                        braceCounter += parseBraceOpen(prevToken, currToken);
                        break;

                    case BRACE_CLOSE:
                        braceCounter -= parseBraceClose(prevToken, currToken);
                        break;

                    case COMPARE_EQUAL_NOT_EQUAL:
                        // The comparison emits its left and right operands itself; those operand
                        // tokens are only validated when their own turn comes in the case below.
                        parseCompareEqualNotEqual(prevToken, currToken, nextToken);
                        break;

                    case COMPARE_GREATER_LESSER:
                        parseCompareGreaterLesser(prevToken, currToken, nextToken);
                        break;

                    case BOOLEAN_OPERANDS_AND_OR:
                        parseBooleanOperandsAndOr(prevToken, currToken, nextToken);
                        break;

                    case BOOLEAN_OPERANDS_NOT:
                        parseBooleanOperandNOT(prevToken, currToken, nextToken);
                        break;

                    case NOT_TOKEN:
                        parseExcludeTextData(prevToken, currToken, nextToken);
                        break;

                    // Operands emit nothing and are only checked for impossible neighbours. Java's
                    // && binds tighter than ||, so each pair of conditions below is one
                    // alternative. Rejected examples: two operands in a row ("key 'a'"), a lone
                    // operand at the start followed by the end, &&/|| or !, an operand between two
                    // comparison operators ("5 == timestamp == 6"), "(5)", and a text variable
                    // followed by ')' or the end, so a text variable must be compared or tested
                    // for existence.
                    case PA3_TIMESTAMP_DATA:
                    case USER_VARIABLE_TEXT_TYPE:
                    case USER_VARIABLE_NUMERIC_TYPE:
                    case STRING_NUMERIC_DATA:
                    case STRING_TEXT_DATA:
                        // Error if the next/prev token is also a string type or the token stands alone
                        if (nextToken.getTokenType() == TOKEN_TYPE.PA3_TIMESTAMP_DATA ||
                            nextToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_TEXT_TYPE ||
                            nextToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_NUMERIC_TYPE ||
                            nextToken.getTokenType() == TOKEN_TYPE.STRING_NUMERIC_DATA || nextToken.getTokenType() == TOKEN_TYPE.STRING_TEXT_DATA ||
                            nextToken.getTokenType() == TOKEN_TYPE.NULL ||
                            nextToken.getTokenType() == TOKEN_TYPE.STOP_TOKEN && prevToken.getTokenType() == TOKEN_TYPE.START_TOKEN ||
                            nextToken.getTokenType() == TOKEN_TYPE.BOOLEAN_OPERANDS_AND_OR && prevToken.getTokenType() == TOKEN_TYPE.START_TOKEN ||
                            nextToken.getTokenType() == TOKEN_TYPE.BOOLEAN_OPERANDS_NOT && prevToken.getTokenType() == TOKEN_TYPE.START_TOKEN ||
                            nextToken.getTokenType() == TOKEN_TYPE.COMPARE_EQUAL_NOT_EQUAL && prevToken.getTokenType() == TOKEN_TYPE.COMPARE_EQUAL_NOT_EQUAL ||
                            nextToken.getTokenType() == TOKEN_TYPE.COMPARE_GREATER_LESSER && prevToken.getTokenType() == TOKEN_TYPE.COMPARE_GREATER_LESSER ||
                            nextToken.getTokenType() == TOKEN_TYPE.COMPARE_GREATER_LESSER && prevToken.getTokenType() == TOKEN_TYPE.COMPARE_EQUAL_NOT_EQUAL ||
                            nextToken.getTokenType() == TOKEN_TYPE.COMPARE_EQUAL_NOT_EQUAL && prevToken.getTokenType() == TOKEN_TYPE.COMPARE_GREATER_LESSER ||
                            nextToken.getTokenType() == TOKEN_TYPE.BRACE_CLOSE && prevToken.getTokenType() == TOKEN_TYPE.BRACE_OPEN ||
                            currToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_TEXT_TYPE && (nextToken.getTokenType() == TOKEN_TYPE.BRACE_CLOSE || nextToken.getTokenType() == TOKEN_TYPE.STOP_TOKEN))
                        {
                            // The message shows the offending operand together with both
                            // neighbours.
                            throw new AppFilterParserException(String.format(DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING + " %s %s %s",
                                                                             prevToken.getTokenData(),
                                                                             currToken.getTokenData(),
                                                                             nextToken.getTokenData()));
                        }
                    break;

                    // NULL emits nothing here because parseCompareEqualNotEqual consumes it as the
                    // right operand.
                    case NULL:
                        break;

                    case EXIST:
                        // Example: "key IS EXIST" gives "'key' IN INDICES($1.publicDataItems) ",
                        // using the previous token's text as the key.
                        m_ResultWhere += String.format("'%s' IN INDICES($1.publicDataItems) ", prevToken.getTokenData());
                        break;

                    case NOT_EXIST:
                        m_ResultWhere += String.format("'%s' NOT IN INDICES($1.publicDataItems) ", prevToken.getTokenData());
                        break;

                    case START_TOKEN:
                    case STOP_TOKEN:
                        break;

                    default:
                        // This path returns false without setting m_LastParseError, so
                        // getParseError stays empty while isValid is false.
                        m_Logger.error(String.format("FILTER SYNTAX ERROR: Unknown token type %s", currToken.getTokenType().toString()));
                        return (false);
                }
            }
            // Example: "(key == 'a'" leaves the counter at 1 and fails here even though every
            // token was valid.
            if (braceCounter != 0) throw (new AppFilterParserException(DB_BASIC_FILTER_ERROR_UNBALANCED_STRING));
            // Wraps the whole clause so it acts as one condition when combined with other SQL; an
            // empty result stays empty.
            if (!m_ResultWhere.isEmpty()) m_ResultWhere = "(" + m_ResultWhere + ")";
            m_Logger.info("FILTER WHERE " + m_ResultWhere);
        }
        catch (AppFilterParserException e)
        {
            // Only AppFilterParserException is caught; any other runtime exception reaches the
            // caller with m_IsValid still false and m_ResultWhere possibly partly built.
            m_Logger.error("FILTER PARSE ERROR: " + e.getMessage());
            m_LastParseError = e.getMessage();
            return (false);
        }
        // Reached only when every token was accepted and the braces balance.
        m_IsValid = true;
        return (true);
    }

    /**
     * Method to parse BRACE OPEN type
     *
     * @param aPrevToken previous token
     * @param aCurrToken currently processed token
     * @return number of parenthesis open
     */
    private int parseBraceOpen(AppFilterTokenData aPrevToken, AppFilterTokenData aCurrToken)
    {
        // '(' may start the input or follow '(', &&, || or !, i.e. only where a new expression
        // begins; "key (" is rejected.
        int result;
        // Check if OPEN Parenthesis follows a token it may not follow
        if (aPrevToken.getTokenType() != TOKEN_TYPE.START_TOKEN &&
            aPrevToken.getTokenType() != TOKEN_TYPE.BRACE_OPEN &&
            aPrevToken.getTokenType() != TOKEN_TYPE.BOOLEAN_OPERANDS_AND_OR &&
            aPrevToken.getTokenType() != TOKEN_TYPE.BOOLEAN_OPERANDS_NOT)
        {
            m_Logger.error("SKDBG FILTER PARSE ERROR");
            throw (new AppFilterParserException(String.format(DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING + " %s%s ", aPrevToken.getTokenData(), aCurrToken.getTokenData())));
        }
        else
        {
            // The brace is copied into the output with a trailing space, like every emitted
            // fragment.
            m_ResultWhere += String.format("%s ", aCurrToken.getTokenData());
            result = 1;
        }
        return (result);
    }

    /**
     * Method to parse BRACE CLOSE type
     *
     * @param aPrevToken previous token
     * @param aCurrToken currently processed token
     * @return number of parenthesis close
     */
    private int parseBraceClose(AppFilterTokenData aPrevToken, AppFilterTokenData aCurrToken)
    {
        int result;
        // ')' may only follow the end of a complete expression: an operand, NULL or an existence
        // test. "key == 'a' )" passes, while "&& )" or "( )" is rejected.
        if (aPrevToken.getTokenType() != TOKEN_TYPE.USER_VARIABLE_TEXT_TYPE &&
            aPrevToken.getTokenType() != TOKEN_TYPE.USER_VARIABLE_NUMERIC_TYPE &&
            aPrevToken.getTokenType() != TOKEN_TYPE.STRING_NUMERIC_DATA &&
            aPrevToken.getTokenType() != TOKEN_TYPE.STRING_TEXT_DATA &&
            aPrevToken.getTokenType() != TOKEN_TYPE.NULL &&
            aPrevToken.getTokenType() != TOKEN_TYPE.EXIST &&
            aPrevToken.getTokenType() != TOKEN_TYPE.NOT_EXIST &&
            aPrevToken.getTokenType() != TOKEN_TYPE.PA3_TIMESTAMP_DATA)
        {
            m_Logger.error("SKDBG FILTER PARSE ERROR");
            throw (new AppFilterParserException(String.format(DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING + " %s%s ", aPrevToken.getTokenData(), aCurrToken.getTokenData())));
        }
        else
        {
            result = 1;
            m_ResultWhere += String.format("%s ", aCurrToken.getTokenData());
        }
        return (result);
    }

    /**
     * Method to parse COMPARE(==,!=) type
     *
     * @param aPrevToken previous token
     * @param aCurrToken currently processed token
     * @param aNextToken token data that follows this token
     */
    private void parseCompareEqualNotEqual(AppFilterTokenData aPrevToken, AppFilterTokenData aCurrToken, AppFilterTokenData aNextToken)
    {
        // Check for valid operand order
        AppFilterTokenData varToken, valToken;
        // Six operand pairs are accepted: a number and timestamp in either order, a text literal
        // and a text variable in either order, and a text variable followed by NULL or by a quoted
        // timestamp. Anything else, including a comparison at the end of input, goes to the error
        // branch.
        if (aNextToken.getTokenType() != TOKEN_TYPE.STOP_TOKEN &&
            ((aPrevToken.getTokenType() == TOKEN_TYPE.STRING_NUMERIC_DATA && aNextToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_NUMERIC_TYPE) ||
                    // Valid type validation check
                (aPrevToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_NUMERIC_TYPE && aNextToken.getTokenType() == TOKEN_TYPE.STRING_NUMERIC_DATA) ||
            (aPrevToken.getTokenType() == TOKEN_TYPE.STRING_TEXT_DATA && aNextToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_TEXT_TYPE) ||
            (aPrevToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_TEXT_TYPE && aNextToken.getTokenType() == TOKEN_TYPE.STRING_TEXT_DATA) ||
            (aPrevToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_TEXT_TYPE && aNextToken.getTokenType() == TOKEN_TYPE.NULL) ||
            (aPrevToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_TEXT_TYPE && aNextToken.getTokenType() == TOKEN_TYPE.PA3_TIMESTAMP_DATA)))
        {
            // Both start null so the assignments below must cover the accepted pair.
            varToken = null;
            valToken = null;
            // Check for timestamp and convert it to numeric type
            if (aNextToken.getTokenType() == TOKEN_TYPE.PA3_TIMESTAMP_DATA)
            {
                // Convert to timestamp
                varToken = new AppFilterTokenData(TOKEN_TYPE.TIMESTAMP, "timestamp");
                // A text variable compared with a quoted timestamp is rewritten against the fixed
                // "timestamp" field, whatever the variable's name. The quotes are stripped before
                // parsing, and the millisecond value becomes numeric data that gets its L suffix
                // below.
                valToken = new AppFilterTokenData(TOKEN_TYPE.STRING_NUMERIC_DATA, String.valueOf(Pa3TimeStamp.parser(aNextToken.getTokenData().replaceAll("\"", "")).toMillis()));
            }
            else if (aPrevToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_NUMERIC_TYPE || aPrevToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_TEXT_TYPE)
            {
                // Token Order: Variable - Value
                varToken = aPrevToken;
                // Variable first, e.g. "key == 'a'" or "timestamp == 5".
                valToken = aNextToken;
            }

            else if (aPrevToken.getTokenType() == TOKEN_TYPE.STRING_NUMERIC_DATA || aPrevToken.getTokenType() == TOKEN_TYPE.STRING_TEXT_DATA)
            {
                // Token Order: Value - Variable
                valToken = aPrevToken;
                // Value first, e.g. "'a' == key"; both orders produce the same output text.
                varToken = aNextToken;
            }

            // Null token type
            if (aNextToken.getTokenType() == TOKEN_TYPE.NULL)
            {
                // NULL is replaced by a placeholder value so the null check below passes; the text
                // branch tests the token type, not this data.
                valToken = new AppFilterTokenData(TOKEN_TYPE.NULL, "''");
            }

            // Syntax Check
            if (varToken == null || valToken == null)
            {
                throw (new AppFilterParserException(
                        String.format(DB_BASIC_FILTER_ERROR_UNKNOWN_STRING + " %s %s %s", aPrevToken.getTokenData(), aCurrToken.getTokenData(), aNextToken.getTokenData())));
            }

            // Convert numeric string to Long
            if (valToken.getTokenType() == TOKEN_TYPE.STRING_NUMERIC_DATA)
            {
                try
                {
                    // Parsing only checks that the digits fit in a long, e.g. twenty nines exceed
                    // Long.MAX_VALUE and fail with the number error. The L suffix makes the
                    // emitted literal a long.
                    Long.parseLong(valToken.getTokenData());
                    valToken = new AppFilterTokenData(valToken.getTokenType(), valToken.getTokenData().trim() + "L");
                }
                catch (NumberFormatException e)
                {
                    throw (new AppFilterParserException(String.format(DB_BASIC_FILTER_NUMBER_ERROR_STRING + " %s ", valToken.getTokenData())));
                }
            }

            // Check for user variable type
            switch (varToken.getTokenType())
            {
                case USER_VARIABLE_TEXT_TYPE:
                    // Convert to case insensitive string
                    String formatTextData = formatSqlString(valToken.getTokenData());
                    // Example: "key != 'a*'" emits "LOWER($1.publicDataItems['key']) NOT LIKE 'a%'
                    // ", while "key != NULL" emits an IS NOT NULL test instead.
                    if (aCurrToken.getTokenData().contains("!="))
                    {
                        if (valToken.getTokenType() == TOKEN_TYPE.NULL)
                        {
                            m_ResultWhere += String.format("(LOWER($1.publicDataItems['%s']) IS NOT NULL )",
                                    varToken.getTokenData());
                        }
                        else m_ResultWhere += String.format("LOWER($1.publicDataItems['%s']) NOT LIKE %s ", varToken.getTokenData(), formatTextData.toLowerCase());
                    }
                    else if (aCurrToken.getTokenData().contains("=="))
                    {
                        // Example: "key == \"Abc\"" emits "LOWER($1.publicDataItems['key']) LIKE
                        // 'abc' "; "key == NULL" emits "... IS NULL ".
                        m_ResultWhere += valToken.getTokenType() == TOKEN_TYPE.NULL ? String.format("LOWER($1.publicDataItems['%s']) IS NULL ", varToken.getTokenData())
                            : String.format("LOWER($1.publicDataItems['%s']) LIKE %s ", varToken.getTokenData(), formatTextData.toLowerCase());
                    }
                    break;

                case USER_VARIABLE_NUMERIC_TYPE:
                case TIMESTAMP:
                    // Assume the field is the user variable
                    m_ResultWhere += String.format("$1.%s %s %s ", varToken.getTokenData(), aCurrToken.getTokenData().replace("!=", "<>").replace("==", "="), valToken.getTokenData());
                    break;

                // Unknown type
                default:
                    // Any other variable token type cannot be emitted, so the parse fails with its
                    // type name.
                    throw (new AppFilterParserException(String.format(DB_BASIC_FILTER_UNKNOWN_TOKEN_ERROR_STRING + " %s ", varToken.getTokenType().name())));
            }
        }
        else
        {
            // The error names the next token, or an end-of-string text when the comparison has no
            // right operand.
            String reason = aNextToken.getTokenData();
            if (aNextToken.getTokenType() == TOKEN_TYPE.STOP_TOKEN)
            {
                reason = DB_BASIC_FILTER_ERROR_UNEXPECTED_EOS_STRING;
            }
            m_Logger.error("SKDBG FILTER PARSE ERROR");
            throw (new AppFilterParserException(String.format(DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING + " %s %s %s ",
                                                              aPrevToken.getTokenData(),
                                                              aCurrToken.getTokenData(),
                                                              reason)));
        }
    }

    /**
     * Method to parse COMPARE(>,>=,<=,<) type
     *
     * @param aPrevToken previous token
     * @param aCurrToken currently processed token
     * @param aNextToken token data that follows this token
     */
    private void parseCompareGreaterLesser(AppFilterTokenData aPrevToken, AppFilterTokenData aCurrToken, AppFilterTokenData aNextToken)
    {
        // Check for valid operand order
        if (aNextToken.getTokenType() != TOKEN_TYPE.STOP_TOKEN &&
            ((aPrevToken.getTokenType() == TOKEN_TYPE.STRING_NUMERIC_DATA && aNextToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_NUMERIC_TYPE)
                    // Valid type validation check
                    || (aPrevToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_NUMERIC_TYPE && aNextToken.getTokenType() == TOKEN_TYPE.STRING_NUMERIC_DATA)
                    || (aPrevToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_TEXT_TYPE && aNextToken.getTokenType() == TOKEN_TYPE.PA3_TIMESTAMP_DATA)))
        {
            // Reached only for a number with the numeric variable in either order, or a text
            // variable followed by a quoted timestamp; text literals and NULL are rejected for
            // ordering operators.
            AppFilterTokenData varToken, valToken;
            // Check for timestamp and convert it to numeric type
            if (aNextToken.getTokenType() == TOKEN_TYPE.PA3_TIMESTAMP_DATA)
            {
                // Convert to timestamp
                varToken = new AppFilterTokenData(TOKEN_TYPE.TIMESTAMP, "timestamp");
                // Same timestamp rewrite as for equality: the fixed "timestamp" field is compared
                // with the parsed millisecond value.
                valToken = new AppFilterTokenData(TOKEN_TYPE.STRING_NUMERIC_DATA, String.valueOf(Pa3TimeStamp.parser(aNextToken.getTokenData().replaceAll("\"", "")).toMillis()));
            }
            else if (aPrevToken.getTokenType() == TOKEN_TYPE.USER_VARIABLE_NUMERIC_TYPE)
            {
                // Token Order: Variable - Value
                varToken = aPrevToken;
                // Variable first, e.g. "timestamp >= 100" leads to "$1.timestamp >= 100L ".
                valToken = aNextToken;
            }
            else
            {
                // Token Order: Value - Variable
                valToken = aPrevToken;
                // The value is on the left; the operator text is emitted as written, with the
                // variable placed on the left of it.
                varToken = aNextToken;
            }

            if (valToken.getTokenType() == TOKEN_TYPE.STRING_NUMERIC_DATA)
            {
                try
                {
                    Long.parseLong(valToken.getTokenData());
                    // The L suffix marks a long literal; digit strings too large for a long fail
                    // with the number error.
                    valToken = new AppFilterTokenData(valToken.getTokenType(), valToken.getTokenData().trim() + "L");
                }
                catch (NumberFormatException e)
                {
                    throw (new AppFilterParserException(String.format(DB_BASIC_FILTER_NUMBER_ERROR_STRING + " %s ", valToken.getTokenData())));
                }
            }
            // Assume the field is the user variable
            m_ResultWhere += String.format("$1.%s %s %s ", varToken.getTokenData(), aCurrToken.getTokenData().replace("!=", "<>").replace("==", "="), valToken.getTokenData());
        }
        else
        {
            // An operator at the very end is reported with the end-of-string text rather than an
            // empty token.
            String reason = aNextToken.getTokenData();
            if (aNextToken.getTokenType() == TOKEN_TYPE.STOP_TOKEN)
            {
                reason = DB_BASIC_FILTER_ERROR_UNEXPECTED_EOS_STRING;
            }
            m_Logger.error("SKDBG FILTER PARSE ERROR");
            throw (new AppFilterParserException(String.format(DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING + " %s %s %s ",
                                                              aPrevToken.getTokenData(),
                                                              aCurrToken.getTokenData(),
                                                              reason)));
        }
    }

    /**
     * Method to parse BOOLEAN OPERAND(&&,||) type
     *
     * @param aPrevToken previous token
     * @param aCurrToken currently processed token
     * @param aNextToken token data that follows this token
     */
    private void parseBooleanOperandsAndOr(AppFilterTokenData aPrevToken, AppFilterTokenData aCurrToken, AppFilterTokenData aNextToken)
    {
        // Check for valid operand order
        if (!(aPrevToken.getTokenType() == TOKEN_TYPE.START_TOKEN || aPrevToken.getTokenType() == TOKEN_TYPE.BOOLEAN_OPERANDS_AND_OR ||
                aPrevToken.getTokenType() == TOKEN_TYPE.BOOLEAN_OPERANDS_NOT || aPrevToken.getTokenType() == TOKEN_TYPE.BRACE_OPEN ||
                aNextToken.getTokenType() == TOKEN_TYPE.BOOLEAN_OPERANDS_AND_OR || aNextToken.getTokenType() == TOKEN_TYPE.BRACE_CLOSE ||
                aNextToken.getTokenType() == TOKEN_TYPE.STOP_TOKEN))
        {
            // && and || are accepted only between two complete expressions: they are rejected
            // after the start, after another &&/||, after ! or (, and before &&/||, ) or the end.
            // Example: "key == 'a' && timestamp > 5" places "AND " between the two comparisons.
            if (aCurrToken.getTokenData().contains("&&"))
            {
                m_ResultWhere += "AND ";
            }
            else if (aCurrToken.getTokenData().contains("||"))
            {
                m_ResultWhere += "OR ";
            }
        }
        else
        {
            // The reason is the next token's text, or the end-of-string text when the operator is
            // last.
            String reason = aNextToken.getTokenData();
            if (aNextToken.getTokenType() == TOKEN_TYPE.STOP_TOKEN)
            {
                reason = DB_BASIC_FILTER_ERROR_UNEXPECTED_EOS_STRING;
            }
            m_Logger.error("SKDBG FILTER PARSE ERROR");
            throw (new AppFilterParserException(String.format(DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING + " %s %s %s ",
                                                              aPrevToken.getTokenData(),
                                                              aCurrToken.getTokenData(),
                                                              reason)));
        }
    }

    /**
     * Method to parse BOOLEAN OPERAND NOT(!) type
     *
     * @param aPrevToken previous token
     * @param aCurrToken currently processed token
     * @param aNextToken token data that follows this token
     */
    private void parseBooleanOperandNOT(AppFilterTokenData aPrevToken, AppFilterTokenData aCurrToken, AppFilterTokenData aNextToken)
    {
        // '!' emits NOT unless it is directly followed by &&/||, ')' or the end; the previous
        // token is not checked here. Example: "!(key == 'a')" yields "(NOT (
        // LOWER($1.publicDataItems['key']) LIKE 'a' ) )" after the final wrapping.
        if (!(aNextToken.getTokenType() == TOKEN_TYPE.BOOLEAN_OPERANDS_AND_OR || aNextToken.getTokenType() == TOKEN_TYPE.BRACE_CLOSE ||
                aNextToken.getTokenType() == TOKEN_TYPE.STOP_TOKEN))
        {
            m_ResultWhere += "NOT ";
        }
        else
        {
            String reason = aNextToken.getTokenData();
            if (aNextToken.getTokenType() == TOKEN_TYPE.STOP_TOKEN)
            {
                reason = DB_BASIC_FILTER_ERROR_UNEXPECTED_EOS_STRING;
            }
            m_Logger.error("SKDBG FILTER PARSE ERROR");
            throw (new AppFilterParserException(String.format(DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING + " %s %s %s ", aPrevToken.getTokenData(), aCurrToken.getTokenData(), reason)));
        }
    }

    /**
     * Method to parse EXCLUDE TEXT data type
     *
     * @param aPrevToken previous token
     * @param aCurrToken currently processed token
     * @param aNextToken token data that follows this token
     */
    private void parseExcludeTextData(AppFilterTokenData aPrevToken, AppFilterTokenData aCurrToken, AppFilterTokenData aNextToken)
    {
        // A NOT token is accepted only as the last token, and only at the start or right after &&
        // or ||.
        if ((aPrevToken.getTokenType() == TOKEN_TYPE.START_TOKEN || aPrevToken.getTokenType() == TOKEN_TYPE.BOOLEAN_OPERANDS_AND_OR) &&
                aNextToken.getTokenType() == TOKEN_TYPE.STOP_TOKEN)
        {
            // The text is copied as-is, without the trailing space other fragments get.
            m_ResultWhere += aCurrToken.getTokenData();
        }
        else
        {
            m_Logger.error("SKDBG FILTER PARSE ERROR");
            throw (new AppFilterParserException(String.format(DB_BASIC_FILTER_ERROR_SYNTAX_ERROR_IN_STRING + " %s %s %s ",
                                                              aPrevToken.getTokenData(),
                                                              aCurrToken.getTokenData(),
                                                              aNextToken.getTokenData())));
        }
    }

    /**
     * Method to return the parsed filter string
     *
     * @return Parsed filter string
     */
    public String getResultWhere()
    {
        // After a failed parse this can hold the fragment built before the error, so isValid
        // should be checked first.
        return (m_ResultWhere);
    }

    /**
     * Method to get the last parse error message
     *
     * @return Parse error message of last parse, empty string on success parse
     */
    public String getParseError()
    {
        // Set only from AppFilterParserException messages; an unknown token type leaves it empty
        // even though the parse failed.
        return (m_LastParseError);
    }

    /**
     * Method to check if the last parse was valid
     *
     * @return true if last parse was successful otherwise false
     */
    public boolean isValid()
    {
        // True only if the latest parseBasicFilter call ran to completion.
        return (m_IsValid);
    }
}
