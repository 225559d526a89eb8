/*
 * Shows a coloured panel with one line of text, both passed in through newInstance. The values go
 * into the fragment arguments, are read back in onViewCreated, and onSaveInstanceState writes them
 * under the same keys so a recreated fragment reads them from its saved state.
 */
package com.selririx.bloodpressure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentTest extends Fragment {
    private static final String ARG_TEXT = "arg_text";
    private static final String ARG_COLOR = "arg_color";
    private View mContent;
    private TextView mTextView;
    private String mText;
    private int mColor;
    /**
     * Build instances through this factory: onViewCreated expects these arguments on first
     * creation.
     */
    public static Fragment newInstance(String text, int color) {
        Fragment fragment = new FragmentTest();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        //显示内容部分
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            mText = bundle.getString(ARG_TEXT);
            mColor = bundle.getInt(ARG_COLOR);
        } else {
            mText = savedInstanceState.getString(ARG_TEXT);
            mColor = savedInstanceState.getInt(ARG_COLOR);
        }
        mContent = v.findViewById(R.id.fragment_content);
        mTextView = v.findViewById(R.id.text2);
        mTextView.setText(mText);
        mContent.setBackgroundColor(mColor);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_TEXT, mText);
        outState.putInt(ARG_COLOR, mColor);
        super.onSaveInstanceState(outState);
    }
}
