/*
 * Lets DataSourceSelectionPanel move focus into its current data-source editor.
 */
package se.tortevio.esl.confclient.fieldpanels;

interface FocusableDataSourcePanel {
    void focus();
}
