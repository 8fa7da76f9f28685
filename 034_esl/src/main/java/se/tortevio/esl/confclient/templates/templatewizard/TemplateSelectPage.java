/*
 * Shows the first wizard page: a single-selection list of stored templates with a preview image
 * and driver details, plus delete, export and import buttons. It refuses NEXT while nothing is
 * selected. After each delete or import, the list model is rebuilt from the dialog's template
 * service. The dialog reads the chosen template through getSelectedTemplateUuid.
 */
package se.tortevio.esl.confclient.templates.templatewizard;

import com.jidesoft.list.JideList;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.wizard.DefaultWizardPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

import se.tortevio.esl.dmtemplates.Template;
import se.tortevio.esl.image.util.EslImageUtil;
import se.tortevio.esl.type.EslDriverType;

class TemplateSelectPage extends DefaultWizardPage {
    /**
     * The list is created in createWizardContent, so any method using it needs that call to have
     * run first.
     */
    private JList list;
    private DefaultListModel<Template> templates;

    private TemplateDialog templateDialog;

    TemplateSelectPage(TemplateDialog dialog) {
        super("Select Template");
        this.templateDialog = dialog;
        // If NEXT is pressed with no selection, the listener shows an error dialog and then throws
        // WizardValidationException out of the listener.
        addPageListener(e -> {
            // 3201: JIDE page event id checked before leaving the page
            if( e.getID() == 3201 && e.getSource() instanceof JButton ) {
                if( "NEXT".equals(((JButton)e.getSource()).getName())) {
                    if( list.getSelectedIndex() < 0 ) {
                        JOptionPane.showMessageDialog(dialog, "No template selected.", "Error", JOptionPane.ERROR_MESSAGE);
                        throw new WizardValidationException("No template selected.");
                    }
                }
            }
        });
    }

    /**
     * The templates load only after the renderer and single-selection mode are set, so the first
     * display already uses them.
     */
    public JComponent createWizardContent() {
        list = new JideList();
        list.setCellRenderer(new TemplateCellRenderer());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        loadTemplates();

        JComponent scrollPane = new JideScrollPane(list);

        JPanel content = new JPanel(new BorderLayout());
        JPanel toolbar = new JPanel(new MigLayout("insets 0"));
        JButton deleteButton = new JButton("Delete");
        // After a confirmed delete, the list is rebuilt, which drops the removed entry and clears
        // the selection.
        deleteButton.addActionListener(e -> {
            if( getSelectedTemplateUuid() != null ) {
                int result = JOptionPane.showConfirmDialog(this, "Do you really want to delete the selected template?", "Delete template", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if( result == JOptionPane.YES_OPTION ) {
                    templateDialog.templateService.deleteTemplate(getSelectedTemplateUuid());
                    loadTemplates();
                }
            } else {
                JOptionPane.showMessageDialog(this, "You must select a template to delete.", "No template selected", JOptionPane.INFORMATION_MESSAGE);
            }
        });

        JButton exportButton = new JButton("Export");
        exportButton.addActionListener(e -> exportTemplate());

        JButton importButton = new JButton("Import");
        importButton.addActionListener(e -> importTemplate());

        toolbar.add(deleteButton);
        toolbar.add(exportButton);
        toolbar.add(importButton);

        content.add(scrollPane, BorderLayout.CENTER);
        content.add(toolbar, BorderLayout.SOUTH);
        return content;
    }

    /**
     * The default file name is the template view's name plus ".tpl". The filter shows only
     * directories and .tpl files. If the user approves a directory, the file is written inside it
     * under the default name. A typed name without the extension is passed on as typed.
     */
    private void exportTemplate() {
        Template template = (Template) list.getSelectedValue();
        if( template != null) {
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setFileFilter(new FileFilter() {
                @Override
                public boolean accept(File path) {
                    return path.isDirectory() || path.getAbsolutePath().endsWith(".tpl");
                }

                @Override
                public String getDescription() {
                    return "Template files *.tpl";
                }
            });
            String defaultName = template.getView().getName() + ".tpl";
            fc.setSelectedFile(new File(defaultName));
            // The selected file is used only when the user approves the dialog.
            if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File selectedFile = fc.getSelectedFile();
            if (selectedFile != null) {
                if (selectedFile.isDirectory()) {
                    selectedFile = new File(selectedFile, defaultName);
                }
                templateDialog.templateService.exportTemplate(template, selectedFile);
            }
        } else {
            JOptionPane.showMessageDialog(this, "You must select a template to export.", "No template selected", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Only a regular file is handed to the service, and any other selection shows a message. The
     * list is reloaded in both cases once a selection exists.
     */
    private void importTemplate() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File path) {
                return path.isDirectory() || path.getAbsolutePath().endsWith(".tpl");
            }

            @Override
            public String getDescription() {
                return "Template files *.tpl";
            }
        });
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fc.getSelectedFile();
        if( file != null ) {
            if(file.isFile()) {
                templateDialog.templateService.importTemplate(file);
            } else {
                JOptionPane.showMessageDialog(this, "To template file selected.");
            }
            loadTemplates();
        }
    }

