/*
 * Feeds a RecyclerView that shows one user's profile, then that user's posts, then a loading
 * footer. Row 0 is the profile card, the last row is the footer, and the rows in between are post
 * cards. Each card is bound from the NormalPost at the same index of the shared list, so index 0
 * of that list carries the profile data. Each holder captures the click listener when it is
 * created and reports clicks with the row's current adapter position. Like, follow and
 * intro-expand clicks also update the holder's own views at once, without a rebind. setLoadState
 * switches the footer between loading, idle and end states and rebinds every row.
 */
package com.ralmelor.each.UserIntro;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserIntroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag for the error lines written from the like and intro click handlers.
     */
    public String TAG = "UserIntroAdapter";

    /**
     * Used only in the null checks that come before the shared image heights from
     * ApiManagerVariable are applied.
     */
    private ApiManager apiManager = ApiManager.getInstance();

    private Context context;
    /**
     * The same list object the caller passed in. Index 0 holds the profile entry and later indices
     * hold posts, and like clicks write the new count back into its entries.
     */
    private ArrayList<NormalPost> postDataList;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder. They only
     * need to differ from each other.
     */
    private final int Post_Layout = 0;
    private final int FooterView_Layout = 1;
    private final int Info_Layout = 2;
    /**
     * Last result of onShowFullIntroClick. Only the holder at position 0 ever writes it.
     */
    private Integer isShowFullIntro = 0;
    /**
     * Last result of onLikeClick. It is shared by all post holders and read straight after each
     * assignment.
     */
    private int changeColor;

    /**
     * Footer state, one of the three constants below. It starts at LOADING_COMPLETE, so the footer
     * first shows neither the spinner nor the end content.
     */
    private int loadState = 2;
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;

    /**
     * Null until setOnItemClickListener is called. Each holder copies the value present when the
     * holder is created.
     */
    private OnItemClickListener onItemClickListener = null;

    /**
     * --------------------------------------------Set
     **/

    public UserIntroAdapter(Context context, ArrayList<NormalPost> postData) {
        // Keeps a reference to the caller's list, so later changes to it only show up after the
        // usual RecyclerView notify calls.
        this.context = context;
        this.postDataList = postData;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, and the profile takes list index 0. Example: a list of 4
        // entries gives 5 rows: position 0 is the profile, 1 to 3 are posts and 4 is the footer.
        return postDataList.size() + 1;
    }

    public int getItemViewType(int position) {
        // Position 0 is tested first, so the first row is always the profile card.
        if (position == 0) {
            return Info_Layout;
        } else if (position + 1 == getItemCount()) {
            // The last row is the footer, one past the list's last index.
            return FooterView_Layout;
        } else {
            return Post_Layout;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //決定ViewHolder要吃LAYOUT，第一個參數吃套用Layout的view，第二個吃OnItemClickListener
        if (viewType == Post_Layout) {
            // Inflated with attachToRoot false, so RecyclerView attaches the view itself while the
            // parent's layout params still apply.
            View VHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_intro_post_card, parent, false);
            // Post and profile holders get the listener now. The footer holder takes none because
            // it has no clicks.
            return new PostViewHolder(VHolder, onItemClickListener);
        } else if (viewType == Info_Layout) {
            View VHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_intro_info_card, parent, false);
            return new InfoViewHolder(VHolder, onItemClickListener);
        } else {
            // Any type other than post or profile ends up here, so the footer is the default.
            View VHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview, parent, false);
            return new FooterViewHolder(VHolder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The holder's class chooses the branch, and position indexes postDataList directly
        // because list index and row index match for profile and post rows.
        if (holder instanceof PostViewHolder) {
            NormalPost tempPostData = postDataList.get(position);
            ((PostViewHolder) holder).nick.setText(tempPostData.nick);
            ((PostViewHolder) holder).time.setText(tempPostData.time);
            ((PostViewHolder) holder).txt.setText(tempPostData.text);
            ((PostViewHolder) holder).likesNum.setText(tempPostData.likeNum);
            ((PostViewHolder) holder).comtsNum.setText(tempPostData.comtNum);

//====================頭貼設定
            MyUtility.judgeToLoadImage(tempPostData.head, ((PostViewHolder) holder).icon, context, R.drawable.ic_load_head_bk_30);

//====================圖片設定
            if (apiManager != null && ApiManagerVariable.heightOfPostImage != 0) {
                // Post image height comes from a shared value. It is set on every bind, so a
                // recycled view never keeps the height from its previous row.
                ViewGroup.LayoutParams layout = ((PostViewHolder) holder).img.getLayoutParams();
                layout.height = ApiManagerVariable.heightOfPostImage;
                ((PostViewHolder) holder).img.setLayoutParams(layout);
            } else {
                ViewGroup.LayoutParams layout = ((PostViewHolder) holder).img.getLayoutParams();
                // Fallback of 300 when the shared height is still 0. LayoutParams heights are in
                // pixels.
                layout.height = 300;
                ((PostViewHolder) holder).img.setLayoutParams(layout);
            }

            ((PostViewHolder) holder).imgNum.setText("1/" + tempPostData.imgNum);
            // An empty img string hides the image, its counter and the video marker together.
            if (tempPostData.img.length() != 0) {
                ((PostViewHolder) holder).img.setVisibility(View.VISIBLE);
                ((PostViewHolder) holder).imgNum.setVisibility(View.VISIBLE);
                // An img value that starts with Video marks a video post, and its thumbnail path
                // is built from the rest of the value.
                if (tempPostData.img.substring(0, 5).compareTo("Video") == 0) {
                    ((PostViewHolder) holder).imgVideoIcon.setVisibility(View.VISIBLE);

                    String thumbImage = "thumbImage";
                    // Drops the 5-character prefix and the last 4 characters. Example:
                    // Video/clip.mp4 gives /clip, and imgPath becomes thumbImage/clip.jpg.
                    String imgAddType = tempPostData.img.substring(5, (tempPostData.img.length() - 4));
                    String imgAddDotJpg = ".jpg";
                    String imgPath = thumbImage + imgAddType + imgAddDotJpg;
                    MyUtility.judgeToLoadImage(imgPath, ((PostViewHolder) holder).img, context, R.drawable.ic_load_img_bk_30);
                } else {
                    ((PostViewHolder) holder).imgVideoIcon.setVisibility(View.GONE);
                    // Any other img value is loaded as-is, and the video marker is hidden in case
                    // the holder was last used for a video.
                    MyUtility.judgeToLoadImage(tempPostData.img, ((PostViewHolder) holder).img, context, R.drawable.ic_load_img_bk_30);
                }
            } else {
                ((PostViewHolder) holder).img.setVisibility(View.GONE);
                ((PostViewHolder) holder).imgNum.setVisibility(View.GONE);
                ((PostViewHolder) holder).imgVideoIcon.setVisibility(View.GONE);
            }

//====================自適應顯示
            if (tempPostData.lines > 2) {
                ((PostViewHolder) holder).keepReadingHint.setVisibility(View.VISIBLE);
            } else {
                // When the stored line count is 2 or less, the real count is known only after
                // layout. A pre-draw listener checks the laid-out text before it is drawn.
                ViewTreeObserver vto = ((PostViewHolder) holder).txt.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ((PostViewHolder) holder).txt.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Same 2-line threshold as the stored count. The listener removes itself
                        // first, so this check runs once per bind.
                        if (((PostViewHolder) holder).txt.getLineCount() > 2) {
                            ((PostViewHolder) holder).keepReadingHint.setVisibility(View.VISIBLE);
                        } else {
                            ((PostViewHolder) holder).keepReadingHint.setVisibility(View.GONE);
                        }
                        // Returning true lets the current frame draw as usual.
                        return true;
                    }
                });
            }

