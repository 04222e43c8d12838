/*
 * Resolves string resource ids to text through the application context and writes each event as
 * one debug line under the tag Analytics, in the form category / action / label. All public send
 * methods end in send. The list variants send one event per label, so an empty list sends nothing.
 * getInstance builds a single instance lazily and returns it on every later call.
 */
package ru.branedor.domain;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.AppLog;
import ru.branedor.App;
import ru.branedor.R;
import ru.branedor.domain.data.ComplainReason;
import ru.branedor.domain.data.SocialNetworkType;

/**
 * The app's event tracker: category, action and labels, given as string resources or text. The
 * analytics service behind it is not available, so events go to the log.
 */
public class AnalyticsTracker {

    private static final String TAG = "Analytics";

    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public static String getNetworkName(SocialNetworkType type) {
        return type.name();
    }

    public static String getReasonName(ComplainReason reason) {
        return reason.name();
    }

    /**
     * Formats the context's simple class name into R.string.from_format. For an activity class
     * named MainActivity, the format argument is "MainActivity".
     */
    public static String getFromScreenName(Context context) {
        return context.getString(R.string.from_format, context.getClass().getSimpleName());
    }

    public void sendEvent(int categoryRes, int actionRes) {
        send(text(categoryRes), text(actionRes), null);
    }

    public void sendEventWithLabel(int categoryRes, int actionRes, String label) {
        send(text(categoryRes), text(actionRes), label);
    }

    public void sendEventWithLabel(int categoryRes, String action, String label) {
        send(text(categoryRes), action, label);
    }

    /** A label resource of 0 means no label. */
    public void sendEventWithExtra(int categoryRes, int actionRes, int labelRes) {
        send(text(categoryRes), text(actionRes), labelRes == 0 ? null : text(labelRes));
    }

    /**
     * Resolves every label resource before any event goes out, then sends one event per label. A
     * null list throws when the loop starts.
     */
    public void sendEventWithExtras(int categoryRes, int actionRes, ArrayList<Integer> labelResIds) {
        List<String> labels = new ArrayList<>();
        for (int labelRes : labelResIds) {
            labels.add(text(labelRes));
        }
        sendEventWithLabelList(categoryRes, actionRes, labels);
    }

    public void sendEventWithLabelList(int categoryRes, int actionRes, List<String> labels) {
        for (String label : labels) {
            sendEventWithLabel(categoryRes, actionRes, label);
        }
    }

    public void sendEventWithLabels(int categoryRes, int actionRes, String[] labels) {
        sendEventWithLabelList(categoryRes, actionRes, Arrays.asList(labels));
    }

    /**
     * Needs App.onCreate to have run, since the context is null before then. An unknown id makes
     * getString throw Resources.NotFoundException.
     */
    private static String text(int res) {
        return App.getAppContext().getString(res);
    }

    private void send(String category, String action, String label) {
        // A null or empty label is dropped: category "Chat", action "Open" and a null label log
        // "Chat / Open", while label "x" logs "Chat / Open / x".
        AppLog.debug(TAG, category + " / " + action + (TextUtils.isEmpty(label) ? "" : " / " + label));
    }
}
