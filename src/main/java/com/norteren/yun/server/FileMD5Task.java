/*
 * Fills in missing MD5 file identifiers for a list of media beans on a background thread, then
 * signals the callback on the UI thread. Beans with an empty fileId are hashed from their
 * mediaPath and updated in place, so the caller reads the results from the same list it passed in.
 * The execute arguments and the return value carry nothing.
 */
package com.norteren.yun.server;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.entity.MediaBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;

public class FileMD5Task extends AsyncTask<String, Integer, String > {
    Callback callback;
    ArrayList<MediaBean> list;
    public FileMD5Task(ArrayList<MediaBean> list,Callback callback) {
        this.callback=callback;
        this.list=list;
    }

    @Override
    protected String doInBackground(String... strings) {
        Iterator<MediaBean> iterator = list.iterator();
        while (iterator.hasNext()){
            MediaBean bean = iterator.next();
            // Beans that already have a fileId are left untouched and are not read from disk.
            if(TextUtils.isEmpty(bean.fileId)){
                String path = bean.mediaPath;
                File file= new File(path);
                StringBuffer sb = new StringBuffer();
                MessageDigest messageDigest = null;
                FileInputStream in = null;
                try {
                    byte[] buf=new byte[1024];
                    messageDigest = MessageDigest.getInstance("md5");
                    in = new FileInputStream(file);
                    int length = -1;
                    while ((length = in.read(buf)) != -1) {
                        messageDigest.update(buf, 0, length);
                    }
                    byte[] bytes = messageDigest.digest();
                    for (byte b : bytes) {
                        // Masking with 0xFF turns the signed byte into 0–255, and the zero pad
                        // keeps two digits per byte; for example, byte 0x0A becomes "0a", giving
                        // 32 hex characters for the 16-byte digest.
                        String hex = Integer.toHexString(0xFF & b);
                        if (hex.length() == 1) {
                            sb.append("0" + hex);
                        } else {
                            sb.append(hex);
                        }
                    }
                    bean.fileId=sb.toString();
                } catch (Exception e) {
                    LogUtil.logd("md5","Exception ="+e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Called once every bean has been tried, whether or not all the hashes succeeded.
        callback.onFinish();
    }

    public interface Callback{
        void onFinish();
    }

}
