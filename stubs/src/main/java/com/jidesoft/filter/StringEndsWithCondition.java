// Stand-in for the "endsWith" text condition that 002_com's JIDE filter copy registers for strings (not in any folder).
package com.jidesoft.filter;

class StringEndsWithCondition extends StringTextCondition {
    StringEndsWithCondition(ConditionFactory owner, Class valueType, String key) {
        super(owner, valueType, key, "endsWith", false, true, true);
    }
}
