/*
 * The last page of PPC link creation, showing the patchcords to be provisioned in a read-only
 * table. In initPane a PPCDataSource is built from the dialog's PPCCreationInfo and wrapped in a
 * RowTableModel with the usual virtual-link columns. Each entry refreshes that source and enables
 * Finish, and going back re-enables Next.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.PPCLinkCreationDialog;
import sellatix.cms.ui.VirtualLinkDataSource;
import sellatix.cms.ui.VirtualLinkPane;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.cms.ui.WzPane;
import sellatix.util.IAsyncObserver;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.RowTableModel;
import sellatix.util.job.JobStatus;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Page for provisionable patchcord ids.
 */
public class PPCcdIDsPane extends WzPane implements IAsyncObserver {
  private static final String CAPTION = "Select Finish to provision the following Provisionable Patchcords.";

  protected JTable table = null;

  private VirtualLinkDataSource dataSource;
  private RowTableModel tableModel;

  public PPCcdIDsPane(WzDialog parent, WzDiagDebug debug, String title) {
    super(parent, debug, title);
  }

  /**
   * Nothing to validate; the table only displays what earlier pages put into the info.
   */
  public void validatePage() {
  }

  public void enteringPane() {
    super.enteringPane();
    // Refreshing on every entry lets changes made on earlier pages show up after the user goes
    // back and returns.
    dataSource.refresh(this);
    ((PPCLinkCreationDialog) parent).setFinishEnabled(true);
  }

  /**
   * Next is re-enabled before leaving because this page has no next pane, and the earlier pages
   * need it.
   */
  public boolean handleBack() {
    ((PPCLinkCreationDialog) parent).setNextEnabled(true);
    return super.handleBack();
  }

  protected String getNextPaneName() {
    return null;
  }

  public CSHelpID getHelpID() {
    return NetCSHelpConst.PPCcdIDsPane;
  }

  protected void initPane() {
    JPanel panel = new JPanel(new BorderLayout());

    JTextArea captionArea = new JTextArea(CAPTION);
    captionArea.setMargin(new Insets(5, 5, 5, 5));
    captionArea.setEditable(false);
    captionArea.setLineWrap(true);
    captionArea.setWrapStyleWord(true);
    captionArea.setOpaque(false);
    panel.add(captionArea, BorderLayout.NORTH);

    PPCLinkCreationDialog parentDialog = (PPCLinkCreationDialog) parent;
    // The source keeps the info object returned when initPane ran.
    dataSource = new PPCDataSource(parentDialog.getInfo());
    VirtualLinksDirector personalusm = VirtualLinksDirector.instance();
    tableModel = new RowTableModel(dataSource, VirtualLinkPane.createColumnRenderers(personalusm, null));
    table = new UTable(tableModel);

    panel.add(new UScrollPane(table), BorderLayout.CENTER);

    tableModel.initTable(table);

    setLayout(new BorderLayout());
    add(panel, BorderLayout.CENTER);
  }

  /**
   * Left empty; the pane only serves as the observer handed to refresh.
   */
  public void asyncUpdate(Object param, JobStatus status) {

  }
}
