/*
 * Shows promotional banner cards in a RecyclerView, using one of three item layouts chosen by
 * layoutType, and logs a view event on each bind and a click event on each handled tap. A card of
 * type "Half" is bound directly in onBindViewHolder with text, a button, an optional image and a
 * solid or gradient background. Every other type goes to BannerViewHolder.bindCard, which routes
 * to an image, GIF, video, Lottie or timeout loader. Video holders create ExoPlayer instances and
 * register them in the adapter's shared players list, which a tap on a video card stops and
 * releases. A per-holder Timer, the TimeoutListener callback and the mediaLoaded/timedOut flags
 * let a placeholder bitmap stand in for media that has not loaded in time.
 */
package app.adapters2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.DefaultCard;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponseData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;
import app.core.AppSession;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class EntryBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener<Object> clickListener;
    /**
     * Chooses the item layout in onCreateViewHolder (1 single, 2 double, 3 default) and is
     * embedded in every tracking event name; the constructor always overwrites this initial 3.
     */
    private int layoutType = 3;
    private List<PostApprovalCardResponseData> cards;
    private VideoListener videoListener;
    /**
     * Shared across all holders: loadVideoCard adds each new player and removes the one it
     * replaces, and a click on a video card stops and releases every entry.
     */
    public List<SimpleExoPlayer> players = new ArrayList<>();
    /**
     * Passed unchanged to every holder; it supplies the timeout wait in bindCard, and
     * placeholderBitmap is the image shown when media times out.
     */
    private final DefaultCard defaultCard;
    private final Bitmap placeholderBitmap;

    /**
     * Keeps the caller's list reference, so later changes to it show up in getItemCount and
     * binding once the adapter is notified.
     */
    public EntryBannerAdapter(List<PostApprovalCardResponseData> cards, int layoutType, DefaultCard defaultCard, Bitmap placeholderBitmap) {
        new ArrayList<>();
        this.cards = cards;
        this.layoutType = layoutType;
        this.defaultCard = defaultCard;
        this.placeholderBitmap = placeholderBitmap;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; a null entry still counts as an item.
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null card skips all binding, so a recycled holder keeps whatever it showed before.
        final PostApprovalCardResponseData card = cards.get(position);

        if (holder instanceof BannerViewHolder && card != null) {

            if ("Half".equalsIgnoreCase(card.getCardType())) {
                ((BannerViewHolder) holder).setViewVisibilities(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                ((BannerViewHolder) holder).titleView.setText(card.getTitle());
                ((BannerViewHolder) holder).subtitleView.setText(card.getSubtitle());
                // A null or empty button label falls back to "Get This".
                if (!TextUtils.isEmpty(card.getBtnText())) {
                    ((BannerViewHolder) holder).button.setText(card.getBtnText());
                } else {
                    ((BannerViewHolder) holder).button.setText("Get This");
                }
                // The image view is hidden when there is no URL, so a recycled holder does not
                // keep the previous card's picture.
                if (!TextUtils.isEmpty(card.getUrl())) {
                    ((BannerViewHolder) holder).bannerImage.setVisibility(View.VISIBLE);
                    Glide.with(((BannerViewHolder) holder).bannerImage)
                            .load(card.getUrl())
                            .into(((BannerViewHolder) holder).bannerImage);
                } else {
                    ((BannerViewHolder) holder).bannerImage.setVisibility(View.GONE);
                }


                // Color.parseColor throws on a malformed string; the catch logs it, and every step
                // after the failing one, including the view event, is skipped for this bind.
                try {
                    // Fixed defaults are used when the gradient fields are null or empty.
                    int startColor = 0xFFFFE5BC;
                    if (card.getBannerStartGradient() != null && !card.getBannerStartGradient().isEmpty()) {
                        startColor = Color.parseColor(card.getBannerStartGradient());
                    }

                    int endColor = 0xFFFFD38E;
                    if (card.getBannerEndGradient() != null && !card.getBannerEndGradient().isEmpty()) {
                        endColor = Color.parseColor(card.getBannerEndGradient());
                    }

                    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    // An empty value maps to LEFT_TO_RIGHT and so LEFT_RIGHT; an unrecognised
                    // value such as "DIAGONAL" matches no case and keeps the TOP_BOTTOM default.
                    switch (card.getBannerGradientOrientation().isEmpty() ? "LEFT_TO_RIGHT" : card.getBannerGradientOrientation()) {
                        case "LEFT_TO_RIGHT":
                            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                            break;
                        case "TOP_TO_BOTTOM":
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                            break;
                        case "RIGHT_TO_LEFT":
                            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                            break;
                        case "BOTTOM_TO_TOP":
                            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                            break;
                    }
                    // Event name is "D" + layoutType + 1-based position + "_" + event name;
                    // layoutType 2, position 0 and event name "offer" give "D21_offer".
                    DoorUtilities.getInstance().logEventWithParams("D" + layoutType + (position + 1) + "_" + card.getEventName(), DoorUtilities.getInstance().buildTrackingParams("PAC", card.getId(), "view", "D" + layoutType + (position + 1) + "_" + card.getEventName()));

                    // A solid background color takes precedence over the gradient.
                    if (card.getBgColor() != null && !TextUtils.isEmpty(card.getBgColor())) {
                        ((BannerViewHolder) holder).cardView.setCardBackgroundColor(Color.parseColor(card.getBgColor()));
                    } else {
                        GradientDrawable gradientDrawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
                        gradientDrawable.setCornerRadius(15f);
                        // Within the Half branch the card type is "Half", so this check passes and
                        // the gradient is applied whenever no solid color is set.
                        if (!"Image".equalsIgnoreCase(card.getCardType())
                                && !"gif".equalsIgnoreCase(card.getCardType())
                                && !"video".equalsIgnoreCase(card.getCardType())
                                && !"lottie".equalsIgnoreCase(card.getCardType())
                        ) {
                            ((BannerViewHolder) holder).cardView.setBackground(gradientDrawable);
                        }
                    }

                    // Tints the button's existing background with SRC_ATOP instead of replacing
                    // the drawable, so its shape is kept.
                    if (!TextUtils.isEmpty(card.getColor())) {
                        ((BannerViewHolder) holder).button.getBackground().setColorFilter(Color.parseColor(card.getColor()), PorterDuff.Mode.SRC_ATOP);
                    }
                    if (!TextUtils.isEmpty(card.getTextColor())) {
                        ((BannerViewHolder) holder).button.setTextColor(Color.parseColor(card.getTextColor()));
                    }
                    if (!TextUtils.isEmpty(card.getTitleTextColor())) {
                        ((BannerViewHolder) holder).titleView.setTextColor(Color.parseColor(card.getTitleTextColor()));
                    }
                    if (!TextUtils.isEmpty(card.getSubTitleTextColor())) {
                        ((BannerViewHolder) holder).subtitleView.setTextColor(Color.parseColor(card.getSubTitleTextColor()));
                    }
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
            } else {
                ((BannerViewHolder) holder).bindCard(card, videoListener, players);
                // Non-Half cards log the same "D" view event after bindCard, outside any try
                // block.
                DoorUtilities.getInstance().logEventWithParams("D" + layoutType + (position + 1) + "_" + card.getEventName(), DoorUtilities.getInstance().buildTrackingParams("PAC", card.getId(), "view", "D" + layoutType + (position + 1) + "_" + card.getEventName()));
            }
            ((BannerViewHolder) holder).button.setOnClickListener(view -> ((BannerViewHolder) holder).itemView.performClick());

            ((BannerViewHolder) holder).itemView.setOnClickListener(view -> {
                // With no listener set, taps neither notify anyone nor log a click event.
                if (clickListener != null) {
                    // Before a video card's click is passed on, every registered player is stopped
                    // and released.
                    if ("Video".equalsIgnoreCase(card.getCardType())) {
                        if (players != null) {
                            for (int i = 0; i < players.size(); i++) {
                                if (players.get(i) != null) {
                                    players.get(i).stop();
                                    players.get(i).release();
                                }
                            }
                        }
                    }
                    // The listener gets the holder's adapter position at click time, while the "C"
                    // event name uses the position captured when the holder was bound.
                    clickListener.onItemClick(card, view, ((BannerViewHolder) holder).getAdapterPosition());
                    DoorUtilities.getInstance().logEventWithParams("C" + layoutType + (position + 1) + "_" + card.getEventName(), DoorUtilities.getInstance().buildTrackingParams("PAC", card.getId(), "click", "C" + layoutType + (position + 1) + "_" + card.getEventName()));
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layoutType inflates its own item layout and logs "<layoutType>_card_layout_opened"
        // once per created holder, not per bind.
        if (layoutType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.entry_banner_item_view, parent, false);
            DoorUtilities.getInstance().logEventSimple(layoutType + "_card_layout_opened");
            return new BannerViewHolder(view, defaultCard, placeholderBitmap);
        } else if (layoutType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.entry_banner_item_double, parent, false);
            DoorUtilities.getInstance().logEventSimple(layoutType + "_card_layout_opened");
            return new BannerViewHolder(view, defaultCard, placeholderBitmap);
        } else if (layoutType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.entry_banner_item_single, parent, false);
            DoorUtilities.getInstance().logEventSimple(layoutType + "_card_layout_opened");
            // Only the single-card layout is resized to fill the parent.
            adjustParentHeightAndWidth(parent, view, layoutType);
            return new BannerViewHolder(view, defaultCard, placeholderBitmap);
        }
        return null;
    }

    public void setClickListener(ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    private void adjustParentHeightAndWidth(ViewGroup view, View itemView, int cardCount) {

        // Depends on the parent already being measured; with a 400px parent and _20sdp resolving
        // to 40px, cardCount 1 gives 400/1 - 40 = 360px.
        int height = view.getMeasuredHeight() / cardCount - (int) itemView.getResources().getDimension(cardCount == 1 ? com.intuit.sdp.R.dimen._20sdp : com.intuit.sdp.R.dimen._10sdp);
        // Width leaves room for the 10sdp start and end margins set below.
        int width = view.getMeasuredWidth() - (int) itemView.getResources().getDimension(com.intuit.sdp.R.dimen._20sdp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMarginEnd((int) itemView.getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
        params.setMarginStart((int) itemView.getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
        params.topMargin = (int) itemView.getResources().getDimension(com.intuit.sdp.R.dimen._5sdp);
        // The bottom margin is 10sdp for a single card and 5sdp otherwise.
        params.bottomMargin = (int) itemView.getResources().getDimension(cardCount != 1 ? com.intuit.sdp.R.dimen._5sdp : com.intuit.sdp.R.dimen._10sdp);
        itemView.setLayoutParams(params);
    }

    /**
     * Owns the views of one banner and the per-bind media state; a rebind resets that state before
     * loading new media.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder implements TimeoutListener {
        TextView titleView;
        TextView subtitleView;
        CardView cardView;
        ConstraintLayout contentView;
        Button button;
        ImageView bannerImage, textureImage;
        PlayerView playerView;
        /**
         * Set on each bindCard; showPlaceholder reads it to leave Lottie cards alone.
         */
        private MediaType cardType;
        private final DefaultCard defaultCard;
        private final Bitmap placeholderBitmap;
        LottieAnimationView lottieView;
        ImageView muteButton;
        /**
         * mediaLoaded is set by Glide callbacks and timedOut by showPlaceholder; each side checks
         * the other so that whichever happens first wins.
         */
        private boolean mediaLoaded = false;
        private boolean timedOut = false;
        /**
         * Held so that the next bindCard can cancel it before the holder shows another card.
         */
        private Timer expiryTimer;

        /**
         * Streams the URL progressively over HTTP, reading through the app's disk cache so replays
         * can reuse cached data.
         */
        private com.google.android.exoplayer2.source.ProgressiveMediaSource buildMediaSource(String url) {
            Uri uri = Uri.parse(url);
            com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory dataSourceFactory =
                    new com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory(
                            AppSession.INSTANCE.getDiskCache(),
                            new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(
                                    com.google.android.exoplayer2.util.Util.getUserAgent(itemView.getContext(), com.google.android.exoplayer2.util.Util.getUserAgent(itemView.getContext(), "CommunityApp"))));
            return new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }

        /**
         * Builds a Glide target that writes into textureImage only while the placeholder has not
         * taken over.
         */
        private CustomTarget<Drawable> createGlideTarget() {
            return new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Accepts the image if there is no placeholder to fall back to, or if the
                    // timeout has not fired yet.
                    if (placeholderBitmap == null || !timedOut) {
                        mediaLoaded = true;
                        textureImage.setImageDrawable(resource);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            };
        }

        /**
         * Visibilities are applied in the fixed order content, texture image, player, Lottie.
         */
        private void setViewVisibilities(Integer contentView_visibility, Integer textureImage_visibility,
                                         Integer playerView_visibility, Integer lottieView_visibility) {
            contentView.setVisibility(contentView_visibility);
            textureImage.setVisibility(textureImage_visibility);
            playerView.setVisibility(playerView_visibility);
            lottieView.setVisibility(lottieView_visibility);
        }

        public BannerViewHolder(View view, DefaultCard defaultCard, Bitmap placeholderBitmap) {
            super(view);
            this.defaultCard = defaultCard;
            this.placeholderBitmap = placeholderBitmap;
            titleView = view.findViewById(R.id.bannerTitle);
            subtitleView = view.findViewById(R.id.bannerSubheading);
            cardView = view.findViewById(R.id.bannerBackground);
            bannerImage = view.findViewById(R.id.bannerImage);
            textureImage = view.findViewById(R.id.textureImage);
            button = view.findViewById(R.id.bannerButton);
            contentView = view.findViewById(R.id.contentView);
            playerView = view.findViewById(R.id.bannerVideoView);
            lottieView = view.findViewById(R.id.bannerLottieAnimationView);
            muteButton = view.findViewById(R.id.muteButton);
        }

        @Override
        public void onTimeout() {
            // Timer tasks run on the timer's own thread, so the view work is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(() -> showPlaceholder());
        }

        /**
         * Marks the timeout first so that media arriving later is dropped by the Glide targets'
         * guard.
         */
        private void showPlaceholder() {
            timedOut = true;
            if (!mediaLoaded && placeholderBitmap != null) {
                // Lottie cards keep their animation view and are not given the placeholder image.
                if(cardType != MediaType.LOTTIE) {
                    Glide.with(textureImage)
                            .load(placeholderBitmap)
                            .into(textureImage);
                }
            }
        }

        /**
         * Loads the URL as an animated GIF into a custom target, then starts it by hand after the
         * same timeout guard as still images.
         */
        private void loadGifCard(PostApprovalCardResponseData card) {
            Glide.with(textureImage)
                    .asGif()
                    .load(card.getCardMediaUrl())
                    .into(new CustomTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            if (placeholderBitmap == null || !timedOut) {
                                mediaLoaded = true;
                                textureImage.setImageDrawable(resource);
                                resource.start();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
            // All media loaders set a white card background and hide the text content.
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            setViewVisibilities(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }

        private void loadImageCard(PostApprovalCardResponseData card) {
            Glide.with(textureImage)
                    .load(card.getCardMediaUrl())
                    .into(createGlideTarget());
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            setViewVisibilities(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }

        private void loadLottieCard(PostApprovalCardResponseData card) {
            // Only the Lottie view is shown; the animation is fetched from the media URL, and no
            // mediaLoaded flag is set for it.
            setViewVisibilities(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            lottieView.setAnimationFromUrl(card.getCardMediaUrl());
        }

        private void loadVideoCard(PostApprovalCardResponseData card, VideoListener videoListener, List<SimpleExoPlayer> players) {
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            setViewVisibilities(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);

            // The video thumbnail fills textureImage until the player reports STATE_READY.
            Glide.with(textureImage)
                    .load(card.getVideoThumbNail())
                    .into(createGlideTarget());

            playerView.setUseController(false);
            // Every bind of a Video card releases the holder's previous player, then creates a
            // new player and adds it to the shared list.
            Player previous = playerView.getPlayer();
            if (previous != null) {
                previous.stop();
                previous.release();
                players.remove(previous);
            }
            // A fresh player is built for each bind, so with the release above each holder keeps
            // one live player from this path.
            SimpleExoPlayer player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(itemView.getContext());

            playerView.setPlayer(player);
            playerView.setBackgroundColor(Color.WHITE); // Set background color to white
            com.google.android.exoplayer2.source.ProgressiveMediaSource mediaSource = buildMediaSource(card.getCardMediaUrl());
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            // Playback starts muted; the mute toggle below switches between 0f and 1f.
            player.setVolume(0f);
            playerView.setUseController(false);
            playerView.setShutterBackgroundColor(Color.WHITE);

            // Registered in the adapter's shared list so a video card click can release it.
            players.add(player);
            player.addListener(new com.google.android.exoplayer2.Player.EventListener() {
                @Override
                public void onSeekProcessed() {
                    // This and the remaining overrides only delegate to the interface defaults.
                    Player.EventListener.super.onSeekProcessed();
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
                    // When ready the thumbnail is hidden and the mute toggle appears. If getVolume()
                    // reads 0f, the toggle sets 1f with the volume-up icon; any other value sets
                    // 0f with the volume-off icon.
                    if (playbackState == Player.STATE_READY) {
                        textureImage.setVisibility(View.GONE);
                        muteButton.setVisibility(View.VISIBLE);
                        muteButton.setOnClickListener(n -> {
                            if (player.getVolume() == 0f) {
                                player.setVolume(1f);
                                muteButton.setImageResource(R.drawable.ic_volume_up_black_24dp);
                            } else {
                                player.setVolume(0f);
                                muteButton.setImageResource(R.drawable.ic_volume_off_black_24dp);
                            }
                        });
                    }
                    // STATE_ENDED calls VideoFinished, so setVideoListener must have been called
                    // before playback.
                    if (playbackState == Player.STATE_ENDED) {
                        videoListener.VideoFinished();
                    }
                }

                @Override
                public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters parameters) {
                    Player.EventListener.super.onPlaybackParametersChanged(parameters);
                }

                @Override
                public void onLoadingChanged(boolean flag) {
                    Player.EventListener.super.onLoadingChanged(flag);
                }

                @Override
                public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray groups, com.google.android.exoplayer2.trackselection.TrackSelectionArray selections) {
                    Player.EventListener.super.onTracksChanged(groups, selections);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean enabled) {
                    Player.EventListener.super.onShuffleModeEnabledChanged(enabled);
                }

                @Override
                public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
                }

                @Override
                public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
                    Player.EventListener.super.onPlayerError(error);
                }

                @Override
                public void onPositionDiscontinuity(int value) {
                    Player.EventListener.super.onPositionDiscontinuity(value);
                }

                @Override
                public void onRepeatModeChanged(int value) {
                    Player.EventListener.super.onRepeatModeChanged(value);
                }
            });
        }

        public void bindCard(PostApprovalCardResponseData card, VideoListener videoListener, List<SimpleExoPlayer> players) {
            // A null card returns before anything is reset, so the previous bind's state and timer
            // stay as they were.
            if (card == null) return;

            // Clears flags from the holder's previous card so the new load is not treated as
            // already loaded or timed out.
            mediaLoaded = false;
            timedOut = false;
            // Cancels the old timer so a stale timeout cannot push a placeholder onto the newly
            // bound card.
            if (expiryTimer != null) {
                expiryTimer.cancel();
                expiryTimer = null;
            }

            cardType = MediaType.Companion.fromName(card.getCardType());

            // Loaders run only when there is a media URL or the type is TIMEOUT; otherwise views
            // keep their previous state.
            if (!TextUtils.isEmpty(card.getCardMediaUrl()) || cardType == MediaType.TIMEOUT) {
                Timer timer = new Timer();
                expiryTimer = timer;
                // The wait comes from the default card when present; with no default card or no
                // wait set it is 1000 ms.
                int waitTime = (defaultCard != null && defaultCard.getDefaultWaitTime() != null) ?
                        defaultCard.getDefaultWaitTime() : 1000;

                // Only TIMEOUT cards schedule the expiry task, which fires showPlaceholder after
                // waitTime.
                if (cardType == MediaType.TIMEOUT) {
                    timer.schedule(new ExpiryTask(this), waitTime);
                }

                switch (cardType) {
                    case IMAGE:
                        loadImageCard(card);
                        break;
                    case GIF:
                        loadGifCard(card);
                        break;
                    case VIDEO:
                        loadVideoCard(card, videoListener, players);
                        break;
                    case LOTTIE:
                        loadLottieCard(card);
                        break;
                    case TIMEOUT:
                        loadTimeoutCard();
                        break;
                }
            }
        }

        /**
         * Shows the placeholder bitmap straight away in the texture image, with the same white
         * background and visibilities as an image card.
         */
        private void loadTimeoutCard() {
            Glide.with(textureImage)
                    .load(placeholderBitmap)
                    .into(textureImage);
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            setViewVisibilities(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }

        // Timer task for timeout handling
        private static class ExpiryTask extends TimerTask {
            /**
             * The holder itself is passed in, so run() calls back into that holder's onTimeout.
             */
            private final TimeoutListener callback;

            ExpiryTask(TimeoutListener callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.onTimeout();
            }
        }
    }

    /**
     * Called from the player listener when a video reaches STATE_ENDED.
     */
    public interface VideoListener {
        void VideoFinished ();
    }

    /**
     * Implemented by BannerViewHolder so ExpiryTask can reach it without a direct holder type.
     */
    public interface TimeoutListener {
        void onTimeout();
    }

    /**
     * The listener is read at bind time and handed to video holders, so holders bound earlier keep
     * the old value.
     */
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }
}
