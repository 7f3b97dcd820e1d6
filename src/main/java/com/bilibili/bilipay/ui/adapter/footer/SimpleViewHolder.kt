/*
 * A plain holder that wraps a header or footer view without binding logic.
 */
package com.bilibili.bilipay.ui.adapter.footer

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
