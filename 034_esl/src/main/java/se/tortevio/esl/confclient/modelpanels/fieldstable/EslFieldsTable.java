/*
 * Lets callers ask a fields table to reload its item data.
 */
package se.tortevio.esl.confclient.modelpanels.fieldstable;

public interface EslFieldsTable {
    void reloadItemData();
}
