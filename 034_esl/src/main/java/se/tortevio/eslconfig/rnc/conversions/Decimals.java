package se.tortevio.eslconfig.rnc.conversions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import se.tortevio.eslconfig.rnc.ArgumentType;
import se.tortevio.eslconfig.rnc.RCHelper;

/** Rounds a number to the number of decimals; a value that is no number stays as it is. */
public class Decimals extends AbstractConversion {
    public Decimals() {
        super("Number of decimals", new String[] { "Decimals" }, new ArgumentType[] { ArgumentType.INTEGER });
    }

    @Override
    public String convert(String value, List<String> args, Map<String, String> gp) {
        Double d = RCHelper.toNumber(value);
        if (d == null) {
            return value;
        }
        return new BigDecimal(value.trim().replace(',', '.')).setScale(Math.max(0, intArg(args, 0, 2)), RoundingMode.HALF_UP).toPlainString();
    }
}
