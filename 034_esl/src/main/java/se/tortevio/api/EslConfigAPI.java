package se.tortevio.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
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
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.print.PrintBatch;

/** The ESL server's configuration REST API (relative to .../esl-config-api/v1/). */
public interface EslConfigAPI {
    @GET("eslconfig")
    Call<ESLConfig> getEslConfig();

    @PUT("eslconfig")
    Call<Void> storeEslConfig(@Body ESLConfig config);

    @PUT("eslconfig/product")
    Call<Void> updateEslConfig(@Body ESLProduct product);

    @PUT("eslconfig/products")
    Call<Void> updateEslConfig(@Body List<ESLProduct> products);

    @HTTP(method = "DELETE", path = "eslconfig/product", hasBody = true)
    Call<Void> removeEslProduct(@Body ESLProduct product);

    @GET("eslconfig/version")
    Call<Long> getConfigVersion();

    @GET("items")
    Call<List<Item>> getItems(@Query("start") int start, @Query("limit") int limit);

    @GET("items/{itemId}")
    Call<Item> getItem(@Path("itemId") String itemId);

    @GET("itemproperties")
    Call<List<ItemProperty>> getItemProperties();

    @POST("forceupdate")
    Call<Void> forceUpdate(@Body Set<Integer> eslTypes);

    @POST("models/inuse")
    Call<Boolean> isEslModelInUse(@Body ConfigId modelId);

    @POST("models/inuse/list")
    Call<Map<String, Boolean>> isEslModelInUse(@Body List<ESLModel> models);

    @POST("print")
    Call<Void> printStickers(@Body PrintBatch batch, @Query("preview") boolean preview);

    @GET("version")
    Call<SystemVersion> getServerVersion();

    @GET("version/jars")
    Call<List<VersionEntry>> getServerJarVersions();

    @GET("files/{type}")
    Call<List<FileWrapper>> getFiles(@Path("type") FileType type);

    @POST("files")
    Call<Boolean> uploadFile(@Body FileContentWrapper file);

    @POST("files/content")
    Call<FileContentWrapper> getFileContent(@Body FileWrapper file);

    @POST("files/validate")
    Call<Boolean> validateFile(@Body FileWrapper file);

    @HTTP(method = "DELETE", path = "files", hasBody = true)
    Call<Void> deleteFile(@Body FileWrapper file);

    @GET("globalparameters")
    Call<List<GlobalParameter>> getGlobalParameters();

    @GET("systemparameters")
    Call<Map<SystemParameters, Object>> getSystemParameters();

    @GET("authorized")
    Call<Boolean> isAuthorized(@Query("user") String user, @Query("token") String token);

    @GET("devicecapabilities")
    Call<List<DeviceCapabilities>> getDeviceCapabilities();
}
