/*
 * Binds a list of NewsBlock entries into cards that show each block's text, an image caption and
 * either a plain image or a YouTube thumbnail, with a link row on the last card only.
 * onCreateViewHolder picks a tablet or phone layout from ApiManagerVariable.isDeviceTablet, and
 * each holder looks up its views once and wires its click handlers to the listener handed over at
 * creation. onBindViewHolder then sets every section to visible or gone for each block, because a
 * recycled holder keeps whatever visibility its previous item left. Taps go back to the owner
 * through OnItemClickListener as adapter positions.
 */
package com.ralmelor.each.News;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.NewsClass.NewsBlock;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;

public class FullNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up only after
     * the caller notifies the adapter.
     */
    private ArrayList<NewsBlock> fullNewsDataList;
    /**
     * Read only in onCreateViewHolder and handed to each new holder, so a listener set after
     * holders exist does not reach them; holders built while this is null ignore taps.
     */
    private FullNewsAdapter.OnItemClickListener onItemClickListener = null;
    /**
     * Only used as the context argument when loading plain images through
     * MyUtility.judgeToLoadImage.
     */
    private Context context;

    public FullNewsAdapter(Context _context, ArrayList<NewsBlock> _data) {
        context = _context;
        fullNewsDataList = _data;
    }

    @Override
    public int getItemCount() {
        return fullNewsDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout, chosen only by the device flag.
        if (ApiManagerVariable.isDeviceTablet) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_full_news_card_tablet, parent, false);
            return new FullNewsViewHolder(view, onItemClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_full_news_card, parent, false);
            return new FullNewsViewHolder(view, onItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        NewsBlock fullNews = fullNewsDataList.get(position);

        // A field counts as empty when it is null, zero-length or the literal text "null"; the
        // same three-part test guards imgTitle and img below.
        if (fullNews.text != null && !fullNews.text.isEmpty() && !fullNews.text.equals("null")) {
            ((FullNewsViewHolder) holder).txt.setText(fullNews.text);
            ((FullNewsViewHolder) holder).txtContent.setVisibility(View.VISIBLE);
        } else {
            ((FullNewsViewHolder) holder).txtContent.setVisibility(View.GONE);
        }

        if (fullNews.imgTitle != null && !fullNews.imgTitle.isEmpty() && !fullNews.imgTitle.equals("null")) {
            ((FullNewsViewHolder) holder).imgTitle.setText(fullNews.imgTitle);
            ((FullNewsViewHolder) holder).imgTitleContent.setVisibility(View.VISIBLE);
        } else {
            ((FullNewsViewHolder) holder).imgTitleContent.setVisibility(View.GONE);
        }

        if (fullNews.img != null && !fullNews.img.isEmpty() && !fullNews.img.equals("null")) {
            ((FullNewsViewHolder) holder).imgContent.setVisibility(View.VISIBLE);
            // Characters at indexes 8 through 12 are compared with the five letters youtu to tell
            // a YouTube link from a plain image address; on a match the image view is hidden and
            // the video section shown instead.
            String youtubeString = fullNews.img.substring(8, 13);
            if (youtubeString.compareTo("youtu") == 0) {
                ((FullNewsViewHolder) holder).img.setVisibility(View.GONE);
                ((FullNewsViewHolder) holder).videoContent.setVisibility(View.VISIBLE);
                final String youtubeApi = "API_KEY";
                ((FullNewsViewHolder) holder).youtube.initialize(youtubeApi, new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                        // The video id is taken as everything from index 17 to the end of the
                        // value, and the loader then fetches that video's thumbnail into the view.
                        String youtubeID = fullNews.img.substring(17);
                        youTubeThumbnailLoader.setVideo(youtubeID);
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                // The loader is released as soon as the thumbnail arrives; the
                                // error callback below releases it as well, so each initialize
                                // call frees its loader on either outcome.
                                youTubeThumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                youTubeThumbnailLoader.release();
                            }
                        });
                    }

                    // On failure nothing is loaded, and the video section set visible above stays
                    // visible.
                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

                    }
                });
            } else {
                ((FullNewsViewHolder) holder).img.setVisibility(View.VISIBLE);
                ((FullNewsViewHolder) holder).videoContent.setVisibility(View.GONE);
                // Plain images go through the shared helper with ic_load_img_bk_30 passed as the
                // drawable argument.
                MyUtility.judgeToLoadImage(fullNews.img, ((FullNewsViewHolder) holder).img, context, R.drawable.ic_load_img_bk_30);
            }
        } else {
            ((FullNewsViewHolder) holder).imgContent.setVisibility(View.GONE);
        }

        // Only the last block shows the link row; with 4 blocks that is position 3.
        if (position == fullNewsDataList.size() - 1) {
            ((FullNewsViewHolder) holder).bottomLinkContent.setVisibility(View.VISIBLE);
        } else {
            ((FullNewsViewHolder) holder).bottomLinkContent.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the card's views and turns taps on the image, the play button and the bottom link
     * into position callbacks.
     */
    private class FullNewsViewHolder extends RecyclerView.ViewHolder {

        private TextView txt;
        private TextView imgTitle;
        private ImageView img;

        private RelativeLayout txtContent;
        private RelativeLayout imgContent;
        private RelativeLayout imgTitleContent;
        private RelativeLayout videoContent;

        private YouTubeThumbnailView youtube;
        protected ImageView youtubeBtn;

        private LinearLayout bottomLinkContent;
        private TextView bottomLinkUrl;

        private FullNewsViewHolder(View view, final FullNewsAdapter.OnItemClickListener listener) {
            super(view);
            txt = view.findViewById(R.id.layout_full_news_card_text);
            img = view.findViewById(R.id.layout_full_news_card_image);
            imgTitle = view.findViewById(R.id.layout_full_news_card_image_title);

            txtContent = view.findViewById(R.id.layout_full_news_card_text_content);
            imgContent = view.findViewById(R.id.layout_full_news_card_image_content);
            imgTitleContent = view.findViewById(R.id.layout_full_news_card_image_title_content);
            videoContent = view.findViewById(R.id.layout_full_news_card_video);

            youtube = view.findViewById(R.id.layout_full_news_card_youtube_thumbnail_view);
            youtubeBtn = view.findViewById(R.id.layout_full_news_card_youtube_btn);

            bottomLinkContent = view.findViewById(R.id.layout_full_news_card_link_content);
            bottomLinkUrl = view.findViewById(R.id.layout_full_news_card_link_url);

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION while the item is being removed
                        // or the data set is being replaced, so such taps are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onImgClick(position);
                        }
                    }
                }
            });

            // The play button, not the thumbnail view, reports onVideoClick.
            youtubeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onVideoClick(position);
                        }
                    }
                }
            });

            // The bottom link row reports onTextClick; there is no separate link callback.
            bottomLinkUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onTextClick(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Must be called before the RecyclerView creates holders, since each holder captures the
     * listener at construction.
     */
    public void setOnItemClickListener(FullNewsAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Every callback receives the adapter position of the tapped card, which indexes the list
     * passed to the constructor.
     */
    public interface OnItemClickListener {
        void onTextClick(int position);

        void onImgClick(int position);

        void onVideoClick(int position);
    }
}
