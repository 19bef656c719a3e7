/*
 * Builds one tile overlay layer and adds it to a Google map. The constructor creates a disk cache,
 * then an OkHttp client that uses that cache along with the supplied helpers. It next creates a
 * layer description with its tile URL and a MapLayerState that combines all of them. addToMap only
 * hands the map to that state.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.melvenix.fishingpoints.map.geo.dto.MapLayerDTO;

import java.io.File;

import kotlin.collections.CollectionsKt;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class MapLayerController {
  private final Context context;

  private final FpJwtManager dataSource;

  private final LoggingRepository assetProvider;

  private final TokenAuthenticator layerConfig;

  private final ClientInfo.AppListener tileSettings;

  private final LayerRepository urlProvider;

  private final Cache tileCache;

  private final OkHttpClient httpClient;

  private final GeoLayers.GeoLayer layerOptions;

  private final MapLayerState tileLayer;

  public MapLayerController(Context context, FpJwtManager dataSource, LoggingRepository assetProvider, TokenAuthenticator layerConfig, ClientInfo.AppListener tileSettings, LayerRepository urlProvider) {
    this.context = context;
    this.dataSource = dataSource;
    this.assetProvider = assetProvider;
    this.layerConfig = layerConfig;
    this.tileSettings = tileSettings;
    this.urlProvider = urlProvider;
    ApiFactory.ApiClientFactoryHolder cacheFactory = ApiFactory.holder;
    File cacheDir = CacheDirectory.directoryFor(context);
    // Cache limit of 350 × 1024 × 1024 = 367,001,600 bytes in the context's cache directory.
    this.tileCache = cacheFactory.createCache(cacheDir, 350L * 1024L * 1024L);
    // Built after the cache, because the cache is one of its arguments.
    this.httpClient = ApiConfig.HttpClientFactory.create(context, assetProvider, layerConfig, tileSettings, 4L, this.tileCache);
    // Species layer with opacity 0.6F, a list of 256 and 512 in its DTO, and a sort order taken
    // from its type.
    GeoLayers.GeoLayer layer = new GeoLayers.GeoLayer(GeoLayers.LayerType.SPECIES, new MapLayerDTO("fp:species", "GEO", CollectionsKt.listOf(256, 512), CollectionsKt.listOf("fp:species")), true, 0.6F, null, GeoLayers.LayerType.SPECIES.getSortOrder());
    String url = urlProvider.getLayerValue(GeoLayers.LayerSource.GEO);
    // If the provider returns null, the layer uses the fixed default tile endpoint.
    layer.setUrl(url != null ? url : "https://geo.maptiles.example/v1/tiles");
    this.layerOptions = layer;
    // The state reads its opacity from the layer, so changing 0.6F in the layer changes both.
    this.tileLayer = new MapLayerState(dataSource, this.layerOptions, true, this.layerOptions.getOpacity(), this.httpClient);
  }

  public final void addToMap(GoogleMap map) {
    this.tileLayer.add(true, map);
  }
}
