/*
 * Shows exchangeable items as cards with an image, a title, a scrollable description, a price with
 * an optional sale price, stock text and an exchange button. Entries whose id is empty become
 * banner ad rows instead. Because getItemViewType returns the position itself, onCreateViewHolder
 * receives the position as its view type and uses it to pick the card or ad layout from the same
 * list. Ad rows take their size from the MissionActivity fetched from ActivityManager when the
 * adapter is created. Taps on the exchange button reach the listener set through
 * setOnItemClickListener as an adapter position.
 */
package com.ralmelor.each.Mission;

import android.content.Context;
import android.graphics.Paint;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.MissionClass.Exchange;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "ExchangeAdapter";
    private ActivityManager activityManager = ActivityManager.getInstance();
    /**
     * Looked up once, when the adapter is created; if it is null, ad views are added but never
     * sized or loaded.
     */
    private MissionActivity missionActivity = (MissionActivity)activityManager.getActivity(activityManager.DF_MISSION_ACTIVITY);
    private Context context;
    private ArrayList<Exchange> exchangeDataList;
    /**
     * Set this before rows are created: each ExchangeViewHolder captures the listener passed to
     * its constructor, so a later change does not reach holders already built.
     */
    private OnItemClickListener onItemClickListener = null;

    public ExchangeAdapter(Context _context, ArrayList<Exchange> _data) {
        this.context = _context;
        this.exchangeDataList = _data;
    }

    @Override
    public int getItemCount() {
        return exchangeDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type so that onCreateViewHolder can index exchangeDataList
        // with it. As a result a holder is reused only for the same position, which lets an ad
        // holder keep its AdView.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // An empty id marks an ad slot; any non-empty id gets the exchange card layout.
        if(exchangeDataList.get(i).id.length() != 0){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_exchange_card, viewGroup, false);
            return new ExchangeViewHolder(view, onItemClickListener);
        }else{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_exchange_ad, viewGroup, false);
            return new AdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ExchangeViewHolder) {
            Exchange exchange = exchangeDataList.get(i);

            /*如果id值為空(沒拿到值)就不會更新*/
            if (exchange.id.length() == 0) {
                return;
            }

            String exchangeImageUrl = exchange.img;
            ExchangeViewHolder holder = (ExchangeViewHolder)viewHolder;

            /** 加載圖片 */
            MyUtility.judgeToLoadImage(exchangeImageUrl, holder.exchangeImage, context, R.drawable.ic_load_img_bk_30);
            holder.exchangeTitle.setText(exchange.title);
            holder.exchangeDesc.setText(exchange.desc);

            //若該兌換商品為「不折扣」（isOnSale==0）的商品，則只顯示原價，並移除原價的刪除線
            if(Integer.parseInt(exchange.isOnSale) == 0){
                holder.exchangePrize.setText(exchange.price);
                // Clearing the strike-through bit matters because a rebound holder may still carry
                // it from an earlier sale binding.
                holder.exchangePrize.setPaintFlags(holder.exchangePrize.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG) );
                holder.exchangeSalePrize.setVisibility(View.GONE);
            }else{//若該兌換商品為「折扣」的商品，則顯示原價跟折價
                holder.exchangePrize.setText(exchange.price);
                // OR-ing keeps the view's other paint flags while it adds strike-through to the
                // original price.
                holder.exchangePrize.setPaintFlags(holder.exchangePrize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.exchangeSalePrize.setText(exchange.onSaleCost);
                holder.exchangeSalePrize.setVisibility(View.VISIBLE);
            }

            //先判斷該兌換物是不是有數量限制
            if(Integer.parseInt(exchange.isLimited) == 0){//無數量限制
                //這個兌換商品如果剩餘數量為 0 就顯示補貨中，否則隱藏文字內容
                if(Integer.parseInt(exchange.remain) == 0){
                    holder.exchangeAmountContent.setVisibility(View.VISIBLE);
                    holder.exchangeAmountText.setText("補貨中");

                }else{
                    holder.exchangeAmountContent.setVisibility(View.GONE);

                }
            }else{//有數量限制
                holder.exchangeAmountContent.setVisibility(View.VISIBLE);

                //這個兌換商品如果剩餘數量為 0 就顯示完售內容
                if(Integer.parseInt(exchange.remain) == 0){
                    holder.exchangeAmountText.setText("兌換完畢");
                }else{
                    holder.exchangeAmountContent.setVisibility(View.VISIBLE);
                    //剩餘數量為一個或多個時顯示剩餘幾組
                    holder.exchangeAmountText.setText("剩餘" + exchange.remain + "組");
                }
            }

            // 如果剩餘數量為 0 就顯示無法兌換的按鈕
            if(Integer.parseInt(exchange.remain) == 0){
                holder.exchangeButton.setVisibility(View.GONE);
                holder.noExchangeButton.setVisibility(View.VISIBLE);
            }else{
                holder.exchangeButton.setVisibility(View.VISIBLE);
                holder.noExchangeButton.setVisibility(View.GONE);
            }

        }else if(viewHolder instanceof AdViewHolder){
            AdViewHolder adViewHolder = (AdViewHolder)viewHolder;

            //只有在沒有創建的情況下才創建
            if(adViewHolder.adView == null) {
                Log.e(TAG, "position: " + i + " 創建廣告單元");

                // The AdView is created with the container's context and given the exchange-list
                // ad unit id before it is attached.
                AdView adView = new AdView(adViewHolder.adContent.getContext());
                adView.setAdUnitId(ApiManagerVariable.AdModIdForExchangeList);  //各兌換商品廣告
                adViewHolder.adContent.addView(adView);
                adViewHolder.adView = adView;
                // The size must be set before loadAd is called; without the activity, neither step
                // happens.
                if (missionActivity != null) {
                    AdRequest request = new AdRequest.Builder().build();
                    adView.setAdSize(missionActivity.getAdSize());
                    adView.loadAd(request);
                }
            }else{

                Log.e(TAG, "position: " + i + "已創建!");
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    private class ExchangeViewHolder extends RecyclerView.ViewHolder {
        private ImageView exchangeImage;
        private TextView exchangeTitle;
        private TextView exchangeDesc;
        private TextView exchangePrize;
        private TextView exchangeSalePrize;
        private Button exchangeButton;
        private Button noExchangeButton;
        private LinearLayout exchangeAmountContent;
        private TextView exchangeAmountText;

        private ExchangeViewHolder(@NonNull View exchangeView, final OnItemClickListener listener) {
            super(exchangeView);
            exchangeImage = exchangeView.findViewById(R.id.layout_exchange_card_exchange_image);
            exchangeTitle = exchangeView.findViewById(R.id.layout_exchange_card_exchange_title);
            exchangeDesc = exchangeView.findViewById(R.id.layout_exchange_card_exchange_description);
            exchangePrize = exchangeView.findViewById(R.id.layout_exchange_card_exchange_prize);
            exchangeSalePrize = exchangeView.findViewById(R.id.layout_exchange_card_exchange_sale_prize);
            exchangeButton = exchangeView.findViewById(R.id.layout_exchange_card_exchange_btn);
            noExchangeButton = exchangeView.findViewById(R.id.layout_exchange_card_exchange_btn_gray);
            exchangeAmountContent = exchangeView.findViewById(R.id.layout_exchange_card_amount_content);
            exchangeAmountText = exchangeView.findViewById(R.id.layout_exchange_card_amount_text);

            exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // before layout, so the callback is skipped in those cases.
                    if(listener != null) {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });

            exchangeDesc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent from intercepting the gesture, so the description's own
                    // scrolling, enabled below, receives vertical drags; returning false lets the
                    // TextView still handle the event.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            exchangeDesc.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContent;
        /**
         * Stays null until the first bind creates the ad; a non-null value is what marks the ad as
         * already created.
         */
        private AdView adView;

        private AdViewHolder(@NonNull View _view) {
            super(_view);
            adContent = _view.findViewById(R.id.layout_exchange_ad_content);
        }
    }
}
