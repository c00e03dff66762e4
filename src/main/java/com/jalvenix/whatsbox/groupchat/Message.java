/*
 * Declares an empty class that holds no data and no behaviour.
 */
package com.jalvenix.whatsbox.groupchat;

public class Message {
}
