/*
 * Lists anonymous name choices as radio-button rows and keeps one selection across them. The
 * constructor finds the flagged entry, and binding checks the radio only at lastSelectedPosition.
 * A radio tap moves the isChoose flag in the caller's list and rebinds all rows.
 */
package com.ralmelor.each.AnonymousBoard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.AnonymousClass.AnonNormal;
import com.ralmelor.each.R;

import java.util.ArrayList;

public class EditAnonymousNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<AnonNormal> anonymousNameData;
    /**
     * -1 when no entry is flagged.
     */
    private int lastSelectedPosition = -1;

    public EditAnonymousNameAdapter(Context _context , ArrayList<AnonNormal> _data){
        context = _context;
        anonymousNameData = _data;

        // If several entries are flagged, the last one wins.
        for (int i = 0; i < anonymousNameData.size(); i++) {
            if (anonymousNameData.get(i).isChoose) {
                lastSelectedPosition = i;
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_anonymous_name_card, parent, false);

        NameViewHolder vh = new NameViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        NameViewHolder nameViewHolder = (NameViewHolder) holder;

        AnonNormal currentData = anonymousNameData.get(position);

        // desc is shown as the name text.
        nameViewHolder.name.setText(currentData.desc);
        // The checked state is set on every bind, because a recycled radio button keeps its old
        // state.
        if (lastSelectedPosition == position) {
            nameViewHolder.radioButton.setChecked(true);
        }
        else {
            nameViewHolder.radioButton.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return anonymousNameData.size();
    }

    private class NameViewHolder extends RecyclerView.ViewHolder{
        private RadioButton radioButton;
        private TextView name;

        private NameViewHolder(View nameView) {
            super(nameView);
            radioButton = nameView.findViewById(R.id.layout_anonymous_name_card_radio_btn);
            name = nameView.findViewById(R.id.layout_anonymous_name_card_name_text);

            // Only the radio button changes the selection; tapping elsewhere on the row does
            // nothing here.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // deselect the previous choice, if there is one
                    if (lastSelectedPosition != -1) {
                        anonymousNameData.get(lastSelectedPosition).isChoose = false;
                    }
                    // The new choice is flagged in the shared list before lastSelectedPosition
                    // moves to it.
                    anonymousNameData.get(getAdapterPosition()).isChoose = true;
                    lastSelectedPosition = getAdapterPosition();
                    // Rebinds all rows so the previously checked radio is unchecked, because radio
                    // buttons outside a RadioGroup do not clear each other.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
