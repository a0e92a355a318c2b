package com.app.nobrokerhood.models;

/**
 * The answer to a file upload. data is JSON text: an object whose first value is the URL of the
 * uploaded file.
 */
public class FileUploadResponse extends Response {
    private String data;

    public String getData() {
        return data;
    }
}
