/*
 * Context key that tells apart several groupers registered for one type. DEFAULT is a shared
 * static instance.
 */
package com.jidesoft.grouper;

import com.jidesoft.converter.AbstractContext;

public class GrouperKey extends AbstractContext {
    public static GrouperKey DEFAULT = new GrouperKey("");

    public GrouperKey(String name) {
        super(name);
    }

    public GrouperKey(String name, Object object) {
        super(name, object);
    }
}
