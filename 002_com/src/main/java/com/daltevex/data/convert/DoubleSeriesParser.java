/*
 * Hands the raw string to the DoubleSeries String constructor, so any format rules and failures
 * come from that class.
 */
package com.daltevex.data.convert;

import com.daltevex.data.type.series.DoubleSeries;

@SuppressWarnings({"unchecked"})
class DoubleSeriesParser implements Parser {

    DoubleSeriesParser(String pattern) {

    }


    public DoubleSeries parseDoubleSeries(String value) {
        return new DoubleSeries(value);
    }

    public Class getValueType() {
        return DoubleSeries.class;
    }

    public Object parse(String value) {
        return parseDoubleSeries(value);
    }
}
