/*
 * Binds gallery items into layout_img_gallery rows, each with a "num/total" counter, an image of
 * fixed height and a video badge. A path starting with "Video" is shown by loading a jpg path
 * built from it, and any other path is loaded directly. Row taps go through the holder to the
 * OnItemClickListener. The listener is captured when a holder is created, so it must be set before
 * rows are built.
 */
package com.ralmelor.each.HomePage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.ImageClass.ImageGallery;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class ImageGalleryAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Context and data
    private Context context;
    private ArrayList<ImageGallery> imgDataList;

    // OnItemClickListener
    private OnItemClickListener onItemClickListener = null;

    public ImageGalleryAdapter(Context _context, ArrayList<ImageGallery> _data) {

        context = _context;
        imgDataList = _data;

    }

    @Override
    public int getItemCount() {
        // The list is used as given, so a null list would throw here.
        return imgDataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_img_gallery, parent, false);

        return new ImageGalleryAdapter.ImageGalleryViewHolder(view, onItemClickListener);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final ImageGallery data = imgDataList.get(position);

        ImageGalleryViewHolder imageGalleryViewHolder = (ImageGalleryViewHolder) holder;

        // 設置數量
        imageGalleryViewHolder.num.setText(String.valueOf(data.num) + "/" + String.valueOf(data.total));

        // 設置 ImageView 高度
        if (ApiManagerVariable.heightOfPostImage != 0) {

            ViewGroup.LayoutParams params = imageGalleryViewHolder.img.getLayoutParams();
            params.height = ApiManagerVariable.heightOfPostImage;
            imageGalleryViewHolder.img.setLayoutParams(params);

        }
        else {

            ViewGroup.LayoutParams params = imageGalleryViewHolder.img.getLayoutParams();
            params.height = 300;
            imageGalleryViewHolder.img.setLayoutParams(params);

        }

        // ImageView 載入圖片, 影片則載入其預覽圖
        if(data.path.length() == 0) {

            imageGalleryViewHolder.img.setVisibility(View.GONE);
            imageGalleryViewHolder.num.setVisibility(View.GONE);
            imageGalleryViewHolder.imgVideoIcon.setVisibility(View.GONE);

        }
        else {

            imageGalleryViewHolder.img.setVisibility(View.VISIBLE);
            imageGalleryViewHolder.num.setVisibility(View.VISIBLE);
            // The path must be at least 5 characters long for this substring. A path starting with
            // "Video" is rewritten by swapping the prefix for "Image", dropping the last 4
            // characters and adding ".jpg". For example, "Video/a.mp4" becomes "Image/a.jpg".
            String checkIsVideo = data.path.substring(0, 5);
            if(checkIsVideo.compareTo("Video") == 0) {

                imageGalleryViewHolder.imgVideoIcon.setVisibility(View.VISIBLE);
                String path = "Image" + data.path.substring(5, data.path.length()-4) + ".jpg";

                MyUtility.judgeToLoadImage(path, imageGalleryViewHolder.img, context, R.drawable.ic_load_img_bk_30);

            }
            else {

                imageGalleryViewHolder.imgVideoIcon.setVisibility(View.GONE);
                MyUtility.judgeToLoadImage(data.path, imageGalleryViewHolder.img, context, R.drawable.ic_load_img_bk_30);

            }

        }


    }

    /**
     * Holds the three row views and forwards a row tap to the listener given at creation.
     */
    private class ImageGalleryViewHolder
            extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView num;
        private ImageView imgVideoIcon;

        private ImageGalleryViewHolder(@NonNull View itemView, final OnItemClickListener listener) {

            super(itemView);
            img = itemView.findViewById(R.id.layout_img_gallery_image);
            imgVideoIcon = itemView.findViewById(R.id.layout_img_gallery_image_video_icon);
            num = itemView.findViewById(R.id.layout_img_gallery_num);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {

                        // The position can be NO_POSITION while the row is being removed or
                        // rebound, and such taps are ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {

                            // triggers click upwards to the adapter on click
                            listener.onImgClick(position);

                        }

                    }

                }
            });

        }

    }

    // Click event
    public interface OnItemClickListener {

        void onImgClick(int position);

    }
    /**
     * Only holders created after this call receive the listener, because onCreateViewHolder passes
     * the current field into each new holder.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
