/*
 * Shows a filter's interests as tapped items, followed by an add button only while fewer than
 * three are shown. A tap on an interest goes to DeleteInterestListener only after
 * setRemovable(true), and a tap on the add button always goes to AddClickListener. setInterests
 * rebuilds every child from the list.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.Interest;

public class FilterInterestWidget extends CenteredPredicateLayout {

    private List<Interest> interests = new ArrayList<>();

    private DeleteInterestListener deleteListener;
    private AddClickListener addListener;
    private boolean removable;

    public FilterInterestWidget(Context context) {
        super(context);
    }

    public FilterInterestWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterests(ArrayList<Interest> interests) {
        // Keeps the caller's list itself, so later changes to it appear only after the next
        // setInterests call.
        this.interests = interests;
        rebuildViews();
    }

    /**
     * Only a removable widget reports taps on its interests as deletes.
     */
    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setOnAddClickListener(AddClickListener addClickListener) {
        this.addListener = addClickListener;
    }

    public void setOnDeleteInterestListener(DeleteInterestListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private void rebuildViews() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        removeAllViews();

        // This dimension gives one square size that is used as the params of every child, interest
        // views and the add button alike.
        int iconSize = (int) getContext().getResources().getDimension(R.dimen.filter_interest_spacing);
        final ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(iconSize, iconSize);

        for (int i = 0; i < interests.size(); ++i) {
            final View interestView = layoutInflater.inflate(R.layout.filter_interest_item, this, false);
            bindInterestView(interestView, interests.get(i));
            addView(interestView, imgParams);
        }

        // Two interests give two views plus the add button; three or more give no add button.
        if (interests.size() < 3) {
            final View addButton = layoutInflater.inflate(R.layout.filter_add_interest_item, this, false);
            bindAddButton(addButton);
            addView(addButton, imgParams);
        }
    }

    private void bindAddButton(final View view) {
        view.setOnClickListener(this::onAddClicked);
    }

    void onAddClicked(View view) {
        // addListener must be set before the add button can be tapped.
        addListener.onAddClick();
    }

    private void bindInterestView(final View interestView, final Interest interest) {
        final TextView textView = (TextView) interestView.findViewById(R.id.interest_name_text);
        interestView.findViewById(R.id.delete_interest_btn);

        textView.setText(interest.getName());

        // The lambda captures this Interest, so the tap reports that object even if the list
        // changes later.
        interestView.setOnClickListener(view -> onInterestClicked(interest, view));
    }

    void onInterestClicked(Interest interest, View view) {
        // removable is false until setRemovable(true), so taps are ignored by default.
        if (removable)
            notifyInterestSelected(interest);
    }

    private void notifyInterestSelected(final Interest interest) {
        deleteListener.onDelete(interest);
    }

    public interface DeleteInterestListener {
        void onDelete(Interest interest);
    }

    public interface AddClickListener {
        void onAddClick();
    }
}
