/*
 * Builds one process-wide Retrofit client over OkHttp and keeps the ApiService made from it. It
 * also offers a helper that runs an Observable on io threads and delivers results on the Android
 * main thread. The init block configures okHttpBuilder before calling createService, which builds
 * the Retrofit from it. Later createService calls replace mRetrofit, so retrofit reflects the
 * latest call while apiService keeps the one built at construction.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.net

import com.ixrovo.ehiscrowdPackage.ybkj.net.interceptor.HeaderInterceptor
import com.ixrovo.ehiscrowdPackage.ybkj.net.service.ApiService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class HttpService private constructor() {

    /**
     * These sit above init so their null initializers run first, since Kotlin runs initializers in
     * textual order; below init they would wipe what init sets.
     */
    private var mRetrofit: Retrofit? = null
    private var okHttpBuilder: OkHttpClient.Builder? = null
    private var mApiService: ApiService? = null

    /**
     * JvmName avoids a JVM signature clash with the explicit getApiService below.
     */
    @get:JvmName("apiServiceProp")
    val apiService: ApiService
        get() = mApiService!!

    fun getApiService(): ApiService = apiService

    val retrofit: Retrofit?
        get() = mRetrofit

    companion object {

        /**
         * All three timeouts are in seconds: 300 is five minutes.
         */
        private const val DEFAULT_TIME_OUT = 300
        private const val DEFAULT_READ_TIME_OUT = 300
        private const val DEFAULT_WRITE_TIME_OUT = 300

        @get:JvmName("instanceLazy")
        val instance: HttpService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HttpService()
        }

        @JvmStatic
        fun getInstance(): HttpService = instance
    }

    init {

        val headerInterceptor = HeaderInterceptor()
        val loggingInterceptor = CusLogInterceptor(HttpLogger()).apply {
            level(CusLogInterceptor.Level.BODY)
        }
        okHttpBuilder = OkHttpClient.Builder().apply {
            // Application interceptors run before network interceptors, so the logging interceptor
            // sees the request as headerInterceptor passed it on.
            addInterceptor(headerInterceptor)
            // 下载安装包的请求不经过日志拦截器
            addNetworkInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    // This is a plain substring match on the whole URL, so query text matches too.
                    return if (request.url.toString().contains("app/appVersion/downloadPackage")) {
                        chain.proceed(request)
                    } else {
                        loggingInterceptor.intercept(chain)
                    }
                }
            })
            connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
            writeTimeout(DEFAULT_WRITE_TIME_OUT.toLong(), TimeUnit.SECONDS)
            readTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
        }
        // Runs createService during construction, so retrofit is non-null once instance is
        // obtained.
        // The base URL is a setting (Java system property api.base.url), by default the production server.
        mApiService = createService(System.getProperty("api.base.url", "https://api.example/"), ApiService::class.java)

    }

    fun <T> createService(baseUrl: String, clazz: Class<T>): T? {

        mRetrofit = Retrofit.Builder()
            .client(okHttpBuilder?.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()

        return mRetrofit?.create(clazz)

    }

    fun <T> toSubscribe(o: Observable<T>, s: DisposableObserver<T>) {
        // Observer callbacks arrive on the main thread, so s may update views.
        o.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s)
    }

}
