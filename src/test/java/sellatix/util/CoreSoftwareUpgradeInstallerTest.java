package sellatix.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Observable;

import org.junit.jupiter.api.Test;

import com.cisco.ctc.core.IAbortable;

class CoreSoftwareUpgradeInstallerTest {

    /** A download task as the job observes it: an Observable with an abort flag. */
    static class Task extends Observable implements IAbortable {
        boolean abort;
        public boolean getAbort() { return abort; }
        public void setAbort(boolean abort) { this.abort = abort; }
    }

    @Test
    void aTaskNotifyingTheJobIsAbortedWithIt() {
        Task task = new Task();
        CoreSoftwareUpgradeInstaller.instance().createCoreSoftwareUpgradeJob().update(task, null);
        assertTrue(task.getAbort());
    }
}
