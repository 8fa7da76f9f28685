// Stand-in for another static flag holder that the obfuscator's opaque predicates in 002_com's JIDE grid copy read
// (the class itself was stripped). The flag is never set, so the code takes its normal path.
package com.jidesoft.grid;

public final class GridFlags {
    public static int mode;

    private GridFlags() {
    }
}
