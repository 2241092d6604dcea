package com.dordeza.lomorage.adapter

import g.g.a.f_2
import g.g.a.k_2
import g.g.a.p
import g.g.a.s
import g.g.a.w.b
import java.lang.reflect.Constructor

/**
 * Same mask scheme as LomodSystemInfoJsonAdapter, with the single key webdav_layout on bit 0.
 */
class SysConfigJsonAdapter(moshi: s): f_2<SysConfig>() {

    // json keys in sysconfig data
    private val options: k_2.a = k_2.a.a("webdav_layout")

    // cached adapter for the key
    private val stringAdapter: f_2<String> = moshi.f(String::class.java, emptySet(), "webdav_layout")

    @Volatile
    private var constructorRef: Constructor<SysConfig>? = null

    override fun b(reader: k_2): SysConfig {
        var webdavLayout: String? = null
        var mask = -1
        reader.b()
        while (reader.h()) {
            when (reader.I(options)) {
                -1 -> {
                    reader.O()
                    reader.S()
                }
                0 -> {
                    webdavLayout = stringAdapter.b(reader)
                    // A JSON null is rejected, so null never reaches the non-null property.
                    if (webdavLayout == null) {
                        throw b.t("webdav_layout", "webdav_layout", reader)
                    }
                    mask = mask and -2
                }
            }
        }
        reader.d()
        // -2 means bit 0 was cleared, so the key was read.
        if (mask == -2) {
            return SysConfig(webdavLayout!!)
        }
        @Suppress("SENSELESS_COMPARISON")
        val localConstructor = constructorRef ?: SysConfig::class.java.getDeclaredConstructor(
            String::class.java, Int::class.javaPrimitiveType, b.c
        ).also { constructorRef = it }
        // Key absent: the mask stays -1 with bit 0 set, and the constructor uses the class default
        // "0".
        return localConstructor.newInstance(webdavLayout, mask, null)
    }

    override fun i(writer: p, value_: SysConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.k("webdav_layout")
        stringAdapter.i(writer, value_.webdav_layout)
        writer.e()
    }

    override fun toString(): String {
        // 31 = 21 for "GeneratedJsonAdapter(" + 9 for "SysConfig" + 1 for ')'.
        return buildString(31) {
            append("GeneratedJsonAdapter(")
            append("SysConfig")
            append(')')
        }
    }
}
