package de.garnetec.keytool.gui.translation;

import com.jidesoft.dialog.JideOptionPane;

import de.ixsavio.tools.gui.comboboxmodel.NameWrapper;
import de.garnetec.keytool.gui.KeyToolContainer;
import de.garnetec.keytool.licensing.ActivationKey;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Singleton that holds the active locale, the text bundles and the language licence keys.
 * LANGUAGE_NAMES, LICENSE_NUMBER and LOCALES are parallel tables: entry i of each belongs to
 * language id i (the ID_ constants). An entry that is added, removed or moved must change in all
 * three and in MAX_LANG. Each LICENSE_NUMBER entry is one bit that ActivationKey.isAllowed tests
 * against a licence mask; for example German, id 2, needs bit 17.
 */
public class Translation
{

	// Key für Sprachfreischaltung

	private ActivationKey newKey = new ActivationKey();

	/**
	 * newKey decides whether setNewLocale may switch to a language; internalKey decides which
	 * languages getLanugages lists.
	 */
	private ActivationKey internalKey = new ActivationKey();

	// Liste der Sprachen
	public static final String[] LANGUAGE_NAMES =
	{
		"KEYTOOL_OPTION_LANG_ENGLISCH",
		"KEYTOOL_OPTION_LANG_FRANZOESISCH",
		"KEYTOOL_OPTION_LANG_DEUTSCH",
		"KEYTOOL_OPTION_LANG_ITALIENISCH",
		"KEYTOOL_OPTION_LANG_NIEDERLAENDISCH",
		"KEYTOOL_OPTION_LANG_SPANISCH",
		"KEYTOOL_OPTION_LANG_DAENISCH",
		"KEYTOOL_OPTION_LANG_FINNISCH",
		"KEYTOOL_OPTION_LANG_SCHWEDISCH",
		"KEYTOOL_OPTION_LANG_GRIECHISCH",
		"KEYTOOL_OPTION_LANG_PORTUGIESISCH",
		"KEYTOOL_OPTION_LANG_UNGARISCH",
		"KEYTOOL_OPTION_LANG_SLOWENISCH",
		"KEYTOOL_OPTION_LANG_SLOVAKISCH",
		"KEYTOOL_OPTION_LANG_LETTISCH",
		"KEYTOOL_OPTION_LANG_LITAUISCH",
		"KEYTOOL_OPTION_LANG_ESTNISCH",
		"KEYTOOL_OPTION_LANG_ISLAENDISCH",
		"KEYTOOL_OPTION_LANG_NORWEGISCH",
		"KEYTOOL_OPTION_LANG_POLNISCH",
		"KEYTOOL_OPTION_LANG_TSCHECHISCH",
		"KEYTOOL_OPTION_LANG_ROMANIA",
		"KEYTOOL_OPTION_LANG_BULGARIA",
		"KEYTOOL_OPTION_LANG_CROATIA",
		"KEYTOOL_OPTION_LANG_MACEDONIA",
		"KEYTOOL_OPTION_LANG_RUSSISCH",
		"KEYTOOL_OPTION_LANG_SERBISCH",
		"KEYTOOL_OPTION_LANG_TUERKISCH",
		"KEYTOOL_OPTION_LANG_BOSNISCH",
		"KEYTOOL_OPTION_LANG_WEISSRUSSISCH"
	};

	// Benötigte Lizenzen werden bitweise gesetzt
	public static final long[] LICENSE_NUMBER =
	{
		1L,
		1L << 5L,
		1L << 17L,
		1L << 9L,
		1L << 14L,
		1L << 3L,
		1L << 2L,
		1L << 6L,
		1L << 18L,
		1L << 7L,
		1L << 15L,
		1L << 8L,
		1L << 20L,
		1L << 19L,
		1L << 12L,
		1L << 11L,
		1L << 4L,
		1L << 10L,
		1L << 13L,
		1L << 16L,
		1L << 1L,
		1L << 24L,
		1L << 25L,
		1L << 26L,
		1L << 27L,
		1L << 28L,
		1L << 29L,
		1L << 30L,
		1L << 31L,
		1L << 21,
	};

