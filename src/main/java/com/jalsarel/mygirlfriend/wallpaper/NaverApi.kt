package com.jalsarel.mygirlfriend.wallpaper

import com.google.gson.Gson
import com.jalsarel.mygirlfriend.util.Log
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Image search (Naver's image search API shape: GET <url>?query=&start=&display=, client id and
 * secret headers, JSON {"items":[{"link","thumbnail"},...]}). Blocking: call off the main thread.
 *
 * Settings (Java system properties, read on every call):
 * - naver.api.url (default http://127.0.0.1:8089/v1/search/image, the stub server in stubs/server)
 * - naver.client.id / naver.client.secret (sent as X-Naver-Client-Id / X-Naver-Client-Secret)
 */
object NaverApi {
    private val TAG = NaverApi::class.java.simpleName
    const val DEFAULT_URL = "http://127.0.0.1:8089/v1/search/image"
    const val DISPLAY = 20

    /**
     * One client is shared by every call. Connecting and each read wait at most 10 s before
     * throwing, which the catch below turns into an empty list.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * items stays null when the JSON has no "items" key, and getList maps that to an empty list.
     */
    private class SearchResult(val items: List<WallPaper>? = null)

    /** Returns up to [DISPLAY] results for [query] from the 1-based position [start]; any error gives an empty list. */
    @JvmStatic
    fun getList(query: String, start: Int): List<WallPaper> {
        return try {
            // HttpUrl.get throws on a malformed naver.api.url. The catch below turns that into an
            // empty list.
            val base = HttpUrl.get(System.getProperty("naver.api.url", DEFAULT_URL))
            val url = base.newBuilder()
                .addQueryParameter("query", query)
                .addQueryParameter("start", start.toString())
                .addQueryParameter("display", DISPLAY.toString())
                .build()
            val request = Request.Builder().url(url)
                .header("X-Naver-Client-Id", System.getProperty("naver.client.id", "YOUR_NAVER_CLIENT_ID"))
                .header("X-Naver-Client-Secret", System.getProperty("naver.client.secret", "YOUR_NAVER_CLIENT_SECRET"))
                .build()
            client.newCall(request).execute().use { response ->
                val body = response.body()
                // Non-2xx replies and replies without a body give an empty list. Returning from
                // inside use still closes the response.
                if (!response.isSuccessful || body == null) {
                    Log.w(TAG, "search failed: HTTP ${response.code()}")
                    return emptyList()
                }
                // Entries with an empty link are dropped, so fewer than DISPLAY results can come
                // back even when more exist.
                Gson().fromJson(body.charStream(), SearchResult::class.java)?.items
                    ?.filter { it.link.isNotEmpty() } ?: emptyList()
            }
        } catch (e: Exception) {
            // Also catches JSON parse errors, so a malformed reply reads as no results.
            Log.e(TAG, "search failed: ${e.message}", e)
            emptyList()
        }
    }
}
