package se.tortevio.serverapi.enums;

public enum FieldPresentationType {
    Segment, LED, Gfx
}
