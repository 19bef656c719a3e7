/*
 * A text span that paints characters with a shader from ShaderProvider at a fixed alpha. The size
 * lives in mutable state and the shader in state derived through createShader, so setSize changes
 * which shader updateDrawState applies.
 */
package unnamed;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public final class ShaderBrushSpan extends CharacterStyle implements UpdateAppearance {
   private final ShaderProvider shaderSource;
   private final float alpha;
   private final MutableValueState sizeState = ComposeState.mutableStateOfDefault(OffsetFactory.box(OffsetFactory.Companion.getUnspecified()), null, 2, null);
   private final ValueHolder2 shaderState;

   public ShaderBrushSpan(ShaderProvider shaderSource, float alpha) {
      this.shaderSource = shaderSource;
      this.alpha = alpha;
      this.shaderState = ComposeState.derivedStateOf(() -> createShader(this));
   }

   // 9205357640488583168L packs two NaN dimensions, i.e. no size yet
   public static Shader createShader(ShaderBrushSpan span) {
      // There is no shader while the size is unspecified or empty, which clears any shader on the
      // paint.
      return (span.getSize() != 9205357640488583168L && !OffsetFactory.isEmpty(span.getSize())) ? span.shaderSource.createShader(span.getSize()) : null;
   }

   public final long getSize() {
      return ((OffsetFactory)this.sizeState.getValue()).unbox();
   }

   public final void setSize(long size) {
      this.sizeState.setValue(OffsetFactory.box(size));
   }

   @Override
   public void updateDrawState(TextPaint paint) {
      // Alpha is set through setAlphaClamped before the shader is applied.
      TextPaintUtils.setAlphaClamped(paint, this.alpha);
      paint.setShader((Shader)this.shaderState.getValue());
   }
}
