package se.tortevio.eslconfig.rnc;

import java.util.EnumSet;

/** Base of the rules: a description and one string argument, or none. */
public abstract class RuleImpl implements Rule {
    private final String description;
    private final int numArguments;

    protected RuleImpl(String description, int numArguments) {
        this.description = description;
        this.numArguments = numArguments;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getNumArguments() {
        return numArguments;
    }

    @Override
    public EnumSet<ArgumentType> getArgumentType(int index) {
        return EnumSet.of(ArgumentType.STRING);
    }

    @Override
    public String toString() {
        return description;
    }
}
