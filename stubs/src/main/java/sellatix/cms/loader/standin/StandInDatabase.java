/*
 * Stand-in for a network element's database management model (served in its ELE jar), with the
 * work of its backup and restore transfer jobs: the in-process stand-in node's database written to
 * a file and read back into the node. Part of StandInNodeMaintenance.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.CircuitDropInfo;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.CktInfo;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.IDatabaseManagementModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.HoPathDefModel;
import sellatix.util.SonetHoNum;
import sellatix.util.job.IJobProgressControl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The node's database is its provisioning (type 0): circuit records and cross-connects. The node
 * keeps no alarm history (type 1) or performance counts (3, 4, 6, 7), so their parts of a backup
 * are empty. A backup file is text: a header (the node, the software it ran, the types it holds),
 * then a line for each circuit record, circuit end and cross-connect.
 */
public class StandInDatabase implements IDatabaseManagementModel {

    private static final String HEADER = "# stand-in node database";
    private static final int PROVISIONING = 0;

    private final StandInNodeMaintenance node;
    /** The types the next backup holds; the client sets them before it creates the backup job. */
    private int[] selection = { 5, PROVISIONING };
    private int[] fileTypes;
    private String fileVersion = "";

    StandInDatabase(StandInNodeMaintenance node) {
        this.node = node;
    }

    public void setUserSelection(int[] selection) {
        this.selection = selection.clone();
    }

