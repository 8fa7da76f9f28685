/*
 * Declares a package-private class that has no declared members.
 */
package com.jidesoft.combobox;

class EmptyDateModel {
}
