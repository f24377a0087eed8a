/*
 * Shows an album detail list. A RecyclerView uses a vertical LinearLayoutManager and an
 * AlbumDetailAdapter over a list of MulitAlbumMessageBeans, with a header view above it that holds
 * a row of member icons. initView builds the list, the adapter and the header, and initData then
 * fills the list and refreshes the adapter.
 */
package com.norteren.yun.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norteren.yun.R;
import com.norteren.yun.activity.shareAlbum.AlbumDetailAdapter;
import com.norteren.yun.entity.MulitAlbumMessageBeans;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailActivity extends BaseActivity{


    RecyclerView recyclerView;

    List<MulitAlbumMessageBeans> list;
    AlbumDetailAdapter albumDetailAdapter;


    @Override
    public void initView() {
        initTitle(null, R.mipmap.icon_album_detail_add);
        // The list is created here and handed to the adapter by reference, so initData must run
        // after initView. initData adds to this same list and only has to notify the adapter; if
        // it ran first, its add would hit a null list.
        list=new ArrayList<>();
        albumDetailAdapter=new AlbumDetailAdapter(list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(albumDetailAdapter);

        View headView=View.inflate(this,R.layout.head_view_album_detail,null);
        LinearLayout mmberLayout=(LinearLayout) headView.findViewById(R.id.ll_members);
        for (int i=0;i<8;i++){
            ImageView imageView=new ImageView(this);
            imageView.setImageResource(R.mipmap.ic_launcher_round);
            mmberLayout.addView(imageView);
        }

        // The header is added after setAdapter, and it is shown above the list rows.
        albumDetailAdapter.addHeaderView(headView);
    }

    @Override
    public void initData() {
        for (int i=0;i<5;i++){
            list.add(null);
        }
        albumDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_album_detail;
    }
}
