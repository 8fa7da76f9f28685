package se.tortevio.eslconfig.rnc.conversions;

import java.util.List;
import java.util.Map;

import se.tortevio.eslconfig.rnc.ArgumentType;

/** Characters from start (0-based) up to length; clipped to the value. */
public class Substring extends AbstractConversion {
    public Substring() {
        super("Substring", new String[] { "Start", "Length" }, new ArgumentType[] { ArgumentType.INTEGER, ArgumentType.INTEGER });
    }

    @Override
    public String convert(String value, List<String> args, Map<String, String> gp) {
        if (value == null) {
            return null;
        }
        int start = Math.min(Math.max(0, intArg(args, 0, 0)), value.length());
        int end = Math.min(value.length(), start + Math.max(0, intArg(args, 1, value.length())));
        return value.substring(start, end);
    }
}
