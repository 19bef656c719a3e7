/*
 * Converts a Compose locale list into an Android LocaleList, then either wraps it in a LocaleSpan
 * or sets it as a text paint's locales. Both methods take the same steps: map each element to a
 * java.util.Locale, collect them in iteration order into an array, and build the platform list
 * from a copy of that array. INSTANCE is the shared instance, since the constructor is private.
 */
package unnamed;

import android.os.LocaleList;
import android.text.style.LocaleSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class LocaleSpanHelper {
  public static final LocaleSpanHelper INSTANCE = new LocaleSpanHelper();

  private LocaleSpanHelper() {}

  public final Object createLocaleSpan(ComposeLocaleList localeList) {
    // Presizes the list to the collection's size, or to 10 when the iterable is not a Collection.
    Collection locales = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(localeList, 10)));
    Iterable items = (Iterable)localeList;
    Iterator iterator = items.iterator();

    while(iterator.hasNext()) {
      Object item = iterator.next();
      // Each element must be a ComposeLocale, or a ClassCastException is thrown.
      Locale locale = ((ComposeLocale)item).toJavaLocale();
      locales.add(locale);
    }

    List localeItems = (List)locales;
    // toArray with a zero-length Locale array returns a Locale[] of exact size, so the cast below
    // holds.
    Object[] array = localeItems.toArray(new Locale[0]);

    int count = array.length;
    Locale[] copy = Arrays.copyOf((Locale[])array, count);
    // Android's LocaleList rejects null or repeated locales with an exception, so the input must
    // hold distinct, non-null entries.
    LocaleList platformLocales = new LocaleList(copy);
    return new LocaleSpan(platformLocales);
  }

  public final void applyTextLocales(PlatformTextPaint textPaint, ComposeLocaleList localeList) {
    Collection locales = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(localeList, 10)));
    Iterable items = (Iterable)localeList;
    Iterator iterator = items.iterator();

    while(iterator.hasNext()) {
      Object item = iterator.next();
      Locale locale = ((ComposeLocale)item).toJavaLocale();
      locales.add(locale);
    }

    List localeItems = (List)locales;
    Object[] array = localeItems.toArray(new Locale[0]);

    int count = array.length;
    Locale[] copy = Arrays.copyOf((Locale[])array, count);
    LocaleList platformLocales = new LocaleList(copy);
    textPaint.setTextLocales(platformLocales);
  }
}
