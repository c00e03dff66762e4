/*
 * A Room with a public id and a member list that starts as a new ListFriend.
 */
package com.jalvenix.whatsbox.groupchat;

public class Group extends Room {
    public String id;
    public ListFriend listFriend = new ListFriend();
}