    /** The types the backup file holds; a file that is no backup of the node fails. */
    public int[] validateDbBackupFile(String fileName) {
        try {
            List lines = lines(read(fileName));
            fileVersion = value(lines, "version");
            fileTypes = types(lines);
            return fileTypes.clone();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int[] getDbTypesFromFile() {
        return fileTypes;
    }

    public String getDbSwVersion() {
        return fileVersion;
    }

    void backup(String fileName, IJobProgressControl progress) throws Exception {
        Files.write(Paths.get(fileName), write(node.getWorkingVersion()).getBytes(StandardCharsets.UTF_8));
        if (progress != null)
            progress.setPercentCompleted(100);
    }

    void restore(String fileName, int[] types, IJobProgressControl progress) throws Exception {
        read(read(fileName), types);
        if (progress != null)
            progress.setPercentCompleted(100);
    }

    private static String read(String fileName) throws IOException {
        return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
    }

    /** The node's database of the selected types, as the software version writes it. */
    String write(String version) throws Exception {
        StringBuilder sb = new StringBuilder(HEADER).append("\nnode ").append(node.getHostName())
            .append("\nversion ").append(version).append("\ntypes");
        for (int i = 0; i < selection.length; i++)
            sb.append(' ').append(selection[i]);
        sb.append('\n');
        if (!holds(selection, PROVISIONING))
            return sb.toString();
        ICircuitModel[] circuits = node.getCircuitFactoryModel().getCircuits();
        for (int i = 0; i < circuits.length; i++) {
            ICircuitModel c = circuits[i];
            sb.append("circuit ").append(id(c.getId())).append(' ').append(c.getType()).append(' ').append(c.getSize())
                .append(' ').append(c.getDirection()).append(' ').append(c.getMonitor()).append(' ').append(c.getSla())
                .append(' ').append(c.getCktOptChannel()).append(' ').append(c.getCktOptDir()).append(' ')
                .append(c.getVcatRoutingPref()).append(' ').append(c.getProvVersion()).append(' ').append(c.getName())
                .append('\n');
            ICircuitEnd[] srcs = c.getSrcInfo();
            for (int j = 0; srcs != null && j < srcs.length; j++)
                end(sb, "src", srcs[j], 0);
            ICircuitDropInfo[] drops = c.getDropInfo();
            for (int j = 0; drops != null && j < drops.length; j++)
                end(sb, "drop", drops[j].getDropPoint(), drops[j].getPathProt());
        }
        IHoConnectionModel[] xcs = node.getConnectionModels().getHoConnectionModels();
        for (int i = 0; i < xcs.length; i++) {
            sb.append("xc ").append(id(xcs[i].getCircuitId()));
            IHoPathDefModel[] paths = xcs[i].getPaths();
            for (int j = 0; j < paths.length; j++)
                sb.append(' ').append(paths[j].getPool().getEntityIndex()).append('/')
                    .append(paths[j].getStartingHo().toSonetSts()).append('/').append(paths[j].getPathWidth());
            sb.append('\n');
        }
        return sb.toString();
    }

    private static String id(ICircuitId id) {
        return id == null ? "0 0" : id.getNodeId() + " " + id.getUniquePart().getUniqueId();
    }

    private static void end(StringBuilder sb, String kind, ICircuitEnd end, int pathProt) {
        if (end != null)
            sb.append("end ").append(kind).append(' ').append(end.getNodeId()).append(' ').append(end.getPortNum())
                .append(' ').append(end.getStsNum()).append(' ').append(end.getDropProt()).append(' ')
                .append(end.getPathIdentifier()).append(' ').append(pathProt).append('\n');
    }

    /**
     * Puts the database of a backup into the node in place of its own, for the types asked (all
     * the backup holds if none); only provisioning has content.
     */
    void read(String text, int[] types) throws Exception {
        List lines = lines(text);
        if (types == null)
            types = types(lines);
        if (!holds(types, PROVISIONING) || !holds(types(lines), PROVISIONING))
            return;
        IHoConnectionModel[] xcs = node.getConnectionModels().getHoConnectionModels();
        for (int i = 0; i < xcs.length; i++)
            xcs[i].destroy();
        ICircuitModel[] circuits = node.getCircuitFactoryModel().getCircuits();
        for (int i = 0; i < circuits.length; i++)
            circuits[i].delete();
        CktInfo info = null;
        ICircuitId id = null;
        for (int i = 0; i <= lines.size(); i++) {
            String line = i < lines.size() ? (String) lines.get(i) : "";
            String[] f = line.split(" ", line.startsWith("circuit ") ? 13 : -1);
            if (info != null && !f[0].equals("end")) {
                node.restoreCircuit(id, info);
                info = null;
            }
            if (f[0].equals("circuit")) {
                id = new CircuitId(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
                info = new CktInfo(Short.parseShort(f[11]), null, new ICircuitDropInfo[0],
                    Boolean.parseBoolean(f[6]), null, Integer.parseInt(f[4]), Integer.parseInt(f[3]),
                    Integer.parseInt(f[5]), f.length > 12 ? f[12] : "", Short.parseShort(f[7]), Short.parseShort(f[8]),
                    Short.parseShort(f[9]), Integer.parseInt(f[10]));
            } else if (f[0].equals("end")) {
                int sts = Integer.parseInt(f[4]);
                ICircuitEnd end = new CircuitEnd(Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                    sts > 0 ? new SonetHoNum(sts) : null, null, Boolean.parseBoolean(f[5]), Integer.parseInt(f[6]));
                if (f[1].equals("src"))
                    info.addSrcPoint(end);
                else {
                    List drops = new ArrayList(Arrays.asList(info.getDropInfo()));
                    drops.add(new CircuitDropInfo(end, Integer.parseInt(f[7])));
                    info.setDropInfo((ICircuitDropInfo[]) drops.toArray(new ICircuitDropInfo[0]));
                }
            } else if (f[0].equals("xc")) {
                IHoPathDefModel[] paths = new IHoPathDefModel[f.length - 3];
                for (int j = 0; j < paths.length; j++) {
                    String[] p = f[j + 3].split("/");
                    paths[j] = new HoPathDefModel(node.getPoolModels().getPoolModel(Integer.parseInt(p[0])),
                        Short.parseShort(p[2]), new SonetHoNum(Integer.parseInt(p[1])), (short) 0);
                }
                node.getConnectionModels().createHoConnection(
                    new CircuitId(Integer.parseInt(f[1]), Integer.parseInt(f[2])), 0, paths, null);
            }
        }
    }

    /** The lines of a backup of this node; anything else fails. */
    private List lines(String text) throws IOException {
        List lines = new ArrayList(Arrays.asList(text.split("\r?\n")));
        if (lines.size() < 2 || !lines.get(0).equals(HEADER) || !("node " + node.getHostName()).equals(lines.get(1)))
            throw new IOException("The file is no database backup of the node " + node.getHostName() + ".");
        return lines;
    }

    private static String value(List lines, String key) {
        for (int i = 0; i < lines.size(); i++)
            if (((String) lines.get(i)).startsWith(key + " "))
                return ((String) lines.get(i)).substring(key.length() + 1);
        return "";
    }

    private static int[] types(List lines) {
        String[] t = value(lines, "types").trim().split(" ");
        int[] types = new int[t.length];
        for (int i = 0; i < t.length; i++)
            types[i] = Integer.parseInt(t[i]);
        return types;
    }

    private static boolean holds(int[] types, int type) {
        for (int i = 0; i < types.length; i++)
            if (types[i] == type)
                return true;
        return false;
    }
}
