/*
 * Edits a search filter on screen and returns it to the host activity. A private copy of the
 * stored filter is changed in place by the views' listeners, each a small forwarding class that
 * calls a package-private handler here. After a city pick, an interest add or remove, or a clear,
 * updateViews writes the whole copy back into the city field, interest widget, age bar and sex
 * checkboxes. Save takes the sex from the checkboxes, writes the copy to FilterStorage, and
 * finishes the activity with RESULT_OK and the filter as an extra. Cancel finishes with
 * RESULT_CANCELED.
 */
package ru.branedor.presentation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.Gson;

import ru.branedor.R;
import ru.branedor.domain.data.City;
import ru.branedor.domain.data.Filter;
import ru.branedor.domain.data.Interest;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.storage.FilterStorage;
import ru.branedor.presentation.dialog.FindCityDialog;
import ru.branedor.presentation.dialog.InterestSearchDialog;
import ru.branedor.presentation.widget.AgeRangeBar;
import ru.branedor.presentation.widget.FilterInterestWidget;

public class FilterFragment extends SubscriptionFragment
  implements InterestSearchDialog.InterestSelectListener, FindCityDialog.CityPickListener {

  public final static String TAG = FilterFragment.class.getSimpleName();

  private EditText cityText;
  private AgeRangeBar ageRangeBar;
  private Filter filter;
  private CheckBox maleCheckBox;
  private CheckBox femaleCheckBox;
  private FilterInterestWidget interestsWidget;
  private Toolbar toolbar;
  private View saveButton;
  private View clearButton;

  public static FilterFragment newInstance() {
    Bundle args = new Bundle();

    FilterFragment fragment = new FilterFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A copy of the stored filter: the edits below change it in place and reach storage (and the
    // grid, which holds the stored object) only through setFilter on save.
    filter = new Gson().fromJson(new Gson().toJson(FilterStorage.getInstance().getFilter()), Filter.class);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.filter_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // bindViews must run first because every later step uses the fields it sets; the listeners are
    // bound before updateViews, so the checkbox changes made there fire the sex listeners.
    bindViews(view);
    bindToolbar(view);
    bindRangeListener();
    bindClickListeners();
    bindListeners();
    updateViews();
  }

  private void bindListeners() {
    interestsWidget.setRemovable(true);
    interestsWidget.setOnAddClickListener(AddInterestListener.create(this));

    interestsWidget.setOnDeleteInterestListener(RemoveInterestListener.create(this));
  }

  final void onAddInterest() {
    InterestSearchDialog.show(this);
  }

  private void bindRangeListener() {
    ageRangeBar.setOnRangeChangeListener(AgeRangeChangeListener.create(this));
  }

  private void bindToolbar(View view) {
    toolbar.setNavigationIcon(R.drawable.icon_close_big);
    toolbar.setNavigationOnClickListener(CancelClickListener.create(this));
    saveButton.setOnClickListener(SaveClickListener.create(this));
  }

  final void onCancelClick(View v) {
    finishWithResult(false);
  }

  final void onSaveClick(View v) {
    saveFilter();
  }

  final void onCityClick(View view) {
    // The dialog receives the field's current text, and the chosen city comes back through
    // onCityPicked.
    FindCityDialog.show(this, cityText.getText().toString());
  }

  private void bindClickListeners() {
    cityText.setOnClickListener(FilterCityClickListener.create(this));

    clearButton.setOnClickListener(FilterClearClickListener.create(this));
    maleCheckBox.setOnCheckedChangeListener(MaleCheckedListener.create(this));
    femaleCheckBox.setOnCheckedChangeListener(FemaleCheckedListener.create(this));
  }

  final void onClearClick(View v) {
    clearFilter();
  }

  final void onMaleChecked(CompoundButton buttonView, boolean isChecked) {
    updateSexFromCheckboxes();
  }

  final void onFemaleChecked(CompoundButton buttonView, boolean isChecked) {
    updateSexFromCheckboxes();
  }

  /**
   * Both boxes checked or both unchecked give Sex.UNKNOWN; a sex is chosen only when exactly one
   * box is checked.
   */
  private void updateSexFromCheckboxes() {
    boolean isMale = maleCheckBox.isChecked();
    boolean isFemale = femaleCheckBox.isChecked();
    if (isMale && !isFemale) {
      filter.setSex(Sex.MALE);
    } else if (!isMale && isFemale) {
      filter.setSex(Sex.FEMALE);
    } else {
      filter.setSex(Sex.UNKNOWN);
    }
  }

  /**
   * Called from RemoveInterestListener; afterwards the widget is redrawn from the filter's updated
   * list.
   */
  void removeInterest(Interest interest) {
    filter.deleteInterest(interest);
    updateViews();
  }

  /**
   * Resets only the edited copy; storage keeps the old filter until Save.
   */
  private void clearFilter() {
    filter.setCity(null);
    filter.resetAgeRange();
    filter.clearInterest();
    filter.setSex(Sex.UNKNOWN);
    updateViews();
  }

  /**
   * Bounds are stored exactly as the AgeRangeBar reports them, and no view refresh follows.
   */
  private void setAgeRange(int lower, int upper) {
    filter.setAgeFrom(lower);
    filter.setAgeTo(upper);
  }

  /**
   * Sex is derived from the checkboxes again here, using the same rule as updateSexFromCheckboxes,
   * so the saved value matches what the screen shows.
   */
  private void saveFilter() {
    Sex sex = Sex.UNKNOWN;
    boolean isMale = maleCheckBox.isChecked();
    boolean isFem = femaleCheckBox.isChecked();

    if (isMale && !isFem) sex = Sex.MALE;
    else if (!isMale && isFem) sex = Sex.FEMALE;
    filter.setSex(sex);

    FilterStorage storage = FilterStorage.getInstance();
    storage.setFilter(filter);

    finishWithResult(true);
  }

  /**
   * Needs an attached activity, since getActivity() is called on both paths. Example: Save passes
   * true, giving RESULT_OK with the edited filter under the key "filter"; Cancel passes false,
   * giving RESULT_CANCELED.
   */
  private void finishWithResult(boolean filterChanged) {
    Intent data = new Intent();
    if (filterChanged) {
      data.putExtra("filter", filter);
      getActivity().setResult(Activity.RESULT_OK, data);
    } else {
      getActivity().setResult(Activity.RESULT_CANCELED);
    }

    getActivity().finish();
  }

  private void bindViews(View view) {
    toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    // The save button is looked up inside the toolbar, so it must be part of the toolbar's view
    // tree.
    saveButton = toolbar.findViewById(R.id.filter_save_btn);
    cityText = (EditText) view.findViewById(R.id.filter_city_text);
    ageRangeBar = (AgeRangeBar) view.findViewById(R.id.filter_age_rangebar);
    maleCheckBox = (CheckBox) view.findViewById(R.id.filter_male_chb);
    femaleCheckBox = (CheckBox) view.findViewById(R.id.filter_female_chb);
    interestsWidget = (FilterInterestWidget) view.findViewById(R.id.filter_interests);
    clearButton = view.findViewById(R.id.filter_clear_btn);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCityPicked(City city) {
    // A null city is accepted; updateViews then shows an empty field, the same state that
    // clearFilter produces.
    filter.setCity(city);
    updateViews();
  }

  @Override
  public void onInterestPicked(Interest interest) {
    filter.addInterest(interest);
    updateViews();
  }

  void onAgeRangeChanged(AgeRangeBar ageRangeBar, int lowerBound, int upperBound) {
    setAgeRange(lowerBound, upperBound);
  }

  private void updateViews() {
    if (filter.getCity() != null) {
      cityText.setText(filter.getCity().getName());
    } else {
      cityText.setText("");
    }
    interestsWidget.setInterests(filter.getInterests());
    ageRangeBar.setRange(filter.getAgeFrom(), filter.getAgeTo());
    // setChecked fires a checkbox listener only when that box's state changes, so each line here
    // may call updateSexFromCheckboxes and write a temporary sex. Example: with sex FEMALE and
    // only male checked, checking female leaves both checked and writes UNKNOWN, then unchecking
    // male leaves only female and writes FEMALE back. The last change sees the final pair, so the
    // sex ends as it started. A null sex makes this switch throw NullPointerException.
    switch (filter.getSex()) {
      case FEMALE:
        femaleCheckBox.setChecked(true);
        maleCheckBox.setChecked(false);
        break;
      case MALE:
        femaleCheckBox.setChecked(false);
        maleCheckBox.setChecked(true);
        break;
      case UNKNOWN:
        maleCheckBox.setChecked(false);
        femaleCheckBox.setChecked(false);
        break;
    }
  }
}
