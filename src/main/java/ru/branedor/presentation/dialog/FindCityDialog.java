/*
 * Translucent dialog that searches cities as the user types and returns the picked one to its
 * target fragment. show stores the starting query in the arguments. onViewCreated binds the views,
 * then onActivityCreated wires dismissal, the list and the search stream. Debounced text changes
 * reach search, which cancels any earlier request and maps the response to a list that showCities
 * writes into the cities list the adapter also reads. A row click travels from the view holder
 * through the adapter back to onCityChosen, which notifies the target fragment and dismisses the
 * dialog.
 */
package ru.branedor.presentation.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import ru.branedor.domain.data.City;
import ru.branedor.network.api.search.SearchRestClient;
import ru.branedor.network.api.search.response.SearchCitiesResponse;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.KeyboardUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;

public class FindCityDialog extends SubscriptionDialogFragment {

    private static final String TAG = FindCityDialog.class.getSimpleName();

    private EditText searchText;

    private RecyclerView dropDownList;

    private View rootView;

    private CityListAdapter adapter;

    /**
     * The adapter keeps this same list object, so showCities changes it in place rather than
     * replacing it, and the adapter sees new rows without being rebuilt.
     */
    private List<City> cities = new ArrayList<>();

    /**
     * Holds the latest city request so that a newer query can cancel it; it stays null until the
     * first search.
     */
    private Subscription searchSubscription;

