package com.jidesoft.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class LmTest {
    @Test
    void noProductIsPurchasedWhateverKeyIsGiven() {
        Lm.verifyLicense("Company", "Project", "any key");
        assertFalse(Lm.isGridProductPurchased());
        assertFalse(Q.zz(Lm.PRODUCT_DOCK));
    }
}
