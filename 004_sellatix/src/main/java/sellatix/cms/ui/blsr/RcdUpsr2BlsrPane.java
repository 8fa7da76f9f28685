/*
 * Implements one of two wizard pages for converting circuit protection from the ring type named by
 * getRingTerms(0) to a two-fiber ring of the type named by getRingTerms(1); the step value picks
 * which page. The force page forces traffic to the shortest paths when it is validated. Each time
 * the convert page is entered it shows either a plain description or, when service-affecting
 * alarms exist, an alarm list with explanatory text, and refresh enables Finish. The shared event
 * filter's enabled and active flags are saved on entering and restored on leaving, because the
 * alarm view changes that filter.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.event.EventFilter;
import sellatix.cms.model.event.NetworkAlarmStore;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.event.EventPanel;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.MultiLineLabelUI;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RcdUpsr2BlsrPane extends AbstractBlsrWizardPane {
  public static final int FORCE_PAGE = 1;
  public static final int CONVERT_PAGE = 2;
  /**
   * Read from the dialog's static terminology at construction, so RingCreationDialog.tdmTerm must
   * be set before this page is built.
   */
  private final String UPSR_TERM;
  private final String BLSR_TERM;
  private RingCreationDialog parent;
  private JPanel descPane;
  /**
   * Either FORCE_PAGE or CONVERT_PAGE; any other value gives an empty description, no validation
   * action and a null help ID.
   */
  private int step;
  private NetworkAlarmStore nas;
  /**
   * Filter flags captured in enteringPage and written back in leavingPage.
   */
  private boolean isEnabled;
  private boolean isActive;

  public RcdUpsr2BlsrPane(String title, RingCreationDialog parent, int step) {
    super(title, parent);
    this.parent = parent;
    this.step = step;
    nas = NetworkAlarmStore.instance();
    TDMTerminology tdmTerm = RingCreationDialog.tdmTerm;
    UPSR_TERM = tdmTerm.getRingTerms(0);
    BLSR_TERM = tdmTerm.getRingTerms(1);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Built once and reused; the convert page swaps it for the alarm pane when needed.
    descPane = getDescPane();
    add(descPane);
  }

  @Override
  public void enteringPage() {
    // Flags are captured before updatePane, whose alarm pane sets the filter active, so
    // leavingPage restores the state from before this page.
    EventFilter eventFilter = nas.getEventFilter();
    isEnabled = eventFilter.isEnabled();
    isActive = eventFilter.isActive();
    if (step == CONVERT_PAGE) {
      updatePane();
    }

    Dimension size = parent.getSize();
    // Keeps the dialog's current width and sets its height to 375.
    parent.setSize(new Dimension(size.width, 375));
    revalidate();
    parent.validate();
  }

  @Override
  public void leavingPage() {
    EventFilter eventFilter = nas.getEventFilter();
    eventFilter.setEnabled(isEnabled);
    eventFilter.setActive(isActive);
    // Writes back the two saved flags, then asks the filter to refresh its criteria.
    eventFilter.refreshCriteria();
  }

  private void updatePane() {
    // Runs on every entry to the convert page, so alarms raised or cleared since the last visit
    // show up; removeAll first keeps panes from stacking.
    removeAll();
    if (hasSAAlarms()) {
      add(buildSAPane());
    } else {
      add(descPane);
    }
  }

  private boolean hasSAAlarms() {
    // True when the alarm store returns at least one alarm for the service-affecting query.
    return nas.getAlarmByService(true).size() > 0;
  }

  private JPanel buildSAPane() {
    JPanel panel = new JPanel();
    StringBuffer buffer = new StringBuffer("");
    buffer.append("Force has been applied to the shortest "
                      + UPSR_TERM
                      + " paths.\n");
    buffer.append("There are service affecting alarms currently raised:");

    StringBuffer buffer3 = new StringBuffer("");
    buffer3.append("If the service affecting alarms shown above are not ");
    buffer3.append("related to this ");
    buffer3.append(UPSR_TERM
                       + " to\n"
                       + BLSR_TERM);
    buffer3.append(" conversion, then you may ");
    buffer3.append("proceed. Otherwise, it is recommended that you cancel\n");
    buffer3.append("this upgrade and resolve the service affecting issues.\n\n");

    buffer3.append("The system is about to convert the circuit protection from ");
    buffer3.append(UPSR_TERM
                       + " to two-fiber "
                       + BLSR_TERM
                       + ".\n");
    buffer3.append("The longer of the " + UPSR_TERM);
    buffer3.append(" paths will be removed and a two-fiber "
                       + BLSR_TERM);
    buffer3.append(" ring will be created.\n");
    buffer3.append("Traffic will be briefly unprotected during the ");
    buffer3.append(UPSR_TERM
                       + " to two-fiber "
                       + BLSR_TERM
                       + " conversion.\n\n");
    buffer3.append("When you are ready, click Finish.");

    // Sets the shared filter active and gives it a service-affecting matcher alongside severity,
    // time and condition matchers read from preferences, which shapes what the event panel below
    // lists.
    EventFilter eventFilter = nas.getEventFilter();
    eventFilter.setActive(true);
    eventFilter.buildAndSetMatchers(eventFilter.readSeverityFromPreferences(),
                                    eventFilter.readTimeFromPreferences(),
                                    eventFilter.readConditionFromPreferences(),
                                    eventFilter.createSAMatcher(true));

    JLabel label = createMultiLineLabel(buffer.toString());
    EventPanel panel1 = new EventPanel(nas, null, 193);
    JLabel label1 = createMultiLineLabel(buffer3.toString());

    panel.setLayout(new BorderLayout());
    panel.add(label, BorderLayout.NORTH);
    panel.add(panel1, BorderLayout.CENTER);
    panel.add(label1, BorderLayout.SOUTH);

    return panel;
  }

  private JPanel getDescPane() {
    JPanel panel = new JPanel();
    panel.add(createMultiLineLabel(getDesc()));
    return panel;
  }

  private String getDesc() {
    String desc = "";
    switch (step) {
      case FORCE_PAGE:
        desc = "The system is about to force traffic to the shortest "
                   + UPSR_TERM
                   + " paths.\n \n"
                   + "When you are ready, click Next.";
        break;
      case CONVERT_PAGE:
        desc = "Force has been applied to the shortest "
                   + UPSR_TERM
                   + " paths.\n"
                   + "There are no service affecting alarms currently raised.\n\n"
                   + "The system is about to convert the circuit protection from "
                   + UPSR_TERM
                   + " to two-fiber "
                   + BLSR_TERM
                   + ".\n"
                   + "The longer of the "
                   + UPSR_TERM
                   + " paths will be removed and a two-fiber "
                   + BLSR_TERM
                   + " ring will be created.\n"
                   + "Traffic will be briefly unprotected during the "
                   + UPSR_TERM
                   + " to two-fiber "
                   + BLSR_TERM
                   + " conversion.\n \n"
                   + "When you are ready, click Finish.";
        break;
    }
    return desc;
  }

  @Override
  public void validatePage() throws Exception {
    switch (step) {
      case FORCE_PAGE:
        performForceTraffic();
        break;
    }
  }

  private void performForceTraffic() throws Exception {
    // Forces traffic first, then asks the creation pane whether circuits may proceed; if not, the
    // exception leaves validatePage with a message asking the user to delete those circuits.
    parent.switchTrafficToShortestPath();

    if (!parent.rcdCreationPane.okToProceed()) {
      throw new Exception("The protection type of one or more circuits would "
                              + "be changed to PCA by this operation.  Please delete these circuits before proceeding.");
    }
    // Blocks the calling thread for five seconds after forcing, before validation returns.
    Thread.sleep(5000);
  }

  @Override
  protected boolean okToProceed() {
    // No page-level condition; the checks happen in validatePage.
    return true;
  }

  @Override
  public void refresh() {
    // Only the convert page enables Finish; the force page leaves the buttons as they are.
    if (step == CONVERT_PAGE) {
      parent.setFinishEnabled(true);
    }
  }

  private JLabel createMultiLineLabel(String text) {
    JLabel label = new JLabel(text);
    label.setUI(new MultiLineLabelUI());

    return label;
  }

  @Override
  public CSHelpID getHelpID() {
    // Stays null for any step other than the two page constants.
    CSHelpID id = null;
    switch (step) {
      case FORCE_PAGE:
        id = NetCSHelpConst.UpsrToBlsrForceTrafficPane;
        break;
      case CONVERT_PAGE:
        id = NetCSHelpConst.UpsrToBlsrConversionPane;
        break;
    }
    return id;
  }
}
