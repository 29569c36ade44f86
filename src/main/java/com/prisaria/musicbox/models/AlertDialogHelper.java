/*
 * Builds and shows themed AlertDialogs for the app's errors, notices, confirmations and text
 * prompts. Most public methods only load string and drawable resources and hand them to a small
 * set of builders: showDialog for a single OK button, showConfirmDialog for a positive and
 * optional negative button, showEnteredDialog for an EditText that can be masked, and
 * showInfoDialog for a view the caller supplies. Those builders post their work to the main
 * looper, so they can be called from any thread and they return before the dialog exists. The
 * confirm-leave, remove-login-data and titles-limit methods build the dialog on the calling thread
 * instead. Every show path casts the context to Activity and skips showing while that activity is
 * finishing, and results reach callers only through the two listener interfaces.
 */
package com.prisaria.musicbox.models;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import com.prisaria.muboCoreKit.interfaces.MediaItem;
import com.prisaria.musicbox.R;

/**
 * Has no instance state: every member is static, and each call builds a fresh dialog, so callers
 * never need an instance.
 */
public class AlertDialogHelper {
    /**
     * Reports the choice made in a confirm dialog: true from the positive button, false from the
     * negative one. Dismissing a cancelable dialog with back or an outside tap calls neither, so
     * callers cannot count on getting an answer.
     */
    public interface OnConfirmedListener {
        void onConfirmed(boolean confirmed);
    }

    /**
     * Receives the outcome of a text prompt. textEntered carries the field's content at the moment
     * the positive button is pressed, which may be empty. canceled fires only from the negative
     * button, not when the dialog is dismissed some other way.
     */
    public interface OnTextEnteredListener {
        void textEntered(String text);
        void canceled();
    }

