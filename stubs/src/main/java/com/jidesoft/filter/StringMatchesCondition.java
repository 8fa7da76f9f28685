// Stand-in for the "matches" text condition that 002_com's JIDE filter copy registers for strings (not in any folder).
package com.jidesoft.filter;

class StringMatchesCondition extends StringTextCondition {
    StringMatchesCondition(ConditionFactory owner, Class valueType, String key) {
        super(owner, valueType, key, "matches", true, true, false);
    }
}
