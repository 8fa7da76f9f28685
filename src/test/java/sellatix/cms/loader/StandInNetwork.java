package sellatix.cms.loader;

import com.sun.net.httpserver.HttpServer;

import sellatix.cms.loader.standin.StandInNodeFactory;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.HoCircuitEnd;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitFactory;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.SonetHoNum;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Test helper: two stand-in network elements on this machine (127.0.0.1 and 127.0.0.2), with the
 * in-process stand-in element factory selected and their web server (the /get* text pages the
 * client reads before it asks the element factory for the node) on both addresses. Node A's slot
 * 5 trunk is fibred to node B's slot 6 trunk.
 */
public final class StandInNetwork {

    public static final String NODE_A = "127.0.0.1", NODE_B = "127.0.0.2";
    private static boolean started;

    private StandInNetwork() {
    }

    /** Starts the web servers and lays the fibre, once per test run. */
    public static synchronized void start() throws IOException {
        if (started)
            return;
        System.setProperty(ElementFactoryFinder.FINDER_PROPERTY, "sellatix.cms.loader.standin.StandInElementFactoryFinder");
        HttpServer a = serve(new InetSocketAddress(InetAddress.getByName(NODE_A), 0));
        serve(new InetSocketAddress(InetAddress.getByName(NODE_B), a.getAddress().getPort()));
        System.setProperty("ctc.http.port", Integer.toString(a.getAddress().getPort()));
        StandInNodeFactory.getInstance().fibre(NODE_A, 5, NODE_B, 6);
        started = true;
    }

    private static HttpServer serve(InetSocketAddress at) throws IOException {
        HttpServer server = HttpServer.create(at, 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String text = path.equals("/getNeType") ? "ONS 15454"
                : path.equals("/getApiVersion") || path.equals("/getSwVersion") ? "09.20-008E-05.17" : null;
            if (text == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] body = text.getBytes(StandardCharsets.US_ASCII);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        return server;
    }

    /**
     * An STS-1 circuit from DS3 port p (slot 1) of node A to DS3 port p of node B, routed and
     * provisioned by the circuit engine.
     */
    public static INetCircuit stsCircuit(String name, int port) throws Exception {
        return stsCircuit(name, port, port);
    }

    /** As stsCircuit(name, port), from DS3 port portA of node A to DS3 port portB of node B. */
    public static INetCircuit stsCircuit(String name, int portA, int portB) throws Exception {
        INetLink link = linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        CircuitCreatInfo ci = new CircuitCreatInfo(CircuitType.STS_CIRCUIT_TYPE.value(), 1, 1, false, name, 0, false, false);
        INetCircuit ckt = NetCircuitFactory.newCircuit(ci,
            new HoCircuitEnd(a, a.getEntityTable().getEntityModelByIndex(0x100 + portA), new SonetHoNum(1), null, false));
        ckt.routeDrop(new HoCircuitEnd(b, b.getEntityTable().getEntityModelByIndex(0x100 + portB), new SonetHoNum(1), null, false),
            new RoutePrefs());
        ckt.provision();
        return ckt;
    }

    /** The network link from node A to node B once the client has logged into A and discovered B. */
    public static INetLink linkAtoB() throws Exception {
        start();
        INetElement a = NetworkModel.instance().addNetElementBlocking(NODE_A, "CISCO15", "pw", true);
        while (true) {
            for (Iterator it = Network.instance().getNetLinks().iterator(); it.hasNext();) {
                INetLink l = (INetLink) it.next();
                if (l.getSrc() == a && l.getDst() != null && l.getDst().getNodeModel().isInited())
                    return l;
            }
            Thread.sleep(50);
        }
    }
}