    /**
     * Shows a message dialog with a single OK button. The OK button has a null listener, so
     * pressing it just closes the dialog and reports nothing. The icon is optional, and null
     * leaves the dialog without one.
     */
    public static void showDialog(Context context, String title, String message, Drawable icon) {
        // Posting to a Handler on the main looper lets background threads call this. Even when
        // called on the main thread, the dialog appears only after the current message finishes.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (icon != null) {
                dialog.setIcon(icon);
            }
            dialog.setPositiveButton(context.getString(R.string.ok), null);
            // The context must be an Activity, or the cast throws ClassCastException. Showing is
            // skipped while that activity is finishing, so no dialog is attached to an activity
            // that is being closed.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        });
    }

    /**
     * Builds the same single-OK dialog, but the OK button calls the listener with true. There is
     * no negative button, so false is never reported here, and a back-press dismissal reports
     * nothing. The listener must be non-null, or the click throws.
     */
    public static void showDialog(Context context, String title, String message, Drawable icon, OnConfirmedListener onConfirmedListener) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (icon != null) {
                dialog.setIcon(icon);
            }
            dialog.setPositiveButton(context.getString(R.string.ok), (dialog1, which) -> onConfirmedListener.onConfirmed(true));
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        });
    }

    /**
     * Core two-button builder behind most confirm wrappers. negativButtonTitle may be null, which
     * leaves only the positive button. isCancelable is a boxed Boolean that setCancelable unboxes,
     * so it must not be null. With isCancelable false and no negative title, as in
     * showMusicboxClosedAlert, the positive button is the only way out, so the only result the
     * listener can get is true.
     */
    public static void showConfirmDialog(Context context,
                                         String title,
                                         String message ,
                                         String positivButtonTitle,
                                         String negativButtonTitle,
                                         Boolean isCancelable,
                                         Drawable icon,
                                         OnConfirmedListener onConfirmedListener) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setPositiveButton(positivButtonTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmedListener.onConfirmed(true);
                    }
                });
                // Only a non-null title adds the negative button that reports false.
                if (negativButtonTitle != null) {
                    dialog.setNegativeButton(negativButtonTitle, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onConfirmedListener.onConfirmed(false);
                        }
                    });
                }
                if (icon != null) {
                    dialog.setIcon(icon);
                }
                // Controls whether back press or an outside tap may close the dialog. Such a
                // dismissal invokes neither button callback.
                dialog.setCancelable(isCancelable);
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * Plain-text prompt: forwards everything to showEnteredDialog with isPassword false, so the
     * typed text stays visible.
     */
    private static void showTextEnteredDialog(Context context,
                                              String title,
                                              String message ,
                                              String initialText,
                                              String positivButtonTitle,
                                              String negativButtonTitle,
                                              Drawable icon,
                                              OnTextEnteredListener onTextEnteredListener) {
        showEnteredDialog(context, title, message, initialText, positivButtonTitle, negativButtonTitle, icon, false, onTextEnteredListener);
    }

    /**
     * Masked prompt: identical to showTextEnteredDialog except that it passes isPassword true.
     */
    private static void showPasswordEnteredDialog(Context context,
                                              String title,
                                              String message ,
                                              String initialText,
                                              String positivButtonTitle,
                                              String negativButtonTitle,
                                              Drawable icon,
                                              OnTextEnteredListener onTextEnteredListener) {
        showEnteredDialog(context, title, message, initialText, positivButtonTitle, negativButtonTitle, icon, true, onTextEnteredListener);
    }

    /**
     * Shared builder for both prompts. It adds an EditText pre-filled with initialText, wires the
     * positive button to textEntered with the field's current content and the negative button to
     * canceled. It then shows the dialog on the main looper under the same finishing check as the
     * other builders.
     */
    private static void showEnteredDialog(Context context,
                                          String title,
                                          String message ,
                                          String initialText,
                                          String positivButtonTitle,
                                          String negativButtonTitle,
                                          Drawable icon,
                                          boolean isPassword,
                                          OnTextEnteredListener onTextEnteredListener) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);

            // The EditText takes the builder's context, which carries the AlertDialogStyle theme,
            // so the field is styled like the dialog rather than like the bare activity.
            final EditText input = new EditText(alertDialog.getContext());
            if (isPassword) {
                // Combining the text class with the password variation masks the typed characters.
                // Without isPassword the EditText keeps its default input type.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            input.setText(initialText);
            alertDialog.setPositiveButton(positivButtonTitle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The text is read when the button is clicked, not when the dialog is built,
                    // so the listener sees the final edit. An untouched field returns initialText,
                    // for example the current username in showUsernameEnterDialog.
                    onTextEnteredListener.textEntered(input.getText().toString());
                }
            });
            // Every caller shown here passes a label, so each prompt has a cancel-style button
            // that reports canceled.
            alertDialog.setNegativeButton(negativButtonTitle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onTextEnteredListener.canceled();
                }
            });

            // The EditText becomes the dialog's custom content view.
            alertDialog.setView(input);

            if (icon != null) {
                alertDialog.setIcon(icon);
            }

            if (!((Activity) context).isFinishing()) {
                alertDialog.show();
            }
        });
    }

    /**
     * The wrappers from here on only resolve string and drawable resources and delegate to a
     * builder. This one shows no icon.
     */
    public static void showPasswordToWeakDialog(Context context) {
        showDialog(context,
                context.getString(R.string.password_to_weak_alert_title),
                context.getString(R.string.password_to_weak_alert_message),
                null);
    }

    /**
     * The four registration-form errors share the common error title and differ only in the
     * message resource.
     */
    public static void showRegistrationFormErrorAllFieldsMustBeFilledDialog(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.registration_form_error_alert_all_fields_must_be_filled),
                null);
    }

    public static void showRegistrationFormErrorPasswordsNotEqualDialog(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.registration_form_error_alert_passwords_not_equal),
                null);
    }

    public static void showRegistrationFormErrorInvalidMailDialog(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.registration_form_error_alert_invalid_mail),
                null);
    }

    public static void showRegistrationFormErrorEmailsNotEqualDialog(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.registration_form_error_alert_emails_not_equal),
                null);
    }

    /**
     * Uses the no_votes_left icon drawable, as do the login, update and setting error dialogs
     * below.
     */
    public static void showCantReLoginDialog(Context context) {
        showDialog(context,
                context.getString(R.string.relogin_error_title),
                context.getString(R.string.relogin_error_message),
                AppCompatResources.getDrawable(context, R.drawable.no_votes_left_alert_view_icon));
    }

    public static void showCantLoginDialog(Context context) {
        showDialog(context,
                context.getString(R.string.login_error_alert_title),
                context.getString(R.string.login_error_alert_message),
                AppCompatResources.getDrawable(context, R.drawable.no_votes_left_alert_view_icon));
    }

    public static void showCantUpdateErrorDialog(Context context) {
        showDialog(context,
                context.getString(R.string.cant_update_value_error_alert_title),
                context.getString(R.string.cant_update_value_error_alert_message),
                AppCompatResources.getDrawable(context, R.drawable.no_votes_left_alert_view_icon));
    }

    /**
     * Shows exactly the same title, message and icon as showCantUpdateErrorDialog.
     */
    public static void showCantChangeSettingDialog(Context context) {
        showDialog(context,
                context.getString(R.string.cant_update_value_error_alert_title),
                context.getString(R.string.cant_update_value_error_alert_message),
                AppCompatResources.getDrawable(context, R.drawable.no_votes_left_alert_view_icon));
    }

    /**
     * Goes through the six-argument showConfirmDialog, so the dialog is cancelable and has no
     * icon. The service name fills the format argument of both the title and the message string.
     * The listener gets true for OK and false for Cancel.
     */
    public static void showNeedsSpotifyConnectionAlert(Context context, OnConfirmedListener onConfirmedListener) {
        AlertDialogHelper.showConfirmDialog(context,
                context.getString(R.string.need_connect_account_alert_title, "Spotify"),
                context.getString(R.string.need_connect_account_alert_message, "Spotify"),
                context.getString(R.string.ok),
                context.getString(R.string.cancel),
                onConfirmedListener);
    }

    /**
     * Same as the Spotify variant, with Deezer as the format argument.
     */
    public static void showNeedsDeezerConnectionAlert(Context context, OnConfirmedListener onConfirmedListener) {
        AlertDialogHelper.showConfirmDialog(context,
                context.getString(R.string.need_connect_account_alert_title, "Deezer"),
                context.getString(R.string.need_connect_account_alert_message, "Deezer"),
                context.getString(R.string.ok),
                context.getString(R.string.cancel),
                onConfirmedListener);
    }

    /**
     * Same as the Spotify variant, with Apple Music as the format argument.
     */
    public static void showNeedsAppleMusicConnectionAlert(Context context, OnConfirmedListener onConfirmedListener) {
        AlertDialogHelper.showConfirmDialog(context,
                context.getString(R.string.need_connect_account_alert_title, "Apple Music"),
                context.getString(R.string.need_connect_account_alert_message, "Apple Music"),
                context.getString(R.string.ok),
                context.getString(R.string.cancel),
                onConfirmedListener);
    }

    public static void showPlayItemFailedAlert(Context context) {
        AlertDialogHelper.showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.cant_play_item_alert_message),
                null);
    }

    /**
     * Unlike the posted builders, this one creates and shows the dialog on the calling thread, so
     * it must be called from the main thread. Yes reports true and No reports false. The dialog
     * stays cancelable, so a back press reports nothing.
     */
    public static void showConfirmLeaveMusicboxDialog(Context context, OnConfirmedListener confirmedListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
        dialog.setTitle(context.getString(R.string.confirm_leave_musicbox_title));
        dialog.setMessage(context.getString(R.string.confirm_leave_musicbox_message));
        dialog.setPositiveButton(context.getString(R.string.logout_confirm_alert_action_yes), (dialog1, which) -> confirmedListener.onConfirmed(true));
        dialog.setNegativeButton(context.getString(R.string.logout_confirm_alert_action_no), (dialog1, which) -> confirmedListener.onConfirmed(false));
        dialog.setIcon(AppCompatResources.getDrawable(context, R.drawable.cannot_connect_alert_view_icon));
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Also built on the calling thread and without an icon. Yes reports true and cancel reports
     * false.
     */
    public static void showConfirmRemoveLogindataDialog(Context context, OnConfirmedListener confirmedListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
        dialog.setTitle(context.getString(R.string.remove_login_data_alert_title));
        dialog.setMessage(context.getString(R.string.remove_login_data_alert_message));
        dialog.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmedListener.onConfirmed(true);
            }
        });
        dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmedListener.onConfirmed(false);
            }
        });

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * OK-only notice built directly on the calling thread, with no icon and no callback, so it
     * must be called from the main thread.
     */
    public static void showTitlesLimitReachedAlert(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
        dialog.setTitle(context.getString(R.string.titles_limit_reached_alert_title));
        dialog.setMessage(context.getString(R.string.titles_limit_reached_alert_message));
        dialog.setPositiveButton(context.getString(R.string.ok), null);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Same shape as showTitlesLimitReachedAlert, using the max-limit strings.
     */
    public static void showMaxTitlesLimitReachedAlert(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context,R.style.AlertDialogStyle);
        dialog.setTitle(context.getString(R.string.max_titles_limit_reached_alert_title));
        dialog.setMessage(context.getString(R.string.max_titles_limit_reached_alert_message));
        dialog.setPositiveButton(context.getString(R.string.ok), null);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Posted OK-only notice with no icon, like the password-request and Spotify-wait notices
     * below.
     */
    public static void showPlayingOnOtherSpotifyAccountAlert(Context context) {
        showDialog(context,
                context.getString(R.string.playing_on_other_spotify_account_alert_title),
                context.getString(R.string.playing_on_other_spotify_account_alert_message),
                null);
    }

    /**
     * A failed password request uses the common error title, and a successful one uses the common
     * info title.
     */
    public static void showRequestPasswordFailedAlert(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.request_password_error_message),
                null);
    }

    public static void showRequestPasswordSuccessfulAlert(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_info),
                context.getString(R.string.request_password_info_message),
                null);
    }

    public static void showWaitForSpotifyConnectionAlert(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_info),
                context.getString(R.string.wait_for_connecting_to_spotify_alert_message),
                null);
    }

    /**
     * mServiceProvider is inserted into the streamingConnectionErrorMessage format string.
     */
    public static void showErrorConnectStreamingAccountAlert(Context context, String mServiceProvider) {
        showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.streamingConnectionErrorMessage, mServiceProvider),
                null);
    }

    /**
     * item must be non-null, because its title is formatted into the message. The failure icon is
     * shared with the already-in-playlist and entries-limit dialogs.
     */
    public static void showFailedAddDialog(Context context, MediaItem item) {
        showDialog(context,
                context.getString(R.string.failed_add_alert_title),
                context.getString(R.string.failed_add_alert_message, item.getTitle()),
                AppCompatResources.getDrawable(context, R.drawable.add_song_failure_alert_view_icon));
    }

    /**
     * Same pattern as the failure dialog, with the success strings and the success icon.
     */
    public static void showSuccessfullyAddedDialog(Context context, MediaItem item) {
        showDialog(context,
                context.getString(R.string.successfully_added_alert_title),
                context.getString(R.string.successfully_added_alert_message, item.getTitle()),
                AppCompatResources.getDrawable(context, R.drawable.add_song_success_alert_view_icon));
    }

    public static void showSongAlreadyInPlaylistDialog(Context context, MediaItem item) {
        showDialog(context,
                context.getString(R.string.already_in_playlist_alert_title),
                context.getString(R.string.already_in_playlist_alert_message, item.getTitle()),
                AppCompatResources.getDrawable(context, R.drawable.add_song_failure_alert_view_icon));
    }

    public static void showPlaylistEntriesLimitReachedDialog(Context context) {
        showDialog(context,
                context.getString(R.string.playlist_entries_limit_reached_alert_title),
                context.getString(R.string.playlist_entries_limit_reached_alert_message),
                AppCompatResources.getDrawable(context, R.drawable.add_song_failure_alert_view_icon));
    }

    public static void showNotInMusicboxRangeDialog(Context context) {
        showDialog(context,
                context.getString(R.string.musicbox_not_in_range_alert_title),
                context.getString(R.string.musicbox_not_in_range_alert_message),
                AppCompatResources.getDrawable(context, R.drawable.cannot_connect_alert_view_icon));
    }

    /**
     * The vote, vote-lost and cooldown dialogs each pass a dedicated icon drawable, while the
     * range dialog reuses the cannot-connect icon.
     */
    public static void showVoteCountLimitReachedDialog(Context context) {
        showDialog(context,
                context.getString(R.string.no_votes_left_alert_title),
                context.getString(R.string.no_votes_left_alert_message),
                AppCompatResources.getDrawable(context, R.drawable.no_votes_left_alert_view_icon));
    }

    public static void showVoteIsLostDialog(Context context) {
        showDialog(context,
                context.getString(R.string.vote_lost_alert_title),
                context.getString(R.string.vote_lost_alert_message),
                AppCompatResources.getDrawable(context, R.drawable.vote_lost_alert_view_icon));
    }

    public static void showNewCooldownPeriodStartedDialog(Context context) {
        showDialog(context,
                context.getString(R.string.cooldown_alert_title),
                context.getString(R.string.cooldown_alert_message),
                AppCompatResources.getDrawable(context, R.drawable.cooldown_alert_view_icon));
    }

    /**
     * No negative button and isCancelable false mean the dialog closes only through OK. The
     * listener is therefore only ever called with true, which makes this a blocking
     * acknowledgement.
     */
    public static void showMusicboxClosedAlert(Context context, OnConfirmedListener onConfirmedListener) {
        showConfirmDialog(context,
                context.getString(R.string.common_alert_title_info),
                context.getString(R.string.musicbox_closed_message),
                context.getString(R.string.ok),
                null,
                false,
                AppCompatResources.getDrawable(context, R.drawable.cannot_connect_alert_view_icon),
                onConfirmedListener);
    }

    /**
     * Same blocking acknowledgement as showMusicboxClosedAlert, with the fetch-error strings.
     */
    public static void showCantFetchMusicboxInfoAlert(Context context, OnConfirmedListener confirmedListener) {
        showConfirmDialog(context,
                context.getString(R.string.cant_fetch_musicbox_info_alert_title),
                context.getString(R.string.cant_fetch_musicbox_info_alert_message),
                context.getString(R.string.ok),
                null,
                false,
                AppCompatResources.getDrawable(context, R.drawable.cannot_connect_alert_view_icon),
                confirmedListener);
    }

    /**
     * Blocking acknowledgement: OK only and not cancelable, so isAwakeListener receives only true.
     */
    public static void showFailAwakeDialog(Context context, OnConfirmedListener isAwakeListener) {
        showConfirmDialog(context,
                context.getString(R.string.musicbox_failed_awake_alert_title),
                context.getString(R.string.musicbox_failed_awake_alert_message),
                context.getString(R.string.ok),
                null,
                false,
                AppCompatResources.getDrawable(context, R.drawable.cannot_connect_alert_view_icon),
                isAwakeListener);
    }

    /**
     * Blocking acknowledgement for a lost connection, built the same way as
     * showMusicboxClosedAlert.
     */
    public static void showDidLoseConnectionDialog(Context context, OnConfirmedListener confirmedListener) {

        showConfirmDialog(context,
                context.getString(R.string.common_alert_title_info),
                context.getString(R.string.musicbox_lost_connection_alert_message),
                context.getString(R.string.ok),
                null,
                false,
                AppCompatResources.getDrawable(context, R.drawable.cannot_connect_alert_view_icon),
                confirmedListener);
    }

    /**
     * Non-blocking counterpart of showCantFetchMusicboxInfoAlert: same title and message, but a
     * plain OK dialog with no callback.
     */
    public static void showCantFetchMusicboxAlert(Context context) {
        showDialog(context,
                context.getString(R.string.cant_fetch_musicbox_info_alert_title),
                context.getString(R.string.cant_fetch_musicbox_info_alert_message),
                AppCompatResources.getDrawable(context, R.drawable.cannot_connect_alert_view_icon));
    }

    /**
     * Convenience overload that fixes isCancelable to true and the icon to null. All three
     * service-connection alerts use it.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positiveText, String negativeText, OnConfirmedListener confirmedListener) {
        showConfirmDialog(context, title, message, positiveText, negativeText, true, null, confirmedListener);
    }

    /**
     * Cancelable yes/cancel confirmation with the confirm icon. Yes reports true.
     */
    public static void showConfirmStopMusicboxDialog(Context context, OnConfirmedListener onConfirmedListener) {
        showConfirmDialog(context,
                context.getString(R.string.stop_musicbox_confirm_alert_title),
                context.getString(R.string.stop_musicbox_confirm_alert_message),
                context.getString(R.string.yes),
                context.getString(R.string.cancel),
                true,
                AppCompatResources.getDrawable(context, R.drawable.confirm_vote_alert_view_icon),
                onConfirmedListener);
    }

    /**
     * Starts with an empty field. An empty name can still be confirmed, since textEntered is
     * called with whatever the field holds.
     */
    public static void showPlaylistNameEnteredDialog(Context context, OnTextEnteredListener onTextEnteredListener) {
        showTextEnteredDialog(context,
                context.getString(R.string.create_playlist_alert_title),
                context.getString(R.string.create_playlist_alert_message),
                "",
                context.getString(R.string.ok),
                context.getString(R.string.cancel),
                null,
                onTextEnteredListener);
    }

    /**
     * Starts with an empty field and goes through the plain-text prompt.
     */
    public static void showPinEnteredDialog(Context context, OnTextEnteredListener onTextEnteredListener) {
        showTextEnteredDialog(context,
                context.getString(R.string.private_musicbox_alert_title),
                context.getString(R.string.private_musicbox_alert_message),
                "",
                context.getString(R.string.ok),
                context.getString(R.string.cancel),
                null,
                onTextEnteredListener);
    }

    public static void showCannotConnectDialog(Context context) {
        showDialog(context,
                context.getString(R.string.cant_connect_alert_title),
                context.getString(R.string.cant_connect_alert_message),
                AppCompatResources.getDrawable(context, R.drawable.cannot_connect_alert_view_icon));
    }

    /**
     * Pre-fills the field with the given username, so pressing update without changes returns that
     * username as is.
     */
    public static void showUsernameEnterDialog(Context context, String username, OnTextEnteredListener onTextEnteredListener) {
        showTextEnteredDialog(context,
                context.getString(R.string.change_username_alert_title),
                context.getString(R.string.change_username_alert_message),
                username,
                context.getString(R.string.update_action_title),
                context.getString(R.string.cancel),
                AppCompatResources.getDrawable(context, R.drawable.enter_username_alert_view_icon),
                onTextEnteredListener);
    }

    /**
     * The save button reports the field's text, and the not-now button reports canceled.
     */
    public static void showAskForUsernameDialog(Context context, String username, OnTextEnteredListener onTextEnteredListener) {
        showTextEnteredDialog(context,
                context.getString(R.string.ask_for_username_alert_title),
                context.getString(R.string.ask_for_username_alert_message),
                username,
                context.getString(R.string.ask_for_username_alert_action_title_save),
                context.getString(R.string.ask_for_username_alert_action_title_not_now),
                AppCompatResources.getDrawable(context, R.drawable.enter_username_alert_view_icon),
                onTextEnteredListener);
    }

    public static void showLoadingPreviewErrorDialog(Context context) {
        showDialog(context,
                context.getString(R.string.preview_loading_error_title),
                context.getString(R.string.preview_loading_error_message),
                null);
    }

    /**
     * The item's title fills the message. Yes reports true and no reports false, and the dialog is
     * cancelable.
     */
    public static void showAskForVoteDialog(Context context, MediaItem item, OnConfirmedListener confirmedListener) {
        showConfirmDialog(context,
                context.getString(R.string.ask_for_vote_alert_title),
                context.getString(R.string.ask_for_vote_alert_message, item.getTitle()),
                context.getString(R.string.yes),
                context.getString(R.string.no),
                true,
                AppCompatResources.getDrawable(context, R.drawable.add_song_success_alert_view_icon),
                confirmedListener);
    }

    public static void showCouldNotRemoveSongAlert(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.could_not_remove_song),
                null);
    }

    public static void showCouldNotAddSongAlert(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.could_not_add_song),
                null);
    }

    public static void showCouldNotDeletePlaylistAlert(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.could_not_delete_playlist),
                null);
    }

    public static void showCouldNotCreatePlaylistAlert(Context context) {
        showDialog(context,
                context.getString(R.string.common_alert_title_error),
                context.getString(R.string.could_not_create_playlist),
                null);
    }

    /**
     * playlistName is formatted into the confirmation text, and the delete row action drawable
     * serves as the icon.
     */
    public static void showConfirmDeletePlaylistDialog(Context context, String playlistName, OnConfirmedListener confirmedListener) {
        showConfirmDialog(context,
                context.getString(R.string.common_alert_title_info),
                context.getString(R.string.confirm_playlist_delete, playlistName),
                context.getString(R.string.yes),
                context.getString(R.string.no),
                true,
                AppCompatResources.getDrawable(context, R.drawable.row_edit_action_delete),
                confirmedListener
        );
    }

    /**
     * The caller supplies the title and message. The positive button carries the settings label
     * and reports true, and the no button reports false.
     */
    public static void showPermissionNeededDialog(Context context,
                                                  String title,
                                                  String msg,
                                                  OnConfirmedListener confirmedListener) {
        showConfirmDialog(context,
                title,
                msg,
                context.getString(R.string.action_settings),
                context.getString(R.string.no),
                true,
                null,
                confirmedListener);
    }

    /**
     * Uses the masked prompt, so the password stays hidden while it is typed. The entered text
     * reaches textEntered, and the cancel button reaches canceled.
     */
    public static void showDeleteAccountPasswordDialog(Context context,
                                                       OnTextEnteredListener onTextEnteredListener) {
        showPasswordEnteredDialog(context,
                context.getString(R.string.delete_account_alert_title),
                context.getString(R.string.delete_account_alert_message),
                "",
                context.getString(R.string.delete_account_alert_ok_button_title),
                context.getString(R.string.cancel),
                null,
                onTextEnteredListener);
    }

    /**
     * Shows a dialog whose content is the caller's view, after wiring its privacy and terms-of-use
     * buttons to the two given click listeners. The view must contain buttons with the ids
     * privacyButton and termsOfUseButton, otherwise findViewById returns null and setting the
     * listener throws.
     */
    public static void showInfoDialog(Context context,
                                      View view,
                                      String title,
                                      String message,
                                      View.OnClickListener privacyParams,
                                      View.OnClickListener termsOfUseParams,
                                      Drawable icon) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (icon != null) {
                dialog.setIcon(icon);
            }

            dialog.setPositiveButton(context.getString(R.string.ok), null);

            // The listeners are attached on the main looper before setView hands the view to the
            // dialog. A view can have only one parent, so each call needs a view that is not
            // attached elsewhere.
            Button privacyButton = view.findViewById(R.id.privacyButton);
            privacyButton.setOnClickListener(privacyParams);
            Button termsOfUseButton = view.findViewById(R.id.termsOfUseButton);
            termsOfUseButton.setOnClickListener(termsOfUseParams);
            dialog.setView(view);

            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        });
    }
}
