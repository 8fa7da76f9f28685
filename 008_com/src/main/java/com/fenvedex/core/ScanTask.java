/*
 * Base for page-scanning tasks. Each task loads one page from the snapshot, runs scanRanged for
 * inner levels or scanFull for level 0, and releases the page even on failure. Child tasks built
 * with the copy constructor share the parent's snapshot, sink, lock manager and section fields.
 * Results reach the sink either directly or through a SectionClassifier shared across the task
 * tree.
 */
package com.fenvedex.core;

abstract class ScanTask extends PageTask
{
   final Snapshot store;
   final ResultSink sink;
   private final LockManager locks;

   private SectionClassifier classifier;
   private final int sectionId;
   private final SectionId sectionKey;
   private final int sectionVersion;

   ScanTask(Task parent, Snapshot store, int start, ResultSink rs, LockManager lmgr)
   {
      super(parent, 0L, store, start);
      this.store = store;
      this.sink = rs;
      this.locks = lmgr;

      // The section fields are taken from the sink once, at the root. A sectionId of -1 turns off
      // recording in emitValue.
      this.sectionId = rs.getColumnCount();
      this.sectionKey = this.sink.getSid();
      this.sectionVersion = this.sink.getType();
   }

   ScanTask(ScanTask parent, int start)
   {
      super(parent, 0L, parent.store, start);
      this.store = parent.store;
      this.sink = parent.sink;
      this.locks = parent.locks;
      this.sectionId = parent.sectionId;
      this.sectionKey = parent.sectionKey;
      this.sectionVersion = parent.sectionVersion;
   }

   /**
    * Created lazily. A task whose s_super is a ScanTask reuses that task's classifier, so the
    * whole chain of tasks shares the root's instance.
    */
   public final synchronized SectionClassifier getClassifier()
   {
      if (classifier == null)
      {
         if (s_super instanceof ScanTask)
            classifier = ((ScanTask) s_super).getClassifier();
         else
            classifier = new SectionClassifier();
      }
      return classifier;
   }

   public void execute()
   {
      Page page = store.loadPage(pageId);
      try
      {
         // Select processing method according to page type
         if (page.getLevel() > 0)
            scanRanged(page);
         else
            scanFull(page);
      }
      finally
      {
         page.release();
      }
   }

   public void finish()
   {
      // Only the root task logs, and only when the classifier has collected something.
      if (s_super == null && classifier != null && !classifier.isEmpty())
         CFG.get(null).getLogger("store").log("SectionClassifier: " + classifier);
   }

   protected abstract void scanRanged(Page p);

   protected abstract void scanFull(Page p);

   void dispatch(PageTask task, int level)
   {
      // Run locally below level 3, otherwise hand over to the executor
      if (level < 3)
         task.execute();
      else
         store.getContext().getExecutor().submit(task);
   }

   final ByteReader newReader()
   {
      ByteReader r = sink.getBuffer();
      r.setSnapshot(store);
      return r;
   }

   /**
    * i is the value's position in the list, or -1 when the caller has none, in which case the
    * section's own key is used.
    */
   final void emitClassified(int sid, VAL value, int i, VAL key, ByteReader rec)
   {
      if (key instanceof SectionValue)
      {

         SectionClassifier collector = getClassifier();

         // Lock the classifier for the scope of this call
         synchronized (collector)
         {
            SectionValue sw = (SectionValue) key;
            byte[] delta = collector.collectSection(sw, i >= 0 ? i : sw.getKey(), rec);
            if (delta != null)
            {
               // Point the reader at the returned bytes
               byte[] oldData = rec.getBytes();
               int oldOffset = rec.getOffset();
               int oldLength = rec.getLength();
               rec.setBuffer(delta, 0, delta.length);

               VAL k = (value instanceof SectionValue) ? ((SectionValue) value).getKey() : value;
               emitValue(sid, k, rec);

               // Restore previous stream
               rec.setBuffer(oldData, oldOffset, oldLength);
            }
         }
      }
      else
      {
         emitValue(sid, value, rec);
      }
   }

   private void emitValue(int sid, VAL key, ByteReader rec)
   {
      // Recording happens only when the sink supplied a sectionId other than -1.
      if (sectionId != -1)
         recorder.record(sectionKey, store.getId(), sid, key, sectionId, sectionVersion);

      sink.onRecord(sid, key, rec);
   }

   final void writeEntry(VAL key, VAL value, ByteReader rec)
   {
      sink.onValue(key, rec, store);
   }
}
