/*
 * Gson-mapped list of ABNode entries with an optional comma-separated white list. lazyMap indexes
 * the nodes by name and lazyWhite splits the list into a set, each only on first use. writeTo
 * stores each node as JSON under its name, plus the raw list, in SharedPreferences.
 */
package com.bilibili.lib.blconfig.internal

import abtest.ABNode
import android.content.SharedPreferences
import app.json.GsonHolder
import com.google.gson.annotations.SerializedName as SerializedKey

data class ABBean(
    @SerializedKey("wl") val whiteList: String?,
    @SerializedKey("p") private val platform: String,
    @SerializedKey("v") private val headerVer: Long,
    @SerializedKey("ab_list") val abList: List<ABNode>
) {

    internal val lazyMap by lazy {
        HashMap<String?, ABNode>(abList.size).apply {
            for (node in abList) {
                // When two nodes share a name, the later one wins.
                this[node.name] = node
            }
        }
    }

    internal val lazyWhite by lazy {
        if (whiteList != null) {
            whiteList.split(',').toSet()
        } else emptySet<String>()
    }

    fun writeTo(editor: SharedPreferences.Editor) {
        // Throws IllegalStateException before writing anything unless platform equals "android",
        // ignoring case.
        check(platform.lowercase() == "android")
        for (node in abList) {
            editor.putString(node.name, GsonHolder.GSON.toJson(node, ABNode::class.java))
        }
        editor.putString("__global_white_list__", whiteList)
    }

    constructor() : this(null, "", 0, kotlin.collections.emptyList())
}
