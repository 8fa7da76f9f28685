/*
 * Singleton supplying the classpath paths of an OK and a not-OK WAV file; the private constructor
 * leaves getInstance, backed by an instance built at class load, as the only access.
 */
package de.garnetec.keytool.gui;

public class SoundHandling
{
	private SoundHandling()
	{}

	public String getOKSound()
	{
		return "/de/garnetec/keytool/resources/wav/ok.wav";
	}

	public String getNotOKSound()
	{
		return "/de/garnetec/keytool/resources/wav/notok.wav";
	}
	
	private final static SoundHandling instance = new SoundHandling();
	private static final String okSound = "/de/garnetec/keytool/resources/wav/ok.wav";
	private static final String notOkSound = "/de/garnetec/keytool/resources/wav/notok.wav";

	public final static SoundHandling getInstance()
	{
		return instance;
	}
	
}
