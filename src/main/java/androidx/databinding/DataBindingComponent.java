package androidx.databinding;

/** The app's binding component (the data-binding compiler writes this per app; the app binds no adapters of its own). */
public interface DataBindingComponent {
}
