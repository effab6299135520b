/*
 * Creates the Retrofit client for the video service on first use and hands back that same instance
 * on every later call.
 */
package com.telvezo.status.videoapi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoClientHolder {

    public static VideoStatusClient client;

    /**
     * The client is built with a Gson converter and stored in the public static field, which later
     * calls return.
     */
    public static VideoStatusClient getClient() {
        if (client == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://app.videos.example/videomaker/tiktok/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            client = retrofit.create(VideoStatusClient.class);
        }

        return client;
    }
}
