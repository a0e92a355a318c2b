/*
 * Helpers for media display: formatting a duration, reading a video's duration and producing
 * human-readable file sizes.
 */
package app.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.text.DecimalFormat;

public class MediaUtils {
    /**
     * Takes milliseconds and builds mm:ss. For example, 65,000 ms gives minute 1 and second 5, so
     * 1:05, then padded to 01:05. Minutes are counted within the hour, so 3,725,000 ms gives
     * 02:05.
     */
    public static String formatDuration(long duration){
        String videoTime = "";
        try {
            long hour = (duration / 1000) / 3600;
            int minute = (int) (((duration / 1000) % 3600)/60);
            int second = (int) (((duration / 1000) % 3600)%60);
            if(second<10){
                videoTime = minute + ":0" + second;
            }else {
                videoTime = minute + ":" + second;
            }

            if (minute < 10) {
                videoTime = "0" + videoTime;
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
        return videoTime;
    }

    /**
     * Returns the duration metadata in milliseconds, or 0 when the source cannot be read or the
     * value is missing or not a number.
     */
    public static long getVideoDuration(Context mContext, String path){
        long duration = 0;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mContext,Uri.parse(path) );
            String time=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(time);
        }catch (Exception e){
            AppLog.logException(e);
        }finally {
            // The retriever is released even after a failure, and any error from release is only
            // logged.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
        return duration;
    }


    /**
     * Picks the unit from the base-1024 logarithm. For example, 1536 gives a ratio of about 1.06,
     * so group 1 and the result 1.5 KB. Zero or negative sizes return 0.
     */
    public static String formatFileSize(long filesize){

        if(filesize<=0) return "0";

        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };

        int digitGroups = (int) (Math.log10(filesize)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(filesize/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

}
