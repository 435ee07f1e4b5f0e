/*
 * A numeric keypad that builds a quantity as text and reports it to the hosting activity as a
 * float. The ten digit buttons append their label, button10 adds a decimal point at most once, and
 * button11 clears the text. After each click, non-empty text that parses as a float is passed to
 * QuantListener.setQuant. The host activity must implement QuantListener, and onCreate checks
 * that. resetQnt lets the host clear the display.
 */
package com.beldetro.propos.pos2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class QuantFragment extends Fragment implements View.OnClickListener {

    TextView text;

    /**
     * The host activity, cast in onCreate; it receives every quantity the keypad can parse.
     */
    QuantListener mActivity;

    /**
     * Implemented by the host to receive the current quantity after each key press that yields a
     * number.
     */
    public interface QuantListener {
        public void setQuant(float quant);
    }

    public static QuantFragment newInstance() {
        return new QuantFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Activity a = getActivity();

        // A host that does not implement the interface fails here, with a message naming the host,
        // instead of failing on the first key press.
        try {
            mActivity = (QuantListener) a;
        } catch( ClassCastException e) {
            throw new ClassCastException(a.toString() + " must implement QuantListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quant, container, false);

        // text is assigned only here, so onClick and resetQnt rely on onCreateView having run.
        text = view.findViewById(R.id.orderCntQnt);

        //set onclick listeners
        Button b0 = view.findViewById(R.id.button0);
        b0.setOnClickListener(this);
        Button b1 = view.findViewById(R.id.button1);
        b1.setOnClickListener(this);
        Button b2 = view.findViewById(R.id.button2);
        b2.setOnClickListener(this);
        Button b3 = view.findViewById(R.id.button3);
        b3.setOnClickListener(this);
        Button b4 = view.findViewById(R.id.button4);
        b4.setOnClickListener(this);
        Button b5 = view.findViewById(R.id.button5);
        b5.setOnClickListener(this);
        Button b6 = view.findViewById(R.id.button6);
        b6.setOnClickListener(this);
        Button b7 = view.findViewById(R.id.button7);
        b7.setOnClickListener(this);
        Button b8 = view.findViewById(R.id.button8);
        b8.setOnClickListener(this);
        Button b9 = view.findViewById(R.id.button9);
        b9.setOnClickListener(this);

        Button b10 = view.findViewById(R.id.button10);
        b10.setOnClickListener(this);
        Button b11 = view.findViewById(R.id.button11);
        b11.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        String s = text.getText().toString();

        switch (v.getId()) {
            case R.id.button0:
                // Each digit button appends its own label, so the text set on the button in the
                // layout decides what gets typed.
                text.setText(s + ((Button)v).getText().toString());
                break;
            case R.id.button1:
                text.setText(s + ((Button)v).getText().toString());
                break;
            case R.id.button2:
                text.setText(s + ((Button)v).getText().toString());
                break;
            case R.id.button3:
                text.setText(s + ((Button)v).getText().toString());
                break;
            case R.id.button4:
                text.setText(s + ((Button)v).getText().toString());
                break;
            case R.id.button5:
                text.setText(s + ((Button)v).getText().toString());
                break;
            case R.id.button6:
                text.setText(s + ((Button)v).getText().toString());
                break;
            case R.id.button7:
                text.setText(s + ((Button)v).getText().toString());
                break;
            case R.id.button8:
                text.setText(s + ((Button)v).getText().toString());
                break;
            case R.id.button9:
                text.setText(s + ((Button)v).getText().toString());
                break;
            case R.id.button10:
                // A second point is refused: "1.5" stays "1.5" when the point key is pressed
                // again.
                if (!s.contains(".")) {
                    text.setText(s + ".");
                }
                break;
            case R.id.button11:
                // Cleared text is skipped by the check below, so the host is not told about the
                // clear.
                text.setText("");
                break;
            default:
                break;
        }
        // Example: pressing 2, point, 5 reports 2.0 for "2", 2.0 again for "2.", then 2.5. A point
        // typed first gives ".", which fails to parse and reports nothing.
        if (!text.getText().toString().isEmpty()) {
            try {
                mActivity.setQuant(Float.parseFloat(text.getText().toString()));
            } catch (NumberFormatException e) {
                // a lone "." is not a number yet; wait for more digits
            }
        }
    }

    /**
     * Clears the display without notifying the host.
     */
    public void resetQnt() {
        text.setText("");
    }
}
