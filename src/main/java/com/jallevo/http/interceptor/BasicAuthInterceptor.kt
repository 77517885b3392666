package com.jallevo.http.interceptor

import com.jallevo.repository.UserInfoRepository
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored access token to each request; the token is read anew for every request.
 */
class BasicAuthInterceptor(private val userInfoRepository: UserInfoRepository) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = userInfoRepository.accessToken
        val request = chain.request()
        return chain.proceed(
            if (token.isEmpty()) request
            else request.newBuilder().header("Authorization", "token $token").build()
        )
    }
}
