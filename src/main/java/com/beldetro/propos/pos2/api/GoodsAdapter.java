/*
 * Turns a list of Goods into rows of goods_item_layout for a list view, showing each name and, for
 * items that are not groups, a cost. The list is kept by reference, so changes to it show up once
 * the adapter is told its data changed. A position maps straight to a list index, and the row id
 * is the good's own id.
 */
package com.beldetro.propos.pos2.api;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldetro.propos.pos2.R;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater layoutInflater;
    List<Goods> goods;

    public GoodsAdapter(Context context, List<Goods>good_list){
        ctx = context;
        goods = good_list;
        layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        return  goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the server id rather than the position, so an id stays with its good if the list is
        // reordered.
        return goods.get(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View intview = view;
        // Inflates only when no recycled row is passed in, which is why every field below is set
        // again on each call.
        if (intview == null){
            intview = layoutInflater.inflate(R.layout.goods_item_layout,viewGroup,false);
        }
        TextView name = intview.findViewById(R.id.goodview_Name);
        TextView cost = intview.findViewById(R.id.goodview_Cost);

        Goods agood = (Goods)getItem(i);

        name.setText(agood.name);
        // Group rows get a coloured name and a blank cost; the cost must be cleared because a
        // recycled row may still show a previous item's price.
        if (agood.isgroup == 1){
            name.setTextColor(Color.parseColor("#2980b9"));
            cost.setText("");
        }
        else{
            name.setTextColor(Color.parseColor("#111111"));
            // Formats with two decimals in the default locale, so 12.5 shows as 12.50.
            cost.setText(String.format("%.2f",agood.cost));
        }
        return intview;
    }
}
