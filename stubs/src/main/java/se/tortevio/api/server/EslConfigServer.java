/*
 * Stand-in for the ESL server's configuration REST API (the server side of EslConfigAPI), which is
 * not in the code base. It serves the API over HTTP on localhost and keeps the configuration,
 * items, files and device capabilities it is given in memory; JSON goes through CustomObjectMapper.
 */
package se.tortevio.api.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.basesupport.pojo.file.FileWrapper;
import se.tortevio.basesupport.pojo.general.GlobalParameter;
import se.tortevio.basesupport.pojo.general.SystemVersion;
import se.tortevio.basesupport.pojo.general.VersionEntry;
import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.pojo.prc.ItemProperty;
import se.tortevio.basesupport.util.SystemParameters;
import se.tortevio.esl.type.DeviceCapabilities;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.factories.ESLConfig;
import se.tortevio.serialization.CustomObjectMapper;
import se.tortevio.serverapi.print.PrintBatch;

public class EslConfigServer {
    private static final String BASE = "/esl-config-api/v1/";

    private final CustomObjectMapper mapper = new CustomObjectMapper();
    private final String user;
    private final String token;
    private HttpServer http;

    private ESLConfig config = new ESLConfig();
    private final List<Item> items = new ArrayList<>();
    private final List<ItemProperty> itemProperties = new ArrayList<>();
    private final List<DeviceCapabilities> deviceCapabilities = new ArrayList<>();
    private final List<GlobalParameter> globalParameters = new ArrayList<>();
    private final Map<SystemParameters, Object> systemParameters = new HashMap<>();
    private final Map<FileWrapper, FileContentWrapper> files = new LinkedHashMap<>();
    private final List<PrintBatch> printed = new ArrayList<>();
    private final List<Set<Integer>> forcedUpdates = new ArrayList<>();
    private final AtomicLong configVersion = new AtomicLong(1);

    /** A server accepting the user and login token (HTTP Basic). */
    public EslConfigServer(String user, String token) {
        this.user = user;
        this.token = token;
        systemParameters.put(SystemParameters.SHOW_VIEW_SMARTTAG_ENABLE, Boolean.FALSE);
    }

    public synchronized void setConfig(ESLConfig config) { this.config = config; configVersion.incrementAndGet(); }
    public synchronized ESLConfig getConfig() { return config; }
    public List<Item> getItems() { return items; }
    public List<ItemProperty> getItemProperties() { return itemProperties; }
    public List<DeviceCapabilities> getDeviceCapabilities() { return deviceCapabilities; }
    public List<GlobalParameter> getGlobalParameters() { return globalParameters; }
    public List<PrintBatch> getPrinted() { return printed; }
    public List<Set<Integer>> getForcedUpdates() { return forcedUpdates; }

