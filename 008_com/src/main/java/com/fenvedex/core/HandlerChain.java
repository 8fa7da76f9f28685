package com.fenvedex.core;

import java.util.Arrays;

/**
 * A chain of invokers with a handler per an entity event type.
 */
public final class HandlerChain
{
    /** An empty handler chain */
    public static HandlerChain EMPTY = new HandlerChain();

    /** Index to the chain of invokers */
    private final Invoker[] handlers = new Invoker[8];

    /** Chain stored as the first part of a type chain */
    private HandlerChain beforeChain = HandlerChain.EMPTY;

    /** Chain stored as the last part of a type chain */
    private HandlerChain afterChain = EMPTY;

    static {
        // The empty chain refers to itself
        EMPTY.beforeChain = EMPTY;
        EMPTY.afterChain = EMPTY;
    }

    private HandlerChain() {
        // Every slot starts as the empty invoker, so invoke never meets a null slot.
        Arrays.fill(handlers, EmptyInvoker.INSTANCE);
    }

    /**
     * Builds a new handler chain for a given type.
     */
    public static HandlerChain forType(EntityType uty) {
        // Retrieve classes and handlers
        TypeManager tym = uty.getTypeManager();
        ClassDefinition tdf = uty.getDefinition();
        HandlerChain parentChain = uty.getMeta().getBase();
        Class sysType = uty.getSysType();

        // Use EMPTY lower portion for system types
        HandlerChain base = HandlerChain.EMPTY;
        if (!uty.isSystem()) {
            base = tym.getEnhancements();
        }

        // Build the chain of the listeners
        HandlerChain sharedChain = tym.buildEnhancement(tdf.getListeners());
        if (uty.inheritsHandlers()) {
            // Prepend the before chain of the base
            sharedChain = parentChain.beforeChain.merge(sharedChain);
        }

        // Merge low portion handlers with the shared chain
        HandlerChain lowerChain = base.merge(sharedChain);

        // Add callback definitions from the current class
        HandlerChain a1 = HandlerChain.EMPTY;
        CallbackInfo cbds[] = tdf.getCallbacks();
        if (cbds.length > 0) {
            a1 = new HandlerChain(sysType, cbds);
        }

        // Merge callback handlers with the after chain of the base
        HandlerChain callbackChain = parentChain.afterChain.withClass(sysType).merge(a1);
        HandlerChain chain = lowerChain.merge(callbackChain);
        // The two parts are kept so that subclasses can build their chains on top of them.
        chain.beforeChain = sharedChain;
        chain.afterChain = callbackChain;
        return chain;
    }

    /**
     * Resolves callbacks for a given class.
     */
    private HandlerChain withClass(Class c) {
        HandlerChain eds = new HandlerChain();
        boolean differ = false;
        // Slot 0 is skipped in both loops, so it always keeps its existing invoker.
        for(int i = 1; i < handlers.length; i++) {
            Invoker cur = handlers[i];
            Invoker resolved = cur.resolveFor(c);
            differ |= (cur != resolved);
            eds.handlers[i] = resolved;
        }
        return differ? eds : this;
    }

    /**
     * Constructs a new Handler chain for a given callback type.
     */
    private HandlerChain(Class type, CallbackInfo[] cbds) {
        this();
        for(CallbackInfo cbd : cbds) {
            int index = cbd.getIndex();
            handlers[index] = combine(handlers[index], new MethodInvoker(type, cbd));
        }
    }

    /**
     * Constructs a new Handler chain for a given callback object.
     */
    public HandlerChain(Object userCallbacks, CallbackInfo[] cbds) {
        this();
        for(CallbackInfo cbd : cbds) {
            int index = cbd.getIndex();
            handlers[index] = combine(handlers[index], new ObjectInvoker(userCallbacks, cbd));
        }
    }

    /**
     * Merges two handler chains entries.
     */
    public HandlerChain merge(HandlerChain mc) {
        if (mc == EMPTY) {
            return this;
        } else if (this == EMPTY) {
            return mc;
        } else {
            HandlerChain m2 = new HandlerChain();
            System.arraycopy(handlers, 0, m2.handlers, 0, handlers.length);
            for(int i = 1; i < mc.handlers.length; i++) {
                m2.handlers[i] = combine(m2.handlers[i], mc.handlers[i]);
            }
            return m2;
        }
    }

    /**
     * Combines two invokers.
     */
    static Invoker combine(Invoker evi1, Invoker evi2) {
        if (evi1 == EmptyInvoker.INSTANCE) {
            return evi2;
        } else if (evi2 == EmptyInvoker.INSTANCE) {
            return evi1;
        } else {
            // Handlers from the first chain run before those from the second.
            return new ChainedInvoker(evi1, evi2);
        }
    }

    /**
     * Invokes the handler of a given event index.
     */
    public void invoke(int index, Object pojo) {
        handlers[index].invoke(pojo);
    }
}
