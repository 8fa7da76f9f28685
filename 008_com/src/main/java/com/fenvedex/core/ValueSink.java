/*
 * A ResultSink base that reports unknown row and column counts as −1, has no section or log, and
 * leaves onRecord to subclasses. onValue reads values until the buffer is empty. It splits each
 * PairValue2 into its key and value, and pairs any other value with the given v. Every pair goes
 * to onPair, whose default throws, so any sink receiving values must override it.
 */
package com.fenvedex.core;

public abstract class ValueSink implements ResultSink {

    public long getRowCount() {
        return -1;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean hasNext() {
        return true;
    }

    public boolean isClosed() {
        return false;
    }

    public int getColumnCount() {
        return -1;
    }

    public SectionId getSid() {
        return null;
    }

    public int getType() {
        return 0;
    }

    public ByteReader getBuffer() {
        return new ByteReader();
    }

    public Logger2 getLog() {
        return null;
    }

    public abstract void onRecord(int columnCount, Value v, ByteReader in);

    public void onValue(Value v, ByteReader in, Snapshot s) {
        // The do-while reads one value before checking remaining, so the buffer must hold at least
        // one value on entry.
        do {
            Value v1 = ValueUtil.read(in);
            if (v1 instanceof PairValue2) {
                PairValue2 p = (PairValue2)v1;
                onPair(p.getKey(), p.getValue());
            }
            else {
                onPair(v, v1);
            }
        } while (in.remaining() > 0);
    }

    public void onPair(Value v1, Value v2) {
        throw new InternalException();
    }

    public void onProgress(float rate) {
    }
}