//====================喜歡按鈕圖狀
            // Without a like state the plain icon shows. The tag button is hidden unless
            // currentPostGroup is "0". That text must be empty or numeric, or Integer.valueOf
            // throws.
            if (tempPostData.isGd != null && tempPostData.isGd.compareTo("1") == 0) {
                ((PostViewHolder) holder).likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_primary_red, 0, 0);
            } else {
                ((PostViewHolder) holder).likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_bk_50, 0, 0);
            }

//====================分類按鈕是否顯示
            if (ApiManagerVariable.currentPostGroup.length() == 0 || Integer.valueOf(ApiManagerVariable.currentPostGroup) != 0) {
                ((PostViewHolder) holder).postGroupBtn.setVisibility(View.GONE);
            } else {
                //分類按鈕文字設定
                MyUtility.setPostTag(tempPostData.postGroup, ((PostViewHolder) holder).postGroupBtnText);
            }

        } else if (holder instanceof InfoViewHolder) {
            // The profile row reuses NormalPost fields. nick and text fill the name and intro,
            // likeNum and comtNum the fan and follow counts, head and img the avatar and cover,
            // imgNum the follow state and pid the user id.
            NormalPost tempPostData = postDataList.get(position);
            ((InfoViewHolder) holder).userNick.setText(tempPostData.nick);
            ((InfoViewHolder) holder).userIntro.setText(tempPostData.text);
            ((InfoViewHolder) holder).fanNum.setText(tempPostData.likeNum);
            ((InfoViewHolder) holder).followNum.setText(tempPostData.comtNum);

//====================圖片設定
            if (apiManager != null && ApiManagerVariable.heightOfCoverImage != 0) {
                // Same sizing scheme as post images, but with 180 as the fallback height.
                ViewGroup.LayoutParams layout = ((InfoViewHolder) holder).userCover.getLayoutParams();
                layout.height = ApiManagerVariable.heightOfCoverImage;
                ((InfoViewHolder) holder).userCover.setLayoutParams(layout);
            } else {
                ViewGroup.LayoutParams layout = ((InfoViewHolder) holder).userCover.getLayoutParams();
                layout.height = 180;
                ((InfoViewHolder) holder).userCover.setLayoutParams(layout);
            }
            // Avatar and cover use separate placeholder drawables while their images load.
            MyUtility.judgeToLoadImage(tempPostData.head, ((InfoViewHolder) holder).userIcon, context, R.drawable.ic_load_head_bk_30);
            MyUtility.judgeToLoadImage(tempPostData.img, ((InfoViewHolder) holder).userCover, context, R.drawable.ic_load_img_bk_30);

//====================自適應顯示
            if (tempPostData.lines > 3) {
                ((InfoViewHolder) holder).showFullIntroBtn.setVisibility(View.VISIBLE);
            } else if (tempPostData.lines <= 3) {
                // The threshold here is 3 lines, which matches the collapsed maxLines that the
                // expand button sets back.
                ViewTreeObserver vto = ((InfoViewHolder) holder).userIntro.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ((InfoViewHolder) holder).userIntro.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Shows the expand button only if the laid-out intro runs past 3 lines,
                        // and hides it otherwise.
                        if (((InfoViewHolder) holder).userIntro.getLineCount() > 3) {
                            ((InfoViewHolder) holder).showFullIntroBtn.setVisibility(View.VISIBLE);
                        } else {
                            ((InfoViewHolder) holder).showFullIntroBtn.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
            }
//====================追蹤或取消追蹤是否顯示
            if (ApiManagerVariable.userInfo.inviteCode.compareTo(tempPostData.pid) == 0) {
                //看自己的介紹的時候，追蹤或取消追蹤都隱藏
                ((InfoViewHolder) holder).followBtn.setVisibility(View.GONE);
                ((InfoViewHolder) holder).unfollowBtn.setVisibility(View.GONE);
            } else {
                // Only reached on another user's profile. An imgNum of 1 shows the follow button,
                // and any other number shows unfollow. The text must be numeric or Integer.valueOf
                // throws.
                if (Integer.valueOf(tempPostData.imgNum) == 1) {
                    //還沒追蹤的人，顯示追蹤按鈕
                    ((InfoViewHolder) holder).followBtn.setVisibility(View.VISIBLE);
                    ((InfoViewHolder) holder).unfollowBtn.setVisibility(View.GONE);
                } else {
                    //追蹤過的人，顯示取消追蹤按鈕
                    ((InfoViewHolder) holder).followBtn.setVisibility(View.GONE);
                    ((InfoViewHolder) holder).unfollowBtn.setVisibility(View.VISIBLE);
                }
            }

        } else if (holder instanceof FooterViewHolder) {
            // Values other than the three constants match no case and leave the footer views as
            // they were.
            switch (loadState) {
                case LOADING:
                    ((FooterViewHolder) holder).loadingProgress.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).loadingEnd.setVisibility(View.GONE);
                    break;
                // INVISIBLE keeps the spinner's space, so the footer height stays the same between
                // loading and idle.
                case LOADING_COMPLETE:
                    ((FooterViewHolder) holder).loadingProgress.setVisibility(View.INVISIBLE);
                    ((FooterViewHolder) holder).loadingEnd.setVisibility(View.GONE);
                    break;
                // GONE removes the spinner's space while the end content is shown.
                case LOADING_END:
                    ((FooterViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).loadingEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * --------------------------------------------ViewHolder
     **/

    private class PostViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon; //頭貼

        private TextView nick; //暱稱
        private TextView time; //時間

        private TextView txt; //文字顯示框
        private TextView keepReadingHint; //文字叉接

        private ImageView img; //圖片顯示框
        /**
         * Marker drawn over the image for video posts.
         */
        private ImageView imgVideoIcon;
        private TextView imgNum; //圖片顯示數量

        private TextView likesNum; //喜歡數
        private TextView comtsNum; //評論數

        public Button likeBtn; //喜歡按鈕
        public Button comtBtn; //留言按鈕

        private LinearLayout postGroupBtn; //分類布局
        private TextView postGroupBtnText; //分類按鈕


        /**
         * Every click handler below reads the adapter position at click time, not at bind time.
         * Clicks are dropped while the position is NO_POSITION, for example while the row is being
         * removed.
         */
        private PostViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            //頭貼，暱稱，時間
            icon = itemView.findViewById(R.id.layout_user_intro_post_card_user_icon);
            nick = itemView.findViewById(R.id.layout_user_intro_post_card_user_name);
            time = itemView.findViewById(R.id.layout_user_intro_post_card_post_time);

            //文字區域
            txt = itemView.findViewById(R.id.layout_user_intro_post_card_post_text);

            //圖片區域
            img = itemView.findViewById(R.id.layout_user_intro_post_card_post_image);
            imgVideoIcon = itemView.findViewById(R.id.layout_user_intro_post_card_post_image_video_icon);
            imgNum = itemView.findViewById(R.id.layout_user_intro_post_card_post_image_text);

            //留言喜歡評論區域
            likesNum = itemView.findViewById(R.id.layout_user_intro_post_card_like_text_num);
            comtsNum = itemView.findViewById(R.id.layout_user_intro_post_card_comment_text_num);
            likeBtn = itemView.findViewById(R.id.layout_user_intro_post_card_like_btn);
            comtBtn = itemView.findViewById(R.id.layout_user_intro_post_card_message_btn);

            //其他
            keepReadingHint = itemView.findViewById(R.id.layout_user_intro_post_card_post_text_ellipsize);

            //分類按鈕
            postGroupBtn = itemView.findViewById(R.id.layout_user_intro_post_card_classify_btn);
            postGroupBtnText = itemView.findViewById(R.id.layout_user_intro_post_card_classify_btn_text);

            //卡片點擊監聽器
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition reflects inserts and removals made since the last
                        // bind, so the listener gets the row's current index.
                        final int position = PostViewHolder.this.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            //將監聽到的點擊事件，由interface(onItemClickListener)傳上去
                            listener.onItemClick(position);
                        }
                    }
                }
            });

            //喜歡按鈕監聽
            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        final int position = PostViewHolder.this.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The listener decides the new like state. The icon and the count then
                            // change here, without waiting for a rebind.
                            changeColor = listener.onLikeClick(position);
                            if (changeColor == 1) {
                                likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_primary_red, 0, 0);
                                // The shown text and the post's likeNum both change. The text
                                // must be a plain integer, or parseInt throws.
                                likesNum.setText(String.valueOf(Integer.parseInt(String.valueOf(likesNum.getText())) + 1));
                                postDataList.get(position).likeNum = String.valueOf(likesNum.getText());
                            } else if (changeColor == 0) {
                                likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_bk_50, 0, 0);
                                likesNum.setText(String.valueOf(Integer.parseInt(String.valueOf(likesNum.getText())) - 1));
                                postDataList.get(position).likeNum = String.valueOf(likesNum.getText());
                            } else {
                                // Other return values leave both the icon and the count unchanged.
                                Log.e(TAG, "UserIntroAdapter 更改按讚失敗");
                            }

                        }
                    }
                }
            });

            //評論按鈕，與卡片點擊相同
            comtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        final int position = PostViewHolder.this.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The comment button routes to the same onItemClick as tapping the
                            // card.
                            listener.onItemClick(position);
                        }
                    }
                }
            });

            //TagBtnClick
            postGroupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        final int position = PostViewHolder.this.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Tag button taps report the post's position so the listener can look
                            // up its postGroup.
                            listener.onClassifyClick(position);
                        }
                    }
                }
            });
        }
    }

    private class InfoViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView userIcon;
        private ImageView userCover;
        private TextView userNick;
        private TextView userIntro;
        private LinearLayout followBtn;
        private LinearLayout unfollowBtn;
        private LinearLayout fanListBtn;
        private LinearLayout followListBtn;
        private TextView fanNum;
        private TextView followNum;
        private TextView showFullIntroBtn;


        /**
         * Handlers here change the profile card's views directly. Fan counts are parsed from the
         * text on screen, not from the list entry.
         */
        private InfoViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.layout_user_intro_info_card_head);
            userCover = itemView.findViewById(R.id.layout_user_intro_info_card_cover);
            userNick = itemView.findViewById(R.id.layout_user_intro_info_card_name);
            userIntro = itemView.findViewById(R.id.layout_user_intro_info_card_intro);
            followBtn = itemView.findViewById(R.id.layout_user_intro_info_card_follow_btn);
            unfollowBtn = itemView.findViewById(R.id.layout_user_intro_info_card_unfollow_btn);
            fanListBtn = itemView.findViewById(R.id.layout_user_intro_info_card_fan_list_btn);
            followListBtn = itemView.findViewById(R.id.layout_user_intro_info_card_follow_list_btn);
            fanNum = itemView.findViewById(R.id.layout_user_intro_info_card_fan_list_btn_num);
            followNum = itemView.findViewById(R.id.layout_user_intro_info_card_follow_list_btn_num);
            showFullIntroBtn = itemView.findViewById(R.id.layout_user_intro_info_card_show_full_intro_btn);

            /**
             * --------------------------------------------Listener
             **/

            //顯示完整簡介
            showFullIntroBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        final int position = InfoViewHolder.this.getAdapterPosition();
                        // Acts only for the profile row, which is always at position 0.
                        if (position != RecyclerView.NO_POSITION && position == 0) {

                            isShowFullIntro = listener.onShowFullIntroClick(position);
                            // 1 (shown) expands the intro to 15 lines, 0 collapses it back to 3.
                            // Any other value is logged and leaves the view untouched.
                            if (isShowFullIntro == 1) {
                                userIntro.setMaxLines(15);
                                // The button text switches along with maxLines, so the label
                                // always names the next action.
                                showFullIntroBtn.setText("只顯示部分資訊");
                            } else if (isShowFullIntro == 0) {
                                userIntro.setMaxLines(3);
                                showFullIntroBtn.setText("顯示完整資訊");
                            } else {
                                Log.e(TAG, "點擊展開使用者簡介錯誤");
                            }
                        }
                    }
                }
            });

            //追隨
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = InfoViewHolder.this.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The listener is told first, then the follow and unfollow buttons
                            // swap at once.
                            listener.onFollowClick(position);
                            followBtn.setVisibility(View.GONE);
                            unfollowBtn.setVisibility(View.VISIBLE);
                            // The fan count is read back from the displayed text, so that text
                            // must be a plain integer or Integer.valueOf throws.
                            String minusFanStr = fanNum.getText().toString();
                            int minusFanInt = Integer.valueOf(minusFanStr);
                            minusFanInt--;
                            fanNum.setText(String.valueOf(minusFanInt));
                        }
                    }
                }
            });

            //取消追隨
            unfollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = InfoViewHolder.this.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Same order as the follow click: notify the listener, then swap the
                            // buttons and change the fan count shown.
                            listener.onUnfollowClick(position);
                            followBtn.setVisibility(View.VISIBLE);
                            unfollowBtn.setVisibility(View.GONE);
                            // Parsed from the displayed text, with the same numeric requirement as
                            // the follow handler.
                            String addFanStr = fanNum.getText().toString();
                            int addFanInt = Integer.valueOf(addFanStr);
                            addFanInt++;
                            fanNum.setText(String.valueOf(addFanInt));
                        }
                    }
                }
            });

            //粉絲
            fanListBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = InfoViewHolder.this.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Profile cards appear only at row 0, so the position passed here is
                            // 0.
                            listener.onFanListClick(position);
                        }
                    }
                }
            });

            //學員
            followListBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = InfoViewHolder.this.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Like the fan list button, this passes position 0 and leaves
                            // navigation to the listener.
                            listener.onFollowListClick(position);
                        }
                    }
                }
            });

        }

    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Spinner shown while loading.
         */
        ProgressBar loadingProgress;
        /**
         * Content shown once no more posts remain.
         */
        RelativeLayout loadingEnd;

        private FooterViewHolder(View itemView) {
            super(itemView);
            loadingProgress = itemView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = itemView.findViewById(R.id.layout_footerview_end_content);
        }
    }

    /**
     * --------------------------------------------Interface
     **/

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Must be set before the RecyclerView creates holders. Holders built earlier keep the
        // listener they were given, possibly null, and then ignore clicks.
        this.onItemClickListener = listener;
    }

    public void setLoadState(int loadState) {
        // Expects LOADING, LOADING_COMPLETE or LOADING_END. notifyDataSetChanged rebinds every
        // row, not only the footer.
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * Returns 1 when the post is now liked and 0 when it is not. Any other value is logged and
         * changes nothing on the card.
         */
        int onLikeClick(int position); //关于喜欢按钮的变色

        /**
         * Also fired by the comment button, not only by tapping the card.
         */
        void onItemClick(int position); //卡片点击

        /**
         * Fired from the tag button, which is hidden unless the current post group is 0.
         */
        void onClassifyClick(int position); //分类按钮点击

        /**
         * Must return 1 when the intro should be expanded and 0 when it should be collapsed.
         */
        int onShowFullIntroClick(int position); //展开收起使用者简介

        /**
         * Called before the adapter swaps the buttons and changes the fan count shown.
         */
        void onFollowClick(int position);

        /**
         * Called before the adapter shows the follow button again and changes the fan count shown.
         */
        void onUnfollowClick(int position);

        /**
         * Position is always 0, since only the profile card has this button.
         */
        void onFanListClick(int position);

        /**
         * Position is always 0, the profile row.
         */
        void onFollowListClick(int position);
    }

}
