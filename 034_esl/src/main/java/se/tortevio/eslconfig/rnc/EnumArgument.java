package se.tortevio.eslconfig.rnc;

/** A value of an enumerated argument, stored by its name. */
public interface EnumArgument {
    String getName();
}
