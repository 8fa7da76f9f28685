package sellatix.cms.model;

import java.io.Serializable;

/**
 * An SNMPv3 authentication or privacy key: the key bytes and their length, and the password it is
 * made from (empty when the key is given as bytes). The flag tells whether the password is to be
 * turned into the key.
 */
public class SnmpV3PassKey implements Serializable {

    private final byte[] key;
    private final int keyLen;
    private final String pwd;
    private final boolean fromPwd;

    public SnmpV3PassKey(byte[] key, int keyLen, String pwd, boolean fromPwd) {
        this.key = key;
        this.keyLen = keyLen;
        this.pwd = pwd;
        this.fromPwd = fromPwd;
    }

    public byte[] getKey() {
        return key;
    }

    public int getKeyLen() {
        return keyLen;
    }

    public String getPwd() {
        return pwd;
    }
}
