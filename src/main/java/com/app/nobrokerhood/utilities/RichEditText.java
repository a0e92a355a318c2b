package com.app.nobrokerhood.utilities;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * The message field of chats and forum replies. Besides text it accepts the pictures and GIFs a
 * keyboard offers (image/png, image/gif, image/jpeg, image/webp); such content goes to the
 * listener set with setKeyBoardInputCallbackListener instead of into the text.
 */
public class RichEditText extends AppCompatEditText {

    private static final String[] CONTENT_TYPES = {"image/png", "image/gif", "image/jpeg", "image/webp"};

    private KeyBoardInputCallbackListener keyBoardInputCallbackListener;

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBoardInputCallbackListener(KeyBoardInputCallbackListener listener) {
        this.keyBoardInputCallbackListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (inputConnection == null) {
            return null;
        }
        EditorInfoCompat.setContentMimeTypes(outAttrs, CONTENT_TYPES);
        return InputConnectionCompat.createWrapper(inputConnection, outAttrs, new InputConnectionCompat.OnCommitContentListener() {
            @Override
            public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                if (keyBoardInputCallbackListener == null) {
                    return false;
                }
                // Since API 25 the content must be permitted before it is read.
                if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                    try {
                        inputContentInfo.requestPermission();
                    } catch (Exception e) {
                        return false;
                    }
                }
                keyBoardInputCallbackListener.onCommitContent(inputContentInfo, flags, opts);
                return true;
            }
        });
    }

    /** Receives content committed from the keyboard (a picture or a GIF). */
    public interface KeyBoardInputCallbackListener {
        void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
    }
}
