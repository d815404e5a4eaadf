package com.mileren.wrapper.util;

import android.content.Context;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import com.mileren.wrapper.MainApplication;

import java.util.Locale;

import app.wrapper.ProjectResolver;

public class Utils {

  /**
   * The SIM's country code in lower case, or null without one; with useDeviceCountry set, the
   * device locale's country instead. A null context means the application's.
   */
  public static String getSimCountryIso(Context context) {
    if (ProjectResolver.useDeviceCountry) {
      return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }
    if (context == null) {
      context = MainApplication.context;
    }
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String iso = telephonyManager.getSimCountryIso();
    return (iso == null || iso.isEmpty()) ? null : iso.toLowerCase(Locale.ROOT);
  }

  public static String getLanguage() {
    return Locale.getDefault().getLanguage();
  }

  public static String getSecondaryLanguage() {
    LocaleList locales = LocaleList.getDefault();
    return locales.size() > 1 ? locales.get(1).getLanguage() : null;
  }
}
