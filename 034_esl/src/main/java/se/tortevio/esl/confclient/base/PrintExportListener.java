/*
 * Prints the drawing of the model behind a DrawShapeFactory, or exports it as a PNG, using the
 * current item's data from the storage's item reader. Both actions first require item data, and
 * they report problems in message dialogs placed over the caller's window. Guice injects the
 * StorageFactory, and the storage and item reader are taken from it once, at construction.
 */
package se.tortevio.esl.confclient.base;

import com.google.inject.Inject;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import se.tortevio.basesupport.pojo.prc.SystemDefinedItemProperty;
import se.tortevio.esl.confclient.drawingeditor.editor.DrawEditorPanel;
import se.tortevio.esl.confclient.modelpanels.DrawShapeFactory;
import se.tortevio.esl.confclient.serverconn.StorageFactory;

public class PrintExportListener {

    /**
     * One chooser per listener, so each export dialog opens in the folder last used.
     */
    private final JFileChooser fileChooser = new JFileChooser();
    
    private ItemDataReader dataReader;
    
    private StorageFactory storageFactory;
    
    private EslConfigurationStorage storage;
    
    @Inject
    public PrintExportListener(StorageFactory storageFactory) {
        // Storage and reader are fetched once here and reused by every print and export.
        this.storage = storageFactory.getStorage();
        this.storageFactory = storageFactory;
        this.dataReader = storageFactory.getStorage().getItemDataReader();
    }

    public void print(DrawShapeFactory drawShapeFactory, Component caller) {
        EslModelConfiguration modelConf = drawShapeFactory.getModelConf();
        if (dataReader.getItemData() != null) {
            // The item is identified by its ITEMID property, read through that property's default
            // id.
            final String id = dataReader.getItemData().getItemPropertyString(SystemDefinedItemProperty.ITEMID.getDefaultItemPropertyId());
            try {
                storage.print(modelConf.getEslModel(), id);
            } catch (EslStorageException ex) {
                // Storage failures show the exception's message in a dialog parented to the
                // caller's window.
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(caller), "Print failed with message: " + ex.getMessage());
            }
        } else {
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(caller), "Cannot print when no item data is available.");
        }
    }

    public void export(DrawShapeFactory drawShapeFactory, Component caller) {
        EslModelConfiguration modelConf = drawShapeFactory.getModelConf();
        if (dataReader.getItemData() != null) {
            // Only APPROVE_OPTION continues; cancelling or a chooser error does nothing.
            int option = fileChooser.showSaveDialog(caller);

            if (option == JFileChooser.APPROVE_OPTION) {
                // The chosen file is used as given: no .png extension is added, and ImageIO
                // overwrites an existing file.
                File targetFile = fileChooser.getSelectedFile();

                // The image uses the device capabilities resolved by getDeviceCapabilities, the
                // factory's current view and the current item.
                BufferedImage img = storageFactory.getEslImageClientService().getDrawingImage(
                        modelConf.getDeviceCapabilities(),
                        modelConf.getEslModel(),
                        drawShapeFactory.getView().getView(),
                        dataReader.getItemData());

                // A null image means nothing is written and the user gets no message.
                if (img != null) {
                    try {
                        ImageIO.write(img, "png", targetFile);
                    } catch (IOException ex) {
                        // Write errors are only logged, under the DrawEditorPanel logger name, and
                        // the user sees no dialog.
                        Logger.getLogger(DrawEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        } else {
            // Export shows the same no-item message text as print.
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(caller), "Cannot print when no item data is available.");
        }
    }

}
