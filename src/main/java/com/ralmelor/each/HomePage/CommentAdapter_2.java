/*
 * Binds a list of NormalComt records into a RecyclerView using two row layouts: a comment with an
 * empty serial gets the parent layout, and any other comment gets the child layout.
 * getItemViewType picks the type for a position. onCreateViewHolder inflates the matching layout
 * and wraps it in a ParentViewHolder or ChildViewHolder. onBindViewHolder then fills in the
 * avatar, nickname, time, a text or image body and an optional link. Each holder reports a long
 * press on its area and taps on its avatar, image and link block to the OnItemClickListener,
 * together with the row's adapter position.
 */
package com.ralmelor.each.HomePage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.CommentClass.NormalComt;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentAdapter_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<NormalComt> comtDataList;
    /**
     * Null until setOnItemClickListener is called. It is read only in onCreateViewHolder and
     * passed into each holder's constructor, so a later change reaches only holders created after
     * it.
     */
    private OnItemClickListener onItemClickListener=null;   //設置這是RecyclerView使用的組件，OnItemClickListener
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; the two
     * methods must agree on these values.
     */
    private final int Parent_Layout =0;
    private final int Child_Layout =1;

    /**
     * The list is kept by reference; callers that change it must notify the adapter so
     * getItemCount and the bindings stay in step.
     */
    public CommentAdapter_2(Context _context, ArrayList<NormalComt> _data){
        context = _context;
        comtDataList = _data;
    }

    @Override
    public int getItemCount() {
        return comtDataList.size();
    }

    @Override
    public int getItemViewType(int position) {  //holder(item) 都是使用同一個 onBindViewHolder()，因此需要用設置每一個item的type來區分layout
        // serial must be non-null. For example, serial "" gives Parent_Layout (0), while serial
        // "3" gives Child_Layout (1).
        if(comtDataList.get(position).serial.length()==0 ){
            return Parent_Layout;
        }else{
            return Child_Layout;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code other than Parent_Layout falls to the child layout, so only two row kinds can
        // exist.
        if(viewType==Parent_Layout){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_parent_comment_2, parent, false);
            return new ParentViewHolder(v,onItemClickListener);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_child_comment, parent, false);
            return new ChildViewHolder(v,onItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by the holder's class, which onCreateViewHolder fixed from the view
        // type. Both branches run the same steps against their own views.
        if(holder instanceof ParentViewHolder){
            //get item
            final NormalComt nowComt =comtDataList.get(position);

            //get comment data
            final String iconUrl = nowComt.head;    //user head.

            //fill comment data
            MyUtility.judgeToLoadImage(iconUrl, ((ParentViewHolder) holder).parentCommentIcon, context, R.drawable.ic_load_head_bk_30);



            //divide type of content (text、image、link)
            switch (Integer.parseInt(nowComt.isImg)){
                // isImg must parse as a decimal integer. "0" shows comt as text, and any other
                // value, such as "1", treats comt as an image source. Both views get their
                // visibility set in every case because holders are recycled; otherwise a reused
                // row could keep the previous comment's image or text showing.
                case 0:     //text
                    ((ParentViewHolder) holder).parentCommentText.setVisibility(View.VISIBLE);
                    ((ParentViewHolder) holder).parentCommentImageContent.setVisibility(View.GONE);
                    ((ParentViewHolder) holder).parentCommentText.setText(nowComt.comt);
                    break;
                // comt is passed to judgeToLoadImage here, with a placeholder drawable for the
                // image body.
                default:     //img
                    ((ParentViewHolder) holder).parentCommentText.setVisibility(View.GONE);
                    ((ParentViewHolder) holder).parentCommentImageContent.setVisibility(View.VISIBLE);
                    //set presentation image
                    MyUtility.judgeToLoadImage(nowComt.comt, ((ParentViewHolder) holder).parentCommentImage, context, R.drawable.ic_load_img_bk_30);
                    break;
            }

            // webUrl must be non-null. An empty string hides the whole link block, which also
            // clears a link left over from a recycled row.
            if(nowComt.webUrl.length()==0){
                ((ParentViewHolder) holder).parentCommentLinkContent.setVisibility(View.GONE);
            }else{
                ((ParentViewHolder) holder).parentCommentLinkContent.setVisibility(View.VISIBLE);
                ((ParentViewHolder) holder).parentCommentLink.setText(nowComt.webUrl);
            }

            ((ParentViewHolder) holder).parentCommentNick.setText(nowComt.nick);
            ((ParentViewHolder) holder).parentCommentTime.setText(nowComt.time);

        }else if(holder instanceof ChildViewHolder){
            //get item
            final NormalComt nowComt =comtDataList.get(position);

            //get comment data
            final String iconUrl = nowComt.head;    //user head.

            //fill comment data
            MyUtility.judgeToLoadImage(iconUrl, ((ChildViewHolder) holder).childCommentIcon, context, R.drawable.ic_load_head_bk_30);



            //divide type of content (text、image、link)
            switch (Integer.parseInt(nowComt.isImg)){
                // Same rule as the parent branch: isImg "0" means text; any other integer means
                // comt is an image source.
                case 0:     //text
                    ((ChildViewHolder) holder).childCommentText.setVisibility(View.VISIBLE);
                    ((ChildViewHolder) holder).childCommentImageContent.setVisibility(View.GONE);
                    ((ChildViewHolder) holder).childCommentText.setText(nowComt.comt);
                    break;
                default:     //img
                    ((ChildViewHolder) holder).childCommentText.setVisibility(View.GONE);
                    ((ChildViewHolder) holder).childCommentImageContent.setVisibility(View.VISIBLE);
                    //set presentation image
                    MyUtility.judgeToLoadImage(nowComt.comt, ((ChildViewHolder) holder).childCommentImage, context, R.drawable.ic_load_img_bk_30);
                    break;
            }

            // An empty webUrl hides the child row's link block, so a reused holder does not show
            // an old link.
            if(nowComt.webUrl.length()==0){
                ((ChildViewHolder) holder).childCommentLinkContent.setVisibility(View.GONE);
            }else{
                ((ChildViewHolder) holder).childCommentLinkContent.setVisibility(View.VISIBLE);
                ((ChildViewHolder) holder).childCommentLink.setText(nowComt.webUrl);
            }

            ((ChildViewHolder) holder).childCommentNick.setText(nowComt.nick);
            ((ChildViewHolder) holder).childCommentTime.setText(nowComt.time);
        }

    }

    /**
     * Must be called before rows are created. Holders that already exist keep the listener they
     * were constructed with, which may be null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){  //獲取OnItemClickListener
        this.onItemClickListener=onItemClickListener;
    }

    /**
     * Every callback receives the row's adapter position. onItemClick fires on a long press of the
     * comment area, onHeadClick on the avatar, onImageClick on the image, and onLinkClick on the
     * link block.
     */
    public interface OnItemClickListener{  //1.外連到準備自定義的接口
        void onItemClick(int position);
        void onHeadClick(int position);
        void onImageClick(int position);
        void onLinkClick(int position);
    }

    /**
     * Looks up the parent layout's views once per inflated row and installs four handlers. Each
     * handler checks the listener captured at construction and the current adapter position before
     * calling out.
     */
    private class ParentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView parentCommentIcon;
        private TextView parentCommentNick, parentCommentText, parentCommentTime;
        private RelativeLayout parentCommentArea;
        private CardView parentCommentImageContent;
        private ImageView parentCommentImage;
        private RelativeLayout parentCommentLinkContent;
        private TextView parentCommentLink;

        /**
         * onItemClickListener is the constructor argument captured by the anonymous handlers, not
         * the adapter field, so it cannot change for this holder.
         */
        private ParentViewHolder(View itemView, OnItemClickListener onItemClickListener){   //2.取得點擊條件
            super(itemView);
            parentCommentIcon = itemView.findViewById(R.id.layout_parent_comment_2_user_icon);
            parentCommentNick = itemView.findViewById(R.id.layout_parent_comment_2_user_name);
            parentCommentText = itemView.findViewById(R.id.layout_parent_comment_2_comment);
            parentCommentTime = itemView.findViewById(R.id.layout_parent_comment_2_time);
            parentCommentArea = itemView.findViewById(R.id.layout_parent_comment_2_area);
            parentCommentImageContent = itemView.findViewById(R.id.layout_parent_comment_2_image_content);
            parentCommentImage = itemView.findViewById(R.id.layout_parent_comment_2_image);
            parentCommentLinkContent = itemView.findViewById(R.id.layout_parent_comment_2_link_content);
            parentCommentLink = itemView.findViewById(R.id.layout_parent_comment_2_link);

            // A long press, not a tap, on the comment area triggers onItemClick.
            parentCommentArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemClickListener!=null) {    //判斷Listener不為null時(有實作時)
                        // The position is read at click time rather than at bind time, so inserts
                        // or removals since binding are reflected. NO_POSITION appears when the
                        // item was removed or the data changed before a new layout.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {  //確認pos不為NO_POSITION
                            onItemClickListener.onItemClick(pos);   //外部實作時執行此方法
                        }
                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
            // Avatar taps go to onHeadClick with the same null and position checks.
            parentCommentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener!=null) {    //判斷Listener不為null時(有實作時)
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {  //確認pos不為NO_POSITION
                            onItemClickListener.onHeadClick(pos);   //外部實作時執行此方法
                        }
                    }
                }
            });
            parentCommentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener!=null) {    //判斷Listener不為null時(有實作時)
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {  //確認pos不為NO_POSITION
                            onItemClickListener.onImageClick(pos);   //外部實作時執行此方法
                        }
                    }
                }
            });
            // The listener sits on the whole link block, not only the link text, so a tap anywhere
            // in the block counts.
            parentCommentLinkContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener!=null) {    //判斷Listener不為null時(有實作時)
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {  //確認pos不為NO_POSITION
                            onItemClickListener.onLinkClick(pos);   //外部實作時執行此方法
                        }
                    }
                }
            });
        }
    }

    /**
     * Mirror of ParentViewHolder bound to the child layout's view ids. It reports the same four
     * callbacks under the same rules.
     */
    private class ChildViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView childCommentIcon;
        private TextView childCommentNick, childCommentText, childCommentTime;
        private RelativeLayout childCommentArea;
        private CardView childCommentImageContent;
        private ImageView childCommentImage;
        private RelativeLayout childCommentLinkContent;
        private TextView childCommentLink;

        private ChildViewHolder(View itemView, OnItemClickListener onItemClickListener){   //2.取得點擊條件
            super(itemView);
            childCommentIcon = itemView.findViewById(R.id.layout_child_comment_user_icon);
            childCommentNick = itemView.findViewById(R.id.layout_child_comment_user_name);
            childCommentText = itemView.findViewById(R.id.layout_child_comment_comment);
            childCommentTime = itemView.findViewById(R.id.layout_child_comment_time);
            childCommentArea = itemView.findViewById(R.id.layout_child_comment_area);
            childCommentImageContent = itemView.findViewById(R.id.layout_child_comment_image_content);
            childCommentImage = itemView.findViewById(R.id.layout_child_comment_image);
            childCommentLinkContent = itemView.findViewById(R.id.layout_child_comment_link_content);
            childCommentLink = itemView.findViewById(R.id.layout_child_comment_link);

            // Same long-press rule as the parent row: the callback fires only with a listener and
            // a valid position, and the press is not consumed.
            childCommentArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemClickListener!=null) {    //判斷Listener不為null時(有實作時)
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {  //確認pos不為NO_POSITION
                            onItemClickListener.onItemClick(pos);   //外部實作時執行此方法
                        }
                    }
                    return false;
                }
            });
            // Avatar, image and link handlers below follow the same checks, each calling its own
            // interface method.
            childCommentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener!=null) {    //判斷Listener不為null時(有實作時)
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {  //確認pos不為NO_POSITION
                            onItemClickListener.onHeadClick(pos);   //外部實作時執行此方法
                        }
                    }
                }
            });
            childCommentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener!=null) {    //判斷Listener不為null時(有實作時)
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {  //確認pos不為NO_POSITION
                            onItemClickListener.onImageClick(pos);   //外部實作時執行此方法
                        }
                    }
                }
            });
            childCommentLinkContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener!=null) {    //判斷Listener不為null時(有實作時)
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {  //確認pos不為NO_POSITION
                            onItemClickListener.onLinkClick(pos);   //外部實作時執行此方法
                        }
                    }
                }
            });
        }
    }
}
