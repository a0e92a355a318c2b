/*
 * Shows the images passed in the "image_voice_note_url_list" intent extra as a horizontal pager,
 * with a total count and a current-position label, and closes on the cross button. onCreate loads
 * the list before setupCarousel builds the adapter from it, and binds the views before any
 * listener or text is set.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ImageVoiceList;

import java.util.ArrayList;

import app.util.DoorUtilities;

import app.adapters2.ImageCarouselAdapter;

public class TicketImagesCarouselActivity extends PromotionCardActivity implements View.OnClickListener {
    private RecyclerView imagesRecycler;
    private ImageCarouselAdapter carouselAdapter;
    private TextView totalCountText, currentPhotoText, photoDetailText;
    private String photoDetail;
    private int currentPosition;
    private ImageView closeButton;
    private ImageView deleteButton;

    /**
     * Stays empty when the intent carries no list, so the pager shows nothing and the total reads
     * 0.
     */
    private ArrayList<ImageVoiceList> imageVoiceNotes = new ArrayList<>();

    private void loadImageList() {
        Intent receivedIntent = getIntent();
        if (receivedIntent != null && receivedIntent.hasExtra("image_voice_note_url_list")) {
            imageVoiceNotes = receivedIntent.getParcelableArrayListExtra("image_voice_note_url_list");
        }
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void setupCarousel() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagesRecycler.setLayoutManager(layoutManager);
        carouselAdapter = new ImageCarouselAdapter(imageVoiceNotes);
        imagesRecycler.setAdapter(carouselAdapter);

        // Snaps each fling or drag to a single item, so the list pages one image at a time.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(imagesRecycler);
        setClickListeners();
        totalCountText.setText(imageVoiceNotes.size() + "");
        imagesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows a 1-based position from the first visible item, so index 2 reads "3";
                // mid-swipe this can still be the outgoing item.
                currentPosition = layoutManager.findFirstVisibleItemPosition();
                currentPhotoText.setText(String.valueOf(currentPosition + 1));
            }
        });
        photoDetailText.setText(photoDetail);
    }

    private void bindViews() {
        imagesRecycler = findViewById(R.id.photosRecyler);
        totalCountText = findViewById(R.id.toalCount);
        closeButton = findViewById(R.id.photosCross);
        deleteButton = findViewById(R.id.deleteImage);
        currentPhotoText = findViewById(R.id.photosCurrent);
        photoDetailText = findViewById(R.id.photoDetailText);
    }

    @Override
    public String getActivityName() {
        return "TicketImagesCarouselActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_property_images_carousel;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the cross closes the screen.
        if (id == R.id.photosCross) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DoorUtilities.getInstance().setTranslucentStatusBar(this, getResources().getColor(R.color.dark_grey));
        loadImageList();
        // The views are looked up after the list is loaded and before setupCarousel and
        // setClickListeners use them.
        bindViews();
        setClickListeners();
        setupCarousel();
    }
}
