package se.tortevio.eslconfig.configpojo;

import java.util.ArrayList;
import java.util.List;

import se.tortevio.serverapi.ec.EslMultiItemProperty;

/** Helpers reading the data sources of fields. */
public final class ESLFieldUtils {
    private ESLFieldUtils() {
    }

    public static List<ESLSegmentFieldPresentation> getAllSegmentFieldPresentations(ESLField field) {
        List<ESLSegmentFieldPresentation> list = new ArrayList<>();
        for (ESLFieldPresentation p : field.getAllFieldPresentationsImmutable()) {
            if (p instanceof ESLSegmentFieldPresentation) {
                list.add((ESLSegmentFieldPresentation) p);
            }
        }
        return list;
    }

    /** The first presentation of a graphics or LED field that has a data source, or null. */
    public static DataSourceAccess getOverlayFieldDataSource(ESLField field) {
        for (ESLFieldPresentation p : field.getAllFieldPresentationsImmutable()) {
            if (p instanceof DataSourceAccess) {
                return (DataSourceAccess) p;
            }
        }
        return null;
    }

    private static DataSourceAccess segmentSource(ESLField field, int scrollPage) {
        ESLFieldPresentation p = field.getPresentationWithScrollAdjustment(scrollPage);
        return p instanceof DataSourceAccess ? (DataSourceAccess) p : null;
    }

    public static String getSegmentHardValue(ESLField field, int scrollPage) {
        DataSourceAccess dsa = segmentSource(field, scrollPage);
        return dsa == null ? null : dsa.getHardValue();
    }

    public static EslMultiItemProperty getSegmentMultiProp(ESLField field, int scrollPage) {
        DataSourceAccess dsa = segmentSource(field, scrollPage);
        return dsa == null ? null : dsa.getMultiProp();
    }
}
