package se.tortevio.eslconfig.rnc.conversions;

import java.util.List;
import java.util.Map;

import se.tortevio.eslconfig.rnc.ArgumentType;

public class AddSuffix extends AbstractConversion {
    public AddSuffix() {
        super("Add suffix", new String[] { "Suffix" }, new ArgumentType[] { ArgumentType.STRING });
    }

    @Override
    public String convert(String value, List<String> args, Map<String, String> gp) {
        return (value == null ? "" : value) + arg(args, 0);
    }
}
