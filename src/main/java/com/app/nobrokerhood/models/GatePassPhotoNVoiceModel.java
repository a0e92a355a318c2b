package com.app.nobrokerhood.models;

import android.net.Uri;

/**
 * A photo or voice note attached to a gate pass, a helpdesk ticket or a chat message: uri is the
 * file on the phone, fileUrl its address once uploaded (FileUploadRequest fills it in), name the
 * file name and fileType its kind (for example "image_type").
 */
public class GatePassPhotoNVoiceModel {
    private String name;
    private Uri uri;
    private String fileUrl;
    private String fileType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
