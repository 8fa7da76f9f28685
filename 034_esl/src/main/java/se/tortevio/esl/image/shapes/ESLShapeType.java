package se.tortevio.esl.image.shapes;

public enum ESLShapeType {
    TextBox, Image, Barcode, Rectangle, Line, Led
}