	// Lokale Gebietsschemas
	public static final Locale[] LOCALES =
	{
		new Locale(
			"en",
			"GB"),
		new Locale(
			"fr",
			"FR"),
		new Locale(
			"de",
			"DE"),
		new Locale(
			"it",
			"IT"),
		new Locale(
			"nl",
			"NL"),
		new Locale(
			"es",
			"ES"),
		new Locale(
			"da",
			"DK"),// Daenisch
		new Locale(
			"fi",
			"FI"),// Finisch
		new Locale(
			"sv",
			"SE"),// Schwedisch
		new Locale(
			"el",
			"GR"),// Griechisch
		new Locale(
			"pt",
			"PT"),// Portugisisch
		new Locale(
			"hu",
			"HU"),// Ungarisch
		new Locale(
			"sl",
			"SI"),// Slowenisch
		new Locale(
			"sk",
			"SK"),// Slovakisch
		new Locale(
			"lv",
			"LV"),// Lettisch
		new Locale(
			"lt",
			"LT"),// Litauisch
		new Locale(
			"et",
			"EE"),// Estnisch
		new Locale(
			"is",
			"IS"),// Islaendisch
		new Locale(
			"no",
			"NO"),// Norwegisch
		new Locale(
			"pl",
			"PL"),// Polnisch
		new Locale(
			"cs",
			"CZ"),// Tschechisch
		new Locale(
			"ro",
			"RO"),// Rumania
		new Locale(
			"bg",
			"BG"),// Bulgaria
		new Locale(
			"hr",
			"HR"),// Croatia
		new Locale(
			"mk",
			"MK"),// Makedonia
		new Locale(
			"ru",
			"RU"),// Russisch
		new Locale(
			"sr",
			"YU"),// Serbisch
		new Locale(
			"tr",
			"TR"),// Tuerkisch
		new Locale(
			"bs",
			"BA"),// Bosnisch
		new Locale(
			"be",
			"BY")
	// Weissrussland
	};

	// Feste IDs
	public static final int ID_ENGLISH = 0;

	public static final int ID_FRENCH = 1;

	public static final int ID_GERMAN = 2;

	public static final int ID_ITALIAN = 3;

	public static final int ID_NETHERLAND = 4;

	public static final int ID_SPAIN = 5;

	public static final int ID_DAENISCH = 6; // Daenisch

	public static final int ID_FINNISCH = 7; // Finnisch

	public static final int ID_SCHWEDISCH = 8; // Schwedisch

	public static final int ID_GRIECHISCH = 9; // Greichisch

	public static final int ID_PORTUGIESISCH = 10; // Portugisisch

	public static final int ID_UNGARISCH = 11; // Ungarisch

	public static final int ID_SLOWENISCH = 12; // Slowenisch

	public static final int ID_SLOVAKISCH = 13; // Slovakisch

	public static final int ID_LETTISCH = 14; // Lettisch

	public static final int ID_LITAUISCH = 15; // Litauisch

	public static final int ID_ESTNISCH = 16; // Estnisch

	public static final int ID_ISLAENDISCH = 17; // Islaendisch

	public static final int ID_NORWEGISCH = 18; // Norwegisch

	public static final int ID_POLNISCH = 19; // Polnisch

	public static final int ID_TSCHECHISCH = 20; // Tschechisch

	public static final int ID_RUMAENISCH = 21; // Rumaenisch

	public static final int ID_BULGARISCH = 22; // Bulgarisch

	public static final int ID_CROATIA = 23; // Croatia

	public static final int ID_MACEDONIA = 24; // Makedonia

	public static final int ID_RUSSISCH = 25; // Russisch

	public static final int ID_SERBISCH = 26; // Serbisch

	public static final int ID_TUERKISCH = 27; // Tuerkisch

	public static final int ID_BOSNISCH = 28; // Bosnisch

	/**
	 * Last language id; LOCALES[29] is be_BY.
	 */
	public static final int MAX_WEISSRUSSISCH = 29;

	/**
	 * Length of the three language tables; getLanugages indexes them up to this bound.
	 */
	public static final int MAX_LANG = 30;

	// Liste der Sprachen
	private NameWrapper[] languageItems = new NameWrapper[0];

	// Instanz von Translation
	private static Translation instance = new Translation();

	// Gesetzter Locale
	Locale actLocale = Locale.getDefault();

	// Bundle für die Übersetzungstexte
	ResourceBundle guiText = ResourceBundle.getBundle(
		"de.garnetec.keytool.resources.FieldDescription",
		actLocale);

	// Bundle für Produktnamen
	ResourceBundle prodNames = ResourceBundle.getBundle(
		"de.garnetec.keytool.resources.ProductNames",
		actLocale);

	// Gesetzte PIN
	private String pin = "";

	/**
	 * 
	 * Hauptfenster des Downloadtools
	 * 
	 */
	private static KeyToolContainer toolContainer;

	/**
	 * 
	 * Tranlation ist eine Singleton-Klasse, deshalb ist der enfache Konstruktor
	 * privat.
	 * 
	 */
	private Translation()
	{
		// Field initializers run before this body, so guiText already exists when loadLanguages
		// translates the names. instance is declared after the static tables, so they are filled
		// before this constructor runs.
		loadLanguages();
	}

	/**
	 * 
	 * Getter für die Referenz auf das einzige Objekt dieser Klasse
	 * 
	 * @return Translation
	 */
	public final static Translation getInstance()
	{
		return instance;
	}

