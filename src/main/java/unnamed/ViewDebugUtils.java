package unnamed;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import java.nio.CharBuffer;

public abstract class ViewDebugUtils {
   public static String getCallerMethodInfo() {
      StackTraceElement caller = new Throwable().getStackTrace()[1];
      StringBuilder builder = new StringBuilder();
      builder.append(".(");
      builder.append(caller.getFileName());
      builder.append(":");
      builder.append(caller.getLineNumber());
      builder.append(") ");
      builder.append(caller.getMethodName());
      builder.append("()");
      return builder.toString();
   }

   public static String getCallerLocation() {
      StackTraceElement caller = new Throwable().getStackTrace()[1];
      StringBuilder builder = new StringBuilder();
      builder.append(".(");
      builder.append(caller.getFileName());
      builder.append(":");
      builder.append(caller.getLineNumber());
      builder.append(")");
      return builder.toString();
   }

   public static String getResourceName(Context context, int id) {
      try {
         if (id != -1) {
            return context.getResources().getResourceEntryName(id);
         }
      } catch (Exception e) {
         StringBuilder builder = new StringBuilder();
         builder.append("?");
         builder.append(id);
         return builder.toString();
      }

      return "UNKNOWN";
   }

   public static String getViewResourceName(View view) {
      try {
         String name = view.getContext().getResources().getResourceEntryName(view.getId());
         return name;
      } catch (Exception e) {
         return "UNKNOWN";
      }
   }

   public static String getLayoutName(MotionLayout layout, int id) {
      return getShortLayoutName(layout, id, -1);
   }

   public static String getShortLayoutName(MotionLayout layout, int id, int maxLength) {
      if (id == -1) {
         return "UNDEFINED";
      } else {
         String name = layout.getContext().getResources().getResourceEntryName(id);
         if (maxLength != -1) {
            // Drop vowels first, then trim each underscore-separated part
            if (name.length() > maxLength) {
               name = name.replaceAll("([^_])[aeiou]+", "$1");
            }

            if (name.length() > maxLength) {
               int underscores = name.replaceAll("[^_]", "").length();
               if (underscores > 0) {
                  String pattern = CharBuffer.allocate((name.length() - maxLength) / underscores).toString()
                        .replace('\u0000', '.') + "_";
                  name = name.replaceAll(pattern, "_");
               }
            }
         }

         return name;
      }
   }

   public static void logCallerLocation(String tag, String message, int depth) {
      StackTraceElement[] stackTrace = new Throwable().getStackTrace();
      int count = Math.min(depth, stackTrace.length - 1);
      String indent = " ";

      for(int i = 1; i <= count; indent = indent + " ") {
         StackTraceElement element = stackTrace[i];
         StringBuilder location = new StringBuilder();
         location.append(".(");
         location.append(stackTrace[i].getFileName());
         location.append(":");
         location.append(stackTrace[i].getLineNumber());
         location.append(") ");
         location.append(stackTrace[i].getMethodName());
         ++i;
      }

   }
}
