package de.ixsavio.tools.jasper;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * Loading of the report templates kept on the key and the PDF font settings of a report for the
 * user's language.
 */
public final class JasperTools {

    private JasperTools() {
    }

    /**
     * Loads a report: the compiled template name.jasper, or else the design name.jrxml, which is
     * compiled. The name may carry either extension.
     */
    public static JasperReport getReport(String name) throws JRException {
        String base = name;
        if (base.endsWith(".jasper") || base.endsWith(".jrxml")) {
            base = base.substring(0, base.lastIndexOf('.'));
        }
        File compiled = new File(base + ".jasper");
        if (compiled.isFile()) {
            return (JasperReport) JRLoader.loadObject(compiled);
        }
        return JasperCompileManager.compileReport(base + ".jrxml");
    }

    /**
     * Points the PDF font of every style of the report at its TrueType file (fontName.ttf), taken
     * from the prop folder of the key or else from the system font folder, embedded, with the
     * Windows code page of the locale's language.
     */
    public static void modifyFontProperties(JasperReport report, String propFolder, String fontFolder, String locale) {
        JRStyle[] styles = report.getStyles();
        String encoding = getPdfEncoding(locale);
        for (int i = 0; styles != null && i < styles.length; i++) {
            String fontName = styles[i].getOwnFontName();
            if (fontName == null) {
                continue;
            }
            File fontFile = new File(propFolder, fontName + ".ttf");
            if (!fontFile.isFile()) {
                fontFile = new File(fontFolder, fontName + ".ttf");
            }
            if (fontFile.isFile()) {
                styles[i].setPdfFontName(fontFile.getPath());
                styles[i].setPdfEmbedded(Boolean.TRUE);
                styles[i].setPdfEncoding(encoding);
            }
        }
    }

    /** The Windows code page of the language of a locale such as "de_DE". */
    static String getPdfEncoding(String locale) {
        String language = locale == null ? "" : locale.split("_")[0];
        if ("pl cs sk hu sl hr ro".indexOf(language) >= 0 && language.length() == 2) {
            return "Cp1250";
        }
        if ("ru bg uk".indexOf(language) >= 0 && language.length() == 2) {
            return "Cp1251";
        }
        if ("el".equals(language)) {
            return "Cp1253";
        }
        if ("tr".equals(language)) {
            return "Cp1254";
        }
        if ("lt lv et".indexOf(language) >= 0 && language.length() == 2) {
            return "Cp1257";
        }
        return "Cp1252";
    }
}
