package se.tortevio.esl.confclient.modelselectionpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.jidesoft.popup.JidePopup;

import se.tortevio.api.server.SampleData;
import se.tortevio.esl.type.DeviceCapabilities;

class AddEslModelPanelTest {

    private static JTextField barcodeField(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                return (JTextField) child;
            }
            if (child instanceof Container) {
                JTextField f = barcodeField((Container) child);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    void eslTypeIsChosenByScannedLabelBarcodeOrTypedType() throws Exception {
        // the panel shows balloon tips: run under xvfb-run
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        List<DeviceCapabilities> types = List.of(SampleData.segmentType(), SampleData.dmType());
        List<Integer> chosen = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            AddEslModelPanel panel = new AddEslModelPanel(types, dc -> chosen.add(dc.getDefaultDriver().getType()), new JidePopup());
            JTextField field = barcodeField(panel);
            for (String input : new String[] { "A1201000000000011", "11620", "1620", "A1201000000000012", "9999", "x" }) {
                field.setText(input);
                field.postActionEvent();
            }
        });
        // a label barcode (check digit right), a type with its 10000 offset, a bare type; a wrong
        // check digit is read as no type, unknown and invalid input choose nothing
        assertEquals(List.of(SampleData.SEGMENT_TYPE, SampleData.DM_TYPE, SampleData.DM_TYPE), chosen);
    }
}
