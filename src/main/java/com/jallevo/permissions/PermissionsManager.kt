package com.jallevo.permissions

import android.app.Activity
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException

/**
 * Permission management specification
 *
 * This interface provides permission requesting and related functions.
 * The attach, detach and processResult functions must be called from
 * the associated Activity.
 *
 *  权限管理规范
 * 该接口提供权限请求和相关功能。
 * 必须在关联的Activity中调用 attach、detach 和 processResult 功能
 */
interface PermissionsManager {

    /**
     * Request Storage permissions.
     *
     *请求储存权限
     *
     * @param [waitForGranted] Should the event wait until the permission is
     * granted or denied, defaults to false
     * @return a grant result specifying if permission is granted or no request can be made
     */
    fun requestStoragePermission(waitForGranted:Boolean = false):Single<GrantResult>


    /**
     * Check whether or not the storage permission has already been granted
     * @return `true` if permissions granted, otherwise `false`
     */
    fun hasStoragePermission():Boolean


    /**
     * The receiver for grant results. This will be called
     * directly after a permission request through the calling
     * of [requestStoragePermission]. Use this instead of the request single
     * to process multiple grant results.
     *
     * 授予结果的接收者、调用[requestStoragePermission]请求权限后将直接调用它
     */
    fun onGrantResult():Observable<GrantResult>

    /**
     * Attach the context to allow a parent manager process the request
     * @param activity to be set as the context
     */

    fun attach(activity:Activity)

    /**
     * Detach the context to avoid context leaks
     * @param activity to detach
     */
    fun detach(activity: Activity)

    /**
     * Process the result of a permission request, this must be executed
     * in the onRequestPermissionsResult of the Activity associated with
     * this manager.
     *
     *处理权限请求的结果，必须与该管理器关联的活动的onRequestPermissionsResult中执行此操作
     * @param requestCode  the request code
     * @param permissions  all permissions requested
     * @param grantResults the results of each permission
     * @throws IOException
     */
    @Throws(IOException::class)
    fun processResult(requestCode:Int, permissions: Array<String>, grantResults:IntArray)
}
