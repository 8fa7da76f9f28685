package se.tortevio.eslconfig.rnc.conversions;

import java.util.List;
import java.util.Map;

import se.tortevio.eslconfig.rnc.ArgumentType;

public class Replace extends AbstractConversion {
    public Replace() {
        super("Replace", new String[] { "Find", "Replace with" }, new ArgumentType[] { ArgumentType.STRING, ArgumentType.STRING });
    }

    @Override
    public String convert(String value, List<String> args, Map<String, String> gp) {
        String find = arg(args, 0);
        return value == null || find.isEmpty() ? value : value.replace(find, arg(args, 1));
    }
}
