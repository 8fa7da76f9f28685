package se.tortevio.eslconfig.rnc;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/** A conversion step: turns the field's value into another text. */
public interface Conversion {
    String getDescription();

    /** Name shown in lists. */
    default String getName() {
        return getDescription();
    }

    int getNumArguments();

    String getArgumentName(int index);

    String getArgumentDescription(int index);

    EnumSet<ArgumentType> getArgumentType(int index);

    /** The values of an ENUM argument, else null. */
    EnumArgument[] getArgumentEnum(int index);

    boolean getAllowEmptyArgument(int index);

    /**
     * Converts the value (may be null) with the argument values (item properties already read,
     * global parameters by name in the map).
     */
    String convert(String value, List<String> arguments, Map<String, String> globalParameters);
}
