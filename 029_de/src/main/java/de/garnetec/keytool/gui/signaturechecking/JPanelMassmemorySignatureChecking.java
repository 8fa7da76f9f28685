/*
 * Shows the results of checking signatures in mass-memory data as a Swing panel. A parsing-state
 * row sits on top, and below it a titled block holds one read-only text field per checked part
 * plus a scrollable list of activity entries. The boolean passed to the constructor fixes the
 * layout once: when true, only the member-state certificate, VU certificate and overview rows are
 * laid out. Callers push result texts in through the setters, feed activities one at a time
 * through addActivitiesText, and can later take an HTML copy of everything from getTextPane.
 * Labels and titles come from the translation interface when one is given.
 */
package de.garnetec.keytool.gui.signaturechecking;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractDataPanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

public class JPanelMassmemorySignatureChecking extends AbstractDataPanel
{
    JPanel jPanelParent = new JPanel();
    TranslationInterface translationInterface;
    JPanel jPanelCardIdentification = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    JLabel jLabeOverview = new JLabel(); 
    JLabel jLabelTechnicalData = new JLabel(); 
    JLabel jLabelEventsAndFaults = new JLabel(); 
    TitledBorder titledBorder2 = new TitledBorder("");
    JLabel jLabelDetailedSpeed = new JLabel(); 
    JLabel jLabelActivities = new JLabel(); 
    JLabel jLabelMemberstateCertificate = new JLabel(); 
    JLabel jLabelVuCertificate = new JLabel(); 
    TitledBorder titledBorder5 = new TitledBorder("");
    private JTextField overviewField = new JTextField(); 
    private JTextField technicalDataField = new JTextField(); 
    private JTextField eventsAndFaultsField = new JTextField(); 
    private JTextField activitiesField = new JTextField(); 
    private JTextField detailedSpeedField = new JTextField(); 
    private JTextField memberstateCertificateField = new JTextField(); 
    private JTextField vuCertificateField = new JTextField(); 
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JLabel jLabelParsing = new JLabel();
    JTextField jTextFieldParsing = new JTextField();
    /**
     * Displays the activity list that addActivitiesText builds from the activities set.
     */
    JTextArea jTextArea1 = new JTextArea();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Fixed at construction and read only in initLayout, so changing it afterwards does not change
     * which rows are laid out.
     */
    boolean isCheckedVDOData = false;
    /**
     * Holds every activity passed to addActivitiesText for the panel's lifetime, kept in the
     * TreeSet's order of the StringWrapper entries. Entries the set treats as equal are stored
     * once. Nothing in this class removes entries.
     */
    TreeSet activities = new TreeSet();

    public JPanelMassmemorySignatureChecking(boolean isCheckedVDOData)
    {
        // Delegates with no translation interface.
        this(null, isCheckedVDOData);
    }

    /**
     * A null translationInterface is allowed for the on-screen labels, which then show the raw
     * keys. getTextPane shows the raw keys in that case as well.
     */
    public JPanelMassmemorySignatureChecking(TranslationInterface translationInterface, boolean isCheckedVDOData)
    {
        try
        {
            // Both fields must be assigned before initLayout, because initLayout reads
            // isCheckedVDOData to pick the layout and calls setText, which reads
            // translationInterface.
            this.translationInterface = translationInterface;
            this.isCheckedVDOData = isCheckedVDOData;
            initLayout();
        }
        catch (Exception exception)
        {
            // Any exception from building the layout is only printed, and the constructor still
            // returns, possibly with a partly built panel.
            exception.printStackTrace();
        }
    }

