/*
 * Applies batched PartUpdate operations to a page on top of PageWorker, mirroring each add, update
 * and write into the index handle when one is present and counting it in counters. writeEntry
 * handles an operation by itself, while writeNext handles one positioned at a page entry whose
 * bytes it reads at an offset. Both paths validate the record through checkRecord. Both send
 * wrapped updates, and writeNext also sends section values, to writeChanges, which compares old
 * and new section data. When the session has checksums enabled, stored counts are compared with
 * the update's count, and mismatches are reported instead of written.
 */
package com.fenvedex.core;

// Page worker that also updates the index handle (if any) and validates
// record counts (if enabled).
public final class InternalPageWorker extends PageWorker {

  /**
   * A null handle leaves the index untouched; each write helper checks it before calling.
   */
  private final IndexHandle writer; // may be null
  private final boolean checkCounts;

  public InternalPageWorker(PageSession session,UpdateRootTask updates,UpdatePageTask write,Page page) {
    super(session,updates,write,page);
    writer=updates.getIndexHandle();
    checkCounts=session.isChecksumEnabled();
  } // InternalPageWorker

  @Override
  void writeEntry(BTreeOperation E,boolean checkSums) {
    PartUpdate ics=(PartUpdate)E; int op2=ics.getOp();
    if (op2==2 || op2==4) {
      // With counting on, a live update with no pending work is judged by its count. Above 1 it is
      // reported as a mismatch and dropped, exactly 1 throws primaryKeyNotFound, and 0 or less
      // falls through.
      if (checkCounts && !ics.isObsolete() && ics.getPendingCount()==0) {
        long sum=ics.getCount();
        if (sum>1) {
          counters.reportCountMismatch(ics.getUnwrappedKey(),sum,1);
          return;
        } else if (sum>0) {
          throw ErrorMessages.primaryKeyNotFound.create(getIndexName(),ics.getUnwrappedKey().toString());
        } // counting
      }
      // Obsolete updates and op 4 stop here, so of these two ops only a live op 2 goes on to be
      // written.
      if (ics.isObsolete() || op2==4) return;
    } // deletion
    checkRecord(ics);
    if (ics.isWrapped()) {
      // A size of -1 makes writeChanges take the new section from the completed store rather than
      // from the page.
      writeChanges(-1,ics);
    } else {
      writeBatched(ics.getKey(),ics.getCount(),ics.getData());
    } // type switch
  } // writeEntry

  private void writeBatched(VAL refv,
    long checksum,byte[] newValue) {
    if (checkCounts && checksum>1) {
      counters.reportCountMismatch(refv,checksum,1);
    }
    if (writer!=null) writer.write(refv,newValue,0,1);
    counters.countWrite();
  } // writeBatched

  @Override
  int writeNext(int size,VAL refv,
      int offset,ByteStream batchedOps,int pos2,
      int sum) {
    PartUpdate ics=(PartUpdate)batchedOps.get(pos2);
    int op2=ics.getOp();
    if (refv instanceof LRV) {
      LRV rsv=(LRV)refv;
      loadSection(rsv);
      refv=rsv.getValue();
    } // extended section
    VAL key=ics.getKey();
    long amount=ics.getCount();
    // The count stored at offset is read back from the page, and the update must carry exactly one
    // more. For example, a stored 3 accepts 4, while 5 is reported and the operand is skipped.
    if (checkCounts && amount>0 && !key.isNull() && !refv.isNull()) {
      ByteReader B=reader;
      B.seek(offset);
      long fromPage=B.readNumber(B.readByte());
      if (amount!=fromPage+1) {
        counters.reportCountMismatch(key,amount,fromPage+1);
        return pos2+1;
      } // count validation
    }
    // Op 4 adds and op 1 throws primaryKeyReuse; any other op is validated and written as an
    // update. Sections and wrapped updates pass this entry's index to writeChanges, so the new
    // section is read from the page.
    if (op2==4) {
      if (refv instanceof SectionValue || ics.isWrapped()) {
        writeChanges(size,ics);
      } else {
        writeAdd(ics.getKey(),ics.getCount(),node.getBytes(),offset);
      }
    } else if (op2==1) {
      throw ErrorMessages.primaryKeyReuse.create(getIndexName(),ics.getKey().toString());
    } else {
      checkRecord(ics);
      if (refv instanceof SectionValue || ics.isWrapped()) {
        writeChanges(size,ics);
      } else {
        writeUpdate(ics.getKey(),ics.getCount(),ics.getData(),node.getBytes(),offset);
      } // section update
    }
    return pos2+1; // next operand
  } // writeNext

  private void writeAdd(VAL refv,long checksum,
    byte[] secondaryData,int offset) {
    if (writer!=null) writer.write(refv,
      secondaryData,offset,4);
    counters.countAdd();
  } // writeAdd

  private void writeUpdate(VAL refv,long checksum,
    byte[] oldValue,byte[] newValue,int offset) {
    if (writer!=null) writer.update(refv,oldValue,0,newValue,offset);
  } // writeUpdate

  // Writes the difference between the old and the new section data.
  private void writeChanges(int size,PartUpdate ics) {
    SEC I1=counters.getOldSections();
    VAL refv=ics.getUnwrappedKey();
    byte[] dataIn;
    // The old side is rebuilt from the update's own data when it has any; otherwise the completed
    // old section is used.
    if (ics.getData()!=null) {
      dataIn=I1.buildSection(ics);
    } else {
      dataIn=I1.getCompleted(refv);
    }
    SEC I2=counters.getNewSections();
    byte[] add;
    if (size>=0) {
      // The reader is limited to the bytes between the offsets of entry size and size+1, then
      // widened again so later reads see the whole buffer.
      ByteReader in=reader; in.seek(node.getOffset(size));
      in.setLimit(node.getOffset(size+1));
      add=I2.readSection(LRV.fromKey(readKey(in)),in);
      in.setLimit(in.getBytes().length);
    } else {
      add=I2.getCompleted(refv);
    }
    // If either side is unavailable, nothing is written and both stores keep the entry. An empty
    // old side becomes an add, an empty new side becomes a batched write, anything else an update;
    // both entries are then dropped.
    if (dataIn!=null && add!=null) {
      long checksum=ics.getCount();
      if (dataIn.length==0) {
        writeAdd(refv,checksum,add,0);
      } else if (add.length==0) {
        writeBatched(refv,checksum,dataIn);
      } else {
        writeUpdate(refv,checksum,dataIn,add,0);
      } // update
      I1.remove(refv);
      I2.remove(refv);
    }
  } // writeChanges

  //-------------------------------------------------------------------------

  private void checkRecord(PartUpdate merge) {
    beginValidation();
    // && binds before ||, so a wrapped update at depth above 0 is reported even when valid.
    // requireTrue then evaluates isValid a second time.
    if (depth>0 && merge.isWrapped() || !isValid(merge)) {
      reportInvalid(merge.getKey());
      InternalException.requireTrue(isValid(merge));
    }
    endValidation();
  } // checkRecord

  private boolean isValid(PartUpdate m) {
    byte[] data=m.getData();
    // When twice the data length exceeds the buffer length, 48 is passed to prepareRecord,
    // otherwise 256.
    int min = (data.length<<1)>buffer.length
      ? 48 : 256;
    prepareRecord(m.getKey(),min);
    writeRecord(data);
    return !hasErrors();
  } // isValid

} // InternalPageWorker
