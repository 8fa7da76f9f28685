package se.tortevio.esl.confclient.fieldpanels;

import javax.swing.DefaultComboBoxModel;

import se.tortevio.eslconfig.rnc.EnumArgument;

/** The values of an enumerated conversion argument. */
class EnumArgumentComboBoxModel extends DefaultComboBoxModel<EnumArgument> {
    private static final long serialVersionUID = 1L;

    EnumArgumentComboBoxModel(EnumArgument[] values) {
        super(values == null ? new EnumArgument[0] : values);
    }
}
