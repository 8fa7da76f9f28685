package com.branerix.install.base;

import com.branerix.install.InstallerSupport;
import com.branerix.install.utils.GeneralUtils;
import com.branerix.install.utils.InstallerUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard panel with a header, one labelled text field per entry, optional buttons and a footer.
 * The wizard calls skip, then shows the panel, then okToContinue before it goes on.
 */
public abstract class BaseEditPanel extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 1L;

    protected InstallerSupport m_support;
    protected JTextField[] m_tf = new JTextField[0];

    public BaseEditPanel()
    {
        super(new BorderLayout());
    }

    /** Hands the panel its installer and builds its fields from the subclass's texts. */
    public void setInstallerSupport(InstallerSupport support)
    {
        m_support = support;
        removeAll();
        add(new JLabel(getTopPanelText()), BorderLayout.NORTH);
        JPanel center = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        String[] labels = getLabels();
        String[] texts = getTexts();
        m_tf = new JTextField[labels.length];
        for (int i = 0; i < labels.length; i++)
        {
            String text = i < texts.length && texts[i] != null && !texts[i].equals("") ? texts[i] : getDefaultText(i);
            m_tf[i] = isPasswordField(i) ? new JPasswordField(text, 30) : new JTextField(text, 30);
            c.gridy = i;
            c.gridx = 0;
            c.weightx = 0;
            center.add(new JLabel(labels[i]), c);
            c.gridx = 1;
            c.weightx = 1;
            center.add(m_tf[i], c);
        }
        String[] buttons = getButtonTexts();
        for (int i = 0; buttons != null && i < buttons.length; i++)
        {
            JButton b = new JButton(buttons[i]);
            b.setActionCommand(buttons[i]);
            b.addActionListener(this);
            c.gridy = labels.length + i;
            c.gridx = 1;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            center.add(b, c);
        }
        add(center, BorderLayout.CENTER);
        add(new JLabel(getBottomPanelText()), BorderLayout.SOUTH);
        setFocus();
    }

    public abstract boolean skip();

    public abstract boolean okToContinue();

    protected String getLabelHtml(String key, String color, int size)
    {
        return getLabelHtml(key, color, size, false, false, false);
    }

    protected String getLabelHtml(String key, String color, int size, boolean bold, boolean italic, boolean underline)
    {
        return "<html>" + GeneralUtils.getHTMLText(InstallerUtils.getLabel(m_support, key), color,
                InstallerUtils.GENFONTFACE, size, bold, italic, underline) + "</html>";
    }

    protected String getHeaderHtml(String key, String color, int size)
    {
        return getLabelHtml(key, color, size, true, false, false);
    }

    protected abstract void writeData();

    protected abstract String[] getLabels();

    protected abstract String[] getTexts();

    protected abstract String getTopPanelText();

    protected abstract String getBottomPanelText();

    @Deprecated
    protected abstract String getButtonText();

    protected abstract String[] getButtonTexts();

    protected abstract String getDefaultText(int idx);

    protected abstract boolean isPasswordField(int idx);

    protected abstract void setFocus();
}
