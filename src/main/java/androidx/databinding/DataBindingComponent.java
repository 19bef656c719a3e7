package androidx.databinding;

/**
 * The data-binding compiler generates this interface into each app, with a getter for each class
 * that holds instance binding adapters. The app declares no such adapters, so it has no members.
 */
public interface DataBindingComponent {
}
