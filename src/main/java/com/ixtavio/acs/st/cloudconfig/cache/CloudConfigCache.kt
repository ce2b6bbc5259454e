/*
 * Keeps each cloud config type as one text file under a subdirectory of the app cache directory.
 * The path is built by getCacheFile, then getFileDir, then getFileDirPath, and is worked out again
 * on every call. The public put, get and remove are all synchronized on this object, so their disk
 * access never overlaps.
 */
package com.ixtavio.acs.st.cloudconfig.cache

import android.content.Context
import java.io.File
import java.io.IOException

object CloudConfigCache {
    const val TAG = "CloudConfigCache"
    /**
     * Lazily computed suffix "/st_cloud_config", appended to the cache directory's absolute path
     * in getFileDirPath.
     */
    private val BASE_DISK_CACHE_DIR: String by lazy {
        computeBaseDiskCacheDir()
    }
    private val GLOBAL_HOST_FILENAME_PREFIX: String by lazy {
        computeGlobalHostFilenamePrefix()
    }
    private val GDPR_FILENAME_PREFIX: String by lazy {
        computeGdprFilenamePrefix()
    }

    enum class ConfigType(val type: Int) {
        GLOBAL_HOST_CONFIG(1),
        GDPR_CONFIG(2)
    }

    /**
     * For GLOBAL_HOST_CONFIG this gives "global_host_config.cache", so the full path is
     * <cacheDir>/st_cloud_config/global_host_config.cache.
     */
    private fun getCloudConfigFileNameByConfigCode(configType: ConfigType): String {
        return when (configType) {
            ConfigType.GLOBAL_HOST_CONFIG -> "$GLOBAL_HOST_FILENAME_PREFIX.cache"
            ConfigType.GDPR_CONFIG -> "$GDPR_FILENAME_PREFIX.cache"
        }
    }

    private fun getCacheFile(context: Context?, configType: ConfigType): File? {
        return getFileDir(context)?.let {
            File(it, getCloudConfigFileNameByConfigCode(configType))
        }
    }

    /**
     * Returns null when the context or its cache directory is missing. Otherwise it creates the
     * directory on first use and returns it whether or not mkdirs succeeds.
     */
    private fun getFileDir(context: Context?): File? {
        val dirPath = getFileDirPath(context)
        if (dirPath.isEmpty()) {
            return null
        }
        val fileDir = File(dirPath)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        return fileDir
    }

    private fun getFileDirPath(context: Context?): String {
        val cacheDir = context?.cacheDir
        return if (cacheDir == null || cacheDir.absolutePath.isNullOrEmpty()) {
            ""
        } else {
            cacheDir.absolutePath + BASE_DISK_CACHE_DIR
        }
    }

    @Synchronized
    @Throws(IOException::class)
    fun put(context: Context?, value: String?, configType: ConfigType) {
        // A null value writes an empty file rather than deleting it, so a later get returns "".
        getCacheFile(context, configType)?.writeText(value ?: "")
    }

    @Synchronized
    @Throws(IOException::class)
    fun get(context: Context?, configType: ConfigType): String? {
        // readText throws when the file does not exist. This returns null only when no directory
        // can be resolved.
        return getCacheFile(context, configType)?.readText()
    }

    @Synchronized
    fun remove(context: Context?, configType: ConfigType) {
        getCacheFile(context, configType)?.delete()
    }

    private fun computeBaseDiskCacheDir() = File.separator + "st_cloud_config"

    private fun computeGlobalHostFilenamePrefix() = "global_host_config"

    private fun computeGdprFilenamePrefix() = "gdpr_config"
}
