/*
 * Shows notice type labels, one text row each, and reports a tap on a row to an optional
 * ItemClickListener with the label, the tapped view and the row's current position. The listener
 * is set apart from construction; while it is absent, taps do nothing. Any exception while binding
 * a row is logged through AppLog.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;
import app.util.ItemClickListener;

import com.app.nobrokerhood.R;

import java.util.List;

public class NoticeTypeAdapter extends RecyclerView.Adapter<NoticeTypeAdapter.NoticeTypeViewHolder>{

    private List<String> notices;
    private Context context;
    private ItemClickListener<Object> listener;

    public NoticeTypeAdapter(Context context, List<String> noticeList){

        this.context = context;
        this.notices = noticeList;
    }

    @Override
    public NoticeTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice_type,parent  , false);
        return new NoticeTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NoticeTypeViewHolder holder, int position) {
        try {
            // The label is held in a final local so the click listener created below can capture
            // it.
            final String notice = notices.get(position);
            holder.textView.setText(notices.get(position));
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The label comes from bind time, while the position is read at click time
                        // through getAdapterPosition and can be -1 if the row was removed.
                        listener.onItemClick(notice , v , holder.getAdapterPosition());
                    }
                }
            });
        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, since its size is read directly.
        return  notices.size();
    }

    public void setItemClickListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Finds the label and its clickable container once per inflated row.
     */
    public class NoticeTypeViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;
        private RelativeLayout layout;

        public NoticeTypeViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textNoticeType);
            layout = itemView.findViewById(R.id.rlMainView);
        }
    }
}
