package se.tortevio.esl.image.shapes;

public enum HorizontalAnchor {
    LEFT, CENTER, RIGHT
}
