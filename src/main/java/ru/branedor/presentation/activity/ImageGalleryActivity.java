/*
 * Shows one image full screen, loaded with Picasso from the path that start passes under
 * "path_extra". start logs an analytics event before launching. Zoom and pan come from a
 * PhotoViewAttacher that is attached only after the image has loaded.
 */
package ru.branedor.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageGalleryActivity extends BaseActivity {

  public static void start(Activity activity, String path) {
    trackViewEvent();

    Intent intent = new Intent(activity, ImageGalleryActivity.class);
    intent.putExtra("path_extra", path);
    activity.startActivity(intent);
  }

  private static void trackViewEvent() {
    AnalyticsTracker.getInstance()
        .sendEvent(R.string.dating_category_ga, R.string.full_user_photo_action_ga);
  }

  /**
   * Stays null until Picasso reports success. If loading fails it is never set, and the image view
   * gets no attacher.
   */
  private PhotoViewAttacher photoViewAttacher;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gallery_layout);
    setupToolbar();

    loadImage();
  }

  private void setupToolbar() {
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    // actionBar is non-null here because setSupportActionBar has just been given a toolbar.
    ActionBar actionBar = getSupportActionBar();
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    // The empty title leaves only the up arrow visible in the toolbar.
    actionBar.setTitle("");
  }

  private void loadImage() {
    final ImageView imageView = (ImageView) findViewById(R.id.gallery_image);
    Picasso.with(this)
        .load(getIntent().getStringExtra("path_extra"))
        .into(imageView, new Callback() {

          @Override public void onSuccess() {
            photoViewAttacher = new PhotoViewAttacher(imageView);
          }

          // A failed load is ignored: no message is shown and no attacher is created.
          @Override public void onError() {

          }
        });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;

    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        result = true;
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }
}
