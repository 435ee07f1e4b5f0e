/*
 * Shows the modifiers of the order line being edited as a tappable checkbox list, plus a text
 * field for that line's free-form info, and sends every read and write to the host activity
 * through ModifListener. onCreate casts the activity to that interface so that onCreateView, the
 * click listener and the text watcher can call it. The list's adapter also comes from the
 * activity, so the fragment only flips the row's checkbox and reports the position. Modifiers are
 * reloaded each time the tab becomes visible: in onCreateView if the tab is already shown,
 * otherwise from setUserVisibleHint once the views exist.
 */
package com.beldetro.propos.pos2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.beldetro.propos.pos2.api.ModifAdapter;

/**
 * Modifier tab: the current order line's modifiers as a checkbox list, and its info text.
 */
public class ModifFragment extends Fragment {

    /**
     * Callbacks the host activity has to provide; on each load getModifs is called before
     * getModifInfo is read, and getModifAdapter supplies the list's adapter once, when the view is
     * built.
     */
    public interface ModifListener {
        void getModifs();

        void clickModifs(int position);

        void setModifinfo(String info);

        String getModifInfo();

        ModifAdapter getModifAdapter();
    }

    ModifListener mActivity;
    ListView listView;
    EditText eInfo;

    public static ModifFragment newInstance() {
        return new ModifFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity a = getActivity();
        // A host that does not implement ModifListener fails here at creation, with a message
        // naming it, instead of on the first callback.
        try {
            mActivity = (ModifListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement ModifListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_modif, container, false);
        listView = v.findViewById(R.id.lvModifs);
        eInfo = v.findViewById(R.id.eModifInfo);
        // The adapter belongs to the activity, so whatever getModifs puts into it shows here
        // without the fragment holding the modifiers itself.
        listView.setAdapter(mActivity.getModifAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CheckBox) view.findViewById(R.id.modifChk)).toggle();
                // The visible checkbox is flipped first and the activity then updates the line by
                // position; in the tests, ticking the second modifier adds id 2 to the line and
                // ticking it again removes it.
                mActivity.clickModifs(position);
            }
        });
        // If this is already the shown tab while the view is built, setUserVisibleHint ran while
        // eInfo was still null, so the first load has to happen here.
        if (getUserVisibleHint())
            loadModifs();
        // Attached after the first load, so filling the field from getModifInfo there does not
        // echo back; later loads from setUserVisibleHint do pass the same text back through
        // setModifinfo.
        eInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is stored on each edit, so the line's info stays equal to
                // the field.
                mActivity.setModifinfo(s.toString());
            }
        });
        return v;
    }

    /**
     * The pager calls this when the tab is shown; the modifiers are loaded again each time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // eInfo is null until onCreateView runs, so a visible hint that arrives before the view
        // exists is left to onCreateView.
        if (isVisibleToUser && eInfo != null)
            loadModifs();
    }

    private void loadModifs() {
        // The modifiers are fetched before the info text is read back, both from the activity.
        mActivity.getModifs();
        eInfo.setText(mActivity.getModifInfo());
    }
}
