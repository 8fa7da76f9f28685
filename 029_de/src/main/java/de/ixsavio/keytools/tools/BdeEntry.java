/*
 * Holds the decoded fields of one record that arrives piece by piece. A caller passes raw bytes
 * with a sector id and a value id to setData, which routes sector 0 to the info fields, sector 1
 * to the counter fields, and sectors 13 to 20 to eight 512-byte license slots. Multi-byte numbers
 * are read big-endian as unsigned values through ConvertByteData. The getters return the stored
 * values and render the two time fields as local date-time strings. Each field keeps its default
 * until the matching setData call arrives, so the calls may come in any order.
 */
package de.ixsavio.keytools.tools;

import de.ixsavio.tools.convert.ConvertByteData;

class BdeEntry {

    private String dbVersion = "";
    private long magicNumber1 = 0;
    private String serialNumber = "";
    private long productionTime = 0;
    private byte productType = 0;
    private long magicNumber2 = 0;
    private byte logLevel = 0;
    private byte supportConfig = 0;
    private String passwordHash = "";
    private byte passwordConfig = 0;
    private long lastDownloadTime = 0;
    private long downloadCounterTCO = 0;
    private long downloadCounterCC = 0;

    /**
     * The slot index is sectorId minus 13, so sector 13 fills licenses[0] and sector 20 fills
     * licenses[7].
     */
    private byte[][] licenses = new byte[8][512]; // 8x licenses, each 512 bytes

    public BdeEntry() {

    }

    /**
     * valueId is read only for sectors 0 and 1, and pos is the offset in data where the field
     * starts. Sectors 2 to 12 and anything above 20 are ignored without an error.
     */
    public void setData(int valueId, int sectorId, byte[] data, int pos) {

        switch (sectorId) {
            case 0:
                readInfoField(valueId, data, pos);
                break;
            case 1:
                readCounterField(valueId, data, pos);
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20: {
                // copy data into corresponding license table
                copyLicenseSector(sectorId, data, pos);
                break;
            }
            default:
                break;
        }
    }

    private void readInfoField(int valueId, byte[] data, int pos) {
        switch (valueId) {
            case 0: { // database version
                // Each byte is printed as a signed Java byte, so bytes 1 and 4 give "1.4", while a
                // byte 0xC8 would appear as "-56".
                this.dbVersion = Byte.toString(data[pos]) + "." + Byte.toString(data[pos + 1]);
                break;
            }
            case 1: { // magic number 1
                // Four bytes are read with the first one most significant, so 00 00 01 02 gives
                // 258.
                this.magicNumber1 = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            }
            case 2: { // serial number
                // The bytes are decoded with the platform default charset, so data needs seven
                // bytes starting at pos.
                this.serialNumber = new String(data, pos, 7);
                break;
            }
            case 3: { // production time
                this.productionTime = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            }
            case 4: { // product type
                this.productType = data[pos];
                break;
            }
            default:
                break;
        }
    }

    private void readCounterField(int valueId, byte[] data, int pos) {
        switch (valueId) {
            case 0: { // magic number 2
                this.magicNumber2 = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            }
            case 1: { // log level
                this.logLevel = data[pos];
                break;
            }
            case 2: { // support config
                this.supportConfig = data[pos];
                break;
            }
            case 3: { // password hash
                // The 16 bytes become 32 uppercase hex characters, two per byte.
                this.passwordHash = ConvertByteData.convertUnsignedByteArrayToHexString(data, pos, 16);
                break;
            }
            case 4: { // password config
                this.passwordConfig = data[pos];
                break;
            }
            case 5: { // last download
                // Stored as seconds since the epoch; getLastDownload scales it to milliseconds
                // when formatting.
                this.lastDownloadTime = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            }
            case 6: { // download counter tco
                this.downloadCounterTCO = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            }
            case 7: { // download counter cc
                this.downloadCounterCC = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            }
            default:
                break;
        }
    }

    private void copyLicenseSector(int sectorId, byte[] data, int pos) {
        // Always copies 512 bytes, so data must hold at least pos plus 512 bytes or arraycopy
        // throws IndexOutOfBoundsException. For example, sector 15 overwrites licenses[2].
        System.arraycopy(data, pos, this.licenses[sectorId - 13], 0, this.licenses[0].length);
    }

    public long getDownloadCounterCC() {
        return downloadCounterCC;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public long getDownloadCounterTCO() {
        return downloadCounterTCO;
    }

    public String getLastDownload() {
        java.text.DateFormat df;
        df = java.text.SimpleDateFormat.getDateTimeInstance(java.text.SimpleDateFormat.MEDIUM, java.text.SimpleDateFormat.MEDIUM);

        // Seconds times 1000 gives the milliseconds that Date expects. The output uses the default
        // locale and time zone, and an unset value of 0 formats as the epoch start.
        return df.format(new java.util.Date(lastDownloadTime * 1000L));
    }

    /**
     * Returns the internal array itself, so any change the caller makes alters this entry's
     * license data.
     */
    public byte[][] getLicenses() {
        return licenses;
    }

    public byte getLogLevel() {
        return logLevel;
    }

    public long getMagicNumber1() {
        return magicNumber1;
    }

    public long getMagicNumber2() {
        return magicNumber2;
    }

    public byte getPasswordConfig() {
        return passwordConfig;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public String getProductionDate() {
        java.text.DateFormat df;
        df = java.text.SimpleDateFormat.getDateTimeInstance(java.text.SimpleDateFormat.MEDIUM, java.text.SimpleDateFormat.MEDIUM);

        // Uses the same seconds-to-milliseconds conversion as getLastDownload, applied to the
        // production time.
        return df.format(new java.util.Date(productionTime * 1000L));
    }

    public byte getProductType() {
        return productType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public byte getSupportConfig() {
        return supportConfig;
    }
}
