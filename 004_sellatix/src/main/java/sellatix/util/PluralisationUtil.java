package sellatix.util;

import java.util.HashMap;

/**
 * Utilities for dealing with the difficult task of English pluralisation.
 *
 * Unfortunately, the rules of English plurals are rather complex, and
 * (worse), the same rules are not applied consistantly.  Like, you
 * can have plurals of trigas (triga/trigas,triges,triga), but not
 * of bus (bus/buses,*busses,bus).  Likewise, canines are really of
 * canine/canines, never canine/caniness, but words ending in "y" are
 * ordinarily pluralized by changing the final "y" to "ies".
 * Trying to work all of these rules out in a function is tough,
 * so PluralisationUtil provides an extendable table of particular
 * irregular plurals. <b>Note</b> that the table must be extended in
 * the code.
 */
public class PluralisationUtil {

    /** Flag for pluralising no verb */
    public static final int NO_PERSON    = 0;
    /** Flag for pluralising first person verb */
    public static final int FIRST_PERSON = 1;
    /** Flag for pluralising second person verb */
    public static final int SECOND_PERSON= 2;
    /** Flag for pluralising third person verb */
    public static final int THIRD_PERSON = 3;

    private static final HashMap irregulars;

    private PluralisationUtil(){}

    /**
     * Pluralise a noun or verb, refraining from pluralising unnecessarily
     * (i.e., when count==1).  You must also specify the person, which is
     * done through an int constant (the default (person=0) being a noun).
     * @param count  The number of `things' vs `thing'
     * @param person The person (noun (person=0),first,second,third.
     */
    public static String pluralise(String word, int count, int person){
        // With count 1 only third person changes, e.g. ("run",1,THIRD_PERSON) gives "runs"; any
        // other count goes through the irregular table.
        String result = null;
        if(count == 1){
            if(person == THIRD_PERSON)
		result = word + "s";
	    else
		result = word;
	} else {
            // Taken before the lookup so the table's lower-case entry can be re-capitalised, e.g.
            // "Is" gives "Are". An empty word throws here whenever count is not 1.
            boolean upCaseFirst = Character.isUpperCase(word.charAt(0));
            result = (String) irregulars.get(word.toLowerCase());
            if(result == null){
                // Words not in the table: nouns get a plain "s" ("file" gives "files"), while
                // verbs come back unchanged.
                if(person == NO_PERSON) //it is a noun:
		    result = word + "s";
		else
		    result=word;
            } else {
                if(upCaseFirst){
                    result = Character.toUpperCase(result.charAt(0)) +
			result.substring(1);
                }
            }
        }
        return result;
    }

    public static String pluralise(String word,int count){
        return pluralise(word, count, NO_PERSON);
    }

    public static String s(String word,int count){
	return pluralise(word, count);
    }

    /**
     * Builds a sentence opening such as ("is",2,3) giving "2 of these are" and ("is",3,3) giving
     * "All of these are". When number exceeds total the word is dropped entirely.
     */
    public static String ofThese(String word, int number, int total){
	String result = "";
	if(number <= total){
	    if(number == 0){
		if(total == 1){
		    if(word.equals("is"))
			result = "It is not ";
		    else
			result = "It does not "+s(word,2);
		} else {
		    result = "None of these "+s(word,2);
		}
	    } else {
		String firstBit;
		if(total == 1 && number == total)
		    firstBit = "It ";
		else if(number == total)
		    firstBit = "All of these ";
		else
		    firstBit = number+" of these ";
		result = firstBit + s(word,number);
	    }
	} else {
	    result = "More than all of these";
	}
	return result;
    }

    static {
        // Keys must be lower case, because pluralise looks them up with word.toLowerCase().
        irregulars = new HashMap();
        //verbs:
        irregulars.put("am","are");
        irregulars.put("is","are");
        irregulars.put("was","were");
        irregulars.put("has","have");
        //nouns:
        irregulars.put("it","they");
        irregulars.put("its","their");
        irregulars.put("address", "addresses");
		irregulars.put("entry", "entries");
    }
}
