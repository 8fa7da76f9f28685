package se.tortevio.eslconfig.rnc;

import java.util.EnumSet;

/** A display rule: tests a value against its argument. */
public interface Rule {
    String getDescription();

    int getNumArguments();

    EnumSet<ArgumentType> getArgumentType(int index);

    /** Whether the value (may be null) passes the rule with the argument. */
    boolean evaluate(String value, String argument);
}
