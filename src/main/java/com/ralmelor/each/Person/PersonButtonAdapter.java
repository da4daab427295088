/*
 * Shows a list of PersonButton entries as RecyclerView cards, each with its title and image.
 * Clicks go from each card's view holder to one OnItemClickListener, which the holder receives
 * when it is created. Because of that, setOnItemClickListener must run before the RecyclerView
 * creates its holders. The first row's image changes to a red-point image while the user info
 * reports a new notice.
 */
package com.ralmelor.each.Person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.ImageClass.PersonButton;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class PersonButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the caller's list reference, and getItemCount and onBindViewHolder read it directly
     * on each call.
     */
    private ArrayList<PersonButton> personButtonDataList;

    public PersonButtonAdapter(Context _context, ArrayList<PersonButton> _data) {
        context = _context;
        personButtonDataList = _data;
    }

    @Override
    public int getItemCount() {
        return personButtonDataList.size();
    }

    /**
     * Receives the adapter position of the clicked card, not the PersonButton, so callers look up
     * the entry in their own list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_person_btn_card, parent, false);
        PersonButtonViewHolder vh = new PersonButtonViewHolder(v, mOnItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        PersonButton personButton = personButtonDataList.get(position);

        // The cast holds because onCreateViewHolder returns a PersonButtonViewHolder for every
        // view type.
        PersonButtonViewHolder personButtonViewHolder = (PersonButtonViewHolder)holder;
        personButtonViewHolder.btnTitle.setText(personButton.title);

        // 如果 position 是 0 且使用者有新的通知，將 NoticeWithRedPoint 作為圖像 url 傳遞至 judgeToLoadImage()
        String imgUrl = personButton.img;
        // hasNewNotice is a string that is parsed on every bind, and a non-numeric value throws
        // NumberFormatException. For example, with "1" row 0 shows the red-point image, and with
        // "0" it shows its own img.
        if (position == 0 && Integer.parseInt(ApiManagerVariable.userInfo.hasNewNotice) == 1) {
            // Only this bind uses the red-point image; the shared list item keeps its own image.
            imgUrl = "System/Person/NoticeWithRedPoint.png";
        }

        MyUtility.judgeToLoadImage(imgUrl, personButtonViewHolder.btnImg, context, R.drawable.ic_load_img_bk_30);
    }

    private class PersonButtonViewHolder extends RecyclerView.ViewHolder {

        private TextView btnTitle;
        private ImageView btnImg;

        private PersonButtonViewHolder(View btnView, final OnItemClickListener listener) {

            super(btnView);

            btnTitle = (TextView) btnView.findViewById(R.id.layout_person_btn_title);
            btnImg = (ImageView) btnView.findViewById(R.id.layout_person_btn_image);

            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so it stays correct after items
                        // move. NO_POSITION means the holder is being removed or a layout is
                        // pending, and then the click is dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }
}
