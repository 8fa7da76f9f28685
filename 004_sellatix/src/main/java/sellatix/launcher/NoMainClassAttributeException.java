package sellatix.launcher;

/**
 * Thrown by the launcher when a class file cannot be run
 * because the mainclass is not in the jar's manifest.
 */

public class NoMainClassAttributeException extends Exception
{
}
