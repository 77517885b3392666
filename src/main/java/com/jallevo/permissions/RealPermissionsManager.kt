/*
 * Requests storage permission through the attached activity and turns the results it receives into
 * a stream. attach must come before requestStoragePermission. The activity's permission results
 * must be passed to processResult for the returned Single to complete.
 */
package com.jallevo.permissions

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

private const val REQUEST_CODE_STORAGE = 69

/**
 * Asks the attached activity for permissions; its results, handed to processResult, come back on
 * the main scheduler.
 */
class RealPermissionsManager(
    private val app: Application,
    private val mainScheduler: Scheduler
) : PermissionsManager {

    private var activity: Activity? = null
    private val results = PublishSubject.create<GrantResult>()

    override fun requestStoragePermission(waitForGranted: Boolean): Single<GrantResult> {
        if (hasStoragePermission()) return Single.just(GrantResult(WRITE_EXTERNAL_STORAGE, true))
        // Without waitForGranted, the first storage result ends the Single either way. With it, a
        // denial is skipped and the Single waits for a later grant.
        val result = onGrantResult().filter { it.permission == WRITE_EXTERNAL_STORAGE && (it.granted || !waitForGranted) }
        ActivityCompat.requestPermissions(
            activity ?: error("No activity attached"), arrayOf(WRITE_EXTERNAL_STORAGE), REQUEST_CODE_STORAGE
        )
        return result.firstOrError()
    }

    override fun hasStoragePermission() = ContextCompat.checkSelfPermission(app, WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED

    override fun onGrantResult(): Observable<GrantResult> = results.observeOn(mainScheduler)

    override fun attach(activity: Activity) {
        this.activity = activity
    }

    override fun detach(activity: Activity) {
        // Only the activity attached last can clear itself, so a late detach from an older
        // activity leaves a newer one attached.
        if (this.activity == activity) this.activity = null
    }

    override fun processResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes belong to other callers and are ignored.
        if (requestCode != REQUEST_CODE_STORAGE) return
        // Permissions and grant results are paired by index, so a request for one permission
        // yields one GrantResult.
        permissions.forEachIndexed { i, p -> results.onNext(GrantResult(p, grantResults[i] == PERMISSION_GRANTED)) }
    }
}
