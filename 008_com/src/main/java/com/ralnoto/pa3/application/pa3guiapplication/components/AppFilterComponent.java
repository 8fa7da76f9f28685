/*
 * Builds the filter editor panel: a basic text area, taken from a suggestion dialog, stacked above
 * an advanced text area, each with a clear button, plus an apply button to their right. Enter in
 * either area, or the apply button, leads to applyFilter, which acts only when the typed texts
 * differ from the filter texts the layout manager already holds. It then hides the editor, resets
 * the toolbar filter button, marks the active view dirty and passes both texts on. The dialog is
 * registered as the source of the validity and input callbacks that recolour the basic border and
 * toggle its clear button. Every UI field stays null until createFilterPane runs, so that call
 * must come before the other public methods.
 */
package com.ralnoto.pa3.application.pa3guiapplication.components;

import com.ralnoto.pa3.application.pa3guiapplication.dialogs.AppFilterTextSuggestionDialog;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppToolBarManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppImageFactory;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.interfaces.application.Pa3AppFilterInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DictionaryInterface;
import com.ralnoto.pa3.frm.resources.Pa3Font;
import com.jidesoft.swing.AutoResizingTextArea;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Filter text editor component.
 * 
 */
public final class AppFilterComponent implements ActionListener, Pa3AppFilterInterface {
    /** Default view text area height. */
    private static final int AREA_HEIGHT = 45;
    /** Default view text area min.width. */
    private static final int AREA_MIN_WIDTH = 200;

    /** Basic filter editor. */
    private AutoResizingTextArea m_TextAreaBasic;
    /** Advanced filter editor. */
    private AutoResizingTextArea m_TextAreaAdvanced;
    /** Basic filter editor's "delete text" button. */
    private JideButton m_BasicBtnDelete;
    /** Advanced filter editor's "delete text" button. */
    private JideButton m_AdvancedBtnDelete;
    /** "Apply filter" button. */
    private JideButton m_ApplyFilter;
    /** filter editor's suggest window.. */
    private AppFilterTextSuggestionDialog m_TextSuggestionDialog;
    /** Main window. */
    private Window m_Owner;

    /**
     * Constructor.
     * 
     * @param aOwner
     *            - main application window
     */
    public AppFilterComponent(Window aOwner) {
        // Only the owner is kept here; it becomes the parent of the suggestion dialog created in
        // createUIObjects.
        m_Owner = aOwner;
    }

