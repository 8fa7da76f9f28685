package sellatix.cms.ui;

import sellatix.cms.model.event.IAlarmStore;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Vital stats pane showing a title, alarm counters and a scrollable
 * text area.
 */
public class VitalStatsPane extends AbstractVitalStatsPane {

  private UScrollPane scrollPane= null;
  protected JTextArea textArea = null;

  private JLabel titleLabel = new JLabel();
  private AlarmCounters counters;

  // if the text or title is null, then it isn't ready for update.
  private String title, text;
  // if the append string is not null, then characters should be appended to the text area.
  private String appended;

  /**
   * Builds the panel in order: the title goes in the top panel, counters are added below it when
   * the store is not null, then the text area is wrapped in a scroll pane.
   */
  public VitalStatsPane(IAlarmStore ias) {

    super(new BorderLayout());

    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    upper.add(titleLabel, BorderLayout.NORTH);

    upper.setBorder(BorderFactory.createRaisedBevelBorder());

    setAlarmStore(ias);

    textArea = new JTextArea();
    textArea.setName("Vital Stats");
    textArea.setEditable(false);
    textArea.setMargin(new Insets(5,5,5,0));

    scrollPane = new UScrollPane(textArea);
    this.add(scrollPane);

    Font f = new Font("Courier",Font.PLAIN,12);
    textArea.setFont(f);
    this.add(upper, BorderLayout.NORTH);
  }

  /**
   * Field initializers run before the constructor body, so this panel already exists when the
   * constructor adds to it.
   */
  private JPanel upper = new JPanel(new BorderLayout());


  // the gui work is done later on the event dispatch thread.
  public synchronized void setTitle(String t) {
    this.title = t;
    // Every call queues its own Updater; later runs find title null and skip the label.
    SwingUtilities.invokeLater(new Updater(this));
  }

  // the gui work is done later on the event dispatch thread.
  public synchronized void setText(String t) {
    text = t;
    // A full text replaces any pending append, so the two never apply together.
    appended = null;
    SwingUtilities.invokeLater(new Updater(this));
  }

  private static class Updater implements Runnable {
    VitalStatsPane vsp;
    Updater(VitalStatsPane vsp) {
      this.vsp = vsp;
    }

    public void run() {
      vsp.updateVitalStats();
      // Drops the pane reference once the update has run.
      vsp = null;
    }
  }

  /**
   * Each pending value is applied once and then cleared, so a repeat run with nothing new leaves
   * the title and text as they are.
   */
  public synchronized void updateVitalStats() {
    // only do this stuff if we're 'ready'
    if(title != null) {
      titleLabel.setText(title);
      title = null;
      titleLabel.revalidate();
    }
    
    if(text != null) {
      textArea.setText(text);
      // Puts the caret back at the start, which scrolls the view to the top even after an append.
      textArea.setCaretPosition(0);
      textArea.revalidate();
      text = null;
    } else if(appended != null) {
      textArea.append(appended);
      textArea.setCaretPosition(0);
      textArea.revalidate();
      appended = null;
    }
    super.updateVitalStats();
  }

  /**
   * A null store before any counters exist adds nothing; once counters exist, the store is handed
   * on to them, null included.
   */
  public void setAlarmStore(IAlarmStore alarmStore) {
    if(counters == null) {
      if(alarmStore != null) {
        counters = new AlarmCounters(alarmStore);
        upper.add(counters, BorderLayout.SOUTH);
        counters.revalidate();
      }
    } else {
      counters.setAlarmStore(alarmStore);
    }
  }

  public void dispose() {
    if(counters != null) {
      counters.destroy();
    }
    // Takes the text area out of the viewport.
    scrollPane.getViewport().remove(textArea);
  }

  public Dimension getMinimumSize() {
    // Width 150 with no minimum height, so the pane can shrink vertically to nothing.
    return new Dimension(150,0);
  }

  public Dimension getPreferredSize() {
    return new Dimension(150,300);
  }
}
