package sellatix.cms.model.vf;

/**
 * The versions of the security feature.
 */
public class SecurityVersion extends Version {

    public static final SecurityVersion SECURITY_6_0 = new SecurityVersion(60);

    protected SecurityVersion(int value) {
        super(value);
    }
}
