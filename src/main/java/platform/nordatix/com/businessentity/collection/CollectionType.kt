/*
 * Holds one collection entry mapped by Gson; the url and image getters normalise stored links by
 * prefixing "https:" and saving the result.
 */
package platform.nordatix.com.businessentity.collection

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CollectionType : Serializable {

    @SerializedName("name")
    private var name: String? = null
    @SerializedName("version")
    private var version: String? = null
    @SerializedName("position")
    private var position: Int = 0

    var handle: String? = null

    var collectionId: Int? = null

    var title: String? = null

    @SerializedName("isCustomBlock")
    var isCustomBlock: Boolean = false
        private set

    // Prefixes "https:" unless the stored URL already contains "https"
    var url : String? = null
        private set
        get() {
            // Writing back means a later read finds "https" and returns it unchanged, so the
            // prefix is added once; null stays null.
            field?.let {
                if (it.contains("http") && it.contains("https")) {
                    return field
                } else {
                    field = "https:$it"
                }
            }
            return field
        }

    private var img : String? = null

    fun getCollectionImageURL(): String? {
        // Same rule as url, applied to img and saved there.
        img?.let { photoURL -> if (photoURL.contains("http") && photoURL.contains("https")) {
            return img
        } else {
            img = "https:$photoURL"

        } }

        return img
    }

    /**
     * Stored raw; the prefix is added on the next getCollectionImageURL call.
     */
    fun setCollectionImageUrl(url: String) {
        img = url
    }

}
