/*
 * Holds a row's view plus a selection flag, which starts false and changes only through
 * setSelected.
 */
package ru.branedor.presentation.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SelectableViewHolder extends RecyclerView.ViewHolder {
    private boolean selected = false;

    public SelectableViewHolder(View itemView) {
        super(itemView);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
