/*
 * Extends the map toolkit with two user commands, saving node positions and resetting them, plus a
 * coordinate cache. Each command first asks for confirmation, then starts a worker thread that
 * walks getMapNodes() and shows a JobProgressDialog. Saving writes "x,y" strings into node or
 * module properties and collects per-node problems into one error dialog. The cache maps longitude
 * and latitude preference keys built by MapPersist to Double values. On a cache miss it is filled
 * from the persisted property.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NoSuchProperty;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.network.rpr.RprMapCard;
import sellatix.util.PluralisationUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.TextAreaDialog;
import sellatix.util.job.JobProgressDialog;

import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.ctc.util.map.Node;

import java.awt.Frame;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class AbstractMap extends MapToolkit {
    /**
     * These command strings also serve as the titles of the confirmation dialogs.
     */
    public String
            CMD_SAVE_NODE_POSITION = "Save Node Position",
            CMD_NODE_RESET_POS = "Reset Node Position";

    /**
     * Subclasses change these to alter the wording of the prompts. mapUnit is the noun that gets
     * pluralised, and onWhichNode is inserted after it in the save prompt.
     */
    protected String onWhichNode = "",
                     mapUnit = "node";

    /**
     * Keyed by the strings from MapPersist.buildLongitudePrefStr and buildLatitudePrefStr, with
     * Double coordinates as values.
     */
    private Hashtable localCache;
    /**
     * Static, so each new AbstractMap replaces the logger that every instance and worker thread
     * uses.
     */
    private static SDebug dbg;

    private static final String POSITION_XY = "PositionXY";

    public AbstractMap(SDebug dbg, IMapFactory factory) {
        super(dbg, factory);
        AbstractMap.dbg = dbg;
        localCache = new Hashtable();
    }

    /**
     * When single is false, the unit, "its" and "position" words are each passed with the current
     * number of map nodes to PluralisationUtil.s, so the wording follows the node count.
     */
    public String getResetNodePrompt(boolean single) {
        String pos = "position";
        String its = "its";
        String unit = mapUnit;
        if (!single) {
            unit = PluralisationUtil.s(mapUnit, getMapNodes().length);
            its = PluralisationUtil.s(its, getMapNodes().length);
            pos = PluralisationUtil.s(pos, getMapNodes().length);
        }
        return "This operation will reset " + unit + " to " + its +
                " previously saved " + pos +
                ".\nIf no positions have been saved from the Network View, default positions will be used." +
                "\nIs it OK to continue?";
    }

    protected String getSaveNodePrompt() {
        return "Only " + PluralisationUtil.s(mapUnit, getMapNodes().length) + onWhichNode + " where you are a Superuser\n" +
                "will be allowed to save.  Is it OK to continue?";
    }

    /**
     * Only the confirmation runs while the map's lock is held. The reset itself runs on a separate
     * thread, so this method returns as soon as the thread starts.
     */
    protected synchronized void doResetNodePosition() {

        if (!SellatixDialog.yesNoDialog(JOptionPane.getFrameForComponent(getGraphWindow()),
                                      getResetNodePrompt(false),
                                      CMD_NODE_RESET_POS)) {
            return ;
        }

        // the reset is done in a separate thread
        GetLocThread t =
                new GetLocThread(JOptionPane.getFrameForComponent(getGraphWindow()));
        t.start();
    }

    protected synchronized void doSaveNodePositions() {

        if (!SellatixDialog.yesNoDialog(JOptionPane.getFrameForComponent(getGraphWindow()),
                                      getSaveNodePrompt(),
                                      CMD_SAVE_NODE_POSITION)) {
            return ;
        }

        // the save is done in a separate thread
        SaveLocThread t =
                new SaveLocThread(JOptionPane.getFrameForComponent(getGraphWindow()));
        t.start();
    }

    // resets the position of every map node, showing progress
    class GetLocThread extends Thread {
        private Frame parent;

        public GetLocThread(Frame f) {
            parent = f;
        }

        /**
         * Runs off the event thread and pauses 25 ms per node. The loop does not run when there
         * are no nodes, so the percentage division never sees a size of zero.
         */
        public void run() {
            MapNode[] nodes = getMapNodes();
            int size = nodes.length;
            JobProgressDialog dialog =
                    new JobProgressDialog(JOptionPane.getFrameForComponent(getGraphWindow()),
                                          "Resetting Node Position", "");
            for (int i = 0; i < size; i++) {
                // Progress is computed after the node is counted: with 4 nodes, i = 0 gives (1 /
                // 4) * 100 = 25 and the last node gives 100.
                dialog.setPercentCompleted((int) ((float) (i + 1) / size * 100));
                // Only NetMapNode and RprMapCard can reset their position. Other node types are
                // passed over but still advance the progress.
                if (nodes[i] instanceof NetMapNode)
                    ((NetMapNode)nodes[i]).resetPosition();
                else if (nodes[i] instanceof RprMapCard)
                    ((RprMapCard)nodes[i]).resetPosition();
                try {
                    // short pause between nodes
                    Thread.sleep(25);
                } catch (InterruptedException ie) {
                    dbg.severe("Interrupted during thread sleep.");
                }
            }
            dialog.dispose();
            dialog = null;
        }
    }

    /**
     * Saves each node's position, collecting failures and unauthorized nodes in message and
     * reporting them once at the end.
     */
    class SaveLocThread extends Thread {
        private String message = "";
        private Frame parent;

        public SaveLocThread(Frame f) {
            parent = f;
        }

        /**
         * Reads the key once before it is written, and a NoSuchProperty raised by the read is
         * discarded.
         */
        private void initPropertyMap(INodeModel device, String key_name) {
            try {
                device.getProperty(key_name);
            } catch (NoSuchProperty e) {}
        }

        public void run() {
            MapNode[] nodes = getMapNodes();
            int size = nodes.length;
            JobProgressDialog dialog =
                    new JobProgressDialog(JOptionPane.getFrameForComponent(getGraphWindow()),
                                          "Saving Node Position", "");
            for (int i = 0; i < size; i++) {
                dialog.setPercentCompleted((int) ((float) (i + 1) / size * 100));

                MapNode mapNode = nodes[i];
                Object userObject = mapNode.getUserObject();
                INodeModel device = null;
                IModuleModel module = null;
                String nodelabel = "???";
                // A node object writes under POSITION_XY, while a module writes under its parent
                // node's properties with its entity index appended. Any other user object is
                // skipped without a message.
                if (userObject instanceof INodeModel) {
                    device = (INodeModel)userObject;
                    nodelabel = device.getName();
                } else if (userObject instanceof IModuleModel) {
                    module = (IModuleModel)userObject;
                    device = module.getNodeModel();
                    nodelabel = device.getName() + ", slot " + module.getSlot();
                } else {
                    // silently ignore
                    continue;
                }
                // Non-superusers get a "not authorized" line and no write. The 25 ms pause is only
                // taken for authorized nodes.
                if (!AbstractPane.isUserAuthorized(device,
                                                   SecurityLevel.SUPERUSER))
                    message += nodelabel + " - not authorized\n";
                else {
                    try {
                        // The node's centre is converted with MapPersist.toOldX/toOldY and stored
                        // as "x,y", for example x = 120 and y = 45 give "120,45".
                        int x = MapPersist.toOldX((int)mapNode.getCenterX());
                        int y = MapPersist.toOldY((int)mapNode.getCenterY());
                        String value = String.valueOf(x) + "," +
                                String.valueOf(y);

                        if (dbg.on)
                            dbg.println("doSaveNodePositions: node" + nodelabel +
                                        " value=" + value);

                        if (module == null) {
                            initPropertyMap(device, POSITION_XY);
                            device.setProperty(POSITION_XY, value);
                        } else {
                            // For example, entity index 3 gives the key "PositionXY3", so several
                            // modules on one device keep separate positions.
                            String key_name = POSITION_XY + module.getEntityIndex();
                            initPropertyMap(device, key_name);
                            device.setProperty(key_name, value);

                            // invalidate the old property map
                            MapPersist.setPersistProperty(mapNode, 101,
                                                          null, null);
                        }

                    } catch (RuntimeException e) {
                        message += nodelabel + " - save failed\n";
                        if (dbg.on())
                            SDebug.printStackTrace(e);
                    }

                    try {
                        // short pause between nodes
                        Thread.sleep(25);
                    } catch (InterruptedException ie) {
                        dbg.severe("Interrupted during thread sleep.");
                    }
                }
            }
            dialog.dispose();
            dialog = null;
            // The dialog is created through invokeLater because this code runs on the worker
            // thread, not the Swing event thread.
            if (message.length() > 0) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        new TextAreaDialog(parent, "Save Node Position Error",
                                           message, 250, 150);
                    }
                });
            }
        }
    }


    /**
     * Retrieve the coordinates of this MapNode from cache. If not found
     * in cache, retrieve persistently stored values and cache them for the
     * next retrieval. Coordinates are set in the node.
     *
     * @param node node to work on
     * @return boolean was something retrieved or not
     */
    protected boolean getNodeCoordinatesFromCache(Node node) {
        // Both cache keys must be present. If either is missing, the persisted property is loaded,
        // and only on success is the node's new centre written back to the cache.
        if (node == null)
            return false;

        boolean result = false;

        String lonPrefStr = MapPersist.buildLongitudePrefStr(node);
        String latPrefStr = MapPersist.buildLatitudePrefStr(node);

        if ((lonPrefStr == null) || (latPrefStr == null))
            return false;

        Double lonD = (Double)localCache.get(lonPrefStr);
        Double latD = (Double)localCache.get(latPrefStr);

        if ((lonD == null) || (latD == null)) {
            // if nothing in cache, then take from persist property and caches it
            if (result = MapPersist.getPersistProperty(node,
                    101))
                saveNodeCoordinatesToCache(node);
        } else {
            node.setCoordinates(lonD.doubleValue(), latD.doubleValue());
            result = true;
        }
        return result;
    }

    /**
     * Save current coordinates of the MapNode in cache.
     *
     * @param node node which coordinates are to be stored
     */
    protected void saveNodeCoordinatesToCache(Node node) {
        // The centre X is stored under the longitude key and the centre Y under the latitude key,
        // which matches the order getNodeCoordinatesFromCache passes to setCoordinates.
        if (node == null)
            return;

        String lonPrefStr = MapPersist.buildLongitudePrefStr(node);
        String latPrefStr = MapPersist.buildLatitudePrefStr(node);

        if ((lonPrefStr == null) || (latPrefStr == null))
            return;

        // remove objects, if they exist and add to cache
        localCache.remove(lonPrefStr);
        localCache.remove(latPrefStr);
        localCache.put(lonPrefStr, new Double(node.getCenterX()));
        localCache.put(latPrefStr, new Double(node.getCenterY()));
    }

}
