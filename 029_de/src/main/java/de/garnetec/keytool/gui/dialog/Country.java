/*
 * Enumerates European countries, each with an ISO 3166 alpha-2 code, one or more language codes, a
 * nationAlpha code and a nationNumerik number. toString shows the country name in one of its own
 * languages, preferring the default locale's language, and getCountry maps an alpha-2 code back to
 * a constant, falling back to UNITED_KINGDOM.
 */
package de.garnetec.keytool.gui.dialog;

import java.util.HashMap;
import java.util.Locale;

public enum Country
{
	AUSTRIA("AT", new String[] {"de"}, "A", 1),
	ALBANIA("AL", new String[] {"sq"}, "AL", 2),
	ANDORRA("AD", new String[] {"ca"}, "AND", 3),
	ARMENIA("AM", new String[] {"hy"}, "ARM", 4),
	AZERBAIJAN("AZ", new String[] {"az"}, "AZ", 5),
	BELGIUM("BE", new String[] {"de", "nl", "fr"}, "B", 6),
	BULGARIA("BG", new String[] {"bg"}, "BG", 7),
	BOSNIA_HERZEGOVINA("BA", new String[] {"bs", "sr", "hr"}, "BIH", 8),
	BELARUS("BY", new String[] {"be"}, "BY", 9),
	SWITZERLAND("CH", new String[] {"de", "fr", "it"}, "CH", 10),
	CYPRUS("CY", new String[] {"el"}, "CY", 11),
	CZECH_REPULBIC("CZ", new String[] {"cs"}, "CZ", 12),
	GERMANY("DE", new String[] {"de"}, "D", 13),
	DENMARK("DK", new String[] {"da"}, "DK", 14),
	SPAIN("ES", new String[] {"es"}, "E", 15),
	ESTONIA("EE", new String[] {"et"}, "EST", 16),
	FRANCE("FR", new String[] {"fr"}, "F", 17),
	FINLAND("FI", new String[] {"fi", "sv"}, "FIN", 18),
	LIECHTENSTEIN("LI", new String[] {"de"}, "FL", 19),
	FAROE_ISLANDS("FO", new String[] {"fo", "da"}, "FR", 20),
	UNITED_KINGDOM("GB", new String[] {"en"}, "UK", 21),
	GEORGIA("GE", new String[] {"ka"}, "GE", 22),
	GREECE("GR", new String[] {"el"}, "GR", 23),
	HUNGARY("HU", new String[] {"hu"}, "H", 24),
	CROATIA("HR", new String[] {"hr"}, "HR", 25),
	ITALY("IT", new String[] {"it"}, "I", 26),
	IRELAND("IE", new String[] {"en", "ga"}, "IRL", 27),
	ICELAND("IS", new String[] {"is"}, "IS", 28),
	KAZAKHSTAN("KZ", new String[] {"ru", "kk"}, "KZ", 29),
	LUXEMBOURG("LU", new String[] {"lb", "fr", "de"}, "L", 30),
	LITHUANIA("LT", new String[] {"lt"}, "LT", 31),
	LATVIA("LV", new String[] {"lv"}, "LV", 32),
	MALTA("MT", new String[] {"en", "mt"}, "M", 33),
	MONACO("MC", new String[] {"fr"}, "MC", 34),
	MOLDOVA("MD", new String[] {"ro"}, "MD", 35),
	FYROM_MACEDONIA("MK", new String[] {"mk"}, "MK", 36),
	/**
	 * nationNumerik does not follow declaration order: MONTENEGRO, SERBIA and UZBEKISTAN hold 52,
	 * 53 and 54 and no constant holds 51, so neither ordinal() nor the position in getAllCountries
	 * gives this number.
	 */
	MONTENEGRO("ME", new String[] {"bs", "hr","sr", "sq"}, "MNE", 52),
	NORWAY("NO", new String[] {"no"}, "N", 37),			// no (<- norsk), nb (Bokmål), nn (Nynorsk)
	NETHERLANDS("NL", new String[] {"nl"}, "NL", 38),
	PORTUGAL("PT", new String[] {"pt"}, "P", 39),
	POLAND("PL", new String[] {"pl"}, "PL", 40),
	ROMANIA("RO", new String[] {"ro"}, "RO", 41),
	SAN_MARINO("SM", new String[] {"it"}, "RSM", 42),
	RUSSIA("RU", new String[] {"ru"}, "RUS", 43),
	SWEDEN("SE", new String[] {"sv"}, "S", 44),
	SLOVAKIA("SK", new String[] {"sk"}, "SK", 45),
	SLOVENIA("SI", new String[] {"sl"}, "SLO", 46),
	SERBIA("RS", new String[] {"sr"}, "SRB", 53),
	TURKMENISTAN("TM", new String[] {"tk"}, "TM", 47),
	TURKEY("TR", new String[] {"tr"}, "TR", 48),
	UKRAINE("UA", new String[] {"uk"}, "UA", 49),
	UZBEKISTAN("UZ", new String[] {"uz"}, "UZ", 54),
	VATIAN_CITY("VA", new String[] {"it"}, "V", 50);
	
