// Stand-in for the commercial JIDE product check com.jidesoft.utils.Q: asks Lm whether a product
// is purchased; with no licence none is.
package com.jidesoft.utils;

public final class Q {
    private Q() {
    }

    public static boolean zz(int product) {
        return Lm.isProductPurchased(product);
    }
}
