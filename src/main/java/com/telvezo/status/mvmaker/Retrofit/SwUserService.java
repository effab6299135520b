/*
 * Declares the backend calls as Retrofit endpoints, each returning a Call for the caller to run,
 * with paths resolved against the base URL set in RetrofitClient. The POST methods send a JSON
 * object body and ask for JSON back, and Gson maps each reply onto the declared model type.
 */
package com.telvezo.status.mvmaker.Retrofit;

import com.google.gson.JsonObject;
import com.telvezo.status.profile.AdData;
import com.telvezo.status.mv.models.CategoryResponse;
import com.telvezo.status.mv.models.CategoryVideos;
import com.telvezo.status.remote.model.MusicTrack;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SwUserService {

    @Headers({"Accept: application/json","Content-Type: application/json"})
    @POST("getallcategory.php")
    Call<CategoryResponse> getAllCategory(@Body JsonObject jsonObject);

    @Headers({"Accept: application/json","Content-Type: application/json"})
    @POST("getdatacategorywise1.php")
    public Call<CategoryVideos> getCatVideo(@Body JsonObject jsonObject);

    /**
     * Posts to the same endpoint as getCatVideo; only the body the caller builds differs.
     */
    @Headers({"Accept: application/json","Content-Type: application/json"})
    @POST("getdatacategorywise1.php")
    public Call<CategoryVideos> getSearchedVideo(@Body JsonObject jsonObject);

    @Headers({"Accept: application/json","Content-Type: application/json"})
    @POST("getAllMusicList.php")
    Call<List<MusicTrack>> getAllSongs(@Body JsonObject jsonObject);

    /**
     * Plain GET that sends the given string as the app query parameter and expects a JSON array of
     * ad entries.
     */
    @GET("getAllAds.php")
    public Call<List<AdData>> getAdsData(@Query("app") String app);
}
