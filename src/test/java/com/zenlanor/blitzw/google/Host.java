package com.zenlanor.blitzw.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part under Robolectric, for the tests and the script runner: the system's answer to a
 * permission request, the user's taps and typing on the showing dialog, push messages, and what
 * reached Unity.
 */
final class Host {
    private Host() {
    }

    static ActivityController<MainActicity> start() {
        return Robolectric.buildActivity(MainActicity.class).setup();
    }

    /** Starts the app and grants the SD-card permission. */
    static MainActicity started() {
        MainActicity activity = start().get();
        answer(activity, "grant");
        return activity;
    }

    /** "grant", "deny" or "deny always" (refused with "don't ask again"). */
    static void answer(MainActicity activity, String answer) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        boolean granted = answer.equals("grant");
        if (granted) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        for (String permission : request.requestedPermissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, answer.equals("deny"));
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // As the system answers: through the activity's result, which reaches onRequestPermissionsResult.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(app.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions),
                Activity.RESULT_OK, data);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top, or null. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The visible views of that type in the dialog on top, in layout order. */
    static <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), type, found, true);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found, boolean visibleOnly) {
        if (visibleOnly && view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found, visibleOnly);
            }
        }
    }

    /** The texts that the dialog on top shows, an empty field by its hint. */
    static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(TextView.class)) {
            CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
            if (view.getText().length() > 0 && view.getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = "*".repeat(text.length());
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        return texts;
    }

    /** Fills the next empty text field of the dialog on top. */
    static void type(String text) {
        for (EditText field : views(EditText.class)) {
            if (field.getText().length() == 0) {
                field.setText(text);
                return;
            }
        }
        throw new IllegalStateException("no empty text field");
    }

    /**
     * Taps the button with that label on the dialog on top; "back" and "close" are the account
     * dialog's icons. A person taps at a person's pace, so the account dialog's 2 s guard against
     * fast clicks is let pass.
     */
    static void tap(String label) throws ReflectiveOperationException {
        Field lastClickTime = BaseDialog.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0L);
        View target = null;
        if (label.equals("back") || label.equals("close")) {
            List<ImageButton> icons = new ArrayList<>();
            collect(dialog().getWindow().getDecorView(), ImageButton.class, icons, false);
            target = icons.get(label.equals("back") ? 0 : 1);
            if (target.getVisibility() != View.VISIBLE) {
                throw new IllegalStateException(label + " is not shown");
            }
        }
        for (Button button : views(Button.class)) {
            if (button.getText().toString().equals(label)) {
                target = button;
            }
        }
        if (target == null) {
            throw new IllegalStateException("no button " + label);
        }
        target.performClick();
        idle();
    }

    /** A push message reaches the app's messaging service. */
    static void push(String title, String body) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(title, body));
        idle();
    }

    /** Passes a command to MainActicity.UnityMsg; the last message that reached Unity. */
    static JSONObject send(MainActicity activity, String json) throws JSONException {
        activity.UnityMsg(json);
        idle();
        return last();
    }

    /** The last message that reached Unity, or null. */
    static JSONObject last() throws JSONException {
        List<JSONObject> messages = unity();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The messages that reached Unity, in order. */
    static List<JSONObject> unity() throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(new JSONObject(item.msg.substring(item.msg.indexOf(' ') + 1)));
        }
        return messages;
    }
}
