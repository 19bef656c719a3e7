/*
 * Maps a Firebase ComponentRegistrar to its component list; REGISTRAR_GETTER does this by calling
 * getComponents.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public interface ComponentRegistrarProvider {

    ComponentRegistrarProvider REGISTRAR_GETTER = ComponentRegistrar::getComponents;

    List getComponents(ComponentRegistrar registrar);
}
