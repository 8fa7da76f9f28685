package sellatix.util;

/**
 * Interface for decrypting a ciphertext string into a plaintext string.
 */
public interface IDecrypter
{
  /**
   * Gets the plaintext of the string passed in.
   * @param ciphertext the ciphertext to decrypt
   * @return the plaintext of the given ciphertext
   * @throws EncryptionException if the implementing class needs to throw an exception
   */
    public String decrypt(java.lang.String ciphertext)
      throws sellatix.util.EncryptionException;

}
