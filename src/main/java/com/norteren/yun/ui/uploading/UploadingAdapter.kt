/*
 * Fills each upload-list row from a FileBean: the file name from its path, a size in KB or MB, a
 * status label picked by upload state, a rounded thumbnail, and a child click on the delete
 * button.
 */
package com.norteren.yun.ui.uploading

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norteren.yun.R
import com.norteren.yun.entity.FileBean
import com.norteren.yun.utils.ImageBindUtils
import java.io.File

class UploadingAdapter constructor(
    dataList: List<FileBean>
) : BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.item_uploading_list, dataList) {
    override fun convert(helper: BaseViewHolder, item: FileBean?) {
        item?: return
        val ivPhotoMedia = helper.getView<ImageView>(R.id.iv_photo_img)
        helper.setText(R.id.tv_file_name, File(item.filePath).name)
        var unit = "KB"
        // The size is divided by 1024 for KB, then divided again once it passes 1024 KB. For
        // example, 3,145,728 gives 3072 KB, shown as 3.00 MB.
        var fileSize = item.mediaBean.size / 1024f
        if (fileSize > 1024) {
            unit = "MB"
            fileSize /= 1024f
        }
        helper.setText(R.id.tv_status, when (item.status) {
            FileBean.UPLOADING -> "正在上传到云空间..."
            FileBean.FINISH -> "上传完成"
            else -> "等待上传"
        })
        helper.setText(R.id.tv_file_size, String.format("/%.2f $unit", fileSize))
        ImageBindUtils.bindImageRound(ivPhotoMedia, item.filePath,10f)
        helper.addOnClickListener(R.id.tv_delete_right)
    }
}
