/*
 * Plays a script against MainActicity under Robolectric and prints only what changed after each
 * line. Each line is trimmed. Blank lines and lines starting with '#' are skipped. Every other
 * line is echoed after "> ", handed to play, and then the main looper is idled before report runs.
 * The fields hold what report has already printed: the last dialog and its texts, and how many
 * notifications were shown. A dialog is printed again only if it is new or its texts changed, and
 * each notification is printed once.
 */
package com.zenlanor.blitzw.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Starts MainActicity under Robolectric and plays the game's and the user's part from the script
 * file that the system property "script" names, one line at a time (see the README). After each
 * line it prints what reached Unity, the texts of a dialog that shows or changes, each activity
 * that the app starts and each notification posted.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptRunner {
    private MainActicity activity;
    /**
     * Compared by identity, so a different dialog with the same texts is still printed.
     */
    private Dialog lastDialog;
    private List<String> lastTexts;
    /**
     * Index into the posted-notifications list of the first notification not yet printed.
     */
    private int notifications;

    @Test
    public void run() throws Exception {
        // Host.start rather than Host.started leaves the permission request open, so the script's
        // own grant or deny line answers it.
        activity = Host.start().get();
        // Reports the state before the first line, such as the permission dialog shown at start.
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            play(line);
            // UnityMsg does not idle by itself, so work it posts would otherwise show up only in a
            // later report.
            Host.idle();
            report();
        }
    }

    private void play(String line) throws Exception {
        if (line.startsWith("{")) {
            activity.UnityMsg(line);
        } else if (line.equals("grant") || line.equals("deny") || line.equals("deny always")) {
            Host.answer(activity, line);
        } else if (line.startsWith("type ")) {
            Host.type(line.substring(5));
        } else if (line.startsWith("tap ")) {
            Host.tap(line.substring(4));
        } else if (line.startsWith("push ")) {
            // The limit of 2 keeps any later '|' inside the body. A push line without '|' leaves
            // message[1] missing and throws ArrayIndexOutOfBoundsException.
            String[] message = line.substring(5).split("\\|", 2);
            Host.push(message[0], message[1]);
        } else {
            throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    private void report() {
        Dialog dialog = Host.dialog();
        if (dialog != null) {
            List<String> texts = Host.texts();
            if (dialog != lastDialog || !texts.equals(lastTexts)) {
                System.out.println("dialog: " + String.join(" | ", texts));
            }
            // Updated only while a dialog shows. After a dialog closes, lastDialog becomes null,
            // so the next dialog is printed even if its texts match.
            lastTexts = texts;
        }
        lastDialog = dialog;
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes each intent it returns, so the loop drains them and
        // prints each activity once.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            System.out.println("activity: " + intent.getAction() + " " + intent.getDataString());
        }
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        for (; notifications < posted.size(); notifications++) {
            Notification n = posted.get(notifications);
            System.out.println("notification: " + n.getChannelId() + " | " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
