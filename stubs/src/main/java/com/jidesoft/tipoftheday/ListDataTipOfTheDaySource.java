// Stand-in for the commercial JIDE class com.jidesoft.tipoftheday.ListDataTipOfTheDaySource: tips
// from a list of strings, wrapping round at both ends.
package com.jidesoft.tipoftheday;

import java.util.ArrayList;
import java.util.List;

public class ListDataTipOfTheDaySource implements TipOfTheDaySource {
    private final List<String> tips;
    private int current = -1;

    public ListDataTipOfTheDaySource(List<String> tips) {
        this.tips = new ArrayList<String>(tips);
    }

    public int getCurrentTipIndex() { return current; }
    public void setCurrentTipIndex(int index) { current = index; }

    public String getNextTip() {
        if (tips.isEmpty()) {
            return null;
        }
        current = (current + 1) % tips.size();
        return tips.get(current);
    }

    public String getPreviousTip() {
        if (tips.isEmpty()) {
            return null;
        }
        current = (current - 1 + tips.size()) % tips.size();
        return tips.get(current);
    }
}
