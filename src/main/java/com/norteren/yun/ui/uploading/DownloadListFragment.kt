/*
 * Shows the download queue held by DownloadListManager as a list and updates its rows as download
 * callbacks arrive. initView must run before initData, because initData fills the adapter that
 * initView creates, then registers this fragment as a listener. onDestroyView unregisters it. The
 * progress and success callbacks find a row by the MediaBean's index in dataList, write text
 * straight into that row's views if they exist, and record the status in the adapter's statusTexts
 * so a row that is bound again shows it. Deleting a row first asks the manager and removes the row
 * only on a result of 1.
 */
package com.norteren.yun.ui.uploading

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.norteren.yun.R
import com.norteren.yun.download.DownloadListManager
import com.norteren.yun.download.DownloadListener
import com.norteren.yun.entity.MediaBean
import com.norteren.yun.fragment.BaseFragment
import com.norteren.yun.utils.ImageBindUtils
import kotlinx.android.synthetic.main.fragment_download_list.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class DownloadListFragment : BaseFragment(),
    DownloadListener,
    OnItemChildClickListener {
    override fun getContentRes(): Int = R.layout.fragment_download_list
    private lateinit var downloadAdapter: DownloadAdapter
    /**
     * This list is handed to the adapter in initView, so an index into it is the row position that
     * the callbacks and the delete click use.
     */
    var dataList = arrayListOf<MediaBean>()

    override fun initView() {
        downloadAdapter = DownloadAdapter(dataList)
        recycle_view_download.layoutManager = LinearLayoutManager(activity)
        recycle_view_download.adapter = downloadAdapter
        (recycle_view_download.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
    }

    override fun initData() {
        // Copies the manager's current tasks once. Later tasks only reach the list if this method
        // runs again.
        dataList.addAll(DownloadListManager.getTaskMediaList())
        downloadAdapter.notifyDataSetChanged()
        downloadAdapter.onItemChildClickListener = this
        DownloadListManager.addDownloadListener(this)
    }

    override fun onDestroyView() {
        DownloadListManager.removeDownloadListener(this)
        super.onDestroyView()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.tv_delete_right -> {
                // Only a result of 1 from the manager removes the row. Any other result leaves
                // both lists unchanged and shows a toast.
                val remove = DownloadListManager.remove(dataList[position])
                when (remove) {
                    1 -> downloadAdapter.remove(position)
                    else -> {
                        showToast("只能删除未开始的任务")
                    }
                }
            }
        }
    }

    override fun onDownloadStart(mediaBean: MediaBean, count: Int) {
        // The safe call skips the header update when the view is not found, for example when the
        // callback arrives without a view.
        tv_download_count?.apply { text = String.format("正在下载（$count）") }
    }

    override fun onDownloadProgress(mediaBean: MediaBean, progress: Int, totalSize: Int) {
        // A result of -1 means the bean is not in this list, and the update is ignored.
        val indexOf = dataList.indexOf(mediaBean)
        if (indexOf != -1) {
            // Shown in KB, switching to MB above 1024 KB
            var value = progress / 1024f
            var des = "KB"
            // For example, progress 2097152 gives 2048 KB, which is over 1024 and is shown as 2.00
            // MB. Exactly 1024 KB stays as 1024.00 KB.
            if (value > 1024) {
                value /= 1024f
                des = "MB"
            }
            // This is null when the row currently has no bound view, so both views are updated
            // through safe calls.
            val progressView = downloadAdapter.getViewByPosition(
                recycle_view_download, indexOf, R.id.tv_progress_text
            )

            val statusView =
                downloadAdapter.getViewByPosition(recycle_view_download, indexOf, R.id.tv_status)
            val format = String.format("%.2f $des", value)
            Log.d("ulist", "sdkUploadProgress $format")
            // The status is stored before the views are touched, so convert shows it when the row
            // is bound again. The progress text is not stored.
            downloadAdapter.statusTexts[mediaBean] = "正在下载..."
            statusView?.apply { (this as TextView).text = "正在下载..." }
            progressView?.apply { (this as TextView).text = String.format("%.2f $des", value) }
        }
    }


    override fun onDownloadComplete() {
    }

    override fun onDownloadSuccess(mediaBean: MediaBean) {
        val indexOf = dataList.indexOf(mediaBean)
        // When the finished bean is the last entry in dataList, the header switches to the
        // all-done text.
        if (indexOf == dataList.size - 1) {
            tv_download_count?.apply { text = "全部完成" }
        }
        if (indexOf != -1) {
            val statusView =
                downloadAdapter.getViewByPosition(recycle_view_download, indexOf, R.id.tv_status)
            downloadAdapter.statusTexts[mediaBean] = "下载完成"
            statusView?.apply { (this as TextView).text = "下载完成" }
        }
    }


    class DownloadAdapter(dataList: ArrayList<MediaBean>) :
        BaseQuickAdapter<MediaBean, BaseViewHolder>(R.layout.item_uploading_list, dataList) {

        /**
         * Lookups use MediaBean equality, the same way dataList.indexOf does. Rows with no entry
         * show the waiting text.
         */
        val statusTexts = HashMap<MediaBean, String>()

        override fun convert(helper: BaseViewHolder, item: MediaBean?) {
            if (item == null) {
                return
            }
            val ivPhoto: ImageView = helper.getView(R.id.iv_photo_img)
            helper.setText(R.id.tv_file_name, item.fileId)
            // For example, a size of 512 gives 0.50 KB. The leading slash in the format puts this
            // after the row's progress text.
            var value = item.size / 1024f
            var des = "KB"
            if (value > 1024) {
                value /= 1024f
                des = "MB"
            }
            // Every bind shows the last known status, or the waiting text if none was received.
            helper.setText(R.id.tv_status, statusTexts[item] ?: "等待下载")
            helper.setText(R.id.tv_file_size, String.format("/%.2f $des", value))
            ImageBindUtils.bindImageRound(ivPhoto, item.showPath, 10.toFloat())

            // This routes taps on the delete view to the fragment's onItemChildClick.
            helper.addOnClickListener(R.id.tv_delete_right)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance() = DownloadListFragment()
    }


}
