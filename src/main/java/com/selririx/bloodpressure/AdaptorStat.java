/*
 * Shows a list of DBTuple readings as RecyclerView rows built from the listview_stat layout. Each
 * row has a zone-colored sys/dia badge, a zone name, a time string, a today marker and a label
 * icon. The adapter keeps the caller's list object itself, so delete, addHead, setValue, update
 * and resetData change that same list and then redraw every row with notifyDataSetChanged. Row
 * clicks go to the OnItemClickListener given to the constructor, with the row's current position
 * and its record.
 */
package com.selririx.bloodpressure;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.List;

public class AdaptorStat extends RecyclerView.Adapter<AdaptorStat.ViewHolder> {

    /**
     * Set in onCreateViewHolder and read by onBindViewHolder for colors, strings and drawables; a
     * holder is created before it is bound, so it is set by then.
     */
    private Context context;
    private List<DBTuple> mDataset;

    // Pass in the record list into the constructor
    public AdaptorStat(List<DBTuple> list, OnItemClickListener listener) {
        mDataset = list;
        this.listener = listener;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView sys, date, badge, hrz;
        public ImageView label;

        /**
         * Ids pair with fields by these lookups, not by name: the reading goes in icon2, the today
         * marker in date, the zone name in label and the time text in record.
         */
        public ViewHolder(View v) {
            super(v);
            sys = v.findViewById(R.id.icon2);
            badge = v.findViewById(R.id.date);
            hrz = v.findViewById(R.id.label);
            date = v.findViewById(R.id.record);
            label = v.findViewById(R.id.imageView1);
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the layout
        View rowView = inflater.inflate(R.layout.listview_stat, parent, false);

        final ViewHolder vh = new ViewHolder(rowView);
        this.context = parent.getContext();

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read at click time, so a reused holder reports the row it shows
                // now.
                listener.onItemClick(v, vh.getLayoutPosition(), mDataset.get(vh.getLayoutPosition()));
            }
        });
        // Return a new holder instance
        return vh;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Systolic over diastolic on two lines, so 120 and 80 give "120\n80"; the background is
        // mutated before tinting so the zone color stays on this row's drawable.
        holder.sys.setText(Integer.toString(mDataset.get(position).getSys()) + "\n" + Integer.toString(mDataset.get(position).getDia()));
        ((GradientDrawable) holder.sys.getBackground().mutate()).setColor(Utility.getHRZColor(mDataset.get(position).getBpz(), context));
        holder.hrz.setText(Utility.getHRZName(mDataset.get(position).getBpz(), context));
        holder.date.setText(Utility.getTimeString(context, mDataset.get(position).getTime(), mDataset.get(position).getBpm(), true));
        // A recycled row may still show the marker from an earlier record, so it is cleared when
        // the record is not from today.
        if (DateUtils.isToday(mDataset.get(position).getTime()))
            holder.badge.setText("(+)");
        else
            holder.badge.setText("");

        // An empty label shows the outline icon, any other label the filled one.
        if (mDataset.get(position).getLabel().equalsIgnoreCase("")) {
            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_label_outline_black_24dp, null);
            holder.label.setBackground(vectorDrawableCompat);
        } else {
            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_label_black_24dp, null);
            holder.label.setBackground(vectorDrawableCompat);
        }

    }

    // Return the total count of items
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    // Define listener member variable
    public OnItemClickListener listener;

    // Define the listener interface
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, DBTuple record);
    }

    /**
     * An out-of-range position is ignored, but the list is still redrawn.
     */
    public void delete(int position) {
        try {
            mDataset.remove(position);
        } catch (IndexOutOfBoundsException e) {
        }
        notifyDataSetChanged();
    }

    public void addHead(DBTuple e) {
        mDataset.add(0, e);
        notifyDataSetChanged();
    }

    public void setValue(int pos, DBTuple e) {
        mDataset.set(pos, e);
        notifyDataSetChanged();
    }

    /**
     * Changes the stored tuple in place, so anyone holding the same object sees the new values;
     * time and bpm are left alone.
     */
    public void update(int position, String label, int sys, int dia, int bpz) {
        DBTuple e = mDataset.get(position);
        e.setLabel(label);
        e.setSys(sys);
        e.setDia(dia);
        e.setBpz(bpz);
        mDataset.set(position, e);
        notifyDataSetChanged();
    }

    /**
     * Later mutators act on this list object, not the old one.
     */
    public void resetData(List<DBTuple> list) {
        mDataset = list;
        notifyDataSetChanged();
    }

}
