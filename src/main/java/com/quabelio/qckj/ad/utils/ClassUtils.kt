package com.quabelio.qckj.ad.utils

object ClassUtils {
    /**
     * Builds the class through its no-arg constructor. Any failure is thrown to the caller, which
     * decides how a missing loader is reported.
     */
    fun newInstance(clazz: Class<*>): Any? = clazz.getDeclaredConstructor().newInstance()
}