    /**
     * parent must implement CityPickListener, because onCityChosen casts the target fragment to
     * it; cityName becomes the starting search text, read back in setupSearch under the same key.
     */
    public static void show(Fragment parent, String cityName) {
        DialogFragment fragment = new FindCityDialog();
        Bundle args = new Bundle();
        args.putString("extra_city_name", cityName);
        fragment.setArguments(args);
        fragment.setTargetFragment(parent, 0);
        fragment.show(parent.getFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses a translucent theme with no title bar; the inflated root view then receives a click
        // listener in bindDismiss that closes the dialog.
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.find_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only stores view references here; listeners, the adapter and the search stream are set
        // up later, in onActivityCreated.
        bindViews(view);
    }

    private void bindDismiss() {
        rootView.setOnClickListener(FindCityDismissClickListener.create(this));
    }

    final void onDismissClicked(View view) {
        dismiss();
    }

    private void bindViews(View view) {
        rootView = view;
        searchText = (EditText) view.findViewById(R.id.search_text);
        dropDownList = (RecyclerView) view.findViewById(R.id.drop_down_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so the views are already bound; setupList comes before
        // setupSearch so the adapter exists before any search result can arrive.
        bindDismiss();

        setupList();
        setupSearch();
    }

    private void setupList() {
        adapter = new CityListAdapter(dropDownList, cities, CityClickListener.create(this));
        dropDownList.setLayoutManager(new LinearLayoutManager(getActivity()));
        dropDownList.setAdapter(adapter);
    }

    /**
     * city is null when the trailing "any city" row is clicked, and that null is passed unchanged
     * to the target fragment.
     */
    final void onCityChosen(City city) {

        CityPickListener listener = (CityPickListener) getTargetFragment();
        listener.onCityPicked(city);

        dismiss();
    }

    private void setupSearch() {
        // Focus and the keyboard are requested first so the user can type at once.
        searchText.requestFocus();
        KeyboardUtils.showKeyboard(getActivity(), searchText);
        // The field is filled before subscribing; because text(searchText, true) also emits the
        // current value on subscription, the starting name is searched after the debounce with no
        // typing needed.
        searchText.setText(getArguments().getString("extra_city_name"));
        searchText.setSelection(searchText.getText().length());
        // debounce emits only once 500 ms pass with no newer text, so typing "Mos" quickly sends
        // one request for "Mos" rather than three.
        WidgetObservable
                .text(searchText, true)
                .map(CityTextExtractor.getInstance())
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(SearchQueryListener.create(this));

    }

    static String extractText(OnTextChangeEvent event) {
        return event.text().toString();
    }

    final void search(String newText) {

        // Cancelling the earlier request drops its late result, so the results of an older query
        // cannot overwrite those of the newer one.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }

        Observable result = SearchRestClient.getInstance()
                .searchCities(newText, 5);
        result = result.map(CitiesExtractor.getInstance());
        // The Subscription that subscribeWithHandler returns is kept so the next call can cancel
        // this request.
        searchSubscription =
                subscribeWithHandler(result, ShowCitiesAction.create(this));
    }

    static List extractCities(SearchCitiesResponse response) {
        return response.getCities();
    }

    /**
     * The old count is captured before clearing so the adapter is told exactly which range
     * vanished. Example: with 3 old rows and 5 loaded cities, rows 0 to 2 are reported removed, a
     * null is appended, and 6 rows are reported inserted at 0.
     */
    final void showCities(List<City> citiesLoaded) {
        int originSize = cities.size();

        cities.clear();

        // the trailing null entry is shown as "any city"
        citiesLoaded.add(null);
        // The add above changes the list that came from the response, so that list must be
        // mutable; an empty result still gives one row, the "any city" entry.
        adapter.notifyItemRangeRemoved(0, originSize);

        cities.addAll(citiesLoaded);
        adapter.notifyItemRangeInserted(0, citiesLoaded.size());
    }

    /**
     * Reads the list it is given by reference and never copies it; each row click is routed back
     * by position to onCitySelected.
     */
    public static class CityListAdapter extends RecyclerView.Adapter {

        private final Action1<City> onCitySelected;
        private List<City> cities;


        public CityListAdapter(RecyclerView rv, List<City> cities, Action1<City> onCitySelected) {
            this.cities = cities;
            this.onCitySelected = onCitySelected;

            configureRecyclerView(rv);
        }

        private void configureRecyclerView(RecyclerView rv) {
            rv.setItemAnimator(AnimatorFactory.createFastAnimator());
        }

        public CityViewHolder newCityHolder(ViewGroup parent, int viewType) {
            View inflated = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.find_city_list_item, parent, false);
            return new CityViewHolder(inflated, PickItemAction.create(this));
        }

        public void bindCityHolder(CityViewHolder holder, int position) {
            holder.bind(cities.get(position), position);
            applyItemPadding(holder.getItemView(), position);
        }

        /**
         * Only the first and last rows get vertical padding, which pads the list as a whole. A
         * single row (position 0 in a list of size 1) gets both top and bottom padding. Every
         * other row is reset to zero, because holders are recycled.
         */
        private void applyItemPadding(View itemView, int position) {
            int padding =
                    (int) App.getAppContext().getResources().getDimension(R.dimen.find_item_vertical_padding);

            if (position == 0 && position == cities.size() - 1) {
                itemView.setPadding(0, padding, 0, padding);
            } else if (position == 0) {
                itemView.setPadding(0, padding, 0, 0);
            } else if (position == cities.size() - 1) {
                itemView.setPadding(0, 0, 0, padding);
            } else {
                itemView.setPadding(0, 0, 0, 0);

            }
        }

        /**
         * position is the one stored at the holder's last bind; the row may hold null for "any
         * city", which is passed on as is.
         */
        final void onItemClicked(int position) {
            onCitySelected.call(cities.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newCityHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCityHolder((CityViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        public static class CityViewHolder extends RecyclerView.ViewHolder {

            private final View itemView;

            private TextView cityText;

            private TextView regionText;

            private final Action1<Integer> onClick;

            /**
             * Set on each bind, so a recycled holder reports the row it shows now, not the row it
             * was created for.
             */
            private int position;

            public CityViewHolder(View itemView, Action1<Integer> clickAction) {
                super(itemView);

                onClick = clickAction;
                this.itemView = itemView;

                cityText = (TextView) itemView.findViewById(R.id.city_text);
                regionText = (TextView) itemView.findViewById(R.id.region_text);

                itemView.setOnClickListener(PickerHolderClickListener.create(this));
            }

            final void onItemClick(View view) {
                onClick.call(position);
            }

            public void bind(City city, int position) {
                this.position = position;

                if (city != null) {
                    cityText.setText(city.getName());

                    // Example: an empty region shows only the country, an empty country shows only
                    // the region, and when both are present the format string joins them; if both
                    // are empty, the country value is used as it is.
                    String region = TextUtils.isEmpty(city.getRegion()) ? city.getCountry() :
                            TextUtils.isEmpty(city.getCountry()) ? city.getRegion() :
                                    App.getAppContext().getString(R.string.find_item_region_format, city.getRegion(), city.getCountry());

                    regionText.setText(region);
                    // Visibility is restored here because a holder recycled from the "any city"
                    // row still has the subtitle hidden.
                    regionText.setVisibility(View.VISIBLE);
                } else {
                    cityText.setText(R.string.city_any);
                    regionText.setVisibility(View.GONE);
                }
            }

            public View getItemView() {
                return itemView;
            }
        }
    }

    /**
     * The fragment passed to show must implement this; it receives null when "any city" is picked.
     */
    public interface CityPickListener {
        void onCityPicked(City city);
    }
}
