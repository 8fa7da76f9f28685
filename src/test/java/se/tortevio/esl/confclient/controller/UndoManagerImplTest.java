package se.tortevio.esl.confclient.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

import se.tortevio.api.server.SampleData;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.factories.ESLConfig;

class UndoManagerImplTest {

    @Test
    void undoAndRedoRestoreTheEditedModel() {
        DeviceCapabilities seg = SampleData.segmentType();
        ESLConfig conf = SampleData.config(seg, SampleData.dmType());
        ESLProduct product = conf.getProduct(SampleData.SEGMENT_TYPE);
        ESLModel model = product.getAllModels().get(0);
        ClientState.init(null);
        EslModelConfiguration modelConf = new EslModelConfiguration(model, seg);
        ClientState.getSingleton().setModelConf(modelConf);
        UndoManagerImpl undo = new UndoManagerImpl();
        List<int[]> sizes = new ArrayList<>();
        undo.addUndoListener((u, r) -> sizes.add(new int[] { u, r }));

        undo.saveState(); // base state
        assertThrows(NoSuchElementException.class, undo::undo);
        model.setName("Renamed");
        model.setFlashOnTime(250);
        undo.saveState();

        undo.undo();
        ESLModel restored = modelConf.getEslModel();
        assertEquals("Segment 3-digit", restored.getName());
        assertEquals(500, restored.getFlashOnTime());
        assertEquals(model.getId(), restored.getId());
        assertSame(product, restored.getProduct());
        assertEquals(1, product.getAllModels().size());
        assertEquals(restored.getPriceView("Default", true).getField(0).getId(), model.getPriceView("Default", true).getField(0).getId());

        undo.redo();
        assertEquals("Renamed", modelConf.getEslModel().getName());
        assertThrows(NoSuchElementException.class, undo::redo);

        int[] last = sizes.get(sizes.size() - 1);
        assertEquals(2, last[0]);
        assertEquals(0, last[1]);
        undo.clearUndoBuffer();
        assertThrows(NoSuchElementException.class, undo::undo);
    }
}
