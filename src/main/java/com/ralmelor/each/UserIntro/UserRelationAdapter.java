/*
 * Adapts a caller-owned list of `UserRelation` entries to a `RecyclerView` and adds one footer row
 * after them; the footer's spinner and end notice follow `loadState`. View type is chosen by
 * position alone, so the footer is always the last row, even for an empty list. Row clicks report
 * the adapter position to the listener, and the footer has no click handler. Changes made to the
 * shared list show only after a notify call, while `setLoadState` rebinds every row.
 */
package com.ralmelor.each.UserIntro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.R;
import com.ralmelor.each.User.UserRelation;
import com.ralmelor.each.Utility.MyUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The fan and follow lists (FanActivity, FollowActivity): one row per member plus one footer row
 * that reflects the paging state. The list is the caller's own instance, not a copy.
 */
public class UserRelationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type codes are returned by `getItemViewType` and tested in `onCreateViewHolder`;
     * they only need to differ.
     */
    private final int UserRelation_Layout = 0;
    private final int FooterView_Layout = 1;
    private Context context;
    private ArrayList<UserRelation> userRelationDataList;
    /**
     * Starts as LOADING_COMPLETE, so the footer begins with the spinner hidden.
     */
    private int loadState = 2;

    /**
     * These footer states are passed to `setLoadState`. They are instance fields, so callers reach
     * them through an adapter. They can still serve as switch case labels because they are final
     * ints with constant initialisers.
     */
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;

    private OnItemClickListener onItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public UserRelationAdapter(Context _context, ArrayList<UserRelation> _data) {
        context = _context;
        userRelationDataList = _data;
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still shows one row.
        return userRelationDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer.
        if (position + 1 == getItemCount()) {
            return FooterView_Layout;
        } else {
            return UserRelation_Layout;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mainView;
        // Any view type other than the row type inflates the footer.
        if (viewType == UserRelation_Layout) {
            mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_relation_card, parent, false);
            return new UserRelationViewHolder(mainView);
        } else {
            mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview, parent, false);
            return new FooterViewHolder(mainView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserRelationViewHolder) {
            // `position` is always below the list size here, because only the last position
            // creates a footer holder.
            UserRelation user = userRelationDataList.get(position);
            UserRelationViewHolder userHolder = (UserRelationViewHolder) holder;
            userHolder.name.setText(user.name);
            userHolder.shortUid.setText("ID: " + user.shortUid);
            // follow "1" = followed (as in UserIntroActivity).
            userHolder.follow.setVisibility("1".equals(user.follow) ? View.VISIBLE : View.GONE);
            // `MyUtility.judgeToLoadImage` shows the placeholder for a null, empty or "null" head
            // path.
            MyUtility.judgeToLoadImage(user.head, userHolder.head, context, R.drawable.ic_load_head_bk_30);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A state value outside the three constants matches no case, so a recycled footer
            // keeps whatever visibility it had before.
            switch (loadState) {
                case LOADING:
                    footerViewHolder.loadingProgress.setVisibility(View.VISIBLE);
                    footerViewHolder.loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    // `INVISIBLE` still takes the spinner's space in the layout, unlike `GONE` in
                    // `LOADING_END`.
                    footerViewHolder.loadingProgress.setVisibility(View.INVISIBLE);
                    footerViewHolder.loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    footerViewHolder.loadingProgress.setVisibility(View.GONE);
                    footerViewHolder.loadingEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------

    private class UserRelationViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView head;
        private TextView name, shortUid, follow;

        private UserRelationViewHolder(@NonNull View userView) {
            super(userView);
            head = userView.findViewById(R.id.layout_user_relation_card_head);
            name = userView.findViewById(R.id.layout_user_relation_card_name);
            shortUid = userView.findViewById(R.id.layout_user_relation_card_short_uid);
            follow = userView.findViewById(R.id.layout_user_relation_card_follow);
            // The listener is read at click time: the callers set it after setAdapter.
            userView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // `getAdapterPosition` is `NO_POSITION` during removal or before layout, and
                    // such clicks are dropped. Because the footer is last and not clickable, a
                    // reported position always indexes the list directly.
                    int adapterPos = getAdapterPosition();
                    if (onItemClickListener != null && adapterPos != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(adapterPos);
                    }
                }
            });
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;

        private FooterViewHolder(@NonNull View footerView) {
            super(footerView);
            loadingProgress = footerView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = footerView.findViewById(R.id.layout_footerview_end_content);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * `notifyDataSetChanged` rebinds every row, not just the footer.
     */
    public void setLoadState(int state) {
        loadState = state;
        notifyDataSetChanged();
    }
}
