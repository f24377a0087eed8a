/*
 * Lists the files held by UploadManager and updates their rows from upload callbacks. initView
 * builds the adapter and sets the delete click handler. initData copies the manager's file list
 * and registers this fragment as a callback, and onDestroyView unregisters it. A file can be
 * deleted only while its status is 0; that check is made here before the manager is told. The
 * progress and success callbacks find a row by the FileBean's index in dataList and write text
 * into that row's views only if they are currently bound. Nothing records that status for later
 * binds.
 */
package com.norteren.yun.ui.uploading

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.norteren.yun.R
import com.norteren.yun.entity.FileBean
import com.norteren.yun.fragment.BaseFragment
import com.norteren.yun.upload.UploadCallBack
import com.norteren.yun.upload.UploadManager
import kotlinx.android.synthetic.main.fragment_upload_list.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class UploadListFragment : BaseFragment(),
    OnItemChildClickListener,
    UploadCallBack {
    override fun getContentRes(): Int = R.layout.fragment_upload_list
    private lateinit var uploadingAdapter: UploadingAdapter
    /**
     * This list is handed to the adapter, so its indices are the row positions that the callbacks
     * and the delete click use.
     */
    var dataList = arrayListOf<FileBean>()
    override fun initView() {

        uploadingAdapter = UploadingAdapter(dataList)
        recycle_view_uploading.layoutManager = LinearLayoutManager(activity)
        recycle_view_uploading.adapter = uploadingAdapter
        (recycle_view_uploading.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        uploadingAdapter.onItemChildClickListener = this
    }

    override fun initData() {

        val fileList = UploadManager.geFileList()
        dataList.addAll(fileList)
        uploadingAdapter.notifyDataSetChanged()
        UploadManager.addUploadCallback(this)

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.tv_delete_right -> {
                // A status other than 0 blocks deletion, and neither the manager nor the list is
                // changed.
                if (dataList[position].status == 0) {
                    UploadManager.removeFile(dataList[position])
                    uploadingAdapter.remove(position)
                } else {
                    showToast("只能删除未开始的任务")
                }
            }
        }
    }

    override fun onDestroyView() {
        UploadManager.removeUploadCallback(this)
        super.onDestroyView()
    }


    override fun sdkUploadStart(fileBean: FileBean, count: Int) {
        tv_uploading_count?.apply { text = String.format("正在上传（$count）") }
    }

    override fun sdkUploadProgress(fileBean: FileBean, uploadedSize: Long, totalSize: Long) {
        // A result of -1 means the file is not in this list, and the update is ignored.
        val indexOf = dataList.indexOf(fileBean)
        if (indexOf != -1) {
            // Shown in KB, switching to MB above 1024 KB
            var value = uploadedSize / 1024f
            var des = "KB"
            // For example, 1536000 uploaded gives 1500 KB, which is over 1024 and is shown as 1.46
            // MB.
            if (value > 1024) {
                value /= 1024f
                des = "MB"
            }
            // These are null when the row has no bound view, so the text is applied through safe
            // calls.
            val progressView = uploadingAdapter.getViewByPosition(
                recycle_view_uploading, indexOf, R.id.tv_progress_text
            )

            val statusView =
                uploadingAdapter.getViewByPosition(recycle_view_uploading, indexOf, R.id.tv_status)
            val format = String.format("%.2f $des", value)
            Log.d("ulist", "sdkUploadProgress $format")
            // This text lives only in the bound view. When the row is bound again, the adapter's
            // own binding decides what it shows.
            statusView?.apply { (this as TextView).text = "正在上传到云空间..." }
            progressView?.apply { (this as TextView).text = String.format("%.2f $des", value) }
        }
    }

    override fun sdkUploadSuccess(fileBean: FileBean) {
        val indexOf = dataList.indexOf(fileBean)
        // When the finished file is the last entry in dataList, the header switches to the
        // all-done text.
        if (indexOf == dataList.size - 1) {
            tv_uploading_count?.apply { text = "全部完成" }
        }
        if (indexOf != -1) {
            val statusView =
                uploadingAdapter.getViewByPosition(recycle_view_uploading, indexOf, R.id.tv_status)
            statusView?.apply { (this as TextView).text = "上传完成" }
        }
    }

    /**
     * Nothing happens when all uploads finish; the all-done text is set in sdkUploadSuccess.
     */
    override fun sdkUploadFinish() {
    }

    override fun albumUploadFinish(albumId: String) {
    }

    companion object {

        @JvmStatic
        fun newInstance() = UploadListFragment()
    }
}
