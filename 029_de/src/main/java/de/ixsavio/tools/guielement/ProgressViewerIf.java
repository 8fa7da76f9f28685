/*
 * Contract for a progress display: callers set the range and step size, move the value with inc
 * and dec, label it, and can restore defaults with resetProgressViewer.
 */
package de.ixsavio.tools.guielement;

public interface ProgressViewerIf
{
    
   //Daten
   public void setMinimum(int min);
   public void setMaximum(int max);
   public void setSteps(int steps);
   public void setDelayBetweenSteps(int millis);
   
   //Details
   public void useTimeDelay();
   public void useExternalIncrement();
   
   // Funktionalität
   public void inc();
   public void dec();
   public void inc(int offset);
   public void dec(int offset);
   
   //GUI
   public void setButtonText(String text);
   public void setDescription(String text);
   
   //general
   public void resetValue();
   
   public void resetProgressViewer();
}
