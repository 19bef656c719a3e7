/*
 * Assigns the given StateStore directly to the fragment's model field.
 */
package unnamed;

import com.melvenix.fishingpoints.fishid.ui.FishIdFragment;

public abstract class FishIdInjector
{
	public static void injectModel(FishIdFragment fragment, StateStore model)
	{
		fragment.model = model;
	}
}
