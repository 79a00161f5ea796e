// Stands in for the IM UI kit's provider of custom chat rows (only used as a type).
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
