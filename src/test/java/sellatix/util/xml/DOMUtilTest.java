package sellatix.util.xml;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DOMUtilTest {

    @Test
    void outOfBandContentIsPrintedFaultsOnlyByDefault() throws Exception {
        Document doc = DOMUtil.createDocument();
        Element root = doc.createElement("Reply");
        doc.appendChild(root);
        Element data = doc.createElement("Data");
        root.appendChild(data);
        Element oob = doc.createElement(DOMUtil.OOB_TAG);
        root.appendChild(oob);
        Element faults = doc.createElement(DOMUtil.ATTR_FAULTS_TAG);
        faults.appendChild(doc.createTextNode("bad-attr"));
        oob.appendChild(faults);
        Element trace = doc.createElement("Trace");
        trace.appendChild(doc.createTextNode("internal"));
        oob.appendChild(trace);

        String xml = DOMUtil.nodeToString(doc);

        assertTrue(xml.contains("<Data"), xml);
        assertTrue(xml.contains("<" + DOMUtil.ATTR_FAULTS_TAG + ">bad-attr"), xml);
        assertFalse(xml.contains("Trace"), xml);
        assertFalse(xml.contains("internal"), xml);
    }
}
