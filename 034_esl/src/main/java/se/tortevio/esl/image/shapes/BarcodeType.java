package se.tortevio.esl.image.shapes;

import java.util.Arrays;
import java.util.List;

/** Barcode symbologies a label can draw. */
public enum BarcodeType {
    Code128(true, false, null),
    EAN13(true, false, null),
    EAN8(true, false, null),
    Code39(true, true, null),
    MSI(true, true, Arrays.asList(new BarcodeChecksumType(0, "Mod 10"), new BarcodeChecksumType(1, "Mod 11"),
            new BarcodeChecksumType(2, "Mod 10/10")));

    private final boolean canShowText;
    private final boolean optionalChecksum;
    private final List<BarcodeChecksumType> checksumTypes;

    BarcodeType(boolean canShowText, boolean optionalChecksum, List<BarcodeChecksumType> checksumTypes) {
        this.canShowText = canShowText;
        this.optionalChecksum = optionalChecksum;
        this.checksumTypes = checksumTypes;
    }

    public boolean isCanShowText() { return canShowText; }
    public boolean isOptionalChecksum() { return optionalChecksum; }
    /** The checksum variants to choose from, or null when the type has no choice. */
    public List<BarcodeChecksumType> getChecksumTypes() { return checksumTypes; }

    public static String[] getNames() {
        BarcodeType[] v = values();
        String[] names = new String[v.length];
        for (int i = 0; i < v.length; i++) {
            names[i] = v[i].name();
        }
        return names;
    }
}
