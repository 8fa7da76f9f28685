/*
 * Tags Swing components and windows with fixed names through static methods that each call setName
 * and hand back the same object, so a call can wrap construction inline, as in
 * Styles.compactStyle(new JButton()). The name is the only property changed, and it replaces any
 * name set before. Names repeat across types: both contextPopupStyle overloads use the same
 * string.
 */
package com.cisco.plaf;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JWindow;

/**
 * List of UI style class
 */
public class Styles
{
    public static JComboBox compactStyle(JComboBox combo) {
        combo.setName("CompactCombo");
        return combo;
    }
    
    public static JTextField compactStyle(JTextField textField) {
        textField.setName("CompactField");
        return textField;
    }
        
    public static JButton compactStyle(JButton button) {
        button.setName("CompactButton");
        return button;
    }
        
    public static JToolBar compactStyle(JToolBar toolBar) {
        toolBar.setName("CompactBar");
        return toolBar;
    }

    public static JToolBar rectangularStyle(JToolBar toolBar) {
        toolBar.setName("RectangularBar");
        return toolBar;
    }

    public static JTable lightHeaderStyle(JTable table) {
        // The name goes on the table header rather than the table, so the table must still have a
        // header; if getTableHeader returns null this call throws NullPointerException.
        table.getTableHeader().setName("LightHeader");
        return table;
    }


    public static JPanel statusBarStyle(JPanel p) {
        p.setName("StatusBar");
        return p;
    }

    public static JProgressBar miniProgressBarStyle(JProgressBar progressBar) {
        progressBar.setName("MiniBar");
        return progressBar;
    }
    
    /**
     * The Window overloads accept any Window, including JFrame and JDialog, and return it typed as
     * Window, so callers that need the subclass must cast.
     */
    public static Window translucentWindowStyle(Window w) {
        w.setName("TranslucentWin");
        return w;
    }

    public static Window translucentLargeWindowStyle(Window w) {
        w.setName("TranslucentLargeWin");
        return w;
    }

    public static Window translucentNoHighlightWindowStyle(Window w) {
        w.setName("TranslucentNoHighlightWin");
        return w;
    }
    
    public static Window noHighlightWindowStyle(Window w) {
        w.setName("NoHighlightWin");
        return w;
    }
    
    public static Window sideGlowWindowStyle(Window w) {
        w.setName("SideGlowWin");
        return w;
    }
    
    public static JPopupMenu contextPopupStyle(JPopupMenu popupMenu) {
        popupMenu.setName("ContextualPopup");
        return popupMenu;
    }

    public static JWindow contextPopupStyle(JWindow w) {
        w.setName("ContextualPopup");
        return w;
    }

    public static JWindow popupStyle(JWindow w) {
        w.setName("Popup");
        return w;
    }

    /**
     * Marks the slider so that its thumb is drawn as an arrow.
     */
    public static JSlider arrowThumbStyle(JSlider slider) {
        slider.setName("ArrowThumb");
        return slider;
    }

    /**
     * Only the name changes; the check box's selected state is left as it was.
     */
    public static JCheckBox halfSelectedStyle(JCheckBox checkBox) {
        checkBox.setName("HalfSelected");
        return checkBox;
    }

    public static AbstractButton roundedButtonStyle(AbstractButton button) {
        // JToggleButton subclasses such as JCheckBox and JRadioButton also take the toggle name,
        // e.g. a JCheckBox gets RoundedToggleButton while a plain JButton gets RoundedButton.
        button.setName(button instanceof JToggleButton ? "RoundedToggleButton" : "RoundedButton");
        return button;
    }
}
