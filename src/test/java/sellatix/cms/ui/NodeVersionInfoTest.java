package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.model.INodeModel;
import sellatix.util.job.JobStatus;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/** A node's row in the software maintenance table while a download job runs and ends. */
class NodeVersionInfoTest {

    @Test
    void downloadIsOfferedAgainOnlyOnceTheJobHasEnded() {
        INodeModel.AbstractConnectionNotifier connection = new INodeModel.AbstractConnectionNotifier() {
            public void changed() {
            }
        };
        INodeModel node = (INodeModel) Proxy.newProxyInstance(INodeModel.class.getClassLoader(),
            new Class<?>[] { INodeModel.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                case "getConnectionNotifier":
                    return connection;
                case "getName":
                    return "node-1";
                case "isInited":
                    return Boolean.TRUE;
                default:
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });
        NodeVersionInfo info = new NodeVersionInfo(node, SoftMaintDataSource.instance());

        info.setJobStatus(new JobStatus(JobStatus.RUNNING));
        assertFalse(info.canDownload());

        info.setJobStatus(new JobStatus(JobStatus.FAILED));
        assertTrue(info.canDownload());
        assertTrue(info.getStatusString().startsWith("failed - "), info.getStatusString());
    }
}
