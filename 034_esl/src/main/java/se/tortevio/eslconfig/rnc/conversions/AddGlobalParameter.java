package se.tortevio.eslconfig.rnc.conversions;

import java.util.List;
import java.util.Map;

import se.tortevio.eslconfig.rnc.ArgumentType;

/** Appends the value of a global parameter (e.g. a currency). */
public class AddGlobalParameter extends AbstractConversion {
    public AddGlobalParameter() {
        super("Add global parameter", new String[] { "Parameter" }, new ArgumentType[] { ArgumentType.GLOBAL_PARAMETER });
    }

    @Override
    public String convert(String value, List<String> args, Map<String, String> gp) {
        String parameterValue = gp == null ? null : gp.get(arg(args, 0));
        return (value == null ? "" : value) + (parameterValue == null ? "" : parameterValue);
    }
}
