/*
 * Stand-in for the maintenance side of a network element's node model, which the element serves
 * in its ELE jar: its two software flash volumes with the download transfer job and the
 * activate/revert reboot job, its database backup and restore (StandInDatabase) and its shell
 * debug command and diagnostics (OSPF nodes, proxy status), its software upgrade model (StandInSwUpgrade). StandInNodeModel builds on it. The jobs run on the client's job controllers.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.CoreNodeModel;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.IDatabaseManagementModel;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.IOspfAdv;
import sellatix.cms.model.IOspfLSA;
import sellatix.cms.model.IOspfTopologyModel;
import sellatix.cms.model.ISwUpgradeModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.ProxyConfigHelper;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobProgressControl;
import sellatix.util.job.JobStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

import org.omg.CORBA.StringHolder;

/**
 * Flash volumes 0 and 1: the working one runs the software the node serves (its /getSwVersion
 * page), the other (standby or protect) holds "none" until a package is downloaded into it.
 * Activate and revert swap them and the node restarts at once (it is in memory), telling its
 * connection's observers; while a transfer runs the node reports volume 2 and allows no reset.
 */
public abstract class StandInNodeMaintenance extends CoreNodeModel {

    /** Kinds of createDataTransferJob: database backup, database restore, software download. */
    static final int BACKUP = 1, RESTORE = 2, DOWNLOAD = 3;
    /** Kinds of createDataRebootJob. */
    static final int ACTIVATE = 4, REVERT = 5;
    static final String NONE = "none";

    private final String[] versions = new String[2];
    private final byte[][] images = new byte[2][];
    private int working;
    private boolean transferring;
    /** The database as it was before the last activation, which a revert brings back. */
    private String preActivationDb;
    private final StandInDatabase database = new StandInDatabase(this);
    private final StandInSwUpgrade upgrade = new StandInSwUpgrade(this);

    protected StandInNodeMaintenance(String host, int nodeId, int framingType) {
        super(host, nodeId, framingType);
        StandInProxyServer.serve(this);
    }

    /** Makes a circuit record of a restored database under the id it had. */
    abstract ICircuitModel restoreCircuit(ICircuitId id, ICircuitInfo info) throws Exception;

    /** A job of the node; abortJob asks its work to stop between blocks. */
    static class Job implements IJobControl {
        interface Work {
            void run(Job job) throws Exception;
        }

        private final String name;
        private final Work work;
        volatile boolean aborted;

        Job(String name, Work work) {
            this.name = name;
            this.work = work;
        }

        public String getName() {
            return name;
        }

        public JobStatus executeJob() throws Exception {
            work.run(this);
            return new JobStatus(aborted ? JobStatus.ABORTED : JobStatus.COMPLETE);
        }

        public void abortJob() {
            aborted = true;
        }
    }

    /** Fills the working volume with the software the node serves, the first time it is asked. */
    private void loadVersions() {
        if (versions[0] != null)
            return;
        try {
            versions[0] = CtcHttpRetriever.getSwVersion(getHostName());
        } catch (IOException e) {
            versions[0] = NONE;
        }
        versions[1] = NONE;
    }

    public short queryCodeVol(StringHolder volume0, StringHolder volume1) {
        synchronized (versions) {
            loadVersions();
            volume0.value = versions[0];
            volume1.value = versions[1];
            return (short) (transferring ? 2 : working);
        }
    }

    public short queryCodeVol(sellatix.util.StringHolder volume0, sellatix.util.StringHolder volume1) {
        StringHolder v0 = new StringHolder(), v1 = new StringHolder();
        short vol = queryCodeVol(v0, v1);
        volume0.setValue(v0.value);
        volume1.setValue(v1.value);
        return vol;
    }

    /** The software the working volume runs. */
    String getWorkingVersion() {
        synchronized (versions) {
            loadVersions();
            return versions[working];
        }
    }

    /** The working and the protect software, in that order. */
    String[] volumes() {
        synchronized (versions) {
            loadVersions();
            return new String[] { versions[working], versions[1 - working] };
        }
    }

    /** Its own diagnostics, and the detailed software upgrade on the hosts its setting names. */
    boolean providesMaintenance(Feature feature) {
        return feature == Feature.CTC_DIAGNOSTIC || StandInSwUpgrade.provides(feature, getHostName());
    }

    public ISwUpgradeModel getSwUpgradeModel() {
        return upgrade;
    }

    /** No reset (restore) while a transfer fills a flash volume. */
    public boolean isResetAllowed() {
        synchronized (versions) {
            return !transferring;
        }
    }

    public IDatabaseManagementModel getDatabaseManagementModel() {
        return database;
    }

    public IJobControl createDataTransferJob(final String file, int kind, final IJobProgressControl progress) throws Exception {
        return createDataTransferJob(file, kind, progress, null);
    }

    /** For a restore the options are the database types to restore (all in the file if none). */
    public IJobControl createDataTransferJob(final String file, int kind, final IJobProgressControl progress,
            final int[] options) throws Exception {
        switch (kind) {
        case DOWNLOAD:
            return new Job(getHostName() + ": download " + new File(file).getName(), job -> download(file, job, progress));
        case BACKUP:
            return new Job(getHostName() + ": database backup", job -> database.backup(file, progress));
        case RESTORE:
            return new Job(getHostName() + ": database restore", job -> {
                database.restore(file, options, progress);
                restarted();
            });
        default:
            throw new IllegalArgumentException("No transfer of kind " + kind + " on the node.");
        }
    }

    public IJobControl createDataRebootJob(final int kind, IJobProgressControl progress) {
        return new Job(getHostName() + (kind == ACTIVATE ? ": activate" : ": revert"), job -> swapVolumes(kind));
    }

