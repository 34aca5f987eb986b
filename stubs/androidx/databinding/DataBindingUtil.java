// Stand-in for the androidx data-binding runtime (not served on Maven Central): the default component holder.
package androidx.databinding;

public final class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }
}
