/*
 * Groups nine untyped cell values, slot1 to slot9, as public fields that callers read and write
 * directly.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

/**
 * Holder for nine table cell values.
 */
class TableValueWrapper {

    public Object slot1;
    public Object slot2;
    public Object slot3;
    public Object slot4;
    public Object slot5;
    public Object slot6;
    public Object slot7;
    public Object slot8;
    public Object slot9;
}
