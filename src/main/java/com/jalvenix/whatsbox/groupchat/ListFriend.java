/*
 * Wraps a public, mutable list of Friend that starts out empty.
 */
package com.jalvenix.whatsbox.groupchat;

import java.util.ArrayList;

public class ListFriend {
    public ArrayList<Friend> listFriend = new ArrayList<>();
}
