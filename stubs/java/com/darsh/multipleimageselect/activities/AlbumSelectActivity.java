// Stand-in for com.darsh.multipleimageselect.activities.AlbumSelectActivity (multiple-image-select
// picker, not served here). There is no gallery to browse, so the picker hands back the files this
// run was given: those set with setFiles (by a test) or named in the system property
// "albumselect.files" (paths separated by the path separator), at most the "limit" extra of them.
// With none, the pick is cancelled.
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumSelectActivity extends Activity {

    private static final String EXTRA_LIMIT = "limit";
    private static final String EXTRA_IMAGES = "images";
    private static final int DEFAULT_LIMIT = 10;

    private static final List<File> files = new ArrayList<>();

    /** The files the next picks return, in this order. */
    public static synchronized void setFiles(List<File> picked) {
        files.clear();
        files.addAll(picked);
    }

    private static synchronized List<File> offered() {
        List<File> result = new ArrayList<>(files);
        String property = System.getProperty("albumselect.files");
        if (result.isEmpty() && property != null) {
            for (String path : property.split(File.pathSeparator)) {
                if (!path.isEmpty()) {
                    result.add(new File(path));
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int limit = getIntent().getIntExtra(EXTRA_LIMIT, DEFAULT_LIMIT);
        ArrayList<Image> images = new ArrayList<>();
        for (File file : offered()) {
            if (images.size() >= limit) {
                break;
            }
            if (file.isFile()) {
                images.add(new Image(images.size(), file.getName(), file.getAbsolutePath(), true));
            }
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(EXTRA_IMAGES, images);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
