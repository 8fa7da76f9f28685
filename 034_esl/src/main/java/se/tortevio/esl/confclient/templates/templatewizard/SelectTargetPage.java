/*
 * Lets the user choose where a template goes: the selected view, a new price page tied to an IPF,
 * or a new info page. createWizardContent builds the radio buttons with "Selected view"
 * preselected; the price page option is disabled when no unused IPF exists, and otherwise a combo
 * of unused IPF names follows it. The info page option is disabled when the model cannot take more
 * info pages. The three query methods and getSelectedIpf report the choice.
 */
package se.tortevio.esl.confclient.templates.templatewizard;

import com.jidesoft.wizard.DefaultWizardPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.serverapi.ec.IPFEntry;

class SelectTargetPage extends DefaultWizardPage {

    private final TemplateDialog dialog;
    private JComboBox ipfCombo;
    private JRadioButton selectedViewButton;
    private JRadioButton newPricePageButton;
    private JRadioButton newInfoPageButton;
    private ButtonGroup buttonGroup;

    SelectTargetPage(TemplateDialog dialog) {
        super("Select target");
        this.dialog = dialog;
    }


    @Override
    public JComponent createWizardContent() {
        ESLModel model = ClientState.getSingleton().getModelConf().getEslModel();

        JPanel panel = new JPanel(new MigLayout("",
                "",
                ""));

        selectedViewButton = new JRadioButton("Selected view");
        newPricePageButton = new JRadioButton("New price page");
        newInfoPageButton = new JRadioButton("New info page");

        buttonGroup = new ButtonGroup();
        buttonGroup.add(selectedViewButton);
        buttonGroup.add(newPricePageButton);
        buttonGroup.add(newInfoPageButton);

        selectedViewButton.setSelected(true);

        panel.add(selectedViewButton, "wrap");

        // availableIpfs queries storage, so the two calls here query it twice.
        if (availableIpfs(model).isEmpty()) {
            newPricePageButton.setEnabled(false);
            panel.add(newPricePageButton, "wrap");
        } else {
            panel.add(newPricePageButton);

            ComboBoxModel<String> comboModel = new DefaultComboBoxModel<>(availableIpfs(model).toArray(new String[] {}));
            ipfCombo = new JComboBox<>(comboModel);
            panel.add(ipfCombo, "wrap");
        }

        panel.add(newInfoPageButton, "wrap");


        if (!model.canAddMoreInfoPages()) {
            newInfoPageButton.setEnabled(false);
        }

        return panel;
    }

    /**
     * Builds the names of IPFs from storage that the model does not use, deduplicated by the set
     * and sorted alphabetically. For example, storage names A, C, B, A with B in use give [A, C].
     * A storage exception leaves the set empty, so the result is empty and the price page option
     * is disabled.
     */
    private List<String> availableIpfs(ESLModel model) {
        Set<String> ipfs = new HashSet<>();

        try {
            for (IPFEntry entry : ClientState.getSingleton().getStorageFactory().getStorage().getAvailableIpfs()) {
                ipfs.add(entry.getName());
            }
        } catch (EslStorageException ex) {
            // do nothing
        }

        ipfs.removeAll(model.getAllIPFsInUse());

        List<String> ipfList = new ArrayList<>(ipfs);
        Collections.sort(ipfList);

        return ipfList;
    }

    @Override
    public void setupWizardButtons() {
        // button event ids and button names as used by the wizard framework
        fireButtonEvent(3299, "CANCEL");
        fireButtonEvent(3300, "NEXT");
        fireButtonEvent(3299, "BACK");
        fireButtonEvent(3299, "FINISH");
    }

    boolean selectedView() {
        return selectedViewButton.isSelected();
    }

    boolean newPricePage() {
        return newPricePageButton.isSelected();
    }

    boolean newInfoPage() {
        return newInfoPageButton.isSelected();
    }

    /**
     * ipfCombo exists only when createWizardContent found an unused IPF; otherwise the price page
     * button is disabled, so this is read when that button can be chosen.
     */
    String getSelectedIpf() {
        return (String) ipfCombo.getSelectedItem();
    }
}
