package se.tortevio.esl.image.shapes;

public enum BarcodeAlignment {
    LEFT, CENTER, RIGHT
}
