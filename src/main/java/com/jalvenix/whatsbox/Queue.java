/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.jalvenix.whatsbox;

public class Queue {
}
