/*
 * Single-value writer that passes one string or boolean to a DataEncoderContext, under the field
 * and inline flag that reset set last.
 */
package unnamed;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;

class ValueEncoderContext implements ValueWriter {

  private final DataEncoderContext objectWriter;
  private boolean inline;
  private FieldSpec field;
  private boolean encoded = false;

  ValueEncoderContext(DataEncoderContext objectWriter) {
    this.inline = false;
    this.objectWriter = objectWriter;
  }

  /**
   * Only one value is allowed per reset: a second add throws EncodingException. reset clears the
   * flag so the context can be reused for the next field.
   */
  private void checkNotEncoded() {
    if (encoded) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    encoded = true;
  }

  @Override
  public ValueWriter add(String value) throws IOException {
    checkNotEncoded();
    objectWriter.add(field, value, inline);
    return this;
  }

  @Override
  public ValueWriter add(boolean value) throws IOException {
    checkNotEncoded();
    objectWriter.add(field, value, inline);
    return this;
  }

  /**
   * Call this before each value, since field is null until the first reset.
   */
  void reset(FieldSpec field, boolean inline) {
    this.encoded = false;
    this.field = field;
    this.inline = inline;
  }
}
