package sellatix.cms.model;

/**
 * An alarm message: the alarmed object, its alarm state, time stamp and sequence/reference numbers.
 */
public interface IAlarmMessage {
   IObjectIdent getObject();
   void setObject(IObjectIdent object);
   IOneAlarmState getAlarm();
   void setAlarm(IOneAlarmState alarm);
   int getTimeStamp();
   void setTimeStamp(int timeStamp);
   short getSeqNum();
   void setSeqNum(short seqNum);
   short getRefNum();
   void setRefNum(short refNum);
}
