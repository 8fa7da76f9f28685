package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A help button (and menu item) built without a help ID and given one afterwards. */
class CSHelpButtonTest {

    private static final CSHelpID ID = new CSHelpID("UserCreationDialog");

    @Test
    void buttonGivenItsIdLaterLaunchesThatHelpOnce() {
        List<CSHelpID> launched = new ArrayList<>();
        CSHelpButton button = new CSHelpButton() {
            public void launchHelp(CSHelpID hid) {
                launched.add(hid);
            }
        };
        button.setHelpID(ID);
        button.setHelpID(ID);
        button.doClick();
        assertEquals(List.of(ID), launched);
    }

    @Test
    void menuItemGivenItsIdLaterLaunchesThatHelpOnce() {
        List<CSHelpID> launched = new ArrayList<>();
        CSHelpMenuItem item = new CSHelpMenuItem("Help", null) {
            public void launchHelp(CSHelpID hid) {
                launched.add(hid);
            }
        };
        item.setHelpID(ID);
        item.setHelpID(ID);
        item.doClick();
        assertEquals(List.of(ID), launched);
    }
}
