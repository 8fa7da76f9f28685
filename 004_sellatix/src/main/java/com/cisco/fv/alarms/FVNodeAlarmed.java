package com.cisco.fv.alarms;

import sellatix.cms.fv.IFVNodeAlarmed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * NodeAlarmed class that is able to say if any code is alarmed. 
 */

public class FVNodeAlarmed implements IFVNodeAlarmed {
  HashMap<Integer, Integer> counterMap  = new HashMap<Integer, Integer> ();
  HashMap<Integer, String>  causeMap    = new HashMap<Integer, String> ();
  HashMap<Integer, Integer> severityMap = new HashMap<Integer, Integer> ();
  ArrayList<Integer> elementIdx         = new ArrayList<Integer>();
  
  /**
   * Creates a FVNodeAlamed class holding the alarm of the given component and,
   * if not zero, of its parent.
   */ 
  public FVNodeAlarmed( int componentIdx, int parentIdx, String pCause, int severity){
    // The component always starts with a count of one, replacing any earlier entry for that index.
    addNewElement(componentIdx, pCause, severity);
    // Index zero means no parent, and the parent is counted as alarmed too.
    if(parentIdx != 0)
      addAlarm(parentIdx, 0, pCause, severity);
    
  }
  
  /**
   * Adds a new element to the list. An element is assumed to have 1 alarm and will hold
   * a cause and a severity
   * 
   * @param componentIdx Element Index
   * @param pCause The cause of the alarm
   * @param severity The alarm severity
   */  
  private void addNewElement(int componentIdx, String pCause, int severity){
    
    counterMap.put(componentIdx, 1); 
    causeMap.put(componentIdx, pCause);
    severityMap.put(componentIdx, severity);
    elementIdx.add(componentIdx);
  }
  
  /**
   * Adds a alarm to a the specified element. If no element is found, one will be created.
   * The parent is also added. This will allow tracking it when a child Idx has no alarm but the 
   * Parent has. An example of this is a port that does not have any alarm but its card does.
   * 
   * @param componentIdx Element Index
   * @param parentIdx Parent index
   * @param pCause The cause of the alarm
   * @param severity The alarm severity
   */
  
  public void addAlarm( int componentIdx, int parentIdx, String pCause, int severity){

    // Repeat alarms raise the count; cause and severity change only on a strictly higher severity,
    // so a tie keeps the first cause.
    if (elementIdx.contains(componentIdx)){
      
      Integer aux = counterMap.get(componentIdx).intValue();
      aux++;
      counterMap.put(componentIdx, aux);
      int pastSeverity = severityMap.get(componentIdx).intValue();
      // Example: severities 2 then 3 give count 2, severity 3 and the second cause; 3 then 2 keep
      // the first cause.
      if( pastSeverity < severity){
        causeMap.put(componentIdx,pCause);
        severityMap.put(componentIdx,severity);
      }  
      
    }else
      addNewElement( componentIdx, pCause, severity);
    
    // Recursion is one level deep because the parent is added with parent zero.
    if(parentIdx != 0)
      addAlarm(parentIdx, 0, pCause, severity);
    
  }

  /**
   * Get how many alarm the specified component has
   * @param index index of the element
   * @return number of alarm it has
   */
  public Integer getCounter(Integer index) {
    // Indexes never alarmed give null, not zero.
    return counterMap.get(index);
  }

  /**
   * Get what is the cause of the alarm in an element.
   * @param index The element
   * @return The cause of the most severe alarm
   */
  public String getCause(Integer index) {
    return causeMap.get(index);
  }

  /**
   * Get What is the severity of the alarm in any element
   * @param index The index of the element
   * @return The severity
   */

  public Integer getSeverity(Integer index) {
    return severityMap.get(index);
  }

  /**
   * Get all the elements which are notified to have an alarm.
   * @return a list of elements which do have alarms.
   */
  public ArrayList<Integer> getElementId() {
    // Returns the live list, so changes by callers show up here.
    return elementIdx;
  }  
}
