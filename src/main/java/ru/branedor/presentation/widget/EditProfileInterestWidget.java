/*
 * Keeps an editable list of Interest tags and rebuilds every child view from that list after each
 * change. Each interest becomes a TextView with a delete icon and its list index as tag, followed
 * by one add ImageView tagged -1. A single onClick sends the add view to AddClickListener and a
 * tag to DeleteInterestListener. A delete tap only reports the interest; the caller removes it
 * with removeInterest. containsInterest matches interests by name and removeInterest matches by
 * id.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.Interest;
import ru.branedor.presentation.util.ViewUtils;

/**
 * Виджет-контейнер для хранения тэгов-интересов. С возможностью добавления и удаления.
 */
public class EditProfileInterestWidget extends PredicateLayout implements View.OnClickListener {
    /**
     * Order here is the order of the child views, and each view's tag indexes into this list until
     * the next rebuild.
     */
    private List<Interest> interests;
    private LayoutInflater inflater;
    private int itemSpacing;
    private ViewGroup.LayoutParams itemParams;

    private AddClickListener addClickListener;
    private DeleteInterestListener deleteListener;

    public EditProfileInterestWidget(final Context context) {
        super(context);
        init();
    }

    public EditProfileInterestWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        interests = new ArrayList<>();

        inflater = LayoutInflater.from(getContext());

        // 5dp gap between a tag's text and its delete icon.
        itemSpacing = ViewUtils.dpToPx(5, getContext());
        int itemSize = ViewUtils.dpToPx(10, getContext());
        // One params object shared by every child added in rebuildViews.
        itemParams = new ViewGroup.LayoutParams(itemSize, itemSize);
    }

    /**
     * Устанавливает обработчик нажатия на представление-добавления тэга.
     */
    public void setOnAddClickListener(final AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /**
     * Устанавливает обработчик удаления тэга.
     */
    public void setOnDeleteInterestListener(final DeleteInterestListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Устанавливает список интересов, отображаемых виджетом.
     */
    public void setData(final List<Interest> interests) {
        // Copies the elements into the widget's own list, so later changes to the caller's list
        // are not seen here.
        this.interests.clear();
        this.interests.addAll(interests);
        rebuildViews();
    }

    /**
     * Добавить тэг.
     */
    public void addInterest(final Interest interest) {
        // Does not check for duplicates; callers can check with containsInterest first.
        this.interests.add(interest);
        rebuildViews();
    }

    /** Возвращает признак наличия переданного interest в контейнере. */
    public boolean containsInterest(final Interest interest) {
        boolean result = false;
        for (int i = 0; i < interests.size(); i++) {
            // Case-sensitive String.equals on names, so interests with equal names but different
            // ids count as present.
            if (interest.getName().equals(interests.get(i).getName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void rebuildViews() {
        // Always visible after a rebuild, even with an empty list, because the add view is always
        // added.
        setVisibility(VISIBLE);
        removeAllViews();
        for (int i = 0; i < interests.size(); i++) {
            final TextView item = (TextView) inflater.inflate(R.layout.interest_item, this, false);
            item.setText(interests.get(i).getName());
            item.setSingleLine(true);
            item.setCompoundDrawablesWithIntrinsicBounds(null,
                null, ContextCompat.getDrawable(getContext(), R.drawable.ic_del_green), null);
            item.setCompoundDrawablePadding(itemSpacing);
            item.setOnClickListener(this);
            // The tag is the list index. For example the third interest gets tag 2, and onClick
            // then reports interests.get(2).
            item.setTag(i);
            item.setGravity(Gravity.LEFT);
            addView(item, itemParams);
        }
        final ImageView addButton = (ImageView) inflater.inflate(R.layout.interest_add_item, this, false);
        addButton.setOnClickListener(this);
        addButton.setTag(-1);
        addView(addButton, itemParams);
    }

    /**
     * Удалить interest со соответствующим id.
     */
    public void removeInterest(final Interest interest) {
        for (int i = 0; i < interests.size(); i++) {
            // Ids are compared with equals, and the loop stops after the first match.
            if (interests.get(i).getId().equals(interest.getId())) {
                removeViewAt(i);
                interests.remove(i);
                rebuildViews();
                break;
            }
        }
    }

    @Override public void onClick(final View clicked) {
        // Both listeners must be set before the user can tap, because each branch calls its
        // listener directly.
        final int position = (int) clicked.getTag();
        if (position == -1) {
            addClickListener.onAddClick();
        } else {
            deleteListener.onDelete(interests.get(position));
        }
    }

    public interface DeleteInterestListener {
        void onDelete(Interest interest);
    }

    public interface AddClickListener {
        void onAddClick();
    }

}
