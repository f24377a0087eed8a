/*
 * Shows a five-column grid of stickers in a bottom dialog, filling it once from a remote list and
 * marking an entry as local when its unpacked folder already exists on disk. Tapping an entry
 * makes it the single selected item. It then reports null for the leading empty entry, reports the
 * unpacked folder of a local entry, or starts a DownTask that downloads and unzips the sticker and
 * reports the folder through onItemDownFinish. pasterList is shared by the adapter, the list
 * callback and the download task, and each change to it is followed by notifyDataSetChanged. Both
 * the list load and the download build the folder path with getUpzipResourcePath, so a finished
 * download is found as local on the next load.
 */
package com.norteren.yun.activity.recorder.dialog;

import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norteren.lib.dialog.BaseBottomDialog;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.net.okhttp.OkHttpHelper;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.lib.zipprocessor.ZIPFileProcessor;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PasterDialog extends BaseBottomDialog implements View.OnClickListener {


    RecyclerView recycle_view_paste;

    /**
     * Backing list of the adapter. Once loaded, index 0 holds an empty bean that stands for "no
     * sticker".
     */
    List<PasterBean> pasterList=new ArrayList<>() ;
    PasterAdaper pasterAdaper;
    OnItemClickListener listener;

    @Override
    public int getContentRes() {
        return R.layout.dialog_paster;
    }

    @Override
    protected void initView(View view) {
        recycle_view_paste=view.findViewById(R.id.recycle_view_paste);
        // Five cells per row.
        recycle_view_paste.setLayoutManager(new GridLayoutManager(getContext(),5));
        pasterAdaper=new PasterAdaper(pasterList);
        recycle_view_paste.setAdapter(pasterAdaper);
        pasterAdaper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view1, int position) {
                // The adapter was built on pasterList itself, so the adapter position indexes this
                // list directly.
                PasterBean item= pasterList.get(position);
                // Clearing the previous item keeps at most one bean with isSelect set.
                if(lastSelect!=null){
                    lastSelect.isSelect=false;
                }
                item.isSelect=true;
                lastSelect=item;
                // A full refresh redraws both the old and the new selection.
                pasterAdaper.notifyDataSetChanged();
                if(listener!=null) {
                    // Only the placeholder bean added first in getPasterList is built without
                    // JSON, so it is the case that reports null.
                    if (item.getIcon() == null) {
                        listener.onItemClick(null);
                    } else {
                        if (item.isLocal) {
                            listener.onItemClick(item.getLocalPath());
                        } else {
                            // A remote item reports through onItemDownFinish when the task ends,
                            // not through onItemClick.
                            new DownTask(item).execute();

                        }
                    }
                }
            }
        });
        // Runs on every view creation. The size check in getPasterList stops a second fetch once
        // the list is filled.
        getPasterList();
    }

    @Override
    public void onClick(View view) {
    switch (view.getId()){

    }
    }

   public void getPasterList(){
        // Returns early when the list is already filled, so reopening the dialog neither refetches
        // nor duplicates entries.
        if(pasterList.size()>0){
            return;
        }

        NetModel netModel=new NetModel();
        netModel.doGet("https://alivc-demo.aliyuncs.com/resource/getFrontPasterList", new HashMap(), new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray dataArray= JsonUtil.getJSONArray(data,"data");
                // The empty bean goes in first so the "no sticker" cell is always at position 0.
                PasterBean zerobean=new PasterBean();
                pasterList.add(zerobean);
                for(int i=0;i<dataArray.length();i++){
                    JSONObject item=JsonUtil.getJSONObject(dataArray,i);
                    PasterBean  pasterBean=(PasterBean)JsonUtil.jsonToBean(item,PasterBean.class);
                    // For name "a" and id 7 this is the app file path followed by "a-7", the same
                    // folder DownTask unpacks into.
                    String path=getUpzipResourcePath(pasterBean.getName(),pasterBean.getId());
                    // An existing folder is taken as an earlier finished download, so the item is
                    // used without downloading it again.
                    if(new File(path).exists()){
                        pasterBean.isLocal=true;
                        pasterBean.setLocalPath(path);
                    }
                    pasterList.add(pasterBean);

                }
                pasterAdaper.notifyDataSetChanged();
            }

            @Override
            public void onFail(String s) {
                // On failure the list stays empty, so a later getPasterList call tries again.
                LogUtil.logd("PasterDialog",s);
            }
        });

    }
    /**
     * Most recently tapped bean, so its flag can be cleared on the next tap.
     */
    private PasterBean lastSelect;
    public void setOnItemClickLisntener(OnItemClickListener listener){
        this.listener=listener;
    }

  /**
   * onItemClick gets null for the placeholder or the folder of a local item. onItemDownFinish gets
   * the unpacked folder, or null when the download failed.
   */
  public interface OnItemClickListener{
        void onItemClick(String localPath);
        void onItemDownFinish(String localPath);

  }

    private String getUpzipResourcePath(String name,int id) {
        // Plain concatenation with "-" between name and id. No separator is added, so the path
        // depends on what getAppFilePath returns.
        return MyApplication.getInstance().getAppFilePath("")+name+"-"+id;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * stops a base of "/x/files" from matching "/x/files2/y".
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return targetPath.startsWith(basePath);
    }

    /**
     * Downloads the item's url to a file named after the item inside the app directory, unpacks it
     * into the item's folder, and returns that folder, or null on any failure.
     */
    class DownTask extends AsyncTask<String, Integer, String> {
        protected OkHttpClient mOkHttpClient;
        protected Request request;
        String downFileName;
        String downloadPath;
        String downUrl;
        String zipPackageDir;
        protected PasterBean item;
        public DownTask( PasterBean item){
            this.item=item;
            init();
        }
        private void init() {
            // Runs in the constructor, so every path is fixed before execute is called.
            downloadPath= MyApplication.getInstance().getAppFilePath("");
            downUrl = item.getUrl();
            downFileName=item.getName();
            zipPackageDir=getUpzipResourcePath(item.getName(),item.getId());
            mOkHttpClient= OkHttpHelper.getInstance().getOkHttpClient();
        }
        @Override
        protected String doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            byte[] buf = new byte[2048];
            int len = 0;
            try {
                File baseDir = new File(downloadPath);
                File file = new File(downloadPath, downFileName);
                // Name and id come from the fetched JSON. The task stops with null unless both the
                // archive file and the unpack folder resolve inside the app directory.
                if (!isInsideDir(baseDir, file) || !isInsideDir(baseDir, new File(zipPackageDir))) {
                    return null;
                }
                request = new Request.Builder().url(downUrl).build();
                // A synchronous call, which is allowed here because doInBackground runs off the
                // main thread.
                Response response = mOkHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    // A non-2xx response is closed and treated as a failure.
                    response.close();
                    return null;
                }
                // Only logged. OkHttp gives -1 when the length is unknown.
                long total = response.body().contentLength();
                LogUtil.logd("download"," 文件  size="+total);
                is = response.body().byteStream();
                // Any earlier file of the same name is overwritten.
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }



                // Unpacking starts only after the whole body has been copied into the file.
                ZIPFileProcessor zipFileProcessor=new ZIPFileProcessor(new File(zipPackageDir));
                zipFileProcessor.process(file);

                return zipPackageDir;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Both streams are closed whether the copy succeeded or not. A close error is only
                // printed.
                try {
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }


        @Override
        protected void onPostExecute(String result) {
            // a failed download leaves the item remote so it can be retried
            if (result != null) {
                // The item becomes local, so the next tap reports its folder without downloading.
                this.item.isLocal=true;
                this.item.setLocalPath(result);
            }
            // Called with null on failure as well.
            listener.onItemDownFinish(result);
            pasterAdaper.notifyDataSetChanged();



        }
    }
}
