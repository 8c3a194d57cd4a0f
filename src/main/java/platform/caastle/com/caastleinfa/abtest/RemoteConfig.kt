/*
 * Experiment labels with strings; DBC's type prefixes Remote Config analytics values.
 */
package platform.caastle.com.caastleinfa.abtest

enum class RemoteConfig(val type: String) {
  DART("dartSingleEntry"),
  COC("cocABTest"),
  DBC("DBCPhase2"),
  DARTSINGLEENTRY("Dart Single Entry")
}
