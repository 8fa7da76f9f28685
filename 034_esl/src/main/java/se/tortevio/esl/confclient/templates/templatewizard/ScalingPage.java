/*
 * Lets the user choose whether a template is used unchanged or fit to the current display. When
 * the page opens it compares the screen resolution and both DPI values of the template's price
 * view driver with the current default driver; on a full match, fitting is disabled, "No resizing"
 * is selected and the warning label is hidden. The buttons and label are created in
 * createWizardContent, which must run before the page listener fires. resizeFonts and fitToView
 * report the final choice.
 */
package se.tortevio.esl.confclient.templates.templatewizard;

import com.jidesoft.wizard.DefaultWizardPage;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.serverapi.enums.ViewType;

class ScalingPage extends DefaultWizardPage {

    private final TemplateDialog dialog;
    private JRadioButton fitButton;
    private JRadioButton noScalingButton;
    private JLabel label;

    ScalingPage(TemplateDialog dialog) {
        super("Select resizing behavior");
        this.dialog = dialog;

        addPageListener(e -> {
            // page opened
            if (e.getID() == 3199) {
                boolean sameDisplay = isSameDisplay();

                if (sameDisplay) {
                    fitButton.setEnabled(false);
                    noScalingButton.setSelected(true);
                    label.setVisible(false);
                } else {
                    fitButton.setEnabled(true);
                    fitButton.setSelected(true);
                    label.setVisible(true);
                }
            }
        });
    }

    @Override
    public JComponent createWizardContent() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        noScalingButton = new JRadioButton("No resizing");
        fitButton = new JRadioButton("Fit to display");
        label = new JLabel("<html>The template is made for a different display and might need<br/>layout changes.</html>");

        panel.add(label);

        final ButtonGroup group = new ButtonGroup();
        group.add(noScalingButton);
        group.add(fitButton);

        panel.add(noScalingButton);
        panel.add(fitButton);

        return panel;
    }

    /**
     * True only when the displays differ and the user still chose "No resizing"; same display
     * gives false, as does choosing "Fit to display".
     */
    boolean resizeFonts() {
        boolean sameDisplay = isSameDisplay();
        return noScalingButton.isSelected() && !sameDisplay;
    }

    boolean fitToView() {
        return fitButton.isSelected();
    }

    @Override
    public void setupWizardButtons() {
        // button event ids and button names as used by the wizard framework
        fireButtonEvent(3299, "CANCEL");
        fireButtonEvent(3299, "NEXT");
        fireButtonEvent(3299, "BACK");
        fireButtonEvent(3300, "FINISH");
    }

    private boolean isSameDisplay() {
        // Loads the template on every call, so resizeFonts also reloads it.
        EslDriverType originalDriverType = dialog.loadTemplate(ViewType.PRICE).getDriverType();
        EslDriverType newDriverType = ClientState.getSingleton().getModelConf().getDeviceCapabilities().getDefaultDriver();

        return originalDriverType.getDmLabelScreenResolution().equals(newDriverType.getDmLabelScreenResolution())
               && originalDriverType.getXScreenDPI().equals(newDriverType.getXScreenDPI())
               && originalDriverType.getYScreenDPI().equals(newDriverType.getYScreenDPI());
    }
}
