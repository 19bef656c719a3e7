/*
 * Singleton that connects text fields to the platform text classification service. It opens a
 * classification session tagged with the app package and a widget type, judges whether a
 * classification result can be offered as an action, and converts a ComposeLocaleList into a
 * platform LocaleList.
 */
package unnamed;

import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.textclassifier.TextClassification;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class TextClassifierHelper {
    public static final TextClassifierHelper instance = new TextClassifierHelper();

    private TextClassifierHelper() {
    }

    public final TextClassifier createTextClassifier(Context context, TextFieldType textFieldType) {
        TextClassificationManager textClassificationManager = context.getSystemService(TextClassificationManager.class);
        String str;
        // Editable fields map to "edittext" and static ones to "textview"; any other value goes to
        // Assertions.fail, and the method returns null.
        switch (textFieldType) {
            case EditableText:
                str = "edittext";
                break;
            case StaticText:
                str = "textview";
                break;
            default:
                Assertions.fail();
                return null;
        }
        // TextClassificationSupport.verify runs before the session is created, and the session
        // context carries the package name together with the widget type.
        TextClassificationSupport.verify();
        return textClassificationManager.createTextClassificationSession(TextClassificationContextFactory.newBuilder(context.getPackageName(), str).build());
    }

    public final boolean hasActionableClassification(TextClassification classification) {
        // Actionable only when there is something to show (an icon or a non-empty label) and
        // something to run (an intent or a click listener). For example, a label with neither an
        // intent nor a listener returns false.
        return (classification.getIcon() != null || !TextUtils.isEmpty(classification.getLabel()))
                && (classification.getIntent() != null || classification.getOnClickListener() != null);
    }

    public final LocaleList toLocaleList(ComposeLocaleList locales) {
        // The list's initial capacity is the collection's size when it is known, and 10 otherwise.
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(locales, 10));
        Iterator it = locales.iterator();
        while (it.hasNext()) {
            // Each locale is converted with toPlatformLocale, keeping the original order.
            arrayList.add(((ComposeLocale) it.next()).toPlatformLocale());
        }
        Locale[] localeArr = (Locale[]) arrayList.toArray(new Locale[0]);
        Locale[] localeCopy = Arrays.copyOf(localeArr, localeArr.length);
        return new LocaleList(localeCopy);
    }
}
