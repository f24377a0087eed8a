/*
 * Shows the user's personal albums in a two-column grid, and a tap opens that album's photo list.
 * The fragment's own presenter loads the list from initData, from pull-to-refresh, from the
 * LoadView retry, and on a REFRESH_ALBUM message that carries PERSON.type. Results arrive in
 * updatePersonalAlbum. That method copies them into userAlbumList, the same list object the
 * adapter was built with, and then notifies the adapter. The adapter picks each cover URL from the
 * network state and adds a host prefix when needed.
 */
package com.norteren.yun.ui.home.album

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norteren.lib.net.NetApi
import com.norteren.lib.notify.MessageEvent
import com.norteren.lib.utils.JsonUtil
import com.norteren.lib.widgets.LoadView
import com.norteren.yun.MyApplication
import com.norteren.yun.R
import com.norteren.yun.entity.ShareAlbumsList
import com.norteren.yun.enums.AlbumType
import com.norteren.yun.fragment.BaseFragment
import com.norteren.yun.push.UmengManager
import com.norteren.yun.ui.home.album.mvp.HomeAlbumPresenter
import com.norteren.yun.ui.home.album.mvp.IHomeAlbumView
import com.norteren.yun.utils.ActivityUtils
import com.norteren.yun.utils.ImageBindUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList

import org.json.JSONObject

class HomePersonAlbumFragment : BaseFragment(), IHomeAlbumView {


    /**
     * Assigned in initView, which must run before any updatePersonalAlbum call because that method
     * notifies this adapter.
     */
    private lateinit var personAlbumAdapter: PersonAlbumAdapter

    /**
     * Backing list shared with the adapter; it is changed in place with clear and addAll and never
     * reassigned, so the adapter keeps seeing the current contents.
     */
    private val userAlbumList = ArrayList<JSONObject>()

    private val presenter = HomeAlbumPresenter()

    override fun getContentRes(): Int {
        return R.layout.fragment_person_album
    }

    override fun initView() {
        personAlbumAdapter = PersonAlbumAdapter(userAlbumList)
        val layoutManager = GridLayoutManager(activity, 2)
        view!!.findViewById<RecyclerView>(R.id.recycle_view_share_album).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recycle_view_share_album).adapter = personAlbumAdapter

        personAlbumAdapter.setOnItemClickListener { adapter, view, position ->
            val album = personAlbumAdapter.getItem(position)
            val albumId = JsonUtil.getString(album, "id")
            val title = JsonUtil.getString(album, "title")
            // The album's own owner flag is passed through, whereas the tab fragment passes true
            // after creating an album.
            val isOwn = JsonUtil.getBoolean(album, "owner")
            ActivityUtils.goPhotoListActivity(getActivity(), albumId, title, AlbumType.PERSON, isOwn)
            UmengManager.onEvent(activity, "jk_00020", "个人相册-查看")
        }

        // Only asks for a new list; the spinner is stopped by finishRefresh in
        // updatePersonalAlbum.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { presenter.getPersonalAlbumList() }

        view!!.findViewById<LoadView>(R.id.load_view).setOnRefreshListener(object : LoadView.OnRefreshListener {
            override fun OnClick(position: Int) {
                presenter.getPersonalAlbumList()
            }
        })
    }

    override fun initData() {
        presenter.attachView(this)

        // The attach comes first so that the answer to this first request has a view to return to.
        presenter.getPersonalAlbumList()
    }


    override fun <T> onMessageEvent(event: MessageEvent<T>) {
        when (event.type) {
            MessageEvent.TYPE.REFRESH_ALBUM -> {
                //刷新共享或个人相册
                val type = event.data as Int
                // Messages with the share type code are ignored here.
                if (type == AlbumType.PERSON.type) {
                    presenter.getPersonalAlbumList()
                }
            }
        }
    }

    override fun createSuccess(albumType: AlbumType, album: JSONObject) {
        if (albumType == AlbumType.PERSON) {
            UmengManager.onEvent(activity, "jk_00002", "创建相册-个人")
        } else {
            if (albumType == AlbumType.SHARE) {
                UmengManager.onEvent(activity, "jk_00001", "创建相册-共享")
            }
        }
    }

    override fun updateMyShareAlbum(list: List<ShareAlbumsList.DataBean.ItemsBean>) {

    }

    /**
     * Ends the pull-to-refresh in every case. A null list shows the empty view with its existing
     * text, while an empty list first sets the no-albums prompt and clears userAlbumList. A null
     * list leaves userAlbumList as is, so earlier albums stay in the adapter.
     */
    override fun updatePersonalAlbum(list: List<JSONObject>?) {
        if (view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        }
        if (list == null) {
            view!!.findViewById<LoadView>(R.id.load_view).showEmpty()
        } else {
            if (list.size == 0) {
                view!!.findViewById<LoadView>(R.id.load_view).setEmptyText("您还没有任何相册，去创建一个吧")
                userAlbumList.clear()
                personAlbumAdapter.notifyDataSetChanged()
                view!!.findViewById<LoadView>(R.id.load_view).showEmpty()
            } else {
                if (view!!.findViewById<LoadView>(R.id.load_view) != null) {
                    view!!.findViewById<LoadView>(R.id.load_view).dimiss()
                }
                // Each result replaces the list instead of adding to it, so a reload never leaves
                // duplicate albums.
                userAlbumList.clear()
                userAlbumList.addAll(list)
                personAlbumAdapter.notifyDataSetChanged()
            }
        }


    }


    class PersonAlbumAdapter(data: List<JSONObject>) :
        BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_home_person_album, data) {
        override fun convert(helper: BaseViewHolder, albumBean: JSONObject) {
            val photoView = helper.getView<ImageView>(R.id.iv_person_album_cover)
            val lowImage =
                JsonUtil.getString(albumBean, "coverUrl")
            var highImage =
                JsonUtil.getString(albumBean, "coverUrlHD")
            val normalImage =
                JsonUtil.getString(albumBean, "coverUrlSD")
            val defaultImage =
                JsonUtil.getString(albumBean, "defaultCoverUrl")
            val photoTitle =
                JsonUtil.getString(albumBean, "title")
            val photoNum =
                JsonUtil.getString(albumBean, "count")
            helper.setText(R.id.tv_album_name, photoTitle)
            helper.setText(R.id.tv_photo_count, photoNum)
            val myApplication: MyApplication =
                MyApplication.getInstance()

            // On a connection other than Wi-Fi, the SD URL replaces the HD one. For example, HD
            // "a.jpg" with an empty SD value becomes empty, and the default cover is used instead.
            if (!myApplication.isWifiConnection) {
                highImage = normalImage
            }
            if (!TextUtils.isEmpty(highImage)) {
                // A relative path such as "/p/1.jpg" gets NetApi.ImageHost in front of it.
                // Absolute URLs, including https ones because they also start with "http", are
                // left as they are.
                if (!highImage.startsWith("http")) {
                    highImage =
                        NetApi.ImageHost + highImage
                }
                // The rounded bind with radius 15f runs first, then the list-image bind runs on
                // the same view with the same URL.
                ImageBindUtils.bindImageRound(
                    photoView,
                    highImage,
                    15f
                )
                ImageBindUtils.bindHomeShareAlbumListImage(
                    photoView,
                    highImage
                )
            } else {
                // The default cover always gets the ImageHostUser prefix, with no check for an
                // absolute URL.
                val url: String =
                    NetApi.ImageHostUser + defaultImage
                ImageBindUtils.bindHomeShareAlbumListImage(photoView, url)
            }

        }
    }
}
