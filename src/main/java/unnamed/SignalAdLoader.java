/*
 * Ad loader that passes context, request and settings to its superclass, then null-checks each one
 * through getClass.
 */
package unnamed;

import ads_mobile_sdk.jr0;

import android.content.Context;

public final class SignalAdLoader extends ads_mobile_sdk.vo {
    public SignalAdLoader(Context context, AdLoaderParams request, jr0 settings) {
        super(context, request, settings);
        context.getClass();
        request.getClass();
        settings.getClass();
    }
}
