/*
 * Builds the API client. Each createService call creates a new OkHttp client with 60-second read
 * and connect timeouts and a Retrofit instance that parses JSON with Gson. It stores that instance
 * in the static field and returns a SwUserService implementation.
 */
package com.telvezo.status.mvmaker.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
   public static Retrofit retrofit;

    public static SwUserService createService(){
        OkHttpClient.Builder okHttpClient =new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/videomaker/")
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(SwUserService.class);
    }
}
