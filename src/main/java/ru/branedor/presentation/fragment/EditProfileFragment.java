/*
 * Edits the signed-in user's profile. It fills the form from CurrentUserHelper's cached user, and
 * the dialogs it opens call back into it through the listener interfaces it implements. Picked
 * values live in view tags: a City on the city field, a Calendar on the birthday field, and a
 * SocialNetwork on each linked network row. saveProfile and the click handlers read these tags
 * back. Each server change goes through ProfileRestClient via subscribe. Most changes then refetch
 * the profile with QueryType.ONLY_NETWORK and either redraw the form or leave the screen. Photos
 * go from ImageActionDialog to the camera or gallery, then to onActivityResult, then to an image
 * editor fragment shown by SettingsActivity.
 */
package ru.branedor.presentation.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;

import app.log.AppLog;
import ru.branedor.R;
import ru.branedor.domain.data.City;
import ru.branedor.domain.data.Interest;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.SocialNetwork;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.presentation.activity.SettingsActivity;
import ru.branedor.presentation.dialog.ConfirmDialog;
import ru.branedor.presentation.dialog.DatePickerDialogFragment;
import ru.branedor.presentation.dialog.FindCityDialog;
import ru.branedor.presentation.dialog.ImageActionDialog;
import ru.branedor.presentation.dialog.InterestSearchDialog;
import ru.branedor.presentation.dialog.SocialNetworkActionDialog;
import ru.branedor.presentation.social.SocialLinkDialog;
import ru.branedor.presentation.social.SocialPlainLinkDialog;
import ru.branedor.presentation.util.PhotoUtils;
import ru.branedor.presentation.util.SocialNetworkIcons;
import ru.branedor.presentation.util.transform.CircleTransform;
import ru.branedor.presentation.widget.EditProfileInterestWidget;
import ru.branedor.user.CurrentUserHelper;

import rx.Observable;
import rx.functions.Action1;

/**
 * The host activity must be a SettingsActivity. onResume and onActivityResult cast getActivity()
 * to it, so any other host throws ClassCastException.
 */
