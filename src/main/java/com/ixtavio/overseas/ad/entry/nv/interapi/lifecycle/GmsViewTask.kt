package com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle

import android.graphics.Color
import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Clears the background of a gms view of the app-open ad's page, on the main thread.
 */
internal class GmsViewTask(private val view: View) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        view.setBackgroundColor(Color.TRANSPARENT)
    }
}
