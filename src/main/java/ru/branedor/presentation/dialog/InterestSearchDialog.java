/*
 * Shows a translucent search box that looks up interests as the user types and returns the picked
 * one to the target fragment. Text changes are mapped to strings and debounced by 500 ms, and each
 * query starts a REST search whose response is mapped to a list that is written into the list
 * shared with the adapter. A tap on a row goes from the view holder through the adapter to
 * onInterestSelected, which reports the interest to the target and dismisses. Views are bound in
 * onViewCreated, and the listeners, adapter and search are set up later in onActivityCreated,
 * which depends on those fields being set.
 */
package ru.branedor.presentation.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.branedor.App;
import ru.branedor.R;
import ru.branedor.domain.data.Interest;
import ru.branedor.network.api.search.SearchRestClient;
import ru.branedor.network.api.search.response.SearchInterestsResponse;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.KeyboardUtils;

import rx.Subscription;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;

public class InterestSearchDialog extends SubscriptionDialogFragment {
	private static final String TAG=InterestSearchDialog.class.getSimpleName();

	private View rootView;
	private EditText searchText;
	private RecyclerView dropDownList;
	private InterestsAdapter adapter;
	private Subscription searchSubscription;
	/**
	 * The adapter gets this same list object, so showResults changes it in place and never swaps
	 * in a new list.
	 */
	private List<Interest> interests=new ArrayList<>();


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.find_dialog, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	/**
	 * The target fragment must implement InterestSelectListener, because onInterestSelected casts
	 * it to that type.
	 */
	public static void show(Fragment target) {
		InterestSearchDialog dialog=new InterestSearchDialog();
		dialog.setArguments(new Bundle());
		dialog.setTargetFragment(target, 0);
		dialog.show(target.getFragmentManager(), TAG);
	}

	private void bindDismissClick() {
		// A tap on the root view that no child handles dismisses the dialog.
		rootView.setOnClickListener(InterestSearchDismissClickListener.create(this));
	}

	void onDismissClick(View v) {
		dismiss();
	}

	private void bindViews(View rootView) {
		this.rootView=rootView;
		searchText=(EditText) rootView.findViewById(R.id.search_text);
		dropDownList=(RecyclerView) rootView.findViewById(R.id.drop_down_list);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindDismissClick();
		// The adapter is created before the search starts, so it exists before any results reach
		// showResults.
		setupResults();
		setupSearch();
	}

	private void setupResults() {
		adapter=new InterestsAdapter(dropDownList, interests, InterestSelectedAction.create(this));
		dropDownList.setLayoutManager(new LinearLayoutManager(getActivity()));
		dropDownList.setAdapter(adapter);
	}

	void onInterestSelected(Interest interest) {
		((InterestSelectListener) getTargetFragment()).onInterestPicked(interest);
		dismiss();
	}

	private void setupSearch() {
		searchText.requestFocus();
		KeyboardUtils.showKeyboard(getActivity(), searchText);
		// debounce emits a query only after 500 ms without any new text, so typing "cat" quickly
		// sends a single search for "cat".
		WidgetObservable.text(searchText, true)
				.map(EventTextFunc.get())
				.debounce(500, TimeUnit.MILLISECONDS)
				.subscribe(SearchQueryAction.create(this));
	}

	static String textOf(OnTextChangeEvent event) {
		return event.text().toString();
	}

	void search(String query) {
		// The previous request is cancelled first, so a slower response to an older query cannot
		// overwrite the results of a newer one.
		if (searchSubscription != null && !searchSubscription.isUnsubscribed())
			searchSubscription.unsubscribe();

		searchSubscription=subscribeWithHandler(SearchRestClient.getInstance()
				.searchInterests(query, 5)
				.map(InterestsFromResponseFunc.get()), ResultsUpdateAction.create(this));
	}

	static List<Interest> interestsOf(SearchInterestsResponse response) {
		return response.getInterests();
	}

	void showResults(List<Interest> interests) {
		// The old size is saved before clearing so the removal notice covers the rows that
		// existed; for example 3 old and 5 new results give removed(0,3) and then inserted(0,5).
		int size=this.interests.size();
		this.interests.clear();
		adapter.notifyItemRangeRemoved(0, size);
		this.interests.addAll(interests);
		adapter.notifyItemRangeInserted(0, this.interests.size());
	}

	public interface InterestSelectListener {
		void onInterestPicked(Interest interest);
	}

	public static class InterestsAdapter extends RecyclerView.Adapter<InterestsAdapter.InterestViewHolder> {
		private List<Interest> interests;
		private final Action1<Interest> onItemClick;

		public InterestsAdapter(RecyclerView recyclerView, List<Interest> interests,
								Action1<Interest> onItemClick) {
			this.interests=interests;
			this.onItemClick=onItemClick;
			configureRecycler(recyclerView);
		}

		private void configureRecycler(RecyclerView recyclerView) {
			recyclerView.setItemAnimator(AnimatorFactory.createFastAnimator());
		}


		@Override
		public InterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView=LayoutInflater.from(parent.getContext())
					.inflate(R.layout.find_interest_list_item, parent, false);
			return new InterestViewHolder(itemView, AdapterItemClickAction.create(this));
		}


		@Override
		public void onBindViewHolder(InterestViewHolder holder, int position) {
			// The holder stores the position here, and its clicks later report that position.
			holder.bind(interests.get(position), position);
			applyPadding(holder.getItemView(), position);
		}

		private void applyPadding(View itemView, int position) {
			int padding=(int) App.getAppContext().getResources().getDimension(R.dimen.find_item_vertical_padding);

			// The first row gets top padding, the last row gets bottom padding, and middle rows
			// get none; with a single item, position 0 takes the first branch, so it gets only top
			// padding. Recycled views are reset in the else branch.
			if (position == 0) {
				itemView.setPadding(0, padding, 0, 0);
			} else if (position == interests.size() - 1) {
				itemView.setPadding(0, 0, 0, padding);
			} else {
				itemView.setPadding(0, 0, 0, 0);
			}
		}

		/**
		 * Looks up the interest at the clicked position in the shared list and passes it to the
		 * dialog's selection action.
		 */
		final void notifyItemSelected(int position) {
			onItemClick.call(interests.get(position));
		}

		@Override
		public int getItemCount() {
			return interests.size();
		}

		public static class InterestViewHolder extends RecyclerView.ViewHolder {
			private final View itemView;
			private TextView textView;

			private final Action1<Integer> onClick;
			/**
			 * The position comes from the last bind call and is what dispatchClick reports.
			 */
			private int position;

			public InterestViewHolder(View itemView, Action1<Integer> onClick) {
				super(itemView);
				this.onClick=onClick;
				this.itemView=itemView;
				this.textView=(TextView) itemView.findViewById(R.id.interest_text);
				itemView.setOnClickListener(ViewHolderClickListener.create(this));
			}

			void dispatchClick(View view) {
				this.onClick.call(this.position);
			}

			public void bind(Interest interest, int position) {
				this.position=position;
				textView.setText(interest.getName());
			}

			public View getItemView() {
				return itemView;
			}


		}

	}

}
