package de.garnetec.devices.chipcard.annex1b.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.garnetec.devices.chipcard.annex1b.companycard.CompanyCardData;
import de.garnetec.devices.chipcard.annex1b.controlcard.ControlCardData;
import de.garnetec.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfApplicationIdentification;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.annex1b.workshop.WorkshopCardData;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * Card download files (.ddd of a tachograph card): a sequence of blocks "file id (2), hash flag (1),
 * length (2), body", parsed into the card model.
 */
public class CardFactoryTest {

    @TempDir
    Path dir;

    public static byte[] block(int fid, int flag, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(fid >> 8);
        out.write(fid & 0xff);
        out.write(flag);
        out.write(body.length >> 8);
        out.write(body.length & 0xff);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** EF_Application_Identification of a driver card: type, version, events, faults, activity length, vehicles, places. */
    public static byte[] applicationIdentification(int type) {
        return new byte[] {(byte) type, 0x01, 0x00, 12, 24, 0x2A, 0x30, 0x00, 84, 112};
    }

    static byte[] name(String text) {
        byte[] field = new byte[36];
        Arrays.fill(field, (byte) ' ');
        field[0] = 1; // code page ISO 8859-1
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(t, 0, field, 1, t.length);
        return field;
    }

    static byte[] seconds(long value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** EF_Identification of a driver card (143 bytes). */
    public static byte[] driverIdentification() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x0D); // issuing member state
        out.writeBytes("D123456789012".getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(new byte[] {'0', '1', '2'}); // consecutive, replacement, renewal index
        out.writeBytes(name("KBA"));
        out.writeBytes(seconds(1262304000L)); // issue date
        out.writeBytes(seconds(1262304000L)); // validity begin
        out.writeBytes(seconds(1419984000L)); // expiry
        out.writeBytes(name("MUSTERMANN"));
        out.writeBytes(name("ERIKA"));
        out.writeBytes(new byte[] {0x19, 0x70, 0x01, 0x31}); // birth date
        out.writeBytes("de".getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    private String write(byte[]... blocks) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b : blocks) {
            out.writeBytes(b);
        }
        File f = Files.createTempFile(dir, "card", ".ddd").toFile();
        Files.write(f.toPath(), out.toByteArray());
        return f.getPath();
    }

    @Test
    void driverCardFileIsParsedIntoItsModel() throws Exception {
        String file = write(block(0x0501, 0, applicationIdentification(1)),
                block(0x0501, 1, new byte[] {1, 2, 3, 4}),
                block(0x0520, 0, driverIdentification()));

        CardDataInterface card = CardFactory.getInstance(file);
        assertInstanceOf(DriverCardData.class, card);
        card.readDataFromFile();

        EfApplicationIdentification app = (EfApplicationIdentification) card.getEfApplicationIdentification();
        assertEquals(1, app.getTypeOfTachographCardId());
        assertEquals(12, app.getNoOfEventsPerType());
        assertEquals(24, app.getNoOfFaultsPerType());
        assertEquals(0x2A30, app.getActivityStructureLength());
        assertEquals(84, app.getNoOfCardVehicleRecords());
        assertEquals(112, app.getNoOfCardPlaceRecords());

        EfIdentificationDriver id = card.getEfIdentificationDriver();
        assertEquals("D123456789012012", id.getCardNumber());
        assertEquals(0x0D, id.getCardIssuingMemberstate());
        assertEquals("KBA", id.getCardIssuingAuthorityName());
        assertEquals("MUSTERMANN", id.getCardHolderSureName());
        assertEquals("ERIKA", id.getCardHolderFirstName().trim());
        assertEquals(1419984000L, id.getCardExpiryDate());
        assertEquals("de", id.getCardHolderPreferredLanguage());
    }

    @Test
    void workshopCardFileIsParsedWithItsCalibrationCount() throws Exception {
        // workshop EF_Application_Identification: the driver layout plus the number of calibration records
        byte[] app = Arrays.copyOf(applicationIdentification(2), 11);
        app[10] = 88;
        CardDataInterface card = CardFactory.getInstance(write(block(0x0501, 0, app)));
        assertInstanceOf(WorkshopCardData.class, card);
        card.readDataFromFile();

        de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfApplicationIdentification ws =
                (de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfApplicationIdentification) card.getEfApplicationIdentification();
        assertEquals(88, ws.getNoOfCalibrationRecords());
        assertEquals(112, ws.getNoOfCardPlaceRecords());
        ws.setLocale(java.util.Locale.ROOT);
        assertEquals("Workshop card", ws.getTachographCardNameLocalized());
    }

    @Test
    void workshopCardSpecificConditionsHoldTheirTwoRecords() throws Exception {
        byte[] app = Arrays.copyOf(applicationIdentification(2), 11);
        ByteArrayOutputStream conditions = new ByteArrayOutputStream();
        conditions.writeBytes(seconds(1262304000L));
        conditions.write(1); // out of scope begin
        conditions.writeBytes(seconds(1262307600L));
        conditions.write(2); // out of scope end
        CardDataInterface card = CardFactory.getInstance(write(block(0x0501, 0, app), block(0x0522, 0, conditions.toByteArray())));
        card.readDataFromFile();

        CardSpecificRecordIf[] records = card.getEfSpecificConditions().getCardSpecificRecords();
        assertEquals(2, records.length);
        assertEquals(1262307600L, records[1].getEntryTime());
        assertEquals(2, records[1].getSpecificConditionType());
    }

    @Test
    void cardTypeByteSelectsTheCardModel() throws Exception {
        assertInstanceOf(WorkshopCardData.class, CardFactory.getInstance(write(block(0x0501, 0, applicationIdentification(2)))));
        assertInstanceOf(ControlCardData.class, CardFactory.getInstance(write(block(0x0501, 0, applicationIdentification(3)))));
        assertInstanceOf(CompanyCardData.class, CardFactory.getInstance(write(block(0x0501, 0, applicationIdentification(4)))));
        // an unknown type byte: read as driver card
        assertInstanceOf(DriverCardData.class, CardFactory.getInstance(write(block(0x0501, 0, applicationIdentification(9)))));
    }

    @Test
    void unknownFileIdInTheFileIsRejected() throws Exception {
        String file = write(block(0x0501, 0, applicationIdentification(1)), block(0x0999, 0, new byte[] {1}));
        CommonChipcardException ex = assertThrows(CommonChipcardException.class,
                () -> new DriverCardData(file).readDataFromFile());
        assertTrue(ex.getCause() instanceof CommonChipcardException);
        assertEquals("FILE_NOT_FOUND", ex.getCause().getMessage());
    }

    @Test
    void missingAndTooShortFilesAreReported() throws Exception {
        DriverCardData card = new DriverCardData(write(block(0x0501, 0, applicationIdentification(1))));
        card.readDataFromFile();
        ParsingException missing = assertThrows(ParsingException.class, card::getEfIdentificationDriver);
        assertEquals("NO_DATA_SET_FOR_EF_IDENTIFICATION", missing.getMessage());
        // files that may be absent answer null instead
        assertNull(card.getEfIcc());

        DriverCardData shortCard = new DriverCardData(write(block(0x0501, 0, new byte[] {1, 2, 3})));
        CommonChipcardException tooShort = assertThrows(CommonChipcardException.class, shortCard::readDataFromFile);
        assertEquals("DATASIZE_MISMATCH", tooShort.getCause().getMessage());
    }

    @Test
    void wrongLengthOfApplicationIdentificationIsReported() throws Exception {
        byte[] longer = Arrays.copyOf(applicationIdentification(1), 11);
        DriverCardData card = new DriverCardData(write(block(0x0501, 0, longer)));
        CommonChipcardException ex = assertThrows(CommonChipcardException.class, card::readDataFromFile);
        assertEquals("FILE_ID_OR_LENGTH_MISMATCH", ex.getCause().getMessage());
    }
}
