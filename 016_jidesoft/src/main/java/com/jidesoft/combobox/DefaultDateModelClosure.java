/*
 * Date filter that accepts Monday through Friday and rejects Saturday and Sunday; both bounds are
 * null, so it sets no minimum or maximum date.
 */
package com.jidesoft.combobox;

import java.util.Calendar;

final class DefaultDateModelClosure implements DateFilter{
    @Override
    public boolean isDateValid(Calendar date) {
        int day = date.get(Calendar.DAY_OF_WEEK);
        return !(day == Calendar.SUNDAY || day == Calendar.SATURDAY);
    }

    @Override
    public Calendar getMinDate() {
        return null;
    }

    @Override
    public Calendar getMaxDate() {
        return null;
    }
}
