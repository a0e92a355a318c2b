/*
 * Fills six image views with icon images taken from a stored list of home-grid items, all inside
 * onCreate. The list is read from preferences, and each item's inner entries are walked in order.
 * An entry's position j, not its item, decides which views its url is loaded into. Every load uses
 * the same Glide options: full disk caching, immediate priority, no animation or transform, PNG
 * encoding and ARGB_8888 decoding. Glide drops an earlier request when a new one targets the same
 * view, so the last load aimed at a view is the one it shows.
 */
package com.app.nobrokerhood.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.HomeScreenGridItemV2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.ArrayList;

import app.util.DoorUtilities;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DummyActivtity extends DummyBaseActivity {

    ImageView iconImage1,  iconImage2,iconImage3,iconImage4, iconImage5, iconImage6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly, and it must come before the lookups below, which would
        // otherwise return null.
        setContentView(R.layout.dummy);
        iconImage1 = (ImageView) findViewById(R.id.image1);
        iconImage2 = (ImageView) findViewById(R.id.image2);
        iconImage3 = (ImageView) findViewById(R.id.image3);
        iconImage4 = (ImageView) findViewById(R.id.image4);
        iconImage5 = (ImageView) findViewById(R.id.image5);
        iconImage6 = (ImageView) findViewById(R.id.image6);
        // Reads the stored grid list under "home_grid_list_v7", with "default_home_json_new" as
        // the other argument. A null list leaves all six images empty.
        ArrayList<HomeScreenGridItemV2> gridItemV2List = DoorUtilities.getPrefList(getApplication(), "home_grid_list_v7", "default_home_json_new", HomeScreenGridItemV2.class);

        // With a non-null list that has no items, or only items with fewer than two entries, the
        // images also stay empty, because position 0 loads nothing.
        if (gridItemV2List != null) {
            for (HomeScreenGridItemV2 item : gridItemV2List) {
                // The position j inside each item chooses the image, not the item itself. Later
                // grid items therefore load over earlier ones in the same views.
                for (int j = 0; j < item.getItem().size(); j++) {
                    // Entries with an empty icon url are skipped, and their image keeps whatever
                    // it showed before.
                    if (!TextUtils.isEmpty(item.getItem().get(j).getIconUrl())) {
                        // indexes 1 to 5 fall through to the following images; indexes 1 to 6 all end up loading into iconImage6
                        switch (j) {
                            // Example with one item of five entries, all with urls: j=0 loads
                            // nothing, j=1 targets images 1 to 6, j=2 images 2 to 6, j=3 images 3
                            // to 6 and j=4 images 4 to 6. The last request per view wins, so
                            // image1 shows entry 1, image2 entry 2, image3 entry 3, and images 4
                            // to 6 all show entry 4.
                            case 1:
                                Glide.with(DoorAppController.getInstance())
                                        .load(item.getItem().get(j).getIconUrl())
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().dontTransform().encodeFormat(Bitmap.CompressFormat.PNG).format(DecodeFormat.PREFER_ARGB_8888))

                                        .into(iconImage1);
                            case 2:
                                Glide.with(DoorAppController.getInstance())
                                        .load(item.getItem().get(j).getIconUrl())
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().dontTransform().encodeFormat(Bitmap.CompressFormat.PNG).format(DecodeFormat.PREFER_ARGB_8888))

                                        .into(iconImage2);
                            case 3:
                                Glide.with(DoorAppController.getInstance())
                                        .load(item.getItem().get(j).getIconUrl())
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().dontTransform().encodeFormat(Bitmap.CompressFormat.PNG).format(DecodeFormat.PREFER_ARGB_8888))

                                        .into(iconImage3);
                            case 4:
                                Glide.with(DoorAppController.getInstance())
                                        .load(item.getItem().get(j).getIconUrl())
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().dontTransform().encodeFormat(Bitmap.CompressFormat.PNG).format(DecodeFormat.PREFER_ARGB_8888))

                                        .into(iconImage4);
                            case 5:
                                Glide.with(DoorAppController.getInstance())
                                        .load(item.getItem().get(j).getIconUrl())
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().dontTransform().encodeFormat(Bitmap.CompressFormat.PNG).format(DecodeFormat.PREFER_ARGB_8888))

                                        .into(iconImage5);
                                // This break leaves only the switch, so control still goes on to
                                // the image6 load below.
                                break;
                            // For j=6 only image6 is loaded, with that entry's url.
                            case 6:
                                break;
                            // Index 0 and any index above 6 load nothing.
                            default:
                                // Inside the switch, continue moves to the next j of the inner
                                // loop, so the image6 load below is skipped.
                                continue;

                        }
                        // Reached for j from 1 to 6, this load makes image6 show the highest such
                        // position with a url in the last item that has one.
                        Glide.with(DoorAppController.getInstance())
                                .load(item.getItem().get(j).getIconUrl())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().dontTransform().encodeFormat(Bitmap.CompressFormat.PNG).format(DecodeFormat.PREFER_ARGB_8888))

                                .into(iconImage6);
                    }
                }

            }
        }

    }
}
