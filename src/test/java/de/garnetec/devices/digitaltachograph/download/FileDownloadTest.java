package de.garnetec.devices.digitaltachograph.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.garnetec.devices.chipcard.annex1b.common.CardFactoryTest;
import de.garnetec.devices.chipcard.annex1b.common.drivercard.ParseDriverCardData;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfApplicationIdentification;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;

/**
 * Vehicle-unit download files (.ddd): blocks "0x76, block id, content, signature", parsed into
 * the download model.
 */
class FileDownloadTest {

    @TempDir
    Path dir;

    /** One VuDetailedSpeedBlock: begin date (4 bytes, seconds) and 60 speeds. */
    public static byte[] speedBlock(long begin, int firstSpeed) {
        byte[] b = new byte[64];
        b[0] = (byte) (begin >> 24);
        b[1] = (byte) (begin >> 16);
        b[2] = (byte) (begin >> 8);
        b[3] = (byte) begin;
        for (int i = 0; i < 60; i++) {
            b[4 + i] = (byte) (firstSpeed + i);
        }
        return b;
    }

    /** Detailed speed transfer: 0x76 0x04, count (2 bytes), the blocks, 128 signature bytes. */
    public static byte[] detailedSpeed(int declaredCount, byte[]... blocks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x76);
        out.write(0x04);
        out.write(declaredCount >> 8);
        out.write(declaredCount);
        for (byte[] b : blocks) {
            out.writeBytes(b);
        }
        byte[] signature = new byte[128];
        signature[0] = 0x55;
        out.writeBytes(signature);
        return out.toByteArray();
    }

    /** Technical data: 0x76 0x05, manufacturer, VU and sensor fields, no calibration record, signature. */
    private static byte[] technicalDataWithoutCalibrations() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x76);
        out.write(0x05);
        out.write(1);
        out.writeBytes(Arrays.copyOf("Garnetec".getBytes(), 35));
        out.write(1);
        out.writeBytes(new byte[35 + 16 + 4 + 2 + 1 + 1 + 4 + 4 + 4 + 8 + 4 + 2 + 1 + 1 + 8 + 4]);
        out.write(0);
        out.writeBytes(new byte[128]);
        return out.toByteArray();
    }

    private FileDownload download(byte[] content) throws Exception {
        File f = Files.createTempFile(dir, "vu", ".ddd").toFile();
        Files.write(f.toPath(), content);
        return new FileDownload(f.getPath());
    }

    @Test
    void detailedSpeedDownloadIsParsedIntoItsBlocks() throws Exception {
        long first = 1262340000L;
        long second = first + 60;
        // stored newest first; the model orders them by begin date
        FileDownload fd = download(detailedSpeed(2, speedBlock(second, 80), speedBlock(first, 10)));

        fd.readDownloadData();

        DetailedSpeedBlock speed = fd.getDetailedSpeed();
        assertEquals(2, speed.getNumberOfSpeedBlocks());
        VuDetailedSpeedBlock[] blocks = speed.getAllDetailedSpeedBlocks();
        assertEquals(first, blocks[0].getSpeedBlockBeginDate());
        assertEquals(second, blocks[1].getSpeedBlockBeginDate());
        assertEquals(10, blocks[0].getSpeedsPerSecond()[0]);
        assertEquals(139, blocks[1].getSpeedsPerSecond()[59]);
        assertNull(fd.getOverview());
        // both bounds of the date range are inclusive
        assertEquals(2, speed.getDetailedSpeedBlockByDate(first, second).size());
        assertEquals(1, speed.getDetailedSpeedBlockByDate(first + 1, second).size());
    }

    @Test
    void emptyDetailedSpeedBlockReadsTheSignatureAfterTheCount() throws Exception {
        FileDownload fd = download(detailedSpeed(0));
        fd.readDownloadData();
        assertEquals(0, fd.getDetailedSpeed().getAllDetailedSpeedBlocks().length);
    }

    @Test
    void truncatedAndForeignFilesAreRejected() throws Exception {
        // five blocks announced, one present (with the signature the file is 196 bytes, not 452)
        FileDownload truncated = download(detailedSpeed(5, speedBlock(1262340000L, 0)));
        ParsingException ex = assertThrows(ParsingException.class, truncated::readDownloadData);
        assertEquals("DATASIZE_MISMATCH", ex.getMessage());

        // neither a block start (0x76) nor card data
        byte[] foreign = new byte[200];
        java.util.Arrays.fill(foreign, (byte) 0x13);
        ParsingException ex2 = assertThrows(ParsingException.class, () -> download(foreign).readDownloadData());
        assertEquals("PARSING_ERROR_DL", ex2.getMessage());
    }

    @Test
    void blocksCutBeforeOrInsideTheirSignatureAreRejected() throws Exception {
        // both announced speed blocks present, the signature missing
        byte[] speed = detailedSpeed(2, speedBlock(1262340000L, 0), speedBlock(1262340060L, 0));
        ParsingException noSignature = assertThrows(ParsingException.class,
                () -> download(Arrays.copyOf(speed, speed.length - 128)).readDownloadData());
        assertEquals("DATASIZE_MISMATCH", noSignature.getMessage());

        // events and faults without records, the signature one byte short
        byte[] events = new byte[2 + 1 + 1 + 9 + 1 + 1 + 127];
        events[0] = 0x76;
        events[1] = 0x03;
        ParsingException shortSignature = assertThrows(ParsingException.class,
                () -> download(events).readDownloadData());
        assertEquals("DATASIZE_MISMATCH", shortSignature.getMessage());
    }

    @Test
    void blocksWithoutRecordsNearTheEndOfTheDownloadAreParsed() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(technicalDataWithoutCalibrations());
        // high resolution speed announcing no record
        out.writeBytes(new byte[] {0x76, 0x12, 0x00});
        FileDownload fd = download(out.toByteArray());

        fd.readDownloadData();

        assertEquals("Garnetec", fd.getTechnicalData().getManufacturerName());
        assertEquals(0, fd.getTechnicalData().getNoOfCalibrationRecords());
        assertEquals(0, fd.getHighResolutionSpeedBlock().getNoOfHighResSpeedRecords());
    }

    @Test
    void cardDataInADownloadFileIsParsedAsCardDownload() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(CardFactoryTest.block(0x0501, 0, CardFactoryTest.applicationIdentification(1)));
        out.writeBytes(CardFactoryTest.block(0x0520, 0, CardFactoryTest.driverIdentification()));
        FileDownload fd = download(out.toByteArray());

        fd.readDownloadData();

        ParseDriverCardData card = (ParseDriverCardData) fd.getCardDownload();
        assertEquals("D123456789012012", card.getEfIdentificationDriver().getCardNumber());
        assertEquals(112, ((EfApplicationIdentification) card.getEfApplicationIdentification()).getNoOfCardPlaceRecords());
        assertNull(fd.getDetailedSpeed());
    }

    @Test
    void cardFileNeedingTheApplicationIdentificationFirstIsRejected() throws Exception {
        // vehicles used before the application identification: the record count is unknown
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(CardFactoryTest.block(0x0505, 0, new byte[] {0, 0}));
        ParsingException ex = assertThrows(ParsingException.class, () -> download(out.toByteArray()).readDownloadData());
        assertEquals("PARSING_ERROR_DL", ex.getMessage());
    }
}
