/*
 * Shows, inside a titled "Data source" border, one data-source editor chosen from the current
 * field's presentation type, or nothing when no field is set. setEslField stores the field name
 * and field and calls initDsPanel, which removes the previous editor, picks the Gfx, LED or
 * segment branch, adds the new editor and relays out. The segment branch reads the scroll page
 * from the shared ClientState singleton. focus forwards to the current editor, which must
 * implement FocusableDataSourcePanel.
 */
package se.tortevio.esl.confclient.fieldpanels;

import com.jidesoft.swing.JideTitledBorder;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.driver.DeviceFieldCapabilities;
import se.tortevio.esl.image.shapes.DrawShapeImage;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.esl.type.FieldType;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldUtils;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldEmptyPresentation;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.enums.FieldPresentationType;

class DataSourceSelectionPanel extends JPanel {

    private final DeviceCapabilities deviceCapabilities;

    private JPanel dsPanel;
    private ESLField eslField;
    private String fieldName;
    private StorageFactory storageFactory;

    DataSourceSelectionPanel(DeviceCapabilities deviceCapabilities, StorageFactory storageFactory) {
        super(new BorderLayout());
        this.deviceCapabilities = deviceCapabilities;
        this.storageFactory = storageFactory;
        initDsPanel();
        setBorder(new JideTitledBorder("Data source"));
    }

    /**
     * Rebuilds the child editor from eslField and fieldName; the constructor calls it while
     * eslField is still null, so a new panel starts empty.
     */
    void initDsPanel() {
        final int scrollPage = ClientState.getSingleton().getScrollPage();

        // The old editor is removed first so at most one editor is ever a child, whichever branch
        // runs below.
        if (dsPanel != null) {
            remove(dsPanel);
            dsPanel = null;
        }

        if (eslField != null) {
            // Overlay graphics: a DrawShapeImage source gets the image editor, which is given the
            // whole storage factory, and any other source gets the plain item-property editor; a
            // null source leaves the panel empty.
            if (eslField.getType() == FieldPresentationType.Gfx) {
                DataSourceAccess dsa = ESLFieldUtils.getOverlayFieldDataSource(eslField);
                if (dsa != null) {
                    if (dsa instanceof DrawShapeImage) {
                        dsPanel = new ImageMultiItemPropPanel(dsa, storageFactory);
                    } else {
                        dsPanel = new MultiItemPropPanel(dsa, storageFactory.getStorage().getItemProperties());
                    }
                }
            } else if (eslField.getType() == FieldPresentationType.LED) {
                // Only the null check uses the overlay source; the editor itself is built on
                // presentation 0, cast to DataSourceAccess.
                DataSourceAccess dsa = ESLFieldUtils.getOverlayFieldDataSource(eslField);
                if (dsa != null) {
                    DataSourceAccess pres = (DataSourceAccess) eslField.getPresentation(0);
                    dsPanel = new BooleanMultiItemPropPanel(pres, storageFactory.getStorage().getItemProperties());
                }
            } else {
                // This branch needs non-null deviceCapabilities and a fieldName known to them,
                // since the field type decides between the boolean and plain editor.
                DeviceFieldCapabilities fieldCapabilities = deviceCapabilities.getDeviceField(fieldName);
                // The list must hold at least one presentation, since the index is min(scrollPage,
                // size - 1); for example, scroll page 3 with two presentations uses index 1.
                List<ESLSegmentFieldPresentation> presentations = ESLFieldUtils.getAllSegmentFieldPresentations(eslField);
                // The scroll page comes from the shared client state, so it is limited to the last
                // of this field's segment presentations.
                DataSourceAccess pres = (DataSourceAccess) presentations.get(Math.min(scrollPage, presentations.size() - 1));
                if (!(pres instanceof ESLSegmentFieldEmptyPresentation)) { // Dont even allow adding data source if there's a empty presentation
                    // Boolean device fields get the boolean editor; all other field types get the
                    // plain multi-item editor.
                    if (fieldCapabilities.getFieldType().equals(FieldType.BOOLEAN)) {
                        dsPanel = new BooleanMultiItemPropPanel(pres, storageFactory.getStorage().getItemProperties());
                    } else {
                        dsPanel = new MultiItemPropPanel(pres, storageFactory.getStorage().getItemProperties());
                    }
                }
            }
        }

        if (dsPanel != null) {
            add(dsPanel);
        }
        // Needed after removing and adding children so the new editor is laid out and painted at
        // once.
        validate();
        repaint();
    }

    /**
     * Pass null for both field and name to empty the panel; the view argument is not used here.
     */
    void setEslField(String fieldName, ESLField eslField, ESLView eslView) {
        this.fieldName = fieldName;
        this.eslField = eslField;
        initDsPanel();
    }

    /**
     * Only valid while an editor is shown: a null dsPanel throws NullPointerException, and an
     * editor not implementing FocusableDataSourcePanel throws ClassCastException.
     */
    void focus() {
        ((FocusableDataSourcePanel) dsPanel).focus();
    }

}
