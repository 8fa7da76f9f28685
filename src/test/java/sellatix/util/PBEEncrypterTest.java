package sellatix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cisco.ctc.core.CoreConstants;

import java.util.Base64;

import org.junit.jupiter.api.Test;

/** Encryption of the passwords kept in the preferences (the TL1 tunnel password). */
class PBEEncrypterTest {

    static {
        System.setProperty("ctc.ini.file", new java.io.File("target/ne-client-test.ini").getAbsolutePath());
    }

    @Test
    void storedPasswordRoundTripsWithTheLaunchersKey() throws Exception {
        // the launcher decrypts the stored tunnel password with this salt and password
        PBEEncrypter launcherKey = new PBEEncrypter(CoreConstants.CoreString1, CoreConstants.CoreString2);
        String stored = launcherKey.encrypt("Tunnel#Pw1");
        assertNotEquals("Tunnel#Pw1", stored);
        Base64.getMimeDecoder().decode(stored); // kept as Base64 text
        assertEquals("Tunnel#Pw1", new PBEEncrypter(CoreConstants.CoreString1, CoreConstants.CoreString2).decrypt(stored));
    }

    @Test
    void saltIsPaddedOrCutToEightCharacters() throws Exception {
        assertEquals(new PBEEncrypter("ab000000", "key").encrypt("secret"), new PBEEncrypter("ab", "key").encrypt("secret"));
        assertEquals(new PBEEncrypter("12345678", "key").encrypt("secret"), new PBEEncrypter("xx12345678", "key").encrypt("secret"));
        assertNotEquals(new PBEEncrypter("12345678", "key").encrypt("secret"), new PBEEncrypter("12345679", "key").encrypt("secret"));
    }

    @Test
    void wrongKeyOrDamagedTextFails() throws Exception {
        String stored = new PBEEncrypter("salt", "right").encrypt("secret");
        assertThrows(EncryptionException.class, () -> new PBEEncrypter("salt", "wrong").decrypt(stored));
        assertThrows(EncryptionException.class, () -> new PBEEncrypter("salt", "right").decrypt("not*base64"));
    }

    @Test
    void readsTextStoredWithLineBreaks() throws Exception {
        PBEEncrypter e = new PBEEncrypter("salt", "key");
        String longText = "a rather long password that fills more than one line of Base64 text";
        String stored = e.encrypt(longText);
        String oneLine = stored.replaceAll("\\s", "");
        // earlier encoders broke the text every 76 characters with a bare newline
        String broken = oneLine.substring(0, 76) + "\n" + oneLine.substring(76);
        assertEquals(longText, e.decrypt(broken));
    }
}
