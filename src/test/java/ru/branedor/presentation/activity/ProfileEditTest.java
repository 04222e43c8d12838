/*
 * Drives the profile editor hosted in SettingsActivity against the app server rule. Each test
 * signs in, opens the editor through the settings screen and works its views and dialog fragments
 * as a user would. It then reads the profile back through ProfileRestClient to confirm what the
 * server stored. Dialogs are looked up by fragment tag only after the main looper is idled,
 * because shown dialogs and fragment transactions land only when queued work runs. The @After hook
 * logs out and clears the OAuth URL property that one test sets, so neither leaks into later tests
 * in the same JVM.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import apiserver.AppServerRule;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.branedor.R;
import ru.branedor.domain.data.Interest;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.presentation.social.auth.oauth.OAuthProvider;
import ru.branedor.user.AuthHandler;

/** The profile editor opened from settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * JUnit applies this rule around every test; its baseUrl() is what the network-linking test
     * hands to OAuthProvider.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void signIn() throws Exception {
        // Default account. Some tests sign in again before openEditor, and the editor then shows
        // whichever account signed in last.
        AppServerRule.signIn("olga@example.ru", "olga123");
    }

    @After
    public void stopServer() {
        // System properties live for the whole JVM, so the OAuth URL set by one test must be
        // removed here or later tests would still see it.
        AuthHandler.logout();
        System.clearProperty(OAuthProvider.PROPERTY_OAUTH_URL);
    }

    /**
     * Reuses SettingsTest.openSettings and taps the change-profile row. It idles the main looper
     * so the editor fragment is attached before callers look up its views. The returned activity
     * hosts the editor.
     */
    static SettingsActivity openEditor() throws Exception {
        SettingsActivity settings = SettingsTest.openSettings();
        settings.findViewById(R.id.settings_change_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static UserFull me() {
        // Blocks on the first emission, so assertions run only after the server's answer is in.
        return ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).toBlocking().first();
    }

    private static View dialogView(SettingsActivity settings, String tag) {
        // Idling first lets a just-shown DialogFragment get added; otherwise findFragmentByTag
        // gives null and getDialog throws. The decor view is returned so searches cover the whole
        // dialog window.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) settings.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Clicks the row (or its clickable parent) that shows the text. */
    static boolean clickText(View root, String text) {
        // EditText is skipped so a search field whose typed text equals the label is never clicked
        // in place of the result row.
        if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString())) {
            View row = root;
            // The matching label is usually not clickable itself, so the climb goes up to the row
            // that carries the listener.
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            return row.performClick();
        }
        if (root instanceof ViewGroup) {
            // Depth-first, in child order. performClick gives true only when a listener handled
            // the click, so a match with no handler lets the search go on through later children.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives the dialog tree an exact 480 by 800 size and lays it out, so list rows that arrived
     * since the last pass exist as child views for clickText. Callers rerun it on every waitUntil
     * check because search results come back after the text is typed.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @Test
    public void profileDataIsSavedAfterAnEmptyNameIsRefused() throws Exception {
        SettingsActivity settings = openEditor();
        EditText name = (EditText) settings.findViewById(R.id.edit_profile_name);
        assertEquals("Ольга Смирнова", name.getText().toString());
        name.setText("");
        // Saving with an empty name must be refused with "Введите имя". The second save later in
        // the same editor shows the refusal left the form usable.
        shadowOf(settings).clickMenuItem(R.id.ok_button);
        AppServerRule.waitUntil(() -> SettingsTest.screenText(settings).contains("Введите имя"));
        assertTrue(SettingsTest.screenText(settings).contains("Введите имя"));

        name.setText("Ольга Кузнецова");
        settings.findViewById(R.id.edit_profile_city).performClick();
        View cities = dialogView(settings, "FindCityDialog");
        ((EditText) cities.findViewById(R.id.search_text)).setText("Каз");
        AppServerRule.waitUntil(() -> {
            layout(cities);
            return clickText(cities, "Казань");
        });
        settings.findViewById(R.id.edit_profile_birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) settings.getFragmentManager()
                .findFragmentByTag("DatePickerDialogFragment")).getDialog();
        // DatePicker months are zero-based, so month 4 is May; this matches the 2001-05-20 check
        // below.
        date.updateDate(2001, 4, 20);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) settings.findViewById(R.id.edit_profile_male)).setChecked(true);
        shadowOf(settings).clickMenuItem(R.id.ok_button);

        AppServerRule.waitUntil(() -> SettingsTest.screenText(settings).contains("Профиль сохранён"));
        UserFull me = me();
        assertEquals("Ольга Кузнецова", me.getFullname());
        assertEquals("Казань", me.getCity().getName());
        // The birthday is formatted with the default time zone and compared as a date only.
        assertEquals("2001-05-20", new SimpleDateFormat("yyyy-MM-dd").format(me.getBirthday()));
        assertEquals(Sex.MALE, me.getSex());
    }

    @Test
    public void profileWithoutABirthdayIsSaved() throws Exception {
        // Replaces the @Before account, so openEditor shows this account's profile.
        AppServerRule.signIn("dima", "dima123");
        SettingsActivity settings = openEditor();
        ((EditText) settings.findViewById(R.id.edit_profile_name)).setText("Дмитрий Соколов");
        shadowOf(settings).clickMenuItem(R.id.ok_button);
        AppServerRule.waitUntil(() -> SettingsTest.screenText(settings).contains("Профиль сохранён"));
        assertEquals("Дмитрий Соколов", me().getFullname());
    }

    private static boolean hasInterest(String name) {
        for (Interest interest : me().getInterests()) {
            // Case-insensitive because callers pass lowercase names while the server's names are
            // capitalised.
            if (interest.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interestsAreAddedAndRemoved() throws Exception {
        SettingsActivity settings = openEditor();
        View widget = settings.findViewById(R.id.predicate_layout);
        ViewGroup interests = (ViewGroup) widget;
        // The last child of the interest layout is tapped as the add entry, so this depends on the
        // layout keeping that child last.
        interests.getChildAt(interests.getChildCount() - 1).performClick();
        View search = dialogView(settings, "InterestSearchDialog");
        ((EditText) search.findViewById(R.id.search_text)).setText("кни");
        AppServerRule.waitUntil(() -> {
            layout(search);
            return clickText(search, "Книги");
        });
        // Waits for the chip to appear on screen, then confirms on the server that the interest
        // was stored.
        AppServerRule.waitUntil(() -> SettingsTest.screenText(widget).contains("Книги"));
        assertTrue(hasInterest("книги"));

        // Adding an interest the profile already has must be refused with "Такой интерес уже есть"
        // instead of creating a duplicate.
        interests.getChildAt(interests.getChildCount() - 1).performClick();
        View again = dialogView(settings, "InterestSearchDialog");
        ((EditText) again.findViewById(R.id.search_text)).setText("кино");
        AppServerRule.waitUntil(() -> {
            layout(again);
            return clickText(again, "Кино");
        });
        AppServerRule.waitUntil(() -> SettingsTest.screenText(settings).contains("Такой интерес уже есть"));

        // Tapping an existing chip opens a ConfirmDialog. Its positive button removes the
        // interest, which is checked both on screen and on the server.
        clickText(widget, "Кино");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ((DialogFragment) settings.getFragmentManager()
                .findFragmentByTag("ConfirmDialog")).getDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppServerRule.waitUntil(() -> !SettingsTest.screenText(widget).contains("Кино"));
        assertFalse(SettingsTest.screenText(widget).contains("Кино"));
        assertFalse(hasInterest("кино"));
    }

    private static void networkAction(SettingsActivity settings, String row, String action) throws Exception {
        // The row is found by the text it currently shows, which follows the network's state: the
        // login while visible, "скрыта" while hidden. The assert message names the action that the
        // dialog did not offer.
        clickText(settings.findViewById(R.id.edit_profile_main_frame), row);
        assertTrue(action, clickText(dialogView(settings, "SocialNetworkActionDialog"), action));
    }

    @Test
    public void linkedNetworkIsHiddenShownAndDeleted() throws Exception {
        SettingsActivity settings = openEditor();
        View rows = settings.findViewById(R.id.edit_profile_main_frame);
        networkAction(settings, "olga.smirnova", "Скрыть");
        AppServerRule.waitUntil(() -> SettingsTest.screenText(rows).contains("скрыта"));
        // Only the first linked network is checked; this account has one, which is why the list is
        // empty after deletion.
        assertFalse(me().getSocialNetworks().get(0).isVisible());

        networkAction(settings, "скрыта", "Показать");
        AppServerRule.waitUntil(() -> SettingsTest.screenText(rows).contains("olga.smirnova"));
        assertTrue(me().getSocialNetworks().get(0).isVisible());

        networkAction(settings, "olga.smirnova", "Удалить");
        // After deletion the row shows the network's name again in place of the login.
        AppServerRule.waitUntil(() -> SettingsTest.screenText(rows).contains("ВКонтакте"));
        assertTrue(me().getSocialNetworks().isEmpty());

        // Tapping this unlinked network's row is expected to end in the "Не удалось добавить
        // соцсеть" message, not a sign-in page.
        clickText(rows, "Instagram");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsTest.screenText(settings).contains("Не удалось добавить соцсеть"));
    }

    /** Taps an unlinked network's row and picks the account on the network's sign-in page, as the user does. */
    private static void link(SettingsActivity settings, String row, String account) throws Exception {
        clickText(settings.findViewById(R.id.edit_profile_main_frame), row);
        shadowOf(Looper.getMainLooper()).idle();
        // The row starts a sign-in activity. The test builds that activity from the intent's class
        // name, lets it run and picks the account through the rule. It then hands the activity's
        // result code and intent back to settings as the returned result.
        Intent started = shadowOf(settings).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppServerRule.pickAccount(account);
        shadowOf(settings).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    @Test
    public void newNetworksAreLinkedThroughTheirSignInPages() throws Exception {
        // Points sign-in pages at the rule's server; @After clears the property again.
        System.setProperty(OAuthProvider.PROPERTY_OAUTH_URL, server.baseUrl());
        AppServerRule.signIn("sergey", "sergey123");
        SettingsActivity settings = openEditor();
        View rows = settings.findViewById(R.id.edit_profile_main_frame);
        link(settings, "ВКонтакте", "Иван Петров");
        // The first account picked is already linked to another user, so the link is refused with
        // a toast and nothing changes.
        AppServerRule.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Этот аккаунт соцсети привязан к другому пользователю", ShadowToast.getTextOfLatestToast());

        link(settings, "ВКонтакте", "Павел Соколов");
        link(settings, "Twitter", "Алексей Попов");
        AppServerRule.waitUntil(() -> SettingsTest.screenText(rows).contains("pavel.vk")
                && SettingsTest.screenText(rows).contains("alexey_tw"));
        String shown = SettingsTest.screenText(rows);
        assertTrue(shown, shown.contains("pavel.vk") && shown.contains("alexey_tw") && shown.contains("sergey.ok"));
        // Three networks: the two linked here plus the one the account already had, whose login
        // also shows in the rows.
        assertEquals(3, me().getSocialNetworks().size());
    }

    /** Takes a photo with the camera stand-in from the editor's button and lets the app open its image editor. */
    private static void takePhoto(SettingsActivity settings, int button) throws Exception {
        startCamera(settings, button);
        cameraResult(settings);
    }

    /** Opens the camera stand-in from the editor's button and has it write a photo; its result is not back yet. */
    private static void startCamera(SettingsActivity settings, int button) throws Exception {
        // Opens the image action dialog and takes the picture entry. The capture intent's
        // EXTRA_OUTPUT names the file the app will read, so the test writes a 640 by 480 JPEG at
        // quality 90 there. The result is not delivered yet, so a caller can recreate the activity
        // in between.
        settings.findViewById(button).performClick();
        dialogView(settings, "ImageActionDialog").findViewById(R.id.take_picture).performClick();
        Intent camera = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void cameraResult(SettingsActivity settings) {
        // Delivers the result straight to the fragment in the settings container, with request
        // code 1 and no data intent. With EXTRA_OUTPUT the photo is in the file, not in the
        // intent.
        settings.getFragmentManager().findFragmentById(R.id.settings_activity_fragment_container)
                .onActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraPhotoReachesTheAvatarEditorAfterTheEditorWasRecreated() throws Exception {
        // Builds the activity through a controller instead of openEditor, so the same controller
        // can recreate it before the camera result arrives.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.get().findViewById(R.id.settings_change_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        startCamera(controller.get(), R.id.edit_profile_change_avatar);
        // The result goes to the recreated activity's fragment, so the editor must carry the
        // pending photo across recreation.
        controller.recreate();
        cameraResult(controller.get());
        saveImage(controller.get(), R.id.edit_avatar_image);
    }

    private static void saveImage(SettingsActivity settings, int image) throws Exception {
        ImageView view = (ImageView) settings.findViewById(image);
        // Waits for the drawable before tapping OK, since an OK tapped before the image loads is
        // ignored, as the test below checks.
        AppServerRule.waitUntil(() -> view.getDrawable() != null);
        shadowOf(settings).clickMenuItem(R.id.ok_button);
        AppServerRule.waitUntil(() -> SettingsTest.screenText(settings).contains("Фото загружено"));
        assertTrue(SettingsTest.screenText(settings).contains("Фото загружено"));
    }

    @Test
    public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
        SettingsActivity settings = openEditor();
        takePhoto(settings, R.id.edit_profile_change_avatar);
        saveImage(settings, R.id.edit_avatar_image);
        assertFalse(me().getPhotoBig().isEmpty());
    }

    @Test
    public void avatarOkTappedBeforeThePhotoLoadedIsIgnored() throws Exception {
        SettingsActivity settings = openEditor();
        takePhoto(settings, R.id.edit_profile_change_avatar);
        // OK is tapped before the image has loaded. settle lets pending work finish, and then no
        // "Неизвестная ошибка" may show; saveImage afterwards proves a later OK still uploads.
        shadowOf(settings).clickMenuItem(R.id.ok_button);
        AppServerRule.settle();
        assertFalse(SettingsTest.screenText(settings).contains("Неизвестная ошибка"));
        saveImage(settings, R.id.edit_avatar_image);
    }

    @Test
    public void coverFromCameraIsUploadedAndShown() throws Exception {
        SettingsActivity settings = openEditor();
        takePhoto(settings, R.id.edit_profile_change_background);
        saveImage(settings, R.id.edit_profile_background);
        assertFalse(me().getPhotoCover().isEmpty());
    }
}
