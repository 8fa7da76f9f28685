/*
 * Runs one span protection switch as a job: spanOp 0 calls performProtectionOp(0) to switch back,
 * any other value calls switchTrafficAway, and the result is a JobStatus with a circuit-named
 * message.
 */
package sellatix.cms.ui.span;

import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.util.job.IJobControl;
import sellatix.util.job.JobStatus;

/**
 * Job to send request span switch orders.
 */
class UpsrSwitchJob implements IJobControl
{

   private INetCircuitSpan span;
   private int spanOp;

   /**
    * IJobControl that takes a span and a span operation (switch away or back)
    */
   public UpsrSwitchJob(INetCircuitSpan span, int spanOp)
   {
      this.span = span;
      this.spanOp = spanOp;
   }

   public String getName()
   {
      return "Switching " + span.getCircuit().getCircuitName();
   }

   public JobStatus executeJob()
   {
      String doneMsg = "";
      try
      {
         // operation 0 switches back, any other switches away
         if (spanOp == 0)
         {
            span.performProtectionOp(spanOp);
         }
         else
         {
            span.switchTrafficAway();
         }
      }
      catch (Exception ex)
      {
         // The exception is caught and replaced by a new one holding only the circuit name and
         // direction.
         if (spanOp == 0)
         {
            doneMsg = span.getCircuit().getCircuitName() + " - failed switching back\n";
         }
         else
         {
            doneMsg = span.getCircuit().getCircuitName() + " - failed switching away\n";
         }
         // Status code 2 is used for failure; code 4 below is used for success.
         return new JobStatus(2, new Exception(doneMsg));
      }
      if (spanOp == 0)
      {
         doneMsg = span.getCircuit().getCircuitName() + " - switched back\n";
      }
      else
      {
         doneMsg = span.getCircuit().getCircuitName() + " - switched away\n";
      }
      return new JobStatus(4, doneMsg);
   }


   /**
    * Abort does nothing, so a switch already sent cannot be stopped through this job.
    */
   public void abortJob()
   {
   }
}
