/*
 * Lets the user top up a balance by SMS, with numbers chosen by country. onViewCreated binds
 * views, loads the country names and the clickable hint in setupHeader, and wires the country
 * selector. It then calls updateSmsButtons, which maps countryIndex to a country code and fills up
 * to three SMS slots from string resources named with that code. A choice in the
 * SingleChoiceDialog comes back through onItemChosen and rebuilds the slots. Tapping a slot sends
 * an SMS that includes the current username and logs an analytics event. countryIndex and
 * countryCode are shared by the picker, the slots and the rates link.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.presentation.dialog.SingleChoiceDialog;
import ru.branedor.presentation.dialog.SupportDialog;
import ru.branedor.presentation.util.ExpandableTextView;
import ru.branedor.user.CurrentUserHelper;

public class BalanceFragment extends SubscriptionFragment implements SingleChoiceDialog.SingleChoiceListener {

    private TextView title;
    private ExpandableTextView subtitle;

    private View countrySelect;
    private TextView countryText;

    private TextView smsButton1;
    private TextView smsButton2;
    private TextView smsButton3;

    private TextView smsText1;
    private TextView smsText2;
    private TextView smsText3;

    private View divider2;
    private View divider3;

    private String[] countries;
    /**
     * Position in countries of the selected country. It starts at 0 and this class never writes it
     * to saved state, so a recreated fragment shows the first country again.
     */
    private int countryIndex = 0;
    /**
     * Set only by updateSmsButtons. onViewCreated calls that method, so the code is set before the
     * hint link can be tapped.
     */
    private String countryCode;

    public static Fragment newInstance() {
        return new BalanceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.balance_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        setupHeader();
        setupCountrySelect();

        updateSmsButtons();
    }

    private void bindViews(View root) {
        title    = (TextView) root.findViewById(R.id.balance_title);
        subtitle = (ExpandableTextView) root.findViewById(R.id.balance_subtitle);

        countrySelect = root.findViewById(R.id.balance_country_select);
        countryText   = (TextView) root.findViewById(R.id.balance_country_text);

        smsButton1 = (TextView) root.findViewById(R.id.balance_btn_1);
        smsButton2 = (TextView) root.findViewById(R.id.balance_btn_2);
        smsButton3 = (TextView) root.findViewById(R.id.balance_btn_3);

        smsText1 = (TextView) root.findViewById(R.id.balance_text_1);
        smsText2 = (TextView) root.findViewById(R.id.balance_text_2);
        smsText3 = (TextView) root.findViewById(R.id.balance_text_3);

        divider2 = root.findViewById(R.id.balance_divider_2);
        divider3 = root.findViewById(R.id.balance_divider_3);

        root.findViewById(R.id.balance_support_btn).setOnClickListener(BalanceSupportClickListener.create(this));
    }

    final void onSupportClick(View view) {
        SupportDialog.showDialog(this);
    }

    private void setupCountrySelect() {
        countrySelect.setOnClickListener(BalanceCountryClickListener.create(this) );
    }

    void onCountryClick(View view) {
        showCountryPicker();
    }

    private void setupHeader() {
        // The order of this array must match the cases in updateSmsButtons: index 1, 2 and 3 map
        // to ua, by and kz, and every other index maps to ru.
        countries = getActivity().getResources().getStringArray(R.array.balance_country);

        countryText.setText(countries[countryIndex]);
        countrySelect.setVisibility(View.VISIBLE);

        title.setText(R.string.balance_sms_main_title);

        // characters 87..92 of the hint open the rates page
        Spannable linkedText = new SpannableString(getActivity().getResources().getString(R.string.balance_sms_hint));
        // setSpan throws IndexOutOfBoundsException if the hint string is shorter than 92
        // characters, so each localized hint needs the link text at this same range.
        linkedText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openRatesPage();
            }
        }, 87, 92, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitle.setText(linkedText, TextView.BufferType.SPANNABLE);
    }

    private void updateSmsButtons() {
        // Index 0 and any index above 3 fall to the default, so ru is also the fallback code.
        switch (countryIndex) {
        case 1:
            countryCode = "ua";
            break;
        case 2:
            countryCode = "by";
            break;
        case 3:
            countryCode = "kz";
            break;
        default:
            countryCode = "ru";
            break;
        }

        setupSmsButton(smsButton1, smsText1, resolveStringId("balance_sms_1_num_", countryCode), resolveStringId("balance_sms_1_rates_", countryCode), resolveStringId("balance_sms_1_price_", countryCode));

        // For kz only slot 1 is shown: slots 2 and 3 and both dividers are hidden, and their
        // string resources are never looked up for kz.
        if (countryCode.equals("kz")) {
            smsButton2.setVisibility(View.GONE);
            smsText2.setVisibility(View.GONE);
            smsText3.setVisibility(View.GONE);
            smsButton3.setVisibility(View.GONE);

            divider2.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
        } else {
            // Switching away from kz must undo that hiding. The dividers are restored here, and
            // setupSmsButton makes each button and its text visible again.
            divider2.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);

            setupSmsButton(smsButton2, smsText2, resolveStringId("balance_sms_2_num_", countryCode), resolveStringId("balance_sms_2_rates_", countryCode), resolveStringId("balance_sms_2_price_", countryCode));
            setupSmsButton(smsButton3, smsText3, resolveStringId("balance_sms_3_num_", countryCode), resolveStringId("balance_sms_3_rates_", countryCode), resolveStringId("balance_sms_3_price_", countryCode));
        }
    }

    /**
     * Appends the code to the base key, so balance_sms_2_price_ with by gives
     * balance_sms_2_price_by. getIdentifier returns 0 when no such string exists, and getString on
     * 0 then throws Resources.NotFoundException. So every slot key must exist for every country
     * whose slot is shown.
     */
    private int resolveStringId(String baseKey, String countryCode) {
        String key = String.format(baseKey + "%s", countryCode);
        // Looked up under the fixed package name "ru.branedor", not the running package's name.
        return getResources().getIdentifier(key, "string", "ru.branedor");
    }

    private void showCountryPicker() {
        SingleChoiceDialog.showDialog(this, countries, countryIndex);
    }

    /**
     * The index is taken as a position in countries, the array showCountryPicker gave the dialog.
     * Rebuilding replaces each slot's text and click listener, so the new numbers take effect at
     * once.
     */
    @Override
    public void onItemChosen(int index, String itemName) {
        this.countryIndex = index;
        countryText.setText(itemName);
        updateSmsButtons();
    }

    private void setupSmsButton(TextView button, TextView text, int numResId, int topResId, int priceResId) {
        button.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);

        // Three leading spaces: the first is replaced by the icon span below, and the other two
        // separate the icon from the text.
        String format = "   %s";
        String numText = String.format(format, getActivity().getResources().getString(topResId));
        SpannableString numSpan = new SpannableString(numText);

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_golosssa);
        // ImageSpan draws the drawable within its bounds, which start at zero size, so they are
        // set to the intrinsic size or the icon would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The span covers only character 0 and draws the icon in place of that space, aligned to
        // the bottom of the line.
        numSpan.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        button.setText(numSpan);
        text.setText(priceResId);
        // The listener captures this country's number and rates ids. A later country change
        // installs a new listener, so stale ids are not reused.
        button.setOnClickListener(BalanceSmsClickListener.create(this, numResId, topResId));
    }

    void onSmsActionClick(int numResId, int topResId, View view) {
        String number = getActivity().getResources().getString(numResId);
        sendSms(number);

        // The event is sent even when sendSms finds no app to open. Its first label is the numeric
        // resource id of the rates string, not the string's text.
        trackPurchase(topResId, countries[countryIndex]);
    }

    private void trackPurchase(int topResId, String country) {
        AnalyticsTracker.getInstance().sendEventWithLabels(R.string.votes_category_ga, R.string.buy_votes_via_sms_action_ga, new String[]{String.valueOf(topResId), country});
    }

    private void sendSms(String number) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));

        String smsText = getActivity().getResources().getString(R.string.balance_sms_body);
        // The %s in the body format is filled with the current username.
        smsText = String.format(smsText, CurrentUserHelper.getCurrentUsername());
        smsIntent.putExtra("sms_body", smsText);

        // startActivity throws ActivityNotFoundException when no activity matches, so the intent
        // is only started if one does; otherwise nothing happens.
        if(getActivity().getPackageManager().queryIntentActivities(smsIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(smsIntent);
        }
    }

    private void openRatesPage() {
        // countryCode becomes the cn parameter, for example kz when index 3 is selected.
        String url = String.format("http://sms-price.info/?a=rates&cn=%s", countryCode);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
