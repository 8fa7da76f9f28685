package se.tortevio.esl.type;

public enum FieldType {
    TEXT, NUMERIC, BOOLEAN
}
