/*
 * Shows one preview item at a time from an ItemDataReader, with previous and next buttons to step
 * through the items, a refresh button and a field for fetching an item by id. The panel keeps its
 * own current index. Through updateArticle it writes that index back to the reader, redraws the
 * caption label and, if asked, tells its Listener that the selection changed. Reload and add-by-id
 * run inside ProgressWorkerPopup tasks that change the reader first and then call updateArticle
 * and updateEnableState, so the buttons follow the new item count. Resizing recomputes how long a
 * caption may be.
 */
package se.tortevio.esl.confclient.modelpanels;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideTitledBorder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.basesupport.pojo.iteminfo.ItemId;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ItemDataReader;
import se.tortevio.esl.confclient.commons.IconButton;
import se.tortevio.esl.confclient.commons.PricerSwingUtil;
import se.tortevio.esl.confclient.commons.SwingUIColors;
import se.tortevio.esl.confclient.commons.progress.ProgressWorkerPopup;
import se.tortevio.esl.confclient.view.EslConfClientPanelImpl;

/**
 * Item selection panel. Allowing for choosing item to use as preview item
 */
class ItemSampleSelectionPanel extends JPanel {

    private static final Logger log = LogManager.getLogger(ItemSampleSelectionPanel.class);

    private static final int DELAY_PROGRESS_DIALOG_POPUP = 0;

    private static final String NEWITEM_FIELD_HELP_TEXT = "New Item id";
    private static final String NEWITEM_FIELD_TOOLTIP_TEXT = "Enter itemId to fetch from server, excute with enter";

    private static final String REFRESH_BUTTON_TOOLTIP_TEXT = "Refresh data from server";
    private static final String NEXT_BUTTON_TOOLTIP_TEXT = "Step to next Item";
    private static final String PREV_BUTTON_TOOLTIP_TEXT = "Step to previous Item";


    //private variables
    private int currentArticleDataIndex;
    private ItemDataReader dataReader;
    private Listener listener;
    private JLabel articleLabel = new JLabel();
    /**
     * Set by addItemData to the popup for the latest fetch; reset to null at the start of each add
     * so an older popup is not shown again.
     */
    private JidePopup noItemFoundPopup;
    private JButton nextButton;
    private JButton previousButton;
    private JButton refreshButton;
    private JTextField newItemField;
    /**
     * Maximum caption length handed to getItemCaption; starts at 20 and is recomputed from the
     * panel width on every resize.
     */
    private int textLength=20;

    //interface
    public interface Listener {

        /**
         * Called from updateArticle only when it is asked to notify: after button steps, reloads
         * and adds, but not at construction or on resize.
         */
        void articleSelected();

        void addArticle(String itemId);

    }

    ItemSampleSelectionPanel(ItemDataReader dataReader, Listener listener,
                                    EslConfClientPanelImpl.Listener eslConfClientPanelListener) {
        super(new BorderLayout());

        this.dataReader = dataReader;
        this.listener = listener;
        // Starts from the reader's own selection, so the panel opens on the item already selected
        // there.
        currentArticleDataIndex = dataReader.getSelectedIndex();

        JideTitledBorder border = new JideTitledBorder("");
        setBorder(border);

        JPanel leftPanel = new JPanel(new BorderLayout());
        JPanel rightPanel = new JPanel(new FlowLayout());
        add(leftPanel, BorderLayout.CENTER);
        add(rightPanel, BorderLayout.EAST);

        JPanel articlePanel = new JPanel();
        articlePanel.add(articleLabel, BorderLayout.CENTER);
        leftPanel.add(articlePanel, BorderLayout.CENTER);
        previousButton = new IconButton("/images/prev_item_up.png", "/images/prev_item_down.png");
        previousButton.setToolTipText(PREV_BUTTON_TOOLTIP_TEXT);
        leftPanel.add(previousButton, BorderLayout.WEST);
        nextButton = new IconButton("/images/next_item_up.png", "/images/next_item_down.png");
        nextButton.setToolTipText(NEXT_BUTTON_TOOLTIP_TEXT);
        leftPanel.add(nextButton, BorderLayout.EAST);

        refreshButton = new IconButton("/images/refresh_up.png", "/images/refresh_down.png");
        refreshButton.setToolTipText(REFRESH_BUTTON_TOOLTIP_TEXT);
        rightPanel.add(refreshButton);

        newItemField = createTextField();
        newItemField.setToolTipText(NEWITEM_FIELD_TOOLTIP_TEXT);
        newItemField.setText(NEWITEM_FIELD_HELP_TEXT);
        newItemField.setForeground(SwingUIColors.FIElD_HELP_TEXT.getValue());
        rightPanel.add(newItemField);

        // A fetch starts only when Enter is pressed with non-empty text, not while typing.
        newItemField.addActionListener(e -> {
            if (newItemField.getText() != null && !newItemField.getText().equals("")) {
                addItemData(newItemField.getText());
            }
        });

        newItemField.addFocusListener(PricerSwingUtil.getFieldFocusAdapter(newItemField, NEWITEM_FIELD_HELP_TEXT));


        // Steps back only while above index 0. The enable state is refreshed even when nothing
        // changed.
        previousButton.addActionListener(e -> {
            if (currentArticleDataIndex > 0) {
                currentArticleDataIndex--;
                updateArticle(true);
            }
            updateEnableState();
        });

        nextButton.addActionListener(e -> {
            // The last valid index is getNumItems() - 1, so with 5 items next stops at index 4.
            // With no items the bound is -1 and the button never steps.
            if (currentArticleDataIndex < ItemSampleSelectionPanel.this.dataReader.getNumItems() - 1) {
                currentArticleDataIndex++;
                updateArticle(true);
            }
            updateEnableState();
        });

        // Refresh goes to the outer client panel's listener, not directly to this panel's
        // reloadItemData.
        refreshButton.addActionListener(e -> eslConfClientPanelListener.reloadItemData());

        // The initial draw passes false, so the Listener is not notified while the panel is still
        // being built.
        updateArticle(false);
        updateEnableState();

        addComponentListener(new resizeListener());

    }

