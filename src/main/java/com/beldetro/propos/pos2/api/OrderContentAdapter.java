/*
 * Renders order lines with name, quantity, total cost, an info line and a delete button, and lets
 * the user remove lines that are not yet saved. The delete handler removes from the same list
 * given to ArrayAdapter and then calls notifyDataSetChanged, so the list view redraws from the
 * shortened list.
 */
package com.beldetro.propos.pos2.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.beldetro.propos.pos2.R;

import java.util.List;

public class OrderContentAdapter extends ArrayAdapter<OrderContent> {
    LayoutInflater layoutInflater;
    List<OrderContent>data;

    public OrderContentAdapter(@NonNull Context context, @NonNull List<OrderContent> objects) {
        super(context, 0, objects);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = objects;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        final OrderContent ocnt = getItem(position);
        View view = convertView;

        if (view == null){
            view = layoutInflater.inflate(R.layout.order_content_item,parent,false);
        }

        TextView name = view.findViewById(R.id.ordercnt_Name);
        TextView qnt = view.findViewById(R.id.ordercnt_Qnt);
        TextView allcost = view.findViewById(R.id.ordercnt_AllCost);
        TextView modifs = view.findViewById(R.id.orderCntModifs);
        Button button = view.findViewById(R.id.orderCntDel);

        // Visibility is set in both cases because a recycled row may come from a line in the other
        // state.
        if(ocnt.saved == 1)
            button.setVisibility(View.GONE);
        else
            button.setVisibility(View.VISIBLE);

        // The listener captures this call's position; since notifyDataSetChanged rebinds every
        // visible row, each button then gets the position of its new line.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks for a null list and a null entry before removing.
                if (data!=null && data.get(position)!=null){
                    data.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        String frmt = "%.0f";
        name.setText(ocnt.name);
        // Whole quantities print with no decimals and others with three: 2.0 shows as 2, and 1.5
        // as 1.500.
        if ((int)ocnt.qnt != ocnt.qnt)
            frmt = "%.3f";
        qnt.setText(String.format(frmt, ocnt.qnt));
        allcost.setText(String.format("%.2f", ocnt.allcost));
        // Saved lines get a translucent name colour and unsaved ones an opaque dark one, both
        // given as ARGB.
        if (ocnt.saved==1)
            name.setTextColor(0x770000FF);
        else
            name.setTextColor(0xFF121212);

        // Appends each modifier id directly after the info text with no separator, so info hot
        // with modifiers 3 and 12 gives hot312.
        String s = ocnt.info == null ? "" : ocnt.info;
        for (Integer mod : ocnt.modifs){
            s += mod;
        }

        modifs.setText(s);
        return view;
    }
}
