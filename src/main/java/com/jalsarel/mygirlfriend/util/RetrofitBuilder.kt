package com.jalsarel.mygirlfriend.util

import android.os.Handler
import android.os.Looper
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Retrofit client for the JSON files of the game lists (json/<path>/<file> on the JSON host).
 * Setting: Java system property json.base.url (default http://127.0.0.1:8089/, the stub server in
 * stubs/server, which serves stubs/data/json/...). Read each time a client is built.
 * Callbacks run on the main thread, as Retrofit does on Android, also on hosts it does not detect.
 */
object RetrofitBuilder {
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8089/"

    @JvmStatic
    fun buildGoogleRetrofitManager(): WhatTodayJsonService {
        var baseUrl = System.getProperty("json.base.url", DEFAULT_BASE_URL)
        // Retrofit rejects a base URL without a trailing slash, so one is added.
        if (!baseUrl.endsWith("/")) baseUrl += "/"
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(WhatTodayJsonService::class.java)
    }
}

interface WhatTodayJsonService {
    /** GET json/<path>/<jsonFile>, e.g. json/today_in_beauty/today_in_beauty_ko.json. */
    @GET("json/{path}/{jsonFile}")
    fun whatTodayJsonParser(
        @Path("jsonFile") jsonFile: String?,
        @Path("path") path: String?
    ): Call<ArrayList<WhatTodayGameInfo>>
}
