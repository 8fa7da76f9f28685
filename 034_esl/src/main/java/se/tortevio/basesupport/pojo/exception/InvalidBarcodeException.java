package se.tortevio.basesupport.pojo.exception;

public class InvalidBarcodeException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidBarcodeException(String message) {
        super(message);
    }
}
