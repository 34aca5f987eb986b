// Stand-in for the androidx data-binding runtime (not served on Maven Central): the component type bindings pass on.
package androidx.databinding;

public interface DataBindingComponent {
}
