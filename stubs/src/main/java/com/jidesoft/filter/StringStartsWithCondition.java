// Stand-in for the "startsWith" text condition that 002_com's JIDE filter copy registers for strings (not in any folder).
package com.jidesoft.filter;

class StringStartsWithCondition extends StringTextCondition {
    StringStartsWithCondition(ConditionFactory owner, Class valueType, String key) {
        super(owner, valueType, key, "startsWith", true, false, true);
    }
}
