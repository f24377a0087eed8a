/*
 * Hosts the upload list and the download list as two pages of a ViewPager, with a tab for each.
 * initView fills fragmentList before creating the adapter, because getItem and getCount read it.
 * The tabs come from setupWithViewPager and then get custom text views. initData then picks the
 * starting page from the "showIndex" extra.
 */
package com.norteren.yun.ui.uploading

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.widget.TextView
import com.norteren.yun.R
import com.norteren.yun.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_upload_download.*

class UploadDownloadListActivity : BaseActivity(),
    View.OnClickListener {
    override fun getContentViewRes(): Int = R.layout.activity_upload_download
    // The list order is the page and tab order: index 0 is upload and index 1 is download,
    // matching getTabAt(0) and getTabAt(1).
    var fragmentList = arrayListOf<Fragment>()
    override fun initView() {
        fragmentList.add(UploadListFragment.newInstance())
        fragmentList.add(DownloadListFragment.newInstance())
        view_pager_uploading.adapter = MyViewPagerAdapter(supportFragmentManager)
        view_pager_uploading.setScroll(false)
        // The tabs are created from the adapter here, so the getTabAt calls below only find them
        // after this line.
        tab_layout_uploading.setupWithViewPager(view_pager_uploading)

        tab_layout_uploading.getTabAt(0)?.apply {
            val view = View.inflate(activity, R.layout.tab_home_text, null)
            (view as TextView).text = "上传"
            view.setTextSize(16f)
            customView = view
        }
        tab_layout_uploading.getTabAt(1)?.apply {
            val view = View.inflate(activity, R.layout.tab_home_text, null)
            (view as TextView).text = "下载"
            view.setTextSize(16f)
            customView = view
        }
        iv_back.setOnClickListener(this)
    }

    override fun initData() {
        val showIndex = intent.getIntExtra("showIndex", 0)
        // For example, showIndex 1 opens the download page, while -1 or 5 is ignored and the first
        // page stays selected.
        if (showIndex in 0 until fragmentList.size) {
            view_pager_uploading.currentItem = showIndex
        }

    }

    override fun onClick(v: View?) {
        when (v) {
            // This compares the clicked view by reference with the back view.
            iv_back -> finish()
        }
    }

    inner class MyViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment = fragmentList[position]

        override fun getCount(): Int = fragmentList.size
    }
}
