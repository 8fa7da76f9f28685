/*
 * Empty package-private class with no fields or methods.
 */
package com.jidesoft.list;

class Placeholder {
}
