package it.obrotro.gtgseo.data

import android.content.Context
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.io.File

/** Client HTTP dell'app verso le API GTG SEO. */
object Api {
    /** The API address is a setting: the JVM system property gtgseo.api.url, or the public server. */
    private const val DEFAULT_BASE_URL = "https://app.vendor.example/api/"

    internal val json = Json { ignoreUnknownKeys = true }
    internal var appContext: Context? = null
        private set
    private var client: OkHttpClient? = null

    lateinit var service: GtgSeoApi
        private set

    fun init(context: Context) {
        appContext = context.applicationContext
        val baseUrl = System.getProperty("gtgseo.api.url")?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL
        val http = OkHttpClient.Builder()
            .cache(Cache(File(context.cacheDir, "http"), 10L * 1024 * 1024))
            .build()
        client = http
        service = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(http)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(GtgSeoApi::class.java)
    }

    fun clearCache() {
        client?.cache?.evictAll()
    }
}
