/*
 * A compound input field: an EditText and an error TextView are inflated from a layout into this
 * LinearLayout, and the field keeps a valid flag and restyles itself whenever setValid runs. Every
 * constructor inflates and finds the child views first, and every constructor except the
 * one-argument one then applies the hint attribute. Both children get generated ids so that
 * several instances on one screen keep separate view state. Those ids and the valid flag are saved
 * and restored through SavedState. An optional RxJava Subscription tracks a pending load and is
 * unsubscribed whenever the loading state is set.
 */
package ru.branedor.presentation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.presentation.util.AnimationHelper;
import ru.branedor.presentation.util.ViewUtils;

import rx.Subscription;

public class ValidatableEditText extends LinearLayout {
	private EditText editText;
	private TextView	errorText;
	/**
	 * valid starts true and changes only through setValid and onRestoreInstanceState.
	 */
	private boolean	valid = true, loading = false;
	/**
	 * Set by setLoading(boolean, Subscription) and unsubscribed the next time either setLoading
	 * overload runs.
	 */
	private Subscription loadingSubscription;
	private int editTextId, errorTextId;

	public ValidatableEditText(Context context) {
		super(context);
		init(context);
	}

	public ValidatableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		applyAttributes(context, attrs);
	}

	public ValidatableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		applyAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ValidatableEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
		applyAttributes(context, attrs);
	}

	/**
	 * Order matters: the layout must be inflated before findViewById can locate the children, and
	 * findViews also assigns their ids.
	 */
	protected void init(Context context) {
		inflateLayout(context);
		findViews(context);
	}

	/**
	 * Replaces the layout's fixed child ids with generated ones. Without this, two fields on one
	 * screen would both hold R.id.validatable_edit_text and clash when child state is saved.
	 */
	private void assignViewIds() {
		editTextId = ViewUtils.generateViewId();
		errorTextId = ViewUtils.generateViewId();
		editText.setId(editTextId);
		errorText.setId(errorTextId);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// Only the flag and the two child ids are added to the parent state; the typed text is
		// left to the EditText's own saved state under its generated id.
		return new SavedState(superState, valid, editTextId, errorTextId);
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		// Restoring the ids gives the children the ids their own states were saved under, so the
		// later dispatch to the children matches them. The cast requires the state built by
		// onSaveInstanceState.
		final SavedState ss = (SavedState)state;
		this.valid = ss.isValid();
		this.editTextId = ss.getEditTextId();
		editText.setId(editTextId);
		this.errorTextId = ss.getErrorTextId();
		errorText.setId(errorTextId);
		super.onRestoreInstanceState(ss.getSuperState());
	}

	/**
	 * Reads only the custom hint attribute, with no default style attribute or default style
	 * resource.
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		// If the hint attribute is absent, getString returns null and no hint is shown.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ValidatableEditText, 0, 0);
		editText.setHint(a.getString(R.styleable.ValidatableEditText_validatableHint));
	}

	private void inflateLayout(Context context) {
		// Passing this as the root attaches the layout's views directly as children of this
		// LinearLayout.
		inflate(context, R.layout.validatable_edit_text_layout, this);
	}

	private void findViews(Context context) {
		editText = (EditText)findViewById(R.id.validatable_edit_text);
		errorText = (TextView)findViewById(R.id.validatable_error_text);
		assignViewIds();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	/**
	 * The message is set before the state, so the error text already shows its new text when its
	 * fade and slide start.
	 */
	public void setValid(boolean valid, String error) {
		setErrorText(error);
		setValid(valid);
	}

	public void setValid(boolean valid, int errorResourceId) {
		// Resolves the string resource and then delegates, so an unknown id throws from getString
		// before any state changes.
		setValid(valid, getResources().getString(errorResourceId));
	}

	public String getText() {
		return editText.getText().toString();
	}

	/**
	 * Each call restarts the error animation even if the flag is unchanged: false fades and slides
	 * the error in, and true fades and slides it out.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
		animateErrorText(!valid);
		int textColor = valid ? android.R.color.white : R.color.invalid_color;
		int hintColor = valid ? R.color.half_white : R.color.invalid_color_transparent;
		int drawable = valid ? R.drawable.white_line : R.drawable.red_line;
		editText.setTextColor(ContextCompat.getColor(getContext(), textColor));
		editText.setHintTextColor(ContextCompat.getColor(getContext(), hintColor));
		// The underline is set as the bottom compound drawable at its intrinsic size, and the
		// other three compound drawables are cleared to null.
		editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				ContextCompat.getDrawable(getContext(), drawable));
	}

	private void animateErrorText(boolean showError) {
		AnimationHelper.fadeTo(errorText, showError);
		// slides the error text in from above when shown, back up when hidden
		Animation slide = AnimationHelper.createSlideAnimation(0f, 0f, showError ? -1f : 0f,
				showError ? 0f : -1f, AnimationHelper.DURATION_SHORT);
		// Passing false lets each added animation keep its own interpolator. The set holds only
		// the slide, because fading is done separately by fadeTo.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(slide);
		errorText.startAnimation(set);
	}

	/**
	 * Stores the flag and cancels any tracked load. The old reference stays in the field, but the
	 * isUnsubscribed check skips a second unsubscribe.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		unsubscribeLoading();
	}

	/**
	 * The previous subscription is cancelled before the new one is stored, so this call never
	 * cancels the subscription it is given.
	 */
	public void setLoading(boolean loading, Subscription subscription) {
		setLoading(loading);
		this.loadingSubscription = subscription;
	}

	private void unsubscribeLoading() {
		if (loadingSubscription != null && !loadingSubscription.isUnsubscribed()) {
			loadingSubscription.unsubscribe();
		}
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Changes only the message; visibility and colors change only through setValid.
	 */
	public void setErrorText(String errorText) {
		this.errorText.setText(errorText);
	}

	public EditText getEditText() {
		return this.editText;
	}

	/**
	 * Parcelable state that adds the valid flag and both generated child ids to the base view
	 * state.
	 */
	protected static class SavedState extends View.BaseSavedState {
		private boolean valid;
		private int editTextId, errorTextId;

		private SavedState(Parcelable superState, boolean valid, int editTextId, int errorTextId) {
			super(superState);
			this.valid = valid;
			this.editTextId = editTextId;
			this.errorTextId = errorTextId;
		}

		private SavedState(Parcel in) {
			super(in);
			// Fields are read after the base state in exactly the order writeToParcel writes them.
			// The boolean travels as a byte: 1 for true, 0 for false.
			this.valid = in.readByte() == 1;
			this.editTextId = in.readInt();
			this.errorTextId = in.readInt();
		}

		public boolean isValid() {
			return this.valid;
		}

		public int getEditTextId() {
			return this.editTextId;
		}

		public int getErrorTextId() {
			return this.errorTextId;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeByte(this.valid ? (byte)1 : (byte)0);
			out.writeInt(this.editTextId);
			out.writeInt(this.errorTextId);
		}

		/**
		 * The framework uses CREATOR to rebuild a SavedState from a Parcel; newArray only
		 * allocates an empty typed array.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR
				= new Parcelable.Creator<SavedState>() {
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
