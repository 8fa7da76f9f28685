/*
 * Names three text overflow modes: Truncate, Clip and WordWrap.
 */
package com.daltevex.ui.label;

enum TextOverflow {
  Truncate, Clip, WordWrap
}
