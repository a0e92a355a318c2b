/*
 * Shows a list of users who liked something, taken from a String-to-value map passed in the
 * launching intent under "LikesMap". onCreate binds the views first, then loadLikes orders the
 * user IDs and hands them to a LikesAdapter on the RecyclerView. An optional "displayTitle" extra
 * is unescaped and shown as the header. A missing likes extra closes the screen, and any exception
 * in either step is logged rather than thrown.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.LikesModel;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.adapters2.LikesAdapter;

import org.apache.commons.text.StringEscapeUtils;

import app.util.AppLog;

public class LikesActivity extends AppCompatActivity {

    private RecyclerView likesRecycler;
    private TextView titleView;
    private ImageView backButton;
    private EmojiTextView displayTitleView;
    private LikesAdapter likesAdapter;

    private void loadLikes() {
        try {
            if(getIntent() != null && getIntent().hasExtra("LikesMap")) {
                HashMap<String, Long> likesMap = (HashMap<String, Long>) getIntent().getSerializableExtra("LikesMap");
                ArrayList<LikesModel> likesModelArrayList = new ArrayList<>();
                // Stays false for an empty map, so an empty map takes the key-set path and
                // produces no rows.
                boolean allLikesEqual = false;
                ArrayList<String> likesitem = new ArrayList<>();
                // values are like timestamps only when none of them is a String or Boolean
                for (Object o : new ArrayList<>(likesMap.values())) {
                    if (o instanceof String || o instanceof Boolean) {
                        allLikesEqual = false;
                        break;
                    } else allLikesEqual = true;
                }


                // If any value is a String or Boolean, the IDs keep the HashMap's key-set order,
                // which is unspecified; otherwise they are sorted by value, highest first.
                if (!allLikesEqual) {
                    likesitem = new ArrayList<>(likesMap.keySet());
                } else {
                    ArrayList<Long> likesTime = new ArrayList<>();
                    // Groups user IDs per value so equal values keep every ID, while likesTime
                    // holds one entry per user, duplicates included.
                    HashMap<Long, ArrayList<String>> likesMapTS = new HashMap<>();
                    for (Map.Entry<String, Long> entry : likesMap.entrySet()) {
                        String key = entry.getKey();
                        Long value = entry.getValue();
                        if (!likesMapTS.containsKey(value)) {
                            likesMapTS.put(value, new ArrayList<String>());
                        }
                        likesMapTS.get(value).add(key);
                        likesTime.add(value);
                    }
                    Collections.sort(likesTime);
                    Collections.reverse(likesTime);
                    // Each occurrence of a value pops one ID from its group, so every ID is
                    // emitted exactly once. Example: {a=5, b=9, c=5} gives likesTime [9, 5, 5] and
                    // the order b, then a and c in the map's iteration order.
                    for(Long time : likesTime) {
                        String userId = likesMapTS.get(time).remove(0);
                        likesitem.add(userId);
                    }
                }


                // With no IDs no adapter is set and the list stays empty.
                if (likesitem.size() > 0) {
                    for (String item : likesitem) {
                        LikesModel likesModel = new LikesModel();
                        likesModel.setFirebaseUserId(item);
                        likesModelArrayList.add(likesModel);
                    }
                    likesAdapter = new LikesAdapter(LikesActivity.this,likesModelArrayList);
                    likesRecycler.setAdapter(likesAdapter);
                }
            }else {
                // Without the likes extra there is nothing to show, so the screen closes.
                finish();
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    private void initViews() {
        try {
            likesRecycler = findViewById(R.id.rvLikes);
            titleView = findViewById(R.id.tvTitleText);
            backButton = findViewById(R.id.iv_likes_back);
            displayTitleView = findViewById(R.id.tvDisplayTitle);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            if(getIntent() != null && getIntent().hasExtra("displayTitle")){
                String displayTitle = StringEscapeUtils.unescapeJava(getIntent().getStringExtra("displayTitle"));
                displayTitleView.setText(displayTitle);
            }
        }catch (Exception e) {
            AppLog.logException(e);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        // initViews must run first because loadLikes sets the adapter on likesRecycler, which is
        // null until it is bound here.
        initViews();
        loadLikes();
    }
}
