/*
 * Implements the editor's clipboard for the current label view. It holds the selection as either
 * whole fields or segment field names, where setting one kind clears the other. It also holds a
 * buffer of deep-copied field presentations and weakly held listeners whose copy, paste and
 * selection controls it drives. cut, copy and copyView fill the buffer from the view that
 * ClientState reports as current. paste and pasteView turn buffer entries back into fields, or
 * into per-scroll-page segment presentations. In segment views, LED presentations are carried as
 * segment presentations named LED and are converted back when pasted.
 */
package se.tortevio.esl.confclient.controller;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.ESLDataUtil;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.modelpanels.DrawShapeFactory;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.esl.type.EslFeature;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLGfxFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldEmptyPresentation;
import se.tortevio.eslconfig.configpojo.ESLSegmentFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.eslconfig.utils.ESLConfigCopyUtils;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.ViewType;

@Singleton
public class CopyPasteManagerImpl implements CopyPasteManager {

    /**
     * Held weakly so this singleton does not keep a registered UI component alive; cleared
     * references are skipped on broadcast and pruned in addListener.
     */
    private List<WeakReference<CopyListener>> listeners = new ArrayList<>();
    /**
     * Segment copy, cut and paste act only when exactly one name is selected here.
     */
    private List<SegmentFieldName> selectedFieldNames = Collections.emptyList();
    /**
     * Whole fields take precedence over segment names in cut and copy whenever this list is
     * non-empty.
     */
    private List<ESLField> selectedFields = Collections.emptyList();
    /**
     * Starts empty. Field copies and copyView replace it with a new ArrayList before copyField
     * appends, while a single segment copy stores a fixed-size Arrays.asList that must not be
     * appended to.
     */
    private List<ESLFieldPresentation> copyBuffer = Collections.emptyList();

    private StorageFactory storageFactory;

    @Inject
    public CopyPasteManagerImpl(StorageFactory storageFactory) {
        this.storageFactory = storageFactory;
    }

    @Override
    public void setSelectedFields(List<ESLField> fields) {
        // Copied so later changes to the caller's list do not alter the selection.
        selectedFields = new ArrayList<>(fields);
        selectedFieldNames = Collections.emptyList();
        triggerEnableListeners();
    }

    @Override
    public void setSelectedFieldNames(List<SegmentFieldName> fieldNames) {
        selectedFields = Collections.emptyList();
        selectedFieldNames = new ArrayList<>(fieldNames);
        triggerEnableListeners();
    }

    /**
     * Recomputes the enabled actions for every live listener. A segment display outside an overlay
     * view works on single segment names, and any other view works on whole graphic or LED fields.
     * It iterates a snapshot, so a callback may register or unregister listeners safely.
     */
    @Override
    public synchronized void triggerEnableListeners() {
        for (WeakReference<CopyListener> listenerReference : new ArrayList<>(listeners)) {
            CopyListener listener = listenerReference.get();
            if (listener == null) {
                continue;
            }

            EslIpfView view = ClientState.getSingleton().getView();
            if (ClientState.getSingleton().getView() == null) {
                // With no current view, nothing can be copied or pasted.
                listener.setCopyEnable(false);
                listener.setPasteEnable(false);
            } else if (ClientState.getSingleton().getModelConf().getDisplayType() == EslDisplayType.SEGMENT
                       && view.getView().getType() != ViewType.OVERLAY) {
                listener.setCopyEnable(selectedFieldNames.size() == 1);
                // Example: one selected segment and a buffer holding one segment presentation
                // enables paste; a multi-entry buffer from copyView enables only pasteView.
                listener.setPasteEnable(copyBuffer.size() == 1 && copyBuffer.get(0) instanceof ESLSegmentFieldPresentation && selectedFieldNames.size() == 1);
                listener.setPasteViewEnable(!copyBuffer.isEmpty() && copyBuffer.get(0) instanceof ESLSegmentFieldPresentation);
            } else {
                listener.setCopyEnable(!selectedFields.isEmpty());
                // Only the first buffered entry is checked, so a buffer filled in a segment view
                // does not enable paste in a graphic view.
                listener.setPasteEnable(!copyBuffer.isEmpty()
                                        && (copyBuffer.get(0) instanceof ESLGfxFieldPresentation || copyBuffer.get(0) instanceof EslLedFieldPresentation));
                listener.setPasteViewEnable(!copyBuffer.isEmpty()
                                            && (copyBuffer.get(0) instanceof ESLGfxFieldPresentation || copyBuffer.get(0) instanceof EslLedFieldPresentation));
            }
        }
    }

