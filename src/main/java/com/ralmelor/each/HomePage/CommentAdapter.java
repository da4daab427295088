/*
 * Lists comments in a RecyclerView with two row layouts: an entry whose serial is empty is drawn
 * as a parent comment, and any other as a child reply. Binding fills the avatar, nickname and
 * time, shows either text or an image loaded from the comt field depending on isImg, and shows the
 * link row only when webUrl is non-empty. Taps and long presses are turned into adapter positions
 * and forwarded to one OnItemClickListener. Each holder captures the listener when it is created,
 * so the listener must be set before rows are first built. Parent rows have a reply button; child
 * rows do not.
 */
package com.ralmelor.each.HomePage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.CommentClass.NormalComt;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<NormalComt> comtDataList;
    /**
     * View type codes returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private final int Parent_Layout = 0;
    private final int Child_Layout = 1;
    /**
     * Null until setOnItemClickListener is called; holders created while it is null ignore every
     * tap, even after a listener is set later.
     */
    private OnItemClickListener onItemClickListener = null;

    /**
     * Keeps the caller's list itself, so edits to that list appear only after the caller notifies
     * the adapter.
     */
    public CommentAdapter(Context _context, ArrayList<NormalComt> _data) {
        this.context = _context; this.comtDataList = _data;
    }
    @Override
    public int getItemCount() {
        return comtDataList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // An empty serial marks a top-level comment: serial "" gives Parent_Layout, while any
        // non-empty value such as "3" gives Child_Layout. serial must not be null.
        if(comtDataList.get(position).serial.length() == 0) return Parent_Layout;
        else {
            return Child_Layout;
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so these two branches produce exactly the holder
        // classes that onBindViewHolder tests with instanceof.
        if(viewType == Parent_Layout) {   // 父评论
            View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_parent_comment, parent, false);
            return new ParentViewHolder(parentView, onItemClickListener);
        }
        else {  // 子评论
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_child_comment, parent, false);
            return new ChildViewHolder(childView, onItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class; both branches bind the same comment fields, each to its
        // own layout's views.
        if(holder instanceof ParentViewHolder) {   // 父评论
            String head_url = comtDataList.get(position).head;
            ParentViewHolder parentHolder = (ParentViewHolder) holder;
            // The avatar gets the head placeholder resource, while the content image below gets
            // the image placeholder.
            MyUtility.judgeToLoadImage(head_url, parentHolder.parentCommentIcon, context, R.drawable.ic_load_head_bk_30);
            // isImg is parsed as an integer: 0 means comt is plain text, any other number means
            // comt is an image url, and a non-numeric isImg throws. Both visibilities are set
            // every time because a recycled row keeps whatever the previous item left.
            if(Integer.parseInt(comtDataList.get(position).isImg) == 0) {
                parentHolder.parentCommentText.setVisibility(View.VISIBLE);
                parentHolder.parentCommentImageContent.setVisibility(View.GONE);
                parentHolder.parentCommentText.setText(comtDataList.get(position).comt);
            }
            else {
                parentHolder.parentCommentText.setVisibility(View.GONE);
                parentHolder.parentCommentImageContent.setVisibility(View.VISIBLE);
                String img_url = comtDataList.get(position).comt;
                MyUtility.judgeToLoadImage(img_url, parentHolder.parentCommentImage, context, R.drawable.ic_load_img_bk_30);
            }
            // The link row is shown only for a non-empty webUrl and hidden explicitly otherwise,
            // again so that a recycled row does not keep an old link.
            if(comtDataList.get(position).webUrl.length() != 0) {
                parentHolder.parentCommentLinkContent.setVisibility(View.VISIBLE);
                parentHolder.parentCommentLink.setText(comtDataList.get(position).webUrl);
            }
            else {
                parentHolder.parentCommentLinkContent.setVisibility(View.GONE);
            }
            parentHolder.parentCommentNick.setText(comtDataList.get(position).nick);
            parentHolder.parentCommentTime.setText(comtDataList.get(position).time);
        }
        else if(holder instanceof ChildViewHolder) {  // 子评论
            String head_url = comtDataList.get(position).head;
            ChildViewHolder childHolder = (ChildViewHolder) holder;
            MyUtility.judgeToLoadImage(head_url, childHolder.childCommentIcon, context, R.drawable.ic_load_head_bk_30);
            if(Integer.parseInt(comtDataList.get(position).isImg) == 0) {
                childHolder.childCommentText.setVisibility(View.VISIBLE);
                childHolder.childCommentImageContent.setVisibility(View.GONE);
                childHolder.childCommentText.setText(comtDataList.get(position).comt);
            }
            else {
                childHolder.childCommentText.setVisibility(View.GONE);
                childHolder.childCommentImageContent.setVisibility(View.VISIBLE);
                String img_url = comtDataList.get(position).comt;
                MyUtility.judgeToLoadImage(img_url, childHolder.childCommentImage, context, R.drawable.ic_load_img_bk_30);
            }
            if(comtDataList.get(position).webUrl.length()  != 0) {
                childHolder.childCommentLinkContent.setVisibility(View.VISIBLE);
                childHolder.childCommentLink.setText(comtDataList.get(position).webUrl);
            }
            else  {
                childHolder.childCommentLinkContent.setVisibility(View.GONE);
            }
            childHolder.childCommentNick.setText(comtDataList.get(position).nick);
            childHolder.childCommentTime.setText(comtDataList.get(position).time);
        }
    }
    /**
     * Must be called before the RecyclerView builds its rows, since the value is handed to each
     * holder only when the holder is created.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    /**
     * Looks up its views once and installs five handlers, each of which turns a tap or long press
     * into the row's current position.
     */
    private class ParentViewHolder extends RecyclerView.ViewHolder {  // 父评论 ViewHolder 设置
        private CircleImageView parentCommentIcon;
        private TextView parentCommentNick, parentCommentText, parentCommentTime;
        private RelativeLayout parentCommentReplyBtn, parentCommentArea;
        private CardView parentCommentImageContent;
        private ImageView parentCommentImage;
        private RelativeLayout parentCommentLinkContent;
        private TextView parentCommentLink;
        private ParentViewHolder(final View parentView, final OnItemClickListener listener) {   // 构造函数
            super(parentView);
            parentCommentIcon = (CircleImageView) parentView.findViewById(R.id.layout_parent_comment_user_icon);
            parentCommentNick = (TextView) parentView.findViewById(R.id.layout_parent_comment_user_name);
            parentCommentText = (TextView) parentView.findViewById(R.id.layout_parent_comment_comment);
            parentCommentTime = (TextView) parentView.findViewById(R.id.layout_parent_comment_time);
            parentCommentReplyBtn = (RelativeLayout) parentView.findViewById(R.id.layout_parent_comment_reply_btn);
            parentCommentArea = (RelativeLayout) parentView.findViewById(R.id.layout_parent_comment_area);
            parentCommentImageContent = (CardView) parentView.findViewById(R.id.layout_parent_comment_image_content);
            parentCommentImage = (ImageView) parentView.findViewById(R.id.layout_parent_comment_image);
            parentCommentLinkContent = (RelativeLayout) parentView.findViewById(R.id.layout_parent_comment_link_content);
            parentCommentLink = (TextView) parentView.findViewById(R.id.layout_parent_comment_link);
            // A long press on the comment area reports onItemClick; returning false leaves the
            // long press not marked as handled.
            parentCommentArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener != null) {
                        // getAdapterPosition gives the row's current index; it is NO_POSITION
                        // while the row is being removed or the data awaits a new layout, and taps
                        // in that state are dropped.
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                    return false;
                }
            });
            // Only parent rows have a reply button, so onReplyClick always receives a parent
            // comment's position.
            parentCommentReplyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onReplyClick(position);
                        }
                    }
                }
            });
            parentCommentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onHeadClick(position);
                        }
                    }
                }
            });
            // Fires only for image comments, because on a text comment the image container is set
            // to GONE during binding.
            parentCommentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onImageClick(position);
                        }
                    }
                }
            });
            // The whole link container takes the tap; the listener gets the position and can read
            // webUrl from the list.
            parentCommentLinkContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onLinkClick(position);
                        }
                    }
                }
            });
        }
    }
    /**
     * Same as the parent holder without a reply button, so it installs four handlers instead of
     * five.
     */
    private class ChildViewHolder extends RecyclerView.ViewHolder {  // 子评论 ViewHolder 设置
        private CircleImageView childCommentIcon;
        private TextView childCommentNick, childCommentText, childCommentTime;
        private RelativeLayout childCommentArea;
        private CardView childCommentImageContent;
        private ImageView childCommentImage;
        private RelativeLayout childCommentLinkContent;
        private TextView childCommentLink;
        private ChildViewHolder(final View childView, final OnItemClickListener listener) {  // 构造函数
            super(childView);
            childCommentIcon = (CircleImageView) childView.findViewById(R.id.layout_child_comment_user_icon);
            childCommentNick = (TextView) childView.findViewById(R.id.layout_child_comment_user_name);
            childCommentText = (TextView) childView.findViewById(R.id.layout_child_comment_comment);
            childCommentTime = (TextView) childView.findViewById(R.id.layout_child_comment_time);
            childCommentArea = (RelativeLayout) childView.findViewById(R.id.layout_child_comment_area);
            childCommentImageContent = (CardView) childView.findViewById(R.id.layout_child_comment_image_content);
            childCommentImage = (ImageView) childView.findViewById(R.id.layout_child_comment_image);
            childCommentLinkContent = (RelativeLayout) childView.findViewById(R.id.layout_child_comment_link_content);
            childCommentLink = (TextView) childView.findViewById(R.id.layout_child_comment_link);
            // Long press reports onItemClick just as on parent rows, so the listener tells the two
            // kinds apart only by the entry's serial.
            childCommentArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener != null) {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                    return false;
                }
            });
            childCommentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onHeadClick(position);
                        }
                    }
                }
            });
            childCommentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onImageClick(position);
                        }
                    }
                }
            });
            childCommentLinkContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onLinkClick(position);
                        }
                    }
                }
            });
        }
    }
    /**
     * Every callback receives an adapter position, an index into the list given to the
     * constructor; onItemClick comes from a long press, not from a plain tap.
     */
    public interface OnItemClickListener {
        void onReplyClick(int position);
        void onHeadClick(int position);
        void onImageClick(int position);
        void onLinkClick(int position);
        void onItemClick(int position);
    }
}
