/*
 * Renders Order objects as rows of orders_item showing name, table, waiter, total and open time,
 * and colours the row background by whether a waiter is set. Every field is written on each call,
 * so recycled rows carry nothing over.
 */
package com.beldetro.propos.pos2.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.propos.pos2.R;

import java.util.List;

public class OrdersAdapter extends ArrayAdapter<Order> {
    LayoutInflater layoutInflater;

    public OrdersAdapter(@NonNull Context context,@NonNull List<Order> objects){
        super(context,0,objects);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Order order = getItem(i);
        View view = convertView;

        if (convertView == null){
            view = layoutInflater.inflate(R.layout.orders_item,parent,false);
            }

        LinearLayout ll = view.findViewById(R.id.orderItemLayout);
        TextView name = view.findViewById(R.id.orderName);
        TextView table = view.findViewById(R.id.orderTable);
        TextView opentime = view.findViewById(R.id.orderTime);
        TextView waiter = view.findViewById(R.id.orderWaiter);
        TextView total = view.findViewById(R.id.orderTotal);

        name.setText(order.name);
        table.setText(order.table);
        // A total of 0 or below leaves the field blank instead of showing 0.00, while 15.5 shows
        // as 15.50.
        if (order.total>0)
            total.setText(String.format("%.2f", order.total));
        else
            total.setText("");
        // With a waiter id above 0 the row shows opentime in 24-hour HH:mm, such as 09:05, on one
        // translucent background; otherwise the time is blank and a different background is used.
        if (order.waiterid>0){
            opentime.setText(DateFormat.format("HH:mm",order.opentime.getTime()));
            ll.setBackgroundColor(0x55EF2432);
        }
        else{
            opentime.setText("");
            ll.setBackgroundColor(0xAA24EF32);
        }

        waiter.setText(order.waiter);
        return  view;
    }
}