    @Override
    public synchronized void addListener(CopyListener listener) {
        // Prunes cleared references first so the list does not keep growing with dead entries.
        for (Iterator<WeakReference<CopyListener>> it = listeners.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void removeListener(CopyListener listener) {
    	// Matches are collected and removed afterwards, since removing during the for-each would
    	// throw ConcurrentModificationException; references are compared by identity.
    	List<WeakReference> forRemoval = new ArrayList<>();
        for (WeakReference<CopyListener> listen : listeners) {
            if (listen.get() == listener) {
            	forRemoval.add(listen);
            }
        }
        listeners.removeAll(forRemoval);
    }

    @Override
    public void cut() {

        ClientState clientState = ClientState.getSingleton();

        if (!selectedFields.isEmpty()) {
            copyBuffer = new ArrayList<>();
            for (ESLField field : selectedFields) {
            	copyField(field);
            }
            for (ESLField field : selectedFields) {
                clientState.getView().getView().removeField(field);
            }
            clientState.getDataModificationListener().saveUndoPoint();
            clientState.getDataModificationListener().stateChange(ConfigOrItemDataUpdateListener.Scope.UNDO);
        } else if (selectedFieldNames.size() == 1) {
            // For a segment without a field this yields an empty presentation, so the buffer still
            // gets exactly one entry.
            ESLFieldPresentation fieldPresentation = getSegmentFieldPresentation(selectedFieldNames.get(0));
            ESLFieldPresentation fieldPresentationCopy = copySegmentFieldPresentation(fieldPresentation);
            copyBuffer = Arrays.asList(fieldPresentationCopy);

            SegmentFieldName targetFieldName = selectedFieldNames.get(0);
            setSegmentFieldPresentation(targetFieldName, clientState, new ESLSegmentFieldEmptyPresentation(targetFieldName));
    		clientState.getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.VIEW);
        } else {
            return;
        }

        triggerEnableListeners();
    }

	/**
	 * Buffers a copy of the field's presentation at index 0 only. The copy is given the original's
	 * Drawing object rather than a copy, so both share it. copyBuffer must be a mutable list when
	 * this runs.
	 */
	private void copyField(ESLField field) {
		ESLFieldPresentation fieldPresentation = field.getPresentation(0);
		ESLFieldPresentation newFieldPresentation = ESLConfigCopyUtils.createDeepCopy(fieldPresentation);
		// deep copy does not handle marked as DrawShape interface
		if (fieldPresentation instanceof DrawShape) {
			Drawing drawing = ((DrawShape) fieldPresentation).getDrawing();
			((DrawShape) newFieldPresentation).setDrawing(drawing);
		}

		copyBuffer.add(newFieldPresentation);
	}

    @Override
    public void copy() {
        // Leaves the view unchanged and only replaces the buffer.
        if (!selectedFields.isEmpty()) {
            copyBuffer = new ArrayList<>();
            selectedFields.forEach(this::copyField);
        } else if (selectedFieldNames.size() == 1) {
            ESLFieldPresentation fieldPresentation = getSegmentFieldPresentation(selectedFieldNames.get(0));
            // Like cut, copy converts an LED presentation into a segment presentation named LED,
            // so it can sit in a segment buffer. paste and pasteView convert it back.
            ESLFieldPresentation fieldPresentationCopy = copySegmentFieldPresentation(fieldPresentation);
            copyBuffer = Arrays.asList(fieldPresentationCopy);
        } else {
            return;
        }
        triggerEnableListeners();
    }

    /**
     * Example: an LED presentation comes back as an ESLSegmentFieldPresentation named LED with the
     * same hard value, multi property and rule aggregation data; any other presentation is
     * returned as a plain deep copy.
     */
    private ESLFieldPresentation copySegmentFieldPresentation(ESLFieldPresentation fieldPresentation) {
        ESLFieldPresentation fieldPresentationCopy = ESLConfigCopyUtils.createDeepCopy(fieldPresentation);

        // To transform a LED field into a Segment field
        if (fieldPresentationCopy instanceof EslLedFieldPresentation) {
            EslLedFieldPresentation ledFieldPresentation = (EslLedFieldPresentation) fieldPresentationCopy;
            fieldPresentationCopy = new ESLSegmentFieldPresentation(ledFieldPresentation.getHardValue(), ledFieldPresentation.getMultiProp(), SegmentFieldName.LED, false, ledFieldPresentation.getRuleAggregationItemData(), ledFieldPresentation.getRuleAggregationConvResult());
        }
        return fieldPresentationCopy;
    }

    /**
     * Returns the field's presentation for the current scroll page via
     * getPresentationWithScrollAdjustment, or an empty presentation named after the segment when
     * no field exists.
     */
    private ESLFieldPresentation getSegmentFieldPresentation(SegmentFieldName fieldName) {
        ESLField field = getSegmentField(fieldName);
        if (field == null) {
            return new ESLSegmentFieldEmptyPresentation(fieldName);
        }
        ClientState clientState = ClientState.getSingleton();
        return field.getPresentationWithScrollAdjustment(clientState.getScrollPage());
    }

    /**
     * The LED segment lives in the model's separate LED view for the current IPF and is that
     * view's first field. Any other name is matched against the driver field names of the current
     * view, and the first match wins. Returns null when nothing matches or the LED view has no
     * fields.
     */
    private ESLField getSegmentField(SegmentFieldName fieldName) {

        ClientState clientState = ClientState.getSingleton();

        EslIpfView ipfView = clientState.getView();
        if (SegmentFieldName.LED.equals(fieldName)) {
            ESLView ledView = clientState.getModelConf().getEslModel().getLedView(ipfView.getIpf().getName());
            if (ledView.isFieldListEmpty()) {
            	return null;
            }
            return ledView.getField(0);
        }

        for (ESLField field : ipfView.getView().getAllFieldsImmutable()) {
            if (field.getDriverFieldName().equals(fieldName)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public void paste() {

        ClientState clientState = ClientState.getSingleton();
        EslIpfView view = clientState.getView();

        ESLField ledField = null;
        // Works on a copy so the buffer itself stays intact and can be pasted again.
        List<ESLFieldPresentation> tmpCopyBuffer = new ArrayList<>(copyBuffer);

        for (Iterator<ESLFieldPresentation> fieldPresentationIterator = tmpCopyBuffer.iterator(); fieldPresentationIterator.hasNext(); ) {
            ESLFieldPresentation fieldPresentation = fieldPresentationIterator.next();
            // LED entries are taken out and applied to the LED view. With several LED entries each
            // one overwrites the same LED field, and ledField keeps the last result, which is null
            // when the device lacks the flashing LED feature.
            if (fieldPresentation instanceof EslLedFieldPresentation) {
                fieldPresentationIterator.remove();
                ledField = handleLedPaste((EslLedFieldPresentation) fieldPresentation, view);
            }
        }

        // Reached when the buffer held only LED entries or was empty. It selects the LED field or
        // nothing, then returns without re-evaluating enable states or sending the SCROLL_PAGE
        // notification below.
        if (tmpCopyBuffer.isEmpty()) {
            clientState.getDataModificationListener().stateChange(ConfigOrItemDataUpdateListener.Scope.UNDO);
            List<ESLField> newFields = new ArrayList<>();
            if (ledField != null) {
                newFields.add(ledField);
            }
            triggerSelectionListeners(newFields);
            selectedFields = new ArrayList<>(newFields);
            return;
        }

        // Only the first entry is pasted, onto the single selected segment name that the enable
        // rules require; get(0) on an empty selection throws IndexOutOfBoundsException.
        if (tmpCopyBuffer.get(0) instanceof ESLSegmentFieldPresentation) {
            ESLFieldPresentation newFieldPresentation = tmpCopyBuffer.get(0);
            SegmentFieldName targetSegmentFieldName = selectedFieldNames.get(0);

            if (SegmentFieldName.LED.equals(targetSegmentFieldName)) {
                //transform back...
                ESLSegmentFieldPresentation fpCopy = (ESLSegmentFieldPresentation) ESLConfigCopyUtils.createDeepCopy(newFieldPresentation);
                // Rebuilds an LED presentation from the segment copy, reversing
                // copySegmentFieldPresentation.
                EslLedFieldPresentation ledFieldPresentation = new EslLedFieldPresentation(fpCopy.getHardValue(),
                        fpCopy.getMultiProp(), fpCopy.getRuleAggregationItemData(), fpCopy.getRuleAggregationConvResult());
                handleLedPaste(ledFieldPresentation, view);
            } else {
                ESLFieldPresentation fieldPresentationCopy = ESLConfigCopyUtils.createDeepCopy(newFieldPresentation);
                ((ESLSegmentFieldPresentation) fieldPresentationCopy).setDriverFieldName(targetSegmentFieldName);
                setSegmentFieldPresentation(targetSegmentFieldName, clientState, fieldPresentationCopy);
            }

            triggerSegmentSelectionListeners(selectedFieldNames);
        } else {
            // Every remaining entry becomes a new field. Each entry is cast to DrawShape and
            // ESLGfxFieldPresentation, so only graphic presentations may reach this point.
            List<ESLField> newFields = new ArrayList<>();
            DrawShapeFactory drawShapeFactory = new DrawShapeFactory(view, clientState.getModelConf(), storageFactory);
            for (ESLFieldPresentation fieldPresentation : tmpCopyBuffer) {
                ESLFieldPresentation fieldPresentationCopy = ESLConfigCopyUtils.createDeepCopy(fieldPresentation);
                // The deep copy needs the original's Drawing reattached; both presentations then
                // share it.
                Drawing oldDrawing = ((DrawShape) fieldPresentation).getDrawing();
                ((ESLGfxFieldPresentation) fieldPresentationCopy).setDrawing(oldDrawing);

                // Handle drawShapeTextBox to fix mismatch between old DPI and new DPI
                if (fieldPresentationCopy instanceof DrawShapeTextBox) {
                    // Example: font size 20 drawn at old resolution 127, pasted into an overlay
                    // view with the fixed resolution 254, becomes 20 * 127 / 254 = 10. The
                    // multiplication runs before the division.
                    int oldRes = oldDrawing.getDPI();
                    int newRes;
                    if (view.getView().getType() == ViewType.OVERLAY) {
                        newRes = 254;
                    } else {
                        // Segment resolution
                        newRes = clientState.getModelConf().getDeviceCapabilities().getDefaultDriver().getYScreenDPI();
                    }

                    // Scale the fontSize:
                    ((DrawShapeTextBox) fieldPresentationCopy).setFontSize(((DrawShapeTextBox) fieldPresentationCopy).getFontSize() * oldRes / newRes);

                }

                // The factory builds the field for the shape, and the presentation is added to it
                // separately.
                ESLField newField = drawShapeFactory.createOverlayField((DrawShape) fieldPresentationCopy);
                newField.addPresentation(fieldPresentationCopy);
                view.getView().addField(newField);
                newFields.add(newField);
            }
            clientState.getDataModificationListener().stateChange(ConfigOrItemDataUpdateListener.Scope.UNDO);
            triggerSelectionListeners(newFields);

            selectedFields = new ArrayList<>(newFields);

        }
        // Both non-empty branches end by re-evaluating enable states and reporting a SCROLL_PAGE
        // change.
        triggerEnableListeners();
        ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.SCROLL_PAGE);

    }

    /**
     * Writes an LED presentation into the first field of the IPF's LED view. It creates the view
     * or the field when either is missing. Returns null and changes nothing when no hardware
     * revision has the flashing LED feature.
     */
    private ESLField handleLedPaste(EslLedFieldPresentation fieldPresentation, EslIpfView view) {
        if (!ClientState.getSingleton().getModelConf().getDeviceCapabilities().hasFeatureOnAnyHardwareRevision(
                EslFeature.FLASHING_LED)) {
            return null;
        }

        ESLField ledField;
        ESLModel eslModel = ClientState.getSingleton().getModelConf().getEslModel();
        String ipf = view.getIpf().getName();

        if (!eslModel.containsViewForIPF(ViewType.LED, ipf)) {
            ESLView ledView = ESLDataUtil.createView(ipf, ViewType.LED, null);
            ledField = new ESLField(FieldPresentationType.LED);
            ledView.addField(ledField);
            eslModel.addView(ipf, ledView);
        } else {
            ESLView ledView = eslModel.getLedView(ipf);
            if (ledView.isFieldListEmpty()) {
            	 ledField = new ESLField(FieldPresentationType.LED);
                 ledView.addField(ledField);
            } else {
                // Override possible old presentation
                ledField = ledView.getField(0);
                // Drops presentation 0 so the copy appended below becomes the field's only new
                // presentation in that slot.
                ledField.removePresentation(0);
            }
        }

        // Copied again so the caller's presentation, which may still sit in the buffer, is never
        // attached to the model and can be pasted repeatedly.
        ESLFieldPresentation fieldPresentationCopy = ESLConfigCopyUtils.createDeepCopy(fieldPresentation);
        ledField.addPresentation(fieldPresentationCopy);
        return ledField;
    }

    /**
     * Replaces the target segment's presentation on the current scroll page with a deep copy of
     * the given one, creating the segment field if needed. Example: a new field in a view with 3
     * scroll pages and current page 1 gets empty entries 0, 1 and 2; entry 1 is removed and the
     * copy is inserted at 1, leaving 3 entries.
     */
    private void setSegmentFieldPresentation(SegmentFieldName targetSegmentFieldName, ClientState clientState, ESLFieldPresentation newFieldPresentation) {
        ESLView view = clientState.getView().getView();

        ESLField field = getSegmentField(targetSegmentFieldName);
        if (field == null) {
            // A new field gets a temporary id from EslModelConfiguration.
            field = new ESLField(new ConfigId(EslModelConfiguration.getNewTempId()), FieldPresentationType.Segment, 0);
            view.addField(field);

            // One empty presentation per scroll page ensures the index at scrollPage exists before
            // it is replaced.
            for (int i = 0; i < view.getNumOfScrollPages(); i++) {
                field.addPresentation(new ESLSegmentFieldEmptyPresentation(targetSegmentFieldName));
            }
        }

        int scrollPage = clientState.getScrollPage();

        // Clear presentation:
        if (view.getNumOfScrollPages() != 0) {
			field.removePresentation(scrollPage);
        }

		ESLFieldPresentation fieldPresentationCopy = ESLConfigCopyUtils.createDeepCopy(newFieldPresentation);
		field.addPresentation(scrollPage, fieldPresentationCopy);
        // Reported here as well, so callers such as cut and pasteView send further notifications
        // on top of this one.
        clientState.getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.VIEW);

    }

    /**
     * Asks each live listener to select the given fields, iterating a snapshot of the listener
     * list.
     */
    private synchronized void triggerSelectionListeners(List<ESLField> selectedFields) {
        for (WeakReference<CopyListener> listenerReference : new ArrayList<>(listeners)) {
            CopyListener listener = listenerReference.get();
            if (listener == null) {
                continue;
            }
            listener.setSelected(selectedFields);
        }
    }

    private void triggerSegmentSelectionListeners(List<SegmentFieldName> selectedFieldNames) {
        // Same pattern as triggerSelectionListeners, but it passes segment names.
        for (WeakReference<CopyListener> listenerReference : new ArrayList<>(listeners)) {
            CopyListener listener = listenerReference.get();
            if (listener == null) {
                continue;
            }
            listener.setSelectedSegmentFields(selectedFieldNames);
        }
    }

    @Override
    public void copyView() {

        // Fully replaces the previous buffer, even when the view has no fields.
        copyBuffer = new ArrayList<>();

        ClientState clientState = ClientState.getSingleton();
        EslIpfView ipfView = clientState.getView();
        ESLView view = ipfView.getView();
        ESLModel eslModel = clientState.getModelConf().getEslModel();
        // A DM display is handled like an overlay view, by copying whole fields.
        boolean isDm = eslModel.getProduct().getDisplayType() == EslDisplayType.DM;

        if (view.getType() == ViewType.OVERLAY || isDm) {

            // Presentation 0 of each field is copied, plus the LED view's fields, so the buffer
            // can mix graphic and LED entries.
            view.getAllFieldsImmutable().forEach(this::copyField);

            if (eslModel.containsViewForIPF(ViewType.LED, ipfView.getIpf().getName())) {
                eslModel.getLedView(ipfView.getIpf().getName())
                        .getAllFieldsImmutable().forEach(this::copyField);
            }

        } else {

            // In segment views, each field's presentation on the current page is copied. LED
            // fields, read at page 0, are converted too, so every entry is a segment presentation
            // as pasteView's segment branch requires.
            for (ESLField field : view.getAllFieldsImmutable()) {
                ESLFieldPresentation fieldPresentation = field.getPresentationWithScrollAdjustment(clientState.getScrollPage());
                ESLFieldPresentation fieldPresentationCopy = copySegmentFieldPresentation(fieldPresentation);
                copyBuffer.add(fieldPresentationCopy);
            }

            if (eslModel.containsViewForIPF(ViewType.LED, ipfView.getIpf().getName())) {
                eslModel.getLedView(ipfView.getIpf().getName())
                        .getAllFieldsImmutable().forEach(field -> {
                            ESLFieldPresentation fieldPresentation = field.getPresentationWithScrollAdjustment(0);
                            ESLFieldPresentation fieldPresentationCopy = copySegmentFieldPresentation(fieldPresentation);
                            copyBuffer.add(fieldPresentationCopy);
                        });
            }
        }

        triggerEnableListeners();

    }

    @Override
    public void pasteView() {
        ClientState clientState = ClientState.getSingleton();
        ESLView view = clientState.getView().getView();

        boolean isDm = clientState.getModelConf().getEslModel().getProduct().getDisplayType() == EslDisplayType.DM;

        if (view.getType() == ViewType.OVERLAY || isDm) {

            // The fields are gathered into a new list before being removed one by one.
            List<ESLField> fields = new ArrayList<>(view.getAllFieldsImmutable());

            for (ESLField field : fields) {
                view.removeField(field);
            }

            paste();

        } else {

            int scrollPage = clientState.getScrollPage();

            //clear the current presentation
            for (ESLField eslField : view.getAllFieldsImmutable()){
                // Each field keeps its driver name but gets an empty presentation on this page, so
                // segments absent from the buffer end up blank. The cast assumes segment
                // presentations throughout.
                ESLSegmentFieldPresentation pres = (ESLSegmentFieldPresentation) eslField.getPresentationWithScrollAdjustment(scrollPage);
                //directly set empty presentation on field
                eslField.removePresentation(scrollPage);
                eslField.addPresentation(scrollPage, new ESLSegmentFieldEmptyPresentation(pres.getDriverFieldName()));
            }

            for (ESLFieldPresentation fieldPresentation : copyBuffer){
                ESLSegmentFieldPresentation pres = (ESLSegmentFieldPresentation) fieldPresentation;
                // Entries named after a segment the device defines are written to the current
                // page. An LED entry goes to the LED view, and any other entry is skipped.
                if (clientState.getModelConf().getDeviceCapabilities().getDeviceField(pres.getDriverFieldName().getName()) != null){
                    setSegmentFieldPresentation(pres.getDriverFieldName(), clientState, fieldPresentation);
                } else if (SegmentFieldName.LED.equals(pres.getDriverFieldName())){
                    //transform back
                    ESLSegmentFieldPresentation fpCopy = ESLConfigCopyUtils.createDeepCopy(pres);
                    EslLedFieldPresentation ledFieldPresentation = new EslLedFieldPresentation(fpCopy.getHardValue(),
                            fpCopy.getMultiProp(), fpCopy.getRuleAggregationItemData(), fpCopy.getRuleAggregationConvResult());
                    handleLedPaste(ledFieldPresentation, clientState.getView());
                }
            }
            clientState.getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.UNDO);
            // Clears the segment selection in all live listeners after the view paste.
            triggerSegmentSelectionListeners(Collections.emptyList());
        }

    }
}
