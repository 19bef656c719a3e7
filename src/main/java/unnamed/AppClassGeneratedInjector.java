package unnamed;

import com.melvenix.fishingpoints.AppClass;

/**
 * Injects the application; the app component implements it.
 */
public interface AppClassGeneratedInjector {
    void injectAppClass(AppClass appClass);
}
