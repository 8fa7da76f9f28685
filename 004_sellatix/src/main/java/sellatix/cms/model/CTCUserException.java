/*
 * Checked exception that can wrap a CORBA UserException or hold a separate target Throwable,
 * printing the wrapped trace ahead of its own. getPrettyMessage turns a message shaped like an IDL
 * repository id into spaced words and caches the result in prettyMessage, so later calls return
 * the stored text.
 */
package sellatix.cms.model;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.omg.CORBA.UserException;

public class CTCUserException extends Exception implements ICTCException {
	/**
	 * Set by the UserException constructor, which copies its message; printing checks it before
	 * target.
	 */
	UserException userEx = null;
	// to store a target exception
	Throwable target = null;
	private String prettyMessage = null;

	public CTCUserException(String s) {
		super(s);
	}

	public CTCUserException(String s, Throwable t) {
		super(s);
		target = t;
	}

	public CTCUserException() {
	}

	public CTCUserException(UserException e) {
		super(e.getMessage());
		userEx = e;
	}

	public UserException getUserException() {
		return userEx;
	}

	/** Obtains a more easily to read exception message
	 *  @return a more easily to read exception message
	 */
	public String getPrettyMessage() {
		// A null message is matched as an empty string, which fails, so the cache stays null and
		// each later call repeats the attempt.
		if(prettyMessage == null) {
			prettyMessage = getMessage();
			//Exception names are given by IDL: { module/x<custom exception name> : <major version>.<minor version> } 
			Matcher matcher = Pattern.compile("IDL:[a-zA-Z]+/x([A-Za-z]+):\\d+.\\d+").matcher(prettyMessage == null ? "" : prettyMessage);
			if(matcher.matches()) {
				prettyMessage = matcher.group(1);
				//Insert a space between upper case letters
				StringBuffer sb = new StringBuffer();  
				String group = "([A-Z]+[a-z]*)";
				// Builds one capture group per uppercase letter, so each group must start at its
				// own capital: "NoSuchNode" gives three groups, No, Such and Node.
				for(int i=0;i<prettyMessage.length(); i++) {
					if(Character.isUpperCase(prettyMessage.charAt(i))) {
						sb.append(group);
					}
				}
				matcher = Pattern.compile(sb.toString()).matcher(prettyMessage);
				if(matcher.matches()) {
					int numGroups = matcher.groupCount();
					StringBuffer newMessage = new StringBuffer();
					boolean wasSingle = false, first = true; 
					// Words after the first are lowercased and followed by a space, and single
					// letters are glued into an acronym: "APSFailure" splits into A, P, S, Failure
					// and becomes "APS failure".
					for(int i=1; i<=numGroups; i++) {
						String temp = matcher.group(i);
						if(temp.length() > 1) {
							if(wasSingle) {
								newMessage.append(" " + temp.toLowerCase() + " ");
								wasSingle = false;
							} else {
								if(!first) {
									temp = temp.toLowerCase();
								}
								newMessage.append(temp + " ");
							}
						} else {
							newMessage.append(temp);
							wasSingle = true;
						}
						first = false;
					}
					// Drops the last character, the trailing space after a final word: "No such
					// node " becomes "No such node".
					newMessage.deleteCharAt(newMessage.length()-1);
					prettyMessage = newMessage.toString();
				}
			}
		}
		return prettyMessage;
	}
	
	public Throwable getTargetException() {
		return target;
	}

	/**
	 * userEx is checked before target; either way this exception's own trace is printed last.
	 */
	public void printStackTrace(PrintWriter s) {
		if (userEx != null) {
			s.println("Stack Trace of UserException " + userEx);
			userEx.printStackTrace(s);
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		} else if (target != null) {
			s.println("Stack Trace of target exception " + target);
			target.printStackTrace(s);
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		} else {

			s.println("User Exception is null");
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		}
	}

	public void printStackTrace(PrintStream s) {
		if (userEx != null) {
			s.println("Stack Trace of UserException " + userEx);
			userEx.printStackTrace(s);
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		} else if (target != null) {
			s.println("Stack Trace of target exception " + target);
			target.printStackTrace(s);
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		} else {

			s.println("User Exception is null");
			s.println("Stack Trace of " + this);
			super.printStackTrace(s);
		}
	}
}
