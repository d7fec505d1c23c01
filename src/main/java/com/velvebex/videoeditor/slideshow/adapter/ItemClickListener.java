/*
 * Callback for a tap on an item, given the view and its model.
 */
package com.velvebex.videoeditor.slideshow.adapter;

import android.view.View;

public interface ItemClickListener<T>
{
    public void onItemClick(View view, T model);
}
