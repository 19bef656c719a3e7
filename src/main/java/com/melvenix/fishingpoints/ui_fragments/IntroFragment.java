/*
 * Builds one intro page in code without the inflater: newInstance stores position, title, text and
 * two drawable ids in the arguments Bundle, and onCreateView reads them back to stack a layered
 * picture, a title and a text vertically. The keys written in newInstance must match the ones read
 * in onCreateView.
 */
package com.melvenix.fishingpoints.ui_fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page of the older intro: its picture (a back layer under a front one), title and text.
 */
public class IntroFragment extends Fragment {

    public static IntroFragment newInstance(int position, String title, String text, int frontImage, int backImage) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        args.putString("TITLE", title);
        args.putString("TEXT", text);
        args.putInt("FRONT", frontImage);
        args.putInt("BACK", backImage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels with the screen density, e.g. 24 × 2.0 gives 48 px on a
        // density-2 screen; the cast drops any fraction.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        page.setPadding(padding, padding, padding, padding);

        FrameLayout picture = new FrameLayout(getActivity());
        // Both layers get this same centred 200 dp square, so the front image lies exactly over
        // the back one.
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        // Order matters: FrameLayout draws later children on top, so BACK is added first and FRONT
        // covers it.
        for (String layer : new String[]{"BACK", "FRONT"}) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(args.getInt(layer));
            picture.addView(image, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        page.addView(picture);

        TextView title = new TextView(getActivity());
        title.setText(args.getString("TITLE"));
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        page.addView(title);

        TextView text = new TextView(getActivity());
        text.setText(args.getString("TEXT"));
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        page.addView(text);
        return page;
    }
}
