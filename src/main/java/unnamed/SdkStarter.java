/*
 * Factory-made wrapper around a DefaultStarter for an Application. addListener and start forward
 * straight to that starter.
 */
package unnamed;

import android.app.Application;

public final class SdkStarter
{
    private final Starter starter;
    
    private SdkStarter(final Application application) {
        this.starter = new DefaultStarter(application);
    }
    
    public static SdkStarter create(final Application application) {
        return new SdkStarter(application);
    }
    
    public void addListener(final StartListener listener) {
        this.starter.addListener(listener);
    }
    
    public void start() {
        this.starter.start();
    }
}