    @Override
    public void setupWizardButtons() {
        // JIDE button event ids: 3299 for CANCEL and NEXT, 3300 for BACK and FINISH
        fireButtonEvent(3299, "CANCEL");
        fireButtonEvent(3299, "NEXT");
        fireButtonEvent(3300, "BACK");
        fireButtonEvent(3300, "FINISH");
    }

    /**
     * Returns null when nothing is selected. Both the delete button and the dialog's loadTemplate
     * depend on this.
     */
    String getSelectedTemplateUuid() {
        Template template = (Template) list.getSelectedValue();
        return template == null ? null : template.getUuid();
    }

    /**
     * A new model replaces the old one on each call, rather than clearing it, so the previous
     * selection is discarded.
     */
    private void loadTemplates() {
        templates = new DefaultListModel<>();
        for( Template t : templateDialog.templateService.getTemplates() ) {
            templates.addElement(t);
        }
        list.setModel(templates);
    }

    /**
     * Builds a new panel for each rendered cell. The panel shows the preview scaled to 160 by 160
     * on a black backing, and an HTML label with the view name, the driver's name, article and
     * type, pixel size and X by Y DPI. Selection colours come from the list.
     */
    class TemplateCellRenderer implements ListCellRenderer<Template> {
        @Override
        public Component getListCellRendererComponent(JList<? extends Template> list, Template value, int index, boolean isSelected, boolean cellHasFocus) {



            JPanel c = new JPanel(new MigLayout("inset 2", "", ""));
            c.setOpaque(true);
            if( isSelected ) {
                c.setBackground(list.getSelectionBackground());
                c.setForeground(list.getSelectionForeground());

            } else {
                c.setBackground(list.getBackground());
                c.setForeground(list.getForeground());
            }

            JLabel label = new JLabel();
            BufferedImage img = value.getPreview();
            img = EslImageUtil.resizeImage(img, 160, 160);

            ImageIcon icon = new ImageIcon(img);
            label.setIcon(icon);

            JPanel iconPanel = new JPanel(new MigLayout("inset 1", "", ""));
            iconPanel.setBackground(Color.BLACK);
            iconPanel.add(label);
            c.add(iconPanel);

            label = new JLabel();
            EslDriverType driverType = value.getDriverType();
            String text = "<html>"
                    + "Name: " + value.getView().getName() + "<br/>"
                    + "ESL type: " + driverType.getName() + " " + driverType.getArticle() + " (" + driverType.getType() + ")" + "<br/>"
                    + "Size: "
                    + driverType.getDmLabelScreenResolution().width
                    + "x"
                    + driverType.getDmLabelScreenResolution().height
                    + "px, "
                    + driverType.getXScreenDPI()
                    + "x"
                    + driverType.getYScreenDPI()
                    + "dpi<br/>"
                    + "</html>";

            label.setText(text);
            label.setFont(list.getFont());

            c.add(label, "wrap");
            return c;
        }
    }
}
