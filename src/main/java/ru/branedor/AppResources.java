package ru.branedor;

/**
 * The app's custom view attribute groups, as declared in res/values/attrs.xml.
 */
public class AppResources {

    public static final class StyleableAttrs {
        public static final int[] ValidatableEditText = R.styleable.ValidatableEditText;
    }
}
