package se.tortevio.eslconfig.rnc.conversions;

import java.util.List;
import java.util.Map;

import se.tortevio.eslconfig.rnc.ArgumentType;

public class AddPrefix extends AbstractConversion {
    public AddPrefix() {
        super("Add prefix", new String[] { "Prefix" }, new ArgumentType[] { ArgumentType.STRING });
    }

    @Override
    public String convert(String value, List<String> args, Map<String, String> gp) {
        return arg(args, 0) + (value == null ? "" : value);
    }
}
