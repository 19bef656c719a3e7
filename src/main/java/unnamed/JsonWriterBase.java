/*
 * Base class for JSON text generators holding per-generator output settings: the escape table, the
 * highest character written unescaped, a SerializableString set through setRootValueSeparator, and
 * whether field names go unquoted. The constructor derives these from the feature bitmask.
 * Afterwards _checkStdFeatureChanges and disable keep unquotedFieldNames in step with
 * QUOTE_FIELD_NAMES.
 */
package unnamed;

public abstract class JsonWriterBase extends GeneratorBase
{
    protected final static int[] defaultEscapes = CharTypes.e();
    protected final static FeatureSet defaultSeparators = JsonGenerator.c;

    final protected IOContext ioContext;

    protected int highestNonEscapedChar;

    protected int[] outputEscapes = defaultEscapes;

    protected SerializableString charEscapes;

    protected boolean unquotedFieldNames;

    public JsonWriterBase(IOContext ctxt, int jsonGeneratorFeatures, ObjectCodec rootValueSeparator)
    {
        super(jsonGeneratorFeatures, rootValueSeparator);
        charEscapes = DefaultPrettyPrinter.h;
        ioContext = ctxt;

        // With ESCAPE_NON_ASCII enabled the limit is 127; otherwise the field keeps its default of
        // 0.
        if (JsonGenerator.Feature.ESCAPE_NON_ASCII.enabledIn(jsonGeneratorFeatures))
            highestNonEscapedChar = 127;

        unquotedFieldNames = !JsonGenerator.Feature.QUOTE_FIELD_NAMES.enabledIn(jsonGeneratorFeatures);
    }

    @Override
    public JsonGenerator setHighestNonEscapedChar(int charCode)
    {
        // Negative codes are clamped, so -5 stores 0.
        highestNonEscapedChar = charCode < 0 ? 0 : charCode;
        return this;
    }

    @Override
    public JsonGenerator setRootValueSeparator(SerializableString esc)
    {
        // The separator is stored in charEscapes, the same field the constructor seeds from
        // DefaultPrettyPrinter.h.
        this.charEscapes = esc;
        return this;
    }

    @Override
    protected void _checkStdFeatureChanges(int featureMask, int oldMask)
    {
        super._checkStdFeatureChanges(featureMask, oldMask);
        unquotedFieldNames = !JsonGenerator.Feature.QUOTE_FIELD_NAMES.enabledIn(featureMask);
    }

    protected void reportExpectingFieldName(String errMsg) {
        b(String.format("Can not %s, expecting field name (context: %s)", errMsg,
                        h.j()));
    }

    protected void verifyValueWrite(String typeMsg, int status)
    {
        // status: 0 as is, 1 after comma, 2 after colon, 3 after space, 5 expecting a field name
        switch (status)
        {
            // Status 0 calls a_4.b when h.f() is true, else a_4.c when h.g() is true, else
            // nothing.
            case 0:
                if (h.f()) {
                    a_4.b(this);
                } else if (h.g()) {
                    a_4.c(this);
                }
                break;
            case 1:
                a_4.h(this);
                break;
            case 2:
                a_4.k(this);
                break;
            case 3:
                a_4.g(this);
                break;
            case 5:
                reportExpectingFieldName(typeMsg);
                break;
            // Any status not listed, such as 4, goes to c().
            default:
                c();
        }
    }

    @Override
    public JsonGenerator disable(Feature f) {
        super.disable(f);
        // Only QUOTE_FIELD_NAMES affects unquotedFieldNames here; disabling any other feature
        // leaves it as is.
        if (f == JsonGenerator.Feature.QUOTE_FIELD_NAMES) {
            this.unquotedFieldNames = true;
        }
        return this;
    }
}
