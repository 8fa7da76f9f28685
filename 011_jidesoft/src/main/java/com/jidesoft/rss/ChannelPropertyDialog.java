package com.jidesoft.rss;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.SelectAllUtils;

import de.nava.informa.core.ChannelIF;
import de.nava.informa.utils.manager.PersistenceManagerException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Property dialog for RSS channels.
 */
class ChannelPropertyDialog extends StandardDialog {

    /**
     *  Text field for channel title.
     */
    private JTextField _channelField = null;

    /**
     *  The RssFeeds application.
     */
    private FeedReader _rss = null;

    /**
     *  The property selected channel node.
     */
    private DefaultMutableTreeNode _selectNode = null;

    /**
     *  Property selected channel.
     */
    private ChannelIF _channel = null;

    /**
     * Create a channel property dialog belonged to the
     * parent frame.
     *
     * @param parent parent frame.
     * @param rss RSS application.
     */
    public ChannelPropertyDialog(Frame parent, FeedReader rss) {
        super(parent);
        initDialog(rss);
    }

    /**
     * Create a modal channel property dialog belonged to
     * the parent dialog.
     *
     * @param parent parent dialog.
     * @param rss RSS application.
     */
    public ChannelPropertyDialog(Dialog parent, FeedReader rss) {
        super(parent, true);
        initDialog(rss);
    }

    /**
     * Initialize channel property dialog.
     *
     * @param rss RSS application.
     */
    private void initDialog(FeedReader rss) {
        setResizable(false);
        _rss = rss;

        setTitle(_rss.getResourceString("RssFeeds.ChannelProperty.dialogTitle"));
        _selectNode = (DefaultMutableTreeNode) _rss.getFeedTree().getLastSelectedPathComponent();
        _channel = (ChannelIF) (_selectNode.getUserObject());

        setDefaultAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText", getLocale())) {
            public void actionPerformed(ActionEvent e) {
                setChannelProperty();
                setVisible(false);
                dispose();
            }
        });

        setDefaultCancelAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText", getLocale())) {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
    }

    /**
     * Create the banner panel.
     *
     * @return the banner panel.
     */
    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    /**
     * Create the content panel.
     *
     * @return the content panel.
     */
    @Override
    public JComponent createContentPanel() {
        JPanel p = new JPanel(new BorderLayout(3, 3));
        JLabel l = new JLabel(_rss.getResourceString("RssFeeds.ChannelProperty.title"));
        l.setDisplayedMnemonic(_rss.getResourceString("RssFeeds.ChannelProperty.title.mnemonic").charAt(0));
        p.add(l, BorderLayout.BEFORE_FIRST_LINE);
        _channelField = new JTextField(50);
        SelectAllUtils.install(_channelField, false);

        l.setLabelFor(_channelField);
        if (_channel != null) {
            _channelField.setText(_channel.getTitle());
            _channelField.setCaretPosition(0);
        }
        p.add(_channelField, BorderLayout.CENTER);

        JPanel p2 = new JPanel(new BorderLayout(3, 3));
        l = new JLabel(_rss.getResourceString("RssFeeds.ChannelProperty.url"));
        l.setDisplayedMnemonic(_rss.getResourceString("RssFeeds.ChannelProperty.url.mnemonic").charAt(0));
        p2.add(l, BorderLayout.BEFORE_FIRST_LINE);

        JTextField jtf = new JTextField(50);

        l.setLabelFor(jtf);
        if (_channel != null) {
            jtf.setText(_channel.getLocation().toExternalForm());
            jtf.setCaretPosition(0);
        }
        jtf.setEditable(false);
        p2.add(jtf, BorderLayout.CENTER);

        JPanel contentPanel = new JPanel(new BorderLayout(6, 6));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        contentPanel.add(p, BorderLayout.BEFORE_FIRST_LINE);
        contentPanel.add(p2, BorderLayout.AFTER_LAST_LINE);

        return contentPanel;
    }

    /**
     * Create the button panel, containing "Ok" and "Cancel".
     *
     * @return the button panel.
     */
    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        JButton ok = new JButton();
        JButton cancel = new JButton();

        buttonPanel.addButton(ok, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(cancel, ButtonPanel.CANCEL_BUTTON);

        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonPanel.setPreferredSize(new Dimension(100, 45));

        ok.setAction(getDefaultAction());
        cancel.setAction(getDefaultCancelAction());
        return buttonPanel;
    }

    /**
     * Set channel title property.
     */
    private void setChannelProperty() {
        String property = _channelField.getText();
        if (!property.equals(_channel.getTitle())) {
            _channel.setTitle(property); // new channel title
            try {
                _rss.getFeedPersistenceManager().updateChannel(_channel);
            }
            catch (PersistenceManagerException ex) {
                if (FeedReader.getLogger().isLoggable(Level.WARNING)) {
                    FeedReader.getLogger().warning(ex.getLocalizedMessage());
                }
            }
            _rss.fireChannelEvent(12200,
                                  _channel);
        }
    }
}
