package com.fenmeria.chat;

/**
 * One chat message as stored in the Realtime Database under <app>/<sku or uid>/<key>: text or an
 * image link, the sender and the time. The two flags say whether the message was seen and read.
 */
public class FriendlyMessage {
    private String key;
    private String masterMail;
    private String text;
    private String name;
    private String photoUrl;
    private String imageUrl;
    private String mail;
    private Long time;
    private String storagePath;
    private boolean seen;
    private boolean read;

    public FriendlyMessage() {
    }

    public FriendlyMessage(String key, String masterMail, String text, String name, String photoUrl, String imageUrl,
                           String mail, Long time, String storagePath, boolean seen, boolean read) {
        this.key = key;
        this.masterMail = masterMail;
        this.text = text;
        this.name = name;
        this.photoUrl = photoUrl;
        this.imageUrl = imageUrl;
        this.mail = mail;
        this.time = time;
        this.storagePath = storagePath;
        this.seen = seen;
        this.read = read;
    }

    public String getKey() {
        return key;
    }

    public String getMasterMail() {
        return masterMail;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMail() {
        return mail;
    }

    public Long getTime() {
        return time;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public boolean isSeen() {
        return seen;
    }

    public boolean isRead() {
        return read;
    }
}
