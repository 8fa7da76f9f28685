package se.tortevio.basesupport.pojo.labelinfo;

import se.tortevio.basesupport.pojo.exception.InvalidBarcodeException;

/**
 * A label barcode: 17 characters, a letter then 16 digits. Digits 2-5 after the letter are the
 * label's type id, the last digit is a modulo-10 check digit over the 15 digits before it.
 */
public class ValidESLBarcode {
    private final String barcode;
    private final int plTypeId;

    public ValidESLBarcode(String barcode) throws InvalidBarcodeException {
        if (barcode == null || !barcode.matches("[A-Z][0-9]{16}")) {
            throw new InvalidBarcodeException("Not a label barcode: " + barcode);
        }
        int sum = 0;
        for (int i = 1; i < 16; i++) {
            int d = barcode.charAt(i) - '0';
            sum += (i % 2 == 1) ? d * 3 : d;
        }
        int check = (10 - sum % 10) % 10;
        if (check != barcode.charAt(16) - '0') {
            throw new InvalidBarcodeException("Wrong check digit in label barcode: " + barcode);
        }
        this.barcode = barcode;
        this.plTypeId = Integer.parseInt(barcode.substring(1, 5));
    }

    public String getBarcode() {
        return barcode;
    }

    public int getPLTypeId() {
        return plTypeId;
    }
}
