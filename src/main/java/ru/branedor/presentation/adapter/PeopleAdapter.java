/*
 * Lists users in a RecyclerView with optional header rows before them and an optional progress
 * footer after them, and can filter them by username. Positions run headers first, then users
 * offset by getHeaderCount, then the footer rows, which count only while the user list is
 * non-empty. getItemViewType, getItemCount and onBindViewHolder all depend on this order. Follow
 * toggles and row clicks go to OnFollowChangeListener and OnUsernameClickListener, which must be
 * set before rows are used. Anonymous sessions are kept from following and shown a login prompt.
 */
package ru.branedor.presentation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.presentation.activity.UsersActivity;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.AvatarImageLoader;
import ru.branedor.presentation.util.FormatUtils;
import ru.branedor.presentation.util.SnackbarUtils;
import ru.branedor.presentation.widget.SocialNetworkLayout;

public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private OnFollowChangeListener followListener = null;
    private OnUsernameClickListener usernameListener = null;
    private LoadMoreCallback callback = null;
    private Context context;
    /**
     * Shows or hides the footer's progress view on bind; setUsers resets it to true.
     */
    private boolean footerVisible = true;
    /**
     * Each entry is one header row. The stored Integer is the position passed to addHeader, and
     * only the list size is used to lay out rows.
     */
    private ArrayList<Integer> headers = new ArrayList<Integer>();
    /**
     * Each entry stands for one footer row; only the size is used.
     */
    private ArrayList<Integer> footers = new ArrayList<>();
    private ArrayList<User> users = new ArrayList<>();
    /**
     * Set on the first filter pass to the users list at that moment and kept afterwards, so each
     * later constraint is matched against that list, not the filtered one.
     */
    private ArrayList<User> originalUsers;


    public PeopleAdapter(RecyclerView view, Context context) {
        this.context = context;
        setupAnimator(view);
    }

    private void setupAnimator(RecyclerView view) {
        view.setItemAnimator(AnimatorFactory.createSlowAnimator());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;

        // View types follow getItemViewType: 0 is a header, 1 a person, and anything else the
        // footer.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_list_item, parent, false);
            viewHolder = new PersonViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_footer, parent, false);
            viewHolder = new FooterViewHolder(view);
        }

        return viewHolder;
    }

    public void setFollowListener(OnFollowChangeListener followListener) {
        this.followListener = followListener;
    }

    public void setUsernameListener(OnUsernameClickListener usernameListener) {
        this.usernameListener = usernameListener;
    }

    public void setCallback(LoadMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.itemView.setVisibility(getHeaderCount() == 0 ? View.GONE : View.VISIBLE);
            headerHolder.socialLayout.setListener(new SocialNetworkLayout.LayoutListener() {
                @Override
                public void onSocialNetworkClick(SocialNetworkType type, String title) {
                    UsersActivity.startSocialFriends(context, type, title);
                }
            });
        } else if (holder instanceof PersonViewHolder) {
            final PersonViewHolder personHolder = (PersonViewHolder) holder;
            personHolder.itemView.setVisibility(getUserCount() < 1 ? View.GONE : View.VISIBLE);

            // Adapter positions include the header rows, so with one header, position 3 binds
            // users.get(2).
            final User user = users.get(position - getHeaderCount());

            personHolder.setUser(user);

            if (!TextUtils.isEmpty(user.getFullname()))
                personHolder.nameText.setText(user.getFullname());
            else
                personHolder.nameText.setText(user.getFormattedUsername());

            StringBuilder infoTextRaw = new StringBuilder();
            infoTextRaw
                    .append(FormatUtils.formatCountHtml(context.getResources()
                            .getStringArray(R.array.profile_answers_count_small_register), user.getAnswersCount(),
                            "<font>%s&nbsp;</font>%s"));
            personHolder.infoText.setText(infoTextRaw.toString());
            // The new listener is attached before setChecked, so any callback from setChecked
            // reaches this user, not the holder's previous one. In a non-anonymous session the
            // state then equals user.isFollowing(), so onFollowChanged reports nothing.
            personHolder.followToggle.setOnCheckedChangeListener((button, isChecked) ->
                    onFollowChanged(personHolder, user, position, button, isChecked));
            personHolder.followToggle.setChecked(user.isFollowing());
            personHolder.itemView.setOnClickListener(view -> onPersonClick(user, view));
            AvatarImageLoader.setUserAvatar(personHolder.icon, user);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder)holder).progress.setVisibility(!isFooterVisible() ?
                    View.GONE : View.VISIBLE);
        }

    }

    /**
     * position is the value captured at bind time and is passed unchanged to followListener. When
     * an anonymous user checks the toggle, the check is reverted and the login snackbar is shown.
     * Otherwise only a real change of state updates the model and notifies the listener, so
     * setChecked with the current state is ignored.
     */
    void onFollowChanged(final PersonViewHolder holder, User user, int position,
                         CompoundButton button, boolean isChecked) {
        boolean isAnonymous = AnonymousStorage.getInstance().isAnonymous();

        if (isAnonymous && isChecked) {
            // setChecked(false) re-enters this method with isChecked false; for a user who was not
            // followed, that call matches the model and does nothing.
            holder.followToggle.setChecked(false);
            SnackbarUtils.showLoginRequired(holder.itemView);
        } else if (user.isFollowing() != isChecked) {

            // holder.user is the same User passed to setUser on bind, so the list entry is updated
            // before the listener runs.
            holder.user.setFollowing(isChecked);

            followListener.onFollowChange(user.getUsername(), isChecked, position);
        }
    }

    private void onPersonClick(User user, View view) {
        // usernameListener is dereferenced without a check and must be set before any row is
        // clicked.
        usernameListener.onUsernameClick(user.getUsername());
    }

    /**
     * Changes only the model; the visible toggle is not rebound here. position is the row's
     * adapter position, so the header rows are counted off.
     */
    public void setFollowing(int position, boolean isFollowing) {
        users.get(position - getHeaderCount()).setFollowing(isFollowing);
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the header count are header rows; the last position is the footer only
        // while footers exist.
        if (position < headers.size() && getHeaderCount() > 0) {
            return 0;
        }
        else if (position == getItemCount()-1 && footers.size() > 0) {
            return 2;
        }
        else {
               return 1;
        }
    }

    @Override
    public int getItemCount() {
        int userSize = users.size();
        // Without users the footer rows are dropped, so an empty list with one header and one
        // footer has a single row.
        int footerSize = (users.size() != 0) ? footers.size() : 0;
        int headerSize = headers.size();
        return userSize + footerSize + headerSize;
    }

    /**
     * The removal covers the whole old item count and the insertion the whole new count, header
     * and footer rows included. The footer progress is then shown again.
     */
    public void setUsers(ArrayList<User> users) {
        int oldSize = getItemCount();
        this.users.clear();
        notifyItemRangeRemoved(0, oldSize);
        this.users.addAll(users);
        notifyItemRangeInserted(0, getItemCount());

        footerVisible = true;
    }

    public void addUsers(ArrayList<User> users) {
        // The start is computed before addAll, while the size still reflects the old list; the
        // new rows go in before the footer.
        int position = this.users.size() + getHeaderCount();
        this.users.addAll(users);
        notifyItemRangeInserted(position, users.size());
    }

    /**
     * position is both the index into headers and the adapter position removed; with no headers,
     * the call does nothing.
     */
    public void removeHeader(int position) {
        if (headers.size() > 0) {
            headers.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Neither addFooter nor removeFooter notifies the RecyclerView, so the displayed rows change
     * only when the adapter is next notified.
     */
    public void addFooter() {
        footers.add(0);
    }

    /**
     * remove(0) is the index overload here: it drops the first entry and throws
     * IndexOutOfBoundsException when there are no footers.
     */
    public void removeFooter() {
        footers.remove(0);
    }

    /**
     * Derived from the item count; while users is non-empty this equals users.size().
     */
    public int getUserCount() {
        return getItemCount() - footers.size() - headers.size();
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
        // Rebinds the last row, which is the footer while users exist, so its progress view picks
        // up the new flag.
        notifyItemChanged(getItemCount() - 1);
    }


    /**
     * position is both the stored value and the adapter index of the inserted header row.
     */
    public void addHeader(int position) {
        headers.add(position);
        notifyItemInserted(position);
    }

    public int getFooterCount() {
        return footers.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults oReturn = new FilterResults();
                final List<User> results = new ArrayList<>();
                if (originalUsers == null)
                    originalUsers = users;
                if (constraint != null) {
                    if (originalUsers != null & originalUsers.size() > 0) {
                        for (final User u : originalUsers) {
                            // Case-sensitive substring match on the username; a null constraint
                            // skips matching and leaves values unset.
                            if (u.getUsername().contains(constraint.toString()))
                                results.add(u);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list with the matches, while originalUsers keeps the list
                // the next constraint is matched against.
                users = (ArrayList) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        View progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.my_profile_footer_progress);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public SocialNetworkLayout socialLayout;
        public TextView hintText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            this.socialLayout = (SocialNetworkLayout) itemView.findViewById(R.id.snb_layout);
            this.hintText = (TextView) itemView.findViewById(R.id.search_users_hint);

            // Both branches set the same hint and hide the divider; only an anonymous session also
            // hides the social network buttons.
            if (!AnonymousStorage.getInstance().isAnonymous()) {
                hintText.setText(itemView.getResources().getString(R.string.hint_text_in_user_list_anonim_mode));
                itemView.findViewById(R.id.divider_view).setVisibility(View.GONE);
            } else {
                socialLayout.setVisibility(View.GONE);
                hintText.setText(itemView.getResources().
                        getString(R.string.hint_text_in_user_list_anonim_mode));
                itemView.findViewById(R.id.divider_view).setVisibility(View.GONE);
            }
        }
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView icon;
        public TextView infoText;
        public ToggleButton followToggle;
        /**
         * Set on bind and changed by onFollowChanged when the toggle flips.
         */
        private User user;

        public PersonViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.people_list_name);
            this.icon = (ImageView) itemView.findViewById(R.id.people_list_icon);
            this.infoText = (TextView) itemView.findViewById(R.id.people_list_more_information);
            this.followToggle = (ToggleButton) itemView.findViewById(R.id.people_list_is_subscribe);
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    public interface OnFollowChangeListener {
        /**
         * position is the adapter position with headers counted, as setFollowing expects.
         */
        void onFollowChange(String user, boolean follow, int position);
    }

    public interface OnUsernameClickListener {
        void onUsernameClick(String user);
    }

    public interface LoadMoreCallback {

    }
}
