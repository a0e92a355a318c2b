package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Limits for videos posted to web features, from the remote config "video_config": recording
 * limits (size in MB, duration in s, bitrate, frame rate), the largest file that may be picked,
 * and the shortest and longest trim in seconds. A value left out is null, and the screens then
 * use their own defaults. Field names follow the config's keys.
 */
public class VideoConfig implements Parcelable {
    private Integer max_video_size_mb;
    private Integer max_video_size_selectable_mb;
    private Integer max_video_duration_sec;
    private Long video_bitrate;
    private Integer frame_rate;
    private Integer trim_min_range;
    private Integer trim_max_range;

    protected VideoConfig(Parcel in) {
        max_video_size_mb = (Integer) in.readValue(Integer.class.getClassLoader());
        max_video_size_selectable_mb = (Integer) in.readValue(Integer.class.getClassLoader());
        max_video_duration_sec = (Integer) in.readValue(Integer.class.getClassLoader());
        video_bitrate = (Long) in.readValue(Long.class.getClassLoader());
        frame_rate = (Integer) in.readValue(Integer.class.getClassLoader());
        trim_min_range = (Integer) in.readValue(Integer.class.getClassLoader());
        trim_max_range = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(max_video_size_mb);
        dest.writeValue(max_video_size_selectable_mb);
        dest.writeValue(max_video_duration_sec);
        dest.writeValue(video_bitrate);
        dest.writeValue(frame_rate);
        dest.writeValue(trim_min_range);
        dest.writeValue(trim_max_range);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoConfig> CREATOR = new Creator<VideoConfig>() {
        @Override
        public VideoConfig createFromParcel(Parcel in) {
            return new VideoConfig(in);
        }

        @Override
        public VideoConfig[] newArray(int size) {
            return new VideoConfig[size];
        }
    };

    public Integer getMax_video_size_mb() {
        return max_video_size_mb;
    }

    public Integer getMax_video_size_selectable_mb() {
        return max_video_size_selectable_mb;
    }

    public Integer getMax_video_duration_sec() {
        return max_video_duration_sec;
    }

    public Long getVideo_bitrate() {
        return video_bitrate;
    }

    public Integer getFrame_rate() {
        return frame_rate;
    }

    public Integer getTrim_min_range() {
        return trim_min_range;
    }

    public Integer getTrim_max_range() {
        return trim_max_range;
    }
}
