package se.tortevio.esl.confclient.modelpanels;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import se.tortevio.serverapi.ec.IPFEntry;

/** Chooses an IPF, shown by name (the default one marked). */
public class IpfComboBox extends JComboBox<IPFEntry> {
    private static final long serialVersionUID = 1L;

    public IpfComboBox(IPFEntry[] ipfs) {
        super(ipfs);
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                IPFEntry e = (IPFEntry) value;
                String text = e == null ? "" : e.getName() + (e.isDefault() ? " (default)" : "");
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }
}
