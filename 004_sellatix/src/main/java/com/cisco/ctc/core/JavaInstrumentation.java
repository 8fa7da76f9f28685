/*
 * Keeps the Instrumentation passed to premain when the JVM starts this class as an agent, and
 * exposes it through static accessors.
 */
package com.cisco.ctc.core;

import java.lang.instrument.Instrumentation;

public class JavaInstrumentation {
    private static Instrumentation instr;
    private static JavaInstrumentation instance = new JavaInstrumentation();

    public static JavaInstrumentation instance() {
        return instance;
    }

    public static Instrumentation getInstrumentation() {
        // Null until premain has run.
        return instr;
    }

    /**
     * Agent entry point; keeps the given instrumentation for later use.
     */
    public static void premain( String agentArgs, Instrumentation i ) {
        System.out.println("JAVA Instrumentation Enabled!");
        instr = i;
    }

}
