/*
 * Adapts string models to a delegate loader that works on Uri. toUri turns the string into a file
 * Uri or a parsed Uri, the delegate is asked whether it handles that Uri, and only then does it
 * build the load data. The three nested factories wrap the same adapter around delegates taken
 * from the registry for Uri with InputStream, ParcelFileDescriptor or AssetFileDescriptor output.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * A {@link ModelLoader} for using {@link String}
 * to represent images.
 * Assumes the string is
 * <ol>
 *     <li>A path to a file on disk</li>
 *     <li>A {@link android.net.Uri uri} string for the image</li>
 * </ol>
 */
public class StringUriLoader implements ModelLoader
{
    /**
     * Loader that receives the converted Uri, set once by whichever factory built this instance.
     */
    private final ModelLoader delegate;

    public StringUriLoader( ModelLoader ml )
    {
        delegate = ml;
    }

    public static class UriStreamFactory implements ModelLoaderFactory
    {
        @Override public ModelLoader build( ModelLoaderRegistry multiFactory )
        {
            return new StringUriLoader( multiFactory.build( Uri.class, InputStream.class ) );
        }
    }

    public static class UriParcelFileDescriptorFactory implements ModelLoaderFactory
    {
        @Override
        public ModelLoader build( ModelLoaderRegistry multiFactory )
        {
            return new StringUriLoader( multiFactory.build( Uri.class, ParcelFileDescriptor.class ) );
        }
    }

    public static final class UriAssetFileDescriptorFactory implements ModelLoaderFactory
    {
        @Override
        public ModelLoader build( ModelLoaderRegistry multiFactory )
        {
            return new StringUriLoader( multiFactory.build( Uri.class, AssetFileDescriptor.class ) );
        }
    }

    private static Uri toUri( String model )
    {
        if( TextUtils.isEmpty( model ) )
        {
            return null;
        }

        if( model.charAt( 0 ) == '/' )
        {
            return toFileUri( model );
        }

        Uri uri = Uri.parse( model );
        if( uri.getScheme() == null )
        {
            return toFileUri( model );
        }
        return uri;
    }

    private static Uri toFileUri( String model )
    {
        File file = new File( model );
        return Uri.fromFile( file );
    }

    @Override
    public LoadData buildLoadData( Object model, int width, int height, Options options )
    {
        // Any model that is not a String fails this cast with ClassCastException.
        return buildLoadDataForString( ( String ) model, width, height, options );
    }

    public LoadData buildLoadDataForString( String model, int width, int height, Options options )
    {
        Uri uri = toUri( model );
        // Returns null instead of throwing when the string is empty or the delegate rejects the
        // converted Uri.
        if ( uri == null || !delegate.handles( uri ) )
        {
            return null;
        }
        return delegate.buildLoadData( uri, width, height, options );
    }

    @Override
    public boolean handles( Object model )
    {
        return handlesString( ( String ) model );
    }

    public boolean handlesString( String model )
    {
        // Accepts every string without converting it; the real check happens in
        // buildLoadDataForString, which may then return null.
        return true;
    }
}
