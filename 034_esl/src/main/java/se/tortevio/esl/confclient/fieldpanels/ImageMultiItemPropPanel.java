/*
 * Shows a data-source field that either follows an item property chosen from a combo box or shows
 * a fixed image chosen from the server's image files, with a checkbox switching between the two
 * modes. Both combo boxes sit in the same slot, and only the one for the active mode is visible.
 * Each change writes the item property or image name into the shared DataSourceAccess and reports
 * a SCROLL_PAGE modification to the client's DataModificationListener. The Add Image button
 * uploads a local file through the ESL file service and appends it to the image list.
 */
package se.tortevio.esl.confclient.fieldpanels;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.basesupport.pojo.file.FileWrapper;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.commons.PricerSwingUtil;
import se.tortevio.esl.confclient.commons.TitledSectionsComboBoxRenderer;
import se.tortevio.esl.confclient.drawingeditor.propertypanels.ImagePropertiesPanel;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.serverapi.ec.EslMultiItemProperty;

/**
 * Static mode is stored as a non-empty hard value holding the image name, and dynamic mode as a
 * multi property with a null hard value.
 */
class ImageMultiItemPropPanel extends JPanel implements FocusableDataSourcePanel {
    private final String CHECKBOX_TOOLTIP_UNCHECKED = "Set static string value";
    private final String CHECKBOX_TOOLTIP_CHECKED = "Set dynamic Item Property value";

    /**
     * Used in item-property mode and hidden while the checkbox is selected.
     */
    private JComboBox<EslMultiItemProperty> itemPropComboBox;
    /**
     * Used in image mode; its items are the server's image files plus any image added through the
     * button.
     */
    private JComboBox<FileWrapper> staticField;
    private JCheckBox checkbox;
    private JButton addImageButton;
    private List<EslMultiItemProperty> itemProperties;

