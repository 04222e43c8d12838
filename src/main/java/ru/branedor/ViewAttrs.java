package ru.branedor;

/**
 * The custom view attribute groups of the app's widgets, as declared in res/values/attrs.xml.
 */
public class ViewAttrs {

    public static final class StyleableAttrs {
        public static final int[] SocialNetworkButton = R.styleable.SocialNetworkButton;
        public static final int[] SocialNetworkAuthView = R.styleable.SocialNetworkAuthView;
        public static final int[] ScreenPlaceHolder = R.styleable.ScreenPlaceHolder;
    }
}
