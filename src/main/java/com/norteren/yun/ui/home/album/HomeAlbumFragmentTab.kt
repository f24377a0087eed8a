/*
 * Shows two album pages in a ViewPager, with the share-album page first and the person-album page
 * second, and labels each TabLayout tab with an inflated text view. Creating an album uses two
 * dialogs in turn. The create button opens an item dialog that stores albumType, and that dialog
 * then opens a name dialog whose commit sends the type and name to the presenter. initData
 * attaches this fragment to the presenter, which answers through createSuccess. createSuccess
 * posts a home-album refresh with the type code, logs an event and opens the detail screen for
 * that type.
 */
package com.norteren.yun.ui.home.album

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.norteren.lib.net.netmodel.NetModel
import com.norteren.lib.notify.NotifyManager
import com.norteren.lib.utils.JsonUtil
import com.norteren.yun.R
import com.norteren.yun.entity.ShareAlbumsList
import com.norteren.yun.enums.AlbumType
import com.norteren.yun.fragment.BaseFragment
import com.norteren.yun.push.UmengManager
import com.norteren.yun.ui.home.album.mvp.HomeAlbumPresenter
import com.norteren.yun.ui.home.album.mvp.IHomeAlbumView
import com.norteren.yun.utils.ActivityUtils
import com.norteren.yun.widgets.dialog.CreateAlbumDialog
import com.norteren.yun.widgets.dialog.StringItemDialog
import com.ruffian.library.RTextView

import org.json.JSONObject

class HomeAlbumFragmentTab : BaseFragment(), View.OnClickListener, IHomeAlbumView {
    /**
     * Pages in tab order: index 0 is the share page and index 1 the person page, matching the
     * labels set through getTabAt(0) and getTabAt(1). The adapter reads this list directly, so
     * pages must be added before the adapter is set.
     */
    private var fragmentList: MutableList<Fragment> = ArrayList()

    private var createAlbumDialog: CreateAlbumDialog? = null

    private var newCreateDialog: StringItemDialog? = null

    private val createModel = NetModel()

    /**
     * Written by the item dialog before the name dialog appears, and read when the name is
     * committed; PERSON until the user picks a type.
     */
    private var albumType: AlbumType = AlbumType.PERSON

    private val presenter = HomeAlbumPresenter()

    override fun getContentRes(): Int {
        return R.layout.fragment_home_album_tab
    }

    override fun onClick(view: View) {
        if (view.id == R.id.rtv_create_new_album) {
            // Null only until initDialog has run at the end of initView.
            newCreateDialog?.show()
        }
    }

    override fun initView() {
        setStatusBarHeight(view!!.findViewById<RelativeLayout>(R.id.rl_title_bar))
        fragmentList.add(HomeShareAlbumFragment())
        fragmentList.add(HomePersonAlbumFragment())
        view!!.findViewById<ViewPager>(R.id.view_pager)?.adapter = MyViewPageFragmentAdapter(childFragmentManager)
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views below
        // must be set after this call or they would be replaced.
        view!!.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(view!!.findViewById(R.id.view_pager))
        view!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.apply {
            val tabText = View.inflate(getActivity(), R.layout.tab_home_text, null) as TextView
            tabText.text = "共享相册"
            customView = tabText
        }
        view!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.apply {
            val tabText = View.inflate(getActivity(), R.layout.tab_home_text, null) as TextView
            tabText.text = "个人相册"
            customView = tabText
        }


        view!!.findViewById<RTextView>(R.id.rtv_create_new_album).setOnClickListener(this)

        initDialog()
    }

    override fun initData() {
        presenter.attachView(this)
    }


    override fun updateMyShareAlbum(list: List<ShareAlbumsList.DataBean.ItemsBean>) {

    }

    override fun updatePersonalAlbum(list: List<JSONObject>?) {

    }

    private fun initDialog() {
        createAlbumDialog = CreateAlbumDialog(activity)
        createAlbumDialog?.setOnViewClickListener(object : CreateAlbumDialog.OnViewClickListener {
            override fun commitClick(content: String) {
                createAlbumDialog?.dismiss()
                createNewAlbum(content)
            }
        })
        newCreateDialog = StringItemDialog(activity)
        newCreateDialog?.apply {
            setTitle("新建")
            setItems(arrayOf("个人相册", "共享相册"))
            setOnItemClick(object : StringItemDialog.OnItemClick {
                override fun ItemClick(view: View?, position: Int) {
                    this@apply.dismiss()
                    // Position 0 is the first entry in the setItems array and maps to PERSON; any
                    // other position maps to SHARE.
                    albumType = if (position == 0) {
                        AlbumType.PERSON
                    } else {
                        AlbumType.SHARE
                    }
                    newCreateDialog?.dismiss()
                    createAlbumDialog?.show()
                }
            })
        }
    }


    private fun createNewAlbum(name: String) {
        // Sends whatever type the item dialog stored, so the choice made in the first dialog
        // carries through to the request.
        presenter.createNewAlbum(albumType, name)
    }

    override fun onDestroy() {
        createModel.destroy()
        super.onDestroy()
    }

    override fun createSuccess(albumType: AlbumType, album: JSONObject) {
        // Sends the enum's type code; HomePersonAlbumFragment reloads only when this code equals
        // AlbumType.PERSON.type.
        NotifyManager.refreshHomeAlbum(albumType.type)
        val albumId = JsonUtil.getString(album, "id")
        val albumTitle = JsonUtil.getString(album, "title")
        // Here albumType is the parameter reported by the presenter, which shadows the field of
        // the same name.
        if (albumType == AlbumType.PERSON) {
            UmengManager.onEvent(activity, "jk_00002", "创建相册-个人")
            ActivityUtils.goPhotoListActivity(activity, albumId, albumTitle, albumType, true)
        } else {
            if (albumType == AlbumType.SHARE) {
                UmengManager.onEvent(activity, "jk_00001", "创建相册-共享")
                ActivityUtils.goShareAlbumDetailActivity(activity, albumId, true)
            }
        }
    }

    /**
     * Inner class so that it can read fragmentList; getItem returns the instances already built in
     * initView instead of creating new pages.
     */
    inner class MyViewPageFragmentAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

    }
}
