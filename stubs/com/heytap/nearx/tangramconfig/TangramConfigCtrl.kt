// Working replacement of the cloud-config client (com.heytap.nearx.tangramconfig): answers a
// product's config queries (config code, whereLike filters) from the local config data, a plain JSON
// file: product id -> config code -> rows (field name -> value). The data is the class-path resource
// standin/tangramconfig.json; a config code in the file that TangramConfigCtrl.dataFile names stands
// in for the resource's rows of that code.
package com.heytap.nearx.tangramconfig

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.tangramconfig.observable.Observable
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type

class TangramConfigCtrl private constructor(private val productId: String) {

    /** A service interface whose methods each answer the rows of [configCode] as Observable<List<Row>>. */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>, configCode: String, version: Int): T =
        Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) return@newProxyInstance method.invoke(this, *(args ?: arrayOf()))
            val rowType = ((method.genericReturnType as ParameterizedType).actualTypeArguments[0] as ParameterizedType).actualTypeArguments[0]
            Observable<List<Any>> { query(configCode, emptyMap(), rowType) }
        } as T

    fun from(configCode: String) = Query(configCode)

    inner class Query(private val configCode: String) {
        private var filter: Map<String, String> = emptyMap()

        /** Rows whose field [key] matches the value, ignoring case; `%` in a value matches any text. */
        fun whereLike(filter: Map<String, String>) = apply { this.filter = filter }

        fun <E> observableList(rowClass: Class<E>): Observable<List<E>> = Observable { query(configCode, filter, rowClass) }
    }

    private fun <E> query(configCode: String, filter: Map<String, String>, rowType: Type): List<E> {
        val texts = listOfNotNull(dataFile?.readText(),
            TangramConfigCtrl::class.java.getResourceAsStream("/standin/tangramconfig.json")!!.reader().readText())
        val rows = texts.firstNotNullOfOrNull { JsonParser.parseString(it).asJsonObject.getAsJsonObject(productId)?.getAsJsonArray(configCode) }
            ?: throw IllegalStateException("no config $configCode of product $productId")
        return rows.map { it.asJsonObject }.filter { row -> filter.all { (k, v) -> like(row, k, v) } }
            .map { Gson().fromJson<E>(it, rowType) }
    }

    private fun like(row: JsonObject, key: String, pattern: String): Boolean {
        val value = row.get(key)?.takeIf { !it.isJsonNull }?.asString ?: return false
        return Regex(pattern.split("%").joinToString(".*") { Regex.escape(it) }, RegexOption.IGNORE_CASE).matches(value)
    }

    class Builder {
        private var productId = ""

        fun apiEnv(env: Env) = this
        fun productId(productId: String) = apply { this.productId = productId }
        fun areaHost(areaHost: DynamicAreaHost) = this
        fun logLevel(level: LogLevel) = this
        fun setBuildInfo(buildInfo: ApkBuildInfo) = this
        fun build(context: Context) = TangramConfigCtrl(productId)
    }

    companion object {
        /** Local config data whose config codes stand before the class-path resource's; null: the resource only. */
        @JvmStatic
        var dataFile: File? = null
    }
}