    ImageMultiItemPropPanel(final DataSourceAccess dsa, StorageFactory storageFactory) {
        // hidemode 2 gives the hidden combo box no size and no gaps, so only the visible one takes
        // room in the shared slot.
        super(new MigLayout("insets 0, hidemode 2", "", ""));

        itemProperties = storageFactory.getStorage().getItemProperties();

        setSize(new Dimension(200, 22));

        staticField = createStaticItemPropComboBox(dsa);
        add(staticField);
        staticField.setLocation(0, 0);
        staticField.setMinimumSize(new Dimension(166, 18));

        itemPropComboBox = createItemPropComboBox(dsa, itemProperties);
        add(itemPropComboBox);
        itemPropComboBox.setLocation(0, 0);
        itemPropComboBox.setMinimumSize(new Dimension(166, 18));

        checkbox = new JCheckBox();
        // Image mode is chosen only when the hard value has text; a null or empty hard value
        // starts in item-property mode.
        if (dsa == null || dsa.getHardValue() == null || dsa.getHardValue().isEmpty()) {
            staticField.setVisible(false);
            checkbox.setToolTipText(CHECKBOX_TOOLTIP_UNCHECKED);
        } else {
            itemPropComboBox.setVisible(false);
            checkbox.setToolTipText(CHECKBOX_TOOLTIP_CHECKED);
            checkbox.setSelected(true);
        }
        add(checkbox);

        // The listener is added after the initial setSelected call, so building the panel writes
        // nothing to the data source. An ItemListener also runs on programmatic selection changes.
        checkbox.addItemListener(e -> {
            if (((JCheckBox) e.getSource()).isSelected()) {
                itemPropComboBox.setVisible(false);
                staticField.setSelectedItem(1);

                // The hard value is set to the selected image's name, or to null when the list has
                // no selection, for example when no images exist.
                if (staticField.getSelectedItem() != null) {
                    dsa.setHardValue(((FileWrapper) staticField.getSelectedItem()).getName());
                } else {
                    dsa.setHardValue(null);
                }

                staticField.setVisible(true);
                checkbox.setToolTipText(CHECKBOX_TOOLTIP_CHECKED);
                DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
                dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
            } else {
                staticField.setVisible(false);
                itemPropComboBox.setVisible(true);
                // The previous item property choice is kept and written back to the data source,
                // and the hard value is cleared so the data source is dynamic again.
                dsa.setMultiProp((EslMultiItemProperty) itemPropComboBox.getSelectedItem());
                dsa.setHardValue(null);
                checkbox.setToolTipText(CHECKBOX_TOOLTIP_UNCHECKED);
                ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
            }
        });

        addImageButton = new JButton("Add Image");
        // Reads the chosen file completely into memory and uploads it as an Image. It then adds
        // the file to the combo box and selects it, which fires the combo box's item listener so
        // the new name becomes the hard value. If reading fails, the error is logged and the list
        // is left unchanged.
        addImageButton.addActionListener(e -> {
            final JFileChooser imageSelector = new JFileChooser();
            if (imageSelector.showOpenDialog(SwingUtilities.getWindowAncestor(this)) == JFileChooser.APPROVE_OPTION) {
                File selectedImg = imageSelector.getSelectedFile();
                try {
                    FileContentWrapper image = new FileContentWrapper(FileType.Image, selectedImg.getName(), null, null, null, Files.readAllBytes(selectedImg.toPath()));
                    ClientState.getSingleton().getEslFileService().upload(image);
                    ((JComboBox) staticField).addItem(image);
                    staticField.getModel().setSelectedItem(image);
                } catch (IOException ex) {
                    Logger.getLogger(ImagePropertiesPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        add(addImageButton);
    }

    /**
     * Builds the item-property combo box from the data source's current multi property and the
     * given properties. The sorter provides the grouping, and the renderer shows each property's
     * readable name under titled sections.
     */
    private JComboBox<EslMultiItemProperty> createItemPropComboBox(final DataSourceAccess dsa, final Collection<EslMultiItemProperty> itemProperties) {
        Sorter<EslMultiItemProperty> sorter = new ItemPropertySorter(itemProperties);
        JComboBox<EslMultiItemProperty> cbox = PricerSwingUtil.createTypedPopulatedComboBox(dsa.getMultiProp(), itemProperties, sorter, new
                TitledSectionsComboBoxRenderer<EslMultiItemProperty>(sorter.getComboBoxRendererSections(), obj -> {
                    EslMultiItemProperty prop = (EslMultiItemProperty) obj;
                    return prop.getItemPropertyId().getReadableName();
                }));

        cbox.setToolTipText("Value of the selected item property will display in ESL field");
        // The update is deferred so that it reads the settled selection. One change fires both a
        // deselection event and a selection event, so the same property is written and reported
        // twice.
        cbox.addItemListener(e -> {
            SwingUtilities.invokeLater(() -> {
                DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
                EslMultiItemProperty p = (EslMultiItemProperty) cbox.getSelectedItem();
                dsa.setMultiProp(p);
                dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
            });
        });
        return cbox;
    }

    private JComboBox<FileWrapper> createStaticItemPropComboBox(final DataSourceAccess dsa) {
        // The image list is fetched once, when the panel is built; getImage searches only this
        // list.
        List<FileWrapper> images = ClientState.getSingleton().getEslFileService().getFiles(FileType.Image, null);
        JComboBox<FileWrapper> cbox = new JComboBox<FileWrapper>(images.toArray(new FileWrapper[0]));

        // Long names are shortened to their last path segment with a leading "...". For example,
        // "images/logo.png" is shown as ".../logo.png". A name whose first slash is at index 0, or
        // a name with no slash, is shown unchanged.
        cbox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null) {
                    String text = ((FileWrapper) value).getName();
                    if (text.indexOf('/') > 0) {
                        text = "..." + text.substring(text.lastIndexOf('/'));
                    }
                    l.setText(text);
                }
                return l;
            }
        });

        // Selects the stored image if its name is in the list. Otherwise the combo box keeps the
        // first image, which a JComboBox built from a non-empty array selects by default.
        if (dsa.getHardValue() != null) {
            if (!dsa.getHardValue().isEmpty()) {
                FileWrapper selected = getImage(dsa.getHardValue(), images);
                if (selected != null) {
                    cbox.setSelectedItem(selected);
                }
            }
        }

        cbox.setToolTipText("Value of the selected item property will display in ESL field");
        // Deferred like the item-property listener. Any selection change, including one made by
        // the Add Image button, stores the selected file's name as the hard value.
        cbox.addItemListener(e -> {
            SwingUtilities.invokeLater(() -> {
                FileWrapper p = (FileWrapper) cbox.getSelectedItem();
                dsa.setHardValue(p.getName());
                DataModificationListener dataModificationListener = ClientState.getSingleton().getDataModificationListener();
                dataModificationListener.dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);
            });
        });
        return cbox;
    }


    /**
     * Finds the image by exact, case-sensitive name match with a linear scan. It returns null for
     * a null or empty name or when no image matches.
     */
    private FileWrapper getImage(String imagepathname, Collection<FileWrapper> images) {
        if (imagepathname != null && !imagepathname.isEmpty()) {
            for (FileWrapper i : images) {
                if (i.getName().equals(imagepathname)) {
                    return i;
                }
            }
            return null;

        } else {
            return null;
        }
    }


    /**
     * Focuses whichever of the two combo boxes is shown for the current mode.
     */
    @Override
    public void focus() {
        if (itemPropComboBox.isVisible()) {
            itemPropComboBox.requestFocusInWindow();
        } else {
            staticField.requestFocusInWindow();
        }
    }

}
