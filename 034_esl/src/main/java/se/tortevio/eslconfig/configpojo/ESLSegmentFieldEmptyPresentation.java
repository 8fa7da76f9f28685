package se.tortevio.eslconfig.configpojo;

import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.serverapi.enums.RuleAggregation;

/** A segment field that shows nothing (a scroll page where the field is blank). */
public class ESLSegmentFieldEmptyPresentation extends ESLSegmentFieldPresentation {
    protected ESLSegmentFieldEmptyPresentation() {
    }

    public ESLSegmentFieldEmptyPresentation(SegmentFieldName driverFieldName) {
        super(null, null, driverFieldName, false, RuleAggregation.All, RuleAggregation.All);
    }
}
