package se.tortevio.serverapi.enums;

/** How several display rules combine: all must hold, or any one. */
public enum RuleAggregation {
    All, Any;

    public boolean aggregate(java.util.List<Boolean> results) {
        if (this == All) {
            return results.stream().allMatch(b -> b);
        }
        return results.isEmpty() || results.stream().anyMatch(b -> b);
    }
}
