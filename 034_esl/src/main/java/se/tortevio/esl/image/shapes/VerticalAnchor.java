package se.tortevio.esl.image.shapes;

public enum VerticalAnchor {
    TOP, CENTER, BOTTOM
}
