/*
 * Single-row header showing the user's total storage, the percentage used and the uploaded
 * resource count. The UserInfo reference is fetched from UserDao once, when the adapter is
 * created. Each bind computes the percentage from that reference and writes three text views.
 */
package com.norteren.yun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.user.UserInfo;
import com.norteren.yun.R;

public class AlbumHeaderAdapter1 extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * The field initializer runs before the constructor body, so the user info is read as soon as
     * the adapter is constructed.
     */
    UserInfo userInfo = UserDao.getInstance().getUserInfo();

    public AlbumHeaderAdapter1(Context context) {
        this.mContext = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper  layoutHelper = new LinearLayoutHelper();
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //标题
        View titleView = LayoutInflater.from(mContext).inflate(R.layout.item_album_header1, parent, false);
        return new MyViewHolder(titleView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // The total is multiplied by 1024 before comparing it with the used size. The
            // percentage is used * 100 / total, rounded; for example, a total of 5 and a used size
            // of 512 give 512 * 100 / 5120 = 10, shown as "10%".
            float totalSpace = userInfo.getStorageTotal()*1024.0F;
            float usedSpace = userInfo.getStorageSize();
            int i = Math.round(usedSpace*100/totalSpace);
            // Shows the raw total with a "G" suffix, not the scaled value used in the percentage.
            holder.tvStorage.setText(userInfo.getStorageTotal()+"G");
            holder.tvStorageUsed.setText(i + "%" );
            holder.tvUploadPhotoCount.setText(userInfo.getResourceCount());
        }
    }


    @Override
    public int getItemCount() {
        // The header is always a single row.
        return 1;
    }



    /**
     * Holds the three text views looked up once per inflated header layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvStorage;
        public TextView tvStorageUsed;
        public TextView tvUploadPhotoCount;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvStorage = (TextView) itemView.findViewById(R.id.tv_storage);
            tvStorageUsed = (TextView) itemView.findViewById(R.id.tv_storage_used);
            tvUploadPhotoCount =  (TextView) itemView.findViewById(R.id.tv_upload_photo_count);
        }
    }






}
