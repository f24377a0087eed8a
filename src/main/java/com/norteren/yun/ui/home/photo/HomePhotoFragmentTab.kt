/*
 * Hosts a two-page photo screen (a LocalPhotoFragment and a CloudPhotoFragment) in a pager with
 * custom tab labels, a selection bar, and status bars for upload and download progress. initView
 * builds the pages, tabs and click handlers, and registers the fragment with UploadManager and
 * DownloadListManager. onDestroyView unregisters it. Upload and download callbacks update the two
 * bars. The isUploading flag, set by the upload callbacks, decides whether a starting download
 * shows its bar. The selection bar swaps places with the tabs and locks paging until hindSelectBar
 * restores them.
 */
package com.norteren.yun.ui.home.photo

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.norteren.lib.thread.ThreadUtils
import com.norteren.lib.widgets.NoScrollViewPager
import com.norteren.yun.R
import com.norteren.yun.download.DownloadListManager
import com.norteren.yun.download.DownloadListener
import com.norteren.yun.entity.FileBean
import com.norteren.yun.entity.MediaBean
import com.norteren.yun.fragment.BaseFragment
import com.norteren.yun.upload.UploadCallBack
import com.norteren.yun.upload.UploadManager
import com.norteren.yun.utils.ActivityUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomePhotoFragmentTab : BaseFragment(),View.OnClickListener,UploadCallBack,DownloadListener{
    private lateinit var viewPager: NoScrollViewPager
    /**
     * Page order sets the tab order: index 0 is the local page and index 1 is the cloud page.
     * onClick and showFragment index this list with the pager position.
     */
    var fragmentList: MutableList<Fragment> = arrayListOf()
    /**
     * True from sdkUploadStart until sdkUploadFinish. While it is true, onDownloadStart hides the
     * download bar instead of showing it.
     */
    var isUploading = false

    override fun getContentRes() = R.layout.fragment_home_photo_tab

    override fun initView() {
        (view!!.findViewById(R.id.rl_home_photo_bar) as RelativeLayout).also { setStatusBarHeight(it) }
        // The guard keeps pages from being added twice when initView runs again for a recreated
        // view on the same fragment instance.
        if (fragmentList.isEmpty()) {
            fragmentList.add(LocalPhotoFragment())
            fragmentList.add(CloudPhotoFragment())
        }
        viewPager = view!!.findViewById(R.id.view_pager_home_photo)
        // The adapter uses childFragmentManager, so the pages are nested inside this fragment.
        viewPager.adapter = MyViewPageFragmentAdapter(childFragmentManager)
        val tabLayout : TabLayout = view!!.findViewById(R.id.tab_layout)
        tabLayout.setupWithViewPager(viewPager)
        // The tabs exist only after setupWithViewPager has run, so these steps must come after it.
        // The adapter supplies no page titles, so the custom text views are the only labels the
        // tabs get.
        tabLayout.getTabAt(0)?.also {
            (View.inflate(activity, R.layout.tab_home_text, null) as TextView)
                .also {
                    it.text = "本地"
                    it.textSize = 16F
            }.also { v -> it.customView = v }
        }
        tabLayout.getTabAt(1)?.also {
            (View.inflate(activity, R.layout.tab_home_text, null) as TextView).also {
                it.text = "云"
                it.textSize = 16F
            }.also { v -> it.customView = v }
        }
        (view!!.findViewById(R.id.iv_close) as ImageView).setOnClickListener(this)
        (view!!.findViewById(R.id.tv_select_all) as TextView).setOnClickListener(this)
        (view!!.findViewById(R.id.ll_backups_bar) as LinearLayout).setOnClickListener(this)
        (view!!.findViewById(R.id.ll_download_bar) as LinearLayout).setOnClickListener(this)
        viewPager.setScroll(true)
        // Each registration here is undone in onDestroyView.
        UploadManager.addUploadCallback(this)
        DownloadListManager.addDownloadListener(this)
    }

    override fun initData() {
        Log.d("wz","count =${2}")
    }

    inner class MyViewPageFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount() = fragmentList.size

        /**
         * Returns the existing instance from fragmentList rather than creating a new one.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }
    }

    /**
     * Hides the tabs and disables swiping, so the user stays on the current page while selecting.
     */
    fun showSelectBar() {
        (view!!.findViewById(R.id.rl_select) as RelativeLayout).visibility = View.VISIBLE
        (view!!.findViewById(R.id.tab_layout) as TabLayout).visibility = View.GONE
        viewPager.setScroll(false)
    }

    fun showFragment(index:Int){
        // An out-of-range index is ignored. For example, with two pages, index 2 or -1 leaves the
        // current page unchanged.
        if(index >=0 && index < fragmentList.size){
            viewPager.currentItem = index
        }
    }

    /**
     * Undoes showSelectBar and resets the select-all toggle, so the next selection starts with
     * nothing selected.
     */
    fun hindSelectBar() {
        viewPager.setScroll(true)
        (view!!.findViewById(R.id.rl_select) as RelativeLayout).visibility = View.GONE
        (view!!.findViewById(R.id.tab_layout) as TabLayout).visibility = View.VISIBLE
        (view!!.findViewById(R.id.tv_select_all) as TextView).also {
            it.isSelected = false
        }
        (view!!.findViewById(R.id.tv_select_all) as TextView).also {
            it.text = "全选"
        }
    }

    override fun onClick(v: View) {
        // Clicks are matched by comparing the clicked view with the views looked up by id. The
        // close and select-all actions go to whichever page is showing.
        if (v == view!!.findViewById<ImageView>(R.id.iv_close)) {
            val currentFragment = fragmentList.get(viewPager.currentItem)
            if(currentFragment is LocalPhotoFragment){
                currentFragment.exitEnableModel()
            }else if(currentFragment is CloudPhotoFragment){
                currentFragment.exitEnableModel()
            }
        }else if(v == view!!.findViewById<TextView>(R.id.tv_select_all)){
            view!!.findViewById<TextView>(R.id.tv_select_all).run {
                // Flipping the selected state first means the new state is what gets passed on.
                // For example, an unselected toggle becomes selected, and the page receives
                // selectAll(true).
                this.isSelected = !this.isSelected
                this.text = if(this.isSelected)"取消全选" else "全选"
            }
            val currentItem = viewPager.currentItem
            val currentFragment = fragmentList.get(currentItem)
            if(currentFragment is LocalPhotoFragment){
                currentFragment.selectAll(view!!.findViewById<TextView>(R.id.tv_select_all).isSelected)
            }else if(currentFragment is CloudPhotoFragment){
                currentFragment.selectAll(view!!.findViewById<TextView>(R.id.tv_select_all).isSelected)
            }
        }else if(v == view!!.findViewById<LinearLayout>(R.id.ll_backups_bar)){//进入备份页面
            ActivityUtils.goUploadingListActivity(activity,0)
        }else if(v == view!!.findViewById<LinearLayout>(R.id.ll_download_bar)){//下载处理
            ActivityUtils.goUploadingListActivity(activity,1)
        }
    }

    override fun onDestroyView() {
        // Unregistering keeps the managers from calling back after the view is gone, since the
        // callbacks use view!!.
        UploadManager.removeUploadCallback(this)
        DownloadListManager.removeDownloadListener(this)
        super.onDestroyView()
    }

    override fun sdkUploadStart(fileBean: FileBean, count: Int) {
        isUploading = true
        view!!.findViewById<LinearLayout>(R.id.ll_backups_bar)?.let {
            it.visibility = View.VISIBLE
            it.setBackgroundResource(R.mipmap.bg_backups)
            view!!.findViewById<TextView>(R.id.tv_backups_title).setText("正在备份...")
            // The count is capped for display: 5 shows as "(5)", and 150 shows as "(99+)".
            var showTask = "($count)"
            if(count > 99){
                showTask = "(99+)"
            }
            view!!.findViewById<TextView>(R.id.tv_backups_progress).setText(showTask)
        }
    }

    /**
     * Progress and per-file success need no UI update here; only start and finish change the bar.
     */
    override fun sdkUploadProgress(fileBean: FileBean, uploadedSize: Long, totalSize: Long) {
    }

    override fun sdkUploadSuccess(fileBean: FileBean) {
    }

    override fun sdkUploadFinish() {
        // Clearing the flag lets later onDownloadStart calls show the download bar again.
        isUploading = false
        view!!.findViewById<LinearLayout>(R.id.ll_backups_bar)?.let {
            it.setBackgroundResource(R.mipmap.bg_backups_finish)
            view!!.findViewById<TextView>(R.id.tv_backups_title).setText("备份完成")
            view!!.findViewById<TextView>(R.id.tv_backups_progress).setText("")
            // The delayed task hides the captured bar itself, not a fresh lookup through view!!.
            ThreadUtils.runOnUiThread({
                it.visibility = View.GONE
            },1000L)
        }
    }

    override fun albumUploadFinish(albumId: String) {
    }


    override fun onDownloadStart(mediaBean: MediaBean, count: Int) {
        // While an upload is running, only the backup bar is shown, and the download bar is
        // hidden.
        if(!isUploading){
            view!!.findViewById<LinearLayout>(R.id.ll_download_bar)?.let {
                it.visibility = View.VISIBLE
                it.setBackgroundResource(R.mipmap.bg_backups)
                view!!.findViewById<TextView>(R.id.tv_download_title).setText("正在下载...")
                // Uses the same 99+ cap as the backup bar.
                var showTask = "($count)"
                if(count > 99){
                    showTask = "(99+)"
                }
                view!!.findViewById<TextView>(R.id.tv_download_progress).setText(showTask)
            }
        }else{
            view!!.findViewById<LinearLayout>(R.id.ll_download_bar)?.visibility = View.GONE
        }
    }

    /**
     * Per-item download events are not shown; only start and complete change the bar.
     */
    override fun onDownloadSuccess(mediaBean: MediaBean) {
    }

    override fun onDownloadProgress(mediaBean: MediaBean, progress: Int, totalSize: Int) {
    }

    override fun onDownloadComplete() {
        view!!.findViewById<LinearLayout>(R.id.ll_download_bar)?.let {
            it.setBackgroundResource(R.mipmap.bg_backups_finish)
            view!!.findViewById<TextView>(R.id.tv_download_title).setText("下载完成")
            view!!.findViewById<TextView>(R.id.tv_download_progress).setText("")
            // Hides the download bar after a 2000L delay, twice the 1000L delay used for the
            // backup bar.
            ThreadUtils.runOnUiThread({
                it.visibility = View.GONE
            },2000L)
        }
        GlobalScope.launch {

        }
    }
}
