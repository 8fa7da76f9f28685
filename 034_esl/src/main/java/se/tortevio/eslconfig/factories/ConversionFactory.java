package se.tortevio.eslconfig.factories;

import java.util.List;

import se.tortevio.eslconfig.rnc.Conversion;

/** The conversions there are, and a conversion by its class name. */
public interface ConversionFactory {
    List<Conversion> getAllConversions();

    Conversion getConversion(String clazz);
}
