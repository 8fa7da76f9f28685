package se.tortevio.eslconfig.rnc;

/** Kinds of arguments rules and conversions take. */
public enum ArgumentType {
    STRING, INTEGER, NUMBER, BOOLEAN, SCRIPT, ENUM, MULTI_ITEM_PROPERTY, GLOBAL_PARAMETER
}
