/*
 * Lists the three states a box button can show: default, in progress and added.
 */
package unnamed

enum class DartMyBoxButtonState {
    DEFAULT,
    IN_PROGRESS,
    ADDED
}
