/*
 * Provides Android runtime-permission helpers. It checks grants for location, media location,
 * storage, notifications and camera, and reads results from a permission request. It also shows
 * snackbars or a dialog that explain why a permission is needed. The show* entry points fill in
 * defaults and pass to buildPermissionSnackbar or, for fragments, buildFragmentPermissionSnackbar.
 * Both pick the rationale text from PermissionType. A positive request code makes the action ask
 * for the permission, otherwise it opens the app settings screen. A dismissed snackbar from either
 * builder posts a SnackbarDismissedEvent on the default EventBus.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.R;
import org.greenrobot.eventbus.EventBus;

import insets.InsetsPadding;
import util.AndroidVersion;

public abstract class PermissionUtils {
   /**
    * Records one of three values under "push notifications": "false" when the permission is
    * granted but notifications are switched off in system settings, "granted" when both hold, and
    * "denied" whenever the permission is missing.
    */
   public static void logPushPermissionStatus(Context context) {
      boolean hasPermission = hasNotificationPermission(context);
      boolean notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
      if (hasPermission && !notificationsEnabled) {
         EventLogger.Companion.setString("push notifications", "false");
      } else {
         String status;
         if (hasPermission && notificationsEnabled) {
            status = "granted";
         } else {
            status = "denied";
         }

         EventLogger.Companion.setString("push notifications", status);
      }
   }

   /**
    * The Tiramisu-or-later branch uses the narrower image permission; older releases use
    * READ_EXTERNAL_STORAGE. hasStoragePermission and the STORAGE request path both use this value.
    */
   public static String getMediaReadPermission() {
      String permission;
      if (AndroidVersion.isTiramisuOrLater()) {
         permission = "android.permission.READ_MEDIA_IMAGES";
      } else {
         permission = "android.permission.READ_EXTERNAL_STORAGE";
      }

      return permission;
   }

   public static String getRationale(Context context, PermissionType type) {
      // Switches on ordinal, so reordering the PermissionType constants changes each message: 0
      // location, 1 media location, 2 storage, 3 notifications, 4 camera; any other ordinal gives
      // an empty string.
      int ordinal = type.ordinal();
      String rationale;
      if (ordinal != 0) {
         if (ordinal != 1) {
            if (ordinal != 2) {
               if (ordinal != 3) {
                  if (ordinal != 4) {
                     rationale = "";
                  } else {
                     rationale = context.getString(R.string.string_fish_id_alert_camera_permission_message);
                  }
               } else {
                  rationale = context.getString(R.string.permission_dialog_notifications);
               }
            } else {
               rationale = context.getString(R.string.permission_dialog_storage);
            }
         } else {
            rationale = context.getString(R.string.permission_dialog_media_location);
         }
      } else {
         rationale = context.getString(R.string.permission_dialog_location);
      }

      return rationale;
   }

   public static boolean hasCameraPermission(Context context) {
      boolean granted = false;
      // A null context counts as not granted, and checkSelfPermission returning 0 is
      // PERMISSION_GRANTED; the other single-permission checks follow the same pattern.
      if (context == null) {
         return false;
      } else {
         if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0) {
            granted = true;
         }

         return granted;
      }
   }

   public static boolean hasFineLocationPermission(Context context) {
      boolean granted = false;
      if (context == null) {
         return false;
      } else {
         if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            granted = true;
         }

         return granted;
      }
   }

   /** The fine location permission, the one the app's location features need. */
   public static boolean hasLocationPermission(Context context) {
      return hasFineLocationPermission(context);
   }

   /** Why the permission is needed, with no insets; a dismissible bar hides on its own. */
   public static Snackbar showRationale(Context context, View view, PermissionType type, boolean dismissible) {
      return showDismissiblePermissionSnackbar(context, view, type, dismissible, new Edge2EdgeInsets(0, 0, 0, 0));
   }

   public static boolean hasMediaLocationPermission(Context context) {
      // Before Android Q media location is not a runtime permission, so the method returns true
      // there even for a null context.
      if (AndroidVersion.isBeforeQ()) {
         return true;
      } else if (context == null) {
         return false;
      } else {
         boolean granted;
         if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_MEDIA_LOCATION") == 0) {
            granted = true;
         } else {
            granted = false;
         }

         return granted;
      }
   }

   public static boolean hasNotificationPermission(Context context) {
      boolean granted = false;
      if (context == null) {
         return false;
      } else {
         if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == 0) {
            granted = true;
         }

         return granted;
      }
   }

   public static boolean hasStoragePermission(Context context) {
      boolean granted = false;
      if (context != null) {
         // Checks whichever read permission getMediaReadPermission picks for this API level; write
         // access is not checked.
         if (ContextCompat.checkSelfPermission(context, getMediaReadPermission()) == 0) {
            granted = true;
         }
      }

      return granted;
   }

   /**
    * Finds the first entry in permissions equal to permission, ignoring case, and reads the grant
    * result at the same index: true for 0 (granted), false for anything else. It returns null, not
    * false, when either array is empty or the permission isn't listed. Example: permissions ["a",
    * "CAMERA"] with results [0, -1], queried with "camera", gives false.
    */
   public static Boolean getPermissionResult(String permission, String[] permissions, int[] grantResults) {
      Object result;
      if (permissions.length != 0 && grantResults.length != 0) {
         result = null;

         for(int index = 0; index < permissions.length; ++index) {
            String requested = permissions[index];
            int grantResult = grantResults[index];
            if (requested.equalsIgnoreCase(permission)) {
               if (grantResult == 0) {
                  result = true;
               } else {
                  result = false;
               }

               return (Boolean)result;
            }
         }
      } else {
         result = null;
      }

      return (Boolean)result;
   }

   public static void openAppSettings(Activity activity) {
      if (activity != null) {
         // Opens the system app-details screen for the hardcoded package and starts it for a
         // result under request code 123; a null activity does nothing.
         Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.example.fishingpoints"));
         activity.startActivityForResult(intent, 123);
      }

   }

   public static void showCameraPermissionDialog(Activity activity) {
      if (activity != null) {
         // The positive button opens the app settings and then dismisses; the negative button only
         // dismisses.
         AlertDialog dialog = (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.permission_dialog_camera_permission)).setPositiveButton(activity.getString(R.string.permission_dialog_show), (dialogInterface, which) -> {
            openAppSettings(activity);
            dialogInterface.dismiss();
         }).setNegativeButton(activity.getString(R.string.string_dialog_cancel), (dialogInterface, which) -> dialogInterface.dismiss()).show();
         // -1 and -2 are AlertDialog.BUTTON_POSITIVE and BUTTON_NEGATIVE; getButton returns them
         // only after show(), which is why the coloring follows it.
         dialog.getButton(-1).setTextColor(activity.getResources().getColor(R.color.primaryColor));
         dialog.getButton(-2).setTextColor(activity.getResources().getColor(R.color.primaryColor));
         (new Haptics(activity)).vibrate(100);
      }

   }

   public static Snackbar showPermissionSnackbar(Context context, View view, PermissionType type, Edge2EdgeInsets insets) {
      // -2 is Snackbar.LENGTH_INDEFINITE, and request code 0 routes the action to the app
      // settings.
      return buildPermissionSnackbar(context, view, (Integer)null, (PermissionUtils.PermissionDialogListener)null, type, -2, 0, insets);
   }

   public static Snackbar showDismissiblePermissionSnackbar(Context context, View view, PermissionType type, boolean dismissible, Edge2EdgeInsets insets) {
      int duration;
      // 0 is Snackbar.LENGTH_LONG, so a dismissible bar times out; otherwise it stays until
      // dismissed or acted on.
      if (dismissible) {
         duration = 0;
      } else {
         duration = -2;
      }

      return buildPermissionSnackbar(context, view, (Integer)null, (PermissionUtils.PermissionDialogListener)null, type, duration, 0, insets);
   }

   /** Asked before and refused: the action asks again under requestCode. */
   public static Snackbar showRetrySnackbar(Context context, View view, PermissionType type, int requestCode, InsetsPadding insets) {
      return showPermissionSnackbarWithRequestCode(context, view, type, requestCode, edgeInsets(insets));
   }

   /** Refused for good: the action opens the app's settings. */
   public static Snackbar showSettingsSnackbar(Context context, View view, PermissionType type, InsetsPadding insets) {
      return showPermissionSnackbar(context, view, type, edgeInsets(insets));
   }

   /** Why the permission is needed; a dismissible bar hides on its own. */
   public static Snackbar showRationaleSnackbar(Context context, View view, PermissionType type, boolean dismissible, InsetsPadding insets) {
      return showDismissiblePermissionSnackbar(context, view, type, dismissible, edgeInsets(insets));
   }

   private static Edge2EdgeInsets edgeInsets(InsetsPadding insets) {
      // Null insets become all zeros; otherwise the four sides are copied from the padding.
      if (insets == null) return new Edge2EdgeInsets(0, 0, 0, 0);
      return new Edge2EdgeInsets(insets.getTop(), insets.getLeft(), insets.getRight(), insets.getBottom());
   }

   public static Snackbar showPermissionSnackbarWithAnchor(Context context, View view, Integer anchorId, PermissionType type, Edge2EdgeInsets insets) {
      // Same as showPermissionSnackbar, but placed relative to the view with id anchorId.
      return buildPermissionSnackbar(context, view, anchorId, (PermissionUtils.PermissionDialogListener)null, type, -2, 0, insets);
   }

   // A positive request code asks for the permission directly; otherwise the app settings are opened.
   public static Snackbar buildPermissionSnackbar(final Context context, View view, Integer anchorId, PermissionUtils.PermissionDialogListener listener, final PermissionType type, int duration, final int requestCode, Edge2EdgeInsets insets) {
      // Returns null without a context, so callers must handle a missing bar.
      if (context == null) {
         return null;
      } else {
         String message = getRationale(context, type);
         int actionText;
         // The label follows the same split as the click handler: "continue" when a request will
         // be made, "show" when the settings will open.
         if (requestCode > 0) {
            actionText = R.string.string_continue;
         } else {
            actionText = R.string.permission_dialog_show;
         }

         Snackbar snackbar = Snackbar.make(view, message, duration).setBackgroundTint(context.getResources().getColor(R.color.primaryColor)).addCallback(new BaseTransientBottomBar.BaseCallback() {
            @Override
            public void onDismissed(Object bar, int event) {
               handleDismissed((Snackbar)bar, event);
            }

            public void handleDismissed(Snackbar bar, int event) {
               // Forwards to the superclass first, then posts the event for listeners on the
               // default bus.
               super.onDismissed(bar, event);
               EventBus.getDefault().post(new SnackbarDismissedEvent());
            }
         }).setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
               int code = requestCode;
               if (code > 0) {
                  // Each type requests its own permission, and STORAGE asks for the media read
                  // permission and WRITE_EXTERNAL_STORAGE together; the context is cast to
                  // Activity, so it must be one here.
                  PermissionType requestedType = type;
                  if (requestedType == PermissionType.LOCATION) {
                     ActivityCompat.requestPermissions((Activity)context, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, code);
                  } else if (requestedType == PermissionType.MEDIA_LOCATION) {
                     ActivityCompat.requestPermissions((Activity)context, new String[]{"android.permission.ACCESS_MEDIA_LOCATION"}, code);
                  } else if (requestedType == PermissionType.STORAGE) {
                     ActivityCompat.requestPermissions((Activity)context, new String[]{PermissionUtils.getMediaReadPermission(), "android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
                  } else if (requestedType == PermissionType.POST_NOTIFICATION) {
                     ActivityCompat.requestPermissions((Activity)context, new String[]{"android.permission.POST_NOTIFICATIONS"}, code);
                  } else if (requestedType == PermissionType.CAMERA) {
                     ActivityCompat.requestPermissions((Activity)context, new String[]{"android.permission.CAMERA"}, code);
                  }
               } else {
                  Context current = context;
                  // With no positive request code, the settings open only when the context is an
                  // Activity; otherwise the click does nothing.
                  if (current instanceof Activity) {
                     PermissionUtils.openAppSettings((Activity)current);
                  }
               }

            }
         });
         // Anchoring is optional; a null anchorId leaves the bar in its default position.
         if (anchorId != null) {
            snackbar.setAnchorView(anchorId);
         }

         ((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
         // Insets are applied after the message is allowed up to five lines and before show(), so
         // the bar appears already positioned.
         SnackbarInsetsHelper.apply(snackbar, insets);
         snackbar.show();
         return snackbar;
      }
   }

   /**
    * Works like buildPermissionSnackbar, but requests go through fragment.requestPermissions so
    * the results reach that fragment; it takes no anchor, and without a request code it casts
    * context to Activity to open the settings.
    */
   public static Snackbar buildFragmentPermissionSnackbar(final Context context, final Fragment fragment, final View view, final PermissionType type, int duration, final int requestCode, Edge2EdgeInsets insets) {
      if (context == null) {
         return null;
      } else {
         String message = getRationale(context, type);
         int actionText;
         if (requestCode > 0) {
            actionText = R.string.string_continue;
         } else {
            actionText = R.string.permission_dialog_show;
         }

         Snackbar snackbar = Snackbar.make(view, message, duration).setBackgroundTint(context.getResources().getColor(R.color.primaryColor)).addCallback(new BaseTransientBottomBar.BaseCallback() {
            @Override
            public void onDismissed(Object bar, int event) {
               handleDismissed((Snackbar)bar, event);
            }

            public void handleDismissed(Snackbar bar, int event) {
               super.onDismissed(bar, event);
               EventBus.getDefault().post(new SnackbarDismissedEvent());
            }
         }).setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
               int code = requestCode;
               if (code > 0) {
                  PermissionType requestedType = type;
                  if (requestedType == PermissionType.LOCATION) {
                     fragment.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, code);
                  } else if (requestedType == PermissionType.MEDIA_LOCATION) {
                     fragment.requestPermissions(new String[]{"android.permission.ACCESS_MEDIA_LOCATION"}, code);
                  } else if (requestedType == PermissionType.STORAGE) {
                     fragment.requestPermissions(new String[]{PermissionUtils.getMediaReadPermission(), "android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
                  } else if (requestedType == PermissionType.POST_NOTIFICATION) {
                     fragment.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, code);
                  } else if (requestedType == PermissionType.CAMERA) {
                     fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, code);
                  }
               } else {
                  PermissionUtils.openAppSettings((Activity)context);
               }

            }
         });
         ((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
         SnackbarInsetsHelper.apply(snackbar, insets);
         snackbar.show();
         return snackbar;
      }
   }

   public static Snackbar showPermissionSnackbarWithRequestCode(Context context, View view, PermissionType type, int requestCode, Edge2EdgeInsets insets) {
      // The request code is passed through, so a positive one makes the action ask for the
      // permission again instead of opening settings.
      return buildPermissionSnackbar(context, view, (Integer)null, (PermissionUtils.PermissionDialogListener)null, type, -2, requestCode, insets);
   }

   public static Snackbar showPermissionSnackbarWithAnchorAndCode(Context context, View view, Integer anchorId, PermissionType type, int requestCode, Edge2EdgeInsets insets) {
      return buildPermissionSnackbar(context, view, anchorId, (PermissionUtils.PermissionDialogListener)null, type, -2, requestCode, insets);
   }

   public static Snackbar showFragmentPermissionSnackbar(Context context, Fragment fragment, View view, PermissionType type, boolean dismissible, int requestCode, Edge2EdgeInsets insets) {
      int duration;
      // dismissible maps to LENGTH_LONG and otherwise to LENGTH_INDEFINITE, as in
      // showDismissiblePermissionSnackbar.
      if (dismissible) {
         duration = 0;
      } else {
         duration = -2;
      }

      return buildFragmentPermissionSnackbar(context, fragment, view, type, duration, requestCode, insets);
   }

   public interface PermissionDialogListener {
   }

   /**
    * getRationale selects messages by ordinal, so the declaration order of these constants
    * matters.
    */
   public enum PermissionType {
      LOCATION,
      MEDIA_LOCATION,
      STORAGE,
      POST_NOTIFICATION,
      CAMERA
   }
}
