/*
 * Holds a conversation's messages; the getter returns the live list, so callers change it
 * directly.
 */
package com.jalvenix.whatsbox.groupchat;

import java.util.ArrayList;

public class Conversation {

    private ArrayList<Message> listMessageData = new ArrayList<>();

    public Conversation() {
    }

    public ArrayList<Message> getListMessageData() {
        return listMessageData;
    }
}
