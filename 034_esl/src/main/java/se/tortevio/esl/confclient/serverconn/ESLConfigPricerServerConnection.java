/*
 * Wraps a Retrofit client for a server's ESL configuration REST API and decides during
 * construction whether to use HTTP or HTTPS. The constructor builds an OkHttp client with a
 * basic-auth header, a cookie jar and 60-second timeouts, then probes plain HTTP and then HTTPS to
 * fix the base URL. If the HTTPS probe fails its TLS handshake, the client builder is switched to
 * accept any certificate and hostname, and a flag the caller can read is set. Most other methods
 * make synchronous calls through the generated API and turn IOException into the nested checked
 * PricerServerException.
 */
package se.tortevio.esl.confclient.serverconn;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import se.tortevio.api.EslConfigAPI;
import se.tortevio.api.RemoteDeviceCapabilityReader;
import se.tortevio.basesupport.pojo.error.ConfigurationLoadException;
import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.basesupport.pojo.file.FileWrapper;
import se.tortevio.basesupport.pojo.general.GlobalParameter;
import se.tortevio.basesupport.pojo.general.SystemVersion;
import se.tortevio.basesupport.pojo.general.VersionEntry;
import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.pojo.iteminfo.ItemId;
import se.tortevio.basesupport.pojo.prc.ItemProperty;
import se.tortevio.basesupport.util.SystemParameters;
import se.tortevio.esl.type.DeviceCapabilityReaderInternal;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.eslconfig.factories.ESLConfig;
import se.tortevio.serialization.CustomObjectMapper;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.ec.IRKeyButtonEntry;
import se.tortevio.serverapi.print.PrintBatch;
import se.tortevio.serverapi.print.PrintRequest;

/**
 * One instance is bound to a single server address and port for its whole life, because the base
 * URL and TLS settings are fixed inside the constructor and newApi is never reassigned.
 */
public class ESLConfigPricerServerConnection {
    private static final Logger log = LogManager.getLogger(ESLConfigPricerServerConnection.class);

    /**
     * Retrofit-generated proxy built once in the constructor; every server call in this class goes
     * through it.
     */
    private EslConfigAPI newApi;
    private String authenticationToken = null;
    private String API_USER = null;
    /**
     * Basic-auth header value computed once from the user and token given to the constructor, so
     * the interceptor reuses this exact string on every request.
     */
    private String credentials;
    private String port;
    /**
     * Set only by isHttpsConnection when the HTTPS probe fails its TLS handshake; otherwise it
     * keeps its default false.
     */
    private boolean httpsCertificateWarning;

    public ESLConfigPricerServerConnection(String pricerServerAddress, String loginToken, String user, String port) {
        authenticationToken = loginToken;
        API_USER = user;
        credentials = Credentials.basic(user, authenticationToken);
        // The port must be stored before getBaseUrl runs, because getBaseUrl builds both probe
        // URLs from this field.
        this.port = port;

        // The Authorization header is added only when both the token and the user are non-null;
        // otherwise the request is sent unchanged and unauthenticated.
        Interceptor inception = chain -> {
            if (authenticationToken != null && API_USER != null) {
                Request authenticatedRequest = chain.request()
                        .newBuilder()
                        .header("Authorization", credentials)
                        .build();
                return chain.proceed(authenticatedRequest);
            } else {
                return chain.proceed(chain.request());
            }
        };

        // A fresh CookieManager per connection keeps any session cookies the server sets, so later
        // calls replay them on this client only.
        CookieHandler cookieHandler = new CookieManager();
        OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(inception)
                .cookieJar(new JavaNetCookieJar(cookieHandler))
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);

        // This probe has to run before okhttpClientBuilder.build(), because a failed TLS handshake
        // changes the builder's socket factory and hostname verifier, and those changes only apply
        // to clients built afterwards.
        String baseUrl = getBaseUrl(pricerServerAddress, okhttpClientBuilder);

