// Stand-in for the "yesterday" criterion of 002_com's JIDE filter copy (not in any folder), written like its
// TodayCriterion: hides every date that is not yesterday.
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

public class YesterdayCriterion extends DateCriterion {
    @Override
    boolean matchesCalendar(Calendar calendar) {
        return !DateUtils.isYesterday(calendar);
    }

    @Override
    public boolean equals(Object object) {
        return object != null && object.getClass() == YesterdayCriterion.class;
    }
}
