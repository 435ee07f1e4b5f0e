/*
 * Shows a list of Hall objects by name only, using the hall_item layout for both the closed view
 * and the drop-down list. ArrayAdapter holds the list and supplies getItem, so the resource id
 * passed to it is 0 and both overridden methods inflate the row themselves.
 */
package com.beldetro.propos.pos2.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beldetro.propos.pos2.R;

import java.util.List;

public class HallsAdapter extends ArrayAdapter<Hall> {
    LayoutInflater layoutInflater;

    public HallsAdapter(@NonNull Context context, @NonNull  List<Hall>objects){
        super(context,0,objects);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hall hall = getItem(position);
        View view = convertView;
        // Inflates only when no recycled view is given; the name is set every time because a
        // reused view still holds another hall's text.
        if (convertView == null){
            view = layoutInflater.inflate(R.layout.hall_item,parent,false);
        }
        TextView name = view.findViewById(R.id.hall_item_text);

        name.setText(hall.name);

        return  view;
    }

    /**
     * Repeats getView so the drop-down entries look the same as the selected entry.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Hall hall = getItem(position);
        View view = convertView;
        if (convertView == null){
            view = layoutInflater.inflate(R.layout.hall_item,parent,false);
        }
        TextView name = view.findViewById(R.id.hall_item_text);

        name.setText(hall.name);
        return view;
    }
}
