/*
 * Keeps a two-way registry between standard collection and map classes and integer codes whose
 * high bits mark the kind (List, Set, Queue, Map, sorted) and whose low bits mark the
 * implementation. defaultCode picks a code for any class. getClassOf maps a code back to a class,
 * choosing the nearest concrete known class for unknown codes and caching that choice.
 */
package com.fenvedex.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Maps well-known collection and map classes to stable type codes and back.
 */
public abstract class TypeCodes {
    private static final IntObjectMap classByCode = new IntObjectMap(31, 0.5f);
    private static final ObjectMap codeByClass = new ObjectMap(31, 0.5f);
    /**
     * Snapshot of every registered class, searched by findBestClass.
     */
    private static final Class[] knownClasses;
    static {
        register(Collection.class, 0);
        register(List.class, 0x00100000);
        register(Set.class, 0x00010000);
        register(SortedSet.class, 0x00090000);
        register(Map.class, 0x00400000);
        register(SortedMap.class, 0x00480000);
        register(Queue.class, 0x00040000);
        register(ArrayList.class, 0x00100100);
        register(Vector.class, 0x00100101);
        register(Stack.class, 0x00120100);
        register(LinkedList.class, 0x00140200);
        register(HashSet.class, 0x00010400);
        register(LinkedHashSet.class, 0x00010600);
        register(TreeSet.class, 0x00010800);
        register(PriorityQueue.class, 0x00040800);
        try { // registered only when the class can be loaded
            Class deque = Class.forName("java.util.ArrayDeque");
            register(deque, 0x00040100);
        }
        catch(ClassNotFoundException ex) {}
        register(HashMap.class, 0x00400400);
        register(Hashtable.class, 0x00400401);
        register(WeakHashMap.class, 0x00400404);
        register(IdentityHashMap.class, 0x00400408);
        register(LinkedHashMap.class, 0x00400600);
        register(TreeMap.class, 0x00400800);
        register(Properties.class, 0x02400400);
        knownClasses = new Class[codeByClass.size()];
        codeByClass.copyKeys(knownClasses);
    }
    private static void register(Class clazz, int code) {
        codeByClass.put(clazz, code);
        classByCode.put(code, clazz);
    }

    /**
     * Returns -1 for a class that is not registered, unlike defaultCode, which always finds a
     * code.
     */
    public static int getCode(Class clazz) {
        Object value = codeByClass.get(clazz);
        return value != null ? (Integer)value : -1;
    }

    public static int defaultCode(Class clazz) {
        Object value = codeByClass.get(clazz);
        if (value != null) return (Integer)value;
        // All array classes share one code. An unregistered class falls back by interface: a
        // sorted map gets the TreeMap code, another map HashMap, a sorted set TreeSet, another set
        // HashSet, a list ArrayList, and anything else HashSet.
        if (clazz.isArray()) return 0x04000000;

        // An unknown container type, choose defaults:
        if (Map.class.isAssignableFrom(clazz)) {
            if (SortedMap.class.isAssignableFrom(clazz)) return 0x00400800;
            return 0x00400400;
        }
        if (Set.class.isAssignableFrom(clazz)) {
            if (SortedSet.class.isAssignableFrom(clazz)) return 0x00010800;
            return 0x00010400;            
        }
        if (List.class.isAssignableFrom(clazz)) return 0x00100100;

        // Otherwise default to a hash set
        return 0x00010400;
    }

    /**
     * An unknown code is resolved with findBestClass over every concrete known class and stored,
     * so later lookups return the same class.
     */
    public static Class getClassOf(int code) {
        Class clazz = (Class)classByCode.get(code);
        if (clazz == null) {
            clazz = findBestClass(Object.class, code);
            synchronized(classByCode) { classByCode.put(code, clazz); }
        }
        return clazz;
    }

    /**
     * Picks the non-abstract known class assignable to clazz with the lowest score; on a tie the
     * earlier class in knownClasses wins, and null comes back if nothing qualifies.
     */
    public static Class findBestClass(Class clazz, int sysTypeCode) {
        long min = Long.MAX_VALUE;
        Class best = null;
        for(Class candidate : knownClasses) {
            if (clazz.isAssignableFrom(candidate) && !TypeHelper.isAbstract(candidate)) {
                long diff = score(defaultCode(candidate), sysTypeCode);
                if (diff < min) {
                    min = diff;
                    best = candidate;
                }
            }
        }
        return best;
    }
    
    /**
     * The high 32 bits hold the bits the selection has but the candidate lacks, so a candidate
     * missing a wanted kind bit ranks after any that has them all; the low bits hold every
     * differing bit. For selection 0x00100000 (List), ArrayList 0x00100100 scores 0x100 and beats
     * Vector at 0x101, while HashSet 0x00010400 lacks 0x00100000 and scores far higher.
     */
    private static long score(int candidate, int selection) {
        long diffBips = selection & ~candidate; // Missing bits in candidate
        diffBips = diffBips << 32L;
        diffBips = diffBips | (selection ^ candidate); // Extra/missing bits
        return diffBips;
    }

}
