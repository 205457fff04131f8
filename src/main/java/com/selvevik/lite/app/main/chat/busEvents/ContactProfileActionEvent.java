/*
 * Carries one flag, fixed at construction, telling a receiver whether to navigate to the chat.
 */
package com.selvevik.lite.app.main.chat.busEvents;

public class ContactProfileActionEvent {

    private boolean navigateToChat;

    public ContactProfileActionEvent(boolean _navigateToChat) {
        navigateToChat = _navigateToChat;
    }

    public boolean isNavigateToChat() {
        return navigateToChat;
    }
}
