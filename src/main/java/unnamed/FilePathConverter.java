/*
 * Turns the input's toString into a FormPart named "file". The remaining fields are left to
 * FormDataFactory.createWithDefaults.
 */
package unnamed;

public final class FilePathConverter implements SuspendAction {
    @Override
    public Object perform(Object obj, Options2 options) {
        return convertPath((okio.e) obj, options);
    }

    public FormPart convertPath(okio.e path, Options2 options) {
        return FormDataFactory.createWithDefaults("file", null, path.toString(), null, null, null, 58, null);
    }
}
