// Stand-in for the commercial JIDE interface com.jidesoft.tipoftheday.TipOfTheDaySource: the tips
// a TipOfTheDayDialog pages through.
package com.jidesoft.tipoftheday;

public interface TipOfTheDaySource {
    int getCurrentTipIndex();
    void setCurrentTipIndex(int index);
    String getNextTip();
    String getPreviousTip();
}
