/*
 * Shows reviews with the reviewer's name, text and star rating, and lets long reviews switch
 * between two lines and their full length. The show-more label also holds the state: its current
 * text decides whether a tap expands or collapses the review.
 */
package app.adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ReviewList;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    private List<ReviewList> reviews;


    public ReviewAdapter(List<ReviewList> reviews) {
        this.reviews = reviews;
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        ReviewList sReview = reviews.get(position);
        holder.nameText.setText(sReview.getProvidedByName());
        holder.reviewText.setText(sReview.getReview());
        // RatingBar takes a float, so the rating is cast before it is set.
        holder.ratingBar.setRating((float) sReview.getRating());
        // Reviews under 60 characters hide the toggle; a review of 60 or more starts collapsed to
        // two lines, with the label set to "show more".
        if(sReview.getReview().length() <60){
            holder.showMoreText.setVisibility(View.GONE);
        }else{
            holder.showMoreText.setVisibility(View.VISIBLE);
            holder.showMoreText.setText("show more");
            holder.reviewText.setMaxLines(2);
        }
        holder.showMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text is the state: "show more" expands to unlimited lines and becomes
                // "show less", and any other label collapses back to two lines.
                if (holder.showMoreText.getText().toString().equalsIgnoreCase("show more")) {
                    holder.showMoreText.setText("show less");
                    holder.reviewText.setMaxLines(Integer.MAX_VALUE);
                } else {
                    holder.showMoreText.setText("show more");
                    holder.reviewText.setMaxLines(2);
                }


            }
        });

    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int pageNumber) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.review_item,parent,false);
        return new ReviewViewHolder(view);
    }

    /**
     * Only swaps the list reference; rows already on screen change after the adapter is next
     * notified.
     */
    public void setReviews(List<ReviewList> reviews) {
        this.reviews = reviews;
    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, reviewText, showMoreText;
        RatingBar ratingBar;

        public ReviewViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name_text_view);
            reviewText = view.findViewById(R.id.detail_text_view);
            ratingBar = view.findViewById(R.id.reviewRatingBar);
            showMoreText = view.findViewById(R.id.showMoreTextView);

        }
    }

}
