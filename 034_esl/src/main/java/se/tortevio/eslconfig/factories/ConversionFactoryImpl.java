package se.tortevio.eslconfig.factories;

import java.util.Arrays;
import java.util.List;

import se.tortevio.eslconfig.rnc.Conversion;
import se.tortevio.eslconfig.rnc.conversions.AddGlobalParameter;
import se.tortevio.eslconfig.rnc.conversions.AddPrefix;
import se.tortevio.eslconfig.rnc.conversions.AddSuffix;
import se.tortevio.eslconfig.rnc.conversions.ChangeCase;
import se.tortevio.eslconfig.rnc.conversions.Decimals;
import se.tortevio.eslconfig.rnc.conversions.RemoveDecimalPoint;
import se.tortevio.eslconfig.rnc.conversions.Replace;
import se.tortevio.eslconfig.rnc.conversions.Substring;

public class ConversionFactoryImpl implements ConversionFactory {
    private final List<Conversion> conversions = Arrays.asList(new Decimals(), new RemoveDecimalPoint(), new AddPrefix(),
            new AddSuffix(), new Substring(), new Replace(), new ChangeCase(), new AddGlobalParameter());

    @Override
    public List<Conversion> getAllConversions() {
        return conversions;
    }

    /** The conversion of the class name; null for an unknown name. */
    @Override
    public Conversion getConversion(String clazz) {
        for (Conversion c : conversions) {
            if (c.getClass().getName().equals(clazz)) {
                return c;
            }
        }
        return null;
    }
}
