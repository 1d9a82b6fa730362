/*
 * Gathers stateless static helpers. One detects the device category and is used as a value
 * extractor through the shared getDeviceType instance. A pair of mappings converts between 1-based
 * enum values and 0-based numbers. Lookups turn small integer codes into constant names. Nothing
 * is shared between calls, so the methods can run in any order.
 */
package app.device;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class DeviceUtils implements components.ValueComponent.Extractor {
   /**
    * This is a single shared instance; the class has no fields, so one object serves all callers.
    */
   public static final DeviceUtils getDeviceType = new DeviceUtils();

   @Override
   public String getDeviceType(Object contextObject) {
      Context context = (Context)contextObject;
      int sdkInt = Build.VERSION.SDK_INT;
      String deviceType = "";
      // The checks run in order and the first matching feature wins. The watch, automotive and
      // embedded checks are skipped below SDK 20, 23 and 26, and with no match the result stays
      // the empty string.
      if(context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
         deviceType = "tv";
      } else if(sdkInt >= 20 && context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
         deviceType = "watch";
      } else if(sdkInt >= 23 && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
         deviceType = "auto";
      } else if(sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
         deviceType = "embedded";
      }

      return deviceType;
   }

   // Like getRawNumber, but rejects the unrecognized value (7).
   public static final int getNumber(int value) {
      // This turns 7 into an IllegalArgumentException instead of returning the -1 that
      // getRawNumber gives for it.
      if(value == 7) {
         throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return getRawNumber(value);
   }

   // Maps a number 0..5 to the 1-based value; anything else gives 0.
   public static int fromNumber(int number) {
      // This is the inverse of getRawNumber for 1..6: fromNumber(3) gives 4, and getRawNumber(4)
      // gives 3.
      if(number == 0) {
         return 1;
      }
      if(number == 1) {
         return 2;
      }
      if(number == 2) {
         return 3;
      }
      if(number == 3) {
         return 4;
      }
      if(number == 4) {
         return 5;
      }
      if(number == 5) {
         return 6;
      }
      return 0;
   }

   // Maps the 1-based value to its number; 7 (unrecognized) gives -1.
   public static int getRawNumber(int value) {
      if(value == 1) {
         return 0;
      }
      if(value == 2) {
         return 1;
      }
      if(value == 3) {
         return 2;
      }
      if(value == 4) {
         return 3;
      }
      if(value == 5) {
         return 4;
      }
      if(value == 6) {
         return 5;
      }
      // Values outside 1..7 reach throw null, which raises a NullPointerException.
      if(value != 7) {
         throw null;
      }
      return -1;
   }

   public static String concat(String prefix, androidx.fragment.app.o_2 fragment, String suffix) {
      // Under Java string concatenation, a null fragment appears as the text "null" in the result.
      return prefix + fragment + suffix;
   }

   public static String appendFormatted(Locale locale, String format, Object[] args, StringBuilder builder) {
      // The return value is the builder's whole content, including any text it held before this
      // call.
      builder.append(String.format(locale, format, args));
      return builder.toString();
   }

   public static String hashTypeName(int value) {
      if(value == 1) {
         return "UNKNOWN_HASH";
      }
      if(value == 2) {
         return "SHA1";
      }
      if(value == 3) {
         return "SHA384";
      }
      if(value == 4) {
         return "SHA256";
      }
      if(value == 5) {
         return "SHA512";
      }
      if(value == 6) {
         return "SHA224";
      }
      if(value == 7) {
         return "UNRECOGNIZED";
      }
      // Unlisted codes, including 0, return the string "null" rather than a null reference;
      // statusName and runReasonName follow the same rule.
      return "null";
   }

   public static String statusName(int value) {
      if(value == 1) {
         return "SUCCESS";
      }
      if(value == 2) {
         return "FAILURE";
      }
      if(value == 3) {
         return "LOADING";
      }
      return "null";
   }

   public static String runReasonName(int value) {
      if(value == 1) {
         return "INITIALIZE";
      }
      if(value == 2) {
         return "SWITCH_TO_SOURCE_SERVICE";
      }
      if(value == 3) {
         return "DECODE_DATA";
      }
      return "null";
   }
}
