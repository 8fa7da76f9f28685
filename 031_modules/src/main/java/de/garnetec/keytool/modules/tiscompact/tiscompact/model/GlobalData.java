package de.garnetec.keytool.modules.tiscompact.tiscompact.model;

import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.LogViewerIf;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dieses Objekt enthält globale Daten, die von mehreren Objekten
 * bzw. Objektanteilen gleichzeitig verwendet werden.
 */
public class GlobalData {

    /**
     * The logger is looked up by this class name, so its level can be configured externally under
     * that name.
     */
    private static final String loggerName = GlobalData.class.getName();
    private Logger logger;
    /**
     * Einzelne Instanz (Singleton) von dieser Klasse.
     */
    private static GlobalData instance = null;

    /**
     * Hat ein registriertes Objekt, das den Erhalt einer Log_Meldung signalisiert.
     */
    private LogViewerIf logViewer = null;

    /**
     * Für Zugriff auf Übersetzungen
     */
    private GlobalTranslation translation = GlobalTranslation.getInstance();
    Locale locale = Locale.getDefault();

    /* Datumsformat */
    private DateFormat mediumDateFormat = null;

    /**
     * Datumsformat (Abkürzung)
     */
    private DateFormat dayFormat = null;

    /**
     * Datumsformat mit Datum und Zeit
     */
    private DateFormat dateTimeFormat = null;

    /*  Formatierungsobjekt für die Zeit */
    protected DateFormat timeFormat = null;

    /**
     * Privater Konstruktor der Klasse.
     */
    private GlobalData() {
        mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        dayFormat = new SimpleDateFormat("EEE");
        dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                DateFormat.MEDIUM);

        // All date and time outputs except the weekday format use UTC, so times do not shift with
        // the local zone. dayFormat keeps the default zone, so near midnight the weekday can
        // differ from the UTC date.
        TimeZone srcTimeZone2 = TimeZone.getTimeZone("UTC");
        dateTimeFormat.setTimeZone(srcTimeZone2);
        mediumDateFormat.setTimeZone(srcTimeZone2);
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        timeFormat.setTimeZone(srcTimeZone2);
        logger = Logger.getLogger(loggerName);
    }

    /**
     * Liefert die einzige Instanz dieser Klasse
     *
     * @return Object
     */
    public static final GlobalData getInstance() {
        // Lazy creation without synchronisation; two threads calling first at the same time can
        // each create an instance.
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }

    /**
     * hängt sich ans Protokoll an in dem alle Vorgänge protokolliert werden
     */
    public void registerLogViewer(LogViewerIf logViewer) {
        this.logViewer = logViewer;
    }

    /**
     * Protokolliert einen Text.
     */
    public void showInLogViewer(String text) {
        // Without a registered viewer, text goes to standard error.
        if (logViewer == null) {
            System.err.println(text);
        } else {
            logViewer.appendLog(text);
        }
    }

    /**
     * Zeigt den Exceptiontext bei Logging.FINE
     */
    public void showInLogViewer(Exception ex) {

        StringWriter sw = new StringWriter();
        // A logger with no level set of its own counts as not FINE here, so the trace goes only to
        // standard error and never to the viewer.
        if (logger.getLevel() != null && logger.getLevel().intValue() <= Level.FINE.intValue()) {
            ex.printStackTrace(new PrintWriter(sw));
            showInLogViewer(sw.toString());
        } else {
            ex.printStackTrace();
        }
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public LogViewerIf getLogViewerIf() {
        return this.logViewer;
    }

    public void setLogViewerIf(LogViewerIf logViewer) {
        this.logViewer = logViewer;
    }

    public Locale getActLocale() {
        return this.locale;
    }

    /**
     * Übersetzung eines Textes liefern
     */
    public String getString(String key) {
        try {
            return translation.getElementText(key);
        } catch (Exception ex) {
            // Falls back to the translated UNKNOWN_ERROR text; the key's hash code is appended so
            // different failing keys can be told apart.
            String id = "";
            if (key != null) {
                id = " " + key.hashCode();

            }
            return translation.getElementText("UNKNOWN_ERROR") + id;
        }
    }

    /**
     * Datum und Uhrzeit liefern
     *
     * @param systemTime Millisekunden seit 1970 (UTC)
     * @return Datum und Uhrzeit
     */
    public String getDateTime(long systemTime) {
        String dateTime = "";

        // 0xFFFFFFFF Sekunden steht für eine ungültige Zeit
        if (systemTime != 4294967295L * 1000L && systemTime != 0) {
            dateTime = dateTimeFormat.format(new Date(systemTime));
        }
        return dateTime;
    }

    /**
     * Datum liefern
     *
     * @param systemTime Millisekunden seit 1970 (UTC)
     * @return Datum
     */
    public String getDateMedium(long systemTime) {
        String dateTime = "";

        if (systemTime != 4294967295L * 1000L) {
            dateTime = mediumDateFormat.format(new Date(systemTime));
        }
        return dateTime;
    }

    /**
     * Datum liefern (Abkürzung des Wochentags)
     *
     * @param systemTime Millisekunden seit 1970 (UTC)
     * @return Abkürzung des Wochentags
     */
    public String getDateDay(long systemTime) {
        String dateTime = "";

        if (systemTime != 4294967295L * 1000L) {
            dateTime = dayFormat.format(new Date(systemTime));
        }
        return dateTime;
    }

    /**
     * Uhrzeit liefern
     *
     * @param systemTime Millisekunden seit 1970 (UTC)
     * @return Uhrzeit
     */
    public String getTime(long systemTime) {
        String dateTime = "";

        if (systemTime != 4294967295L * 1000L) {
            dateTime = timeFormat.format(new Date(systemTime));
        }
        return dateTime;
    }

    /**
     * DateTimeFormatter liefern
     *
     * @return DateFormat
     */
    public DateFormat getDateTimeFormatter() {
        return dateTimeFormat;
    }

}
