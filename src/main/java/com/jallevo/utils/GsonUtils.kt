package com.jallevo.utils

import com.google.gson.Gson
import com.jallevo.base.BaseApplication
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 *各种data to bean
 */
object GsonUtils : KodeinAware {
    /**
     * Read from the application's container, so BaseApplication.INSTANCE must be set before first
     * use.
     */
    override val kodein: Kodein
        get() = BaseApplication.INSTANCE.kodein
    val INSTANCE: Gson by instance()
}

/**
 * Only T's raw class reaches Gson; its type arguments are erased.
 */
inline fun <reified T> String.fromJson(): T =
    GsonUtils.INSTANCE.fromJson(this, T::class.java)

fun <T> T.toJson() : String = GsonUtils.INSTANCE.toJson(this)


/**
 * 描述：解析json数据
 *
 * @param jsonResult json数据
 * @param clz        指定类型
 * @param <T>        要返回的泛型数据
 * @return 泛型数据
 */
fun <T> jsonToBean(jsonResult: String?, clz: Class<T>?): T {
    // Uses a fresh default Gson, not GsonUtils.INSTANCE.
    val gson = Gson()
    return gson.fromJson(jsonResult, clz)
}
