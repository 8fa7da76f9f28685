package com.ixroren.wallcooler.console.status;

import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.help2.HelpCollapsiblePane;
import com.ixroren.wallcooler.console.help2.HelpPanes;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Panel shown in place of the console while the service cannot be reached, with one fixed,
 * non-collapsible help section.
 */
public class ConnectErrorPanel extends JPanel
{
  public static final String MESSAGE = "<html><b>Unable to connect to Nimbrel Service</b><br/>Your Nimbrel Service is not running or you have been denied access to it.<br/>Once the service becomes available, the Console will automatically connect.</html>";

  public ConnectErrorPanel()
  {
    setLayout(new BorderLayout());

    JComponent panel = buildContent();
    add(panel, "Center");
  }

  private JComponent buildContent() {
    HelpPanes pane = new HelpPanes("RPCConnect");

    HelpCollapsiblePane section = new HelpCollapsiblePane(null, "Connect to Nimbrel Service", null);

    pane.add(section);

    JPanel content = new JPanel();
    content.setOpaque(false);
    content.setBorder(new EmptyBorder(10, 10, 10, 10));
    content.setLayout(new BorderLayout());

    section.getContentPane().add(content, "Center");

    JLabel other = new JLabel();
    // Same text as MESSAGE, written out again; changing one does not change the other.
    other.setText("<html><b>Unable to connect to Nimbrel Service</b><br/>Your Nimbrel Service is not running or you have been denied access to it.<br/>Once the service becomes available, the Console will automatically connect.</html>");

    content.add(other, "Center");

    section.setTitleIcon(IconRegistry.getIcon("icons/my_account", "normal"));
    section.setEmphasized(true);
    section.setCollapsible(false);

    // Called after the section is added, so the pane lays out with its content present.
    pane.showPane();

    return new JScrollPane(pane);
  }
}
