package se.tortevio.esl.type;

public enum EslFeature {
    FLASHING_LED, PRELOAD
}
