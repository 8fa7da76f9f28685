package sellatix.cms.model;

/**
 * Protection types of a server trail (IServerTrailEnd.getProtectionType): 0 preemptible,
 * 1 unprotected, 2 fully protected, named as the server trail screens list them. The server
 * trail tables show the type through toString.
 */
public class ServerTrailProtection
{
	/** Indexed by the protection type's value. */
	private static final ServerTrailProtection[] protections = {
		new ServerTrailProtection("PREEMPTIBLE"),
		new ServerTrailProtection("UNPROTECTED"),
		new ServerTrailProtection("FULLY PROTECTED")
	};

	private final String name;

	private ServerTrailProtection(String name)
	{
		this.name = name;
	}

	/** The protection type with the given value; a value outside 0 to 2 throws. */
	public static ServerTrailProtection getServerTrailProtection(int enumeration)
	{
		return protections[enumeration];
	}

	public String toString()
	{
		return name;
	}
}
