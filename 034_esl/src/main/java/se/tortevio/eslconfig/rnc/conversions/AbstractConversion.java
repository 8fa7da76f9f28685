package se.tortevio.eslconfig.rnc.conversions;

import java.util.EnumSet;

import se.tortevio.eslconfig.rnc.ArgumentType;
import se.tortevio.eslconfig.rnc.Conversion;
import se.tortevio.eslconfig.rnc.EnumArgument;

/** Base of the conversions: description and arguments (name, type) given at construction. */
public abstract class AbstractConversion implements Conversion {
    private final String description;
    private final String[] names;
    private final ArgumentType[] types;

    protected AbstractConversion(String description, String[] names, ArgumentType[] types) {
        this.description = description;
        this.names = names;
        this.types = types;
    }

    @Override public String getDescription() { return description; }
    @Override public int getNumArguments() { return names.length; }
    @Override public String getArgumentName(int index) { return names[index]; }
    @Override public String getArgumentDescription(int index) { return names[index]; }

    @Override
    public EnumSet<ArgumentType> getArgumentType(int index) {
        if (types[index] == ArgumentType.STRING) {
            return EnumSet.of(ArgumentType.STRING, ArgumentType.MULTI_ITEM_PROPERTY);
        }
        return EnumSet.of(types[index]);
    }

    @Override public EnumArgument[] getArgumentEnum(int index) { return null; }
    @Override public boolean getAllowEmptyArgument(int index) { return types[index] == ArgumentType.STRING; }

    protected static String arg(java.util.List<String> args, int i) {
        return args.size() > i && args.get(i) != null ? args.get(i) : "";
    }

    protected static int intArg(java.util.List<String> args, int i, int dflt) {
        try {
            return Integer.parseInt(arg(args, i).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    @Override
    public String toString() {
        return description;
    }
}
