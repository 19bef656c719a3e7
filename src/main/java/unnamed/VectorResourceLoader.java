/*
 * Turns vector drawable XML resources into ImageVector objects for Compose. vectorResource reads
 * the current Context and Resources from composition locals and remembers the loaded vector,
 * reloading it when the id, resources, theme or configuration changes. loadVectorResource opens
 * the XML parser, moves to the first start tag and hands off to parseVector. parseVector walks the
 * elements until the document ends and merges the configuration-change flags into the returned
 * entry.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.Unit;

public abstract class VectorResourceLoader {
  public static final ThemedImageCache.ImageVectorEntry parseVector(Resources.Theme theme, Resources resources, XmlResourceParser parser, int changingConfigurations) {
    try {
      AttributeSet attrs = Xml.asAttributeSet(parser);
      ParserState state = new ParserState(parser, 0, 2, null);
      ImageVector.Builder builder = VectorXml.readBuilder(state, resources, theme, attrs);
      int depth = 0;

      // Each readElement call takes the current nesting depth and returns the updated depth, which
      // the next iteration relies on.
      while (!VectorXml.isEndOfDocument(parser)) {
        depth = VectorXml.readElement(state, resources, attrs, theme, builder, depth);
        parser.next();
      }

      // Combines the flags collected while parsing with those of the resource value, so the entry
      // records every configuration change it depends on.
      int configurations = state.getChangingConfigurations() | changingConfigurations;
      return new ThemedImageCache.ImageVectorEntry(builder.build(), configurations);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static final ImageVector vectorResource(ImageVector.Companion companion, int id, Composer composer, int changed) {
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(44534090, changed, -1, "androidx.compose.ui.res.vectorResource (VectorResources.android.kt:48)");
    }

    Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.d());
    Resources resources = (Resources) composer.consume(AndroidCompositionLocals_androidKt.g());
    Resources.Theme theme = context.getTheme();
    Configuration configuration = resources.getConfiguration();
    // The id counts as changed if the changed bits say so, or otherwise if the composer reports a
    // change. The resources, theme and configuration are then each checked. The non-short-circuit
    // | makes every composer.changed call run, so the composer's slot reads stay in the same order
    // on every composition.
    boolean invalid = ((changed & 112 ^ 48) > 32 && composer.changed(id) || (changed & 48) == 32)
        | composer.changed(resources) | composer.changed(theme) | composer.changed(configuration);
    Object cached = composer.rememberedValue();
    // The vector is loaded on first composition or after any tracked input changes; otherwise the
    // remembered vector is returned.
    if (invalid || cached == Composer.Companion.getEmpty()) {
      cached = loadVectorResource(companion, theme, resources, id);
      composer.updateRememberedValue(cached);
    }

    ImageVector vector = (ImageVector) cached;
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }

    return vector;
  }

  public static final ImageVector loadVectorResource(ImageVector.Companion companion, Resources.Theme theme, Resources resources, int id) {
    TypedValue value = new TypedValue();
    // Resolving the value first supplies the resource's changingConfigurations for the entry built
    // by parseVector.
    resources.getValue(id, value, true);
    XmlResourceParser parser = resources.getXml(id);
    try {
      VectorXml.advanceToStartTag(parser);
      Unit unit = Unit.INSTANCE;
      return parseVector(theme, resources, parser, value.changingConfigurations).getImageVector();
    } finally {
      // The parser is closed even when parsing throws.
      parser.close();
    }
  }

  // Rethrows checked parser exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