	/**
	 * 
	 * Getter für die Referenz auf das einzige Objekt dieser Klasse
	 * 
	 * @param keyToolContainer Hauptfenster des Downloadtools
	 * 
	 * @return Translation
	 */
	public final static Translation getInstance(KeyToolContainer keyToolContainer)
	{
		// The container is static and shared; the last caller's window becomes the parent of the
		// licence warning dialog.
		toolContainer = keyToolContainer;
		return instance;
	}

	/**
	 * 
	 * Übersetzen der id.
	 * 
	 * @param key String
	 * 
	 * @return String
	 */
	public String getString(String key)
	{
		// A missing key or any lookup error returns the key itself, so an untranslated text shows
		// its resource id instead of failing.
		String retVal = key;
		try
		{
			retVal = this.guiText.getString(key);
		}
		catch (Exception ex)
		{}
		return retVal;
	}

	/**
	 * 
	 * Übersetzen der id.
	 * 
	 * @param key String
	 * 
	 * @return String
	 */
	public String getProdName(String key)
	{
		// Same fallback as getString: unknown product keys come back unchanged.
		String retVal = key;
		try
		{
			retVal = this.prodNames.getString(key);
		}
		catch (Exception ex)
		{}
		return retVal;
	}

	/**
	 * 
	 * Setzt den Locale für dieses Programm. Durch das Setzen der Default-Locale
	 * wird sichergestellt, dass die Sprache der anderen Parollfenster ebenfalls
	 * übernommen wird.
	 * 
	 * @param parent Komponente, für die die Fenster erstellt werden sollen
	 * 
	 * @param locale Java-Locale
	 * 
	 * @param downloadData DownloadDataIf
	 * 
	 * @param clear boolean
	 */
	public boolean setNewLocale(final Component parent, final Locale locale,
		final DownloadDataIf downloadData, final boolean clear)
	{
		boolean retVal = true;

		try
		{
			final String pin = downloadData.getProperties().getProperty(
				"common.license.pin",
				"");
			// With a PIN, the key is checked against the serial number, and a non-numeric serial
			// makes parseLong throw into the catch below. Without a PIN the mask comes only from
			// the AETR flag.
			if (pin.length() > 0)
			{
				this.newKey = new ActivationKey(
					Long.parseLong(downloadData.getSerialNumber()),
					pin,
					false);
			}
			else
			{
				this.newKey = new ActivationKey(
					downloadData.isWorkshopkeyAETR(),
					false);
			}
			// internalKey never uses the PIN, so the listed languages depend only on the AETR
			// flag.
			this.internalKey = new ActivationKey(
				downloadData.isWorkshopkeyAETR(),
				true);
		}
		catch (final Exception ex)
		{
			// Any failure falls back to the default masks. With clear set both masks are zero, so
			// every language fails the check below and English is applied after the warning.
			this.newKey = new ActivationKey();
			this.internalKey = new ActivationKey();
			if (clear)
			{
				this.newKey.clear();
				this.internalKey.clear();
			}
		}

		loadLanguages();

		final String language = locale.getLanguage();
		// Only the language part of the locale is matched; an unknown language maps to id 0,
		// English.
		final int id = searchLocaleId(language);

		// This checks newKey, not internalKey, so a language listed by getLanugages can still be
		// refused here.
		if (this.newKey.isAllowed(LICENSE_NUMBER[id]))
		{
			applyLocale(locale);
		}
		else
		{
			retVal = false;
			// These two lookups go straight to the bundle, so a missing key throws instead of
			// falling back like getString.
			JideOptionPane.showMessageDialog(
				Translation.toolContainer,
				this.guiText.getString("KEYTOOLS_COMMON_LANGUAGE_NOT_LICENSED_MSG"),
				this.guiText.getString("KEYTOOLS_COMMON_LANGUAGE_NOT_LICENSED_TITLE"),
				JideOptionPane.WARNING_MESSAGE);
			// Locale.ENGLISH carries no country, unlike LOCALES[0] (en_GB).
			applyLocale(Locale.ENGLISH);
		}

		return retVal;
	}

	/**
	 * 
	 * Setzt den Locale und lädt die Übersetzungstexte neu.
	 * 
	 * @param locale Locale
	 */
	private void applyLocale(final Locale locale)
	{
		// prodNames is not reloaded here and keeps the bundle chosen when the instance was
		// created.
		Locale.setDefault(locale);
		this.actLocale = locale;
		this.guiText = null;
		this.guiText = ResourceBundle.getBundle(
			"de.garnetec.keytool.resources.FieldDescription",
			this.actLocale);
	}

