/*
 * Turns each emoji item into a large centred text cell and, on a tap, commits the cell's shown
 * text through one connection shared by every instance. The click listener is attached once per
 * new cell, so a recycled cell keeps it and only its text changes.
 */
package com.obdarel.eazytype.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Grid adapter for one emoji page: one TextView cell per item, and a tap commits its emoji into
 * the connection of the current input field.
 */
public class ConnectionHelper extends ArrayAdapter<EmojiItem> implements View.OnClickListener {

    /**
     * Null until attach is first called; taps before that commit nothing.
     */
    private static InputConnection connection;

    /**
     * Called on every onStartInput, so cells always type into the field being edited.
     */
    public static void attach(InputConnection inputConnection) {
        connection = inputConnection;
    }

    /**
     * The int argument is not used; cells are built in getView.
     */
    public ConnectionHelper(Context context, int unused, List<EmojiItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            int pad = (int) (6 * getContext().getResources().getDisplayMetrics().density);
            cell.setPadding(0, pad, 0, pad);
            cell.setOnClickListener(this);
        }
        cell.setText(getItem(position).text);
        return cell;
    }

    @Override
    public void onClick(View v) {
        if (connection != null) {
            // A newCursorPosition of 1 leaves the cursor right after the inserted emoji.
            connection.commitText(((TextView) v).getText(), 1);
        }
    }
}
