/*
 * Shows a list of blocks as rows of names built from item_block, and a tap on a row opens
 * ResidentByBlockActivity from the supplied ResidentDirectoryActivity, passing the block's id and
 * name as extras. The list reference can be replaced through setBlocks, and getItemCount treats a
 * null list as empty, so the adapter can exist before any data arrives.
 */
package app.adapters2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ResidentByBlockActivity;
import com.app.nobrokerhood.activities.ResidentDirectoryActivity;
import com.app.nobrokerhood.models.BlockModel;

import java.util.List;

public class BlockAdapter extends RecyclerView.Adapter<BlockAdapter.BlockViewHolder> {

    private List<BlockModel> blocks;
    public ResidentDirectoryActivity activity;

    public BlockAdapter(List<BlockModel> blocks, ResidentDirectoryActivity activity) {
        this.blocks = blocks;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view shows nothing instead of failing.
        if (blocks != null) {
            return blocks.size();

        }
        return 0;
    }

    @Override
    public void onBindViewHolder(BlockViewHolder holder, int position) {
        final BlockModel block = blocks.get(position);
        if (block != null) {
            // Concatenating with an empty string turns a null name into the text "null" rather
            // than throwing.
            holder.nameText.setText("" + block.getName());
        }
        // The listener is set again on every bind, so a recycled row opens the block it currently
        // shows, under the extra keys Block_id and Block_name.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ResidentByBlockActivity.class);
                intent.putExtra("Block_id", block.getId());
                intent.putExtra("Block_name", block.getName());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block, parent, false);
        return new BlockViewHolder(itemView);
    }

    public class BlockViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private RelativeLayout layout;

        public BlockViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.textBlock);
            layout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
        }
    }

    /**
     * Takes a raw List, so its elements are not checked here; an element that is not a BlockModel
     * fails only when onBindViewHolder reads it.
     */
    public void setBlocks(List list) {
        this.blocks = list;
    }
}
