/*
 * Placeholder fragment whose view is inflated once and then reused. Each onCreateView appends the
 * call count to the text, so a text "X" reads "X 1" after the first call and "X 1 2" after the
 * second, because the earlier suffixes stay in the reused view.
 */
package com.milavia.mobilealerts1.helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milavia.mobilealerts1.R;

public class EmptyFragment extends Fragment {
    int cnt = 0;
    View rootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        cnt++;
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.rm_empty_fragment, container, false);
        }

        TextView txtEmpty = (TextView) rootView.findViewById(R.id.text_1);
        String out = (String)txtEmpty.getText();
        out = out + " " + cnt;
        txtEmpty.setText(out);

        return rootView;
    }
}