public class EditProfileFragment extends SubscriptionFragment implements InterestSearchDialog.InterestSelectListener, SocialNetworkActionDialog.SocialNetworkActionListener,
                                                                         DatePickerDialogFragment.DateSelectedListener,
                                                                         FindCityDialog.CityPickListener, ImageActionDialog.ImageActionListener, ConfirmDialog.ConfirmListener,
                                                                         SocialLinkDialog.AuthResultListener {
    private EditText nameField;
    private ImageView avatarView;
    private EditText cityField;
    private EditText birthdayField;
    private RadioButton femaleButton;
    private RadioButton maleButton;
    private EditProfileInterestWidget interestWidget;
    private View changeBackgroundButton;
    private ImageView backgroundView;
    private View changeAvatarButton;

    /**
     * These five rows are not in the layout file. addSocialNetworkItems inflates them at runtime,
     * so they are null until it runs.
     */
    private RelativeLayout vkLayout;
    private RelativeLayout fbLayout;
    private RelativeLayout twLayout;
    private RelativeLayout okLayout;
    private RelativeLayout instagramLayout;

    /**
     * Set just before ImageActionDialog opens, and read in onActivityResult to decide which image
     * editor receives the picked photo. Kept in the saved state.
     */
    private boolean isCoverPhoto = false;
    /**
     * Set by onTakePicture and read when the camera result (request code 1) arrives. Kept in the
     * saved state.
     */
    private File photoFile;

    /**
     * Takes no arguments: all the form data comes from CurrentUserHelper when the view is created.
     */
    public static Fragment newInstance() {
        return new EditProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. setClickListeners dereferences the five row fields, so
        // addSocialNetworkItems must create them first. showUserProfile binds both the fields and
        // the rows, so it comes after both.
        bindViews(view);
        addSocialNetworkItems((ViewGroup) view.findViewById(R.id.edit_profile_main_frame));
        setClickListeners();
        // The form starts from the locally cached user, not a fresh server fetch.
        showUserProfile(CurrentUserHelper.getCurrentUser());
        // The camera app may outlive this fragment, so its result is matched with the saved state.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
            isCoverPhoto = savedInstanceState.getBoolean("isCoverPhoto");
        }

        // Without this, onCreateOptionsMenu is never called and the ok_button that triggers
        // saveProfile never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so it fits in the bundle. It is null when no camera capture has
        // been started.
        outState.putSerializable("photoFile", photoFile);
        outState.putBoolean("isCoverPhoto", isCoverPhoto);
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        inflater.inflate(R.menu.change_fragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Only ok_button is handled here. Returning true consumes the event, and every other item
        // goes to the superclass.
        switch (item.getItemId()) {
            case R.id.ok_button:
                saveProfile();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingsActivity) getActivity()).getToolbar().setTitle(R.string.edit_profile_title);
    }

    /**
     * The social network rows are missing here on purpose: they do not exist in the inflated
     * layout.
     */
    private void bindViews(View view) {
        nameField = (EditText) view.findViewById(R.id.edit_profile_name);
        avatarView = (ImageView) view.findViewById(R.id.edit_profile_avatar);
        backgroundView = (ImageView) view.findViewById(R.id.edit_profile_background);
        interestWidget = (EditProfileInterestWidget) view.findViewById(R.id.predicate_layout);
        cityField = (EditText) view.findViewById(R.id.edit_profile_city);
        birthdayField = (EditText) view.findViewById(R.id.edit_profile_birthday);
        femaleButton = (RadioButton) view.findViewById(R.id.edit_profile_female);
        maleButton = (RadioButton) view.findViewById(R.id.edit_profile_male);
        changeBackgroundButton = view.findViewById(R.id.edit_profile_change_background);
        changeAvatarButton = view.findViewById(R.id.edit_profile_change_avatar);
    }

    private void setClickListeners() {
        cityField.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCityClick(view);
            }
        });
        changeBackgroundButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeAvatarClick(view);
            }
        });

        changeAvatarButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeBackgroundClick(view);
            }
        });

        // Each row's tag holds its SocialNetwork, or null when that network is not linked. The
        // handler passes the tag on to openSocialNetwork.
        vkLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVkClick(view);
            }
        });
        fbLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFbClick(view);
            }
        });
        twLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTwClick(view);
            }
        });
        okLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkClick(view);
            }
        });
        instagramLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInstagramClick(view);
            }
        });
    }

    /**
     * Runs at view creation and again after each refetch of the profile. Each run rewrites the
     * name, avatar, sex, interests and network rows from the given user, replacing anything typed
     * into those fields. City and birthday are only overwritten when the user has a value for
     * them.
     */
    private void showUserProfile(final UserFull user) {
        nameField.setText(user.getFullname());
        // When there is no avatar URL, the sex-based placeholder is set directly. When there is
        // one, Picasso's error drawable shows the same placeholder if the load fails.
        // CircleTransform is applied only to a loaded image.
        if (!TextUtils.isEmpty(user.getPhotoBig())) {
            Picasso.with( getActivity() ).load( user.getPhotoBig() )
                    .transform( new CircleTransform() )
                    .error( user.getSex() == Sex.FEMALE ? R.drawable.avatar_female : R.drawable.avatar_male )
                    .into( avatarView );
        } else {
            avatarView.setImageResource( (user.getSex() == Sex.FEMALE) ? R.drawable.avatar_female : R.drawable.avatar_male );
        }
        // With no cover URL, the background view is left as it is.
        if (!TextUtils.isEmpty(user.getPhotoCover())) {
            Picasso.with(getActivity()).load(user.getPhotoCover()).into(backgroundView);
        }
        // Any sex other than FEMALE, null included, checks the male button.
        if (user.getSex() == Sex.FEMALE) {
            femaleButton.setChecked( true );
        } else {
            maleButton.setChecked( true );
        }
        // Reuses the dialog callbacks so the tag and the text are set exactly as for a user pick.
        // For example, a City named Kazan becomes the tag, and "Kazan" becomes the text.
        if (user.getCity() != null) {
            onCityPicked(user.getCity());
        }
        if (user.getBirthday() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(user.getBirthday());
            onDateSelected(cal);
        }
        bindInterests(user);
        showSocialNetworks(user.getSocialNetworks());
        // Bound here rather than in setClickListeners because it captures this user. The picker
        // therefore opens at the birthday of the profile last shown, not at a date picked since
        // then.
        birthdayField.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBirthdayClick(user, view);
            }
        });
    }

    final void onCityClick(View view) {
        // The current field text goes to FindCityDialog as its starting query. The result comes
        // back through onCityPicked.
        FindCityDialog.show(this, cityField.getText().toString());
    }

    final void onChangeAvatarClick(View view) {
        isCoverPhoto = false;
        ImageActionDialog.showDialog(this, true);
    }

    final void onChangeBackgroundClick(View view) {
        isCoverPhoto = true;
        ImageActionDialog.showDialog(this, true);
    }

    final void onVkClick(View view) {
        // A null tag is passed through unchanged and means the network is not linked.
        openSocialNetwork(SocialNetworkType.VK, (SocialNetwork) view.getTag());
    }

    final void onFbClick(View view) {
        openSocialNetwork(SocialNetworkType.FB, (SocialNetwork) view.getTag());
    }

    final void onTwClick(View view) {
        openSocialNetwork(SocialNetworkType.TW, (SocialNetwork) view.getTag());
    }


    void onOkClick(View view) {
        openSocialNetwork( SocialNetworkType.OK, (SocialNetwork) view.getTag() );
    }

    private void onInstagramClick(View view) {
        openSocialNetwork( SocialNetworkType.INSTAGRAM, (SocialNetwork) view.getTag() );
    }

    /**
     * The rows go just before the container's last two children. For example, with 6 children the
     * index is 4. Each addView at the same index pushes the earlier ones later, so adding in
     * reverse order yields vk, fb, tw, ok, instagram at 4 to 8, with the old last two at 9 and 10.
     */
    private void addSocialNetworkItems(ViewGroup container) {
        int index = container.getChildCount() - 2;

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with attachToRoot false so that addView can place each row at the chosen index.
        // All five use one layout, so only the field that holds a row tells which network it is.
        vkLayout = (RelativeLayout) inflater.inflate(R.layout.edit_profile_sn_item, container, false);
        fbLayout = (RelativeLayout) inflater.inflate(R.layout.edit_profile_sn_item, container, false);
        twLayout = (RelativeLayout) inflater.inflate(R.layout.edit_profile_sn_item, container, false);
        okLayout = (RelativeLayout) inflater.inflate(R.layout.edit_profile_sn_item, container, false);
        instagramLayout = (RelativeLayout) inflater.inflate(R.layout.edit_profile_sn_item, container, false);

        container.addView(instagramLayout, index);
        container.addView(okLayout, index);
        container.addView(twLayout, index);
        container.addView(fbLayout, index);
        container.addView(vkLayout, index);
    }

    /**
     * An unlinked network (null) can be added here only for VK, FB and TW, through the plain link
     * dialog. OK and Instagram just get an error message. A linked network opens the action
     * dialog, which reports back through onToggleVisibility or onDelete.
     */
    private void openSocialNetwork(SocialNetworkType type, SocialNetwork network) {
        if (network == null) {
            if (type == SocialNetworkType.OK || type == SocialNetworkType.INSTAGRAM) {
                showMessage(R.string.setting_cant_add_social_network_error);
            } else {
                SocialPlainLinkDialog.show(this, type);
            }
        } else {
            SocialNetworkActionDialog.showDialog(this, type, network);
        }
    }

    /**
     * Every row is first reset to the green "add" state with a null tag. A network absent from the
     * list therefore reverts to "add" after a refetch.
     */
    private void showSocialNetworks(ArrayList<SocialNetwork> items) {
        bindAddButton(vkLayout, R.string.edit_profile_social_network_vk);
        bindAddButton(fbLayout, R.string.edit_profile_social_network_fb);
        bindAddButton(twLayout, R.string.edit_profile_social_network_tw);
        bindAddButton(okLayout, R.string.edit_profile_social_network_ok);
        bindAddButton(instagramLayout, R.string.edit_profile_social_network_instagram);

        vkLayout.setTag(null);
        fbLayout.setTag(null);
        twLayout.setTag(null);
        okLayout.setTag(null);
        instagramLayout.setTag(null);
        // A network whose type matches no row, or whose icon lookup returns null, leaves its row
        // in the add state with a null tag, so a tap treats it as unlinked. If a type appears
        // twice, the later entry wins.
        for (int i = 0; i < items.size(); i++) {
            SocialNetwork network = items.get(i);
            SocialNetworkType type = network.getType();

            RelativeLayout layout = null;
            Drawable icon = null;
            if (type == SocialNetworkType.VK) {
                layout = vkLayout;
                icon = SocialNetworkIcons.getVkontakteIcon(getActivity(), network);
            } else if (type == SocialNetworkType.FB) {
                layout = fbLayout;
                icon = SocialNetworkIcons.getFacebookIcon(getActivity(), network);
            } else if (type == SocialNetworkType.OK) {
                layout = okLayout;
                icon = SocialNetworkIcons.getOkIcon(getActivity(), network);
            } else if (type == SocialNetworkType.TW) {
                layout = twLayout;
                icon = SocialNetworkIcons.getTwitterIcon(getActivity(), network);
            } else if (type == SocialNetworkType.INSTAGRAM) {
                layout = instagramLayout;
                icon = SocialNetworkIcons.getInstagramIcon(getActivity(), network);
            }

            // The same resource color is read on each pass, so every linked row gets one color.
            int color = ContextCompat.getColor(getActivity(), R.color.social_networks_main_color);

            if (layout != null && icon != null) {
                layout.setTag(network);
                bindSocialNetwork(layout, icon, color, network);
            }
        }
    }

    private void bindSocialNetwork(RelativeLayout layout, Drawable icon, int color, SocialNetwork item) {
        bindSocialNetworkView(layout, icon, color, item.getName(), item.isVisible());
    }

    /**
     * The add state always shows the label, because isVisible is true, along with the add icon, in
     * main_green.
     */
    private void bindAddButton(RelativeLayout layout, int labelResId) {
        String text = getActivity().getResources().getString(labelResId);
        bindSocialNetworkView(layout, ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_social), ContextCompat.getColor(getActivity(), R.color.main_green), text, true);
    }

    private void bindSocialNetworkView(RelativeLayout layout, Drawable icon, int color, String label, boolean isVisible) {
        TextView textView = (TextView) layout.findViewById(R.id.edit_profile_sn_text);
        textView.setTextColor(color);
        // A hidden network shows sn_hidden_hint in place of its name. The icon is set the same way
        // in both cases.
        if (isVisible) {
            textView.setText(label);
        } else {
            textView.setText(R.string.sn_hidden_hint);
        }

        ImageView imageView = (ImageView) layout.findViewById(R.id.edit_profile_sn_icon);
        imageView.setImageDrawable(icon);
    }

    private void deleteSocialNetwork(SocialNetworkType type) {
        final ProfileRestClient client = ProfileRestClient.getInstance();
        // The response body is not inspected. Success alone triggers a refetch of the networks and
        // a redraw.
        subscribe(client.deleteSocialNet(type), new Action1<BaseResponse>() {
            @Override
            public void call( BaseResponse o ) {
                onNetworkDeleted(client, o);
            }
        });
    }

    void onBirthdayClick(UserFull user, View view) {
        DatePickerDialogFragment.showDialog(this, user.getBirthday());
    }

    /**
     * Without the permission, this asks for it with request code 1, and onRequestPermissionsResult
     * starts the pick on grant. With the permission, the gallery opens at once. That pick returns
     * through onActivityResult.
     */
    private void pickPhotoWithPermission(boolean permissionGranted) {
        if (!permissionGranted) {
            FragmentCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            PhotoUtils.startGalleryPick(this);
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only permission request 1 is handled. Other codes do nothing beyond the superclass call.
        switch (requestCode) {
            case 1:
                // An empty grantResults, as when the request is cancelled, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.startGalleryPick(this);
                } else {
                    AppLog.warn("no");
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoPath stays empty for a cancelled result, an unknown request code, or a gallery
        // result with no data. The check below then opens no editor.
        String photoPath = "";
        boolean fromGallery = false;
        // request code 1 is the camera capture, 2 is the gallery pick
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The camera writes to the file chosen in onTakePicture. Here photoFile is that file,
            // or the one restored from the saved state if the fragment was recreated meanwhile.
            photoPath = photoFile.getPath();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            fromGallery = true;
            if (data != null) {
                Uri uri = data.getData();
                // getPathFromUri may fail to resolve the uri. TextUtils.isEmpty below treats both
                // a null and an empty result as no photo.
                photoPath = PhotoUtils.getPathFromUri(getActivity(), uri);
            }
        }
        // isCoverPhoto, set before ImageActionDialog opened, chooses the editor. Only one editor
        // also receives the fromGallery flag.
        if (!TextUtils.isEmpty(photoPath)) {
            if (isCoverPhoto) {
                ((SettingsActivity) getActivity()).showFragment(EditAvatarFragment.newInstance(photoPath, fromGallery));
            } else {
                ((SettingsActivity) getActivity()).showFragment(EditBackgroundImageFragment.newInstance(photoPath));
            }
        }
    }

    /**
     * Shared by deletion and by plain linking. The response is ignored: the networks are refetched
     * and the whole form is redrawn from the returned user.
     */
    final void onNetworkDeleted(ProfileRestClient client, BaseResponse response) {
        subscribe(client.getMyProfile(QueryType.ONLY_NETWORK), new Action1<UserFull>() {
            @Override
            public void call( UserFull item ) {
                showUserProfile(item);
            }
        });
    }

    /**
     * Removal goes through ConfirmDialog rather than straight to the server. The Interest rides
     * along as the dialog's Serializable payload and comes back in onConfirmResult.
     */
    public void bindInterests(UserFull user) {
        interestWidget.setEditable( true );
        interestWidget.setOnAddClickListener( new EditProfileInterestWidget.AddClickListener() {
            @Override
            public void onAddClick() {
                onAddInterestClick();
            }
        } );

        interestWidget.setOnDeleteInterestListener( new EditProfileInterestWidget.DeleteInterestListener() {
            @Override
            public void onDelete( Interest tag ) {
                confirmRemoveInterest( tag );
            }
        } );
        interestWidget.setData( user.getInterests() );
    }

    final void onAddInterestClick() {
        InterestSearchDialog.show( this );
    }

    private void confirmRemoveInterest(Interest interest) {
        ConfirmDialog.showDialog( this, getActivity().getString( R.string.profile_dialog_remove_interest_title ),
                getActivity().getString( R.string.profile_dialog_remove_interest_subtitle ), interest);
    }

    /**
     * With no city picked, cityId is sent as 0. The birthday goes out as yyyy-MM-dd, e.g.
     * 1990-03-07; a user with no birthday set sends none.
     */
    private void saveProfile() {
        final ProfileRestClient client = ProfileRestClient.getInstance();
        // With no city tag, cityId is 0, which covers the case where onCityPicked was given null.
        int cityId = (cityField.getTag() != null) ? Integer.valueOf(((City) cityField.getTag()).getId()) : 0;
        String birthday = (birthdayField.getTag() != null) ? new SimpleDateFormat("yyyy-MM-dd").format(((Calendar) birthdayField.getTag()).getTime()) : null;
        // The name goes out exactly as typed, even when empty. Sex is FEMALE only when the female
        // button is checked, and MALE otherwise.
        subscribe(client.updateProfile(nameField.getText().toString(), cityId, birthday, (femaleButton.isChecked()) ? Sex.FEMALE : Sex.MALE), new Action1<BaseResponse>() {
            @Override
            public void call( BaseResponse o ) {
                onProfileUpdated(client, o);
            }
        });
    }

    /**
     * A successful update is followed by a profile fetch. Only when that fetch succeeds does
     * onProfileSaved report success and leave the screen.
     */
    final void onProfileUpdated(ProfileRestClient client, BaseResponse o) {
        subscribe(client.getMyProfile(QueryType.ONLY_NETWORK), new Action1<UserFull>() {
            @Override
            public void call( UserFull item ) {
                onProfileSaved(item);
            }
        });
    }

    /**
     * The fetched user is not used. The success message is shown and the fragment is popped off
     * the back stack.
     */
    private void onProfileSaved(UserFull user) {
        showMessage( R.string.settings_edit_profile_success );
        getFragmentManager().popBackStack();
    }

    @Override
    public void onInterestPicked(final Interest item) {
        // The duplicate check is made against the widget's current contents, before any server
        // call.
        if (interestWidget.containsInterest(item)) {
            showMessage(R.string.edit_profile_interest_exist_hint);
        } else {
            final EditProfileInterestWidget widget = interestWidget;
            // Only the interest's name is sent. The Interest returned by the server, not the
            // picked one, is what gets added to the widget.
            Observable<Interest> observable = ProfileRestClient.getInstance().setInterest(item.getName());
            subscribe( observable, new Action1<Interest>() {
                @Override
                public void call( Interest o ) {
                    widget.addInterest( o );
                }
            });
        }
    }

    @Override
    public void onConfirmResult( boolean confirmed, Serializable result ) {
        // A null payload or a declined confirmation does nothing. The widget drops the interest
        // only after the server delete succeeds.
        if (result != null) {
            if (confirmed) {
                final Interest interest = (Interest) result;
                subscribe(ProfileRestClient.getInstance().deleteInterest(interest.getId()), new Action1<BaseResponse>() {
                    @Override
                    public void call( BaseResponse o ) {
                        onInterestRemoved(interest, o);
                    }
                });
            }
        }
    }

    private void onInterestRemoved( Interest item, BaseResponse o ) {
        interestWidget.removeInterest(item);
    }

    @Override
    public void onCityPicked( City city ) {
        // The tag is set first, even to null, because saveProfile reads the City from the tag and
        // not from the text.
        cityField.setTag( city );
        if (city == null) {
            cityField.setText("");
        } else {
            cityField.setText( city.getName() );
        }
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        // The Calendar in the tag is what saveProfile sends, as yyyy-MM-dd. The field shows a
        // longer form in the default locale, for example "7 March 1990" for 1990-03-07.
        birthdayField.setTag(calendar);

        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy");
        birthdayField.setText(sdf.format(calendar.getTimeInMillis()));
    }

    @Override
    public void onToggleVisibility(SocialNetwork network) {
        final ProfileRestClient client = ProfileRestClient.getInstance();
        // Sends the opposite of the network's current visibility. A visible network is set hidden,
        // and the refetch then redraws its row with the hidden hint.
        subscribe(client.setSocialNetVisibility(network.getType(), !network.isVisible()), new Action1<BaseResponse>() {
            @Override
            public void call( BaseResponse o ) {
                onVisibilityChanged(client, o);
            }
        });
    }

    private void onVisibilityChanged(ProfileRestClient client, BaseResponse o) {
        subscribe(client.getMyProfile(QueryType.ONLY_NETWORK), new Action1<UserFull>() {
            @Override
            public void call( UserFull item ) {
                showUserProfile( item );
            }
        });
    }

    @Override
    public void onDelete(SocialNetwork network) {
        // Only the network's type is sent to the server. The row redraws after the refetch.
        deleteSocialNetwork(network.getType());
    }

    /** A network linked through SocialPlainLinkDialog: the rows are redrawn from a refetched profile, as after a delete. */
    @Override
    public void onResponse(BaseResponse response, SocialNetworkType socialNetwork) {
        onNetworkDeleted(ProfileRestClient.getInstance(), response);
    }

    @Override
    public void onTakePicture() {
        try {
            // onActivityResult reads the path of the file returned here when request 1 comes back.
            // onSaveInstanceState keeps it so the result survives recreation.
            photoFile = PhotoUtils.startCameraCapture(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectPicture() {
        // The gallery pick is gated on READ_EXTERNAL_STORAGE being granted.
        pickPhotoWithPermission(hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Override
    public void onRemovePicture() {

    }
}
