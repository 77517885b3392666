/*
 * Sets up the application process: a lazily built Kodein container that binds Context to the
 * application and imports the app's modules, default pull-to-refresh header and footer, and, in
 * onCreate, the WeChat API, the logger, Stetho and Umeng sharing. It also tracks whether the app
 * is in the foreground. Lifecycle callbacks count activities started minus activities stopped.
 * When the count reaches zero, leaveApp posts BackgroundEvent(true). The next start after that
 * calls back2App, which posts BackgroundEvent(false).
 */
package com.jallevo.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.stetho.Stetho
import com.jallevo.R
import com.jallevo.di.dbModule
import com.jallevo.di.globalRepositoryModule
import com.jallevo.di.httpClientModule
import com.jallevo.di.serializableModule
import com.jallevo.di.serviceModule
import com.jallevo.event.BackgroundEvent
import com.dalnebex.architecture.core.logger.initLogger
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.squareup.leakcanary.LeakCanary
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.androidModule
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with

class BaseApplication : Application(), KodeinAware{

    /**
     * Kodein.lazy runs this block only when kodein is first read, so everything inside, including
     * the RxJava hook below, takes effect then rather than at process start.
     */
    override val kodein = Kodein.lazy {
        // Context resolves to the application itself, so an injected Context is never an Activity.
        bind<Context>() with singleton { this@BaseApplication }

        import(androidModule(this@BaseApplication))
        import(androidXModule(this@BaseApplication))
        import(serviceModule)
        import(dbModule)
        import(httpClientModule)
        import(serializableModule)
        import(globalRepositoryModule)
        // Installed inside the lazy builder, this handler applies only once the container has been
        // built. Any error that reaches the global RxJava handler is then dropped without action.
        RxJavaPlugins.setErrorHandler {

        }

    }

    companion object {
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: BaseApplication
        /**
         * Runs when the class is loaded, before any SmartRefreshLayout exists, so these creators
         * become the defaults for layouts that set nothing of their own.
         */
        init {
            //设置全局刷新控件
            SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            }
            // Content stays still while the header is pulled. All three colour entries are the
            // same resource, so the spinner shows a single colour.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->                //全局设置（优先级最低）
                layout.setEnableHeaderTranslationContent(false)
                MaterialHeader(context).setColorSchemeResources(R.color.public_color_1D90F3, R.color.public_color_1D90F3, R.color.public_color_1D90F3)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout -> ClassicsFooter(context).setDrawableSize(20f) }
        }
    }

    //IWXAPI 是第三方app和微信通信的openapi接口
    var wechatApi: IWXAPI? = null
    override fun onCreate() {
        super.onCreate()
        // Registered before any Activity starts, so activityCount begins at zero and stays
        // balanced.
        initBackgroundCallBack()
        // Set before the SDK setup below, so code those calls trigger can already read INSTANCE.
        INSTANCE = this
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wechatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")

        // 将该app注册到微信
        wechatApi?.registerApp("YOUR_WECHAT_APP_ID");

        initLogger(this,false)
        initStetho()
        //友盟分享
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,null)
        // Supplies WeChat credentials to Umeng's share platform configuration, separate from the
        // registration with the WeChat API above.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
    }

    private fun initStetho(){
        Stetho.initializeWithDefaults(this)
    }

    /**
    * 内存泄漏检测
    * */
    private fun initLeakCanary() {
        // Inside LeakCanary's own analyzer process nothing is installed; only the normal app
        // process installs it.
        if (LeakCanary.isInAnalyzerProcess(this)) {
        } else LeakCanary.install(this)
    }

    /**
     * Started minus stopped activities. Example: A starts (1), B starts (2), A stops (1), B stops
     * (0), and leaveApp fires.
     */
    private var activityCount: Int = 0
    /**
     * Starts false, so the very first activity start posts no event.
     */
    private var isRunInBackground: Boolean = false

    private fun initBackgroundCallBack() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // Incremented before the flag check, so the count is already correct when back2App
                // runs.
                activityCount++
                if (isRunInBackground) {
                    back2App(activity)
                }

            }

            override fun onActivityStopped(activity: Activity) {
                activityCount--
                if (activityCount == 0) {
                    leaveApp(activity)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }
        })
    }

    fun back2App(activity: Activity) {
        isRunInBackground = false
        EventBus.getDefault().post(BackgroundEvent(isRunInBackground))
    }

    fun leaveApp(activity: Activity) {
        isRunInBackground = true
        EventBus.getDefault().post(BackgroundEvent(isRunInBackground))
    }
}
