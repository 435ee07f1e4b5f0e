/*
 * Shows the goods menu as a grid and passes every user action to the host activity, which owns the
 * data and the adapter. The host must implement GoodsListener. onCreate binds it before
 * onCreateView asks it for the adapter, so the grid shows the list the activity keeps updating.
 * The root button asks for group 0, the back button asks for the previous group, and a tap on the
 * grid hands the tapped position to the host to resolve.
 */
package com.beldetro.propos.pos2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.beldetro.propos.pos2.api.GoodsAdapter;

public class GoodsFragment extends Fragment {

    /**
     * Callbacks that the host implements; the fragment keeps no menu state of its own.
     */
    public interface GoodsListener {
        GoodsAdapter getGoodsAdapter();

        void getMenu(int selectedGroup, int listTop);

        void getPrevMenu();

        void menuItemClick(int position);
    }

    GoodsListener mActivity;
    ImageButton bFirst, bPrev;
    GridView gridView;

    public static GoodsFragment newInstance() {
        return new GoodsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity a = getActivity();
        // Fails early, with a message naming the activity, when it is attached to an activity that
        // does not implement the listener.
        try {
            mActivity = (GoodsListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement GoodsListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_goods, container, false);
        bFirst = v.findViewById(R.id.bRootMenu);
        bPrev = v.findViewById(R.id.bPrevMenu);
        gridView = v.findViewById(R.id.gvGoods);
        // The adapter belongs to the activity, so a refresh there shows up here without calling
        // the fragment.
        gridView.setAdapter(mActivity.getGoodsAdapter());
        initModel();
        return v;
    }

    private void initModel() {
        bFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getMenu(0, 0);
            }
        });
        bPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getPrevMenu();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mActivity.menuItemClick(position);
            }
        });
    }
}
