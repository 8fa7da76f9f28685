/*
 * Checked exception that VersionFormatEnum.from_int throws for an unrecognised format code.
 */
package sellatix.version;

public class VersionFormatException extends Exception{
    public VersionFormatException() {
        super();
    }
    public VersionFormatException(String s) {
        super(s);
    }
}
