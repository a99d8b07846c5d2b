package com.lansalia.hafezproject.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lansalia.hafezproject.model.ExpandableModel;

import ir.acharkit.android.util.Font;

import java.util.ArrayList;

/**
 * Spinner rows from a layout holding the TextView textViewId; each row shows the item's text in
 * the app font. The spinner's position is the item's index in the list.
 */
public class SpinnerAdapter extends ArrayAdapter<ExpandableModel> {

    private final int textViewId;

    public SpinnerAdapter(Context context, int resource, int textViewId, ArrayList<ExpandableModel> list) {
        super(context, resource, textViewId, list);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    private View bind(View view, int position) {
        TextView text = view.findViewById(textViewId);
        text.setText(getItem(position).getText());
        Font.fromAsset(getContext(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, text);
        return view;
    }
}
