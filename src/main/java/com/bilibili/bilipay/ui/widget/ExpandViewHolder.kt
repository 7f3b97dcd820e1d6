/*
 * Inflates the expand-text layout detached from its parent and exposes it with setters for its
 * hint text and click listener; the caller must attach the view itself.
 */
package com.bilibili.bilipay.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bilibili.bilipay.ui.R

class ExpandViewHolder(parent: ViewGroup) {

    val view: View = LayoutInflater
        .from(parent.context)
        .inflate(R.layout.bili_pay_view_expand_text, parent, false)


    fun setFooterText(text: String) {
        // The safe call skips the update when the layout has no hintTv.
        view.findViewById<TextView>(R.id.hintTv)?.text = text
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        view.setOnClickListener(listener)
    }
}
