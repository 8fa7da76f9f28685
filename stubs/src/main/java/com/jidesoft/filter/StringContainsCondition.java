// Stand-in for the "contains" text condition that 002_com's JIDE filter copy registers for strings (not in any folder).
package com.jidesoft.filter;

class StringContainsCondition extends StringTextCondition {
    StringContainsCondition(ConditionFactory owner, Class valueType, String key) {
        super(owner, valueType, key, "contains", false, false, true);
    }
}
