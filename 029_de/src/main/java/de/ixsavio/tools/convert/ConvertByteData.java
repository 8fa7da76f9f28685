package de.ixsavio.tools.convert;

/**
 * <p>Diese Klasse enthält statische Methoden um Byte-Arrays in Java Ints umzuwandeln</p>
 *
 * <p>Java hat nur signed ints und signed bytes. Da oft nicht gleich der ganze Wertebereich eines
 * Arrays gebraucht wird, wird oft mit unsigned bytes gearbeitet, um Speicherplatz zu sparen. Diese
 * paradoxe Situation kommt weil Servicetools die in C erstellt wurden auch unsigned Daten
 * verwenden, welche aber eigentlich in Java einen Typ "int" benötigen.
 * </p>
 */
public class ConvertByteData {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
                                               '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * <p>Umwandeln von unsigned Byte zu INT</p>
     *
     * @param data vom Typ java Byte, als 0...255 zu behandeln
     * @return in int entsprechend den 0...255 des Bytes
     */
    public static final int convertUnsignedByteToInt(byte data) {
        // Adds 256 to negative values: (byte)0xFF is -1, so 255 + -1 + 1 = 256 - 1 = 255.
        int retVal = (int) data;
        if (retVal < 0) {
            retVal = (255 + (int) data) + 1;
        }

        return retVal;
    }

    /**
     * <p>Umwandeln eines unsigned Byte Arrays in eine INT zahl.</p>
     *
     * @param data Byte zahl
     * @param len Anzahl der Bytes, welche umgewandelt werden sollen. Maximal 4
     * @return int zahl, welche die in data enthaltende insgesamt enthaltete Bytezahl anzeigt.
     */
    public static final int convertUnsignedByteArrayToInt(byte[] data, int offset, int len) {
        // Sicherheitsmassnahme
        int maxLen = ((len < 0) ? 0 : len);
        maxLen = (maxLen > 4) ? 4 : maxLen;

        // variablen initialisieren
        int shifter = (maxLen - 1) * 8;
        int retVal = 0;

        // bytearray durchlaufen
        for (int i = 0; i < len; i++) {
            // Big-endian: bytes 0x12 0x34 give 0x1234.
            retVal |= ConvertByteData.convertUnsignedByteToInt(data[offset + i]) << shifter;
            shifter -= 8;
        }

        return retVal;
    }

    /**
     * <p>Wandelt ein unsigned Byte Array in einen String, der Unterschied liegt darin, dass bei
     * Antreffen einer 0 die umwandlung abgebrochen wird. </p>
     *
     * @param data byte array
     * @param len maximale Länge von data
     * @param trim definiert ob ein trim() für den Rückgabewert aufgerufen werden soll
     */
    public static final String convertUnsignedByteArrayToString(byte[] data, int position, int len, boolean trim) {
        String dummy = "";
        // Clamps to the end of the array so no read goes past it.
        int maxLen = (data.length >= position + len) ? len : data.length - position;

        int i = 0;

        // suche feld ab anfangsstelle nach einer 0
        for (i = 0; i < maxLen; i++) {
            if (data[position + i] == 0) // feldende gefunden!!!
            {
                break;
            }
        }

        // was gefunden ?
        if (i != 0) {
            dummy = new String(data, position, i);

            // evtl trimmen
            if (trim) {
                dummy = dummy.trim();
            }
        }

        return dummy;
    }

    /**
     * <p>Erstellt die Hex-Repräsentierung der Byte-Werte im angegebenen Bereich des Byte-Arrays<br>
     * (ohne Vorzeichen dargestellt)</p>
     *
     * @param data vom Typ java Byte, als 0...255 zu behandeln
     * @return String mit Hex-Repräsentierung des Bytearray-Bereichs
     */
    public static final String convertUnsignedByteArrayToHexString(byte[] data, int offset, int len) {
        String retVal = "";
        byte value = 0;
        for (int i = offset; i < offset + len; i++) {
            value = data[i];
            // The mask gives 0..15 even for negative bytes: 0xAB gives "AB".
            retVal += HEX_DIGITS[(value & 0xF0) >> 4];
            retVal += HEX_DIGITS[value & 0x0F];
        }

        return retVal;
    }

