/*
 * Lists modifiers with a check box each and writes the check state back into the Modif objects,
 * setting selected to 1 or 0. The caller then reads the choices from its own list once the user is
 * done. The list is kept in data as well as being passed to ArrayAdapter.
 */
package com.beldetro.propos.pos2.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beldetro.propos.pos2.R;

import java.util.List;

public class ModifAdapter extends ArrayAdapter<Modif> {
    LayoutInflater layoutInflater;
    List<Modif>data;

    public ModifAdapter(@NonNull Context context, @NonNull List<Modif>objects){
        super(context,0,objects);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Modif modif = getItem(position);

        View view = convertView;
        if (convertView == null){
            view = layoutInflater.inflate(R.layout.modif_item,parent,false);
        }
        TextView name = view.findViewById(R.id.modifName);
        CheckBox chk = view.findViewById(R.id.modifChk);
        // The listener is replaced on every bind before setChecked runs, so a recycled check box
        // no longer writes into the modifier it showed before.
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) modif.selected = 1;
                    else modif.selected = 0;
            }
        });

        name.setText(modif.name);
        // If the box's state changes here, the new listener fires and stores the value that
        // selected already holds.
        chk.setChecked(modif.selected == 1);
        return view;
    }
}
