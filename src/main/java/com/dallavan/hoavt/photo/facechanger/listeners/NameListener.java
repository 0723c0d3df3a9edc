package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Receives the new name as entered.
 */
public interface NameListener {

    void onNameChanged(String name);
}