    private void initLayout() throws Exception
    {
        // The borders are recreated here, so those created at field initialisation are discarded.
        // setText later titles these new instances, which is why it runs after this point.
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),"TITLE_PARSING_STATE");
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),"TITLE_SIGNATURE_CHECKING");
        // Outer layout: the parsing-state panel sits in row 0 with weighty 0 and horizontal fill
        // only, while the signature block in row 1 has both weights at 1.0 and takes all remaining
        // space.
        setLayout(gridBagLayout1);
        jPanelParent.setLayout(new GridBagLayout());
        titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        titledBorder2.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        jPanelCardIdentification.setBorder(titledBorder1);
        jPanelCardIdentification.setPreferredSize(new Dimension(183, 366));
        jPanelCardIdentification.setLayout(gridBagLayout2);
        overviewField.setEditable(false);
        technicalDataField.setEditable(false);
        eventsAndFaultsField.setEditable(false);
        activitiesField.setEditable(false);
        detailedSpeedField.setEditable(false);
        memberstateCertificateField.setEditable(false);
        vuCertificateField.setEditable(false);
        jPanel1.setBorder(titledBorder2);
        jPanel1.setLayout(gridBagLayout3);
        jTextFieldParsing.setEditable(false);
        jScrollPane1.setEnabled(false);
        jScrollPane1.getViewport().add(jTextArea1);
        // In every row the label column has weightx 0 and the value column 1.0, so extra width
        // goes only to the fields.
        jPanel1.add(jLabelParsing,
                new GridBagConstraints(0, 0, 1, 1, 0, 0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(jTextFieldParsing,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        add(jPanelCardIdentification,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(9, 4, 2, 4), 0, 0));
        add(jPanel1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 1, 0));
        // These three rows are added in both layouts, while rows 3 to 7 below exist only when
        // isCheckedVDOData is false.
        jPanelCardIdentification.add(jLabelMemberstateCertificate,
                new GridBagConstraints(0, 0, 1, 1, 0, 0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanelCardIdentification.add(jLabelVuCertificate,
                new GridBagConstraints(0, 1, 1, 1, 0, 0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanelCardIdentification.add(jLabeOverview,
                new GridBagConstraints(0, 2, 1, 1, 0, 0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanelCardIdentification.add(memberstateCertificateField,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanelCardIdentification.add(vuCertificateField,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanelCardIdentification.add(overviewField,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        // The technical data, events and faults, detailed speed and activities fields exist in
        // either case. When this branch is skipped they are never shown, but their setters still
        // store text and getTextPane still reads it.
        if(!isCheckedVDOData)
        {
            jPanelCardIdentification.add(jLabelTechnicalData,
                    new GridBagConstraints(0, 3, 1, 1, 0, 0
                            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelCardIdentification.add(jLabelEventsAndFaults,
                    new GridBagConstraints(0, 4, 1, 1, 0, 0
                            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelCardIdentification.add(jLabelDetailedSpeed,
                    new GridBagConstraints(0, 5, 1, 1, 0, 0
                            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelCardIdentification.add(jLabelActivities,
                    new GridBagConstraints(0, 6, 1, 1, 0, 0
                            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelCardIdentification.add(technicalDataField,
                    new GridBagConstraints(1, 3, 1, 1, 1.0, 0
                            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelCardIdentification.add(eventsAndFaultsField,
                    new GridBagConstraints(1, 4, 1, 1, 1.0, 0
                            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelCardIdentification.add(detailedSpeedField,
                    new GridBagConstraints(1, 5, 1, 1, 1.0, 0
                            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelCardIdentification.add(activitiesField,
                    new GridBagConstraints(1, 6, 1, 1, 1.0, 0
                            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jScrollPane1.getViewport().add(jTextArea1);
            // The activity list sits in the value column from row 7, spans five rows and has
            // weighty 1.0, so it grows with the panel height while the rows above keep their
            // preferred height.
            jPanelCardIdentification.add(jScrollPane1,
                    new GridBagConstraints(1, 7, 1, 5, 1.0, 1.0
                            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        }
        else
        {
            // Filler panel with both weights at 1.0, so it receives the block's spare width and
            // height in place of the activity list.
            JPanel dummy = new JPanel();
            dummy.setOpaque(false);
            jPanelCardIdentification.add(dummy,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        }
        // Must run after the borders were reassigned above, so the titles land on the borders
        // actually installed on the panels.
        setText();
        jLabeOverview.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelTechnicalData.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelEventsAndFaults.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelDetailedSpeed.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelActivities.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelParsing.setFont(GlobalGuiParameters.LABEL_FONT);
        overviewField.setFont(GlobalGuiParameters.DIALOG_FONT);
        technicalDataField.setFont(GlobalGuiParameters.DIALOG_FONT);
        eventsAndFaultsField.setFont(GlobalGuiParameters.DIALOG_FONT);
        activitiesField.setFont(GlobalGuiParameters.DIALOG_FONT);
        detailedSpeedField.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldParsing.setFont(GlobalGuiParameters.DIALOG_FONT);
        memberstateCertificateField.setFont(GlobalGuiParameters.DIALOG_FONT);
        vuCertificateField.setFont(GlobalGuiParameters.DIALOG_FONT);
        jLabelMemberstateCertificate.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelVuCertificate.setFont(GlobalGuiParameters.LABEL_FONT);
        setTransparent();
    }

    /**
     * Makes this panel and its children non-opaque so the parent's background shows through. The
     * activity list's viewport is the exception: it keeps a white background behind the non-opaque
     * text area.
     */
    private void setTransparent()
    {
        // Calling super.setOpaque uses the inherited implementation directly, skipping any
        // override of setOpaque in this class or its subclasses.
        super.setOpaque(false);
        jPanelCardIdentification.setOpaque(false);
        overviewField.setOpaque(false);
        technicalDataField.setOpaque(false);
        eventsAndFaultsField.setOpaque(false);
        activitiesField.setOpaque(false);
        detailedSpeedField.setOpaque(false);
        memberstateCertificateField.setOpaque(false);
        vuCertificateField.setOpaque(false);
        jPanel1.setOpaque(false);
        jTextFieldParsing.setOpaque(false);
        jTextArea1.setOpaque(false);
        jScrollPane1.getViewport().setBackground(Color.WHITE);
        jPanelParent.setOpaque(false);
    }

    /**
     * Public so labels can be refreshed after construction. It writes every label and both border
     * titles, including those of rows that are not laid out. Each key goes through getElementText,
     * or is shown as is when there is no translation interface.
     */
    public void setText()
    {
        if (translationInterface != null)
        {
            titledBorder1.setTitle(translationInterface.getElementText("TITLE_SIGNATURE_CHECKING"));
            titledBorder2.setTitle(translationInterface.getElementText("TITLE_PARSING_STATE"));
            jLabelDetailedSpeed.setText(translationInterface.getElementText("SIGN_DETAILED_SPEED"));
            jLabelActivities.setText(translationInterface.getElementText("SIGN_ACTIVITIES"));
            jLabeOverview.setText(translationInterface.getElementText("SIGN_OVERVIEW"));
            jLabelTechnicalData.setText(translationInterface.getElementText("SIGN_TECHNICAL_DATA"));
            jLabelEventsAndFaults.setText(translationInterface.getElementText("SIGN_EVENTS_AND_FAULTS"));
            jLabelParsing.setText(translationInterface.getElementText("PARSING_STATE"));
            jLabelMemberstateCertificate.setText(translationInterface.getElementText("MEMBERSTATE_CERTIFICATE"));
            jLabelVuCertificate.setText(translationInterface.getElementText("VU_CERTIFICATE"));
        }
        else
        {
            titledBorder1.setTitle("TITLE_SIGNATURE_CHECKING");
            titledBorder2.setTitle("TITLE_PARSING_STATE");
            jLabelDetailedSpeed.setText("SIGN_DETAILED_SPEED");
            jLabelActivities.setText("SIGN_ACTIVITIES");
            jLabeOverview.setText("SIGN_OVERVIEW");
            jLabelTechnicalData.setText("SIGN_TECHNICAL_DATA");
            jLabelEventsAndFaults.setText("SIGN_EVENTS_AND_FAULTS");
            jLabelParsing.setText("PARSING_STATE");
            jLabelMemberstateCertificate.setText("MEMBERSTATE_CERTIFICATE");
            jLabelVuCertificate.setText("VU_CERTIFICATE");
        }
    }

    /**
     * Each setter hands the text and its target field to setTextField from AbstractDataPanel. The
     * fields are not editable by the user, so these setters are how their content changes.
     */
    public void setOverview(String text)
    {
        setTextField(overviewField, text);
    }

    public void setTechnicalData(String text)
    {
        setTextField(technicalDataField, text);
    }

    public void setActivities(String text)
    {
        setTextField(activitiesField, text);
    }

    public void setDetailedSpeed(String text)
    {
        setTextField(detailedSpeedField, text);
    }

    public void setEventsAndFaults(String text)
    {
        setTextField(eventsAndFaultsField, text);
    }

    /**
     * Targets the field in the parsing-state panel at the top rather than one in the signature
     * block.
     */
    public void setParsingState(String text)
    {
        setTextField(jTextFieldParsing, text);
    }

    /**
     * Activities are collected and shown only when lastEntry is true. The whole sorted set is then
     * appended to whatever text the area already holds, so calling this again without
     * clearActivitiesText shows earlier entries twice. Date and status are separated by a space,
     * and each entry ends with a line break.
     */
    public void addActivitiesText(DateWrapper date, String status, boolean lastEntry)
    {
        // Every call stores the entry, even when lastEntry is false, and nothing reaches the text
        // area until a call with lastEntry true.
        activities.add(new StringWrapper(date, status));
        if(lastEntry)
        {
            Iterator it = activities.iterator();
            while(it.hasNext())
            {
                StringWrapper data = (StringWrapper)it.next();
                // Example: an entry whose date prints as D and whose status is OK appends the line
                // D OK followed by a newline.
                jTextArea1.append(data.date.toString() + " " + data.text2 + "\n");
                // Resetting the caret to the start keeps the view at the top of the list after
                // each append.
                jTextArea1.setCaretPosition(0);
            }
        }
    }

    public void clearActivitiesText()
    {
        // Empties only the text area. The activities set keeps its entries, so the next call with
        // lastEntry true lists old and new entries together, and getTextPane still includes all of
        // them.
        jTextArea1.setText("");
    }

    /**
     * Builds an HTML snapshot of the current labels, field texts and all collected activities, for
     * example for export or printing. Field texts and activity texts are inserted without HTML
     * escaping. Without a translationInterface, the keys themselves are shown as text.
     */
    public JTextPane getTextPane()
    {
        // A new pane is built and filled once per call, so later changes to the panel are not
        // reflected in a pane already returned.
        JTextPane retVal = new JTextPane();
        retVal.setContentType("text/html");
        // Each row has three cells: the label, an empty spacer and the value. Section titles use
        // h1 in the first cell. The rows for technical data, events, speed and activities appear
        // even when those rows are not laid out on screen.
        String text = "<html><dir><table>" +
                "<tr><td><h1>" + elementText("TITLE_PARSING_STATE") + "</h1></td>" +
                "<td></td>" +
                "<td></td>" +
                "</tr>" +
                "<tr>" +
                "<td>" + elementText("PARSING_STATE") + "</td>" +
                "<td></td>" +
                "<td>" + jTextFieldParsing.getText() + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td><h1>" + elementText("TITLE_SIGNATURE_CHECKING") + "</h1></td>" +
                "<td></td>" +
                "<td></td>" +
                "</tr>" +
                "<tr>" +
                "<td>" + elementText("MEMBERSTATE_CERTIFICATE") + "</td>" +
                "<td></td>" +
                "<td>" + memberstateCertificateField.getText() + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" + elementText("VU_CERTIFICATE") + "</td>" +
                "<td></td>" +
                "<td>" + vuCertificateField.getText() + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" + elementText("SIGN_OVERVIEW") + "</td>" +
                "<td></td>" +
                "<td>" + overviewField.getText() + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" + elementText("SIGN_TECHNICAL_DATA") + "</td>" +
                "<td></td>" +
                "<td>" + technicalDataField.getText() + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" + elementText("SIGN_EVENTS_AND_FAULTS") + "</td>" +
                "<td></td>" +
                "<td>" + eventsAndFaultsField.getText() + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" + elementText("SIGN_DETAILED_SPEED") + "</td>" +
                "<td></td>" +
                "<td>" + detailedSpeedField.getText() + "</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" + elementText("SIGN_ACTIVITIES") + "</td>" +
                "<td></td>" +
                "<td>" + activitiesField.getText() + "</td>" +
                "</tr>";
        // Activities come from the set rather than from the text area, so they appear here in the
        // set's order even after clearActivitiesText.
        Iterator it = activities.iterator();
        while(it.hasNext())
        {
            StringWrapper data = (StringWrapper)it.next();
            // Six non-breaking spaces indent each date under the activities row, and the status
            // goes into the value column.
            text += "<tr height=\"2\">" + 
            "<td height=\"2\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + data.date.toString() + "</td>" +
            "<td>" + "</td>" +
            "<td>" + data.text2 + "</td>" +
            "</tr>";
        }
        text += "</table>" +
            "</dir>" +
            "</html>";
        retVal.setText(text);
        return retVal;
    }

    /**
     * Uses the same fallback as setText: the key itself when there is no translation interface,
     * otherwise whatever getElementText returns for it.
     */
    private String elementText(String key)
    {
        return translationInterface != null ? translationInterface.getElementText(key) : key;
    }

    /**
     * Like the other setters this goes through setTextField. This field is laid out in both
     * layouts.
     */
    public void setMemberstateCertificateStatusText(String text)
    {
        setTextField(memberstateCertificateField, text);
    }

    public void setVuCertificateStatusText(String text)
    {
        setTextField(vuCertificateField, text);
    }
}
