/*
 * Exposes a set of registered fill callbacks to the Android autofill framework and routes filled
 * values back to them. fillViewStructure adds one virtual child per callback, keyed by the
 * callback id. fillFromSparseArray later receives values keyed by those same ids and passes text
 * values to the callback holder's performFill. Both methods read the same callback map from the
 * helper's holder and return at once when it is empty.
 */
package unnamed;

import android.util.SparseArray;
import android.view.ViewStructure;
import android.view.autofill.AutofillValue;

import java.util.Iterator;
import java.util.Map;

import kotlin.NotImplementedError;

public abstract class AutofillFiller {

	/**
	 * Returns without touching the structure when no callbacks are registered. Otherwise it
	 * reserves one child per callback and writes each entry's id, package name and default
	 * content type.
	 */
	public static final void fillViewStructure(AutofillHelper autofillHelper, ViewStructure viewStructure) {
		if (autofillHelper.getCallbackHolder().getCallbacks().isEmpty()) {
			return;
		} else {
			AutofillFieldWriter writer = AutofillFieldWriter.INSTANCE;
			// addChildren returns the index of the first new child; index then advances once per
			// entry, so callback N lands in child slot first+N with no gaps or overlap.
			int index = writer.addChildren(viewStructure, autofillHelper.getCallbackHolder().getCallbacks().size());
			Iterator iterator = autofillHelper.getCallbackHolder().getCallbacks().entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				int id = ((Number) entry.getKey()).intValue();
				// Each callback value must pass requireNode before a child is written for it.
				AutofillNodeChecks.requireNode(entry.getValue());
				ViewStructure child = writer.newChildAt(viewStructure, index);
				// The child's autofill id combines the host view's autofill id with the callback
				// key as its virtual id, which is how fillFromSparseArray can map a value back to
				// a callback.
				writer.setAutofillId(child, autofillHelper.getAutofillId(), id);
				writer.setIdEntry(child, id, autofillHelper.getView().getContext().getPackageName(), null, null);
				// Every child gets the same default content type, whatever the callback entry
				// holds.
				writer.setAutofillType(child, ContentDataTypes.toAutofillType(ContentDataType.Companion.getDefault()));
				index++;
			}
		}
	}

	public static final void fillFromSparseArray(AutofillHelper autofillHelper, SparseArray<AutofillValue> values) {
		// Returns even when values is non-empty, so fills arriving after every callback is gone
		// are dropped.
		if (autofillHelper.getCallbackHolder().getCallbacks().isEmpty()) {
			return;
		} else {
			int size = values.size();

			for(int i = 0; i < size; ++i) {
				int key = values.keyAt(i);
				AutofillValue value = (AutofillValue) values.get(key);
				AutofillFieldWriter writer = AutofillFieldWriter.INSTANCE;
				if (writer.isTextValue(value)) {
					// The sparse-array key is used as the callback id written as the virtual id in
					// fillViewStructure, and the text is passed as a String.
					autofillHelper.getCallbackHolder().performFill(key, writer.getTextValue(value).toString());
				} else if (writer.isDateValue(value)) {
					throw new NotImplementedError("An operation is not implemented: b/138604541: Add onFill() callback for date");
				} else if (writer.isListValue(value)) {
					throw new NotImplementedError("An operation is not implemented: b/138604541: Add onFill() callback for list");
				} else if (writer.isToggleValue(value)) {
					throw new NotImplementedError("An operation is not implemented: b/138604541:  Add onFill() callback for toggle");
				}
			}

		}
	}
}
