/*
 * Assembles the HTTP stack as a Kodein module. It binds one shared Retrofit instance whose base
 * URL is read from BASE_URL when that instance is first created. Retrofit is backed by one
 * OkHttpClient with connect and read timeouts and two tagged interceptors. Builders are bound as
 * providers, while the client, Retrofit and the interceptors are singletons shared by every
 * consumer.
 */
package com.jallevo.di

import com.jallevo.http.interceptor.BasicAuthInterceptor
import com.jallevo.repository.UserInfoRepository
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Used for both the connect and read timeouts, converted to Long for OkHttp.
 */
const val TIME_OUT_SECONDS: Int = 10

const val BASE_URL_DEBUG: String = "https://apiv2.test.appserver.example/api/"
const val BASE_URL_RELEASE: String = "https://apiv2.appserver.example/api/"

const val BASE_WX_URL_DEBUG: String = "http://wx.test.appserver.example/"
const val BASE_WX_URL_RELEASE: String = "http://wx.appserver.example/"

/**
 * Changing this after Retrofit has first been resolved has no effect, because the singleton reads
 * the value only once.
 */
var BASE_URL: String = BASE_URL_RELEASE

var BASE_WX_URL: String = BASE_WX_URL_RELEASE

private const val HTTP_CLIENT_MODULE_TAG = "httpClientModule"

const val HTTP_CLIENT_MODULE_INTERCEPTOR_LOG_TAG = "http_client_module_interceptor_log_tag"

const val HTTP_CLIENT_MODULE_INTERCEPTOR_AUTH_TAG = "http_client_module_interceptor_auth_tag"

val httpClientModule = Kodein.Module(HTTP_CLIENT_MODULE_TAG) {
    // A provider returns a new builder on each lookup, so settings from one consumer never reach
    // another.
    bind<Retrofit.Builder>() with provider {
        Retrofit.Builder()
    }
    bind<OkHttpClient.Builder>() with provider {
        OkHttpClient.Builder()
    }
    bind<Retrofit>() with singleton {
        instance<Retrofit.Builder>()
                .baseUrl(BASE_URL)
                .client(instance<OkHttpClient>())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }
    bind<Interceptor>(tag = HTTP_CLIENT_MODULE_INTERCEPTOR_LOG_TAG) with singleton {
        val logInterceptor = HttpLoggingInterceptor()
        // At NONE the interceptor passes traffic through without logging anything.
        logInterceptor.level = HttpLoggingInterceptor.Level.NONE
        logInterceptor
    }

    bind<Interceptor>(tag = HTTP_CLIENT_MODULE_INTERCEPTOR_AUTH_TAG) with singleton {
        // UserInfoRepository must be bound in the same container, or resolution fails when the
        // client is first built.
        val userInfoRepository: UserInfoRepository = instance<UserInfoRepository>()
        BasicAuthInterceptor(userInfoRepository)
    }

    bind<OkHttpClient>() with singleton {
        val builder: OkHttpClient.Builder = instance<OkHttpClient.Builder>()
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request before the auth interceptor handles it.
        builder.connectTimeout(TIME_OUT_SECONDS.toLong(), TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_SECONDS.toLong(), TimeUnit.SECONDS)
                .addInterceptor(instance<Interceptor>(tag = HTTP_CLIENT_MODULE_INTERCEPTOR_LOG_TAG))
                .addInterceptor(instance<Interceptor>(tag = HTTP_CLIENT_MODULE_INTERCEPTOR_AUTH_TAG))
                .build()
    }
}
