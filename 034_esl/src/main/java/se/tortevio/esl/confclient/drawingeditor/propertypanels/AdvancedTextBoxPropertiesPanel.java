/*
 * Shows the inherited metrics panel for a text box component and refreshes its fields each time a
 * component is assigned.
 */
package se.tortevio.esl.confclient.drawingeditor.propertypanels;

import com.jidesoft.swing.JideTitledBorder;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentTextBox;

public class AdvancedTextBoxPropertiesPanel extends AbstractRectanglePropertiesPanel {

    AdvancedTextBoxPropertiesPanel(DrawComponentTextBox drawComponent) {
        super(new MigLayout());
        init(drawComponent);
    }

    private void init(DrawComponentTextBox drawComponent) {
        add(getMetricsPanel());
        setBorder(new JideTitledBorder(""));
        setDrawComponent(drawComponent);
    }

    void setDrawComponent(DrawComponentTextBox drawComponent) {
        this.drawComponent = drawComponent;
        updateProperties();
    }


    @Override
    public void updateProperties() {
        // The flag is true only while the base class refills the fields, and is cleared right
        // after.
        ignoreEvents = true;
        super.updateProperties();
        ignoreEvents = false;
    }
}