    /**
     * Writes the index to the reader before reading the caption, so the reader's selection and the
     * label agree. An index outside 0..getNumItems()-1, such as -1 or any index on an empty list,
     * leaves caption null and clears the label.
     */
    private void updateArticle(boolean callListener) {
        dataReader.setSelectedIndex(currentArticleDataIndex);

        String caption = null;

        if (currentArticleDataIndex >= 0 && currentArticleDataIndex < dataReader.getNumItems()) {
            caption = dataReader.getItemCaption(currentArticleDataIndex, textLength);
        }

        articleLabel.setText(caption);

        if (callListener) {
            listener.articleSelected();
        }
    }


    private void updateEnableState() {
        // Previous is enabled above index 0 and next below the last index; with a single item both
        // are disabled.
        previousButton.setEnabled(currentArticleDataIndex > 0);
        nextButton.setEnabled(currentArticleDataIndex < dataReader.getNumItems() - 1);
    }

    /**
     * Remembers the shown item's id, clears the storage cache, reloads item and image data from
     * the server and then fetches the remembered id again, so the previously shown item is
     * requested after the reload.
     */
    void reloadItemData() {

        ProgressWorkerPopup t = new ProgressWorkerPopup((Frame) SwingUtilities.getWindowAncestor(this),
                "Refreshing item data...",
                50,
                false,
                DELAY_PROGRESS_DIALOG_POPUP, false, true) {
            protected void runTask() {
                ItemId itemId = null;

                // getItemData() may be null; in that case no id is fetched again after the reload.
                if (dataReader.getItemData() != null) {
                    itemId = dataReader.getItemData().getItemId();
                }

                // Cleared before loading, so the server load that follows starts from an empty
                // storage cache.
                ClientState.getSingleton().getStorageFactory().getStorage().clearCache();

                setProgressValue(0.25f);

                dataReader.loadItemAndImageDataFromServer();

                if (itemId != null) {
                    dataReader.fetchItem(itemId.getItemId());
                }

                setProgressValue(0.5f);

                // The panel's index is left unchanged; updateArticle pushes it back to the reader
                // and notifies the Listener.
                updateArticle(true);

                setProgressValue(0.75f);

                updateEnableState();
            }


            protected void notifyTaskEnded(boolean cancelled) {


            }
        };

        t.start();
    }


    /**
     * Fetches newItemId through the reader and selects it when the result is OK or
     * ALREADY_IN_LIST. DOES_NOT_EXIST and SERVER_ERROR show a warning popup next to the field and
     * keep the current index.
     */
    private void addItemData(String newItemId) {
        noItemFoundPopup = null;

        ProgressWorkerPopup t = new ProgressWorkerPopup((Frame) SwingUtilities.getWindowAncestor(this),
                "Refreshing item data...",
                50,
                false,
                DELAY_PROGRESS_DIALOG_POPUP, false, true) {
            protected void runTask() {

                setProgressValue(0.25f);

                ItemDataReader.ItemFetchResult res = dataReader.fetchItem(newItemId);

                switch (res) {
                    case DOES_NOT_EXIST:
                        noItemFoundPopup = PricerSwingUtil.createJidePopup(newItemField, "Item id " + newItemId + " does not exist", JOptionPane.WARNING_MESSAGE);
                        break;
                    case ALREADY_IN_LIST:
                        currentArticleDataIndex = dataReader.getIndexPos(newItemId);
                        break;
                    case SERVER_ERROR:
                        noItemFoundPopup = PricerSwingUtil.createJidePopup(newItemField, "Failed to fetch from server due server error!", JOptionPane.WARNING_MESSAGE);
                        break;
                    case OK:
                        currentArticleDataIndex = dataReader.getIndexPos(newItemId);
                        break;
                    default:
                        // Any other result value gets an information popup and keeps the current
                        // index.
                        noItemFoundPopup = PricerSwingUtil.createJidePopup(newItemField, "Item id " + newItemId + " added", JOptionPane.INFORMATION_MESSAGE);
                }

                if (noItemFoundPopup != null) {
                    noItemFoundPopup.showPopup();
                }
                // Selecting the whole text lets the next id typed replace the previous one.
                newItemField.selectAll();

                setProgressValue(0.5f);
                // A negative index such as -1 is clamped to 0, so updateArticle selects the first
                // item instead of clearing the label.
                if(currentArticleDataIndex<0){
                    currentArticleDataIndex=0;
                }
                updateArticle(true);

                setProgressValue(0.75f);

                updateEnableState();
            }


            protected void notifyTaskEnded(boolean cancelled) {


            }
        };

        t.start();
    }

    private JTextField createTextField() {
        JTextField field = new JTextField(8);
        field.getDocument().addDocumentListener(
                new DocumentListener() {

                    public void insertUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    public void changedUpdate(DocumentEvent e) {
                        handleTextFieldUpdate();
                    }

                    private void handleTextFieldUpdate() {
                    }
                }
        );
        return field;
    }

    class resizeListener extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            int awidth = e.getComponent().getWidth();
            // Recomputes the caption length without notifying the Listener. A 400-pixel-wide panel
            // gives 400/20 - 5 = 15 characters; widths under 100 give zero or less.
            textLength=(awidth/20)-5;
            updateArticle(false);

        }
    }

}
