package platform.caastle.com.caastleinfa.abtest

open class ABExperiment(val experimentName: String, val activeVariation: String) {

  /**
   * Use for storing each variables for each experiment key: variable name value:variable value
   */
  var variables: HashMap<String, Any> = HashMap()

  /**
   * Call to check whether a given variation is active in this experiment
   * @param variation Variation key to check
   * @return a Boolean whether the given variation is active
   */
  open fun isActive(variation: String) = activeVariation == variation

  /**
   * Value equality over name, variation and variables lets a caller skip work when an equal
   * experiment is already stored.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ABExperiment) return false

    if (experimentName != other.experimentName) return false
    if (activeVariation != other.activeVariation) return false
    if (variables != other.variables) return false

    return true
  }

  /**
   * Variables is mutable and part of the hash, so changing it after storing the object in a hashed
   * collection changes its hash.
   */
  override fun hashCode(): Int {
    var result = experimentName.hashCode()
    result = 31 * result + activeVariation.hashCode()
    result = 31 * result + variables.hashCode()
    return result
  }
}
