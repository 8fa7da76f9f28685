package se.tortevio.eslconfig.rnc.conversions;

import java.util.List;
import java.util.Map;

import se.tortevio.eslconfig.rnc.ArgumentType;

/** Drops '.' and ',' (segment labels light the decimal point themselves). */
public class RemoveDecimalPoint extends AbstractConversion {
    public RemoveDecimalPoint() {
        super("Remove decimal point", new String[0], new ArgumentType[0]);
    }

    @Override
    public String convert(String value, List<String> args, Map<String, String> gp) {
        return value == null ? null : value.replace(".", "").replace(",", "");
    }
}