    public static final long convertUnsignedByteArrayToLong(byte[] data, int offset, int len) {
        // Sicherheitsmassnahme
        int maxLen = ((len < 0) ? 0 : len);
        maxLen = (maxLen > 8) ? 8 : maxLen;

        // variablen initialisieren
        int shifter = (maxLen - 1) * 8;
        long retVal = 0;

        // bytearray durchlaufen
        for (int i = 0; i < len; i++) {
            // Shifting a long keeps the value positive up to 7 bytes.
            retVal |= ConvertByteData.convertUnsignedByteToLong(data[offset + i]) << shifter;
            shifter -= 8;
        }

        return retVal;
    }

    public static final long convertUnsignedByteToLong(byte data) {
        long retVal = (long) data;
        if (retVal < 0) {
            retVal = (255 + (long) data) + 1;
        }

        return retVal;
    }

    /**
     * <p>Hex-String in ein Byte-Array umwandeln</p>
     *
     * @param str Hex-String
     * @return Byte-Array
     */
    public static final byte[] convertHexStringToByteArray(String str) {
        return convertHexStringToByteArray(str, str.length());
    }

    /**
     * <p>Hex-String in ein Byte-Array umwandeln, mit aufzüllen auf bestimmte Länge</p>
     *
     * @param str Hex-String
     * @param strLen Länge auf die der String aufgefüllt werden soll
     * @return Byte-Array
     */
    public static final byte[] convertHexStringToByteArray(String str, int strLen) {
        String dummy = str;
        int strLength = str.length();

        if (strLength < strLen) {
            int dif = strLen - strLength;
            for (int i = 0; i < dif; i++) {
                dummy += '0';
            }

            dummy += (str);
        }

        // An odd last nibble is dropped: "ABC" gives one byte, 0xAB.
        if (strLength % 2 != 0) {
            strLength--;
        }

        byte[] bb = new byte[strLength / 2];

        for (int i = 0; i < strLength / 2; i++) {
            String temp = str.substring(i * 2, i * 2 + 2);
            // Values 128..255 are wrapped into negative bytes.
            bb[i] = (byte) Integer.parseInt(temp, 16);
        }

        return bb;
    }

    /**
     * <p>Byte-Array als Hex-String darstellen</p>
     *
     * @param data Byte-Array
     * @return Hex-String mit Repräsentation des Byte-Arrays
     */
    public static final String convertByteArrayToHexString(byte[] data) {
        String retVal = "";
        for (int i = 0; i < data.length; i++) {
            retVal += getHexString(data[i]);
        }

        return retVal;
    }

    static final char[] HEX_DIGIT_TABLE = { '0', '1', '2', '3', '4', '5', '6',
                                            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static final String getHexString(byte value) {
        String retVal = "";
        retVal += HEX_DIGIT_TABLE[(value & 0xF0) >> 4];
        retVal += HEX_DIGIT_TABLE[value & 0x0F];
        return retVal;
    }

    public static long convertHexStringToLong(String hexString) {
        long retVal = 0;
        String dummy = "";

        // dummy vorne bei bedarf auf ragde hex-char setzen
        if (hexString.length() % 2 != 0) {
            dummy = "0";
        }

        dummy += hexString;

        for (int i = 0; i < dummy.length(); i++) {
            // Lowercase or non-hex characters count as 0.
            retVal = (retVal | hexDigitValue(dummy.charAt(i))) << 4;
        }

        // hier kommt eine ZUSATZ-null drann, waese sonst verlohren wäre
        retVal = retVal >> 4;

        // This replaces the result above; lowercase works here, and invalid text throws
        // NumberFormatException.
        retVal = Long.parseLong(hexString, 16);

        return retVal;
    }

    private static int hexDigitValue(char character) {
        int retVal = 0;
        if (character >= '0' && character <= '9') {
            retVal = character - '0';
        } else if (character >= 'A' && character <= 'F') {
            retVal = 10 + character - 'A';
        } else {
            retVal = 0;
        }

        return retVal;
    }
}
