/*
 * Rewrites a serialized record whose values are in allNames order, replacing only the values of
 * selected fields. The constructor turns the field list into a linked chain of steps that copy
 * runs of unchanged values and substitute changed ones. apply walks the chain once over a reader
 * positioned at the first value and appends the result to the output buffer.
 */
package com.fenvedex.core;

final class RecordUpdateChain {

    private final UpdateStep chain;


    public RecordUpdateChain(String[] fieldNames, UpdateOperation[] operations, String[] allNames) {
        ObjectMap opMap = new ObjectMap(11, 0.5f);
        for (int i = 0; i < fieldNames.length; i++) {
            // operations is offset by one: fieldNames[i] takes operations[i+1], so operations
            // needs at least fieldNames.length + 1 elements.
            opMap.put(fieldNames[i], operations[i+1]);
        }

        UpdateStep nextTask = null; 
        // cursor is the index where the part of the record already covered by the chain begins;
        // the chain is built back to front.
        int cursor = allNames.length;
        
        for (int pos = allNames.length; pos-- > 0;) {
            // Removing the name means a name repeated in allNames is written only at its last
            // position, and field names absent from allNames never get a step.
            UpdateOperation op = (UpdateOperation) opMap.remove(allNames[pos]);
            if (op != null) {
                                
                // For allNames [a,b,c,d,e] with b and d updated: at d the skip is 5-3-1=1 and
                // covers e; at b it is 3-1-1=1 and covers c; the final check adds a skip of 1 for
                // a, giving skip 1, write b, skip 1, write d, skip 1.
                int skipCount = cursor - pos - 1;
                if (skipCount > 0) {
                    nextTask = new SkipStep(skipCount, nextTask);
                }
                
                nextTask = new WriteStep(op, nextTask); 
                
                cursor = pos;
            }
        }
        
        // Covers the unchanged values before the first updated field.
        if (cursor > 0) {
            nextTask = new SkipStep(cursor, nextTask);
        }

        chain = nextTask;
    }


    public void apply(ByteReader br, ExpandableByteArray data) {
        for (UpdateStep task = this.chain; task != null; task = task.next) {
            task.apply(br, data);
        }
    }


    static abstract class UpdateStep {
        final UpdateStep next;


        UpdateStep(UpdateStep nextTask) {
            this.next = nextTask;
        }
        

        abstract void apply(ByteReader br, ExpandableByteArray data);
    }


    static class SkipStep extends UpdateStep {
        final int count;


        SkipStep(int count, UpdateStep nextTask) {
            super(nextTask);
            this.count = count;
        }


        @Override
        void apply(ByteReader br, ExpandableByteArray data) {
            // The skipped values are copied to the output as raw bytes.
            int startPos = br.getPosition();
            ValueUtil.skipValues(br, this.count);
            int endPos = br.getPosition();
            data.append(br.getBuffer(), startPos, endPos - startPos);
        }
    }


    static class WriteStep extends UpdateStep {
        final UpdateOperation operation;


        public WriteStep(UpdateOperation operation, UpdateStep nextTask) {
            super(nextTask);
            this.operation = operation;
        }


        @Override
        void apply(ByteReader br, ExpandableByteArray data) {
            // The old value is read past and dropped before the new one is written.
            ValueUtil.skipValues(br, 1);
            this.operation.getUpdater().writeTo(data);
        }
    }
}