    /**
     * Creates filter editor Panel.
     * 
     * @param aBasicTextFromSettings
     *            - basic filter text to initialize filter editor
     * @param aAdvancedTextFromSettings
     *            - advanced filter text to initialize filter editor
     * @return filter editor panel
     */
    public JPanel createFilterPane(String aBasicTextFromSettings, String aAdvancedTextFromSettings) {

        // The panels built below add the fields this call assigns, so it has to run first.
        createUIObjects(aBasicTextFromSettings, aAdvancedTextFromSettings);

        JPanel editorsPanel = new JPanel();
        // Y_AXIS stacks the basic row above the advanced row.
        editorsPanel.setLayout(new BoxLayout(editorsPanel, BoxLayout.Y_AXIS));
        editorsPanel.setBackground(Color.WHITE);

        JPanel basicPanel = new JPanel();
        basicPanel.setBackground(Color.WHITE);
        basicPanel.setLayout(new BoxLayout(basicPanel, BoxLayout.Y_AXIS));

        JPanel basicEditorPanel = new JPanel();
        basicEditorPanel.setBackground(Color.WHITE);
        // A 3 px empty top border keeps each editor row slightly apart from the one above it.
        basicEditorPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 0, 0, 0));
        basicEditorPanel.setLayout(new BoxLayout(basicEditorPanel, BoxLayout.X_AXIS));
        basicEditorPanel.add(m_TextAreaBasic);
        basicEditorPanel.add(m_BasicBtnDelete);
        basicEditorPanel.setAlignmentX(AutoResizingTextArea.RIGHT_ALIGNMENT);

        basicPanel.add(basicEditorPanel);
        basicPanel.setAlignmentX(AutoResizingTextArea.CENTER_ALIGNMENT);

        editorsPanel.add(basicPanel);

        JPanel advancedEditorPanel = new JPanel();
        advancedEditorPanel.setBackground(Color.WHITE);
        advancedEditorPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 0, 0, 0));
        advancedEditorPanel.setLayout(new BoxLayout(advancedEditorPanel, BoxLayout.X_AXIS));
        advancedEditorPanel.add(m_TextAreaAdvanced);
        advancedEditorPanel.add(m_AdvancedBtnDelete);
        advancedEditorPanel.setAlignmentX(AutoResizingTextArea.CENTER_ALIGNMENT);

        editorsPanel.add(advancedEditorPanel);

        JPanel mainFilterPanel = new JPanel();
        mainFilterPanel.setBackground(Color.WHITE);
        mainFilterPanel.setLayout(new BoxLayout(mainFilterPanel, BoxLayout.X_AXIS));
        // The panel starts hidden, so the componentShown listener below fires each time the panel
        // is later made visible.
        mainFilterPanel.setVisible(false);
        mainFilterPanel.add(editorsPanel);
        // Because mainFilterPanel lays out along X_AXIS, the apply button sits to the right of
        // both stacked editors.
        mainFilterPanel.add(m_ApplyFilter);

        mainFilterPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent aEvent) {
                super.componentShown(aEvent);
                // Focus goes to the basic area on every show, so the user can type at once.
                m_TextAreaBasic.requestFocusInWindow();
            }
        });

        return mainFilterPanel;
    }

    /**
     * @return text area's border
     */
    private Border createTextAreaBasicBorder(boolean aError) {
        // With aError false, the border gets a light grey line, a grey title and the plain basic
        // caption. With true, the line and title turn red and the caption becomes BASIC_TITLE + "
        // - " + BASIC_TITLE_INCORRECT_SYNTAX.
        Color borderColor = Color.LIGHT_GRAY;
        Color titleColor = Color.GRAY;
        String titleCaption = AppStringFactory.FilterPanel.BASIC_TITLE;

        if (aError) {
            borderColor = Color.RED;
            titleColor = Color.RED;
            titleCaption = AppStringFactory.FilterPanel.BASIC_TITLE + " - " + AppStringFactory.FilterPanel.BASIC_TITLE_INCORRECT_SYNTAX;
        }
        // The titled border wraps a 1 px partial line border and inner padding of 6 top, 4 left, 2
        // bottom and 4 right. A new border is built on each call, and onFilterValidStatus swaps it
        // in whole.
        TitledBorder textAreaBasicBorder = new javax.swing.border.TitledBorder(
                BorderFactory.createCompoundBorder(new PartialLineBorder(borderColor, 1, true),
                        BorderFactory.createEmptyBorder(6, 4, 2, 4)),
                titleCaption);
        textAreaBasicBorder.setTitleColor(titleColor);
        textAreaBasicBorder.setTitleFont(Pa3Font.getSystemFont().deriveFont(Font.ITALIC));

        return textAreaBasicBorder;
    }

    /**
     * Creates filter editor UI objects.
     * 
     * @param aBasicTextFromSettings
     *            - basic filter text to initialize filter editor
     * @param aAdvancedTextFromSettings
     *            - advanced filter text to initialize filter editor
     */
    private void createUIObjects(String aBasicTextFromSettings, String aAdvancedTextFromSettings) {
        // The advanced area's border is built once and always stays grey; only the basic area ever
        // shows the error style.
        TitledBorder advancedLabel = new javax.swing.border.TitledBorder(AppStringFactory.FilterPanel.ADVANCED_TITLE);
        advancedLabel.setTitleColor(Color.GRAY);
        advancedLabel.setTitleFont(Pa3Font.getSystemFont().deriveFont(Font.ITALIC));

        // Apply filter button.
        m_ApplyFilter = new JideButton(
                AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/filter_ok_32x32.png"));
        // The simple class name suffix gives a name such as
        // "JideButton_ApplyFilter_AppFilterComponent", so each control can be found by a distinct
        // name.
        m_ApplyFilter.setName("JideButton_ApplyFilter_" + this.getClass().getSimpleName());
        m_ApplyFilter.setToolTipText(AppStringFactory.FilterPanel.APPLY_FILTER_OK);
        m_ApplyFilter.addActionListener(this);

        m_TextSuggestionDialog = new AppFilterTextSuggestionDialog(m_Owner);
        // Registers this component as the dialog's user-input error listener; onFilterValidStatus
        // and onFilterUserInputStatus are the Pa3AppFilterInterface callbacks that such a listener
        // exposes.
        m_TextSuggestionDialog.setUserInputErrorListener(this);

        // Basic filter.
        m_TextAreaBasic = (AutoResizingTextArea) m_TextSuggestionDialog.getTextArea();
        // The basic area belongs to the suggestion dialog and is cast to AutoResizingTextArea; the
        // cast throws ClassCastException if the dialog returns any other type.
        m_TextAreaBasic.setName("TextArea_BasicFilter_" + this.getClass().getSimpleName());
        m_TextAreaBasic.setBorder(createTextAreaBasicBorder(false));
        // It starts at one row, and with line wrapping on, long text wraps instead of scrolling
        // sideways.
        m_TextAreaBasic.setRows(1);
        m_TextAreaBasic.setMinimumSize(new Dimension(AppFilterComponent.AREA_MIN_WIDTH, AppFilterComponent.AREA_HEIGHT));
        m_TextAreaBasic.setLineWrap(true);

        // By pressing enter filter will be applied, unless the suggestion
        // list is shown.
        m_TextAreaBasic.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doStartFilter");
        m_TextAreaBasic.getActionMap().put("doStartFilter", new AbstractAction() {
            private static final long serialVersionUID = -6088101944577602959L;

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                // While the suggestion list is open, this action does nothing, so Enter cannot
                // apply half-typed text.
                if (!m_TextSuggestionDialog.isSuggestionVisible()) {
                    applyFilter();
                }
            }
        });

        m_TextAreaBasic.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent aEvent) {
            }

            @Override
            public void keyPressed(KeyEvent aEvent) {
            }

            @Override
            public void keyReleased(KeyEvent aEvent) {
                // The null checks matter because m_BasicBtnDelete is only created further down,
                // after this listener is attached.
                if (m_TextAreaBasic != null) {
                    if (m_BasicBtnDelete != null) {
                        // The delete button is enabled only for non-empty text. For example,
                        // deleting the last character disables it on key release.
                        if (m_TextAreaBasic.getText().equals("")) {
                            m_BasicBtnDelete.setEnabled(false);
                        } else {
                            m_BasicBtnDelete.setEnabled(true);
                        }
                    }
                }
            }
        }

        );

        // Tab is rebound the same way, so it moves focus instead of inserting a tab character, but
        // only while no suggestion is showing.
        m_TextAreaBasic.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "doMoveFocusToAdvancedFilter");
        m_TextAreaBasic.getActionMap().put("doMoveFocusToAdvancedFilter", new AbstractAction() {
            private static final long serialVersionUID = 7136016624316985290L;

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                if (!m_TextSuggestionDialog.isSuggestionVisible()) {
                    m_TextAreaAdvanced.requestFocusInWindow();
                }
            }
        });

        // Advanced filter.
        m_TextAreaAdvanced = new AutoResizingTextArea(1, 10);
        m_TextAreaAdvanced.setName("TextArea_AdvancedFilter_" + this.getClass().getSimpleName());
        m_TextAreaAdvanced.setBorder(advancedLabel);
        m_TextAreaAdvanced.setRows(1);
        m_TextAreaAdvanced.setMinimumSize(new Dimension(AppFilterComponent.AREA_MIN_WIDTH, AppFilterComponent.AREA_HEIGHT));
        m_TextAreaAdvanced.setLineWrap(true);
        // The advanced text is set directly on its area, while the basic text is set last, through
        // the dialog's setTextAreaText.
        m_TextAreaAdvanced.setText(aAdvancedTextFromSettings);

        // By pressing enter filter will be applied.
        m_TextAreaAdvanced.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doStartFilter");
        m_TextAreaAdvanced.getActionMap().put("doStartFilter", new AbstractAction() {
            private static final long serialVersionUID = -3291188613135289231L;

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                // The advanced area has no suggestion list, so Enter here applies the filter with
                // no visibility check.
                applyFilter();
            }
        });

        // By pressing tab, focus will be moved to basic filter.
        m_TextAreaAdvanced.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "doMoveFocusToBasicFilter");
        m_TextAreaAdvanced.getActionMap().put("doMoveFocusToBasicFilter", new AbstractAction() {
            private static final long serialVersionUID = -4974075203178306438L;

            @Override
            public void actionPerformed(ActionEvent aEvent) {
                // Together with the basic area's Tab binding, this makes Tab alternate focus
                // between the two areas.
                m_TextAreaBasic.requestFocusInWindow();
            }
        });

        // BasicFilter delete button.
        m_BasicBtnDelete = new JideButton(
                AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/filter_clear_left.png"));
        m_BasicBtnDelete.setName("JideButton_BasicFilterDelete_" + this.getClass().getSimpleName());
        m_BasicBtnDelete.setToolTipText(AppStringFactory.FilterPanel.DELETE_BASIC);
        // The basic clear button starts disabled, and the key listener and onFilterUserInputStatus
        // enable it later. The advanced clear button below is never toggled, so it stays enabled.
        m_BasicBtnDelete.setEnabled(false);
        m_BasicBtnDelete.addActionListener(this);

        // Advanced filter delete button.
        m_AdvancedBtnDelete = new JideButton(
                AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/filter_clear_left.png"));
        m_AdvancedBtnDelete.setName("JideButton_AdvancedFilterDelete_" + this.getClass().getSimpleName());
        m_AdvancedBtnDelete.setToolTipText(AppStringFactory.FilterPanel.DELETE_ADVANCED);
        m_AdvancedBtnDelete.addActionListener(this);

        // Basic filter text from settings.
        m_TextSuggestionDialog.setTextAreaText(aBasicTextFromSettings);
    }

    /**
     * Starts filtering of data in data view component.
     */
    private void applyFilter() {
        // A disabled apply button blocks every path that applies the filter, including the Enter
        // bindings.
        if (m_ApplyFilter.isEnabled()) {
            String basicFilterString = AppLayoutManager.getInstance().getBasicFilterText();
            String advancedFilterString = AppLayoutManager.getInstance().getAdvancedFilterText();
            // The filter is applied only if at least one text differs from the stored value. For
            // example, stored basic "a" and advanced "" with areas holding "a" and "" do nothing
            // and leave the editor open; changing the advanced text to "x" passes this check.
            if (!basicFilterString.equals(m_TextAreaBasic.getText()) || !advancedFilterString.equals(m_TextAreaAdvanced.getText())) {
                // The editor panel is hidden and the toolbar filter button is reset before the new
                // expression goes out.
                AppLayoutManager.getInstance().showDataViewFilterEditor(false);
                AppToolBarManager.getInstance().setFilterButton(false);

                m_TextSuggestionDialog.hideSuggestion();
                // Set active view component as dirty to refresh data view.
                AppLayoutManager.getInstance().setViewDirty(AppLayoutManager.getInstance().getActiveViewId());
                // Both raw area texts are passed as the new filter expression, whether or not the
                // syntax was flagged as invalid.
                AppLayoutManager.getInstance().setFilterExpression(m_TextAreaBasic.getText(), m_TextAreaAdvanced.getText());
            }
        }
    }

    /**
     * Passes dictionary interface to the dialog object.
     * 
     * @param aDictionaryInterface
     *            - dictionary interface.
     */
    public void setDictionaryInterface(Pa3DictionaryInterface aDictionaryInterface) {
        // This delegates to the dialog, which exists only after createFilterPane has run.
        m_TextSuggestionDialog.setDictionary(aDictionaryInterface);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoto.pa3.frm.interfaces.application.Pa3AppFilterInterface#
     *      onFilterValidStatus(java.lang.Boolean)
     */
    @Override
    public void onFilterValidStatus(Boolean aIsValid) {
        // Only the basic area's border changes; for a false value it switches to the red title
        // with the syntax suffix.
        if (aIsValid) {
            m_TextAreaBasic.setBorder(createTextAreaBasicBorder(false));
        } else {
            m_TextAreaBasic.setBorder(createTextAreaBasicBorder(true));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoto.pa3.frm.interfaces.application.Pa3AppFilterInterface#
     *      onFilterUserInputStatus()
     */
    @Override
    public void onFilterUserInputStatus() {
        // The rule matches the key listener: text of length 0 disables the basic clear button, and
        // any other length enables it.
        if (m_TextAreaBasic.getText().length() > 0) {
            m_BasicBtnDelete.setEnabled(true);
        } else {
            m_BasicBtnDelete.setEnabled(false);
        }
    }

    /**
     * @return {@code true} if filter component is active.
     */
    @Override
    public boolean isActive() {
        // The component counts as active only while one of the two text areas holds keyboard
        // focus; focus on any of its buttons does not count.
        return m_TextAreaBasic.hasFocus() || m_TextAreaAdvanced.hasFocus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#
     * actionPerformed (java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent aActionEvent) {

        // Each source is checked in a separate if, and at most one of them matches a given event.
        if (aActionEvent.getSource().equals(m_TextAreaBasic)) {
            m_TextAreaBasic.selectAll();
        }

        if (aActionEvent.getSource().equals(m_BasicBtnDelete)) {
            if (m_TextAreaBasic != null) {
                m_TextAreaBasic.setText("");
                // Clearing also restores the valid border, so an error style from the old text
                // does not stay on an empty area. Since setText fires no key release, the clear
                // button stays enabled until the next key release or onFilterUserInputStatus call.
                onFilterValidStatus(true);
            }
        }

        if (aActionEvent.getSource().equals(m_AdvancedBtnDelete)) {
            // Clearing the advanced text does not apply the filter; the user still has to press
            // Enter or the apply button.
            m_TextAreaAdvanced.setText("");
        }

        if (aActionEvent.getSource().equals(m_ApplyFilter)) {
            // The button takes the same path as Enter, so the enabled and changed-text checks in
            // applyFilter apply here too.
            applyFilter();
        }
    }

}
