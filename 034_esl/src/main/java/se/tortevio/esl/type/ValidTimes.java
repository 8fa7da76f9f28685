package se.tortevio.esl.type;

/** The times (ms) a label accepts for a setting, ascending. */
public class ValidTimes {
    private int[] times;

    ValidTimes() {
    }

    public ValidTimes(int... times) {
        this.times = times;
    }

    public int[] getTimes() {
        return times;
    }
}
