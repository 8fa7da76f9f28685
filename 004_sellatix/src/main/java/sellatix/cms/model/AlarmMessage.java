/*
 * Carries one alarm notification as a mutable record: the identified object, its alarm state, an
 * int timestamp and two short sequence and reference numbers, each reached through a plain getter
 * and setter pair.
 */
package sellatix.cms.model;

/**
* Implementation of a IAlarmMessage.
* An alarm message.
*/

public class AlarmMessage implements IAlarmMessage, IFTGMarker {
   protected IObjectIdent object;
   protected IOneAlarmState alarm;
   protected int timeStamp;
   protected short seqNum;
   protected short refNum;

   /**
    * Delegates to the full constructor with a null object and alarm and zero numbers, so getObject
    * and getAlarm return null until they are set.
    */
   public AlarmMessage() {
      this(null, null, 0, (short)0, (short)0);
   }

   /**
    * Stores the object and alarm references as passed, so the caller and this message share the
    * same instances.
    */
   public AlarmMessage(IObjectIdent object, IOneAlarmState alarm,
      int timeStamp, short seqNum, short refNum) {
      this.object = object;
      this.alarm = alarm;
      this.timeStamp = timeStamp;
      this.seqNum = seqNum;
      this.refNum = refNum;
   }

   //------------------------------------------------------------------
   // IAlarmMessage Properties
   //------------------------------------------------------------------

   public IObjectIdent getObject() {
      return object;
   }

   public void setObject(IObjectIdent object) {
      this.object = object;
   }

   public IOneAlarmState getAlarm() {
      return alarm;
   }

   public void setAlarm(IOneAlarmState alarm) {
      this.alarm = alarm;
   }

   public int getTimeStamp() {
      return timeStamp;
   }

   public void setTimeStamp(int timeStamp) {
      this.timeStamp = timeStamp;
   }

   public short getSeqNum() {
      return seqNum;
   }

   public void setSeqNum(short seqNum) {
      this.seqNum = seqNum;
   }

   public short getRefNum() {
      return refNum;
   }

   public void setRefNum(short refNum) {
      this.refNum = refNum;
   }
}
