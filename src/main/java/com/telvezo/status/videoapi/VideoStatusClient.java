/*
 * Declares the video service's requests for Retrofit. Every method sends a GET to the same
 * "default.php" path, and its arguments become query parameters. The "type" argument picks what
 * the server returns, and Retrofit leaves out any query parameter whose value is null. The calls
 * only run when enqueued or executed, and replies are parsed into the listed model types.
 */
package com.telvezo.status.videoapi;

import com.telvezo.status.profile.Category;
import com.telvezo.status.profile.LanguageItem;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.profile.VideoItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideoStatusClient {
    @GET("default.php")
    Call<List<Category>> getCategoriesList(
            @Query("type") String type
    );

    /**
     * Sends page, device id, type, keyword "s" and language; the explore screen passes the section
     * title as "s".
     */
    @GET("default.php")
    Call<List<VideoItem>> getCategoriesVideos(
            @Query("page") int page,
            @Query("device-id") String deviceId,
            @Query("type") String type,
            @Query("s") String search,
            @Query("lang") String lang
    );

    /**
     * Its query parameters are the same as getCategoriesVideos, so the two differ only in the type
     * value a caller passes.
     */
    @GET("default.php")
    Call<List<VideoItem>> getSearchResult(
            @Query("page") int page,
            @Query("device-id") String deviceId,
            @Query("type") String type, @Query("s") String search,
            @Query("lang") String lang
    );

    @GET("default.php")
    Call<List<LanguageItem>> getLanguageList(
            @Query("type") String type
    );


    /**
     * The home grid calls this with type "0", one page at a time.
     */
    @GET("default.php")
    Call<List<VideoItem>> getVideosList(
            @Query("page") int page,
            @Query("device-id") String deviceId,
            @Query("type") String type,
            @Query("lang") String lang
    );

    /**
     * Like getVideosListByVideoId, this sends a video "id", but the language and id arguments come
     * in a different order, so callers must follow each signature.
     */
    @GET("default.php")
    Call<List<VideoItem>> getSwipeUpListVideosOrderById(
            @Query("page") int page,
            @Query("device-id") String deviceId,
            @Query("type") String type,
            @Query("lang") String lang,
            @Query("id") int videoId
    );



    @GET("default.php")
    Call<List<VideoItem>> getVideosListByVideoId(
            @Query("page") int page,
            @Query("device-id") String deviceId,
            @Query("type") String type,
            @Query("id") int videoId,
            @Query("lang") String lang
    );

    /**
     * Its query parameters are the same as getUserVideos, keyed by the user "id".
     */
    @GET("default.php")
    Call<List<VideoItem>> getMyVideos(
            @Query("page") int page,
            @Query("id") String userId,
            @Query("type") String type,
            @Query("device-id") String deviceId
    );

    @GET("default.php")
    Call<List<VideoItem>> getUserVideos(
            @Query("page") int page,
            @Query("id") String userId,
            @Query("type") String type,
            @Query("device-id") String deviceId
    );

    /**
     * This is the only video list request without a user or video id; only page, type and device
     * id are sent.
     */
    @GET("default.php")
    Call<List<VideoItem>> getUserLikedVideos(
            @Query("page") int page,
            @Query("type") String type,
            @Query("device-id") String deviceId
    );


    @GET("default.php")
    Call<List<UserProfile>> getProfile(
            @Query("id") String userId,
            @Query("type") String type
    );

}