    /**
     * The package's version from its header, read as the client's DownloadChecker reads it:
     * "type!size:N;version:V;".
     */
    static String packageVersion(File file) throws IOException {
        byte[] head = new byte[100];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            n = in.read(head);
        }
        try {
            StringTokenizer st = new StringTokenizer(new String(head, 0, Math.max(n, 0), StandardCharsets.ISO_8859_1));
            st.nextToken("!");
            st.nextToken(":");
            Integer.parseInt(st.nextToken(";").substring(1));
            st.nextToken(":");
            return st.nextToken(";").substring(1);
        } catch (RuntimeException e) {
            throw new IOException(file + " is not a software package.");
        }
    }

    /** Reads the package into the standby volume, telling the progress as it goes. */
    private void download(String file, Job job, IJobProgressControl progress) throws IOException {
        File f = new File(file);
        String version = packageVersion(f);
        int standby;
        synchronized (versions) {
            loadVersions();
            if (transferring)
                throw new IOException("A transfer is already running on the node.");
            transferring = true;
            standby = 1 - working;
            versions[standby] = NONE;
            images[standby] = null;
        }
        updated();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        boolean complete = false;
        try (InputStream in = new FileInputStream(f)) {
            byte[] block = new byte[8192];
            long done = 0, size = Math.max(1, f.length());
            for (int n; !job.aborted && (n = in.read(block)) > 0;) {
                image.write(block, 0, n);
                done += n;
                if (progress != null)
                    progress.setPercentCompleted((int) (done * 100 / size));
            }
            complete = !job.aborted;
        } finally {
            synchronized (versions) {
                if (complete) {
                    versions[standby] = version;
                    images[standby] = image.toByteArray();
                }
                transferring = false;
            }
            updated();
        }
    }

    /**
     * Runs the standby software: the volumes swap and the node restarts. An activation keeps the
     * database as it was, which a revert brings back.
     */
    private void swapVolumes(int kind) throws Exception {
        String before = database.write(getWorkingVersion());
        synchronized (versions) {
            if (transferring)
                throw new IllegalStateException("A transfer is running on the node.");
            if (NONE.equals(versions[1 - working]))
                throw new IllegalStateException("The standby flash volume holds no software.");
            working = 1 - working;
        }
        upgrade.swapped(kind == ACTIVATE);
        if (kind == ACTIVATE)
            preActivationDb = before;
        else if (preActivationDb != null) {
            database.read(preActivationDb, null);
            preActivationDb = null;
        }
        restarted();
    }

    private void updated() {
        setChanged();
        notifyObservers(ModelUpdateType.CHANGED);
        upgrade.notifyChanged();
    }

    /** The node came back up: its connection's observers and its own are told. */
    void restarted() {
        getConnectionNotifier().changed();
        getConnectionNotifier().notifyObservers(ModelUpdateType.CHANGED);
        updated();
    }

    /**
     * Command 0 dumps the nodes of the node's OSPF database with their links; the node has no
     * other debug command.
     */
    public void shellDebugCommand(int command, StringHolder output) {
        if (command != 0)
            return;
        IOspfTopologyModel ospf = getOspfTopologyModel();
        IOspfLSA[] lsas = ospf.getTopology().getLsaList();
        StringBuilder sb = new StringBuilder("OSPF nodes known to " + getHostName() + ": " + lsas.length + "\n");
        for (int i = 0; i < lsas.length; i++) {
            sb.append("node 0x").append(Integer.toHexString(lsas[i].getNodeId())).append(' ')
                .append(address(lsas[i].getNodeIp())).append('\n');
            IOspfAdv[] advs = lsas[i].getAdvList();
            for (int j = 0; j < advs.length; j++)
                sb.append("  link entity 0x").append(Integer.toHexString(advs[j].getEntIx())).append(" to node 0x")
                    .append(Integer.toHexString(advs[j].getNodeId())).append(' ').append(address(advs[j].getNodeIp()))
                    .append(" entity 0x").append(Integer.toHexString(advs[j].getNbrEntIx())).append('\n');
        }
        output.value = sb.toString();
    }

    /**
     * The node's diagnostics: 0 the OSPF nodes as shellDebugCommand dumps them, 2 the state of its
     * proxy server: its proxy configuration, its open sessions and the end NEs it reaches (the other
     * nodes of its OSPF database). It has no other diagnostic.
     */
    public boolean shellDiagnosticRetrieve(int command, StringHolder output) {
        if (command == 0) {
            shellDebugCommand(command, output);
            return true;
        }
        output.value = "";
        if (command != 2)
            return false;
        IOspfLSA[] lsas = getOspfTopologyModel().getTopology().getLsaList();
        StringBuilder sb = new StringBuilder("Proxy server of " + getHostName() + ": "
            + ProxyConfigHelper.proxyToString(getProxyConfiguration()) + "\n");
        int sessions = StandInProxyServer.sessions(getHostName());
        sb.append(sessions < 0 ? "Not listening\n" : "Sessions open: " + sessions + "\n");
        sb.append("End NEs reached through it: ").append(lsas.length - 1).append('\n');
        for (int i = 0; i < lsas.length; i++)
            if (lsas[i].getNodeId() != getNodeId())
                sb.append("  node 0x").append(Integer.toHexString(lsas[i].getNodeId())).append(' ')
                    .append(address(lsas[i].getNodeIp())).append('\n');
        output.value = sb.toString();
        return true;
    }

    /** The IPv4 address in the last four octets. */
    private static String address(IIpAddr ip) {
        byte[] a = ip.getAddr();
        int o = a.length - 4;
        return (a[o] & 0xff) + "." + (a[o + 1] & 0xff) + "." + (a[o + 2] & 0xff) + "." + (a[o + 3] & 0xff);
    }
}
