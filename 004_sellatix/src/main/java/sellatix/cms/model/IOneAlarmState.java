package sellatix.cms.model;

/**
 * One alarm's fields: condition, severity, service effect, state, subtype (short or int form),
 * data words, suppress flag and the optional name and description.
 */
public interface IOneAlarmState {
  short getCondition();
  void setCondition(short condition);
  int getSeverity();
  void setSeverity(int severity);
  int getService();
  void setService(int service);
  char getState();
  void setState(char s);
  short getSubtype();
  int getSubtypeInt();
  void setSubtype(short st);
  void setSubtypeInt(int subtypeInt);
  int getDat();
  void setDat(int dat);
  int getDat2();
  void setDat2(int dat2);
  char getSuppressFlag();
  void setSuppressFlag(char f);
  String getOptionalName();
  void setOptionalName(String name);
  String getOptionalDesc();
  void setOptionalDesc(String desc);
}
