/*
 * Turns an already inflated forum item view tree into one object with a typed final field per
 * required child. The static bind method looks up fifty-two children by id in a fixed order, with
 * each result cast to the type of the local it is assigned to, and passes them all to the private
 * constructor, which only stores them. Two children are included layouts, so bind hands their
 * roots to AddedEmojisBinding.bind and EmojiListBinding.bind and keeps the returned bindings in
 * place of the views. The only state shared between the steps is the local id, which the final
 * error message reads. Callers must inflate the layout first, then call bind, and only then read
 * any field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nobrokerhood.R;

/**
 * Typed holder for the views of one forum item layout whose root is a RelativeLayout. The
 * constructor is private, so instances come only from bind. Every public field is final and set
 * once, and none is null, because bind throws rather than return a partial binding.
 */
public final class ForumHeaderBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot so the root keeps its RelativeLayout type for
     * ViewBinding callers.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Every field below is required by bind. Adding a field means adding a lookup to the bind
     * chain and a constructor parameter in the same position, or the build or the binding breaks.
     */
    @NonNull
    public final Button btnApprove;

    /**
     * Like btnApprove, this is typed Button. The view under R.id.btnReject must be a Button or a
     * subclass of it, or the assignment in bind throws ClassCastException before the constructor
     * runs.
     */
    @NonNull
    public final Button btnReject;

    /**
     * The layout id is deleted_view, which is not the field name. LinearLayoutCompat does not
     * extend LinearLayout, so a plain LinearLayout at that id fails the cast in bind. The layout
     * has to declare LinearLayoutCompat or a subclass of it.
     */
    @NonNull
    public final LinearLayoutCompat deletedView;

    /**
     * This is found under R.id.descriptionLinearLayout. The id and the field name differ, so
     * searching the layout for the field name finds nothing, and a missing view is reported under
     * the id name.
     */
    @NonNull
    public final LinearLayout descriptionLayout;

    /**
     * This is found under R.id.descriptionTextView. The field asks only for TextView, so any
     * subclass at that id also passes the cast, for example an AppCompatTextView or a Button.
     */
    @NonNull
    public final TextView descriptionText;

    /**
     * In bind this view is found by a literal integer id and not by an R.id name. The layout view
     * behind it can only be matched by that number, not by a name in this class.
     */
    @NonNull
    public final TextView detailTextView;

    /**
     * bind only finds this RecyclerView and configures nothing on it. Any adapter or layout
     * manager it has comes from the layout or from code that runs after bind returns.
     */
    @NonNull
    public final RecyclerView forumImageRecyclerView;

    /**
     * The type is ImageView, so an AppCompatImageView or any other ImageView subclass at
     * R.id.forumImageView also satisfies the cast in bind.
     */
    @NonNull
    public final ImageView forumImageView;

    /**
     * This is the ninth of the fifty-two lookups. If it is missing, the lookups stop here, so the
     * menu icon and every reaction icon after it go unchecked until this view is present.
     */
    @NonNull
    public final ImageView imageViewInitChat;

    /**
     * This is found under R.id.imgMenu, the last lookup before the five iv1 icons. It is typed
     * ImageView like its neighbours, so the constructor cannot tell them apart by type.
     */
    @NonNull
    public final ImageView imgMenu;

    /**
     * The five iv1 image views are looked up one after another in bind, and each one is required.
     * A layout variant without any one of them makes bind throw.
     */
    @NonNull
    public final ImageView iv1Heart;

    /**
     * This is the second of the iv1 group and is searched only after iv1Heart is found. A missing
     * iv1Heart therefore hides whether this view exists, until that first icon is restored.
     */
    @NonNull
    public final ImageView iv1Laugh;

    /**
     * This is a different view from ivLikeForum, which is looked up three steps later under its
     * own id. Both are ImageView, so mixing up the two ids still compiles and still binds.
     */
    @NonNull
    public final ImageView iv1Like;

    /**
     * This is the fourth iv1 icon. An error naming iv1Sad means the first three were all found,
     * because the lookups before it succeeded.
     */
    @NonNull
    public final ImageView iv1Sad;

    /**
     * This is the last of the iv1 group. Once it is found, bind moves on to ivLikeForum and
     * ivResponseDot, which are also ImageView.
     */
    @NonNull
    public final ImageView iv1Thanks;

    /**
     * This is found under R.id.ivLikeForum, the sixteenth lookup. llLikeForum and tvLikeText have
     * their own ids and separate lookups, and bind links none of the three.
     */
    @NonNull
    public final ImageView ivLikeForum;

    /**
     * This is typed ImageView, while viewDot further down is a plain View. The two come from
     * different ids, and this class relates them in no way.
     */
    @NonNull
    public final ImageView ivResponseDot;

    /**
     * These two are LottieAnimationView, not plain ImageView. The layout must declare them with
     * that class or the assignment in bind fails with a ClassCastException.
     */
    @NonNull
    public final LottieAnimationView lavApprove;

    /**
     * This is found right after lavApprove under R.id.lav_reject. The ids use an underscore that
     * the camel-case field names drop, so an error message shows lav_reject, not lavReject.
     */
    @NonNull
    public final LottieAnimationView lavReject;

    /**
     * This is a plain LinearLayout. llApproved, llButtons, llReject and llRejectedTime are
     * LinearLayoutCompat, so moving a view between those two groups in the layout without changing
     * its class breaks the cast in bind.
     */
    @NonNull
    public final LinearLayout llActions;

    /**
     * This is typed LinearLayoutCompat and found under R.id.llApproved. It is the only field of
     * that type between llActions and llButtons.
     */
    @NonNull
    public final LinearLayoutCompat llApproved;

    /**
     * This is a LinearLayoutCompat. bind searches for it only after llActions and llApproved were
     * both found.
     */
    @NonNull
    public final LinearLayoutCompat llButtons;

    /**
     * From this field through llLikeForum, five plain LinearLayout views are looked up one after
     * another: llForum, llForumActions, llForumComment, llForumShare and llLikeForum.
     */
    @NonNull
    public final LinearLayout llForum;

    /**
     * This is a separate view from llActions. Each has its own id and both are required, so the
     * layout must contain both.
     */
    @NonNull
    public final LinearLayout llForumActions;

    /**
     * This is distinct from tvForumComment. bind finds each one on its own from rootView and never
     * checks that one sits inside the other.
     */
    @NonNull
    public final LinearLayout llForumComment;

    /**
     * This is found on its own, like tvForumShare and shareProgressBar. bind does not check how
     * these three are nested in the layout.
     */
    @NonNull
    public final LinearLayout llForumShare;

    /**
     * This is the last of the plain LinearLayout run. The next two lookups, llReject and
     * llRejectedTime, return to LinearLayoutCompat.
     */
    @NonNull
    public final LinearLayout llLikeForum;

    /**
     * This is a LinearLayoutCompat under R.id.llReject. tvReject, tvRejectInfo and the tvRejected
     * fields are separate TextView lookups with their own ids.
     */
    @NonNull
    public final LinearLayoutCompat llReject;

    /**
     * This is a LinearLayoutCompat and the last lookup before nameTextView, which bind finds by a
     * literal integer id.
     */
    @NonNull
    public final LinearLayoutCompat llRejectedTime;

    /**
     * bind finds this by a literal integer id rather than an R.id name. It must still be some
     * TextView to pass the cast.
     */
    @NonNull
    public final TextView nameTextView;

    /**
     * This is one of four views that bind finds through literal integer ids. The other three are
     * detailTextView, nameTextView and titleTextView.
     */
    @NonNull
    public final ImageView profileImageView;

    /**
     * This is typed TextView under R.id.replyCountTextView. bind sets no text here, so the view
     * shows whatever the layout gives it until a caller writes to it.
     */
    @NonNull
    public final TextView replyCountTextView;

    /**
     * This RelativeLayout has its own id. viewAddedReaction, the included layout, is a separate
     * lookup, and bind does not check whether one contains the other.
     */
    @NonNull
    public final RelativeLayout rlViewAddedReaction;

    /**
     * This ProgressBar is found under R.id.shareProgressBar. bind does not touch its visibility or
     * progress, so it starts in whatever state the layout declares.
     */
    @NonNull
    public final ProgressBar shareProgressBar;

    /**
     * This is found under R.id.timeTextView, directly before the literal-id lookup for
     * titleTextView.
     */
    @NonNull
    public final TextView timeTextView;

    /**
     * This is found by a literal integer id. Any TextView subclass at that id passes the cast.
     */
    @NonNull
    public final TextView titleTextView;

    /**
     * This starts a run of eleven TextView fields, tvApprovedInfo through tvRejectedTime, that
     * bind looks up back to back.
     */
    @NonNull
    public final TextView tvApprovedInfo;

    /**
     * This TextView is found under R.id.tvApprovedText. It is separate from tvApprovedInfo and
     * from the llApproved container.
     */
    @NonNull
    public final TextView tvApprovedText;

    /**
     * This is separate from tvForumComment and replyCountTextView. Each of the three has its own
     * id and its own lookup.
     */
    @NonNull
    public final TextView tvComments;

    /**
     * This is found under R.id.tvForumComment, right after tvComments. Both are TextView, so an id
     * mixup between them still compiles.
     */
    @NonNull
    public final TextView tvForumComment;

    /**
     * This TextView is found under R.id.tvForumShare. It is separate from llForumShare and
     * shareProgressBar.
     */
    @NonNull
    public final TextView tvForumShare;

    /**
     * This is found under R.id.tvLikeText, which is the last TextView lookup before the reject
     * group.
     */
    @NonNull
    public final TextView tvLikeText;

    /**
     * This is found under R.id.tvReject. It is not the same view as tvRejected, which bind looks
     * up two steps later.
     */
    @NonNull
    public final TextView tvReject;

    /**
     * This is found under R.id.tvRejectInfo. Its name pairs with tvApprovedInfo, but bind treats
     * the two as independent.
     */
    @NonNull
    public final TextView tvRejectInfo;

    /**
     * This is found under R.id.tvRejected. It differs from tvReject by its id only, since both are
     * TextView.
     */
    @NonNull
    public final TextView tvRejected;

    /**
     * This is found under R.id.tvRejectedReason, the second to last of the eleven TextView
     * lookups.
     */
    @NonNull
    public final TextView tvRejectedReason;

    /**
     * This is the last of the eleven TextView lookups. It is separate from llRejectedTime, which
     * is a LinearLayoutCompat.
     */
    @NonNull
    public final TextView tvRejectedTime;

    /**
     * This is typed AppCompatTextView, which is narrower than TextView. A plain TextView at
     * R.id.txt_deleted fails the cast in bind, while the TextView-typed fields accept either
     * class.
     */
    @NonNull
    public final AppCompatTextView txtDeleted;

    /**
     * The same type rule as txtDeleted applies, under R.id.txt_deleted_info. It is the last plain
     * lookup before the included layouts.
     */
    @NonNull
    public final AppCompatTextView txtDeletedInfo;

    /**
     * These hold the child binding built from the included layout, not the raw View. The included
     * view's own children are reached through this object.
     */
    @NonNull
    public final AddedEmojisBinding viewAddedReaction;

    /**
     * This is typed as a plain View, so any view class at R.id.viewDot passes. bind looks it up
     * between the two included layouts.
     */
    @NonNull
    public final View viewDot;

    /**
     * This is built the same way as viewAddedReaction, through EmojiListBinding.bind on the found
     * view.
     */
    @NonNull
    public final EmojiListBinding viewReaction;

    /**
     * The parameters must keep the same order as the constructor call at the end of bind. Several
     * neighbours share a type, so a swap would still compile but would wire the wrong view.
     */
    private ForumHeaderBinding(@NonNull RelativeLayout rootView, @NonNull Button btnApprove,
                             @NonNull Button btnReject, @NonNull LinearLayoutCompat deletedView,
                             @NonNull LinearLayout descriptionLayout, @NonNull TextView descriptionText,
                             @NonNull TextView detailTextView, @NonNull RecyclerView forumImageRecyclerView,
                             @NonNull ImageView forumImageView, @NonNull ImageView imageViewInitChat,
                             @NonNull ImageView imgMenu, @NonNull ImageView iv1Heart,
                             @NonNull ImageView iv1Laugh, @NonNull ImageView iv1Like,
                             @NonNull ImageView iv1Sad, @NonNull ImageView iv1Thanks,
                             @NonNull ImageView ivLikeForum, @NonNull ImageView ivResponseDot,
                             @NonNull LottieAnimationView lavApprove, @NonNull LottieAnimationView lavReject,
                             @NonNull LinearLayout llActions, @NonNull LinearLayoutCompat llApproved,
                             @NonNull LinearLayoutCompat llButtons, @NonNull LinearLayout llForum,
                             @NonNull LinearLayout llForumActions, @NonNull LinearLayout llForumComment,
                             @NonNull LinearLayout llForumShare, @NonNull LinearLayout llLikeForum,
                             @NonNull LinearLayoutCompat llReject, @NonNull LinearLayoutCompat llRejectedTime,
                             @NonNull TextView nameTextView, @NonNull ImageView profileImageView,
                             @NonNull TextView replyCountTextView, @NonNull RelativeLayout rlViewAddedReaction,
                             @NonNull ProgressBar shareProgressBar, @NonNull TextView timeTextView,
                             @NonNull TextView titleTextView, @NonNull TextView tvApprovedInfo,
                             @NonNull TextView tvApprovedText, @NonNull TextView tvComments,
                             @NonNull TextView tvForumComment, @NonNull TextView tvForumShare,
                             @NonNull TextView tvLikeText, @NonNull TextView tvReject,
                             @NonNull TextView tvRejectInfo, @NonNull TextView tvRejected,
                             @NonNull TextView tvRejectedReason, @NonNull TextView tvRejectedTime,
                             @NonNull AppCompatTextView txtDeleted, @NonNull AppCompatTextView txtDeletedInfo,
                             @NonNull AddedEmojisBinding viewAddedReaction, @NonNull View viewDot,
                             @NonNull EmojiListBinding viewReaction) {
        // Each parameter is stored as passed, with no null check. The @NonNull marks describe the
        // rule that bind keeps by throwing before it ever reaches the constructor.
        this.rootView = rootView;
        this.btnApprove = btnApprove;
        this.btnReject = btnReject;
        this.deletedView = deletedView;
        this.descriptionLayout = descriptionLayout;
        this.descriptionText = descriptionText;
        this.detailTextView = detailTextView;
        this.forumImageRecyclerView = forumImageRecyclerView;
        this.forumImageView = forumImageView;
        this.imageViewInitChat = imageViewInitChat;
        this.imgMenu = imgMenu;
        this.iv1Heart = iv1Heart;
        this.iv1Laugh = iv1Laugh;
        this.iv1Like = iv1Like;
        this.iv1Sad = iv1Sad;
        this.iv1Thanks = iv1Thanks;
        this.ivLikeForum = ivLikeForum;
        this.ivResponseDot = ivResponseDot;
        // lavApprove and lavReject keep their LottieAnimationView type, so callers can use the
        // animation methods on them without a cast.
        this.lavApprove = lavApprove;
        this.lavReject = lavReject;
        this.llActions = llActions;
        this.llApproved = llApproved;
        this.llButtons = llButtons;
        this.llForum = llForum;
        this.llForumActions = llForumActions;
        this.llForumComment = llForumComment;
        this.llForumShare = llForumShare;
        this.llLikeForum = llLikeForum;
        this.llReject = llReject;
        this.llRejectedTime = llRejectedTime;
        this.nameTextView = nameTextView;
        this.profileImageView = profileImageView;
        this.replyCountTextView = replyCountTextView;
        this.rlViewAddedReaction = rlViewAddedReaction;
        this.shareProgressBar = shareProgressBar;
        this.timeTextView = timeTextView;
        this.titleTextView = titleTextView;
        this.tvApprovedInfo = tvApprovedInfo;
        this.tvApprovedText = tvApprovedText;
        this.tvComments = tvComments;
        this.tvForumComment = tvForumComment;
        this.tvForumShare = tvForumShare;
        this.tvLikeText = tvLikeText;
        this.tvReject = tvReject;
        this.tvRejectInfo = tvRejectInfo;
        this.tvRejected = tvRejected;
        this.tvRejectedReason = tvRejectedReason;
        this.tvRejectedTime = tvRejectedTime;
        this.txtDeleted = txtDeleted;
        this.txtDeletedInfo = txtDeletedInfo;
        // This stores the child binding object built in bind, not the view that was found under
        // R.id.viewAddedReaction.
        this.viewAddedReaction = viewAddedReaction;
        this.viewDot = viewDot;
        // This is the last assignment. Once it runs, every final field is set, and no instance is
        // ever visible with a field left unset.
        this.viewReaction = viewReaction;
    }

    /**
     * This returns the root passed to bind, already cast to RelativeLayout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // This returns the stored field and does no new lookup, so each call gives back the same
        // object.
        return rootView;
    }

    /**
     * This resolves every required view under rootView and wraps them in one binding. It returns
     * only when all lookups succeed. Otherwise it throws a NullPointerException naming the first
     * id that was not found. rootView must be a RelativeLayout, or the final cast throws a
     * ClassCastException after all lookups have passed.
     */
    @NonNull
    public static ForumHeaderBinding bind(@NonNull View rootView) {
        // id is reused for every lookup so that, on failure, it still holds the id that was just
        // tried. The message after the chain depends on this, so each step must set id before its
        // lookup.
        int id;
        // btnApprove is the first lookup. A root with no children yields nothing here, so bind
        // fails at once, and the message ends with the full resource name of btnApprove, in the
        // package:id/name form that getResourceName returns.
        id = R.id.btnApprove;
        // ViewBindings.findChildViewById searches the descendants of rootView, not rootView
        // itself. A view is therefore only found when it sits inside the root.
        Button btnApprove = ViewBindings.findChildViewById(rootView, id);
        // The nesting fixes the lookup order. The first missing view stops the chain, and later
        // views are not searched, so the error names only one id even when several are absent.
        if (btnApprove != null) {
            // If btnApprove exists but btnReject does not, this lookup returns null and the if
            // below is false. Control then falls out of the enclosing block to the throw, where id
            // still equals R.id.btnReject.
            id = R.id.btnReject;
            Button btnReject = ViewBindings.findChildViewById(rootView, id);
            if (btnReject != null) {
                // The id here is deleted_view, so a failure at this step reports deleted_view
                // rather than the field name deletedView.
                id = R.id.deleted_view;
                LinearLayoutCompat deletedView = ViewBindings.findChildViewById(rootView, id);
                if (deletedView != null) {
                    // A failure here names descriptionLinearLayout and not descriptionLayout,
                    // because the message comes from the id.
                    id = R.id.descriptionLinearLayout;
                    LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
                    if (descriptionLayout != null) {
                        // A failure here names descriptionTextView. The lookups before it, for the
                        // buttons and both containers, have already succeeded.
                        id = R.id.descriptionTextView;
                        TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
                        if (descriptionText != null) {
                            // This lookup uses a literal integer id instead of an R.id field. It
                            // does not follow any renumbering of R, so a changed resource id
                            // breaks this lookup while the named ones keep working.
                            id = 2131362889;
                            // If this returns null, the throw passes the literal id to
                            // getResourceName. That method throws Resources.NotFoundException when
                            // the number names no resource, and that exception then replaces the
                            // NullPointerException.
                            TextView detailTextView = ViewBindings.findChildViewById(rootView, id);
                            if (detailTextView != null) {
                                // This is the seventh lookup. A ClassCastException at this line
                                // means the view at this id exists but is not a RecyclerView.
                                id = R.id.forumImageRecyclerView;
                                RecyclerView forumImageRecyclerView = ViewBindings.findChildViewById(rootView, id);
                                if (forumImageRecyclerView != null) {
                                    id = R.id.forumImageView;
                                    ImageView forumImageView = ViewBindings.findChildViewById(rootView, id);
                                    if (forumImageView != null) {
                                        // This is the ninth lookup, the last before imgMenu and
                                        // the five iv1 icons.
                                        id = R.id.imageViewInitChat;
                                        ImageView imageViewInitChat = ViewBindings.findChildViewById(rootView, id);
                                        if (imageViewInitChat != null) {
                                            id = R.id.imgMenu;
                                            ImageView imgMenu = ViewBindings.findChildViewById(rootView, id);
                                            if (imgMenu != null) {
                                                // The iv1 lookups run in the order Heart, Laugh,
                                                // Like, Sad, Thanks. Only the first one that is
                                                // missing appears in the error message.
                                                id = R.id.iv1Heart;
                                                ImageView iv1Heart = ViewBindings.findChildViewById(rootView, id);
                                                if (iv1Heart != null) {
                                                    id = R.id.iv1Laugh;
                                                    ImageView iv1Laugh = ViewBindings.findChildViewById(rootView, id);
                                                    if (iv1Laugh != null) {
                                                        id = R.id.iv1Like;
                                                        ImageView iv1Like = ViewBindings.findChildViewById(rootView, id);
                                                        if (iv1Like != null) {
                                                            id = R.id.iv1Sad;
                                                            ImageView iv1Sad = ViewBindings.findChildViewById(rootView, id);
                                                            if (iv1Sad != null) {
                                                                // This is the last iv1 lookup. A failure here means
                                                                // the other four iv1 views were found.
                                                                id = R.id.iv1Thanks;
                                                                ImageView iv1Thanks = ViewBindings.findChildViewById(rootView, id);
                                                                if (iv1Thanks != null) {
                                                                    id = R.id.ivLikeForum;
                                                                    ImageView ivLikeForum = ViewBindings.findChildViewById(rootView, id);
                                                                    if (ivLikeForum != null) {
                                                                        id = R.id.ivResponseDot;
                                                                        ImageView ivResponseDot = ViewBindings.findChildViewById(rootView, id);
                                                                        if (ivResponseDot != null) {
                                                                            // The id uses snake case, so a missing view is
                                                                            // reported as lav_approve. A view at this id that is
                                                                            // not a LottieAnimationView throws
                                                                            // ClassCastException here.
                                                                            id = R.id.lav_approve;
                                                                            LottieAnimationView lavApprove = ViewBindings.findChildViewById(rootView, id);
                                                                            if (lavApprove != null) {
                                                                                id = R.id.lav_reject;
                                                                                LottieAnimationView lavReject = ViewBindings.findChildViewById(rootView, id);
                                                                                if (lavReject != null) {
                                                                                    // From here on, the declared type of each local
                                                                                    // decides the cast. LinearLayout and
                                                                                    // LinearLayoutCompat are not interchangeable, so a
                                                                                    // layout that swaps them throws ClassCastException
                                                                                    // at the matching line.
                                                                                    id = R.id.llActions;
                                                                                    LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (llActions != null) {
                                                                                        id = R.id.llApproved;
                                                                                        LinearLayoutCompat llApproved = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (llApproved != null) {
                                                                                            id = R.id.llButtons;
                                                                                            LinearLayoutCompat llButtons = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (llButtons != null) {
                                                                                                // This begins the run of five plain LinearLayout
                                                                                                // lookups, which ends at llLikeForum.
                                                                                                id = R.id.llForum;
                                                                                                LinearLayout llForum = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (llForum != null) {
                                                                                                    id = R.id.llForumActions;
                                                                                                    LinearLayout llForumActions = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (llForumActions != null) {
                                                                                                        id = R.id.llForumComment;
                                                                                                        LinearLayout llForumComment = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (llForumComment != null) {
                                                                                                            id = R.id.llForumShare;
                                                                                                            LinearLayout llForumShare = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (llForumShare != null) {
                                                                                                                id = R.id.llLikeForum;
                                                                                                                LinearLayout llLikeForum = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (llLikeForum != null) {
                                                                                                                    // llReject and llRejectedTime go back to
                                                                                                                    // LinearLayoutCompat, so these two ids need that
                                                                                                                    // class in the layout.
                                                                                                                    id = R.id.llReject;
                                                                                                                    LinearLayoutCompat llReject = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (llReject != null) {
                                                                                                                        id = R.id.llRejectedTime;
                                                                                                                        LinearLayoutCompat llRejectedTime = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (llRejectedTime != null) {
                                                                                                                            // This is a literal integer id like the one for
                                                                                                                            // detailTextView. It must stay equal to the resource
                                                                                                                            // id of the name view in the compiled layout.
                                                                                                                            id = 2131363762;
                                                                                                                            // This is the second lookup by a literal id. A
                                                                                                                            // failure here reaches getResourceName with that
                                                                                                                            // number, as with detailTextView.
                                                                                                                            TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (nameTextView != null) {
                                                                                                                                // This is a literal integer id. A view found under
                                                                                                                                // it must be an ImageView, or the assignment fails.
                                                                                                                                id = 2131363982;
                                                                                                                                ImageView profileImageView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (profileImageView != null) {
                                                                                                                                    // This is the first named id after the two literal
                                                                                                                                    // lookups, so a failure here reports
                                                                                                                                    // replyCountTextView in readable form.
                                                                                                                                    id = R.id.replyCountTextView;
                                                                                                                                    TextView replyCountTextView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (replyCountTextView != null) {
                                                                                                                                        // This RelativeLayout must match its class exactly
                                                                                                                                        // or a subclass of it. A LinearLayout at this id
                                                                                                                                        // fails the cast.
                                                                                                                                        id = R.id.rlViewAddedReaction;
                                                                                                                                        RelativeLayout rlViewAddedReaction = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (rlViewAddedReaction != null) {
                                                                                                                                            // This is found under R.id.shareProgressBar. Any
                                                                                                                                            // ProgressBar subclass passes the cast.
                                                                                                                                            id = R.id.shareProgressBar;
                                                                                                                                            ProgressBar shareProgressBar = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (shareProgressBar != null) {
                                                                                                                                                // This is the last named lookup before the literal
                                                                                                                                                // id used for titleTextView.
                                                                                                                                                id = R.id.timeTextView;
                                                                                                                                                TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (timeTextView != null) {
                                                                                                                                                    // This is a literal integer id. The view found under
                                                                                                                                                    // it is typed as TextView.
                                                                                                                                                    id = 2131364800;
                                                                                                                                                    TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (titleTextView != null) {
                                                                                                                                                        // This is the first of the eleven TextView lookups,
                                                                                                                                                        // so a failure here means all earlier non-TextView
                                                                                                                                                        // views were found.
                                                                                                                                                        id = R.id.tvApprovedInfo;
                                                                                                                                                        TextView tvApprovedInfo = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (tvApprovedInfo != null) {
                                                                                                                                                            id = R.id.tvApprovedText;
                                                                                                                                                            TextView tvApprovedText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (tvApprovedText != null) {
                                                                                                                                                                id = R.id.tvComments;
                                                                                                                                                                TextView tvComments = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (tvComments != null) {
                                                                                                                                                                    // tvComments and tvForumComment are looked up back
                                                                                                                                                                    // to back. Swapping their ids in the layout binds
                                                                                                                                                                    // both without any error.
                                                                                                                                                                    id = R.id.tvForumComment;
                                                                                                                                                                    TextView tvForumComment = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (tvForumComment != null) {
                                                                                                                                                                        id = R.id.tvForumShare;
                                                                                                                                                                        TextView tvForumShare = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (tvForumShare != null) {
                                                                                                                                                                            id = R.id.tvLikeText;
                                                                                                                                                                            TextView tvLikeText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (tvLikeText != null) {
                                                                                                                                                                                id = R.id.tvReject;
                                                                                                                                                                                TextView tvReject = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (tvReject != null) {
                                                                                                                                                                                    id = R.id.tvRejectInfo;
                                                                                                                                                                                    TextView tvRejectInfo = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (tvRejectInfo != null) {
                                                                                                                                                                                        // tvReject was found two steps earlier, so a failure
                                                                                                                                                                                        // here concerns tvRejected alone.
                                                                                                                                                                                        id = R.id.tvRejected;
                                                                                                                                                                                        TextView tvRejected = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (tvRejected != null) {
                                                                                                                                                                                            id = R.id.tvRejectedReason;
                                                                                                                                                                                            TextView tvRejectedReason = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (tvRejectedReason != null) {
                                                                                                                                                                                                // This is the last TextView lookup. After it come
                                                                                                                                                                                                // the two AppCompatTextView views and the included
                                                                                                                                                                                                // layouts.
                                                                                                                                                                                                id = R.id.tvRejectedTime;
                                                                                                                                                                                                TextView tvRejectedTime = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (tvRejectedTime != null) {
                                                                                                                                                                                                    // txt_deleted and txt_deleted_info are the only
                                                                                                                                                                                                    // AppCompatTextView lookups. A plain TextView at
                                                                                                                                                                                                    // either id fails the cast on the assignment line.
                                                                                                                                                                                                    id = R.id.txt_deleted;
                                                                                                                                                                                                    AppCompatTextView txtDeleted = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (txtDeleted != null) {
                                                                                                                                                                                                        id = R.id.txt_deleted_info;
                                                                                                                                                                                                        AppCompatTextView txtDeletedInfo = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (txtDeletedInfo != null) {
                                                                                                                                                                                                            // viewAddedReaction is the fiftieth of the fifty-two
                                                                                                                                                                                                            // lookups. Only viewDot and viewReaction remain
                                                                                                                                                                                                            // after it.
                                                                                                                                                                                                            id = R.id.viewAddedReaction;
                                                                                                                                                                                                            // The included layout is found as a plain View
                                                                                                                                                                                                            // first. Its typed binding is only made once the
                                                                                                                                                                                                            // view is known to exist.
                                                                                                                                                                                                            View viewAddedReaction = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (viewAddedReaction != null) {
                                                                                                                                                                                                                // The child binding is built here, before viewDot
                                                                                                                                                                                                                // and viewReaction are looked up. Its work is done
                                                                                                                                                                                                                // even if a later lookup then fails and bind throws.
                                                                                                                                                                                                                AddedEmojisBinding binding_viewAddedReaction = AddedEmojisBinding.bind(viewAddedReaction);
                                                                                                                                                                                                                // This lookup runs after the first child binding has
                                                                                                                                                                                                                // been built. When viewDot is missing, that binding
                                                                                                                                                                                                                // is discarded along with the partial results.
                                                                                                                                                                                                                id = R.id.viewDot;
                                                                                                                                                                                                                View viewDot = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                // Any view class at R.id.viewDot is accepted,
                                                                                                                                                                                                                // because the local is typed View and needs no
                                                                                                                                                                                                                // narrower cast.
                                                                                                                                                                                                                if (viewDot != null) {
                                                                                                                                                                                                                    id = R.id.viewReaction;
                                                                                                                                                                                                                    // The included reaction layout is found as a plain
                                                                                                                                                                                                                    // View, like viewAddedReaction. Only its presence is
                                                                                                                                                                                                                    // checked before it is passed to
                                                                                                                                                                                                                    // EmojiListBinding.bind.
                                                                                                                                                                                                                    View viewReaction = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                    // This is the last null check. When it passes, bind
                                                                                                                                                                                                                    // builds the second child binding and then
                                                                                                                                                                                                                    // constructs the result.
                                                                                                                                                                                                                    if (viewReaction != null) {
                                                                                                                                                                                                                        // The second included layout is bound here, after
                                                                                                                                                                                                                        // its root view was found. This is the last step
                                                                                                                                                                                                                        // before construction.
                                                                                                                                                                                                                        EmojiListBinding binding_viewReaction = EmojiListBinding.bind(viewReaction);
                                                                                                                                                                                                                        // This is reached only when every lookup above
                                                                                                                                                                                                                        // returned non-null. The cast of rootView is the one
                                                                                                                                                                                                                        // step that can still fail here.
                                                                                                                                                                                                                        return new ForumHeaderBinding((RelativeLayout) rootView, btnApprove,
                                                                                                                                                                                                                                btnReject, deletedView, descriptionLayout, descriptionText,
                                                                                                                                                                                                                                detailTextView, forumImageRecyclerView, forumImageView,
                                                                                                                                                                                                                                imageViewInitChat, imgMenu, iv1Heart, iv1Laugh, iv1Like,
                                                                                                                                                                                                                                iv1Sad, iv1Thanks, ivLikeForum, ivResponseDot,
                                                                                                                                                                                                                                lavApprove, lavReject, llActions, llApproved, llButtons,
                                                                                                                                                                                                                                llForum, llForumActions, llForumComment, llForumShare,
                                                                                                                                                                                                                                llLikeForum, llReject, llRejectedTime, nameTextView,
                                                                                                                                                                                                                                profileImageView, replyCountTextView, rlViewAddedReaction,
                                                                                                                                                                                                                                shareProgressBar, timeTextView, titleTextView,
                                                                                                                                                                                                                                tvApprovedInfo, tvApprovedText, tvComments,
                                                                                                                                                                                                                                tvForumComment, tvForumShare, tvLikeText, tvReject,
                                                                                                                                                                                                                                tvRejectInfo, tvRejected, tvRejectedReason,
                                                                                                                                                                                                                                tvRejectedTime, txtDeleted, txtDeletedInfo,
                                                                                                                                                                                                                                binding_viewAddedReaction, viewDot, binding_viewReaction);
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control reaches this line only when some lookup returned null, and id then holds that
        // view's id. getResourceName turns it into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
