/*
 * Turns Retrofit responses wrapped in BaseResponse into either their data or an ApiException.
 * processApiResponse wraps the data in Results.success, while processApiResponseData returns it
 * bare. On failure both call validateCode, which opens the login screen for status 201 before the
 * exception is thrown. The extension forms at the end delegate to these two.
 */
package com.jallevo.utils

import android.content.Intent
import com.jallevo.base.BaseApplication
import com.jallevo.base.Results
import com.jallevo.entity.BaseResponse
import com.jallevo.http.ApiException
import com.jallevo.ui.login.LoginActivity
import retrofit2.Response
import java.io.IOException

/**
 *
 * 网络非空数据处理
 */
fun <T> processApiResponse(response: Response<BaseResponse<T>>): Results<T> {

    // Status 0 is success. Every failure path, including the ApiException thrown here, ends as a
    // new ApiException carrying the body's status and message, or the HTTP ones when there is no body.
    return try {
        // A successful HTTP response with no body throws NullPointerException here, which the
        // generic catch turns into an ApiException with the HTTP code and message.
        if (response.isSuccessful && response.body()!!.status==0) {

            Results.success(response.body()!!.data)
        } else {
            // Example: HTTP 200 with status 201 opens login, then throws ApiException(201, body
            // message). HTTP 500 with no body skips login and throws ApiException(500,
            // response.message()).
            validateCode(response.body()?.status)
            throw ApiException(response.body()?.status ?: response.code(), response.body()?.message ?: response.message())
        }
    } catch (e: IOException) {
        throw ApiException(response.body()?.status ?: response.code(), response.body()?.message ?: response.message())
    }

    catch (e: Exception) {
        throw ApiException(response.body()?.status ?: response.code(), response.body()?.message ?: response.message())
    }
}

fun <T> processApiResponseData(response: Response<BaseResponse<T>>): T {

        return try {
            // Same checks as processApiResponse, but the data is returned without a Results
            // wrapper.
            if (response.isSuccessful && response.body()!!.status==0) {

                response.body()!!.data
            } else {
                validateCode(response.body()?.status)
                throw ApiException(response.body()?.status ?: response.code(), response.body()?.message ?: response.message())
            }
        }catch (e: IOException) {

            throw ApiException(response.body()?.status ?: response.code(), response.body()?.message ?: response.message())
        }

        catch (e: Exception) {
            throw ApiException(response.body()?.status ?: response.code(), response.body()?.message ?: response.message())
        }
}

/**
 * 状态码做统一处理
 */
fun  validateCode(code: Int?) {
    // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
    // removes the existing activities so login opens in a fresh task.
    if (code != null && code == 201) {
        //要去登录了
        BaseApplication.INSTANCE.startActivity(Intent(BaseApplication.INSTANCE,LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}

/**
 * Extension forms of the two above; a null response fails like any other.
 */
@JvmName("processApiResponseOf")
fun <T> Response<BaseResponse<T>>?.processApiResponse(): Results<T> = processApiResponse(this!!)

/**
 * The distinct JvmName values stop these extensions clashing on the JVM with the top-level
 * functions of the same name that take the same Response parameter. Unlike the one above, this
 * receiver is non-null.
 */
@JvmName("processApiResponseDataOf")
fun <T> Response<BaseResponse<T>>.processApiResponseData(): T = processApiResponseData(this)
