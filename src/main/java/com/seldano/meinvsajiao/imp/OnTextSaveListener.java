package com.seldano.meinvsajiao.imp;

/**
 * Called by ComentDialog with the typed text, "" for an empty send and "cancel_cancel" for cancel.
 */
public interface OnTextSaveListener {
    void onTextSave(String text);
}
