package com.ralmelor.each.Game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.GameClass.Banner;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context; // 該 adapter 對應的上下文。
    private ArrayList<Banner> bannerDataList; // 用來設定 banner 圖片的 ArrayList。

    /**
     * The list is kept by reference, so when the caller clears and refills it, the next bind shows
     * the new content.
     */
    public BannerAdapter(Context _context, ArrayList<Banner> _data) {
        this.context = _context;
        this.bannerDataList = _data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 設定該 Adapter 要使用哪一個 item 格式。
        View bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_banner, parent, false);
        // The listener is captured when the holder is created. A listener set later through
        // setOnItemClickListener reaches only holders created after that call.
        return new BannerViewHolder(bannerView, onItemClickListener);
    }

    /**
     * bannerDataList must be non-empty whenever an item is bound, because position % 0 throws
     * ArithmeticException. For example, with 3 banners, positions 0, 3 and 6 all show banner 0.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 設定該要抓取哪個位置的 ArrayList 值做 banner 圖片上的資料獲取呈現。
        Banner eachBannerData = bannerDataList.get(position % bannerDataList.size());

        // 如果 ApiManagerVariable.heightOfCoverImage 不為 0 則使用該高度，否則使用預設高度。
        if (ApiManagerVariable.heightOfCoverImage != 0) {
            // Both branches set the height in pixels, since LayoutParams.height is in pixels. 150
            // is used while heightOfCoverImage is still 0.
            ViewGroup.LayoutParams layoutParams = ((BannerViewHolder) holder).gameImg.getLayoutParams();
            layoutParams.height = ApiManagerVariable.heightOfCoverImage;
            ((BannerViewHolder) holder).gameImg.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = ((BannerViewHolder) holder).gameImg.getLayoutParams();
            layoutParams.height = 150;
            ((BannerViewHolder) holder).gameImg.setLayoutParams(layoutParams);
        }

        MyUtility.judgeToLoadImage(eachBannerData.img, ((BannerViewHolder) holder).gameImg, context, R.drawable.ic_load_img_bk_30);
    }

    /**
     * The huge count lets the banner keep scrolling far past the real list. Every position is
     * folded back with position % size, both when binding and when clicking.
     */
    @Override
    public int getItemCount() {
        // 回傳一個最大數，這樣可增加使用者滑動 banner 的時間。
        return bannerDataList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    // 建立 ViewHolder class to add the position of each item in the RecyclerView.
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private ImageView gameImg; // 該 item 裡所放的 imageView 物件。

        private BannerViewHolder(View gameView, final OnItemClickListener listener) {
            super(gameView);

            gameImg = gameView.findViewById(R.id.layout_banner_image);

            gameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Use getAdapterPosition() to get the correct position in the visual order of the list.
                        // 因為 item 數量為一個最大數，adapterPosition 可能超過 ArrayList 的大小。
                        // 因此我們要用取餘數的方式計算出真正所在 ArrayList 的位置。
                        int adapterPosition = getAdapterPosition();
                        // NO_POSITION is returned while the holder is being removed or is not laid
                        // out yet, so such clicks are ignored.
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            // Reduce to an index into the list. For example, position 7 with 3
                            // banners gives 7 % 3 = 1.
                            adapterPosition = adapterPosition % bannerDataList.size();
                            listener.onItemClick(adapterPosition);
                        }
                    }
                }
            });
        }
    }

    // Define an interface needed by onCreateViewHolder() to invoke listeners.
    public interface OnItemClickListener {
        /**
         * position is already reduced to an index into the banner list.
         */
        void onItemClick(int position);
    }

    // Instance variable needed to hold an object of the class that implements the OnItemClickListener interface.
    private OnItemClickListener onItemClickListener = null;

    // This setter method is used to set the instance variable usually from an activity.
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
