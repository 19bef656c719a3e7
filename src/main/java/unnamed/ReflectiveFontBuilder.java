/*
 * Builds a Typeface from a font request through the platform's FontFamily class, which is reached
 * by reflection. Each font file is copied from resources into a cache file and registered on one
 * shared FontFamily with its weight and italic flag. The temporary file is then deleted, and the
 * finished family is wrapped into a Typeface. The reflective handles are looked up lazily, once,
 * and shared statically by all the helpers.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

abstract class ReflectiveFontBuilder extends TypefaceProvider {
    private static Class fontFamilyClass;
    private static Constructor fontFamilyConstructor;
    private static Method addFontWeightStyleMethod;
    private static Method createFromFamiliesMethod;
    private static boolean reflectionInitialized;

    private static boolean addFontWeightStyle(Object obj, String str, int i, boolean z) {
        initReflection();
        try {
            return ((Boolean) addFontWeightStyleMethod.invoke(obj, str, Integer.valueOf(i), Boolean.valueOf(z))).booleanValue();
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures go to ExceptionUtil.rethrowUnchecked; false is returned only if
            // that call returns normally.
            ExceptionUtil.rethrowUnchecked(e);
            return false;
        }
    }

    private static Typeface createFromFamilies(Object obj) {
        initReflection();
        try {
            // createFromFamiliesWithDefault takes a FontFamily array, so the single family is
            // placed in a one-element array of that runtime class.
            Object objNewInstance = Array.newInstance(fontFamilyClass, 1);
            Array.set(objNewInstance, 0, obj);
            return (Typeface) createFromFamiliesMethod.invoke(null, objNewInstance);
        } catch (IllegalAccessException | InvocationTargetException e) {
            ExceptionUtil.rethrowUnchecked(e);
            return null;
        }
    }

    // Looks up the hidden FontFamily API once; all handles stay null if it is unavailable
    private static void initReflection() {
        Class<?> cls;
        Constructor<?> constructor;
        Method method;
        Method method2;
        if (reflectionInitialized) {
            return;
        }
        // The flag is set before the lookup, so a failed lookup is not retried and the handles
        // stay null for later calls.
        reflectionInitialized = true;
        try {
            cls = Class.forName("android.graphics.FontFamily");
            constructor = cls.getConstructor(new Class[0]);
            Class<?> cls2 = Boolean.TYPE;
            method = cls.getMethod("addFontWeightStyle", String.class, Integer.TYPE, cls2);
            // The array type is built at runtime because FontFamily cannot be named in source
            // here.
            method2 = Typeface.class.getMethod("createFromFamiliesWithDefault", Array.newInstance(cls, 1).getClass());
        } catch (ClassNotFoundException | NoSuchMethodException unused) {
            cls = null;
            constructor = null;
            method = null;
            method2 = null;
        }
        fontFamilyConstructor = constructor;
        fontFamilyClass = cls;
        addFontWeightStyleMethod = method;
        createFromFamiliesMethod = method2;
    }

    private static Object newFontFamily() {
        initReflection();
        try {
            return fontFamilyConstructor.newInstance(new Object[0]);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            ExceptionUtil.rethrowUnchecked(e);
            return null;
        }
    }

    @Override
    public Typeface createFromFontInfo(Context context, FontRequestProvider.FontRequest fontRequest, Resources resources, int i) {
        Object objNewFontFamily = newFontFamily();
        for (FontRequestProvider.FontFile fontFile : fontRequest.getFontFiles()) {
            // Each font gets a cache file; a null file ends the whole build with a null Typeface.
            File cacheFile = FontFileCache.getCacheFile(context);
            if (cacheFile == null) {
                return null;
            }
            try {
                // A failed copy or a rejected registration deletes the file and gives up, so one
                // bad font means no Typeface at all.
                if (!FontFileCache.writeFontFile(cacheFile, resources, fontFile.getResourceId()) || !addFontWeightStyle(objNewFontFamily, cacheFile.getPath(), fontFile.getWeight(), fontFile.isItalic())) {
                    cacheFile.delete();
                    return null;
                }
                cacheFile.delete();
            } catch (RuntimeException unused) {
                cacheFile.delete();
                return null;
            } catch (Throwable th) {
                cacheFile.delete();
                throw th;
            }
        }
        return createFromFamilies(objNewFontFamily);
    }
}
