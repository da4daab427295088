/*
 * Binds a list of Thumbnail items into RecyclerView rows, each showing a device image loaded
 * through MyUtility, a video badge shown only for video thumbnails, and a cancel button. The list
 * is used as given, not copied, so the caller's changes appear once the adapter is notified. The
 * cancel listener should be set before rows are created, because each view holder captures the
 * listener in effect when it is made.
 */
package com.ralmelor.each.Post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.ImageClass.Thumbnail;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // about data
    private Context context;
    private ArrayList<Thumbnail> thumbnailDataList;

    // notify caller when the cancel button of an item is clicked
    public interface OnItemClickListener{
        public void onCancelClick(int _position);
    }

    // listener for cancel button click
    private OnItemClickListener onItemClickListener = null;

    // constructor
    public ThumbnailAdapter(Context _context, ArrayList<Thumbnail> _data) {
        context = _context;
        thumbnailDataList = _data;
    }

    // set listener for cancel button click
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return thumbnailDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_thumbnail, parent, false);
        return new ThumbnailViewHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _ViewHolder, int _Position) {

        Thumbnail thumbnail = thumbnailDataList.get(_Position);

        // Both branches load the same image with the same placeholder; only the video badge
        // differs. Visibility is set in both branches because holders are reused, so a badge left
        // visible from a video row would otherwise show on a photo row.
        if(thumbnail.isVideoThumbnail == true){
            ThumbnailViewHolder thumbHolder = (ThumbnailViewHolder) _ViewHolder;
            thumbHolder.imgVideoIcon.setVisibility(View.VISIBLE);
            MyUtility.loadDeviceImage(thumbnail.path, thumbHolder.img,
                    context, R.drawable.ic_load_img_bk_30);

        }else{
            ThumbnailViewHolder thumbHolder = (ThumbnailViewHolder) _ViewHolder;
            thumbHolder.imgVideoIcon.setVisibility(View.GONE);
            MyUtility.loadDeviceImage(thumbnail.path, thumbHolder.img,
                    context, R.drawable.ic_load_img_bk_30);
        }
    }

    private class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private ImageView imgVideoIcon;
        private ImageView btn;

        private ThumbnailViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            img = (ImageView)view.findViewById(R.id.layout_thumbnail_image);
            imgVideoIcon = (ImageView)view.findViewById(R.id.layout_thumbnail_image_video_icon);
            btn = (ImageView)view.findViewById(R.id.layout_thumbnail_cancel_btn);

            //---------- 將 listener 設定在 RecyclerView item 內的物件 ----------
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time rather than bind time, so earlier
                        // removals still give the current index; NO_POSITION, reported while the
                        // item is being removed or before layout, is ignored.
                        int postition = getAdapterPosition();
                        if (postition != RecyclerView.NO_POSITION) {
                            listener.onCancelClick(postition);
                        }
                    }
                }
            });
        }
    }
}