    /** Starts on localhost at the port (0: any free port); returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private boolean authorized(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + token).getBytes(StandardCharsets.ISO_8859_1));
        return expected.equals(h);
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                String[] p = kv.split("=", 2);
                q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private void send(HttpExchange ex, int status, Object value) throws IOException {
        byte[] out = value == null ? new byte[0] : mapper.writeValueAsBytes(value);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(BASE)) {
                // the client's reachability probe
                send(ex, 200, null);
                return;
            }
            if (!authorized(ex)) {
                send(ex, 401, "Unauthorized");
                return;
            }
            String route = ex.getRequestMethod() + " " + path.substring(BASE.length());
            Object result = route(route, ex);
            send(ex, 200, result);
        } catch (IllegalArgumentException e) {
            send(ex, 404, e.getMessage());
        } catch (RuntimeException e) {
            send(ex, 500, e.toString());
        }
    }

    private synchronized Object route(String route, HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        switch (route) {
            case "GET eslconfig":
                return config;
            case "PUT eslconfig":
                config = mapper.readValue(body(ex), ESLConfig.class);
                configVersion.incrementAndGet();
                return null;
            case "PUT eslconfig/product":
                putProduct(mapper.readValue(body(ex), ESLProduct.class));
                return null;
            case "PUT eslconfig/products":
                for (ESLProduct p : mapper.readValue(body(ex), new TypeReference<List<ESLProduct>>() { })) {
                    putProduct(p);
                }
                return null;
            case "DELETE eslconfig/product": {
                ESLProduct p = mapper.readValue(body(ex), ESLProduct.class);
                config.getProducts().removeIf(x -> x.getId().equals(p.getId()));
                configVersion.incrementAndGet();
                return null;
            }
            case "GET eslconfig/version":
                return configVersion.get();
            case "GET items": {
                int start = Integer.parseInt(q.getOrDefault("start", "0"));
                int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
                return new ArrayList<>(items.subList(Math.min(start, items.size()), Math.min(start + limit, items.size())));
            }
            case "GET itemproperties":
                return itemProperties;
            case "POST forceupdate":
                forcedUpdates.add(mapper.readValue(body(ex), new TypeReference<Set<Integer>>() { }));
                return null;
            case "POST models/inuse":
                return Boolean.FALSE;
            case "POST models/inuse/list": {
                Map<String, Boolean> inUse = new LinkedHashMap<>();
                for (ESLModel m : mapper.readValue(body(ex), new TypeReference<List<ESLModel>>() { })) {
                    inUse.put(m.getName(), Boolean.FALSE);
                }
                return inUse;
            }
            case "POST print":
                printed.add(mapper.readValue(body(ex), PrintBatch.class));
                return null;
            case "GET version":
                return new SystemVersion("1.0", "0");
            case "GET version/jars":
                return List.of(new VersionEntry("esl-config-server-standin", "1.0"));
            case "POST files": {
                FileContentWrapper f = mapper.readValue(body(ex), FileContentWrapper.class);
                FileContentWrapper stored = new FileContentWrapper(f.getType(), f.getName(), f.getContentType(), new Date(), null, f.getData());
                files.put(new FileWrapper(f.getType(), f.getName(), null), stored);
                return Boolean.TRUE;
            }
            case "POST files/content": {
                FileWrapper w = mapper.readValue(body(ex), FileWrapper.class);
                FileContentWrapper f = files.get(new FileWrapper(w.getType(), w.getName(), null));
                return f != null ? f : new FileContentWrapper(w.getType(), w.getName(), null, null, null, null);
            }
            case "POST files/validate": {
                FileWrapper w = mapper.readValue(body(ex), FileWrapper.class);
                FileContentWrapper f = files.get(new FileWrapper(w.getType(), w.getName(), null));
                return f != null && f.getChecksum() != null && f.getChecksum().equals(w.getChecksum());
            }
            case "DELETE files": {
                FileWrapper w = mapper.readValue(body(ex), FileWrapper.class);
                files.remove(new FileWrapper(w.getType(), w.getName(), null));
                return null;
            }
            case "GET globalparameters":
                return globalParameters;
            case "GET systemparameters":
                return systemParameters;
            case "GET authorized":
                return user.equals(q.get("user")) && token.equals(q.get("token"));
            case "GET devicecapabilities":
                return deviceCapabilities;
            default:
                break;
        }
        if (route.startsWith("GET items/")) {
            String id = route.substring("GET items/".length());
            for (Item i : items) {
                if (i.getItemId().getItemId().equals(id)) {
                    return i;
                }
            }
            throw new IllegalArgumentException("No item " + id);
        }
        if (route.startsWith("GET files/")) {
            FileType type = FileType.valueOf(route.substring("GET files/".length()));
            List<FileWrapper> list = new ArrayList<>();
            for (FileContentWrapper f : files.values()) {
                if (f.getType() == type) {
                    list.add(new FileWrapper(f.getType(), f.getName(), f.getContentType(), f.getLastUpdate(), f.getChecksum()));
                }
            }
            return list;
        }
        throw new IllegalArgumentException("No such resource: " + route);
    }

    private void putProduct(ESLProduct product) {
        List<ESLProduct> products = config.getProducts();
        products.removeIf(p -> p.getId().equals(product.getId()));
        products.add(product.link());
        configVersion.incrementAndGet();
    }

    /** Starts the stand-in with sample data: [port] [user] [token]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        EslConfigServer server = new EslConfigServer(args.length > 1 ? args[1] : "config", args.length > 2 ? args[2] : "secret");
        SampleData.fill(server);
        port = server.start(port);
        System.out.println("ESL configuration server stand-in on http://localhost:" + port + BASE);
    }
}
