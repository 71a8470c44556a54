/*
 * Pairs a conversation id, taken at construction, with the Vector of result objects returned for
 * that conversation.
 */
package unnamed;

import java.util.Vector;

/**
 * 请求数据的返回结果
 * 包含这次返回结果对应的conversation的id和结果对象列表
 */
public final class ResultList {
    // 这一次返回结果所属的conversation的id
    private int conversationId;
    
    // 返回的结果包含的对象
    private Vector items;

    /**
     * Takes the id of the given conversation.
     */
    public ResultList(Conversation conversation) {
        this.conversationId = conversation.getId();
    }

    public final int getConversationId() {
        return this.conversationId;
    }

    public final void setItems(Vector items) {
        this.items = items;
    }

    public final Vector getItems() {
        // The Vector is created on first access, so this never returns null, even when setItems
        // was never called or was given null.
        if (this.items == null) {
            this.items = new Vector();
        }
        return this.items;
    }
}
