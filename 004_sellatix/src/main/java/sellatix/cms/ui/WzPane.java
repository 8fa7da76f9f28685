/*
 * Base class for one page of a wizard dialog. Subclasses supply validation, one-time setup, the
 * next page's name, status text and a help id. The dialog calls enteringPane when the page is
 * shown, handleNext to validate and move on, and handleBack to return. A successful next pushes
 * this page's status component to the parent, and back pops one. Static helpers build labels,
 * two-column grids and box-layout panels.
 */
package sellatix.cms.ui;

import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.gui.GridPanel;
import sellatix.util.gui.MultiLineLabelUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class WzPane extends JPanel implements ActionListener{
    protected WzDiagDebug db;

    protected WzDialog parent;

    private String name;
    /**
     * Read by enteringPane to decide whether to revalidate. It is public so the caller can set the
     * direction before the page is entered.
     */
    public boolean goingForward = true;
    private boolean inited = false;
    /**
     * A subclass clears this during validatePage to keep the wizard on this page without showing
     * an error. handleNext resets it to true before every validation.
     */
    protected boolean isOkToPostValidate = true;

    public static final int MARGIN = 5;


    /**
     * db must be non-null, because the pane registers itself with it at once.
     */
    public WzPane(WzDialog parent, WzDiagDebug db, String name) {
        this.parent = parent;
        this.name = name;
        this.db = db;
        this.db.setPane(this);
    }

    public final String getName() {
        return this.name;
    }

    public String getShortName(){
        return getName();
    }

    protected void resetOkToPostValidate(){
        isOkToPostValidate = true;
    }

    public boolean isOkToPostValidate(){
        return isOkToPostValidate;
    }

    /**
     * Returns the next pane's name, or null to stay on this page. It returns null when validation
     * throws, after an error has been shown, and when the post-validate flag was cleared. Status
     * info is pushed only on success, which matches the pop in handleBack.
     */
    public String handleNext() {


        // Each enclosing pane should set up any model data to be used.
        // This is done by calling the panes validatePage().  If
        // any errors occur they are reported and the pane is not left.
        try {
            resetOkToPostValidate(); //must set here    
            validatePage();
            if ( !isOkToPostValidate() ) {
              return null;
            }
            handlePostValidate();
        } catch (Exception exc) {
           handleNextException(exc);
           return null;
        }
        pushStatusInfo();
        return getNextPaneName();
    }


    protected void pushStatusInfo(){
      parent.pushStatusInfo(getStatusComponent());
    }

    public void handleApply() {
    }


    protected void handleNextException(Exception e){
      WzDiagDebug.printStackTrace(e);
      ErrorMsg.displayError(this, CEMC.EID_FAIL_WIZARD_VALIDATION_PARAM_1, e.getMessage());
    }

    public abstract void validatePage() throws Exception;

    protected void handlePostValidate() {
    }

    protected abstract String getNextPaneName();

    /**
     * Always allows going back. The pop undoes the latest status push made by a successful
     * handleNext.
     */
    public boolean handleBack(){
        parent.popStatusInfo();
        return true;
    }

    /**
     * Clears the parent's status label and calls its setButtonsEnabled(true, false). It then
     * builds the page on first entry and revalidates only when arriving in the forward direction.
     */
    public void enteringPane() {
        if (db.on()) {
            db.fine("enteringPane() " + this.name + ", going in forward direction? " + goingForward);
        }
        if (parent != null)
        {
            parent.clearStatusLabelText();
            parent.setButtonsEnabled(true, false);
        }

        // initPane runs once per pane, however often the pane is entered.
        if (!inited) {
        initPane();
        inited = true;
        }

        // Each pane should just revalidate the data that
        // was entered in the panel.
        if (goingForward) {
            revalidateData();
        }
    }

    protected abstract void initPane();

    protected boolean isInited(){
      return inited;
    }

    public void revalidateData() {
    }


    public void actionPerformed(ActionEvent event) {
    }

    protected JComponent getStatusComponent() {
        return getTextHolder(getStatusText());
    }

    protected String getStatusText() {
        return "";
    }

    /**
     * Trims the text and installs a MultiLineLabelUI on the label.
     */
    protected static JLabel getTextHolder(String sText) {
        JLabel colorMsg = new JLabel(sText.trim());

        colorMsg.setHorizontalAlignment(JLabel.LEFT);
        colorMsg.setUI(new MultiLineLabelUI());
        return colorMsg;
     }

     /**
      * Builds a two-column grid with one row per two-element String array, using the status font.
      * Other entries are skipped, and a null list gives an empty grid.
      */
     protected static GridPanel getGridPanel(List list) {
        GridPanel gp = new GridPanel(2, 0, 0, 0);

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                Object object = list.get(i);

                if (object instanceof String[]) {

                    String[] pair = (String[]) object;
                    if (pair.length == 2) {
                        JLabel jLabel0 = new JLabel(pair[0]);
                        JLabel jLabel1 = new JLabel(pair[1]);
                        jLabel0.setUI(new MultiLineLabelUI());
                        jLabel1.setUI(new MultiLineLabelUI());
                        jLabel0.setFont(WzStatusPanel.STATUS_FONT);
                        jLabel1.setFont(WzStatusPanel.STATUS_FONT);
                        gp.addRow(jLabel0, jLabel1);
                    }
                }
            }
        }
        return gp;
     }



    public abstract CSHelpID getHelpID();

    /**
     * pushStatusInfo and handleBack use parent, so they must not run after this.
     */
    public void dispose() {
        parent = null;
    }

    public void removeListeners() {
    }

    /**
     * A null title leaves the panel without a border.
     */
    public static JPanel createHorizontalPanel(String title){
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        if (title != null){
            panel.setBorder(BorderFactory.createTitledBorder(title));
        }
        return panel;
    }

    public static JPanel createVerticalPanel(String title){
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (title != null){
            panel.setBorder(BorderFactory.createTitledBorder(title));
        }
        return panel;
    }

    public String getDiagString(){
      return "\nName: " + name + "\n" +
             "Inited? " + this.inited + "\n" +
             "Going Forward? " + this.goingForward + "\n";
    }



}
