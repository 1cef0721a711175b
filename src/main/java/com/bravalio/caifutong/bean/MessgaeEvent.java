/*
 * An empty class with no fields; an instance carries only its type.
 */
package com.bravalio.caifutong.bean;

public class MessgaeEvent {
    public MessgaeEvent(){}
}
