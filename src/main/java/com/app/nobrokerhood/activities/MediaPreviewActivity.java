/*
 * Previews a GIF passed by URL and, when opened for posting, lets the user confirm it back to the
 * caller. onCreate reads the intent extras first, then binds the views, wires the buttons and
 * starts the image load. The send button's visibility depends on isForPosting, so the extras must
 * be read before initViews. Confirming returns RESULT_OK with the content-URI flag and, for
 * posting, the URL; closing finishes without setting a result.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import app.util.AppLog;

public class MediaPreviewActivity extends AppCompatActivity {

    private String gifUrl = null;
    private ImageView mediaImage,sendButton,closeButton;
    private boolean isForPosting = false;
    private boolean isContentUri = false;

    /**
     * Glide loads the URL with the application context, showing a placeholder while loading and an
     * error image on failure; a null or empty URL leaves the image unset.
     */
    private void loadGif(){
        try {
            if(!TextUtils.isEmpty(gifUrl)){
                Glide.with(DoorAppController.getInstance2().getApplicationContext())
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.loading_image_icon)
                                .error(R.drawable.error_image)).load(gifUrl).into(mediaImage);
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    private void readIntentExtras(){
        try {
            if(getIntent() != null) {
                // The URL is taken only when mediaType is "GIF" in any letter case, so other types
                // leave gifUrl null.
                if(getIntent().hasExtra("mediaType") && getIntent().getStringExtra("mediaType").equalsIgnoreCase("GIF")) {
                    if(getIntent().hasExtra("gifUrl")) {
                        gifUrl = getIntent().getStringExtra("gifUrl");
                    }
                }
                if (getIntent().hasExtra("isForPosting")){
                    isForPosting = getIntent().getBooleanExtra("isForPosting",false);
                }
                if(getIntent().hasExtra("isContentUri")){
                    isContentUri = getIntent().getBooleanExtra("isContentUri",false);
                }
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
    }


    private void setupListeners(){
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                result.putExtra("isContentUri",isContentUri);
                // gifUrl is returned only for posting, while isContentUri is always returned as it
                // was passed in.
                if(isForPosting){
                    result.putExtra("gifUrl",gifUrl);
                }
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }


    private void initViews(){
        mediaImage = findViewById(R.id.iv_media_preview);
        sendButton = findViewById(R.id.iv_sendMedia);
        closeButton = findViewById(R.id.iv_backPress);

        // Without posting there is no send action, so the button is removed from the layout.
        if(!isForPosting){
            sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
            readIntentExtras();
            initViews();
            setupListeners();
            loadGif();
    }
}
