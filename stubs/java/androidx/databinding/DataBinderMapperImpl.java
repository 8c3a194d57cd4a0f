// Stand-in for androidx.databinding's runtime: the application-level androidx.databinding.DataBinderMapperImpl
// that the data binding compiler would generate for the app. It adds the app's mapper
// (com.garmevel.gbcloset.DataBinderMapperImpl, which lists the plug-ins' mappers); the names are
// loaded by reflection because the stubs are compiled before the app. The plug-ins' mappers are
// also added by name, so their layouts bind even when the app's mapper is not on the class path.
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.garmevel.gbcloset.DataBinderMapperImpl");
        addMapper("com.nordatix.components.productclosetplugIn.DataBinderMapperImpl");
        addMapper("com.nordatix.components.productreviews.DataBinderMapperImpl");
    }
}
