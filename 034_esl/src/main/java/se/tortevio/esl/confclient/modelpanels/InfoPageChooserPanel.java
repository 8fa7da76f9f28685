/*
 * Offers a combo for choosing which page number an info view uses. Page numbers are 1-based and
 * are turned into a config register by offsetting with the first info page of the model's ESL
 * type. Whenever the combo asks for them, the model rebuilds its choices from the model's unused
 * pages plus the view's current page. A new choice writes the register, recomputes unused and
 * actual pages, and announces a SCROLL_PAGE change. The combo models subscribe to such changes and
 * reload their contents when one is announced.
 */
package se.tortevio.esl.confclient.modelpanels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;

public class InfoPageChooserPanel extends JPanel {

    private static final String TOOL_TIP_TEXT = "Choose page number for this info view";
    private static final String LABEL_TEXT = "Page nr:";

    private final JComboBox<Integer> irComboBox;

    public InfoPageChooserPanel(ESLView view, EslModelConfiguration modelConf) {

        JLabel lab = new JLabel(LABEL_TEXT);
        InfoPageComboBoxModel comboBoxModel = new InfoPageComboBoxModel(view, modelConf);
        irComboBox = new JComboBox<>(comboBoxModel);
        irComboBox.addActionListener(e -> {
            ESLType eslType = modelConf.getEslModel().getEslTypeForModel();
            // Example: with first info page 4, choosing page 2 gives register 2 - 1 + 4 = 5.
            int regNo = (Integer)irComboBox.getSelectedItem() - 1 + eslType.getFirstInfoPage();
            // Action events also fire when the same item is chosen again, so the recomputation and
            // notification run only when the register actually changes.
            if (regNo != view.getConfigRegister()) {
                view.setConfigRegister(regNo);
                modelConf.getEslModel().setupUnusedPages();
                modelConf.getEslModel().precalculateActualPages();

                DataModificationListener dataModificationListener =
                        ClientState.getSingleton().getDataModificationListener();
                dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
            }
        });
        irComboBox.setToolTipText(TOOL_TIP_TEXT);
        add(lab);
        add(irComboBox);
    }

    private class InfoPageComboBoxModel implements ComboBoxModel<Integer>, ConfigOrItemDataUpdateListener {

        private final EslModelConfiguration modelConf;
        private final ESLView view;
        private final ESLType eslType;
        private final List<ListDataListener> dataListeners = new ArrayList<>();
        private Integer selectedItem;

        InfoPageComboBoxModel(ESLView view, EslModelConfiguration modelConf) {
            this.view = view;
            this.modelConf = modelConf;
            eslType = modelConf.getEslModel().getEslTypeForModel();
            // This is the inverse of the mapping in the action listener: register 5 with first
            // info page 4 gives page 2.
            selectedItem = view.getConfigRegister() + 1 - eslType.getFirstInfoPage();

            // The model subscribes itself so it can reload when pages are reassigned in any view.
            ClientState.getSingleton().getDataModificationListener().addConfigOrItemDataUpdateListener(this);
        }

        @Override
        public Object getSelectedItem() {
            return selectedItem;
        }

        @Override
        public void setSelectedItem(Object anItem) {
            selectedItem = (Integer) anItem;
        }

        @Override
        public int getSize() {
            List<Integer> pages = getPages();
            return pages.size();
        }

        @Override
        public Integer getElementAt(int index) {
            List<Integer> pages = getPages();
            // The list is rebuilt on every call and sorted so the combo shows pages in ascending
            // order; getSize skips the sort because the count is the same.
            Collections.sort(pages);
            return pages.get(index);
        }

        @Override
        public void addListDataListener(ListDataListener l) {
            dataListeners.add(l);
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
            dataListeners.remove(l);
        }

        @Override
        public void dataModified(Scope scope, boolean stateChange) {
            // Reloads only for scroll page changes that are not state changes, by telling each
            // combo that the whole range was first removed and then added.
            if (scope == Scope.SCROLL_PAGE && !stateChange) {
                for (ListDataListener l : dataListeners) {
                    l.contentsChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, getPages().size()));
                    l.contentsChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, 0, getPages().size()));
                }
            }
        }

        private List<Integer> getPages() {
            List<Integer> pages = new ArrayList<>();
            Set<Byte> unusedPages = modelConf.getEslModel().getUnusedPages();
            for (Byte page : unusedPages) {
                pages.add((int)page);
            }

            // The view's own page is appended so the current choice is always listed, even though
            // it is not among the unused pages.
            int currentPage = view.getConfigRegister() + 1 - eslType.getFirstInfoPage();
            pages.add(currentPage);
            return pages;
        }
    }
}
