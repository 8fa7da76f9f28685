package com.fennovex.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import org.junit.jupiter.api.Test;

/** Barcode settings read from a servlet request and from a report's parameter map. */
class BarcodeSettingsTest {

    private static HttpServletRequest request(Map<String, String> parameters) {
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getParameter") ? parameters.get((String) args[0]) : null);
    }

    @Test
    void servletParametersConfigureTheBarcode() {
        Map<String, String> p = new HashMap<>();
        p.put("DATA", "CODE39");
        p.put("PROCESS-TILDE", "yes");
        p.put("UOM", "2");
        p.put("ROTATE", "1");
        p.put("BACK-COLOR", "#FFFF00");
        p.put("FORE-COLOR", "not a colour");
        p.put("X", "2.5");
        p.put("ADD-CHECK-SUM", "true");
        p.put("SHOW-TEXT", "maybe");
        p.put("TEXT-FONT", "Serif-BOLD-14");
        p.put("EXTENSION", "on");
        p.put("N", "3");
        Code39 code = new Code39();
        code.constructBarcodeSettingFromServlet(request(p));
        assertEquals("CODE39", code.getData());
        assertTrue(code.isProcessTilde());
        assertEquals(2, code.getUom());
        assertEquals(1, code.getRotate());
        assertEquals(Color.YELLOW, code.getBackColor());
        assertEquals(Color.black, code.getForeColor());  // a malformed colour keeps the old one
        assertEquals(2.5f, code.getX());
        assertTrue(code.isAddCheckSum());
        assertTrue(code.isShowText());                   // unreadable boolean: its default
        assertEquals(new Font("Serif", Font.BOLD, 14), code.getTextFont());
        assertTrue(code.isExtension());
        assertEquals(3f, code.getN());
        assertEquals(72, code.getResolution());          // absent parameters keep their values
    }

    @Test
    void malformedNumberStopsReadingTheLaterParameters() {
        Map<String, String> p = new HashMap<>();
        p.put("DATA", "123");
        p.put("UOM", "cm");
        p.put("RESOLUTION", "300");
        Code39 code = new Code39();
        assertThrows(NumberFormatException.class, () -> code.constructBarcodeSettingFromServlet(request(p)));
        assertEquals("123", code.getData());
        assertEquals(72, code.getResolution());
    }

    @Test
    void reportMapConfiguresTheBarcodeForTheRendererHook() {
        Map<String, Object> map = new HashMap<>();
        map.put("DATA", "PDF417 DATA");
        map.put("AUTO-RESIZE", "FALSE");
        map.put("BARCODE-WIDTH", "3.5");
        map.put("BOTTOM-MARGIN", "0.25");
        map.put("TEXT-FONT", "Dialog-ITALIC");
        Code39 code = new Code39();
        code.setAutoResize(true);
        code.constructBarcodeSettingFromIReport(map);
        assertEquals("PDF417 DATA", code.getData());
        assertFalse(code.isAutoResize());
        assertEquals(3.5f, code.getBarcodeWidth());
        assertEquals(0.25f, code.getBottomMargin());
        assertEquals(new Font("Dialog", Font.ITALIC, 12), code.getTextFont());
        map.put("ROTATE", Integer.valueOf(2));
        assertThrows(ClassCastException.class, () -> code.constructBarcodeSettingFromIReport(map));
    }
}
