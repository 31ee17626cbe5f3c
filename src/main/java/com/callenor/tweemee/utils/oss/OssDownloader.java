/*
 * Fetches a video object from OSS into the app's video folder and returns it as a local File,
 * reusing a file already stored under the same name. The public downLoadFile tries the current
 * video bucket and retries the old bucket only on an OSSException. An IOException, or a second
 * failure, yields null. The private overload writes the whole object to a .tmp file and then
 * renames it to the final path.
 */
package com.callenor.tweemee.utils.oss;

import android.content.Context;
import android.util.Log;

import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.utils.FileHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OssDownloader {
    private Context context;
    /**
     * Both fields are replaced on every download call, so one instance shares them across calls.
     */
    private File tmpFile;
    private FileOutputStream outStream;

    public OssDownloader(Context context){
        this.context = context;
    }

    /**
     *
     * @param uri :例如  “Video/Content/1437559760473cv1.mp4”
     */
    public File downLoadFile(String uri){
        try {
            return downLoadFile(uri, TMApplication.videoDownLoadOSSBucket);
        } catch (IOException e){
            Log.e("OSSDOWNLOAD", e.toString());
        } catch (OSSException e1) {
            //这里再次尝试用老的bucket去获取
            try {
                return downLoadFile(uri, TMApplication.oldVideoDownLoadOSSBucket);
            } catch (IOException ignored) {
                Log.e("OSSDOWNLOAD", ignored.toString());
                return null;
            } catch (OSSException e) {
                Log.e("OSSDOWNLOAD", e.toString());
                return null;
            }
        }
        // Reached after an IOException from the first bucket, which is logged but not retried.
        return null;
    }


    private File downLoadFile(String uri , OSSBucket bucket) throws IOException, OSSException {
        if(bucket == null){
            throw new IOException("please set bucket in options !");
        }

        if(uri == null){
            return null;
        }

        // The cache name is the last path segment, e.g. "Video/Content/a.mp4" maps to videoPath +
        // "/a.mp4". Keys in different folders with the same file name therefore share one cached
        // file.
        String[] names = uri.split("/");
        String existFilePath = new FileHandler(context).getVideoPath() + "/" + names[names.length-1];
        File cacheFile = new File(existFilePath);
        if(cacheFile != null && cacheFile.exists()){
            return cacheFile;
        }

        String reservePath =  existFilePath + ".tmp";
        tmpFile = new File(reservePath);
        outStream = new FileOutputStream(reservePath);
        boolean written = false;
        try {
            OSSData ossData = new OSSData(bucket, uri);

            // get() returns the whole object as one byte array, so the full video is held in
            // memory before it is written.
            byte[] data = ossData.get();
            outStream.write(data);
            outStream.close();
            written = true;
        } finally {
            // On any failure the stream is closed and the partial .tmp file is removed before the
            // exception reaches the caller.
            if (!written) {
                try {
                    outStream.close();
                } catch (IOException ignored) {
                }
                tmpFile.delete();
            }
        }

        // If the rename fails, the method returns null instead of a File whose path does not
        // exist.
        if (!tmpFile.renameTo(cacheFile)) {
            cacheFile = null;
        }

        return cacheFile;
    }
}
