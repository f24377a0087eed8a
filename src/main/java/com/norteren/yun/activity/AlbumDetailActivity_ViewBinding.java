/*
 * Uses ButterKnife to bind AlbumDetailActivity's RecyclerView by id, searching the window's decor
 * view unless a root is passed, and clears the field on unbind.
 */
package com.norteren.yun.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class AlbumDetailActivity_ViewBinding implements Unbinder{

    private  AlbumDetailActivity target;

    @UiThread
    public AlbumDetailActivity_ViewBinding(AlbumDetailActivity target){
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public AlbumDetailActivity_ViewBinding(AlbumDetailActivity target,View view){
        this.target=target;

        target.recyclerView=Utils.findRequiredViewAsType(view,R.id.recycle_view_album_detail,"field 'recyclerView'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        AlbumDetailActivity target=this.target;
        // Throwing here marks a repeated unbind, because the first call nulls target.
        if (target==null)throw new IllegalStateException("Bindings already cleared.");
        this.target =null;

        target.recyclerView =null;

    }

}
