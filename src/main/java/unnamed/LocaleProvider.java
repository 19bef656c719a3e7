/*
 * Supplies a LocaleSet and maps a language-tag string to a Locale.
 */
package unnamed;

import java.util.Locale;

public interface LocaleProvider {
    LocaleSet getLocales();

    Locale localeFor(String languageTag);
}
