/*
 * Tells an Event's handler which conversation-list change it carries.
 */
package app.event

enum class EventType {
    createConversation,
    deleteConversation,
    draft
}
