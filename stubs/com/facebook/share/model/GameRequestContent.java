// Stand-in for the Facebook SDK: the content of a game request.
package com.facebook.share.model;

public final class GameRequestContent {
    private final String message, title;

    private GameRequestContent(Builder b) { message = b.message; title = b.title; }
    public String getMessage() { return message; }
    public String getTitle() { return title; }

    /**
     * Only message and title are kept; the SDK's builder also sets recipients and other fields.
     */
    public static class Builder {
        private String message, title;

        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public GameRequestContent build() { return new GameRequestContent(this); }
    }
}
