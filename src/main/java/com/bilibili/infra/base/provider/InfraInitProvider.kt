/*
 * A content provider that exists only for its onCreate, which logs the channel and attaches the
 * Application to InfraContext. Android creates providers before Application.onCreate, so this runs
 * early in process start. Update, query, insert and delete all throw
 * UnsupportedOperationException, and getType returns null.
 */
package com.bilibili.infra.base.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import app.runtime.AppInfo
import app.infra.InfraContext

class InfraInitProvider : ContentProvider() {

    override fun getType(p0: Uri): String? {
        return null
    }

    override fun update(p0: Uri, p1: ContentValues?, p2: String?, p3: Array<out String>?): Int {
        throw UnsupportedOperationException("not implement")
    }

    override fun query(
        p0: Uri, p1: Array<out String>?, p2: String?, p3: Array<out String>?, p4: String?
    ): Cursor? {
        throw UnsupportedOperationException("not implement")
    }

    override fun onCreate(): Boolean {
        Log.d("InfraInitProvider", "Init in ${AppInfo.ChannelProvider()}")

        try {
            // NoClassDefFoundError here is rethrown as an IllegalStateException that names the
            // main-dex requirement, so the cause of the startup crash is clear.
            InfraContext.attach(context!!.applicationContext as Application)
        } catch (e: NoClassDefFoundError) {
            throw IllegalStateException("Error: please keep InfraContext in main-dex", e)
        }

        // Returning true tells the platform that the provider loaded successfully.
        return true
    }

    override fun insert(p0: Uri, p1: ContentValues?): Uri? {
        throw UnsupportedOperationException("not implement")
    }

    override fun delete(p0: Uri, p1: String?, p2: Array<out String>?): Int {
        throw UnsupportedOperationException("not implement")
    }
}
