/*
 * Declares an empty public class with no fields or methods.
 */
package com.cisco.sot;

public class LoopbackTest {
}