	String iso3166A2;
	/**
	 * The first entry is the display language toString falls back on; every constant has at least
	 * one entry.
	 */
	String[] iso693_2;
	String nationAlpha;
	int nationNumerik;
	HashMap locales;
	
	private Country(String iso3166_A2, String[] iso693_2, String nationAlpha, int nationNumerik)
	{
		this.iso3166A2 = iso3166_A2;
		this.nationAlpha = nationAlpha;
		this.nationNumerik = nationNumerik;
		this.iso693_2 = iso693_2;
	}
	
	
	public String getISO3166_A2()
	{
		return iso3166A2;
	}
	
	
	public String getNationAlpha()
	{
		return nationAlpha;
	}

	
	public int getNationNumerik()
	{
		return nationNumerik;
	}

	
	public String toString()
	{
		// Starts from the first language and switches to any listed language equal to the default
		// locale's language; e.g. BELGIUM under a French default displays in French, GERMANY under
		// an English default in German.
		Locale locale = new Locale(this.iso693_2[0]);
		String language = Locale.getDefault().getLanguage(); 
		
		for (int i=0; i<iso693_2.length; i++)
		{
			if (iso693_2[i].equals(language))
			{
				locale = new Locale(iso693_2[i]);
			}
		}
		// A locale built from a language alone has an empty country, so this is a country-only
		// locale such as ("", "BE"), whose name is rendered in the chosen language, e.g. Belgique
		// for French.
		Locale temp = new Locale(locale.getCountry(), this.iso3166A2);
		return temp.getDisplayCountry(locale);
	}

	
	/**
	 * Returns a fresh array of every constant in declaration order on each call, so a caller can
	 * change it without affecting other callers.
	 */
	public static Country[] getAllCountries()
	{
		Country [] countries =
			{
					AUSTRIA,
					ALBANIA,
					ANDORRA,
					ARMENIA,
					AZERBAIJAN,
					BELGIUM,
					BULGARIA,
					BOSNIA_HERZEGOVINA,
					BELARUS,
					SWITZERLAND,
					CYPRUS,
					CZECH_REPULBIC,
					GERMANY,
					DENMARK,
					SPAIN,
					ESTONIA,
					FRANCE,
					FINLAND,
					LIECHTENSTEIN,
					FAROE_ISLANDS,
					UNITED_KINGDOM,
					GEORGIA,
					GREECE,
					HUNGARY,
					CROATIA,
					ITALY,
					IRELAND,
					ICELAND,
					KAZAKHSTAN,
					LUXEMBOURG,
					LITHUANIA,
					LATVIA,
					MALTA,
					MONACO,
					MOLDOVA,
					FYROM_MACEDONIA,
					MONTENEGRO,
					NORWAY,
					NETHERLANDS,
					PORTUGAL,
					POLAND,
					ROMANIA,
					SAN_MARINO,
					RUSSIA,
					SWEDEN,
					SLOVAKIA,
					SLOVENIA,
					SERBIA,
					TURKMENISTAN,
					TURKEY, 
					UKRAINE,
					UZBEKISTAN,
					VATIAN_CITY
			};
		return countries;
	}
	
	
	public static Country getCountry(String iso3166_A2)
	{
		Country[] countries =
			{
					AUSTRIA,
					ALBANIA,
					ANDORRA,
					ARMENIA,
					AZERBAIJAN,
					BELGIUM,
					BULGARIA,
					BOSNIA_HERZEGOVINA,
					BELARUS,
					SWITZERLAND,
					CYPRUS,
					CZECH_REPULBIC,
					GERMANY,
					DENMARK,
					SPAIN,
					ESTONIA,
					FRANCE,
					FINLAND,
					LIECHTENSTEIN,
					FAROE_ISLANDS,
					UNITED_KINGDOM,
					GEORGIA,
					GREECE,
					HUNGARY,
					CROATIA,
					ITALY,
					IRELAND,
					ICELAND,
					KAZAKHSTAN,
					LUXEMBOURG,
					LITHUANIA,
					LATVIA,
					MALTA,
					MONACO,
					MOLDOVA,
					FYROM_MACEDONIA,
					MONTENEGRO,
					NORWAY,
					NETHERLANDS,
					PORTUGAL,
					POLAND,
					ROMANIA,
					SAN_MARINO,
					RUSSIA,
					SWEDEN,
					SLOVAKIA,
					SLOVENIA,
					SERBIA,
					TURKMENISTAN,
					TURKEY, 
					UKRAINE,
					UZBEKISTAN,
					VATIAN_CITY
			};
		// Unmatched codes fall back to UNITED_KINGDOM; the comparison is exact and case-sensitive,
		// so "de" or null also gives UNITED_KINGDOM, while "DE" gives GERMANY.
		Country ret = Country.UNITED_KINGDOM;
		
		// Scans all constants and keeps the last match; the alpha-2 codes are distinct, so at most
		// one matches.
		for (int i=0; i<countries.length; i++)
			if (countries[i].getISO3166_A2().equals(iso3166_A2))
				ret = countries[i];
		
		return ret;
	}
}
