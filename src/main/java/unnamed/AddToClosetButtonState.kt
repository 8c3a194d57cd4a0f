/*
 * Lists the five states an add-to-closet button can show; no transitions are defined here.
 */
package unnamed

enum class AddToClosetButtonState {
    DEFAULT,
    ADD_TO_CLOSET,
    IN_PROGRESS,
    IN_THE_CLOSET,
    ADDED
}
