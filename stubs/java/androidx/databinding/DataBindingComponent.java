// Stand-in for androidx.databinding's runtime (DataBindingComponent), which Maven Central does not serve.
// The data binding compiler normally generates this interface with one getter per binding adapter
// class; this project declares no instance binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
