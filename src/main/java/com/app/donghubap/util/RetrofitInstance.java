package com.app.donghubap.util;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit for the API. The base URL comes from the system property donghubap.api.url.
 */
public class RetrofitInstance {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofitInstance() {
        String baseUrl = System.getProperty("donghubap.api.url", "http://127.0.0.1:8080/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread as on a device.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
