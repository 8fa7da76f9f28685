// Stand-in for the commercial JIDE class com.jidesoft.wizard.DefaultWizardPage: a wizard page whose
// content is a vertical list of components and texts, filled by initContentPane().
package com.jidesoft.wizard;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class DefaultWizardPage extends AbstractWizardPage {
    private JPanel contentPane;

    public DefaultWizardPage(String title) {
        super(title);
    }

    public DefaultWizardPage(String title, String description) {
        super(title, description);
    }

    public DefaultWizardPage(String title, Icon icon) {
        super(title, icon);
    }

    public DefaultWizardPage(String title, String description, Icon icon) {
        super(title, description, icon);
    }

    public JComponent createWizardContent() {
        JPanel outer = new JPanel(new BorderLayout());
        contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        outer.add(contentPane, BorderLayout.NORTH);
        addHeader();
        initContentPane();
        return outer;
    }

    /** Puts the page's title and description at the top; none by default. */
    protected void addHeader() {
    }

    /** Subclasses add their components here. */
    protected void initContentPane() {
    }

    public JPanel getContentPane() {
        return contentPane;
    }

    public void addComponent(Component component) {
        addComponent(component, false);
    }

    public void addComponent(Component component, boolean fillHorizontally) {
        if (component instanceof JComponent) {
            ((JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        contentPane.add(component);
    }

    public void addText(String text) {
        addComponent(new JLabel(text.startsWith("<html>") ? text : "<html>" + text.replace("\n", "<br>") + "</html>"));
    }

    public void addTitle(String title) {
        JLabel label = new JLabel(title);
        label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD, label.getFont().getSize2D() + 2f));
        addComponent(label);
        addSpace();
    }

    public void addSpace() {
        contentPane.add(Box.createVerticalStrut(10));
    }

    public void addSeparator() {
        addComponent(new JSeparator());
    }
}
