/*
 * The last page of the PPC repair wizard, which lists the terminations to repair for the IP change
 * recorded in the shared PPCRepairInfo. On each entry it asks PPCRepairOperator for the affected
 * virtual links, keeps them in vlinks, refreshes the table through an anonymous
 * VirtualLinkDataSource that reads vlinks, and enables Finish. validatePage writes the same list
 * back into the info so the finishing step can use it.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.ncp.PPCRepairOperator;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.PPCRepairDialog;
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
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Page for terminations for which to repair PPC due to IP changes.
 */
public class PPCRepTerms extends WzPane implements IAsyncObserver {
  private static final String CAPTION = "Select Finish to repair the following Provisionable Patchcords.";

  protected JTable table = null;

  private VirtualLinkDataSource dataSource;
  private RowTableModel tableModel;
  /**
   * Null until the pane is first entered; the data source shows an empty table in that case.
   */
  private List<IVirtualLinkModel> vlinks;

  public PPCRepTerms(WzDialog parent, WzDiagDebug debug, String title) {
    super(parent, debug, title);
  }

  /**
   * Stores the list reference itself, so the info and this pane share one list.
   */
  public void validatePage() {
    ((PPCRepairDialog) parent).getInfo().setTerms(vlinks);
  }

  public void enteringPane() {
    super.enteringPane();
    // Passes whatever IpChange the info holds when the page opens; the preamble page sets it only
    // when the user entered the addresses.
    vlinks = PPCRepairOperator.newInstance().findTermToBeFixed(((PPCRepairDialog) parent).getInfo().getIpChange());
    // Must follow the lookup above, because the data source reads vlinks while refreshing.
    dataSource.refresh(this);
    ((PPCRepairDialog) parent).setFinishEnabled(true);
  }

  protected String getNextPaneName() {
    // Null marks this as the final page, which is why Finish is enabled on entry.
    return null;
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

    dataSource = new VirtualLinkDataSource(null, null) {
      protected Set getVirtualLinks() {
        if (vlinks == null) {
          return Collections.emptySet();
        }
        else {
          // A LinkedHashSet keeps the operator's order and drops any repeated link.
          return new LinkedHashSet<IVirtualLinkModel>(vlinks);
        }
      }
    };

    VirtualLinksDirector personalusm = VirtualLinksDirector.instance();
    tableModel = new RowTableModel(dataSource, VirtualLinkPane.createColumnRenderers(personalusm, null));
    table = new UTable(tableModel);

    panel.add(new UScrollPane(table), BorderLayout.CENTER);

    tableModel.initTable(table);

    setLayout(new BorderLayout());
    add(panel, BorderLayout.CENTER);
  }

  public CSHelpID getHelpID() {
    return NetCSHelpConst.PPCRepTermsPane;
  }

  /**
   * Left empty; refresh takes this pane as its observer but this page does nothing on job updates.
   */
  public void asyncUpdate(Object param, JobStatus status) {

  }
}
