// Stand-in for the commercial JIDE class com.jidesoft.combobox.FontComboBox: a list combo box of the
// system's font families (plain, 12 point); the selected item is a Font.
package com.jidesoft.combobox;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.DefaultComboBoxModel;

public class FontComboBox extends ListComboBox {

    public FontComboBox() {
        super(new DefaultComboBoxModel(fonts()), Font.class);
    }

    private static Font[] fonts() {
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        Font[] fonts = new Font[families.length];
        for (int i = 0; i < families.length; i++) {
            fonts[i] = new Font(families[i], Font.PLAIN, 12);
        }
        return fonts;
    }
}
