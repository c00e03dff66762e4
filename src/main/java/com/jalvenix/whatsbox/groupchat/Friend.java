/*
 * A User with public id and room id fields.
 */
package com.jalvenix.whatsbox.groupchat;

public class Friend extends User {
    public String id;
    public String idRoom;
}
