package android.databinding;

/**
 * What the data-binding compiler generates for this app: the app declares no instance binding
 * adapters, so the component has no getters.
 */
public interface DataBindingComponent {
}