        // If neither probe succeeded, baseUrl is empty, and Retrofit's builder rejects an empty
        // base URL with an IllegalArgumentException, so the constructor fails instead of returning
        // a half-built connection.
        Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create(new CustomObjectMapper()))
                .client(okhttpClientBuilder.build())
                .build();

        newApi = retrofit.create(EslConfigAPI.class);
    }

    private String getBaseUrl(String pricerServerAddress, OkHttpClient.Builder okhttpClientBuilder) {
        String httpUrl;
        String httpsUrl;

        // Check for ipv6 example "2001:0db8:0000:0042:0000:8a2e:0370:7334"
        // A pricer server with ipv6 address should be written as http://[2001:0db8:0000:0042:0000:8a2e:0370:7334]:1234
        if(pricerServerAddress.contains(":")) {
            httpUrl = "http://[" + pricerServerAddress + "]:" + port;
            httpsUrl = "https://[" + pricerServerAddress + "]:" + port;
        } else {
            httpUrl = "http://" + pricerServerAddress + ":" + port;
            httpsUrl = "https://" + pricerServerAddress + ":" + port;
        }

        if (isHttpConnection(httpUrl)) {
            return httpUrl + "/esl-config-api/v1/";
        }

        if (isHttpsConnection(httpsUrl, okhttpClientBuilder)) {
            return httpsUrl + "/esl-config-api/v1/";
        }

        return "";
    }

    /**
     * Returns true only if a connection opens and the response stream can be read within the probe
     * timeout. HttpUrl.parse returns null for a malformed URL, and the resulting exception is
     * caught here as well. HttpURLConnection.getInputStream throws for a status of 400 or above,
     * so such a reply counts as unreachable.
     */
    private boolean isHttpConnection(String stringUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = HttpUrl.parse(stringUrl).url();
            connection = (HttpURLConnection) url.openConnection();

            testConnection(connection);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A failed TLS handshake still counts as success here: the builder is switched to accept any
     * certificate, and true is returned without probing the URL again. Every other failure is
     * logged and returns false.
     */
    private boolean isHttpsConnection(String stringUrl, OkHttpClient.Builder okhttpClientBuilder) {
        HttpURLConnection connection = null;
        try {
            URL url = HttpUrl.parse(stringUrl).url();
            connection = (HttpURLConnection) url.openConnection();

            testConnection(connection);
            return true;

        } catch (SSLHandshakeException e) {
            // Using self signed certificate, ssl handshake failing - let's trust it.
            httpsCertificateWarning = true;
            trustingSelfSignedCertificate(okhttpClientBuilder);
            return true;
        } catch (Exception e) {
            log.error("L46273 : Could not connect to url {}" , stringUrl);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The 3000 ms connect timeout applies only to this probe and is separate from the 60-second
     * timeouts on the OkHttp client. Reading the input stream forces the request to be sent and
     * its status checked.
     */
    private void testConnection(HttpURLConnection connection) throws IOException {
        connection.setConnectTimeout(3000);
        connection.connect();
        connection.getInputStream();
    }

    /**
     * Lets the caller tell the user that the HTTPS connection was set up after a certificate
     * handshake failure; read it after construction, since the probe happens there.
     */
    public boolean isHttpsCertificateWarning() {
        return httpsCertificateWarning;
    }

    private void trustingSelfSignedCertificate(OkHttpClient.Builder okhttpClientBuilder) {
        // checkServerTrusted never throws, so any server certificate chain is accepted, and
        // getAcceptedIssuers returns an empty array.
        X509TrustManager x509TrustManager = new X509TrustManager() {

            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[0];
            }

            public void checkServerTrusted(final X509Certificate[] chain, final String authType)
                    throws CertificateException
            {
            }

            public void checkClientTrusted(final X509Certificate[] chain, final String authType)
                    throws CertificateException
            {
            }
        };

        TrustManager[] trustManagers = new TrustManager[] {x509TrustManager};
        try
        {
            String PROTOCOL = "SSL";
            final SSLContext sslContext = SSLContext.getInstance(PROTOCOL);
            SecureRandom secureRandom = new SecureRandom();

            // The key manager is null, so no client certificate is offered; only the custom trust
            // manager is installed.
            sslContext.init(null, trustManagers, secureRandom);

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            okhttpClientBuilder.sslSocketFactory(sslSocketFactory, x509TrustManager);

            // Hostname verification is turned off together with certificate checks, so a
            // certificate issued for another name is also accepted.
            okhttpClientBuilder.hostnameVerifier((hostname, session) -> true);
        }
        catch (Exception e)
        {
            // If building the SSL context fails, the builder keeps its default trust settings, but
            // isHttpsConnection still returns true and the HTTPS URL is used.
            log.debug("L46269 : Could not create trusted self signed certificate {}" , e);
        }
    }

    /**
     * A non-2xx reply is reported with the server's error body, while an IOException is reported
     * as a connection failure; both name the product.
     */
    void removeProduct(ESLProduct product) throws PricerServerException {
        try {
            Response<Void> execute = newApi.removeEslProduct(product).execute();

            if(!execute.isSuccessful()) {
                throw new PricerServerException("Failed to remove product " + product.getName() + " because an unexpected error occured: " + execute.errorBody().string());
            }
        } catch (IOException e) {
            throw new PricerServerException("Failed to remove product " + product.getName() + " because the Pricer Server could not be connected: "  + e.getMessage());
        }
    }

    /**
     * Unlike several getters below, this checks the status and includes the server's error body in
     * the exception instead of returning a null body.
     */
    ESLConfig getESLConfig() throws PricerServerException {
        ESLConfig eslConfig = null;
        try {
            Response<ESLConfig> execute = newApi.getEslConfig().execute();

            if(!execute.isSuccessful()) {
                throw new PricerServerException("Failed to get EslConfig because an unexpected error occured: " + execute.errorBody().string());
            } else {
                eslConfig = execute.body();
            }
        } catch (IOException e) {
            log.error("L45506 : Error when getting eslconfig from pricer server.");
            throw new PricerServerException("Failed to connect Pricer server: " + e.getMessage());
        }

        return eslConfig;
    }

    /**
     * Sends the single-product overload of updateEslConfig; saveProducts sends the list overload
     * in one request.
     */
    void saveProduct(ESLProduct product) throws PricerServerException {
        try {
            Response<Void> execute = newApi.updateEslConfig(product).execute();

            if(!execute.isSuccessful()) {
                throw new PricerServerException("Failed to update product " + product.getName() + " because an unexpected error occured: " + execute.errorBody().string());
            }
        } catch (IOException e) {
            throw new PricerServerException("Failed to connect Pricer server: " + e.getMessage());
        }
    }

    void saveProducts(List<ESLProduct> products) throws PricerServerException {
        try {
            Response<Void> execute = newApi.updateEslConfig(products).execute();

            if(!execute.isSuccessful()) {
                throw new PricerServerException("Failed to update products because an unexpected error occured: " + execute.errorBody().string());
            }
        } catch (IOException e) {
            throw new PricerServerException("Failed to connect Pricer server: " + e.getMessage());
        }
    }

    /**
     * Fetches the whole ESL configuration and returns only its IR key list; the response status is
     * not checked here, and only an IOException becomes PricerServerException.
     */
    List<IRKeyButtonEntry> getIRKeyConfiguration() throws PricerServerException {
        try {
            return newApi.getEslConfig().execute().body().getIrKeyConfig();
        } catch (IOException e) {
            throw new PricerServerException("Failed to get IR key configuration: " + e.getMessage());
        }
    }

    /**
     * Read-modify-write: the whole configuration is fetched, its IR key list is emptied and
     * refilled in place with the given entries, and the whole configuration is stored again, so
     * every other section is sent back exactly as it was read.
     */
    void saveIRKeyConfiguration(List<IRKeyButtonEntry> irKeyButtonEntries) throws PricerServerException {
        try {
            ESLConfig eslConfig = newApi.getEslConfig().execute().body();

            eslConfig.getIrKeyConfig().clear();
            eslConfig.getIrKeyConfig().addAll(irKeyButtonEntries);

            Response response = newApi.storeEslConfig(eslConfig).execute();

            if(!response.isSuccessful()) {
                throw new PricerServerException("Failed to store new IR Key Config  because an unexpected error occured: " + response.errorBody().string());
            }
        } catch (IOException e) {
            throw new PricerServerException("Failed to save IR key configuration: " + e.getMessage());
        }
    }

    /**
     * Same read-modify-write pattern as saveIRKeyConfiguration, applied to the IPF list.
     * ConfigurationLoadException raised inside the block is wrapped into PricerServerException
     * just like an IOException.
     */
    void updateIPFConfig(List<IPFEntry> ipfs) throws PricerServerException {
        try {
            ESLConfig eslConfig = newApi.getEslConfig().execute().body();

            eslConfig.getIpfs().clear();
            eslConfig.getIpfs().addAll(ipfs);

            Response response = newApi.storeEslConfig(eslConfig).execute();

            if(!response.isSuccessful()) {
                throw new PricerServerException("Failed to update IPF Config because an unexpected error occured: " + response.errorBody().string());
            }

        } catch (IOException | ConfigurationLoadException e) {
            throw new PricerServerException("Failed to save IPFs: " + e.getMessage());
        }
    }


    /**
     * The configuration holds each model twice, once in its product's model list and once in the
     * ESL model map keyed by model id, so both copies are updated. For example, with models A, B
     * and C in one product, passing B sets B to default and sets A and C to not default. If the
     * product id is missing from the map, the configuration is stored unchanged.
     */
    void setModelAsDefault(ESLModel model) throws PricerServerException {

        try {

            ESLConfig conf = newApi.getEslConfig().execute().body();

            // Mark only the given model as default within its product.
            ESLProduct ep = conf.getCiToESLProduct().get((model.getProduct().getId()));
            if(ep != null) {
                ep.getAllModels().forEach(foundModel -> {
                    if (foundModel.getId().getId() == model.getId().getId()) {
                        foundModel.setDefault(true);
                        conf.getCiToESLModel().get(foundModel.getId()).setDefault(true);
                    } else {
                        foundModel.setDefault(false);
                        conf.getCiToESLModel().get(foundModel.getId()).setDefault(false);
                    }
                });
            }

            // The store response's status and body are not inspected, so a rejected store raises
            // no exception here.
            newApi.storeEslConfig(conf).execute().body();


        } catch (IOException e) {
            throw new PricerServerException("Failed to set ESLModel(" + model.getName() + ") as default for ESLProduct(" + model.getProduct().getName() + "): " + e.getMessage());
        }
    }

    /**
     * Passes the fixed arguments 0 and 20 to getItems and copies the result into a new ArrayList,
     * so the caller gets a modifiable list.
     */
    List<Item> getItemData() throws PricerServerException {

        try {
            return new ArrayList<>(newApi.getItems(0,20).execute().body());
        } catch (IOException e) {
            throw new PricerServerException("Failed to read item data:" + e.getMessage());
        }

    }

    /**
     * Unlike its neighbours, an IOException here yields an empty list instead of an exception, so
     * callers cannot tell a connection failure from having no properties.
     */
    public List<ItemProperty> getItemProperties() throws PricerServerException {
        try {

            List<ItemProperty> body = newApi.getItemProperties().execute().body();

            return body;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Single-item overload; returns the response body as is, which Retrofit leaves null for a
     * non-2xx reply.
     */
    Item getItemData(String itemId) throws PricerServerException {
        try {
            return newApi.getItem(itemId).execute().body();
        } catch (IOException e) {
            throw new PricerServerException("Failed to read item data:" + e.getMessage());
        }
    }

    /**
     * Fire-and-forget: the response is not inspected, so only a transport failure is reported.
     */
    void forceUpdateByEslType(Set<Integer> eslTypes) throws PricerServerException {
        try {
            newApi.forceUpdate(eslTypes).execute();
        } catch (IOException e) {
            throw new PricerServerException("Failed to force update. " + e.getMessage());
        }
    }

    /**
     * The Boolean body is unboxed into the boolean return value.
     */
    boolean isEslModelInUse(ESLModel model) throws PricerServerException {
        try {
            return newApi.isEslModelInUse(model.getId()).execute().body();
        } catch (IOException e) {
            throw new PricerServerException("Failed to chec model usage. " + e.getMessage());
        }
    }

    /**
     * Batch form of the in-use check: one request for all the given models, answered as a map
     * keyed by string.
     */
    Map<String, Boolean> isEslModelsInUse(List<ESLModel> models) throws PricerServerException {
        try {
            return newApi.isEslModelInUse(models).execute().body();
        } catch (IOException e) {
            throw new PricerServerException("Failed to chec model usage. " + e.getMessage());
        }
    }

    /**
     * Builds a batch containing exactly one print request for the given item and model. An
     * IOException is only logged at debug level, so the caller is never told that printing failed.
     */
    void print(ESLModel model, String item) throws PricerServerException {
        List<PrintRequest> lstPrintRequest = new LinkedList<>();
        lstPrintRequest.add(new PrintRequest(new ItemId(item), model.getId(), 1));

        PrintBatch batch = new PrintBatch("", "", "", 0, lstPrintRequest);
        try {
            newApi.printStickers(batch, false).execute();
        } catch (IOException e) {
            log.debug("L45497 : Error when printing stickes" + e.getMessage());
        }
    }

    /**
     * Joins the two version fields with a dot; for example, version 4 and revision 2 give "4.2".
     */
    String getServerVersion() throws PricerServerException {
        try {
            SystemVersion serverVersion = newApi.getServerVersion().execute().body();
            return serverVersion.getVersion() + "." + serverVersion.getRevision();
        } catch (IOException e) {
            throw new PricerServerException("Failed to get server version: " + e.getMessage());
        }
    }

    List<VersionEntry> getServerJarVersions() throws PricerServerException {
        try {
            return newApi.getServerJarVersions().execute().body();
        } catch (IOException e) {
            throw new PricerServerException("Failed to get server version: " + e.getMessage());
        }
    }

    /**
     * Returns the server's file list for the given type unchanged.
     */
    List<FileWrapper> getFileList(FileType type) throws PricerServerException {
        try {
            return newApi.getFiles(type).execute().body();
        } catch (IOException e) {
            throw new PricerServerException("Failed to get file list: " + e.getMessage());
        }
    }

    boolean uploadFile(FileContentWrapper file) throws PricerServerException {
        try {
            return newApi.uploadFile(file).execute().body();
        } catch (IOException e) {
            throw new PricerServerException("Failed to upload file: " + e.getMessage());
        }
    }

    /**
     * Returns null both when the content has no data and after the try block, so callers must
     * handle a null result as well as the exception.
     */
    FileContentWrapper getFile(FileWrapper file) throws PricerServerException {
        try {
            FileContentWrapper test = newApi.getFileContent(file).execute().body();
            if(test.getData() != null) {
                return test;
            }
        } catch (IOException e) {
            throw new PricerServerException("Failed to get file: " + e.getMessage());
        }
        return null;
    }

    /**
     * The Boolean body is unboxed into the returned boolean.
     */
    boolean validateFile(FileWrapper file) throws PricerServerException {
        try {
            return newApi.validateFile(file).execute().body();
        } catch (IOException e) {
            throw new PricerServerException("Failed to validate file: " + e.getMessage());
        }
    }

    /**
     * As with forceUpdateByEslType, the delete response is not inspected.
     */
    void deleteFile(FileWrapper file) throws PricerServerException {
        try {
            newApi.deleteFile(file).execute();
        } catch (IOException e) {
            throw new PricerServerException("Failed to delete file: " + e.getMessage());
        }
    }

    List<GlobalParameter> getGlobalParameters() throws PricerServerException {
        try {
            return newApi.getGlobalParameters().execute().body();
        } catch (IOException e) {
            throw new PricerServerException("Failed to get global parameters: " + e.getMessage());
        }
    }

    /**
     * Fetches all system parameters in one call and returns only the entry for the requested key,
     * which is null if the server sent no such entry.
     */
    Object getSystemParameter(SystemParameters systemParameter) throws PricerServerException {
        try {
            return newApi.getSystemParameters().execute().body().get(systemParameter);
        } catch (IOException e) {
            throw new PricerServerException("Failed to get system parameters. " + e.getMessage());
        }
    }

    /**
     * Makes no network call itself; it wraps a remote reader that uses the same API proxy, so
     * later capability lookups go over this connection.
     */
    DeviceCapabilityReaderInternal getDeviceCapabilityReader() throws PricerServerException {
        return new ClientDeviceCapabilityReader(new RemoteDeviceCapabilityReader(newApi));
    }

    /**
     * Checks the given user and token against the server. The request itself still carries this
     * connection's own Authorization header from the interceptor.
     */
    boolean isAuthorized(String user, String token) throws PricerServerException {
        try {
            return newApi.isAuthorized(user, token).execute().body();
        } catch (IOException ex) {
            throw new PricerServerException("Failed to authorize user. " + ex.getMessage());
        }
    }

    /**
     * The boxed body is unboxed into the long return value.
     */
    long configVersion() throws PricerServerException {
        try {
            return newApi.getConfigVersion().execute().body();
        } catch (IOException ex) {
            throw new PricerServerException("Failed to configVersion. " + ex.getMessage());
        }
    }

    /**
     * A checked exception that carries only a message, without the underlying cause, so stack
     * traces of the original I/O failure are not kept.
     */
    static class PricerServerException extends Exception {
        private static final long serialVersionUID = 1L;

        PricerServerException(String message) {
            super(message);
        }
    }
    
}
