/*
 * Modal dialog with a name field and an expression field; it either creates a new ExpressionColumn
 * in the table model or edits an existing one. Each edit in either field triggers validateInput,
 * which enables OK only for non-blank input whose expression evaluates at index 0. OK calls save,
 * while Cancel, Escape and the window close button all call cancel, which just disposes the
 * dialog.
 */
package com.daltevex.application.treemap.controls.variable;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import com.daltevex.application.treemap.model.ColumnTableModel;
import com.daltevex.application.treemap.model.ExpressionColumn;
import com.daltevex.error.ErrorReporter;
import com.jidesoft.expression.engine.core.ast.lexer.ExpressionParseException;

public class VariableDialog extends JDialog {

    private JPanel contentPanel;

    private JButton okButton;

    private JButton cancelButton;

    private JTextField nameField;


    private JTextField expressionField;

    private final ColumnTableModel model;

    /**
     * Column being edited, or null when the dialog creates a new variable; save branches on this.
     */
    private final ExpressionColumn variable;

    public VariableDialog(ColumnTableModel model) {
        this(model, null);
    }

    public VariableDialog(ColumnTableModel model, ExpressionColumn variable) {
        // Must run first because the fields and buttons used below are created there.
        $$$setupUI$$$();

        this.model = model;
        this.variable = variable;
        // Prefilling happens before the document listener is registered, so this setText triggers
        // no validation; validateInput is called explicitly below.
        if (variable != null) {
            nameField.setText(variable.getName());
            expressionField.setText(variable.getExpression());
        }

        setContentPane(contentPanel);
        setModal(true);
        // Pressing Enter activates OK through the root pane's default button.
        getRootPane().setDefaultButton(okButton);

        registerDocumentListener();
        registerOkListener();
        registerCancelListener();

        // Sets OK's initial state: disabled for a new variable with empty fields, and dependent on
        // the prefilled text when editing.
        validateInput();

        // CloseListener routes the window close through cancel instead of letting the window
        // dispose itself.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new CloseListener(this));

        registerEscapeListener();
    }

    /**
     * Writes the field text into the existing column and asks the model to update it, or builds a
     * new ExpressionColumn and adds it. The dialog is disposed only on success; if a parse or
     * runtime exception is thrown, it is reported and the dialog stays open with the input intact.
     */
    final void save() {
        try {
            if (variable != null) {
                variable.setName(nameField.getText());
                variable.setExpression(expressionField.getText());
                model.updateColumn(variable);
            } else {
                final ExpressionColumn newVariable = new ExpressionColumn(model, nameField.getText(), expressionField.getText());
                model.addColumn(newVariable);
            }
            dispose();
        } catch (ExpressionParseException e) {
            ErrorReporter.getInstance().report(e);
        } catch (RuntimeException e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    final void cancel() {
        dispose();
    }

    // Enables OK only when both fields are filled and the expression evaluates
    final void validateInput() {
        // Both texts must be non-null and non-blank after trimming; a name of three spaces, for
        // example, keeps OK disabled.
        if (nameField.getText() != null && !nameField.getText().trim().equals("") && expressionField.getText() != null && !expressionField.getText().trim().equals("")) {
            try {
                // Builds a column that is not added to the model and evaluates it at index 0 as a
                // test; any exception or error leaves OK disabled.
                new ExpressionColumn(model, nameField.getText(), expressionField.getText()).evaluate(0);
                okButton.setEnabled(true);
            } catch (RuntimeException e) {
                okButton.setEnabled(false);
            } catch (ExpressionParseException e) {
                okButton.setEnabled(false);
            } catch (Error e) {
                okButton.setEnabled(false);
            } catch (Exception e) {
                okButton.setEnabled(false);
            }
        } else {
            okButton.setEnabled(false);
        }
    }

    private void registerOkListener() {
        okButton.addActionListener(new OkListener(this));
    }

    private void registerCancelListener() {
        cancelButton.addActionListener(new CancelListener(this));
    }

    private void registerDocumentListener() {
        // One listener instance serves both fields, so a change in either one revalidates the
        // whole input.
        final VariableDialogDocumentListener listener = new VariableDialogDocumentListener(this);
        nameField.getDocument().addDocumentListener(listener);
        expressionField.getDocument().addDocumentListener(listener);
    }

    private void registerEscapeListener() {
        // Escape is caught while focus is anywhere inside the content panel, not only in one
        // field.
        contentPanel.registerKeyboardAction(new EscapeListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Builds the dialog's components and layout.
     */
    private void $$$setupUI$$$() {
        contentPanel = new JPanel();
        contentPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        contentPanel.add(panel1, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        // The spacer in the first column of the button row takes the spare width, so the buttons
        // sit to its right.
        final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
        panel1.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        panel1.add(panel2, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        okButton = new JButton();
        okButton.setText("OK");
        panel2.add(okButton, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        panel2.add(cancelButton, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1));
        contentPanel.add(panel3, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Variable Name:");
        panel3.add(label1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        final com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
        panel3.add(spacer2, new com.intellij.uiDesigner.core.GridConstraints(4, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        nameField = new JTextField();
        panel3.add(nameField, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Expression (Using [VariableName] to refer to an exisiting variable):");
        panel3.add(label2, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        expressionField = new JTextField();
        panel3.add(expressionField, new com.intellij.uiDesigner.core.GridConstraints(3, 0, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
    }

}
