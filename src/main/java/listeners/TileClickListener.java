package listeners;

import android.view.View;

import com.app.nobrokerhood.models.HomeTileNames;

/** Hears a tap on a tile of the home screen grid. */
public interface TileClickListener {

    void onTileClickNavigation(View view, HomeTileNames homeTileNames);
}
