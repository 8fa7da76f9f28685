package se.tortevio.esl.image.shapes;

/** A checksum variant of a barcode type; equal when the type codes are. */
public class BarcodeChecksumType {
    private final int type;
    private final String name;

    public BarcodeChecksumType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BarcodeChecksumType && ((BarcodeChecksumType) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