	/**
	 * Erzeugt die Aktivierungskeys f&uuml;r den Workshop.
	 * 
	 * @param isWorkshopkeyAETR boolean
	 */
	public void setActivationKey(final boolean isWorkshopkeyAETR)
	{
		// Both keys come from the AETR flag alone, with no serial or PIN check; the language names
		// are rebuilt afterwards.
		this.newKey = new ActivationKey(
			isWorkshopkeyAETR,
			false);

		this.internalKey = new ActivationKey(
			isWorkshopkeyAETR,
			true);

		loadLanguages();
	}

	/**
	 * 
	 * Liefert eine eventuell gesetzte PIN.
	 * 
	 * @return String
	 */
	public String getPin()
	{
		return this.pin;
	}

	/**
	 * 
	 * Liefert das Language-Objekt. Wenn das Objekt nicht gefunden wird, wird der
	 * erste Eintrag in languageItems zurueckgegeben.
	 * 
	 * @param language String
	 * 
	 * @return Object
	 */
	public Object getLanguage(final String language)
	{
		final int id = searchLocaleId(language);

		boolean found = false;
		int i = 0;
		// The loop increments i once more after a match, hence the i - 1 below. An unknown id
		// falls back to the first item, English.
		for (; !found && i < this.languageItems.length; i++)
		{
			found = this.languageItems[i].getId().intValue() == id;
		}

		Object languageItem = null;
		if (!found)
		{
			languageItem = this.languageItems[0];
		}
		else
		{
			languageItem = this.languageItems[i - 1];
		}
		return languageItem;
	}

	/**
	 * 
	 * Liefert das gefilterte Language-Objektarray zur&uuml;ck.
	 * 
	 * @return Object[]
	 * 
	 * @param isDownloadkeyII boolean
	 */
	public Object[] getLanugages(final boolean isDownloadkeyII)
	{
		Object[] retVal = this.languageItems;

		final ArrayList arrayList = new ArrayList();
		long l = 0L;

		// Assumes languageItems and LICENSE_NUMBER hold at least MAX_LANG entries. An entry of
		// zero or less is listed without a licence check.
		for (int i = 0; i < Translation.MAX_LANG; i++)
		{
			if (LICENSE_NUMBER[i] > 0L)
			{
				if (this.internalKey.isAllowed(LICENSE_NUMBER[i]))
				{
					arrayList.add(this.languageItems[i]);
					l += LICENSE_NUMBER[i];
				}
			}
			else
			{
				arrayList.add(this.languageItems[i]);
			}
		}

		retVal = new Object[arrayList.size()];
		for (int i = 0; i < retVal.length; i++)
		{
			retVal[i] = arrayList.get(i);
		}
		return retVal;
	}

	/**
	 * 
	 * Liefert den Locale zur ID.
	 * 
	 * @param id int
	 * 
	 * @return Locale
	 */
	public Locale getLocale(final int id)
	{
		// id must be 0 to 29; anything else throws ArrayIndexOutOfBoundsException.
		return Translation.LOCALES[id];
	}

	/**
	 * 
	 * L&auml;dt die Sprachbezeichnungen in ein Array.
	 */
	private void loadLanguages()
	{
		final ArrayList tempLang = new ArrayList();

		// The NameWrapper id is the table index, which getLanguage compares with the result of
		// searchLocaleId.
		for (int i = 0; i < Translation.LANGUAGE_NAMES.length; i++)
		{
			tempLang.add(new NameWrapper(
				getString(Translation.LANGUAGE_NAMES[i]),
				Integer.valueOf(i)));
		}
		this.languageItems = new NameWrapper[tempLang.size()];
		final Iterator it = tempLang.iterator();
		int i = 0;
		while (it.hasNext())
		{
			this.languageItems[i] = (NameWrapper) it.next();
			i++;
		}
	}

	/**
	 * 
	 * Liefert den Standard-Index zur Sprache.
	 * 
	 * @param language String
	 * 
	 * @return int
	 */
	public final static int searchLocaleId(final String language)
	{
		int i = 0;
		boolean found = false;

		// The first match wins and the country is ignored, so "de" gives 2. The post-increment
		// leaves i one past the match, hence the decrement. A null or unknown language yields 0.
		for (; i < LOCALES.length && !found; i++)
		{
			found = LOCALES[i].getLanguage()
				.equals(language);
		}
		if (found)
		{
			i--;
		}
		else
		{
			i = 0;
		}

		return i;
	}

	/**
	 * @return the actLocale
	 */
	public Locale getActLocale()
	{
		return this.actLocale;
	}

	/**
	 * 
	 * l&ouml;scht den Initialwert
	 * 
	 */
	public void clearInitialValue()
	{
		// Only newKey is emptied, so isAllowed fails for every language until newKey is rebuilt;
		// internalKey and the listed languages stay as they are.
		this.newKey.clear();
	}
}
