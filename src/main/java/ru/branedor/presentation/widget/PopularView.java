/*
 * Shows a 3x3 grid of nine users' avatars with a "become popular" control in the center cell, and
 * keeps the grid current by requesting nine users every 15 seconds. Each new list goes through
 * setUsers, which drops repeats, works out whether the current user is in it and, if not, inserts
 * that user at the center. loadAvatars then fetches nine bitmaps, waits for all of them with zip,
 * and reveals them in diagonal waves on the main thread. The currentUserInList flag is shared by
 * the click binding, the center button's visibility and the grey center avatar, so
 * refreshBecomeState must run after it changes. The user list also survives instance-state saving
 * through SavedState.
 */
package ru.branedor.presentation.widget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.log.AppLog;
import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.User;
import ru.branedor.domain.data.UserFull;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.presentation.activity.BecomePopularActivity;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.user.AsyncHelper;
import ru.branedor.user.CurrentUserHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PopularView extends FrameLayout {

    private static final String TAG = PopularView.class.getSimpleName();

    /**
     * Nine image views in grid order, index = row * 3 + column, so index 4 is the center; the same
     * positions index users and avatarContainers.
     */
    private List<ImageView> avatarViews = new ArrayList<>();
    /**
     * Users behind the grid; only the first nine are loaded, and after the current user is
     * inserted the list can hold ten. setUsers and restore replace it whole.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Clickable wrappers of the nine images, in the same order as avatarViews.
     */
    private List<View> avatarContainers = new ArrayList<>();

    private View centerShadow;
    private View centerContent;
    /**
     * True when the center cell shows a profile rather than the become button; it starts as the
     * anonymous flag and setUsers recomputes it for signed-in sessions only.
     */
    private boolean currentUserInList;
    /**
     * Holds only the 15-second polling subscription; the one-off request in startUpdates is not
     * kept here.
     */
    private Subscription updateSubscription;
    private Handler handler;
    /**
     * Cleared after the first photo load, so the first list delays the center refresh until
     * avatars are in, while later lists post it at once.
     */
    private boolean isFirstUpdate = true;

    public PopularView(Context context) {
        super(context);
        init(context);
    }

    public PopularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PopularView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The cast needs users to be an ArrayList, and writing it as Serializable needs every User
        // in it to be serializable.
        return new SavedState(superState, (ArrayList<User>) users);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        users = savedState.getUsers();
        super.onRestoreInstanceState(savedState.getSuperState());
        // The grid is rebuilt from the restored list, but loadAvatars returns early unless it
        // holds at least nine users.
        loadAvatars();
    }

    protected void init(Context context) {
        // Handler() binds to the Looper of the thread that builds the view, so posted refreshes
        // run on that thread.
        handler = new Handler();
        inflateLayout(context);
        bindViews(context);
        // The flag must be set before bindAvatarClicks, which reads it to choose the center cell's
        // action.
        loadAuthState();
        bindAvatarClicks(context);
    }


    private void scheduleUpdate() {
        // Posting defers the view changes to the Handler's thread, so callers such as the interval
        // callback do not touch views from their own thread.
        handler.post(this::refreshBecomeState);
    }

    final void refreshBecomeState() {
        if (currentUserInList) {
            setBecomeBtnVisibility(false);
        } else {
            setBecomeBtnVisibility(true);
        }
        // Listeners are rebound because the center cell's action depends on currentUserInList,
        // which may have changed since the last binding.
        bindAvatarClicks(getContext());
    }

    private void loadAuthState() {
        // An anonymous session starts with the flag true, so the become button stays hidden and
        // the center cell opens a profile.
        currentUserInList = AnonymousStorage.getInstance().isAnonymous();
    }

    private void setBecomeBtnVisibility(boolean isVisible) {
        centerContent.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        centerShadow.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.big_popular_view, this);
    }

    private void bindViews(Context context) {
        avatarViews.add((ImageView) this.findViewById(R.id.big_popular_1_image));
        avatarViews.add((ImageView) this.findViewById(R.id.big_popular_2_image));
        avatarViews.add((ImageView) this.findViewById(R.id.big_popular_3_image));
        avatarViews.add((ImageView) this.findViewById(R.id.big_popular_4_image));
        avatarViews.add((ImageView) this.findViewById(R.id.big_popular_5_image));
        avatarViews.add((ImageView) this.findViewById(R.id.big_popular_6_image));
        avatarViews.add((ImageView) this.findViewById(R.id.big_popular_7_image));
        avatarViews.add((ImageView) this.findViewById(R.id.big_popular_8_image));
        avatarViews.add((ImageView) this.findViewById(R.id.big_popular_9_image));

        avatarContainers.add(this.findViewById(R.id.image_container1));
        avatarContainers.add(this.findViewById(R.id.image_container2));
        avatarContainers.add(this.findViewById(R.id.image_container3));
        avatarContainers.add(this.findViewById(R.id.image_container4));
        avatarContainers.add(this.findViewById(R.id.image_container5));
        avatarContainers.add(this.findViewById(R.id.image_container6));
        avatarContainers.add(this.findViewById(R.id.image_container7));
        avatarContainers.add(this.findViewById(R.id.image_container8));
        avatarContainers.add(this.findViewById(R.id.image_container9));

        centerShadow = this.findViewById(R.id.big_popular_center_shadow);
        centerContent = this.findViewById(R.id.big_popular_center_content);
    }

    private void bindAvatarClicks(Context context) {
        for (int i = 0; i < avatarContainers.size(); i++) {
            // Only the center cell switches: while the current user is not in the list it opens
            // the become-popular screen instead of a profile.
            if (i == 4 && !currentUserInList)
                avatarContainers.get(i).setOnClickListener(this::onBecomeClick);
            else {
                // A copy of i is needed because the lambda can capture only effectively final
                // locals.
                final int index = i;
                avatarContainers.get(i).setOnClickListener(v -> onProfileClick(index, v));
            }
        }
    }

    void onBecomeClick(View view) {
        openBecomePopular();
    }

    void onProfileClick(int index, View v) {
        openProfile(index);
    }

    private void openBecomePopular() {
        sendBecomeAnalytics();
        BecomePopularActivity.start(getContext());

    }


    private void sendBecomeAnalytics() {
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.popularity_category_ga,
                R.string.open_popularity_action_ga, getContext().getString(R.string.from_format, "PeopleFragment"));
    }

    private void openProfile(int index) {
        // Taps on cells with no user behind them, e.g. index 7 with a restored list of five, do
        // nothing.
        if (index < users.size()) {
            User user = users.get(index);
            ProfileActivity.startWithMode(getContext(), user.getUsername(),
                    ProfileActivity.ProfileMode.NORMAL);
        }
    }

    public void setUsers(List<User> users) {
        // Ignores null or empty input and any list whose first username equals the one already
        // shown; e.g. a new list starting with the same user as before is dropped even if later
        // entries differ.
        if (users == null || users.size() == 0 || this.users.size() != 0 && this.users.get(0).getUsername().equals(users.get(0).getUsername()))
            return;
        // For anonymous sessions the flag keeps the value loadAuthState gave it.
        if (!AnonymousStorage.getInstance().isAnonymous()) {
            currentUserInList = containsCurrentUser(users);
        }
        // On the first list the refresh waits for onPhotosLoaded instead.
        if (!isFirstUpdate) {
            scheduleUpdate();
        }
        this.users = users;
        // the center cell (index 4) shows the current user
        if (!currentUserInList && this.users.size() >= 9) {
            // This modifies the caller's own list. With nine fetched users u0..u8 it becomes
            // u0..u3, me, u4..u8, and since only the first nine are loaded u8 is not shown.
            this.users.add(4, CurrentUserHelper.getCurrentUser());
        }
        loadAvatars();
    }

    private boolean containsCurrentUser(List<User> users) {
        boolean value = false;
        for (User user : users) {
            // Matches by username only; every user in the list needs a non-null username.
            if (user.getUsername().equals(CurrentUserHelper.getCurrentUsername())) {
                value = true;
                break;
            }
        }
        return value;
    }

    private void loadAvatars() {
        if (getContext() == null) {
            return;
        }
        // Every one of the nine cells needs a user, so a shorter list leaves the grid untouched.
        if (users.size() < 9) {
            return;
        }
        // The inner chain only builds the nine request Observables and collects them at once,
        // since range and map emit synchronously; zip then waits until each request has emitted
        // and passes their results as one array. Failed loads arrive as null because loadUserPhoto
        // maps errors to null, so one bad photo does not cancel the grid. The wave animation runs
        // before onPhotosLoaded, on the thread where zip emits.
        Observable.zip(Observable.range(0, 9)
                .map(index -> loadUserPhoto(index))
                .toList()
                .toBlocking()
                .first(), args -> toBitmaps(args))
                .doOnNext(this::startWaveAnimation)
                .subscribe(this::onPhotosLoaded, this::logPhotoError);
    }

    void onPhotosLoaded(List list) {
        scheduleFirstUpdate();
    }

    private void scheduleFirstUpdate() {
        // The flag is cleared here rather than in setUsers, so only the first completed photo load
        // triggers this refresh.
        if (isFirstUpdate) {
            scheduleUpdate();
            isFirstUpdate = false;
        }

    }

    void logPhotoError(Throwable throwable) {
        AppLog.error("load photos error", throwable);
    }

    private List<Bitmap> toBitmaps(Object[] arr) {
        // Zip hands results over as Object[]; cast turns them back into Bitmaps in cell-index
        // order, with null entries kept in place.
        return Observable.from(arr)
                .cast(Bitmap.class)
                .toList()
                .toBlocking()
                .first();
    }

    private void startWaveAnimation(List<Bitmap> photos) {
        // Each group sleeps 50 ms in doOnNext on the emitting thread before its indexes pass on,
        // so the five groups arrive about 50 ms apart and that thread is held for about 250 ms;
        // observeOn moves the view work to the main thread.
        getWaveObservable().doOnNext(this::onWaveStep)
                .flatMap(indexes -> Observable.from(indexes))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(index -> showAvatar(photos, index), Throwable::printStackTrace);
    }

    void onWaveStep(Integer[] indexes) {
        sleepMillis(50);
    }

    final void showAvatar(List bitmaps, Integer index) {
        applyAvatar(bitmaps, index);
    }

    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, which ends the wave subscription through its
            // error handler.
            throw new RuntimeException(e);
        }
    }

    // groups of cell indexes revealed together, one group per step
    private Observable<Integer[]> getWaveObservable() {
        // With index = row * 3 + column, each group is the anti-diagonal where row + column is 0,
        // 1, 2, 3 and then 4, so the reveal spreads from the top-left corner to the bottom-right.
        return Observable.just(new Integer[]{0}, new Integer[]{1, 3}, new Integer[]{2, 4, 6}
                , new Integer[]{5, 7}, new Integer[]{8});
    }

    private void applyAvatar(List<Bitmap> photos, Integer index) {
        Bitmap bitmap = photos.get(index);

        // The center cell is greyed only while it holds the inserted current user, matching the
        // become-button state.
        if (index == 4 && !currentUserInList) {
            bitmap = desaturate(bitmap);
        }
        final ImageView view = avatarViews.get(index);

        animateBounce(view);

        if (bitmap != null) {
            // Before Lollipop the bitmap is set directly; from Lollipop on it is wrapped as the
            // content of a RippleDrawable so touches draw a ripple over it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                view.setImageBitmap(bitmap);
            } else {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                view.setImageDrawable(new RippleDrawable(ColorStateList.valueOf(0xFFFFFF), drawable, null));
            }
        } else {
            // A null bitmap, from a failed load or a null desaturate result, gets the default
            // avatar.
            view.setImageResource(R.drawable.avatar_big_male_black);
        }
    }

    private void animateBounce(final ImageView view) {
        // Both axes shrink from 110% to full size over 100 ms, a short pop as each avatar appears.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f);
        animator.setDuration(100);
        animator.start();

        animator = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f);
        animator.setDuration(100);
        animator.start();
    }

    private Observable<Bitmap> loadUserPhoto(int i) {
        User user = this.users.get(i);
        String imageUrl;
        if (user instanceof UserFull) {
            UserFull userFull = (UserFull) user;
            if (TextUtils.isEmpty(userFull.getPhotoBig())) {
                imageUrl = userFull.getPhotoBig();
            } else {
                imageUrl = userFull.getPhotoBig();
            }
        } else {
            imageUrl = user.getPhotoBig();
        }
        // The request runs through AsyncHelper; any error becomes a null bitmap so the zip in
        // loadAvatars still completes.
        Callable<Bitmap> loadBitmapCallable = () -> fetchBitmap(imageUrl);
        return AsyncHelper.execute(loadBitmapCallable)
                .onErrorReturn(PopularView::emptyBitmap);
    }

    Bitmap fetchBitmap(String imageUrl) throws Exception {
        // Glide's get() blocks the calling thread until the bitmap is ready; the target is a third
        // of this view's measured size, one grid cell, e.g. 900x900 px gives 300x300.
        return Glide.with(getContext())
                .load(imageUrl)
                .asBitmap()
                .into(getMeasuredWidth() / 3, getMeasuredHeight() / 3)
                .get();
    }

    static Bitmap emptyBitmap(Throwable throwable) {
        return null;
    }

    public void startUpdates() {
        // Stopping first keeps a single polling subscription when startUpdates is called twice.
        stopUpdates();
        AppLog.debug("PopularView startUpdate");
        // One request is made at once so the grid fills without waiting 15 s; its errors are
        // dropped.
        PayRestClient.getInstance()
                .getSmsLive(9, QueryType.ONLY_NETWORK)
                .subscribe(this::onUsersUpdated, PopularView::ignoreError)
        ;
        // The first tick comes 15 s after subscribing and then every 15 s, each requesting nine
        // users; Observable.interval emits on RxJava's computation scheduler by default, so
        // setUsers runs off the main thread here.
        updateSubscription = Observable.interval(15000, TimeUnit.MILLISECONDS)
                .doOnNext(PopularView::logNextUpdate)
                .flatMap(PopularView::fetchSmsLive)
                .subscribe(newUsers -> onUsersReceived((ArrayList) newUsers), PopularView::logUsersError);
    }

    void onUsersUpdated(ArrayList arrayList) {
        setUsers(arrayList);
    }

    static void ignoreError(Throwable th) {
    }

    static void logNextUpdate(Long tick) {
        AppLog.debug("PopularView nextUpdate: " + tick);
    }

    private static Observable<?> fetchSmsLive(Long tick) {
        // A failed request is logged and skipped, so one error does not end the polling.
        return PayRestClient.getInstance().getSmsLive(9, QueryType.ONLY_NETWORK)
                .doOnError(PopularView::logUsersError)
                .onErrorResumeNext(Observable.empty());
    }

    void onUsersReceived(ArrayList newUsers) {
        setUsers(newUsers);
    }

    static void logUsersError(Throwable th) {
        AppLog.error("PopularView update failed", th);
    }

    public void stopUpdates() {
        // Does nothing if polling never started or has already been stopped.
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }
    }

    public Bitmap desaturate(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            // The RGB_565 copy has no alpha channel, so transparent parts of the source come out
            // black on the new canvas.
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(result);
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 maps each pixel to its grey luminance.
            colorMatrix.setSaturation(0);
            Paint paint = new Paint();
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(filter);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return result;
        } catch (NullPointerException e) {
            return bitmap;
        }
    }

    /**
     * Carries the user list across instance state; the list is written and read as one
     * Serializable.
     */
    protected static class SavedState extends BaseSavedState {
        private ArrayList<User> users;

        private SavedState(Parcelable superState, ArrayList<User> users) {
            super(superState);
            this.users = users;
        }

        private SavedState(Parcel in) {
            super(in);
            // The read order must match writeToParcel: super state first, then the list.
            users = (ArrayList<User>) in.readSerializable();
        }

        public ArrayList<User> getUsers() {
            return users;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(users);
        }

        /**
         * CREATOR is the static field the platform uses to rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
