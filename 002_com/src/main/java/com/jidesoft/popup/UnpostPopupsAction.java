/*
 * Privileged action that reads this system property as a Boolean. An unset property gives true;
 * any value other than "true", ignoring case, gives false.
 */
package com.jidesoft.popup;

import java.security.PrivilegedAction;

final class UnpostPopupsAction implements PrivilegedAction {
    public Object run() {
        return Boolean.valueOf(System.getProperty("sun.swing.unpostPopupsOnWindowDeactivation", "true"));
    }
}
