// Stand-in for the static flag holder that the obfuscator's opaque predicates in 002_com's JIDE grid copy read
// (the class itself was stripped). The flags are never set, so the code takes its normal path.
package com.jidesoft.grid;

public final class DebugFlags {
    public static boolean debug;
    public static boolean enabled;
    public static boolean flag;

    private DebugFlags() {
    }
}
