/*
 * RecyclerView item holder that looks up the footer progress view once, at construction.
 */
package ru.branedor.presentation.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.branedor.R;

public class ProgressViewHolder  extends RecyclerView.ViewHolder {
    View progressView;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated item lacks this id, which leaves
        // progressView null.
        progressView = itemView.findViewById(R.id.my_profile_footer_progress);
    }
}
