package se.tortevio.eslconfig.rnc.conversions;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.tortevio.eslconfig.rnc.ArgumentType;
import se.tortevio.eslconfig.rnc.EnumArgument;

/** Upper or lower case. */
public class ChangeCase extends AbstractConversion {
    public enum Case implements EnumArgument {
        UPPER, LOWER;

        @Override
        public String getName() {
            return name();
        }
    }

    public ChangeCase() {
        super("Change case", new String[] { "Case" }, new ArgumentType[] { ArgumentType.ENUM });
    }

    @Override
    public EnumSet<ArgumentType> getArgumentType(int index) {
        return EnumSet.of(ArgumentType.ENUM);
    }

    @Override
    public EnumArgument[] getArgumentEnum(int index) {
        return Case.values();
    }

    @Override
    public String convert(String value, List<String> args, Map<String, String> gp) {
        if (value == null) {
            return null;
        }
        return "LOWER".equals(arg(args, 0)) ? value.toLowerCase(Locale.ROOT) : value.toUpperCase(Locale.ROOT);
    }
}
