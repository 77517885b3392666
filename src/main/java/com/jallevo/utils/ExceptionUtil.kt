/*
 * Turns a caught Throwable into a short toast on the application context. catchException picks the
 * message by exception type. HTTP errors pass through catchHttpException and
 * catchHttpExceptionCode to pick a string resource, and one of two showToast overloads displays
 * it.
 */
package com.jallevo.utils

import android.accounts.NetworkErrorException
import android.widget.Toast
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.http.ApiException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/**
 *异常捕捉 返回提示
 */
object ExceptionUtil{
    /**
     * 捕获解析数据异常
     * @param e 异常信息
     */
     fun catchException(e: Throwable) {
        e.printStackTrace()
        when (e) {
            is HttpException -> {
                //HttpException: HTTP 404
                catchHttpException(e.code())
            }

            is SocketTimeoutException -> {
                showToast(R.string.common_error_net_time_out)
            }

            is UnknownHostException, is NetworkErrorException -> {
                showToast(R.string.common_error_net)
            }

            is MalformedJsonException, is JsonSyntaxException -> {
                showToast(R.string.common_error_server_json)
            }

            is ApiException -> {
                // ApiException supplies its own text and code, which the String overload joins as
                // code, fullwidth colon, message.
                showToast(e.msg, e.errorCode)
            }
            else -> {
                // Any other type shows the generic failure string followed by the exception's
                // fully qualified class name.
                showToast(BaseApplication.INSTANCE.getString(R.string.common_error_do_something_fail) + "：${e.javaClass.name}")
            }
        }
    }

    /**
     * 捕获网络请求异常
     * @param errorCode
     */
     fun catchHttpException(errorCode: Int) {
        // Codes 200 to 299 count as success and show nothing; for example, 404 leads to the
        // request-error toast and 503 to the server-error toast.
        if (HttpURLConnection.HTTP_OK <= errorCode && 300 > errorCode) {
        } else {
            showToast(catchHttpExceptionCode(errorCode), errorCode)
        }}
    /**
     * 显示 提示
     * @param errorMsg
     * @param errorCode
     */
    private fun showToast(errorMsg: Int, errorCode: Int = -1) = Toast.makeText(
        BaseApplication.INSTANCE,
        BaseApplication.INSTANCE.getString(errorMsg),
        Toast.LENGTH_SHORT
    ).show()

    private fun showToast(errorMsg: String, errorCode: Int = -1) {
        // -1 is the default and means no code, so only the message is shown.
        if (errorCode == -1) {
            Toast.makeText(BaseApplication.INSTANCE, errorMsg, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(
                BaseApplication.INSTANCE,
                "$errorCode：$errorMsg",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 获取异常码对应的提示文字
     * @param errorCode
     * @return
     */
    private fun catchHttpExceptionCode(errorCode: Int): Int {
        // The server-error range includes both 500 and 600; every other code that reaches here
        // maps to the generic request error.
        return if (HttpURLConnection.HTTP_INTERNAL_ERROR <= errorCode && 600 >= errorCode) {
            R.string.common_error_server
        } else {
            R.string.common_error_request
        }
    }
}
