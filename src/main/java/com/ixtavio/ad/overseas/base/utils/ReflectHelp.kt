package com.ixtavio.ad.overseas.base.utils

object ReflectHelp {

    /** The class of that name, or null when this system has none. */
    @JvmStatic
    fun getClassFromName(name: String): Class<*>? = try {
        Class.forName(name)
    } catch (e: Throwable) {
        null
    }

    /** Calls a public static method; a missing class or method throws. */
    @JvmStatic
    fun invokeStatic(clazz: Class<*>?, method: String, types: Array<Class<*>>?, args: Array<Any?>?): Any? {
        val m = clazz!!.getMethod(method, *(types ?: emptyArray()))
        return m.invoke(null, *(args ?: emptyArray()))
    }
}
